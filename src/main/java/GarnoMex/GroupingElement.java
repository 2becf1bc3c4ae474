package GarnoMex;

/**
 * A parenthesized grouping of elements, e.g. (a, b).
 */
public class GroupingElement extends QueryElement {
}
