package GarnoMex;

import java.io.OutputStream;

/**
 * A sink of bytes that counts what it takes.
 */
interface CountingSink {
	long getBytesWritten();

	void setBytesWritten(long count);

	OutputStream asOutputStream();

	long getTotalBytes();
}
