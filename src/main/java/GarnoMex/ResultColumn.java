package GarnoMex;

/**
 * A column of a metadata result.
 */
public class ResultColumn 
{
	public final String name;

	public ResultColumn(String name)
	{
		this.name = name;
	}
}
