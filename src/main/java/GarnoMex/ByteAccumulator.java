package GarnoMex;

import java.io.ByteArrayOutputStream;

/**
 * Collects bytes in memory.
 */
class ByteAccumulator extends ByteArrayOutputStream {
	public void add(int b) {
		write(b);
	}

	public void add(byte[] data, int off, int len) {
		write(data, off, len);
	}

	public byte[] result() {
		return toByteArray();
	}
}
