/*
 * Spreads a byte stream across the segments listed in config.segments, in that order, each sized
 * by the planner's ByteRange. Bytes go to the segment's stream from segmentStore.openStream and
 * are also kept in a ByteAccumulator. When a segment reaches its range length,
 * segmentStore.complete gets the collected bytes and the next segment is opened. Zero-length
 * segments are completed without data, and close rewinds to the first segment.
 */
package GarnoMex;

import java.io.IOException;
import java.io.OutputStream;

class SegmentedOutputStream extends OutputStream implements CountingSink {
	private SegmentStore segmentStore = null;
	private TransferConfig config = null;
	private SegmentPlanner planner = null;
	private ByteAccumulator buffer = new ByteAccumulator();
	private long bytesWritten = 0;
	private int segmentIndex = 0;
	private long segmentBytes = 0;
	private long totalBytes = 0;
	private boolean segmentOpen = false;
	private long segmentLimit = 0;
	private OutputStream current = null;

	public SegmentedOutputStream(TransferConfig config, SegmentPlanner planner, SegmentStore segmentStore) {
		this.segmentStore = segmentStore;
		this.config = config;
		this.planner = planner;
	}

	@Override // java.io.OutputStream
	public void write(int b) throws IOException {
		if (!segmentOpen) {
			skipEmptySegments();
			openSegment();
		}
		if (current != null) {
			current.write(b);
		}
		buffer.add(b);
		segmentBytes++;
		totalBytes++;
		if (segmentBytes == segmentLimit) {
			closeSegment();
			skipEmptySegments();
		}
	}

	@Override // java.io.OutputStream
	public void write(byte[] data, int offset, int length) {
		// Bytes past the last segment are dropped, because the loop returns once segmentIndex runs
		// out. For example, with segments [2,7] of lengths 4 and 6, a 12-byte write lets 4 bytes
		// complete segment 2 and 6 complete segment 7, and the last 2 are discarded.
		int remaining = length;
		while (remaining != 0) {
			if (segmentIndex >= config.segments.size()) {
				return;
			}
			// A pass that opens a segment writes nothing; the next pass writes up to the bytes
			// left in that segment.
			if (!segmentOpen) {
				skipEmptySegments();
				openSegment();
			} else {
				long limit = segmentLimit - segmentBytes;
				// The chunk is the smaller of the bytes left to write and the room left in the
				// segment, so a write never crosses a segment end.
				long chunk = remaining < limit ? remaining : limit;
				if (current != null) {
					try {
						current.write(data, offset, (int) chunk);
					} catch (IOException e) {
						throw new ComponentException(e);
					}
				}
				buffer.add(data, offset, (int) chunk);
				int segIdx = config.segments.get(segmentIndex);
				segmentStore.write(segIdx, data, offset, (int) chunk);
				offset += (int) chunk;
				segmentBytes += chunk;
				totalBytes += chunk;
				remaining -= (int) chunk;
				if (chunk == limit) {
					closeSegment();
					skipEmptySegments();
				}
			}
		}
	}

	private void openSegment() {
		segmentBytes = 0L;
		buffer.reset();
		if (segmentIndex >= this.config.segments.size()) {
			return;
		}
		int segIdx = this.config.segments.get(segmentIndex);
		ByteRange range = this.planner.getRange(segIdx);
		this.segmentLimit = range.length;
		this.current = this.segmentStore.openStream(segIdx, range.offset);
		this.segmentOpen = true;
	}

	private void closeSegment() {
		int segIdx = this.config.segments.get(this.segmentIndex);
		this.segmentStore.complete(segIdx, this.buffer.result());
		this.current = null;
		this.segmentIndex++;
		this.segmentBytes = 0L;
		this.segmentLimit = 0L;
		this.segmentOpen = false;
	}

	// Segments of zero length receive no data, so they are opened and completed at once
	private void skipEmptySegments() {
		while (this.segmentIndex < this.config.segments.size()) {
			int segIdx = this.config.segments.get(this.segmentIndex);
			if (this.planner.getRange(segIdx).length != 0) {
				return;
			}
			openSegment();
			closeSegment();
		}
	}

	@Override // java.io.OutputStream, java.io.Closeable, java.lang.AutoCloseable
	public void close() throws ComponentException {
		try {
			super.close();
		} catch (IOException e) {
			throw new ComponentException(e);
		}
		// Rewinds to the first segment but keeps totalBytes and bytesWritten.
		this.current = null;
		this.segmentIndex = 0;
		this.segmentBytes = 0L;
		this.segmentLimit = 0L;
		this.segmentOpen = false;
	}

	@Override // java.io.OutputStream, java.io.Flushable
	public void flush() {
	}

	@Override
	public long getBytesWritten() {
		return this.bytesWritten;
	}

	@Override
	public void setBytesWritten(long count) {
		this.bytesWritten = count;
	}

	@Override
	public OutputStream asOutputStream() {
		return this;
	}

	@Override
	public long getTotalBytes() {
		return this.totalBytes;
	}
}
