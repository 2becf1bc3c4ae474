/*
 * Holds a stored procedure's name, fixed at construction, read by getName.
 */
package GarnoMex;

/**
 * A stored procedure.
 */
public class ProcedureInfo 
{
	private final String name;

	public ProcedureInfo(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
