package GarnoMex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Reads the streams of bzip2 input one at a time: readHeader starts the next stream, and read
 * returns -1 at the end of the current one unless multi-stream reading is on.
 */
public class Bz2Reader extends InputStream {
  private final PushbackInputStream input;
  private final long length;
  private BZip2CompressorInputStream current;
  private boolean multiStream;
  private boolean closed;

  public Bz2Reader(InputStream in) {
    this(in, -1);
  }

  public Bz2Reader(InputStream in, long length) {
    this.input = new PushbackInputStream(new BufferedInputStream(in));
    this.length = length;
  }

  /**
   * Reader options; bzip2 input has none to set.
   */
  public void setOptions(int options) {
  }

  /**
   * Starts the next stream.
   */
  public void readHeader() {
    try {
      current = new BZip2CompressorInputStream(input, false);
    } catch (IOException e) {
      throw new ComponentException(e);
    }
  }

  public boolean hasNextStream() {
    if (closed) {
      return false;
    }
    try {
      int next = input.read();
      if (next < 0) {
        return false;
      }
      input.unread(next);
      return true;
    } catch (IOException e) {
      throw new ComponentException(e);
    }
  }

  public void setMultiStream(boolean multiStream) {
    this.multiStream = multiStream;
  }

  public long getLength() {
    return length;
  }

  @Override
  public int read() {
    byte[] one = new byte[1];
    return (read(one, 0, 1) < 0) ? -1 : one[0] & 0xFF;
  }

  @Override
  public int read(byte[] buffer, int off, int len) {
    try {
      int count = (current != null) ? current.read(buffer, off, len) : -1;
      if (count < 0 && multiStream && hasNextStream()) {
        readHeader();
        return read(buffer, off, len);
      }
      return count;
    } catch (IOException e) {
      throw new ComponentException(e);
    }
  }

  @Override
  public void close() {
    closed = true;
    try {
      input.close();
    } catch (IOException e) {
      throw new ComponentException(e);
    }
  }
}
