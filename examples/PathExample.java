import GarnoMex.PathBuilder;

/**
 * Builds a path with PathBuilder, then removes its last part again.
 */
public class PathExample
{
	public static void main(String[] args)
	{
		PathBuilder path = new PathBuilder(buffer -> buffer.toString());
		path.appendSegment("a");
		path.appendSegment("b");
		path.appendIndex(2);
		path.appendAttribute("id");
		System.out.println("built:    " + path);

		path.reset();
		System.out.println("reset():  " + path);
	}
}
