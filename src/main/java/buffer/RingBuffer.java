/*
 * Reads bytes out of a fixed array, wrapping the read index at its end, and counts down available
 * as it goes. Nothing here writes data or moves writePosition; filling is left to whoever sets the
 * public fields.
 */
package buffer;

import java.nio.BufferUnderflowException;

/**
 * A fixed-size byte ring, read in the order it was written.
 */
public class RingBuffer {
    public final byte[] data;
    public int readPosition;
    public int writePosition;
    public int available;

    public RingBuffer(int size) {
        data = new byte[size];
    }

    /** A copy to read from, so that reading it leaves the original as it is. */
    public RingBuffer(RingBuffer other) {
        // The array is cloned, so later changes to either buffer's bytes don't show in the other.
        data = other.data.clone();
        readPosition = other.readPosition;
        writePosition = other.writePosition;
        available = other.available;
    }

    /** Returns the current read index and moves reading on by count bytes. */
    public int advanceRead(int count) {
        int index = readPosition;
        // Example: size 8, readPosition 6 and count 3 give index 6 and a new readPosition of 1.
        readPosition = (readPosition + count) % data.length;
        available -= count;
        return index;
    }

    public void read(byte[] target) {
        // Checked before any byte is read, so on underflow nothing is consumed.
        if (available < target.length) {
            throw new BufferUnderflowException();
        }
        for (int i = 0; i < target.length; i++) {
            target[i] = data[advanceRead(1)];
        }
    }
}
