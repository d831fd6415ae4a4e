package obvevex.musiceqvilizer;

public class BassConst {

	/**
	 * While set, the banners and interstitials are requested.
	 */
	public static boolean isShow = true;
}
