/*
 * Tests ContentEncodingHandler on gzip and deflate bodies fed in chunks, on bad data and unknown
 * encodings, and on encoding a header together with a stream. initContentEncoding picks the format
 * and decodeChunk consumes one slice. After each call the caller collects getDecodedBytes up to
 * getDecodedLength, so output arrives piece by piece.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import org.junit.jupiter.api.Test;

class ContentEncodingHandlerTest
{
	/**
	 * This is 201,600 bytes of repetitive text (56 bytes times 3600).
	 */
	private static final byte[] TEXT = "The quick brown fox jumps over the lazy dog 0123456789.\n".repeat(3600).getBytes();

	private static byte[] decode(ContentEncodingHandler handler, byte[] body, int chunk)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for(int i=0; i<body.length; i+=chunk)
		{
			boolean done = handler.decodeChunk(body, i, Math.min(chunk, body.length - i));
			// A single byte cannot finish any body, so the first one-byte call must report not
			// done.
			if(i == 0 && chunk == 1)
				assertFalse(done);
			out.write(handler.getDecodedBytes(), 0, handler.getDecodedLength());
		}
		return out.toByteArray();
	}

	@Test
	void decodesGzipWithEveryHeaderFieldInChunks() throws Exception
	{
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try(GZIPOutputStream out = new GZIPOutputStream(gz)) { out.write(TEXT); }
		byte[] plain = gz.toByteArray();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Rebuilds the gzip body with optional header fields after the 10-byte fixed header. These
		// are a 200-byte extra field whose two-byte little-endian length is 200, 0; a
		// zero-terminated file name and comment; and two bytes in the header CRC slot.
		body.write(plain, 0, 10);
		body.write(new byte[]{(byte)200, 0});
		byte[] extra = new byte[200];
		Arrays.fill(extra, (byte)0xFF);
		body.write(extra);
		body.write("name.txt\0a comment\0".getBytes());
		body.write(new byte[]{0x12, 0x34});
		body.write(plain, 10, plain.length - 10);
		byte[] bytes = body.toByteArray();
		bytes[3] = 0x1E; // FHCRC, FEXTRA, FNAME and FCOMMENT
		// Chunks of one byte, seven bytes and 70000 bytes split the header fields across calls at
		// different places.
		for(int chunk : new int[]{1, 7, 70000})
		{
			ContentEncodingHandler handler = new ContentEncodingHandler();
			handler.initContentEncoding("gzip");
			assertArrayEquals(TEXT, decode(handler, bytes, chunk));
		}
		// A flag byte of 0x20 sets a bit that gzip reserves, and decoding then fails with code
		// 102.
		bytes[3] = 0x20;
		ContentEncodingHandler handler = new ContentEncodingHandler();
		handler.initContentEncoding("gzip");
		assertEquals(102, assertThrows(ErrorCodeException.class, () -> handler.decodeChunk(bytes, 0, bytes.length)).getCode());
	}

	@Test
	void decodesDeflateWithAndWithoutZlibHeader() throws Exception
	{
		ByteArrayOutputStream zlib = new ByteArrayOutputStream();
		try(DeflaterOutputStream out = new DeflaterOutputStream(zlib)) { out.write(TEXT); }
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try(DeflaterOutputStream out = new DeflaterOutputStream(raw, new Deflater(6, true))) { out.write(TEXT); }
		// 0x9C shows that the first body carries a zlib header, while the second, built with
		// nowrap, is raw deflate.
		assertEquals(0x9C, zlib.toByteArray()[1] & 0xFF);
		// Both decoder paths must decode both bodies, so each one has to handle a zlib-wrapped
		// body and a raw one.
		for(boolean stream : new boolean[]{true, false})
			for(byte[] body : new byte[][]{zlib.toByteArray(), raw.toByteArray()})
			{
				ContentEncodingHandler handler = new ContentEncodingHandler();
				handler.setUseStreamDecoder(stream);
				handler.initContentEncoding("deflate");
				assertArrayEquals(TEXT, decode(handler, body, 7000));
			}
	}

	@Test
	void rejectsBadBodiesAndUnknownEncodings()
	{
		ContentEncodingHandler handler = new ContentEncodingHandler();
		handler.initContentEncoding("gzip");
		// These bytes open with the gzip magic 1f 8b but name compression method 7, so the header
		// is rejected with code 102.
		assertEquals(102, assertThrows(ErrorCodeException.class, () -> handler.decodeChunk(new byte[]{0x1f, (byte)0x8b, 7, 0}, 0, 4)).getCode());
		handler.reset();
		handler.initContentEncoding("GZIP");
		// Encoding names match ignoring case, and an unknown name such as br leaves no encoding
		// set.
		handler.initContentEncoding("br");
		assertNull(handler.getContentEncoding());
		handler.initContentEncoding("deflate");
		// These bytes are neither a valid zlib header nor valid raw deflate data, so decoding
		// throws.
		assertThrows(ErrorCodeException.class, () -> handler.decodeChunk(new byte[]{(byte)0xFF, (byte)0xFF, 1, 2}, 0, 4));
	}

	@Test
	void encodesLazilyAndInMemory() throws Exception
	{
		byte[] header = "HEAD\n".getBytes();
		for(String encoding : new String[]{"gzip", "deflate"})
			for(boolean lazy : new boolean[]{true, false})
			{
				ContentEncodingHandler handler = new ContentEncodingHandler();
				handler.initContentEncoding(encoding);
				// The header is compressed together with the stream: decompressing the result
				// gives the header followed by the text, in both lazy and in-memory modes.
				InputStream encoded = handler.encodeStream(header, new ByteArrayInputStream(TEXT), lazy);
				InputStream decoded = encoding.equals("gzip") ? new GZIPInputStream(encoded) : new InflaterInputStream(encoded);
				byte[] result = decoded.readAllBytes();
				assertArrayEquals(header, Arrays.copyOf(result, header.length));
				assertArrayEquals(TEXT, Arrays.copyOfRange(result, header.length, result.length));
			}
	}
}
