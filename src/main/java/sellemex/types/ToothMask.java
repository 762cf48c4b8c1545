package sellemex.types;

/**
 * Tooth masks hold one bit a tooth. Bit n stands for tooth n+1 of the 1-based numbering:
 * 1..16 the upper jaw from 18 to 28, 17..32 the lower jaw from 38 to 48.
 * The low two bytes are thus the upper jaw and the high two the lower jaw.
 */
public class ToothMask {
	public static final int NUM_TEETH = 32;

	private ToothMask() {
	}

	/** @return true if the 1-based tooth is set in the mask */
	public static boolean isBitSet(int toothMask, int nTooth) {
		// Rejected before shifting because Java masks the shift count to 5 bits; tooth 33 would
		// otherwise test bit 0.
		if (nTooth < 1 || nTooth > NUM_TEETH)
			return false;
		// Example: tooth 17 tests bit 16, that is 0x10000.
		return (toothMask & (1 << (nTooth - 1))) != 0;
	}

	/** @return the selection of the 32 teeth, index n for bit n */
	public static boolean[] selectionFromToothMask(int toothMask) {
		boolean[] selection = new boolean[NUM_TEETH];
		for (int n = 0; n < NUM_TEETH; n++)
			selection[n] = (toothMask & (1 << n)) != 0;
		return selection;
	}

	/** @return the mask of a selection, bit n for index n */
	public static int makeToothMask(boolean[] selection) {
		int toothMask = 0;
		// A shorter selection leaves the higher bits clear, and entries past 32 are ignored. A
		// null selection throws.
		for (int n = 0; n < NUM_TEETH && n < selection.length; n++) {
			if (selection[n])
				toothMask |= 1 << n;
		}
		return toothMask;
	}
}
