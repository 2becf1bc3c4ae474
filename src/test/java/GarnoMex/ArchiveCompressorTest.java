/*
 * Tests ArchiveCompressor on an in-memory bzip2 input made of three separate streams written back
 * to back. It checks extraction of each stream to its own file, merged extraction, delivery of
 * bytes to a listener, option lookup and error reporting. Each test builds a new compressor and
 * points it at either a file or a byte stream. It then sets where output goes and calls extract
 * until hasMoreStreams turns false.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveCompressorTest
{
	@TempDir
	File dir;

	/**
	 * The middle part is 200,000 bytes (4 characters times 50,000), so one stream is far larger
	 * than the two small ones around it.
	 */
	private static final String[] PARTS = {"a,1\n", "b,2\n".repeat(50000), "c,3\n"};

	private byte[] archive() throws Exception
	{
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		// Each part gets its own BZip2CompressorOutputStream, and closing it in try-with-resources
		// finishes that stream. That close also reaches the ByteArrayOutputStream, where it has no
		// effect, so later parts still append and the array holds three complete streams.
		for(String part : PARTS)
			try(BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(all)) { out.write(part.getBytes()); }
		return all.toByteArray();
	}

	private File archiveFile() throws Exception
	{
		File file = new File(dir, "data.csv.bz2");
		Files.write(file.toPath(), archive());
		return file;
	}

	private static String read(File file) throws Exception
	{
		return Files.readString(file.toPath());
	}

	private static void extractAll(ArchiveCompressor compressor)
	{
		// This loop relies on hasMoreStreams turning false after the last stream; if extract
		// throws, the exception leaves the loop.
		while(compressor.hasMoreStreams())
			compressor.extract();
	}

	@Test
	void extractsEachStreamToItsOwnFile() throws Exception
	{
		ArchiveCompressor compressor = new ArchiveCompressor(null, null);
		compressor.setArchiveFile(archiveFile().getPath());
		String out = new File(dir, "out").getPath();
		compressor.setDirPrefix(out);
		extractAll(compressor);
		// The first stream keeps the archive name without .bz2, and later streams are prefixed
		// with their index and an underscore, 1_ and 2_.
		assertEquals(PARTS[0], read(new File(out, "data.csv")));
		assertEquals(PARTS[1], read(new File(out, "1_data.csv")));
		assertEquals(PARTS[2], read(new File(out, "2_data.csv")));
	}

	@Test
	void mergesAndNamesFromThePrefix() throws Exception
	{
		ArchiveCompressor compressor = new ArchiveCompressor(null, null);
		compressor.setArchiveFile(archiveFile().getPath());
		String merged = new File(dir, "merged").getPath();
		compressor.setDirPrefix(merged);
		// Option names match ignoring case: the option is set as MergeExtractedData and read back
		// as mergeextracteddata.
		compressor.config("MergeExtractedData=true");
		assertEquals("true", compressor.config("mergeextracteddata"));
		extractAll(compressor);
		assertEquals(String.join("", PARTS), read(new File(merged, "data.csv")));

		compressor = new ArchiveCompressor(null, null);
		compressor.setArchiveStream(new ByteArrayInputStream(archive()));
		File x = new File(dir, "x.txt");
		compressor.setFileNamePrefix(x.getPath());
		// With a stream input and a file name prefix, one extract call writes only the first part
		// to that exact path.
		compressor.extract();
		assertEquals(PARTS[0], read(x));
		compressor.config("BlockSize=5");
		assertEquals("5", compressor.config("BlockSize"));
		// An unknown option name throws with code 101.
		assertEquals(101, assertThrows(ComponentException.class, () -> new ArchiveCompressor(null, null).config("Nope")).getCode());
	}

	@Test
	void sendsDataToTheListener() throws Exception
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataListener listener = (buf, offset, size) -> data.write(buf, offset, size);
		ArchiveCompressor compressor = new ArchiveCompressor(null, listener);
		compressor.setArchiveStream(new ByteArrayInputStream(archive()));
		// With this option on, all three parts reach the listener, in order.
		compressor.config("writetoprogressevent=true");
		extractAll(compressor);
		assertEquals(String.join("", PARTS), data.toString());
	}

	@Test
	void reportsErrors() throws Exception
	{
		// Extracting before any archive is set throws with code 119.
		assertEquals(119, assertThrows(ComponentException.class, () -> new ArchiveCompressor(null, null).extract()).getCode());

		byte[] whole = archive();
		// Dropping the last 8 bytes cuts off the end of the third stream.
		byte[] corrupt = java.util.Arrays.copyOf(whole, whole.length - 8);
		List<String> errors = new ArrayList<>();
		StatusListener status = new StatusListener() {
			public void reportProgress(long action, int total) {}
			public void reportError(int id, String message) { errors.add(message); }
		};
		ArchiveCompressor compressor = new ArchiveCompressor(null, status);
		compressor.setArchiveStream(new ByteArrayInputStream(corrupt));
		compressor.setFileNamePrefix(new File(dir, "bad.txt").getPath());
		assertThrows(ComponentException.class, () -> extractAll(compressor));
		// The failure is reported to the listener once, as well as thrown, and afterwards no
		// streams remain.
		assertEquals(1, errors.size());
		assertFalse(compressor.hasMoreStreams());
	}
}
