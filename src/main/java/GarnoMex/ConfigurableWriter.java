package GarnoMex;

/**
 * A writer that is configured from its context before it writes.
 */
public interface ConfigurableWriter {
    void configure(DriverContext dsc) throws DriverException;
}
