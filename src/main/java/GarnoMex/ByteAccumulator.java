/*
 * Gives ByteArrayBuilder add and result names; result returns a copy of the bytes collected so
 * far.
 */
package GarnoMex;

/**
 * Collects bytes in memory.
 */
class ByteAccumulator extends ByteArrayBuilder {
	public void add(int b) {
		write(b);
	}

	public void add(byte[] data, int off, int len) {
		append(data, off, len);
	}

	public byte[] result() {
		return toByteArray();
	}
}
