package GarnoMex;

/**
 * Configuration handed to a component when it is created.
 */
public class ComponentConfig {
}
