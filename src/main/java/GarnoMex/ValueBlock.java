package GarnoMex;

/**
 * Holds either a structured value or raw binary data read from a reader.
 */
class ValueBlock
{
	public StructuredValue structured = null;
	public byte[] binary = null;
	
	public void read(DataReader in)
	{
		// A tag of 128 marks raw binary data
		if(in.readTag() == '\200')
		{
			binary = in.readBytes();
		}
		else
		{
			structured = new StructuredValue();
			structured.read(in);
		}
	}	
}
