/*
 * Holds a preference name and five static tables of signed level values, one for each named
 * frequency band. Each table has nine entries, so one shared index reaches a value in all five
 * tables.
 */
package obvevex.musiceqvilizer.beans;

public class BassEQValues {

	public static final String PREFERENCENAME = "settings";

	public static String[] soundEffect;
	public static final int[] se60Hz = new int[] { 6, 10, 10, 12, -2, 12,
			8, 10, 0 };
	public static final int[] se230Hz = { 2, 6, 6, 0, 4, 4, 2, 6, 0 };
	public static final int[] se910Hz = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final int[] se3600Hz = new int[] { 2, 6, 6,
			8, 2, 2, 6, 8, 0 };
	public static final int[] se14000Hz = new int[] { 6, 10,
			10, 2, -4, 14, 0, 8, 0 };

}
