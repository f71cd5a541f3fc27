package com.yahoo.mobile.client.share.logging;

import buffer.RingBuffer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each record in the ring is an 8-byte big-endian epoch-millisecond timestamp, then UTF-8 text,
 * then a single 0 byte.
 */
public class LoggingFIFOBuffer {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.US);

    public Timestamp timestamp = new TimestampImpl();
    public Separator separator = new SeparatorImpl();

    /**
     * Maximum number of bytes the buffer can hold.
     */
    static final int DEFAULT_BUFFER_SIZE = 256 * 1024;
    private static final int BUFFER_READ_BATCH = 1024;

    // Ring Buffer Implementation
    public RingBuffer buffer = new RingBuffer(DEFAULT_BUFFER_SIZE);

    public interface Timestamp {}

    public interface Separator {}

    public class SeparatorImpl implements Separator {
    }

    public class TimestampImpl implements Timestamp {
    }

    public String readLogs() {
        // Estimate 20% more than the capacity of the buffer
        StringBuilder output = new StringBuilder((int) ((buffer.data.length) * 1.2));

        // Timestamp will always be 8 bytes
        byte[] timestampBuffer = new byte[8];

        // 1024 UTF-8 bytes decode to at most 1024 chars, so one decode pass never overflows this
        // buffer.
        CharBuffer charBuffer = CharBuffer.allocate(BUFFER_READ_BATCH);
        ByteBuffer byteBuffer = ByteBuffer.allocate(BUFFER_READ_BATCH);

        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);

        // Synchronize against concurrent changes
        synchronized (this) {
            // Get a copy of the buffer, as to not polute this buffer
            RingBuffer ringBuffer = new RingBuffer(buffer);

            // Reads advance only the copy, so the live buffer keeps every record.
            while (ringBuffer.available > 0) {
                // Read the timestamp first (read 8 bytes for a 64-bit long
                ringBuffer.read(timestampBuffer);

                long unixTimestamp = 0;
                for (byte b : timestampBuffer) {
                    // The mask stops a negative byte from sign-extending over the bits above it.
                    // For example, bytes 00 00 00 00 00 00 01 F4 give 500 ms.
                    unixTimestamp = (unixTimestamp << 8) | (0xFF & b);
                }

                output.append(DATE_FORMAT.format(new Date(unixTimestamp)));
                output.append(" ");

                boolean endOfStream = false;
                // For each character, decode
                while (!endOfStream) {
                    // Read bytes until one is 0
                    while (byteBuffer.remaining() > 0) {
                        // Ran out of data before the terminating zero byte
                        if (ringBuffer.available < 1) {
                            // A record with no terminating 0 byte aborts the whole read with this
                            // exception, and no partial output is returned.
                            throw new BufferUnderflowException();
                        }
                        // The index returned by advanceRead is used to pick the byte out of the
                        // copy's data.
                        byte b = ringBuffer.data[ringBuffer.advanceRead(1)];
                        if (b == 0) {
                            endOfStream = true;
                            break;
                        }
                        byteBuffer.put(b);
                    }

                    // With endOfStream false, an incomplete multi-byte sequence at the end of a
                    // batch stays in byteBuffer and compact() carries it into the next pass. With
                    // true, a trailing partial sequence is replaced.
                    decoder.decode((ByteBuffer)byteBuffer.flip(), charBuffer, endOfStream);
                    output.append(charBuffer.flip());
                    charBuffer.clear();
                    byteBuffer.compact();
                }

                // Don't forget to flush the decoder
                decoder.flush(charBuffer);
                output.append(charBuffer.flip());
                output.append("\n");

                // And clear log item
                charBuffer.clear();
                byteBuffer.clear();
                // Reset so the next record starts decoding from a fresh state.
                decoder.reset();
            }
        }
        return output.toString();
    }
}
