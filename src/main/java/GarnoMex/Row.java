package GarnoMex;

import java.util.LinkedHashMap;

/**
 * A row of named values, in the order they were put.
 */
public class Row extends LinkedHashMap<String, String> 
{
}
