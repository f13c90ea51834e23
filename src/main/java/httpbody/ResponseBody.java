package httpbody;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;

public abstract class ResponseBody implements Closeable {

	private Charset charset() {
		MediaType contentType = contentType();
		// Uses the media type's charset, or UTF-8 when there is no type or it names no charset.
		return contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
	}

	/** Returns the media type of this body. */
	@Nullable public abstract MediaType contentType();

	/**
	 * Returns the number of bytes in the response body.
	 */
	public abstract long contentLength();

	/**
	 * Returns a BufferedSource to the response body.
	 */
	public abstract BufferedSource source();


	/**
	 * Returns the whole response as a string and closes the source afterwards.
	 * The charset is taken from a byte order mark if present, else from the media type,
	 * else UTF-8.
	 */
	public final String string() throws IOException {
		BufferedSource source = source();
		try {
			// A byte order mark wins over the media type's charset.
			Charset charset = Util.bomAwareCharset(source, charset());
			return source.readString(charset);
		} finally {
			// The source is closed even if reading throws, so the body is consumed after one call.
			Util.closeQuietly(source);
		}
	}

	public static ResponseBody create(@Nullable final MediaType contentType, final long contentLength,
			final BufferedSource source) {
		// A null source is rejected at creation rather than on first read.
		if (source == null) throw new NullPointerException("source == null");
		return new ResponseBody() {
			@Override @Nullable public MediaType contentType() {
				return contentType;
			}

			@Override public long contentLength() {
				return contentLength;
			}

			@Override public BufferedSource source() {
				return source;
			}
		};
	}

	public static ResponseBody createFromBytes(final MediaType contentType, byte[] bytes) {
		Buffer buffer = new Buffer().write(bytes);
		// The length is the array size, for example 5 bytes gives 5.
		return create(contentType, bytes.length, buffer);
	}

	/**
	 * response close
	 */
	@Override public void close() {
		Util.closeQuietly(source());
	}
}
