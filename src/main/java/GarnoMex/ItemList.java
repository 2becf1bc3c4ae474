package GarnoMex;

import java.util.ArrayList;

/**
 * A typed list of items.
 */
public class ItemList<T> extends ArrayList<T> {
}
