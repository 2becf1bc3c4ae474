package GarnoMex;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes raw deflate data. getRemaining counts what is still to be decoded: 0 once the
 * deflate data has ended, so bytes that follow it (a checksum or trailer) are left alone.
 */
class StreamInflater {
	private final Inflater inflater = new Inflater(true);
	/** the last inflate filled its buffer, so more output may be pending */
	private boolean full;

	public void setInput(byte[] data, int off, int len) {
		if (!inflater.finished())
			inflater.setInput(data, off, len);
	}

	public int inflate(byte[] buffer, int off, int len) {
		try {
			int count = inflater.inflate(buffer, off, len);
			full = (count == len);
			return count;
		} catch (DataFormatException e) {
			throw new ErrorCodeException(102, "The compressed data is invalid: " + e.getMessage());
		}
	}

	public int getRemaining() {
		if (inflater.finished())
			return 0;
		return full ? Math.max(1, inflater.getRemaining()) : inflater.getRemaining();
	}
}
