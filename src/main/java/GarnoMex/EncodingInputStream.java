/*
 * Streams the gzip or deflate encoding of header bytes followed by content, compressing only as
 * the caller reads. Each fill feeds up to 4096 source bytes to the encoder, which writes into
 * pending, and moves that output into ready, which read hands out until it runs dry.
 */
package GarnoMex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses header bytes and then content as they are read: gzip, unless the encoding is deflate.
 */
class EncodingInputStream extends InputStream {
	private final InputStream source;
	private final ByteArrayBuilder pending = new ByteArrayBuilder();
	private final DeflaterOutputStream encoder;
	private byte[] ready = new byte[0];
	private int position;
	private boolean done;

	public EncodingInputStream(String encoding, byte[] headerBytes, InputStream content) throws IOException {
		this.source = new SequenceInputStream(new ByteArrayInputStream(headerBytes != null ? headerBytes : new byte[0]),
			content != null ? content : InputStream.nullInputStream());
		if (encoding != null && encoding.equalsIgnoreCase("deflate"))
			this.encoder = new DeflaterOutputStream(pending);
		else
			this.encoder = new GZIPOutputStream(pending);
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return (read(one, 0, 1) < 0) ? -1 : one[0] & 0xFF;
	}

	@Override
	public int read(byte[] buffer, int off, int len) throws IOException {
		// An encoder can emit nothing for a chunk, so fill repeats until bytes appear or the
		// source is done.
		while (position == ready.length) {
			if (done)
				return -1;
			fill();
		}
		int count = Math.min(len, ready.length - position);
		System.arraycopy(ready, position, buffer, off, count);
		position += count;
		return count;
	}

	/**
	 * Encodes the next piece of the source; at its end the encoder is finished.
	 */
	private void fill() throws IOException {
		byte[] chunk = new byte[4096];
		int count = source.read(chunk, 0, chunk.length);
		if (count < 0) {
			// Closing finishes the encoder, writing its remaining output and trailer into pending
			// before the last copy.
			encoder.close();
			done = true;
		} else {
			encoder.write(chunk, 0, count);
		}
		// Copying then resetting pending keeps it from growing across fills.
		ready = pending.toByteArray();
		pending.reset();
		position = 0;
	}
}
