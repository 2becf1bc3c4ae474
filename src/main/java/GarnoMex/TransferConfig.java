package GarnoMex;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a transfer.
 */
class TransferConfig {
	/**
	 * The indices of the segments to write, in order.
	 */
	public List<Integer> segments = new ArrayList<>();
}
