/*
 * Checks SegmentedOutputStream, which writes a stream to a target file while a SegmentPlanner
 * divides the total length into parts. The SegmentStore receives each requested part once its
 * bytes are written. open builds a TransferConfig listing the wanted segment indexes and a store
 * subclass that records each completion in completed before passing it on.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SegmentedOutputStreamTest
{
	@TempDir
	File dir;

	private final Map<Integer, byte[]> completed = new LinkedHashMap<>();

	private SegmentedOutputStream open(File target, long total, int parts, Integer... segments)
	{
		TransferConfig config = new TransferConfig();
		config.segments = new ArrayList<>(List.of(segments));
		SegmentStore store = new SegmentStore(target.getPath()) {
			@Override
			public void complete(int index, byte[] bytes) {
				// assertNull on put fails the test if the same segment completes twice.
				assertNull(completed.put(index, bytes));
				super.complete(index, bytes);
			}
		};
		return new SegmentedOutputStream(config, new SegmentPlanner(total, parts), store);
	}

	@Test
	void writesEverySegmentInChunksOrBytes() throws Exception
	{
		byte[] input = new byte[10000];
		new Random(1).nextBytes(input);
		// Chunks of 333 cross segment borders in the middle of a write, and a chunk of 1 uses the
		// single-byte write.
		for(int chunk : new int[]{333, 1})
		{
			completed.clear();
			File target = new File(dir, "t" + chunk);
			SegmentedOutputStream out = open(target, input.length, 4, 0, 1, 2, 3);
			for(int i=0; i<input.length; i+=chunk)
			{
				if(chunk == 1)
					out.write(input[i]);
				else
					out.write(input, i, Math.min(chunk, input.length - i));
			}
			assertArrayEquals(input, Files.readAllBytes(target.toPath()));
			assertEquals(List.of(0, 1, 2, 3), new ArrayList<>(completed.keySet()));
			// 10000 bytes in 4 parts gives 2500 bytes each, so segment 3 covers bytes 7500 to
			// 9999.
			assertArrayEquals(java.util.Arrays.copyOfRange(input, 7500, 10000), completed.get(3));
			assertEquals(input.length, out.getTotalBytes());
		}
	}

	@Test
	void emptyRangesAndSkippedSegments() throws Exception
	{
		File target = new File(dir, "t");
		// 2 bytes in 3 parts leaves the first two ranges empty; they still complete, as empty
		// arrays, and the third receives both bytes.
		SegmentedOutputStream out = open(target, 2, 3, 0, 1, 2);
		out.write(new byte[]{1, 2}, 0, 2);
		assertEquals(0, completed.get(0).length);
		assertEquals(0, completed.get(1).length);
		assertArrayEquals(new byte[]{1, 2}, completed.get(2));

		completed.clear();
		File second = new File(dir, "s");
		// Only segment 2 is requested: 12 bytes in 3 parts makes it bytes 8 to 11, giving the
		// 4-byte result. The two bytes written past the planned total leave the file at 12 bytes.
		out = open(second, 12, 3, 2);
		out.write(new byte[12], 0, 12);
		out.write(new byte[]{9, 9}, 0, 2);
		assertEquals(List.of(2), new ArrayList<>(completed.keySet()));
		assertEquals(12, second.length());
		assertEquals(4, completed.get(2).length);
		out.close();
		out.write(new byte[]{5}, 0, 1);
		assertEquals(5, out.getTotalBytes());
	}
}
