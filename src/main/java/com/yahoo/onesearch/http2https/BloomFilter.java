/*
 * Wraps a Bloom filter that lives in a native library: the constructor loads the library, builds
 * the filter from a resource file and keeps its handle; contains takes that handle to test
 * membership and finalize frees it.
 */
package com.yahoo.onesearch.http2https;

public final class BloomFilter {
    // Handle of the filter created by the native library.
    public final long nativeHandle;

    public final native long createBloomFilterFromFile(String resourcePath,
                                                       int numberOfElements,
                                                       int falsePositiveRatePercent);

    public final native void releaseBloomFilter(long handle);

    public final native boolean contains(long handle, String element);

    public BloomFilter(String resourcePath, int numberOfElements, int falsePositiveRatePercent) {
        // Must run before the native create call.
        System.loadLibrary("https-bloom-lib");
        nativeHandle = createBloomFilterFromFile(resourcePath, numberOfElements, falsePositiveRatePercent);
    }

    @Override
    public final void finalize() {
        releaseBloomFilter(nativeHandle);
    }
}
