/*
 * Shows the start screen and opens BassMainActivity when the start image is tapped, closing itself
 * with no transition animation; the back key also finishes it.
 */
package obvevex.musiceqvilizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

public class BassStartActivity extends Activity {
	
	private ImageView start;
	private static Context bassContext;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		super.onKeyDown(keyCode, event);
		// Returns true for every key, after the base class has handled it too.
		return true;

	}
	
	protected void MainScreen() {

		Intent intent = new Intent(getApplicationContext(), BassMainActivity.class);

		startActivity(intent);
		finish();
		// Zero resources turn off the enter and exit animations for this switch.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bass_activity_start);
		bassContext=this;
		start = (ImageView) findViewById(R.id.start);
	
		start.setOnClickListener(new SetOnClickListStart());
		
	}

	class SetOnClickListStart implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			MainScreen();
			
		}

		
	}
}
