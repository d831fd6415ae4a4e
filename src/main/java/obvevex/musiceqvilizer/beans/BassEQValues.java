package obvevex.musiceqvilizer.beans;

public class BassEQValues {

	public static final String PREFERENCENAME = "settings";

	public static String[] soundEffect;
	/**
	 * All five arrays hold nine entries; keep their lengths equal when adding or removing an
	 * entry.
	 */
	public static final int[] se60Hz = new int[] { 6, 10, 10, 12, (int) -2, 12,
			8, 10, 0 };
	public static final int[] se230Hz = { 2, 6, 6, 0, 4, 4, 2, 6, 0 };
	public static final int[] se910Hz = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final int[] se3600Hz = new int[] { (int) 2, (int) 6, (int) 6,
			(int) 8, (int) 2, (int) 2, (int) 6, (int) 8, 0 };
	public static final int[] se14000Hz = new int[] { (int) 6, (int) 10,
			(int) 10, (int) 2, (int) -4, (int) 14, 0, (int) 8, 0 };

}
