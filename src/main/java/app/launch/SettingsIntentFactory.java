/*
 * Builds an intent that opens the system default-apps settings screen and points it at the default
 * browser entry. The key is put once as a plain extra and once inside a Bundle stored under
 * ":settings:show_fragment_args". The Bundle is filled by a general pair-to-Bundle conversion that
 * picks a typed put method from each value's runtime class. With the single String pair used here,
 * it takes the CharSequence branch.
 */
package app.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * Builds the settings intent that opens the default browser selection.
 */
public final class SettingsIntentFactory {
    public static final Intent createDefaultBrowserIntent() {
        Intent intent = new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
        intent.putExtra(":settings:fragment_args_key", "default_browser");
        kotlin.Pair[] bundleArgs = new kotlin.Pair[1];
        kotlin.Pair bundleArg = new kotlin.Pair<>(":settings:fragment_args_key", "default_browser");
        int index = 0;
        bundleArgs[0] = bundleArg;
        // The capacity of 1 matches the single pair in bundleArgs.
        Bundle args = new Bundle(1);
        for (; index < 1; index++) {
            kotlin.Pair pair = bundleArgs[index];
            String key = (String) pair.getFirst();
            Object value = pair.getSecond();
            // The checks run in a fixed order and the first match wins. A String is both
            // CharSequence and Serializable, so it is stored with the earlier putCharSequence. A
            // null value becomes a null String entry.
            if (value == null) {
                args.putString(key, null);
            } else if (value instanceof Boolean) {
                args.putBoolean(key, (Boolean) value);
            } else if (value instanceof Byte) {
                args.putByte(key, ((Number) value).byteValue());
            } else if (value instanceof Character) {
                args.putChar(key, (Character) value);
            } else if (value instanceof Double) {
                args.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Float) {
                args.putFloat(key, ((Number) value).floatValue());
            } else if (value instanceof Integer) {
                args.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                args.putLong(key, ((Number) value).longValue());
            } else if (value instanceof Short) {
                args.putShort(key, ((Number) value).shortValue());
            } else if (value instanceof Bundle) {
                args.putBundle(key, (Bundle) value);
            } else if (value instanceof CharSequence) {
                args.putCharSequence(key, (CharSequence) value);
            } else if (value instanceof Parcelable) {
                args.putParcelable(key, (Parcelable) value);
            } else if (value instanceof boolean[]) {
                args.putBooleanArray(key, (boolean[]) value);
            } else if (value instanceof byte[]) {
                args.putByteArray(key, (byte[]) value);
            } else if (value instanceof char[]) {
                args.putCharArray(key, (char[]) value);
            } else if (value instanceof double[]) {
                args.putDoubleArray(key, (double[]) value);
            } else if (value instanceof float[]) {
                args.putFloatArray(key, (float[]) value);
            } else if (value instanceof int[]) {
                args.putIntArray(key, (int[]) value);
            } else if (value instanceof long[]) {
                args.putLongArray(key, (long[]) value);
            } else if (value instanceof short[]) {
                args.putShortArray(key, (short[]) value);
            } else {
                // Object arrays are routed by element type, tested in this order: Parcelable,
                // String, then CharSequence. Any other Serializable element type falls through to
                // putSerializable below, and all remaining element types throw
                // IllegalArgumentException.
                if (value instanceof Object[]) {
                    Class elementType = value.getClass().getComponentType();
                    if (elementType == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Intrinsics.checkNotNullExpressionValue(elementType, "value::class.java.componentType!!");
                    if (Parcelable.class.isAssignableFrom(elementType)) {
                        args.putParcelableArray(key, (Parcelable[]) value);
                        // continue skips the putSerializable at the end of this branch. Java
                        // arrays are Serializable, so without it that call would overwrite the
                        // entry just written.
                        continue;
                    }
                    if (String.class.isAssignableFrom(elementType)) {
                        args.putStringArray(key, (String[]) value);
                        continue;
                    }
                    if (CharSequence.class.isAssignableFrom(elementType)) {
                        args.putCharSequenceArray(key, (CharSequence[]) value);
                        continue;
                    }
                    if (!Serializable.class.isAssignableFrom(elementType)) {
                        String componentTypeName = elementType.getCanonicalName();
                        throw new IllegalArgumentException("Illegal value array type " + componentTypeName + " for key \""
                                + key + "\"");
                    }
                } else if (!(value instanceof Serializable)) {
                    if (value instanceof IBinder) {
                        args.putBinder(key, (IBinder) value);
                        continue;
                    }
                    if (value instanceof Size) {
                        args.putSize(key, (Size) value);
                        continue;
                    }
                    if (!(value instanceof SizeF)) {
                        String valueTypeName = value.getClass().getCanonicalName();
                        throw new IllegalArgumentException("Illegal value type " + valueTypeName + " for key \"" + key
                                + "\"");
                    }
                    args.putSizeF(key, (SizeF) value);
                    continue;
                }
                // Reached for single Serializable values and for arrays whose Serializable element
                // type is neither Parcelable nor CharSequence.
                args.putSerializable(key, (Serializable) value);
            }
        }
        // The plain extra and the bundle carry the same key and value, so a reader of either one
        // finds "default_browser".
        intent.putExtra(":settings:show_fragment_args", args);
        return intent;
    }
}
