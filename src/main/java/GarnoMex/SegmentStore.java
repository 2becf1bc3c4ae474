package GarnoMex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes each segment's bytes at that segment's offset in a target file.
 */
class SegmentStore {
	private final String targetFile;
	private final Map<Integer, RandomAccessFile> openFiles = new HashMap<>();

	public SegmentStore(String targetFile) {
		this.targetFile = targetFile;
	}

	/**
	 * Opens the segment's stream, which writes into the target file from the segment's offset on.
	 */
	public OutputStream openStream(int index, long offset) {
		try {
			RandomAccessFile file = new RandomAccessFile(targetFile, "rw");
			file.seek(offset);
			openFiles.put(index, file);
			return Channels.newOutputStream(file.getChannel());
		} catch (IOException e) {
			throw new ComponentException(e);
		}
	}

	/**
	 * Called with the bytes written to a segment; they reach the file through its stream.
	 */
	public void write(int index, byte[] data, int off, int len) {
	}

	/**
	 * Called once a segment has all its bytes: its stream is closed.
	 */
	public void complete(int index, byte[] bytes) {
		try (RandomAccessFile file = openFiles.remove(index)) {
		} catch (IOException e) {
			throw new ComponentException(e);
		}
	}
}
