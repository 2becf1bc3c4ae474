package GarnoMex;

/**
 * A range of bytes: its offset and length.
 */
class ByteRange {
	public final long offset;
	public final long length;

	public ByteRange(long offset, long length) {
		this.offset = offset;
		this.length = length;
	}
}
