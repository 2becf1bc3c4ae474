package GarnoMex;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A growable byte buffer.
 */
class ByteArrayBuilder extends ByteArrayOutputStream {
	public ByteArrayBuilder() {
	}

	public ByteArrayBuilder(int capacity) {
		super(capacity);
	}

	public void append(byte[] data, int off, int len) {
		write(data, off, len);
	}

	public int length() {
		return count;
	}

	public byte byteAt(int index) {
		return buf[index];
	}

	public byte[] bytesFrom(int index) {
		return Arrays.copyOfRange(buf, index, count);
	}

	public void clear() {
		reset();
	}

	/**
	 * The buffer itself; its first length() bytes are the content.
	 */
	public byte[] getBuffer() {
		return buf;
	}
}
