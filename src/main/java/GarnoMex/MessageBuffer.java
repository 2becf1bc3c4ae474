package GarnoMex;

/**
 * Collects the bytes of a message.
 */
class MessageBuffer extends ByteArrayBuilder {
	public void append(byte[] data) {
		append(data, 0, data.length);
	}

	public byte[] getData() {
		return toByteArray();
	}
}
