/*
 * Holds crash-time app context (installer, process id, app state, process stats, network and user
 * fields, and up to ten tags) in a fixed-layout byte buffer that the File constructor reads back
 * using the same offsets. The live constructor writes every field with a value or default, then
 * passes an UpdateSink to CrashContextHelper; the sink's callbacks rewrite the app state and stats
 * under this object's lock. The setters, readTags and snapshot() share that lock, because string
 * reads and writes move the buffer's single position. snapshot() decodes the raw fields into a
 * Snapshot, or returns null for a file that failed validation.
 */
package app.crash.upload;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.crashmanager.PririTraManagerConfig;

import ads.internal.ContextFiles;
import app.crash.upload.CrashContextHelper.ActivityState;
import app.crash.upload.CrashContextHelper.ConnectivityTypes;
import app.crash.upload.CrashContextHelper.UpdateSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import priritra.stats.StatsSample;
import priritra.util.ByteCodec;
import priritra.util.PririTraLogger;

public class CrashContext {
    /**
     * Null only for a file-loaded context that failed validation; the setters then throw and
     * snapshot() returns null.
     */
    final public ByteBuffer buffer;
    /**
     * These counts track net STARTED minus STOPPED and RESUMED minus PAUSED callbacks. They never
     * drop below 0 and are used only to derive the stored app state.
     */
    public int startedCount = 0;
    public int resumedCount = 0;
    public boolean includeCarrier = true;
    public boolean includeLocale = true;

    static public final char [] MAGIC_CHARS = new char[] { 'Y', 'C', 'T', 'X' };
    static public final String MAGIC = new String(MAGIC_CHARS);

    /**
     * Takes each offset in turn as the constants below are initialized, ending at TOTAL_SIZE.
     */
    static public int layoutCursor;

    static private final int TAG_COUNT = 10;
    static private final int TAG_LENGTH = 20;
    static private final int VALUE_LENGTH = 100;

    /**
     * Bytes for VALUE_LENGTH UTF-16 chars; with its 4-byte length, each non-tag string field takes
     * 204 bytes.
     */
    static private final int PROPERTY_LENGTH = VALUE_LENGTH * 2;

    static private final int INT_SIZE = 4;
    static private final int LONG_SIZE = 8;

    // Each string field is stored as an int length followed by its chars.
    static
    public final int INSTALLER_OFFSET = layoutCursor = MAGIC_CHARS.length * 2;

    /**
     * With 204 bytes per string field, the offsets run: installer 8, instant app 212, pid 216,
     * release name 220, start time 424, app state 432, version code 436, carrier 440, locale 644 and
     * orientation 848. Longs follow from 852, then network state 908, network type 912 and
     * username 916.
     */
    static
    public final int INSTANT_APP_OFFSET = layoutCursor = INSTALLER_OFFSET + PROPERTY_LENGTH + INT_SIZE;

    static
    public final int PID_OFFSET = layoutCursor = INSTANT_APP_OFFSET + INT_SIZE;

    static
    public final int RELEASE_NAME_OFFSET = layoutCursor = PID_OFFSET + INT_SIZE;

    static
    public final int START_TIME_OFFSET = layoutCursor = RELEASE_NAME_OFFSET + PROPERTY_LENGTH + INT_SIZE;

    static
    public final int APP_STATE_OFFSET = layoutCursor = START_TIME_OFFSET + LONG_SIZE;
    static
    public final int VERSION_CODE_OFFSET = layoutCursor = APP_STATE_OFFSET + INT_SIZE;
    static
    public final int CARRIER_OFFSET = layoutCursor = VERSION_CODE_OFFSET + INT_SIZE;
    static
    public final int LOCALE_OFFSET = layoutCursor = CARRIER_OFFSET + PROPERTY_LENGTH + INT_SIZE;

    static
    public final int ORIENTATION_OFFSET = layoutCursor = LOCALE_OFFSET + PROPERTY_LENGTH + INT_SIZE;

    static
    public final int FREE_MEMORY_OFFSET = layoutCursor = ORIENTATION_OFFSET + INT_SIZE;
    static
    public final int TOTAL_MEMORY_OFFSET = layoutCursor = FREE_MEMORY_OFFSET + LONG_SIZE;
    static
    public final int FREE_STORAGE_OFFSET = layoutCursor = TOTAL_MEMORY_OFFSET + LONG_SIZE;
    static
    public final int TOTAL_STORAGE_OFFSET = layoutCursor = FREE_STORAGE_OFFSET + LONG_SIZE;
    static
    public final int CPU_TIME_OFFSET = layoutCursor = TOTAL_STORAGE_OFFSET + LONG_SIZE;
    static
    public final int USED_HEAP_OFFSET = layoutCursor = CPU_TIME_OFFSET + LONG_SIZE;
    static
    public final int THREAD_COUNT_OFFSET = layoutCursor = USED_HEAP_OFFSET + LONG_SIZE;

    static
    public final int NETWORK_STATE_OFFSET = layoutCursor = THREAD_COUNT_OFFSET + LONG_SIZE;
    static
    public final int NETWORK_TYPE_OFFSET = layoutCursor = NETWORK_STATE_OFFSET + INT_SIZE;

    static
    public final int USERNAME_OFFSET = layoutCursor = NETWORK_TYPE_OFFSET + INT_SIZE;

    /**
     * The first tag slot follows the username field at 916 + 204 = 1120. Each slot takes 4 + 20 *
     * 2 + 4 + 200 = 248 bytes, so slot 9 starts at 3352.
     */
    static public final int[] SLOT_OFFSETS = new int[TAG_COUNT];
    static {
        layoutCursor = USERNAME_OFFSET + PROPERTY_LENGTH + INT_SIZE;
        // Each tag slot: key length, key chars, value length, value chars.
        for (int i = 0; i < SLOT_OFFSETS.length; i++) {
            SLOT_OFFSETS[i] = layoutCursor;
            layoutCursor += (TAG_LENGTH * 2 + PROPERTY_LENGTH + INT_SIZE * 2);
        }
    }

    /**
     * This is 1120 + 10 * 248 = 3600 bytes, and a saved file must be exactly this long.
     */
    static public final int TOTAL_SIZE = layoutCursor;

    public CrashContext(@NonNull Application application, @NonNull PririTraManagerConfig.FrozenConfig frozenConfig, long currentTime, int versionCode) {
        buffer = ByteBuffer.allocateDirect(TOTAL_SIZE);

        // The char view starts at byte 0, so the magic fills bytes 0 to 7 without moving the
        // buffer's own position.
        buffer.asCharBuffer().put(MAGIC_CHARS);

        PackageManager pm = application.getPackageManager();
        if (pm == null) {
            PririTraLogger.log(Log.WARN, "Context.getPackageManager returned null");
        }

        @Nullable String installer = null;
        if (pm != null) {
            try {
                // A RuntimeException leaves installer null, which writeString stores as a
                // zero-length field.
                installer = pm.getInstallerPackageName(application.getPackageName());
            } catch (RuntimeException e) {
                PririTraLogger.logException(e, "in PackageManagerCollector.getInstallerPackageName");
            }
        }
        writeString(INSTALLER_OFFSET, installer, VALUE_LENGTH);

        int instantAppState = -1; // -1 = unknown, 0/1 = false/true.
        // The lookup goes through reflection and runs only when the class is found. The caught
        // reflection failures and runtime exceptions leave the state at -1.
        Class<?> instantAppClass = ContextFiles.findClass("com.google.android.gms.instantapps.InstantApps");
        if (instantAppClass != null) {
            try {
                Method getPackageManagerCompat = instantAppClass.getMethod("getPackageManagerCompat", Context.class);
                Object packageManagerCompat = getPackageManagerCompat.invoke(null, application);
                Method isInstantAppMethod = packageManagerCompat.getClass().getMethod("isInstantApp");
                instantAppState = (boolean) isInstantAppMethod.invoke(packageManagerCompat) ? 1 : 0;
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                // Instant App API isn't available.
            } catch (RuntimeException e) {
                PririTraLogger.logException(e, "while collecting isInstantApp");
            }
        }
        buffer.putInt(INSTANT_APP_OFFSET, instantAppState);

        int pid = android.os.Process.myPid();
        buffer.putInt(PID_OFFSET, pid);

        // Release name, carrier, locale and username start empty; setReleaseName and setUsername
        // overwrite two of them.
        writeString(RELEASE_NAME_OFFSET, null, VALUE_LENGTH);

        buffer.putLong(START_TIME_OFFSET, currentTime);
        // Stored as an ordinal, and overwritten by the activity callbacks as the counts change.
        buffer.putInt(APP_STATE_OFFSET, AppState.BACKGROUND.ordinal());
        buffer.putInt(VERSION_CODE_OFFSET, versionCode);

        writeString(CARRIER_OFFSET, null, VALUE_LENGTH);
        writeString(LOCALE_OFFSET, null, VALUE_LENGTH);

        // 0 is Configuration.ORIENTATION_UNDEFINED, which Snapshot shows as an empty string.
        buffer.putInt(ORIENTATION_OFFSET, 0);

        buffer.putLong(FREE_MEMORY_OFFSET, 0);
        buffer.putLong(TOTAL_MEMORY_OFFSET, 0);
        buffer.putLong(FREE_STORAGE_OFFSET, 0);
        buffer.putLong(TOTAL_STORAGE_OFFSET, 0);
        buffer.putLong(CPU_TIME_OFFSET, 0L);
        buffer.putLong(USED_HEAP_OFFSET, 0L);
        buffer.putLong(THREAD_COUNT_OFFSET, 0L);
        // -2 = unknown, -1 = offline.
        buffer.putInt(NETWORK_STATE_OFFSET, -2);
        buffer.putInt(NETWORK_TYPE_OFFSET, -2);

        writeString(USERNAME_OFFSET, null, VALUE_LENGTH);

        // Writes zero lengths to the key and value of all ten tag slots.
        for (int offset : SLOT_OFFSETS) {
            writeTag(offset, null, null);
        }

        // Copied from the frozen config; includeCarrier is also passed to the helper below.
        includeCarrier = frozenConfig.includeCarrierName;
        includeLocale = frozenConfig.includeLocaleName;

        UpdateSink updateSink = new UpdateSink() {
            @Override
            public void onActivityState(@NonNull ActivityState state) {
                // Locks the same monitor as the synchronized methods, so count updates and the
                // state write never interleave with a string read or write.
                synchronized(CrashContext.this) {
                    switch (state) {
                        case STARTED:
                            startedCount++;
                            break;
                        case STOPPED:
                            if (startedCount > 0) {
                                startedCount--;
                            } else {
                                PririTraLogger.log(Log.WARN, "PririTraContext.updateAppState STOPPED not expected");
                            }
                            break;
                        case RESUMED:
                            resumedCount++;
                            break;
                        case PAUSED:
                            if (resumedCount > 0) {
                                resumedCount--;
                            } else {
                                PririTraLogger.log(Log.WARN, "PririTraContext.updateAppState PAUSED not expected");
                            }
                            break;
                    }

                    AppState appState;
                    // Resumed outranks started. For example, two STARTED, one RESUMED and one
                    // PAUSED leave resumedCount 0 and startedCount 2, which gives INACTIVE.
                    if (resumedCount > 0) {
                        appState = AppState.ACTIVE;
                    } else if (startedCount > 0) {
                        appState = AppState.INACTIVE;
                    } else {
                        appState = AppState.BACKGROUND;
                    }
                    buffer.putInt(APP_STATE_OFFSET, appState.ordinal());
                }
            }

            @Override
            public void onStatsSample(@NonNull StatsSample sample) {
                synchronized(CrashContext.this) {
                    // Holding the lock keeps the three values of one sample together as seen by
                    // snapshot().
                    buffer.putLong(CPU_TIME_OFFSET, sample.cpuTimeMs);
                    buffer.putLong(USED_HEAP_OFFSET, sample.usedHeapBytes);
                    buffer.putLong(THREAD_COUNT_OFFSET, sample.threadCount);
                }
            }
        };
        // The helper receives the sink, and this constructor keeps no reference to the helper.
        new CrashContextHelper(application, updateSink, includeCarrier);
    }

    /**
     * A decoded copy of the buffer's fields, built only through snapshot() while the context's
     * lock is held.
     */
    public static final class Snapshot {
        public final String installer;
        public final int instantAppState;
        public final int pid;
        public final String releaseName;
        public final long startTime;
        /**
         * The label of the stored state, which is null for UNKNOWN.
         */
        public final String appState;
        public final int versionCode;
        public final String carrierName;
        public final String locale;
        public final String orientation;
        public final long freeMemory;
        public final long totalMemory;
        public final long freeStorage;
        public final long totalStorage;
        public final long cpuTimeMs;
        public final long usedHeapBytes;
        public final long threadCount;

        @Nullable
        public final String networkState;
        @Nullable
        public final String networkType;

        public final String username;

        @NonNull
        public final Map<String, String> tags;

        private Snapshot(CrashContext context) {
            installer = context.readString(INSTALLER_OFFSET);
            instantAppState = context.buffer.getInt(INSTANT_APP_OFFSET);
            pid = context.buffer.getInt(PID_OFFSET);
            releaseName = context.readString(RELEASE_NAME_OFFSET);
            startTime = context.buffer.getLong(START_TIME_OFFSET);
            // The stored int is read as an AppState ordinal, so it decodes correctly only while
            // the enum order matches what was written.
            appState = AppState.values()[context.buffer.getInt(APP_STATE_OFFSET)].label;
            versionCode = context.buffer.getInt(VERSION_CODE_OFFSET);
            carrierName = context.readString(CARRIER_OFFSET);
            locale = context.readString(LOCALE_OFFSET);
            int orientationValue = context.buffer.getInt(ORIENTATION_OFFSET);
            // Known Configuration values map to words, and any other value is kept as its number;
            // for example, 7 becomes "7".
            switch (orientationValue) {
                case Configuration.ORIENTATION_UNDEFINED:
                    orientation = "";
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    orientation = "portrait";
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    orientation = "landscape";
                    break;
                case Configuration.ORIENTATION_SQUARE:
                    orientation = "square";
                    break;
                default:
                    orientation = Integer.toString(orientationValue);
            }

            freeMemory = context.buffer.getLong(FREE_MEMORY_OFFSET);
            totalMemory = context.buffer.getLong(TOTAL_MEMORY_OFFSET);
            freeStorage = context.buffer.getLong(FREE_STORAGE_OFFSET);
            totalStorage = context.buffer.getLong(TOTAL_STORAGE_OFFSET);

            cpuTimeMs = context.buffer.getLong(CPU_TIME_OFFSET);
            usedHeapBytes = context.buffer.getLong(USED_HEAP_OFFSET);
            threadCount = context.buffer.getLong(THREAD_COUNT_OFFSET);

            int networkStateValue = context.buffer.getInt(NETWORK_STATE_OFFSET);
            NetworkInfo.State[] networkStates = NetworkInfo.State.values();
            // -2 and -1 are the sentinels the constructor writes. Other values index
            // NetworkInfo.State by ordinal, and an out-of-range value such as 42 is shown as "42".
            switch (networkStateValue) {
                case -2:
                    this.networkState = "unknown";
                    break;
                case -1:
                    this.networkState = "offline";
                    break;
                default: {
                    if (networkStateValue < 0 || networkStateValue >= networkStates.length) {
                        networkState = Integer.toString(networkStateValue);
                    } else {
                        NetworkInfo.State state = networkStates[networkStateValue];
                        networkState = state.name();
                    }
                    break;
                }
            }

            int networkTypeValue = context.buffer.getInt(NETWORK_TYPE_OFFSET);
            switch (networkTypeValue) {
                case -2:
                    networkType = "unknown";
                    break;
                case -1:
                    networkType = "offline";
                    break;
                default: {
                    // A type missing from TYPE_NAMES falls back to its decimal number.
                    String typeName = ConnectivityTypes.TYPE_NAMES.get(networkTypeValue);
                    networkType = typeName != null ? typeName : Integer.toString(networkTypeValue);
                    break;
                }
            }

            // context is the CrashContext, whose monitor snapshot() already holds, so this lock
            // re-enters.
            synchronized (context) {
                username = context.readString(USERNAME_OFFSET);
            }
            // readTags is synchronized too, so it also re-enters the lock held by snapshot().
            tags = context.readTags();
        }
    }

    /**
     * Each key is read from the slot start, and each value from offset + 44, past the key's 4-byte
     * length and 40 bytes of chars. A slot with an empty key or value is skipped, and a key
     * repeated in a later slot replaces the earlier value.
     */
    public synchronized Map<String, String> readTags() {
        Map<String, String> tags = new HashMap<>(SLOT_OFFSETS.length);
        for (int offset : SLOT_OFFSETS) {
            String tagKey = readString(offset);
            String tagValue = readString(offset + TAG_LENGTH * 2 + INT_SIZE);
            if (!ByteCodec.isEmpty(tagKey) && !ByteCodec.isEmpty(tagValue)) {
                tags.put(tagKey, tagValue);
            }
        }
        return tags;
    }

    public synchronized void setReleaseName(@Nullable String value) {
        // A null buffer marks a rejected file, and such a context accepts no writes.
        if (buffer == null) {
            throw new IllegalStateException("setReleaseName called on read-only context");
        }
        writeString(RELEASE_NAME_OFFSET, value, VALUE_LENGTH);
    }

    public synchronized void setUsername(@Nullable String value) {
        if (buffer == null) {
            throw new IllegalStateException("setUsername called on read-only context");
        }
        writeString(USERNAME_OFFSET, value, VALUE_LENGTH);
    }

    public CrashContext(@NonNull File file) throws FileNotFoundException {
        // Reads into a local first because buffer is final: each path below assigns it exactly
        // once, null on rejection or this buffer on success.
        ByteBuffer localBuffer = ByteBuffer.allocate(TOTAL_SIZE);
        if (file.length() != localBuffer.capacity()) {
            PririTraLogger.log(Log.ERROR, "PririTraContext invalid file length %s != %s", file.length(), localBuffer.capacity());
            buffer = null;
            return;
        }

        int count = 0;
        {
            //noinspection IOStreamConstructor
            FileInputStream stream = new FileInputStream(file);
            FileChannel channel = stream.getChannel();
            try {
                // This is a single read call. A short read, or an IOException that leaves count at
                // 0, fails the size check below.
                count = channel.read(localBuffer);
            } catch (IOException e) {
                PririTraLogger.logException(e, "while reading context");
            }

            try {
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException | RuntimeException e) {
                // Ignore close failures.
            }

            try {
                stream.close();
            } catch (IOException | RuntimeException e) {
                // Ignore close failures.
            }
        }

        if (count != localBuffer.capacity()) {
            PririTraLogger.log(Log.ERROR, "PririTraContext unexpected read size %s != %s", count, localBuffer.capacity());
            buffer = null;
            return;
        }

        ((Buffer) localBuffer).position(0);
        // The position was reset to 0 just above because the read left it at the end, and the char
        // view starts at the current position. Only the length, read size and magic are checked,
        // and the counts and flags keep their defaults.
        String magic = ((Buffer) localBuffer.asCharBuffer()).limit(MAGIC_CHARS.length).toString();
        if (!magic.equals(MAGIC)) {
            PririTraLogger.log(Log.ERROR, "PririTraContext invalid magic: '%s'", magic);
            buffer = null;
            return;
        }

        // Assigned only after every check has passed.
        buffer = localBuffer;
    }

    public synchronized Snapshot snapshot() {
        if (buffer == null) {
            return null;
        }

        // The Snapshot constructor reads through buffer, so the null case is handled first.
        return new Snapshot(this);
    }

    /**
     * Moves the shared position: it reads the 4-byte length, then views the chars that follow.
     * Callers in this class hold the lock, and a length of 0 yields "" rather than null.
     */
    public final String readString(int position) {
        ((Buffer) buffer).position(position);
        int length = buffer.getInt();
        if (length == 0) {
            return "";
        }
        return ((Buffer) buffer.asCharBuffer()).limit(length).toString();
    }

    public final void writeString(int position, String value, int maxLength) {
        // maxLength must not exceed the chars reserved at position (TAG_LENGTH for tag keys,
        // VALUE_LENGTH otherwise), or the text would run into the next field.
        String safeValue = ByteCodec.truncate(value, maxLength);

        ((Buffer) buffer).position(position);
        // A null value stores length 0. Older chars past the new length remain but are ignored:
        // writing "abc" over "hello" leaves "abclo" in the field, and readString returns "abc".
        int length = Math.min(safeValue == null ? 0 : safeValue.length(), maxLength);
        buffer.putInt(length);
        if (length > 0) {
            buffer.asCharBuffer().put(safeValue, 0, length);
        }
    }

    /**
     * The value field starts 44 bytes into the slot, after the 4-byte key length and 40 bytes of
     * key chars.
     */
    public final void writeTag(int position, String key, String value) {
        writeString(position, key, TAG_LENGTH);
        writeString(position + TAG_LENGTH * 2 + INT_SIZE, value, VALUE_LENGTH);
    }

    public synchronized void setTags(Map<String, String> tags) {
        if (buffer == null) {
            throw new IllegalStateException("setTags called on read-only context");
        }

        int i = 0;
        if (tags != null) {
            // Fills slots in the map's iteration order and skips pairs with an empty key or value.
            // For example, twelve valid pairs fill all ten slots and the other two are dropped.
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                String tagKey = entry.getKey();
                String tagValue = entry.getValue();
                if (!ByteCodec.isEmpty(tagKey) && !ByteCodec.isEmpty(tagValue)) {
                    writeTag(SLOT_OFFSETS[i++], tagKey, tagValue);
                    if (i >= SLOT_OFFSETS.length) {
                        break;
                    }
                }
            }
        }

        // Clears every slot not written by this call, so tags from an earlier call don't remain; a
        // null map clears all ten.
        for (; i < SLOT_OFFSETS.length; i++) {
            writeTag(SLOT_OFFSETS[i], null, null);
        }
    }

    /**
     * Stored in the buffer by ordinal, so reordering or inserting constants changes how saved
     * values decode.
     */
    public enum AppState {
        BACKGROUND("background"),
        INACTIVE("inactive"),
        ACTIVE("active"),
        /**
         * Its label is null, so Snapshot.appState is null for this state.
         */
        UNKNOWN(null);

        public final String label;

        AppState(@Nullable String label) {
            this.label = label;
        }
    }
}
