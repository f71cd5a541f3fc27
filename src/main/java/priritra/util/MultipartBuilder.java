/*
 * Builds a multipart/form-data request body in memory. The constructor picks a random boundary.
 * Each appendPart call writes one part into the shared body buffer: a boundary line, its headers,
 * a blank line, the raw bytes and a CRLF. appendEpilogue writes the closing boundary and sets
 * finished, so all parts must be appended before it.
 */
package priritra.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class MultipartBuilder {

    public final String boundary;

    public final ByteArrayOutputStream body;
    public boolean finished;
    public final Headers headers;

    /** Extra part headers; none are set. */
    public interface Headers {}


    public MultipartBuilder(int maxBodySize) {
        byte[] entropy = new byte[16];
        new Random().nextBytes(entropy);

        this.boundary = EncodingUtil.encodeBytes(entropy);

        this.finished = false;

        this.headers = null;

        // This is only the starting capacity of the buffer: "--" plus the boundary, four CRLF
        // bytes and maxBodySize. Part headers are not counted, and the buffer grows past this size
        // if needed.
        int prealloc = this.boundary.length() + 2  // --<random string>
                      + 4 // CRLF to separate it from the headers
                      + maxBodySize; // actual data


        this.body = new ByteArrayOutputStream(prealloc);

    }

    public void appendPart(String fieldName, byte[] value, String mimeType,
                           String attachmentFileName) {
        if (this.finished) {
            throw new IllegalStateException("appendPart called after appendEpilogue");
        }
        if (fieldName == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        if (mimeType == null) {
            throw new IllegalArgumentException("contentType must not be null");
        }
        // A null or empty value writes nothing, not even a boundary line, so the field is left out
        // of the body rather than sent empty.
        if (value == null || value.length == 0) {
            // just skip this field, no need to write out the body
            return;
        }

        this.writeString("--");
        this.writeString(this.boundary);
        this.writeString("\r\n");

        this.writeString("Content-Disposition: form-data; name=\"");

        String encodedName = fieldName;
        try {
            // URL-encoding keeps quotes out of the quoted header value: a"b becomes a%22b, and a
            // space becomes '+'. UTF-8 is always supported, so the catch just keeps the raw name.
            encodedName = URLEncoder.encode(fieldName, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException uee) {
            // ignored
        }

        this.writeString(encodedName);
        this.writeString("\"");


        if (attachmentFileName != null) {
            this.writeString("; filename=\"");
            String encodedFileName = attachmentFileName;
            try {
                encodedFileName = URLEncoder.encode(attachmentFileName, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException uee) {
                // ignored
            }

            this.writeString(encodedFileName);
            this.writeString("\"");
        }
        this.writeString("\r\n");

        this.writeString("Content-Type: ");
        this.writeString(mimeType);
        this.writeString("\r\n");

        this.writeString("Content-Transfer-Encoding: binary\r\n\r\n");

        this.body.write(value, 0, value.length);

        this.writeString("\r\n");
    }

    /**
     * A second call returns without writing the closing delimiter ("--" + boundary + "--" and a
     * CRLF) again.
     */
    public void appendEpilogue() {
        if (this.finished) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("--").append(this.boundary).append("--\r\n");

        this.writeString(builder.toString());

        this.finished = true;
    }

    public final MultipartBuilder writeString(String str) {
        byte[] bytes = EncodingUtil.toBytes(str);
        body.write(bytes, 0, bytes.length);
        return this;
    }


}
