/*
 * Declares one operation that builds a BloomFilter and may fail with IOException.
 */
package app.https.bloom;

import com.yahoo.onesearch.http2https.BloomFilter;

import java.io.IOException;

/**
 * Creates a BloomFilter.
 */
public interface BloomFilterFactory {

  BloomFilter create() throws IOException;
}
