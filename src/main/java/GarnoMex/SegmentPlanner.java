package GarnoMex;

/**
 * Splits a total length into a number of ranges: equal parts, the last one takes the remainder.
 */
class SegmentPlanner {
	private final long totalLength;
	private final int count;

	public SegmentPlanner(long totalLength, int count) {
		this.totalLength = totalLength;
		this.count = count;
	}

	public ByteRange getRange(int index) {
		long part = totalLength / count;
		long length = (index == count - 1) ? totalLength - part * index : part;
		return new ByteRange(part * index, length);
	}
}
