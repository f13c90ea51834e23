package httpbody;

import java.io.IOException;
import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;

/**
 * A body is a media type, a length and a writer. Factory bodies hold the given array, so changing
 * it later changes what writeTo sends.
 */
public abstract class RequestBody {
  /** Returns the media type of this body. */
  @Nullable
  public abstract MediaType contentType();

  /**
   * Returns the number of bytes that will be written in a call to {@link #writeTo}.
   */
  public abstract long contentLength();

  /** Writes the content of this request to {@code sink}. */
  public abstract void writeTo(BufferedSink sink) throws IOException;

  
  /** Returns a new request body that transmits {@code content}. */
  public static RequestBody createFromBytes(@Nullable final MediaType contentType, byte[] bytes) {
    // Sends the whole array: offset 0 and count bytes.length.
    return createFromBytesRange(contentType, bytes, 0, bytes.length);
  }
  
  /**
   * Returns a new request body that transmits {@code byteCount} bytes of {@code content},
   * starting at {@code offset}.
   */
  public static RequestBody createFromBytesRange(@Nullable final MediaType contentType,
      final byte[] content, final int offset, final int byteCount) {
    if (content == null) throw new NullPointerException("content == null");
    // The range is checked once, at creation, so writeTo writes it as given.
    Util.checkOffsetAndCount(content.length, offset, byteCount);
    return new RequestBody() {
      @Override @Nullable public MediaType contentType() {
        return contentType;
      }

      @Override public long contentLength() {
        // This is the range size, not the array size. A 100-byte array with offset 10 and count 20
        // gives 20.
        return byteCount;
      }

      @Override public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content, offset, byteCount);
      }
    };
  }

  

}
