/*
 * Splits a multipart stream at the delimiter without reading past it. atDelimiter looks ahead byte
 * by byte and pushes back a partial match; BodyInputStream returns bytes until that lookahead
 * matches; nextPart drains a body to get past the delimiter; hasNextPart reads the two bytes after
 * it. Calls go body or nextPart, then hasNextPart, then the next body.
 */
package priritra.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

/**
 * Reads a multipart body part by part. buffer holds the delimiter ("\r\n--" + boundary); only its
 * first limit bytes are matched, as taken by prepare().
 */
public class MultipartReader {
    public static final byte[] HEADER_TERMINATOR = {13, 10, 13, 10};

    public static class FormatException extends IOException {
        public FormatException(String message) {
            super(message);
        }
    }

    public final PushbackInputStream input;
    public final byte[] buffer;
    public int limit;
    public String charset;
    private byte[] delimiter;

    public MultipartReader(InputStream input, byte[] boundary) {
        // The pushback room is the boundary length plus two; atDelimiter puts back at most the
        // delimiter's length.
        this.input = new PushbackInputStream(input, boundary.length + 2);
        this.buffer = boundary;
        this.limit = boundary.length;
        prepare();
    }

    public void prepare() {
        // Changes to limit take effect only here; until prepare runs again the old delimiter is
        // matched.
        delimiter = Arrays.copyOf(buffer, limit);
    }

    public byte readByte() throws IOException {
        int b = input.read();
        if (b < 0) {
            throw new EOFException();
        }
        return (byte) b;
    }

    /** Consumes the delimiter if it comes next; otherwise leaves the stream as it was. */
    public boolean atDelimiter() throws IOException {
        byte[] next = new byte[delimiter.length];
        int n = 0;
        while (n < next.length) {
            int b = input.read();
            // Example with delimiter "\r\n--ab" and input "\r\n-x": three bytes match and x
            // differs, so x is unread first and then the three before it, which leaves the input
            // as it was because pushback is read back last-in first-out.
            if (b < 0 || (byte) b != delimiter[n]) {
                if (b >= 0) {
                    input.unread(b);
                }
                input.unread(next, 0, n);
                return false;
            }
            next[n++] = (byte) b;
        }
        return true;
    }

    /** Skips the rest of the current part, up to and including the next delimiter. */
    public void nextPart() throws FormatException {
        try {
            BodyInputStream body = new BodyInputStream();
            // Reading through BodyInputStream is what consumes the delimiter, so afterwards the
            // stream sits at the two bytes hasNextPart reads.
            while (body.read() >= 0) {
                // skip
            }
            if (!body.delimited) {
                throw new FormatException("Stream ended unexpectedly");
            }
        } catch (FormatException e) {
            throw e;
        } catch (IOException e) {
            throw new FormatException(e.toString());
        }
    }

    /** After a delimiter: CRLF means another part follows, "--" ends the form. */
    public boolean hasNextPart() {
        try {
            // The && stops after a first byte other than CR; an end of stream, thrown by readByte
            // as EOFException, counts as no next part.
            return readByte() == 13 && readByte() == 10;
        } catch (IOException e) {
            return false;
        }
    }

    /** The current part's body, ending before the next delimiter, which it consumes. */
    public class BodyInputStream extends InputStream {
        public boolean delimited;
        private boolean ended;

        @Override
        public int read() throws IOException {
            // ended keeps the stream at its end for later reads, so no lookahead runs again once
            // the delimiter is consumed.
            if (ended) {
                return -1;
            }
            if (atDelimiter()) {
                ended = delimited = true;
                return -1;
            }
            // When the input ends here delimited stays false, which nextPart reports as a format
            // error.
            int b = input.read();
            ended = b < 0;
            return b;
        }
    }
}
