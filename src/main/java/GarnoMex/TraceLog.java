package GarnoMex;

/**
 * The caller's log: each line goes where the caller says.
 */
public interface TraceLog {
	void log(String line);
}
