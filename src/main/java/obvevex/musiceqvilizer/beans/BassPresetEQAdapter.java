package obvevex.musiceqvilizer.beans;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Lists the preset names of BassEQValues.soundEffect, in their index order.
 */
public class BassPresetEQAdapter extends ArrayAdapter<String> {

	public BassPresetEQAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1, BassEQValues.soundEffect);
	}
}
