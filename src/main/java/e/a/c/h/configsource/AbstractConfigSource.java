/*
 * Loads a configuration body in the background. run() asks the subclass for a stream through
 * openStream(), copies every byte into memory and decodes it as UTF-8 into body. Any failure is
 * recorded in error instead, typed IO or OTHER. Every failure except the null-stream case also
 * bumps the shared error counter in ConfigProviderImpl. Callers read body, error and the response
 * fields once run() returns, and the subclass's release() is always called last.
 */
package e.a.c.h.configsource;

import com.yahoo.mobile.client.share.logging.Log;

import app.config2.ConfigException;
import app.config.feature.ConfigProviderImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public abstract class AbstractConfigSource implements Runnable {
    public String body;
    public ConfigException error;
    public String requestId;
    public long durationMillis;
    public String etag;
    public int responseCode;

    public abstract InputStream openStream() throws IOException;
    public abstract void release();

    @Override
    public void run() {
        InputStream in = null;
        // Cleared first so that a reused source does not report a failure left over from an
        // earlier run.
        this.error = null;
        try {
            in = this.openStream();
            if(in == null) {
                Log.error("APPCONFIG", "Null InputStream");
                this.error = new ConfigException(ConfigException.ErrorType.IO, "Null InputStream");
            } else {
                ReadableByteChannel rbc = Channels.newChannel(in);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                WritableByteChannel wbc = Channels.newChannel(baos);
                ByteBuffer bb = ByteBuffer.allocateDirect(16 * 1024);
                // Ends only when read reports end of stream and the buffer is empty; otherwise the
                // leftover bytes are drained first. Example: a read leaves 3072 bytes pending and
                // the next read returns -1, so those bytes are flipped, written and compacted, and
                // the following pass sees -1 with position 0 and breaks.
                while (true) {
                    if (rbc.read(bb) < 0) {
                        if (bb.position() <= 0) {
                            break;
                        }
                    }
                    bb.flip();
                    wbc.write(bb);
                    // compact() moves any bytes the write left behind to the front, so they are
                    // kept for the next pass.
                    bb.compact();
                }
                baos.flush();
                byte[] bodyBytes = baos.toByteArray();
                this.body = new String(bodyBytes, "utf-8");
            }
        } catch (MalformedURLException e) {
            ConfigProviderImpl.incrementErrors();
            this.error = new ConfigException(ConfigException.ErrorType.OTHER, e.toString());
        } catch (IOException e) {
            Log.errorWithStack("APPCONFIG", e.getMessage(), e);
            ConfigProviderImpl.incrementErrors();
            this.error = new ConfigException(ConfigException.ErrorType.IO, e.toString());
        } catch (Exception e) {
            ConfigProviderImpl.incrementErrors();
            this.error = new ConfigException(ConfigException.ErrorType.OTHER, e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.warnWithStack("APPCONFIG", e.getMessage(), e);
                }
            }
            // Runs after the stream is closed, on success and failure alike, so subclasses can
            // free whatever backs the stream.
            this.release();
        }
    }
}
