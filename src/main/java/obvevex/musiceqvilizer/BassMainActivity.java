/*
 * Drives device-wide audio effects (an Equalizer, a BassBoost and a Virtualizer on output session
 * 0) and a waveform Visualizer from one screen, with a front panel of rotary knobs for music
 * volume, bass and stereo and a back panel of five equalizer sliders plus a preset list. onCreate
 * requests permissions, fills the preset names and calls bassinitViews, which creates the effects
 * and reads their level range before building the controls. The listener classes turn knob and
 * slider progress into stream volume, effect strength or band levels. setPreset writes sliders,
 * labels and bands together and saves the choice, which the first window focus reloads. Any code
 * that needs the band range, the effects or the settings field must run after the step that sets
 * it.
 */
package obvevex.musiceqvilizer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import obvevex.musiceqvilizer.beans.BassEQValues;
import obvevex.musiceqvilizer.beans.BassPresetEQAdapter;
import obvevex.musiceqvilizer.widget.BassVerticalSeekBar;
import obvevex.musiceqvilizer.widget.BassVisualizerView;
import obvevex.musiceqvilizer.widget.BassVolumnBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only one instance is kept live: each new onCreate finishes the one held in mainActivity. The
 * audio effects and the visualizer are held in fields and recreated by the init methods below.
 */
@SuppressLint("NewApi")
public class BassMainActivity extends Activity
{

	/**
	 * Last created instance; a new onCreate finishes this one before taking its place.
	 */
	private static BassMainActivity mainActivity = null;
	private AudioManager bassaudioMananger = null;
	private BassBoost bassBoost = null;
	/**
	 * Band level bounds from Equalizer.getBandLevelRange, in millibels; every slider, preset and
	 * band conversion below scales through them, so they must be read before any band is set.
	 */
	private short bassmaxEQLevel;
	private short bassminEQLevel;
	/**
	 * Volume bounds of STREAM_MUSIC, read once in bassinitViews; the volume knob's progress is the
	 * current value divided by the maximum.
	 */
	private int bassmaxVolumn;
	private int basscurVolumn;
	private BassVerticalSeekBar basseq14000Hz = null;
	private TextView basspresetSoundEffectName = null;
	private BassRotate3DView bassrotate3dView = null;
	private TextView basseq60HzText = null;
	private BassVerticalSeekBar basseq910Hz = null;
	private TextView basseq910HzText = null;
	private Equalizer bassequalizer = null;
	View bassequalizerContainer = null;
	private ImageView bassshadow = null;
	private BassVerticalSeekBar basseq60Hz;
	private BassVerticalSeekBar basseq230Hz;
	private BassVerticalSeekBar basseq3600Hz;
	private Virtualizer bassstereo = null;
	private BassVolumnBar bassvbBass = null;
	private BassVolumnBar bassvbStereo = null;
	View virtualizerContainer = null;
	private TextView basseq230HzText;
	private TextView basseq3600HzText;
	private Visualizer bassvisualizer = null;
	private BassVisualizerView bassvisualizerView = null;
	private TextView basseq14000HzText = null;
	private ImageView bassplayBtn = null;
	private ListView basspresetEQList = null;
	private ImageView bassivToggle = null;
	private ImageView bassmask = null;
	/**
	 * Loaded from the "flipAnimation" setting in onResume; when true the panels swap by
	 * visibility, otherwise the 3D view rotates between them.
	 */
	private boolean bassflipAnimationEnable  = true;
	private FrameLayout bassgiftLayout = null;
	private TextView bassgiftNum = null;
	/**
	 * Mirrors the on/off toggle; while false the preset list will not open or close and the
	 * sliders and knobs are disabled.
	 */
	private boolean bassisEqualizerEnable = true;
	/**
	 * Makes the saved preset load only on the first window focus, not on every later focus change.
	 */
	private boolean bassisFirstStart = true;
	private boolean isPresetListShow = false;
	private ImageView bassivQuit = null;
	private BassVolumnBar bassvolumnBar = null;
	/**
	 * Assigned in onResume and onWindowFocusChanged, never in onCreate; setPreset calls
	 * settings.edit(), so it must not run before one of those has set this.
	 */
	private SharedPreferences settings;

	/**
	 * Cancels every notification this app has posted, including the one from showNotification.
	 */
	@SuppressLint("WrongConstant")
	private void basshideNotification()
	{
		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.cancelAll();
	}

	/**
	 * Builds the list of the three permissions not yet granted and requests them with code 124,
	 * which onRequestPermissionsResult matches. A label is added only when addPermission returns
	 * false, that is when the permission is missing and no rationale should be shown. If labels
	 * exist, the request waits for the OK button of a dialog; otherwise it is sent at once. With
	 * nothing missing the method does nothing.
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	private void READ_EXTERNAL_STORAGE_REQUEST_PERMISSION() {
		List<String> permissionsNeeded = new ArrayList<String>();
		final List<String> permissionsList = new ArrayList<String>();
		if(!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
			permissionsNeeded.add("Storage");
		if(!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO))
			permissionsNeeded.add("Microphone");
		if(!addPermission(permissionsList, Manifest.permission.MODIFY_AUDIO_SETTINGS))
			permissionsNeeded.add("audio_setting");
		// Example: if only RECORD_AUDIO is missing and no rationale applies, the list holds one
		// permission and the labels hold "Microphone", so the dialog reads "You need to grant
		// access to Microphone".
		if (permissionsList.size() > 0) {
			if (permissionsNeeded.size() > 0) {
				// Need Rationale
				String message = "You need to grant access to " + permissionsNeeded.get(0);
				// Joins the remaining labels with ", " after the first one.
				for (int i = 1; i < permissionsNeeded.size(); i++)
					message = message + ", " + permissionsNeeded.get(i);
				showMessageOKCancel(message,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
										124 );
							}
						});
				return;
			}
			// Reached when permissions are missing but every one of them should show a rationale,
			// so no label was collected and no dialog is shown.
			requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
					124  );
			return;
		}
	}

	/**
	 * Adds the permission to the list whenever it is not granted. Returns false only when it is
	 * missing and the system says no rationale should be shown; returns true when it is granted or
	 * when a rationale applies.
	 */
	@SuppressLint("WrongConstant")
	@RequiresApi(api = Build.VERSION_CODES.M)
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!shouldShowRequestPermissionRationale(permission))
				return false;
		}
		return true;
	}

	/**
	 * Cancel has no listener, so dismissing the dialog sends no permission request.
	 */
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(BassMainActivity.this)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null)
				.create()
				.show();
	}

	/**
	 * Handles the answer to request code 124 only; other codes go to the superclass.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 124: {

				// All three are seeded as granted so that permissions left out of the request,
				// because they were already held, do not count as denied; the request results then
				// overwrite their own entries.
				Map<String, Integer> perms = new HashMap<String, Integer>();
				// Initial
				perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.MODIFY_AUDIO_SETTINGS, PackageManager.PERMISSION_GRANTED);

				// Fill with results
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// A single denial among the three shows the toast; no retry is made here.
				if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
					// All Permissions Granted
				} else {
					// Permission Denied
					Toast.makeText(BassMainActivity.this, "Some Permission is Denied", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
	/**
	 * Sets up the three rotary knobs and their listeners. It reads bassmaxVolumn, basscurVolumn,
	 * bassBoost and bassstereo, so bassinitViews calls it only after creating the effects and
	 * reading the stream volume.
	 */
	private void bassinitSoundEffectViews(Context ctx)
	{


		bassvolumnBar = (BassVolumnBar) findViewById(R.id.volumnBarNew);
		bassvbBass = (BassVolumnBar) findViewById(R.id.vbBassNew);
		bassvbStereo = (BassVolumnBar) findViewById(R.id.vbStereoNew);


		bassvolumnBar.setInvalidateProgressRes(R.drawable.eq_vl_seekbar_volume_bg);
		bassvolumnBar.setValidateProgressRes(R.drawable.eq_vl_seekbar_volume_progress);
		bassvolumnBar.setNormalButtonRes(R.drawable.eq_vl_seekbar_volume);
		bassvolumnBar.setPressedButtonRes(R.drawable.eq_vl_seekbar_volume_pressed);
		bassvolumnBar.setIndicatorRes(R.drawable.eq_vl_seekbar_volume_indicator);
		bassvolumnBar.setMaxSweepAngle(280);
		// Example: a current volume of 6 with a maximum of 15 starts the knob at 0.4.
		bassvolumnBar.setProgress((float) basscurVolumn / bassmaxVolumn);
		bassvolumnBar.setEnable(true);
		//volumn
		bassvolumnBar.setOnVolumnBarRotatedListener(new OnVolumnChangeListener());


		//bassboost
		bassvbBass.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
		bassvbBass.setValidateProgressRes(R.drawable.vbequalizer_progress);
		bassvbBass.setNormalButtonRes(R.drawable.vbequalizer_button);
		bassvbBass.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
		bassvbBass.setIndicatorRes(R.drawable.vbequalizer_indicator);
		bassvbBass.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		bassvbBass.setBassstartAngle(140);
		bassvbBass.setMaxSweepAngle(260);

		// Effect strength runs 0 to 1000, so dividing by 1000 gives knob progress; if strength is
		// not supported the knob starts at 0. Example: a rounded strength of 500 gives 0.5.
		float progress = 0.0f;
		if (bassBoost.getStrengthSupported())
		{
			progress = bassBoost.getRoundedStrength() / 1000.0f;
		}
		bassvbBass.setProgress(progress);
		bassvbBass.setEnable(true);
		bassvbBass.setOnVolumnBarRotatedListener(new OnBassBoostChangeListener());

		//virtualizer
		bassvbStereo.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
		bassvbStereo.setValidateProgressRes(R.drawable.vbequalizer_progress);
		bassvbStereo.setNormalButtonRes(R.drawable.vbequalizer_button);
		bassvbStereo.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
		bassvbStereo.setIndicatorRes(R.drawable.vbequalizer_indicator);
		bassvbStereo.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		bassvbStereo.setBassstartAngle(140);
		bassvbStereo.setMaxSweepAngle(260);

		progress = 0.0f;
		if (bassstereo.getStrengthSupported())
		{
			progress = bassstereo.getRoundedStrength() / 1000.0f;
		}

		bassvbStereo.setProgress(progress);
		bassvbStereo.setEnable(true);
		bassvbStereo.setOnVolumnBarRotatedListener(new OnStereoChangeListener());
	}

	/**
	 * Finds the play button and the visualizer view, then builds a new Visualizer on the global
	 * mix. It is called from bassinitViews, onPause, onResume, onWindowFocusChanged and the quit
	 * click, so the visualizer is rebuilt at each of those points.
	 */
	private void bassinitVirtualizerView(Context ctx)
	{
		bassplayBtn = (ImageView) findViewById(R.id.playNew);
		bassvisualizerView = (BassVisualizerView) findViewById(R.id.visualizerView);
		// Each call replaces the visualizer, so the one before is released.
		if (bassvisualizer != null)
		{
			bassvisualizer.release();
		}
		// Session 0 attaches the visualizer to the global output mix rather than to one player.
		// Without the microphone permission it cannot be made; the next call tries again.
		try
		{
			bassvisualizer = new Visualizer(0);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			return;
		}
		// The capture size and listener are set while the visualizer is disabled, then it is
		// enabled again.
		bassvisualizer.setEnabled(false);
		// Index 1 of getCaptureSizeRange is the largest supported capture size.
		bassvisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		// Captures at half the maximum rate, with waveform data on and FFT data off, so only
		// onWaveFormDataCapture receives data.
		bassvisualizer.setDataCaptureListener(new SetDataCaptureList(),
				Visualizer.getMaxCaptureRate() / 2, true, false);
		bassvisualizer.setEnabled(true);
	}

	/**
	 * Receives visualizer captures; only waveform bytes are used, and they go straight to the
	 * visualizer view.
	 */
	class SetDataCaptureList implements Visualizer.OnDataCaptureListener
	{
		@Override
		public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
										  int samplingRate)
		{
			bassvisualizerView.updateVisualizer(bytes);
		}

		@Override
		public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
									 int samplingRate)
		{

		}

	}


	/**
	 * Wires the preset list, the mask, the shadow, the toggle and the five band sliders. Each
	 * slider listener gets a band index from 0 to 4 that is passed unchanged to setBandLevel. Any
	 * exception here is printed and swallowed, which leaves later fields null.
	 */
	private void bassinitEqualizerViews(Context ctx)
	{
		try
		{
			//preset list

			basspresetEQList = (ListView) findViewById(R.id.prsetEQListNew);
			basspresetEQList.setAdapter(new BassPresetEQAdapter(ctx));
			basspresetEQList.setOnItemClickListener(new OnPresetListItemClickListener());
			bassmask = (ImageView) findViewById(R.id.maskNew);
			bassshadow = (ImageView) findViewById(R.id.shadowNew);
			bassivToggle = (ImageView) findViewById(R.id.ivToggleNew);
			basspresetSoundEffectName = (TextView) findViewById(R.id.presetSoundEffectNameNew);
			// The list starts hidden; showPresetList sets isPresetListShow as well.
			showPresetList(false);
			isPresetListShow = false;

			//custom value sliders
			basseq60Hz = (BassVerticalSeekBar) findViewById(R.id.eqSeekbar60New);
			basseq60Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
			basseq60Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
			basseq60Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
			basseq60Hz.setThumbRes(R.drawable.ic_seekbar);
			basseq60Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(0));

			basseq230Hz = (BassVerticalSeekBar) findViewById(R.id.eqSeekbar230New);
			basseq230Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
			basseq230Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
			basseq230Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
			basseq230Hz.setThumbRes(R.drawable.ic_seekbar);
			basseq230Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(1));

			basseq910Hz = (BassVerticalSeekBar) findViewById(R.id.eqSeekbar910New);
			basseq910Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
			basseq910Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
			basseq910Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
			basseq910Hz.setThumbRes(R.drawable.ic_seekbar);
			basseq910Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(2));

			basseq3600Hz = (BassVerticalSeekBar) findViewById(R.id.eqSeekbar36kNew);
			basseq3600Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
			basseq3600Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
			basseq3600Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
			basseq3600Hz.setThumbRes(R.drawable.ic_seekbar);
			basseq3600Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(3));

			basseq14000Hz = (BassVerticalSeekBar) findViewById(R.id.eqSeekbar14kNew);
			basseq14000Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
			basseq14000Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
			basseq14000Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
			basseq14000Hz.setThumbRes(R.drawable.ic_seekbar);
			basseq14000Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(4));

			basseq60HzText = (TextView) findViewById(R.id.eq60TextNew);
			basseq230HzText = (TextView) findViewById(R.id.eq230TextNew);
			basseq910HzText = (TextView) findViewById(R.id.eq910TextNew);
			basseq3600HzText = (TextView) findViewById(R.id.eq36kTextNew);
			basseq14000HzText = (TextView) findViewById(R.id.eq14kTextNew);
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	// slider progress runs top to bottom, so the band level is mirrored
	private void restorePreset()
	{
		// Example with a range of -1500 to 1500: progress 0 gives -(-1500) = 1500, progress 1
		// gives -1500 and progress 0.5 gives 0. This matches caculateEQLevel only when the minimum
		// equals minus the maximum.
		bassequalizer.setBandLevel((short) 0, (short) (-(basseq60Hz.getProgress() * (bassmaxEQLevel - bassminEQLevel) + bassminEQLevel)));
		bassequalizer.setBandLevel((short) 1, (short) (-(basseq230Hz.getProgress() * (bassmaxEQLevel - bassminEQLevel) + bassminEQLevel)));
		bassequalizer.setBandLevel((short) 2, (short) (-(basseq910Hz.getProgress() * (bassmaxEQLevel - bassminEQLevel) + bassminEQLevel)));
		bassequalizer.setBandLevel((short) 3, (short) (-(basseq3600Hz.getProgress() * (bassmaxEQLevel - bassminEQLevel) + bassminEQLevel)));
		bassequalizer.setBandLevel((short) 4, (short) (-(basseq14000Hz.getProgress() * (bassmaxEQLevel - bassminEQLevel) + bassminEQLevel)));
	}

	/**
	 * Posts a notification under id 0 that reopens this activity when tapped; autoCancel removes
	 * it after the tap.
	 */
	@SuppressLint("WrongConstant")
	public void showNotification()
	{
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.icon128).setContentTitle("Bass Equalizer Running...!").setContentText("Tap To Open Bass Equalizer").setAutoCancel(true);
		Intent notificationIntent = new Intent(this, BassMainActivity.class);
		// A new instance started from the notification finishes the older one in onCreate, through
		// mainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(contentIntent);
		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again under id 0 replaces the earlier notification, so repeated onResume calls
		// show only one.
		mNotifyMgr.notify(0, mBuilder.build());
	}

	/**
	 * Inflates the virtualizer and equalizer panels as the front and back of the 3D view, loads
	 * banner ads when BassConst.isShow is set, creates the three effects on session 0 and then
	 * calls the three init methods. The effects are created first because the slider and knob
	 * setup reads their ranges and strengths.
	 */
	@SuppressLint("WrongConstant")
	private void bassinitViews(Context ctx)
	{
		bassrotate3dView = (BassRotate3DView) findViewById(R.id.rotate3dView);
		virtualizerContainer = ( (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE) ).inflate(R.layout.bass_layout_virtualizer, null);
		bassequalizerContainer = getLayoutInflater().inflate(R.layout.bass_layout_equalizer, null);

		if(BassConst.isShow){
			admobads = (AdView) virtualizerContainer.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			admobads.loadAd(adRequest);

			admobads1 = (AdView) bassequalizerContainer.findViewById(R.id.adView);
			adRequest = new AdRequest.Builder()
					.build();
			admobads1.loadAd(adRequest);}

		bassgiftLayout = (FrameLayout) virtualizerContainer.findViewById(R.id.gift_areaNew);
		bassgiftNum = (TextView) virtualizerContainer.findViewById(R.id.gift_countNew);

		// The rotate view shows one panel at a time; onVirtualizerClick and onEqualizerClick move
		// between them.
		bassrotate3dView.setFrontView(virtualizerContainer);
		bassrotate3dView.setBackView(bassequalizerContainer);
		bassrotate3dView.setRotatePivot(BassRotate3DView.RotatePivot.yPivot);
		bassrotate3dView.setDepthZ(500);
		bassrotate3dView.setAnimationDuration(300);

		bassaudioMananger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Priority 0 on session 0 attaches the equalizer to the global output mix, so it shapes
		// all playback and not only one player.
		bassequalizer = new Equalizer(0, 0);
		bassequalizer.setEnabled(true);
		// Both bounds must be known before the init calls below, since every band conversion uses
		// them.
		bassminEQLevel = bassequalizer.getBandLevelRange()[0];
		bassmaxEQLevel = bassequalizer.getBandLevelRange()[1];
		bassmaxVolumn = bassaudioMananger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		basscurVolumn = bassaudioMananger.getStreamVolume(AudioManager.STREAM_MUSIC);
		bassBoost = new BassBoost(0, 0);
		if (bassBoost.getStrengthSupported())
		{
			// Sets the strength to its current rounded value, which applies it to the effect
			// without changing it.
			bassBoost.setStrength(bassBoost.getRoundedStrength());

		}

		bassstereo = new Virtualizer(0, 0);
		if (bassstereo.getStrengthSupported())
		{
			bassstereo.setStrength(bassstereo.getRoundedStrength());
		}

		// Equalizer views, then the knobs, then the visualizer; the knobs need the effects created
		// above.
		bassinitEqualizerViews(ctx);
		bassinitSoundEffectViews(ctx);
		bassinitVirtualizerView(ctx);
		bassivQuit = (ImageView) findViewById(R.id.ivQuitNew);
		bassivQuit.setOnLongClickListener(new OnQuitLongClickListener());
	}
	/**
	 * Long-pressing quit resets the equalizer to preset 0 and saves it, cancels the app's
	 * notifications and ends the process at once.
	 */
	private class OnQuitLongClickListener implements View.OnLongClickListener
	{
		@Override
		public boolean onLongClick(View v)
		{
			setPreset(0);
			basshideNotification();
			// System.exit stops the process without the usual activity lifecycle, so the return
			// below is only reached if exit does not happen.
			System.exit(0);
			return true;
		}

	}


	@Override
	protected void onPause()
	{
		// Rebuilds the visualizer before the activity pauses.
		bassinitVirtualizerView(this);
		super.onPause();
	}

	public void showScore() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * The first time the window gains focus, the saved "preset" index (default 0) is read and
	 * applied through setPreset. The settings field is assigned just before, as setPreset needs
	 * it.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		bassinitVirtualizerView(this);
		if (hasFocus && bassisFirstStart)
		{

			settings = getSharedPreferences(BassEQValues.PREFERENCENAME,
					Context.MODE_PRIVATE);

			// The stored index must be valid for every BassEQValues array.
			setPreset(settings.getInt("preset", 0));
			bassisFirstStart = false;
		}
	}

	/**
	 * Reloads the flip and notification settings each time the activity comes to the front, posts
	 * or cancels the notification to match, and shows the play button only when no music is
	 * playing. Any exception is printed and ignored.
	 */
	@SuppressLint("WrongConstant")
	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			bassinitVirtualizerView(this);
			settings = getSharedPreferences(BassEQValues.PREFERENCENAME,
					Context.MODE_PRIVATE);
			bassflipAnimationEnable = settings.getBoolean("flipAnimation", true);
			if (settings.getBoolean("showNotification", true))
			{
				showNotification();
			}
			else
			{
				basshideNotification();
			}

			// isMusicActive reports playback from any app, so the button hides whenever something
			// is already playing.
			if (bassaudioMananger.isMusicActive())
			{
				bassplayBtn.setVisibility(View.GONE);
			}
			else
			{
				bassplayBtn.setVisibility(View.VISIBLE);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Click handler for the front panel. The equalizer button moves to the back panel, minimize
	 * sends the task to the background and leaves the effects running, quit resets to preset 0,
	 * and play shows a loaded interstitial or opens a music player.
	 */
	@SuppressLint("WrongConstant")
	public void onVirtualizerClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ivEqualizerNew:
				BassMyConstant.loadfacebookAd(getApplicationContext());
				if (bassflipAnimationEnable)
				{
					virtualizerContainer.setVisibility(View.INVISIBLE);
					bassequalizerContainer.setVisibility(View.VISIBLE);
				}

				else
				{
					bassrotate3dView.bassrotateFrontViewToBackView();
				}
				break;
			case R.id.ivMinNew:
				// The activity is kept, so the effects stay attached to the mix.
				moveTaskToBack(true);
				break;
			case R.id.ivQuitNew:
				bassinitVirtualizerView(this);
				setPreset(0);
				basshideNotification();
				showScore();
				break;
			case R.id.playNew:

				// When the ad is shown, the music player is opened from the ad's onAdClosed in
				// onCreate instead of here.
				if(mInterstitialAd.isLoaded()){
					mInterstitialAd.show();
				}else{

					// The MUSIC_PLAYER action is tried first; if no activity resolves it, the MAIN
					// action with the APP_MUSIC category is used.
					Intent intent = new Intent( "android.intent.action.MAIN");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction( "android.intent.action.MUSIC_PLAYER" );
					PackageManager packageManager = getPackageManager();
					List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
					boolean isIntentSafe = activities.size() > 0;

					if ( isIntentSafe ) {

						startActivity( intent );
					} else
					{
						intent.setAction("android.intent.action.MAIN");
						intent.addCategory("android.intent.category.APP_MUSIC");
						startActivity(intent);

					}

				}


				break;

			default:
				break;
		}
	}

	/**
	 * Click handler for the back panel: back returns to the front panel, the name opens the preset
	 * list, the mask closes it and the toggle flips every effect on or off.
	 */
	@SuppressLint("WrongConstant")
	public void onEqualizerClick(View v)
	{
		switch (v.getId())
		{

			case R.id.ivBackNew:
				if (bassflipAnimationEnable)
				{
					virtualizerContainer.setVisibility(View.VISIBLE);
					bassequalizerContainer.setVisibility(View.INVISIBLE);
				}

				else
				{
					bassrotate3dView.bassrotateBackViewToFrontView();
				}
				break;
			case R.id.prestSoundEffectNew:
				// The list opens and closes only while the equalizer is enabled.
				if (bassisEqualizerEnable)
				{
					showPresetList(true);
				}
				break;
			case R.id.maskNew:
				if (bassisEqualizerEnable)
				{
					showPresetList(false);
				}

				break;
			case R.id.ivToggleNew:
				setBassisEqualizerEnable(!bassisEqualizerEnable);
				break;
			default:
				break;
		}

	}


	/**
	 * The mask and the list always change visibility together, and isPresetListShow records which
	 * state was set last.
	 */
	@SuppressLint("WrongConstant")
	private void showPresetList(boolean show)
	{
		if (show)
		{
			bassmask.setVisibility(View.VISIBLE);
			basspresetEQList.setVisibility(View.VISIBLE);
		}
		else
		{
			bassmask.setVisibility(View.GONE);
			basspresetEQList.setVisibility(View.GONE);
		}
		isPresetListShow = show;
	}

	/**
	 * Applies preset i to all five bands: each slider gets its progress, each label its level and
	 * each equalizer band its millibel value, and then the preset name is set. It then saves i
	 * under "preset" with a synchronous commit. Effect exceptions are printed and skip the rest,
	 * including the save. i must index every BassEQValues array, since an out-of-range index is
	 * not caught.
	 */
	private void setPreset(int i)
	{

		try
		{
			basseq60Hz.setProgress((caculateVSeekProgress(BassEQValues.se60Hz[i])));
			basseq60HzText.setText(BassEQValues.se60Hz[i] + "");
			bassequalizer.setBandLevel((short) 0, caculateEQLevel(BassEQValues.se60Hz[i]));
			basseq230Hz.setProgress(caculateVSeekProgress(BassEQValues.se230Hz[i]));
			basseq230HzText.setText(BassEQValues.se230Hz[i] + "");
			bassequalizer.setBandLevel((short) 1, caculateEQLevel(BassEQValues.se230Hz[i]));
			basseq910Hz.setProgress(caculateVSeekProgress(BassEQValues.se910Hz[i]));
			basseq910HzText.setText(BassEQValues.se910Hz[i] + "");
			bassequalizer.setBandLevel((short) 2, caculateEQLevel(BassEQValues.se910Hz[i]));
			basseq3600Hz.setProgress(caculateVSeekProgress(BassEQValues.se3600Hz[i]));
			basseq3600HzText.setText(BassEQValues.se3600Hz[i] + "");
			bassequalizer.setBandLevel((short) 3, caculateEQLevel(BassEQValues.se3600Hz[i]));
			basseq14000Hz.setProgress(caculateVSeekProgress(BassEQValues.se14000Hz[i]));
			basseq14000HzText.setText(BassEQValues.se14000Hz[i] + "");
			bassequalizer.setBandLevel((short) 4, caculateEQLevel(BassEQValues.se14000Hz[i]));
			basspresetSoundEffectName.setText(BassEQValues.soundEffect[i]);

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("preset", i);
			editor.commit();

		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();

		}
		catch (IllegalArgumentException e)
		{

			e.printStackTrace();
		}
		catch (UnsupportedOperationException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Maps a level from -15 to 15 onto slider progress with 0 at the top. Examples: 15 gives 0, 0
	 * gives 0.5 and -15 gives 1.
	 */
	private float caculateVSeekProgress(int level)
	{
		return ((float) (level - 15)) / (-30);
	}

	/**
	 * Inverse of caculateVSeekProgress, rounded to a whole level. Examples: 0 gives 15, 0.5 gives
	 * 0 and 0.2 gives round(-6) + 15 = 9.
	 */
	private int caculateLevelByProgress(float vp)
	{
		return Math.round(-30 * vp) + 15;
	}

	/**
	 * Scales a level from -15 to 15 linearly across the band range. Example with -1500 to 1500:
	 * level 6 gives 21 / 30 × 3000 - 1500 = 600, and level -15 gives -1500.
	 */
	private short caculateEQLevel(int level)
	{
		return (short) ((level + 15) / 30.0f * (bassmaxEQLevel - bassminEQLevel) + bassminEQLevel);
	}

	/**
	 * Enabling reapplies the current slider positions to the bands. Disabling writes preset 0 to
	 * the bands but leaves the sliders alone, so they still hold the user's values for the next
	 * enable. Both cases then enable or disable all sliders, both knobs and all three effects
	 * together.
	 */
	@SuppressLint("WrongConstant")
	private void setBassisEqualizerEnable(boolean bassisEqualizerEnable)
	{
		if (bassisEqualizerEnable)
		{
			bassshadow.setVisibility(View.GONE);
			bassivToggle.setImageResource(R.drawable.ic_toggle_on);
			restorePreset();
		}
		else
		{
			bassshadow.setVisibility(View.VISIBLE);
			bassivToggle.setImageResource(R.drawable.ic_toggle_off);
			restoreDefaultPrest();
		}

		basseq60Hz.setBassisEnable(bassisEqualizerEnable);
		basseq230Hz.setBassisEnable(bassisEqualizerEnable);
		basseq910Hz.setBassisEnable(bassisEqualizerEnable);
		basseq3600Hz.setBassisEnable(bassisEqualizerEnable);
		basseq14000Hz.setBassisEnable(bassisEqualizerEnable);
		bassvbBass.setEnable(bassisEqualizerEnable);
		bassvbStereo.setEnable(bassisEqualizerEnable);
		bassequalizer.setEnabled(bassisEqualizerEnable);
		bassBoost.setEnabled(bassisEqualizerEnable);
		bassstereo.setEnabled(bassisEqualizerEnable);
		this.bassisEqualizerEnable = bassisEqualizerEnable;
	}

	/**
	 * Writes the first preset's levels to the five bands without moving any slider or label.
	 */
	private void restoreDefaultPrest()
	{

		bassequalizer.setBandLevel((short) 0, caculateEQLevel(BassEQValues.se60Hz[0]));
		bassequalizer.setBandLevel((short) 1, caculateEQLevel(BassEQValues.se230Hz[0]));
		bassequalizer.setBandLevel((short) 2, caculateEQLevel(BassEQValues.se910Hz[0]));
		bassequalizer.setBandLevel((short) 3, caculateEQLevel(BassEQValues.se3600Hz[0]));
		bassequalizer.setBandLevel((short) 4, caculateEQLevel(BassEQValues.se14000Hz[0]));
	}

	/**
	 * Interstitial shown by the play button; when it closes, it opens the music player and loads
	 * the next ad.
	 */
	private InterstitialAd mInterstitialAd;

	/**
	 * Finishes any earlier instance, loads the interstitial when ads are on, asks for permissions
	 * on API 23 and above, fills the preset names and builds the views. The names are filled
	 * before bassinitViews so that setPreset and the list can index them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (BassMainActivity.mainActivity != null)
		{
			BassMainActivity.mainActivity.finish();
		}
		BassMainActivity.mainActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bass_activity_main);

		mInterstitialAd = new InterstitialAd(this);
		if(BassConst.isShow){
			mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				// After the ad closes, the same music player lookup as the play button runs, then
				// a new ad is requested so isLoaded can be true next time.
				@SuppressLint("WrongConstant")
				@Override
				public void onAdClosed() {

					Intent intent = new Intent( "android.intent.action.MAIN");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction( "android.intent.action.MUSIC_PLAYER" );
					PackageManager packageManager = getPackageManager();
					List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
					boolean isIntentSafe = activities.size() > 0;

					if ( isIntentSafe ) {

						startActivity( intent );
					} else
					{
						intent.setAction("android.intent.action.MAIN");
						intent.addCategory("android.intent.category.APP_MUSIC");
						startActivity(intent);
					}
					AdRequest adRequest = new AdRequest.Builder()
							.build();
					mInterstitialAd.loadAd(adRequest);
				}
			});

			AdRequest adRequest = new AdRequest.Builder()
					.build();
			mInterstitialAd.loadAd(adRequest);}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			READ_EXTERNAL_STORAGE_REQUEST_PERMISSION();
		}

		try
		{

			// The order of these names sets the preset indexes: position i in the list,
			// soundEffect[i] and the band arrays at i all refer to the same preset.
			BassEQValues.soundEffect = new String[] {
					getString(R.string.equalize_normal), getString(R.string.equalize_hiphop),
					getString(R.string.equalize_rock), getString(R.string.equalize_dance),
					getString(R.string.equalize_popular), getString(R.string.equalize_latin),
					getString(R.string.equalize_metal), getString(R.string.equalize_classical),
					getString(R.string.equalize_flat) };
			// Any failure while building views or effects is printed and swallowed, so the
			// activity stays open with some fields still null.
			bassinitViews(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		bassctx = this;

	}

	/**
	 * Banner ads in the front and back panels, loaded only when BassConst.isShow is set.
	 */
	private AdView admobads;

	private AdView admobads1;

	Context bassctx = null;

	/**
	 * Back opens the exit screen instead of finishing this activity, since the superclass method
	 * is never called.
	 */
	@Override
	public void onBackPressed() {
		Intent in = new Intent(BassMainActivity.this, BassAdExitActivity.class);
		startActivity(in);
	}

	/**
	 * Maps stereo knob progress from 0 to 1 onto a virtualizer strength from 0 to 1000. Example:
	 * 0.35 gives 350.
	 */
	private class OnStereoChangeListener implements BassVolumnBar.OnVolumnBarRotatedListener
	{

		@Override
		public void onVolumnUpdate(float progress)
		{
			if (bassstereo.getStrengthSupported())
			{
				bassstereo.setStrength((short) (1000 * progress));

			}

		}

	}

	/**
	 * Maps bass knob progress onto a bass boost strength from 0 to 1000 in the same way; without
	 * strength support the knob has no effect.
	 */
	private class OnBassBoostChangeListener implements BassVolumnBar.OnVolumnBarRotatedListener
	{
		@Override
		public void onVolumnUpdate(float progress)
		{
			if (bassBoost.getStrengthSupported())
			{
				bassBoost.setStrength((short) (1000 * progress));

			}

		}

	}

	/**
	 * The clicked position is used directly as the preset index, so the adapter's rows must follow
	 * the order of the BassEQValues arrays.
	 */
	private class OnPresetListItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id)
		{
			BassMyConstant.showIntertitialAds(getApplicationContext());

			basspresetSoundEffectName.setText(BassEQValues.soundEffect[position]);
			showPresetList(false);
			// setPreset also sets the name, saves the index and updates the sliders and bands.
			setPreset(position);
		}

	}

	/**
	 * Sets the music stream volume from knob progress, passing flag 0 so that no system volume UI
	 * is shown.
	 */
	private class OnVolumnChangeListener implements BassVolumnBar.OnVolumnBarRotatedListener
	{

		@Override
		public void onVolumnUpdate(float progress)
		{
			// Example: a maximum of 15 and progress 0.5 give round(7.5) = 8. The clamp below keeps
			// progress above 1 from going past the maximum.
			int index = Math.round(bassmaxVolumn * progress);
			if (index > bassmaxVolumn)
			{
				index = bassmaxVolumn;
			}
			bassaudioMananger.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		}

	}

	/**
	 * One instance per slider, each holding its equalizer band index from 0 to 4. Every move
	 * updates that band's label and band level at once.
	 */
	private class OnEQLevelChangeListener implements BassVerticalSeekBar.OnVSeekBarChangeListener
	{

		private int band = 0;

		public OnEQLevelChangeListener(int band)
		{
			this.band = band;
		}

		@Override
		public void onProgressChange(float progress)
		{
			Log.i("lbo", "progress:" + progress);
			switch (band)
			{
				case 0:
					basseq60HzText.setText(caculateLevelByProgress(progress) + "");
					break;
				case 1:
					basseq230HzText.setText(caculateLevelByProgress(progress) + "");
					break;
				case 2:
					basseq910HzText.setText(caculateLevelByProgress(progress) + "");
					break;
				case 3:
					basseq3600HzText.setText(caculateLevelByProgress(progress) + "");
					break;
				case 4:
					basseq14000HzText.setText(caculateLevelByProgress(progress) + "");
					break;
				case 5:
					basseq60HzText.setText(caculateLevelByProgress(progress) + "");
					break;
			}
			// Moving any slider marks the preset name as custom; the saved "preset" index is not
			// changed, so the next first focus still loads the last chosen preset.
			if (basspresetSoundEffectName.getText() != getString(R.string.equalize_custom))
			{
				basspresetSoundEffectName.setText(getString(R.string.equalize_custom));
			}
			// Same mirrored mapping as restorePreset. Example with -1500 to 1500: progress 0.25
			// gives -(750 - 1500) = 750.
			bassequalizer.setBandLevel((short) band, (short) -((bassmaxEQLevel - bassminEQLevel)
					* progress + bassminEQLevel));
		}

	}

}
