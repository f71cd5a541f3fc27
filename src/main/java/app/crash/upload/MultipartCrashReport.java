/*
 * Parses a multipart/form-data crash upload into three strings: pretty-printed meta JSON, the raw
 * part, and the log. The constructor takes the boundary from the Content-Type and primes a
 * MultipartReader so the first boundary can be found without a leading CRLF, then restores the
 * normal delimiter. It then walks parts forward with seekPart and reads each with readBody, which
 * inflates gzip bodies. Because seekPart only moves forward, meta must come before raw and raw
 * before log. The raw handling is chosen by meta's raw_format.
 */
package app.crash.upload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import priritra.util.ByteCodec;
import priritra.util.JsonFormatter;
import priritra.util.MultipartReader;
import priritra.util.PririTraLogger;

public class MultipartCrashReport {
	public final String meta;
	public final String raw;
	public final String log;

	/**
	 * Group 1 is the boundary token; for example "multipart/form-data; boundary=abc" gives "abc".
	 */
	public static final Pattern contentTypePattern = Pattern.compile("^multipart/form-data; boundary=(.+)$");

	/**
	 * DOTALL lets the trailing .* span the remaining header lines; group 1 is the part name.
	 */
	public static final Pattern dispositionPattern =
			Pattern.compile("^Content-Disposition: form-data; name=\"([^\"]+)\".*", Pattern.DOTALL | Pattern.MULTILINE);

	public MultipartCrashReport(InputStream inputStream,
	                            String contentType /* as from "Content-Type" header */) throws IOException {
		final Matcher m = contentTypePattern.matcher(contentType);
		if (!m.matches()) {
			// A malformed content type is reported as IllegalArgumentException, not IOException.
			throw new IllegalArgumentException("Invalid contentType: " + contentType);
		}
		final String boundary = m.group(1);
		final MultipartReader multipart = new MultipartReader(inputStream, ByteCodec.toBoundary(boundary));
		multipart.charset = StandardCharsets.UTF_8.name();

		boolean hasParts = false;
		{
			byte[] buffer = multipart.buffer;

			// The first boundary may not be preceded by CRLF: drop the leading CRLF
			for (int i = 2; i < buffer.length; i++) {
				buffer[i - 2] = buffer[i];
			}
			multipart.limit = buffer.length - 2;
			multipart.prepare();
		}

		try {
			// Skips the preamble up to the first boundary. A FormatException leaves hasParts
			// false, which becomes the IOException below.
			multipart.nextPart();
			hasParts = multipart.hasNextPart();
		} catch (MultipartReader.FormatException e) {
			// ignore
		} finally {
			{
				// Restore the leading CRLF of the boundary

				final byte[] buffer = multipart.buffer;
				// Copies from the end backwards so no byte is overwritten before it is moved;
				// running in finally restores the full delimiter even when parsing failed.
				for (int i = buffer.length - 1; i >= 2; i--) {
					buffer[i] = buffer[i - 2];
				}
				buffer[0] = 13; // CR
				buffer[1] = 10; // LF
				multipart.limit = buffer.length;
				multipart.prepare();
			}
		}

		if (!hasParts) {
			throw new IOException("Form has no parts");
		}

		// mandatory: meta
		seekPart(multipart, "meta");
		JSONObject metaObject;
		try {
			metaObject = new JSONObject(readBody(multipart));
		}
		catch (JSONException e) {
			// JSON errors are wrapped so that callers see only IOException.
			throw new IOException(e);
		}
		// A missing key yields an empty string, which falls through to the invalid raw_format
		// branch.
		final String rawFormat = metaObject.optString("raw_format");
		String formatted;
		try {
			JsonFormatter formatter = new JsonFormatter();
			formatter.format(metaObject);
			formatted = formatter.toString();
		} catch (JSONException e) {
			// If pretty-printing fails, the compact JSON text is stored instead.
			formatted = metaObject.toString();
		}
		meta = formatted;

		// mandatory: raw
		seekPart(multipart, "raw");
		if ("java_stacktrace_v2".equals(rawFormat)) {
			JSONObject rawObject;
			try {
				rawObject = new JSONObject(readBody(multipart));
			}
			catch (JSONException e) {
				throw new IOException(e);
			}
			try {
				JsonFormatter rawFormatter = new JsonFormatter();
				rawFormatter.format(rawObject);
				formatted = rawFormatter.toString();
			} catch (JSONException e) {
				formatted = rawObject.toString();
			}
			raw = formatted;
		} else if ("microdump".equals(rawFormat)) {
			raw = readBody(multipart);
		} else if ("minidump".equals(rawFormat)) {
			raw = "(minidump binary report)";
			// skip
			multipart.nextPart();
			multipart.hasNextPart();
		} else {
			throw new IOException("Invalid raw_format: " + rawFormat);
		}

		// mandatory: log
		seekPart(multipart, "log");
		log = readBody(multipart);
	}

	public static String readBody(MultipartReader multipart) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream(8 * 1024);
		// Copies the current body, then hasNextPart moves the reader past the following boundary
		// so the next seekPart starts at a header.
		ByteCodec.copyStream(multipart.new BodyInputStream(), baos, false);
		multipart.hasNextPart();

		byte[] bytes = baos.toByteArray();

		// Detected by the first four bytes matching ByteCodec.GZIP_MAGIC; shorter bodies are never
		// treated as gzip.
		boolean gzipped = bytes.length >= 4 &&
				bytes[0] == ByteCodec.GZIP_MAGIC[0] &&
				bytes[1] == ByteCodec.GZIP_MAGIC[1] &&
				bytes[2] == ByteCodec.GZIP_MAGIC[2] &&
				bytes[3] == ByteCodec.GZIP_MAGIC[3];

		if (gzipped) {
			ByteArrayOutputStream tmp = new ByteArrayOutputStream(bytes.length * 2);
			try {
				GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(bytes));
				ByteCodec.copyStream(gis, tmp, true);
				bytes = tmp.toByteArray();
			} catch (IOException e) {
				PririTraLogger.logException(e, "in Util.gzipInflate(byte[])");
				bytes = null;
			}
		}

		return new String(bytes, StandardCharsets.UTF_8);
	}


	/**
	 * Reads one header block byte by byte until HEADER_TERMINATOR has matched in full, decodes it,
	 * and returns with the reader at that part's body if the Content-Disposition name equals
	 * targetPartName. Otherwise it skips the part. It throws IOException once no parts remain.
	 */
	public static void seekPart(MultipartReader reader, String targetPartName) throws IOException {
		boolean hasParts = true;
		Matcher m;
		while (hasParts) {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int matched = 0;
			for (int i = 0; matched < MultipartReader.HEADER_TERMINATOR.length; i++) {
				final byte b;
				try {
					b = reader.readByte();
				} catch (IOException e) {
					throw new MultipartReader.FormatException("Stream ended unexpectedly");
				}

				// The check runs after the read, so reading a 10241st header byte raises
				// FormatException.
				if (i >= 10240) {
					throw new MultipartReader.FormatException(String.format(
							"Header section has more than %s bytes (maybe it is not properly terminated)",
							10240));
				}

				if (b == MultipartReader.HEADER_TERMINATOR[matched]) {
					matched++;
				} else {
					matched = 0;
				}
				baos.write(b);
			}
			String headerData = null;
			if (reader.charset != null) {
				try {
					// Uses the reader's charset (UTF-8 when set by the constructor) and falls back
					// to the platform default below.
					headerData = baos.toString(reader.charset);
				} catch (UnsupportedEncodingException e) {
					// fall back to the default charset
				}
			}
			if (headerData == null) {
				headerData = baos.toString();
			}

			m = dispositionPattern.matcher(headerData);
			if (m.matches()) {
				final String partName = m.group(1);
				if (partName.equals(targetPartName)) {
					return;
				}
			}

			// Skips the body of a non-matching part before reading the next header.
			reader.nextPart();
			hasParts = reader.hasNextPart();
		}

		throw new IOException("Form part '" + targetPartName + "' not found");
	}
}
