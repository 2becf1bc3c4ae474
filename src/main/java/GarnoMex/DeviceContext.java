package GarnoMex;

/**
 * The device context that a list reads its rows through.
 */
public class DeviceContext
{
}
