/*
 * Keeps two fixed-size rings of timestamped text entries in one byte buffer, laid out the same way
 * as the file the File constructor reads. The no-argument constructor makes a fresh direct buffer
 * stamped with the magic chars. The File constructor loads a file and checks its length, read
 * size, magic and both write indexes, and drops the buffer on any failure. BreadcrumbIndex.append
 * writes one entry at a ring's next slot and stores the new slot and wrap flag in the buffer
 * header. toString walks both rings, oldest entry first.
 */
package app.crash.upload;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Locale;

import lombok.SneakyThrows;
import priritra.util.ByteCodec;
import priritra.util.PririTraLogger;

public class BreadcrumbStore {

    /**
     * Written through a char view as UTF-16, so the four chars take the first 8 bytes, which is
     * where INDEX1_POS begins.
     */
    public static final char[] MAGIC_CHARS = new char[] {'Y', 'C', 'M', 'B'};
    public static final String MAGIC_STRING = new String(MAGIC_CHARS);

    /**
     * Takes each offset in turn as the constants below are initialized, and ends class
     * initialization holding FILE_SIZE.
     */
    public static int layoutCursor;

    /**
     * Header layout: the write indexes are shorts at bytes 8 and 10, the wrap flags are bytes 12
     * and 13, and ring 1's slots start at 14.
     */
    public static final int INDEX1_POS = layoutCursor = MAGIC_CHARS.length * 2;
    public static final int INDEX2_POS = layoutCursor = INDEX1_POS + 2;

    public static final int INDEX1_FLAG_POS = layoutCursor = INDEX2_POS + 2;
    public static final int INDEX2_FLAG_POS = layoutCursor = INDEX1_FLAG_POS + 1;

    public static final int INDEX1_DATA_POS = layoutCursor = INDEX2_FLAG_POS + 1;
    /**
     * Each ring spans 255 * 512 = 130560 bytes, so ring 2 starts at 130574 and FILE_SIZE is
     * 261134. The class-name qualifier lets these constants declared further down be referenced
     * here, and as compile-time constants their values are already set.
     */
    public static final int INDEX2_DATA_POS = layoutCursor = INDEX1_DATA_POS + BreadcrumbStore.ENTRY_SIZE * BreadcrumbStore.MAX_ENTRIES;

    public static final int FILE_SIZE = layoutCursor = INDEX2_DATA_POS + BreadcrumbStore.ENTRY_SIZE * BreadcrumbStore.MAX_ENTRIES;

    /**
     * Null when the File constructor rejected the file. Append and appendEntry move its single
     * position, so every access shares one cursor.
     */
    public ByteBuffer buffer;

    public BreadcrumbIndex index1 = new BreadcrumbIndex(INDEX1_POS, INDEX1_FLAG_POS, INDEX1_DATA_POS);
    public BreadcrumbIndex index2 = new BreadcrumbIndex(INDEX2_POS, INDEX2_FLAG_POS, INDEX2_DATA_POS);

    @Override
    @Nullable
    public synchronized String toString() {
        if (buffer == null) {
            return null;
        }

        StringBuilder out = new StringBuilder();
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

        out.append("(Buffer 1):\n");
        // Ring 1 is printed in full before ring 2, and each ring is printed oldest entry first.
        BreadcrumbIndex.appendAll(index1, buffer, dateFormatter, out);
        out.append("\n(Buffer 2):\n");
        BreadcrumbIndex.appendAll(index2, buffer, dateFormatter, out);

        return out.toString();
    }

    // The caller tells a missing file apart, so FileNotFoundException stays declared.
    @SneakyThrows
    public BreadcrumbStore(@NonNull File file) throws FileNotFoundException {
        // Heap buffer sized to the exact layout, so a file of any other length is rejected before
        // reading.
        buffer = ByteBuffer.allocate(FILE_SIZE);
        if (file.length() != buffer.capacity()) {
            PririTraLogger.log(Log.ERROR, "PririTraBreadcrumbs invalid file length %s != %s", file.length(), buffer.capacity());
            buffer = null;
            return;
        }

        int count = 0;
        { // Read the entire ring buffer into memory.
            //noinspection IOStreamConstructor
            FileInputStream stream = new FileInputStream(file);
            FileChannel channel = stream.getChannel();
            try {
                // This is a single read call. A short read leaves count below capacity, and an
                // IOException leaves it at 0; both fail the size check below.
                count = channel.read(buffer);
            } catch (IOException e) {
                PririTraLogger.logException(e, "while reading breadcrumbs");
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

        if (count != buffer.capacity()) {
            PririTraLogger.log(Log.ERROR, "PririTraBreadcrumbs unexpected read size %s != %s", count, buffer.capacity());
            buffer = null;
            return;
        }

        ((Buffer) buffer).position(0);
        // The position was reset to 0 just above because the read left it at the end, and the char
        // view starts at the current position.
        String magic = ((Buffer) buffer.asCharBuffer()).limit(MAGIC_CHARS.length).toString();
        if (!magic.equals(MAGIC_STRING)) {
            PririTraLogger.log(Log.ERROR, "PririTraBreadcrumbs invalid magic: '%s'", magic);
            buffer = null;
            return;
        }

        // Each load restores nextSlot and wrapped from the header, and a slot outside 0..254
        // rejects the whole file.
        if (!BreadcrumbIndex.load(index1, buffer)) {
            PririTraLogger.log(Log.ERROR, "PririTraBreadcrumbs invalid index1: '%s'", index1.nextSlot);
            buffer = null;
            return;
        }

        if (!BreadcrumbIndex.load(index2, buffer)) {
            PririTraLogger.log(Log.ERROR, "PririTraBreadcrumbs invalid index2: '%s'", index2.nextSlot);
            buffer = null;
            return;
        }
    }

    public BreadcrumbStore() {
        // The new buffer is zeroed, so both header indexes read as slot 0 and not wrapped,
        // matching the fields' defaults.
        buffer = ByteBuffer.allocateDirect(FILE_SIZE);
        buffer.capacity(); // Touches the new buffer; the result is not used.
        buffer.asCharBuffer().put(MAGIC_CHARS);
    }

    // 512-byte slots * 255 entries per buffer, two buffers.
    private static final int MAX_ENTRIES = 255;

    /**
     * An 8-byte timestamp, a 4-byte length and 250 chars * 2 bytes add up to 512, so a full entry
     * fills its slot exactly.
     */
    private static final int ENTRY_SIZE = 512;

    // Each slot holds a timestamp, a length and up to MAX_CHARS chars.
    private static final int MAX_CHARS = 250;

    /**
     * Tracks one ring: where its header fields sit in the shared buffer, plus the in-memory copy
     * of its next slot and wrap flag.
     */
    public static final class BreadcrumbIndex {
        public final int indexOffset;
        public final int flagOffset;
        public final int dataOffset;

        /**
         * The slot the next append writes, kept in 0..254, and a short to match its two-byte
         * header field.
         */
        public short nextSlot;
        /**
         * Set once the ring has filled; from then on, slots nextSlot..254 hold the oldest entries.
         */
        public boolean wrapped;

        private BreadcrumbIndex(int indexOffset, int flagOffset, int dataOffset) {
            this.indexOffset = indexOffset;
            this.flagOffset = flagOffset;
            this.dataOffset = dataOffset;
        }

        public static boolean load(BreadcrumbIndex index, ByteBuffer buffer) {
            index.nextSlot = buffer.getShort(index.indexOffset);
            // Any flag byte other than 1 reads as not wrapped.
            index.wrapped = buffer.get(index.flagOffset) == 1;
            return index.nextSlot >= 0 && index.nextSlot < MAX_ENTRIES;
        }

        public static void append(BreadcrumbIndex index, ByteBuffer buffer, String crumb) {
            final long timestamp = System.currentTimeMillis();
            // The min below keeps the write within the slot's 250 chars whatever truncate returns.
            crumb = ByteCodec.truncate(crumb, MAX_CHARS);
            final int length = Math.min(crumb.length(), MAX_CHARS);

            ((Buffer) buffer).position(index.dataOffset + index.nextSlot * ENTRY_SIZE);
            buffer.putLong(timestamp).putInt(length);
            // The char view begins after the 12 bytes just written, so text lands at slot start +
            // 12. Older chars past the new length remain but are skipped, because readers use the
            // stored length.
            buffer.asCharBuffer().put(crumb, 0, length);

            // After slot 254 the index returns to 0 and the ring is marked wrapped, so the next
            // append overwrites the oldest entry.
            index.nextSlot++;
            if (index.nextSlot >= MAX_ENTRIES) {
                index.nextSlot = 0;
                index.wrapped = true;
            }

            // The header is rewritten after each entry, so a file loaded from this buffer restores
            // the same slot and flag.
            buffer.putShort(index.indexOffset, index.nextSlot);
            buffer.put(index.flagOffset, index.wrapped ? (byte) 1 : (byte) 0);
        }

        public static void appendAll(BreadcrumbIndex index, ByteBuffer buffer, SimpleDateFormat dateFormatter, StringBuilder out) {
            // A wrapped ring prints nextSlot..254 and then 0..nextSlot-1; for example, nextSlot 3
            // gives 3..254 then 0..2. An unwrapped ring with nextSlot 0 prints nothing.
            if (index.wrapped) {
                for (int i = index.nextSlot; i < MAX_ENTRIES; i++) {
                    index.appendEntry(buffer, i, dateFormatter, out);
                }
            }

            for (int i = 0; i < index.nextSlot; i++) {
                index.appendEntry(buffer, i, dateFormatter, out);
            }
        }

        public final void appendEntry(ByteBuffer buffer, int slot, SimpleDateFormat dateFormatter, StringBuilder out) {
            ((Buffer) buffer).position(dataOffset + slot * ENTRY_SIZE);
            // These relative reads advance past the 12-byte prefix, so the char view below starts
            // at the text.
            final long timestamp = buffer.getLong();
            final int length = buffer.getInt();
            String chars = ((Buffer) buffer.asCharBuffer()).limit(length).toString();

            // The long is passed as a Number, which the formatter treats as epoch milliseconds.
            out.append(dateFormatter.format(timestamp));
            out.append(": ");
            out.append(chars);
            out.append("\n");
        }
    }
}
