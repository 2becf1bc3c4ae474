package GarnoMex;

/**
 * A name and its value.
 */
public class NameValuePair {
	public final String name;
	public final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
