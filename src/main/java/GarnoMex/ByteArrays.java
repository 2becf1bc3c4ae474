/*
 * Copies length bytes from offset into a new array, zero-padded where they run past the end.
 */
package GarnoMex;

import java.util.Arrays;

/**
 * Helpers for byte arrays.
 */
final class ByteArrays {
	private ByteArrays() {
	}

	public static byte[] slice(byte[] data, int offset, int length) {
		return Arrays.copyOfRange(data, offset, offset + length);
	}
}
