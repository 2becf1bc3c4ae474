/*
 * Decodes gzip or deflate response bodies chunk by chunk and compresses outgoing content in either
 * format. initContentEncoding picks the format and creates one inflater; after that, decodeChunk
 * gathers the first chunks until the gzip or zlib header is complete, drops the header, and
 * inflates the rest into a shared output builder that getDecodedBytes and getDecodedLength read.
 * The read buffer and output builder persist across reset, so each handler instance serves one
 * response at a time. encodeStream compresses optional header bytes plus a content stream, either
 * lazily or fully in memory.
 */
package GarnoMex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Decodes and encodes content with gzip or deflate content encoding.
 */
class ContentEncodingHandler {
	/**
	 * decodeChunk uses whichever decoder this flag names, and initContentEncoding creates only
	 * that one. The flag must therefore stay unchanged between initContentEncoding and the
	 * decodeChunk calls that follow.
	 */
	private boolean useStreamDecoder = true;
	private LegacyInflater legacyDecoder = null;
	private StreamInflater streamDecoder = null;
	/**
	 * Non-null only while the gzip header has not yet been consumed; it holds every byte received
	 * so far.
	 */
	private ByteArrayBuilder gzipHeader = null;
	private ByteArrayBuilder output = null;
	/**
	 * Allocated once and kept across reset, so every decode pass inflates through the same 64 KiB
	 * array.
	 */
	private byte[] readBuffer = null;
	private String contentEncoding = null;

	private InputStream inputStream = null;
	private boolean passThrough = false;
	
	/** collects the start of deflate encoded content until its header can be checked */
	private ByteArrayBuilder deflateHeader = null;

	/**
	 * Clears the per-response state. readBuffer, the output allocation, useStreamDecoder and
	 * passThrough are kept.
	 */
	public void reset() {
		this.legacyDecoder = null;
		this.streamDecoder = null;
		this.gzipHeader = null;
		if (this.output != null) {
			this.output.reset();
		}
		this.contentEncoding = null;
		this.inputStream = null;
		this.deflateHeader = null;
	}
	
	public boolean isUseStreamDecoder() {
		return useStreamDecoder;
	}

	public void setUseStreamDecoder(boolean useStreamDecoder) {
		this.useStreamDecoder = useStreamDecoder;
	}
	
	public String getContentEncoding() {
		return this.contentEncoding;
	}

	/**
	 * The match is case-sensitive, so "GZIP" leaves the earlier state and contentEncoding
	 * untouched. A null encoding throws NullPointerException.
	 */
	public void initContentEncoding(String encoding) {
		// only support gzip and deflate
		if (encoding.equals("gzip")  ||  encoding.equals("deflate")) {
			this.gzipHeader = encoding.equals("gzip") ? new ByteArrayBuilder() : null;
			this.deflateHeader = encoding.equals("deflate") ? new ByteArrayBuilder() : null;
			
			// Use one buffer for all the decoding operations
			if (this.readBuffer == null)
				this.readBuffer = new byte[65536];
			if (this.output == null)
				this.output = new ByteArrayBuilder(65536); // start with 2x 32k buffer
			else
				this.output.reset();
			
			if (this.useStreamDecoder)
				this.streamDecoder = new StreamInflater();
			else
				this.legacyDecoder = new LegacyInflater();
			
			// Stored only for a supported encoding, so after reset an unsupported value leaves
			// getContentEncoding returning null.
			this.contentEncoding = encoding;
		}
	}

	/**
	 * Decodes the next chunk of encoded content.
	 * The returned byte array from getDecodedBytes() is valid only until the next decodeChunk operation.
	 * 
	 * @param aChunk
	 * @param aChunkSize
	 * @return false if more input is needed to read the header, otherwise true
	 */
	public boolean decodeChunk(byte[] aChunk, int anOffset, int aChunkSize) {
		// For Gzip, must handle the header here
		if (this.gzipHeader != null) {
			// Chunks are accumulated and the header is parsed again from index 0 on each call, so
			// a header split across chunks is read once enough bytes have arrived.
			this.gzipHeader.append(aChunk, anOffset, aChunkSize);
			int index=0;
			byte[] buffer = this.gzipHeader.toByteArray();
			
			// Magic number (0x1f 0x8b) and compression method (8 = deflate)
			if (index+3 > buffer.length) return false;
			// Java bytes are signed, so the second magic byte, 0x8b, compares as -117.
			if (buffer[index++] != 31 || buffer[index++] != -117 || buffer[index++] != 8)
				throw new ErrorCodeException(102, "The GZIP header is invalid.");
			
			// Flag byte, followed by modification time, extra flags and operating system
			if (index+7 > buffer.length) return false;
			byte flag = buffer[index++];
			if ((flag & 0xE0) != 0) // Bits 5, 6, and 7 are reserved.
				throw new ErrorCodeException(102, "The GZIP header is invalid.");
			index+=4; // skips the file time (Modification time) (4 bytes little Endian {index, index+1, index+2, index+3})
			++index; // skips the extra flags
			++index; // skips the operating system field
			
			if ((flag & 4) != 0) { // FEXTRA
				// Skip the extra field
				if (index+2 > buffer.length) return false;
				byte lsb = buffer[index++];
				byte msb = buffer[index++];
				// The length is little-endian. For example, bytes 0x06 0x00 give extraLen 6, and
				// six bytes are skipped.
				int extraLen = (lsb & 0xFF) | ((msb & 0xFF) << 8);
				if (index+extraLen > buffer.length) return false;
				index += extraLen;
			}

			if ((flag & 8) != 0) { // FNAME
				// Skip the name
				while (index < buffer.length && buffer[index++]!= 0);
				if (index >= buffer.length)
					return false;
			}
			if ((flag & 0x10) != 0) { // FCOMMENT
				// Skip the comment
				while (index < buffer.length && buffer[index++]!= 0);
				if (index >= buffer.length)
					return false;
			}
			if ((flag & 2) != 0) { // FHCRC
				if (index+2 > buffer.length) return false;
				++index; // skips the header CRC16
				++index;
			}

			// The remaining data, trailer included, goes to the decoder
			aChunk = ByteArrays.slice(buffer, index, buffer.length-index);
			anOffset = 0;
			aChunkSize = aChunk.length;
			this.gzipHeader = null; // flag for next. We only do this once!
			
			// Cannot be both!!
			this.deflateHeader = null; 
		}

		// For deflate content encoding
		if(this.deflateHeader != null) {
			this.deflateHeader.append(aChunk, anOffset, aChunkSize);
			
			// A ZLIB header (RFC 1950) is 2 bytes: CMF and FLG
			if (this.deflateHeader.length() < 2)
				return false;
			int cmf = this.deflateHeader.byteAt(0) & 0xFF; // CMF
			int flg = this.deflateHeader.byteAt(1) & 0xFF; // FLG flags
			
			// Skip a common ZLIB header (0x78 with the FLG values for lowest through best compression)
			if ((cmf == 0x78) && (flg == 0x01 || flg == 0x5E || flg == 0x9C || flg == 0xDA)) {
				// Only these four common two-byte headers are stripped. Any other leading bytes
				// are passed through as raw deflate data.
				aChunk = this.deflateHeader.bytesFrom(2); // skip the header
			}
			else {	// assuming no header in the byte stream
				aChunk = this.deflateHeader.toByteArray();
			}
			anOffset = 0;
			aChunkSize = aChunk.length;
			this.deflateHeader = null; // header is only checked once
		}		

		// Extract all the content 
		int readLength = 0;
		// Clears the output so the result holds only what this chunk decodes.
		this.output.clear();
		if (this.useStreamDecoder) {
			this.streamDecoder.setInput(aChunk, anOffset, aChunkSize);
			do {
				// Each pass yields up to 64 KiB. The loop repeats until the decoder has consumed
				// the whole chunk, so large chunks are appended in several pieces.
				readLength = this.streamDecoder.inflate(this.readBuffer, 0, this.readBuffer.length);
				this.output.append(this.readBuffer, 0, readLength);
			}
			while (this.streamDecoder.getRemaining() > 0);
		}
		else {
			this.legacyDecoder.setInput(aChunk, anOffset, aChunkSize);
			do {
				readLength = this.legacyDecoder.inflate(this.readBuffer, 0, this.readBuffer.length);
				this.output.append(this.readBuffer, 0, readLength);
			}
			while (this.legacyDecoder.getRemaining() > 0);
		}
		return true;
	}

	/**
	 * Pair with getDecodedLength(). The array is reused by the next decodeChunk call.
	 */
	public byte[] getDecodedBytes() {
		return this.output.getBuffer();
	}

	public int getDecodedLength() {
		return this.output.length();
	}

	public byte[] getDecodedData() {
		return this.output.toByteArray();
	}

	public boolean isPassThrough() {
		return passThrough;
	}

	public void setPassThrough(boolean passThrough) {
		this.passThrough = passThrough;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * Call to setup the encoding of a stream
	 * @param aHeaderBytes
	 * @param aContentStream
	 * @param doLazyEncoding
	 * @return the encoded stream
	 * @throws IOException
	 */
	public InputStream encodeStream(byte[] aHeaderBytes, InputStream aContentStream, boolean doLazyEncoding) throws IOException {
		// Cleared first, so if compression throws, getInputStream returns null instead of an
		// earlier stream.
		this.inputStream = null;
		
		if (doLazyEncoding) {
			// Encode while the stream is read
			this.inputStream = new EncodingInputStream(this.contentEncoding, aHeaderBytes, aContentStream);
		}
		else {
			// Encode everything in memory
			
			ByteArrayOutputStream compressionBuffer = new ByteArrayOutputStream();
			DeflaterOutputStream compressionStream = null;
			// Only "deflate" (any case) selects zlib output. null or any other value produces
			// gzip.
			if (this.contentEncoding != null && this.contentEncoding.equalsIgnoreCase("deflate")) 
				compressionStream = new DeflaterOutputStream(compressionBuffer);
			else
				compressionStream = new GZIPOutputStream(compressionBuffer);
			
			// stream the header to the encoder
			if(aHeaderBytes != null && aHeaderBytes.length > 0) 
				compressionStream.write(aHeaderBytes, 0, aHeaderBytes.length);
			
			// stream the content to the encoder
			if (aContentStream != null) {
				int bytesRead = 0;
				byte[] copyBuffer = new byte[4096];
				// Stops when read returns 0 or -1. A read error closes the compressor, releasing its
				// deflater, before it is passed on.
				try {
					while ((bytesRead = aContentStream.read(copyBuffer, 0, copyBuffer.length)) > 0) {
						compressionStream.write(copyBuffer, 0, bytesRead);
					}
				} catch (IOException e) {
					compressionStream.close();
					throw e;
				}
			}
			// finish writes the remaining compressed data and the format trailer before the buffer
			// is copied out. Without it the bytes would be incomplete.
			compressionStream.finish();
			compressionStream.flush();
			compressionStream.close();

			// Construct the compressed data byte array
			this.inputStream = new ByteArrayInputStream(compressionBuffer.toByteArray());
		}
		return this.inputStream;
	}
}
