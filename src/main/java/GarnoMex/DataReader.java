package GarnoMex;

/**
 * Reads tag-length-value data from bytes: one tag byte, then a definite length in
 * the BER style (one byte below 128, else 0x81 or 0x82 and one or two length bytes).
 */
class DataReader
{
	private final byte[] data;
	private int position;

	public DataReader(byte[] data)
	{
		this.data = data;
	}

	/**
	 * The next tag, unsigned (0 to 255).
	 */
	public int readTag()
	{
		return next();
	}

	/**
	 * Reads a length and returns that many bytes.
	 */
	public byte[] readBytes()
	{
		int length = readLength();
		if(length > data.length - position)
			throw new IllegalStateException("Length " + length + " runs past the end of the data.");

		byte[] result = new byte[length];
		System.arraycopy(data, position, result, 0, length);
		position += length;
		return result;
	}

	public int readLength()
	{
		int first = next();
		if(first < 0x80)
			return first;
		if(first == 0x81)
			return next();
		if(first == 0x82)
			return (next() << 8) | next();

		throw new IllegalStateException("Unsupported length byte " + first + ".");
	}

	public int getPosition()
	{
		return position;
	}

	private int next()
	{
		if(position >= data.length)
			throw new IllegalStateException("Read past the end of the data.");

		return data[position++] & 0xFF;
	}
}
