package GarnoMex;

/**
 * An item handed to an ItemProcessor.
 */
public class Item
{
}
