/*
 * Shows the splash layout full screen. After 5 seconds it shows an interstitial ad through
 * BassMyConstant, opens BassMainActivity and finishes itself. The delay is a Runnable on
 * basshandler, cleared in onStop and posted again in onRestart.
 */
package obvevex.musiceqvilizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class BassSplashScreen extends Activity {

	String TAG = "SplashActivity ::";

	protected void BassHomeScreen() {
		Intent intent = new Intent(this, BassMainActivity.class);
		startActivity(intent);
		// Finishing keeps the splash off the back stack.
		finish();
	}

	private Handler basshandler = new Handler();

	protected void bassNextPage() {
		basshandler.postDelayed(new HandlerData(), 5000);
	}

	// Leaving the splash within the 5 s cancels the wait; coming back starts it again.
	@Override
	protected void onStop() {
		// null removes every pending callback and message on this handler.
		basshandler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		bassNextPage();
	}

	class HandlerData implements Runnable {

		@Override
		public void run() {

			BassMyConstant.showIntertitialAds(getApplicationContext());
			BassHomeScreen();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which setview calls next.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setview();

	}

	private void setview() {
		setContentView(R.layout.bass_activity_splash);
		bassNextPage();

	}
}
