package GarnoMex;

/**
 * An action of an ALTER statement.
 */
public abstract class AlterAction {
}
