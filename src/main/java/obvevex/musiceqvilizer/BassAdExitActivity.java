package obvevex.musiceqvilizer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to leave: leaving finishes the app's activities, cancelling returns to the
 * equalizer.
 */
public class BassAdExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bass_activity_exit);
	}

	public void onExitClick(View v) {
		if (v.getId() == R.id.exitYes) {
			finishAffinity();
		} else {
			finish();
		}
	}
}
