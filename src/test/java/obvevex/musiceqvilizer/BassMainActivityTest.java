/*
 * Robolectric tests of BassMainActivity, driven through its views and checked through its private
 * fields, which Touch.get reads by name. start() builds the activity, gives it window focus and
 * drains the main looper, so startup work has finished before any assertion. Equalizer checks look
 * at each band three ways: the Equalizer level in millibels, the label in decibels and the slider
 * progress. Values committed to the settings preferences before start() steer startup, and values
 * read from them afterwards show what the activity saved.
 */
package obvevex.musiceqvilizer;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.Arrays;

import obvevex.musiceqvilizer.beans.BassEQValues;
import obvevex.musiceqvilizer.widget.BassVerticalSeekBar;
import obvevex.musiceqvilizer.widget.BassVisualizerView;
import obvevex.musiceqvilizer.widget.BassVolumnBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import static obvevex.musiceqvilizer.Touch.get;
import static obvevex.musiceqvilizer.Touch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BassMainActivityTest {

    /**
     * TABLE[band][preset] is a band's level in dB, with presets in the order of
     * BassEQValues.soundEffect; for example, TABLE[1][3] is preset 3's 230 Hz level.
     */
    private static final int[][] TABLE = {BassEQValues.se60Hz, BassEQValues.se230Hz, BassEQValues.se910Hz,
            BassEQValues.se3600Hz, BassEQValues.se14000Hz};
    /**
     * SLIDERS and LABELS follow TABLE's band order, so index i names band i's slider and band i's
     * label.
     */
    private static final int[] SLIDERS = {R.id.eqSeekbar60New, R.id.eqSeekbar230New, R.id.eqSeekbar910New,
            R.id.eqSeekbar36kNew, R.id.eqSeekbar14kNew};
    private static final int[] LABELS = {R.id.eq60TextNew, R.id.eq230TextNew, R.id.eq910TextNew,
            R.id.eq36kTextNew, R.id.eq14kTextNew};

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The flipAnimation, showNotification and preset tests depend on the activity reading this
     * same "settings" file, so a value committed here before start() is what it starts with.
     */
    private final SharedPreferences settings = app.getSharedPreferences("settings", 0);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private ActivityController<BassMainActivity> controller;
    private BassMainActivity activity;

    /**
     * Focus and an idle looper are both needed because the saved preset is applied on first focus;
     * without them, assertPreset would run before the preset is applied.
     */
    private void start() {
        controller = Robolectric.buildActivity(BassMainActivity.class).setup();
        controller.windowFocusChanged(true);
        idle();
        activity = controller.get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Each click drains the looper afterwards, so posted work such as a panel swap has finished
     * before the next check.
     */
    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * If the field is renamed, Touch.get fails the test with an AssertionError instead of
     * returning null.
     */
    private Equalizer equalizer() {
        return get(activity, "bassequalizer");
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Opens the list, then clicks row preset, passing a null view, so the click listener must go
     * by position; the adapter lists soundEffect in index order.
     */
    private void pickPreset(int preset) {
        click(R.id.prestSoundEffectNew);
        ((ListView) view(R.id.prsetEQListNew)).performItemClick(null, preset, preset);
        idle();
    }

    /**
     * For a level of 6 dB, the Equalizer must hold 600 mB within 1 and the label must read "6".
     * The slider progress must be (15 - 6) / 30 = 0.3, so progress 0 is the top at +15 dB and
     * progress 1 is the bottom at -15 dB.
     */
    private void assertPreset(int preset) {
        assertEquals(BassEQValues.soundEffect[preset], text(R.id.presetSoundEffectNameNew));
        for (int band = 0; band < 5; band++) {
            int level = TABLE[band][preset];
            assertEquals(level * 100, equalizer().getBandLevel((short) band), 1);
            assertEquals(String.valueOf(level), text(LABELS[band]));
            assertEquals((15 - level) / 30f, ((BassVerticalSeekBar) view(SLIDERS[band])).getProgress(), 1e-6);
        }
    }

    /**
     * Robolectric removes the intent it returns from its queue of started activities, so a second
     * call sees the next one or null.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The volume knob maps music volume 0..15 onto a 280-degree sweep. Volume 7 gives round(280 *
     * 7 / 15) = round(130.67) = 131 degrees. Turning to 0 gives volume 0, and turning to 280 gives
     * 15. Turning back to 130 gives 130 / 280 * 15 = 6.96, which must come out as 7.
     */
    @Test
    public void volumeKnobShowsAndSetsMusicVolume() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        start();
        BassVolumnBar knob = view(R.id.volumnBarNew);
        assertEquals(Math.round(280 * 7 / 15f), (int) get(knob, "basssweepAngle"));
        // The turn starts from the knob's current 131 degrees and moves in 10-degree steps,
        // because the knob ignores a jump of more than 60 degrees.
        Touch.turn(knob, 131, 0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Touch.turn(knob, 0, 280);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Touch.turn(knob, 280, 130);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void bassKnobSetsBassBoostStrength() {
        start();
        Touch.turn(view(R.id.vbBassNew), 0, 130);
        assertEquals(500, ((BassBoost) get(activity, "bassBoost")).getRoundedStrength());
    }

    @Test
    public void stereoKnobSetsVirtualizerStrength() {
        start();
        Touch.turn(view(R.id.vbStereoNew), 0, 65);
        assertEquals(250, ((Virtualizer) get(activity, "bassstereo")).getRoundedStrength());
    }

    /**
     * Native graphics mode makes draw() write real pixels, which the pixel checks read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void visualizerDrawsTheCapturedWaveformOnceTheMicrophoneIsGranted() {
        // The first resume runs without RECORD_AUDIO, so DeviceVisualizer refuses the Visualizer
        // and the field stays null. Once the permission is granted, a resume creates one. A pause
        // then releases it, so its getEnabled throws, and the next resume builds a fresh one.
        start();
        controller.pause();
        assertNull(get(activity, "bassvisualizer"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.resume();
        Visualizer first = get(activity, "bassvisualizer");
        controller.pause().resume();
        assertThrows(IllegalStateException.class, first::getEnabled);
        BassVisualizerView visualizerView = view(R.id.visualizerView);
        Bitmap bitmap = Bitmap.createBitmap(visualizerView.getWidth(), visualizerView.getHeight(), Bitmap.Config.ARGB_8888);
        visualizerView.draw(new Canvas(bitmap));
        // Before any capture, the centre pixel is fully transparent, 0.
        assertEquals(0, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        ShadowVisualizer visualizer = Shadow.extract(get(activity, "bassvisualizer"));
        // Every sample is filled with the same value, so the drawn waveform is a single level
        // line; the test expects that line to cross the centre pixel in 0xff1e88e5.
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, (byte) 0);
                return Visualizer.SUCCESS;
            }
        });
        visualizer.triggerDataCapture();
        visualizerView.draw(new Canvas(bitmap));
        assertEquals(0xff1e88e5, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void equalizerAndBackSwapThePanels() {
        start();
        View knobs = get(activity, "virtualizerContainer");
        View sliders = get(activity, "bassequalizerContainer");
        click(R.id.ivEqualizerNew);
        assertEquals(View.INVISIBLE, knobs.getVisibility());
        assertEquals(View.VISIBLE, sliders.getVisibility());
        click(R.id.ivBackNew);
        assertEquals(View.VISIBLE, knobs.getVisibility());
        assertEquals(View.INVISIBLE, sliders.getVisibility());
    }

    @Test
    public void flipAnimationSettingOffRotatesToTheOtherPanel() {
        // With flipAnimation false, the swap runs as a rotation, so the looper is advanced by 1 s
        // to let it end before the hidden panel turns GONE.
        settings.edit().putBoolean("flipAnimation", false).commit();
        start();
        View knobs = get(activity, "virtualizerContainer");
        View sliders = get(activity, "bassequalizerContainer");
        click(R.id.ivEqualizerNew);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, knobs.getVisibility());
        assertEquals(View.VISIBLE, sliders.getVisibility());
        click(R.id.ivBackNew);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, knobs.getVisibility());
        assertEquals(View.GONE, sliders.getVisibility());
    }

    @Test
    public void draggingASliderSetsItsBandAndLabelAndNamesThePresetCustom() {
        start();
        BassVerticalSeekBar slider = view(R.id.eqSeekbar230New);
        Touch.drag(slider, 0);
        assertEquals("15", text(R.id.eq230TextNew));
        assertEquals(1500, equalizer().getBandLevel((short) 1));
        assertEquals("Custom", text(R.id.presetSoundEffectNameNew));
        Touch.drag(slider, slider.getHeight() / 2f);
        assertEquals(Integer.parseInt(text(R.id.eq230TextNew)) * 100, equalizer().getBandLevel((short) 1), 50);
        Touch.drag(slider, slider.getHeight());
        assertEquals("-15", text(R.id.eq230TextNew));
        assertEquals(-1500, equalizer().getBandLevel((short) 1));
    }

    @Test
    public void presetListAppliesAndSavesEachPreset() {
        start();
        click(R.id.prestSoundEffectNew);
        assertEquals(View.VISIBLE, view(R.id.prsetEQListNew).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.maskNew).getVisibility());
        click(R.id.maskNew);
        assertEquals(View.GONE, view(R.id.prsetEQListNew).getVisibility());
        assertEquals(9, ((ListView) view(R.id.prsetEQListNew)).getAdapter().getCount());
        for (int preset = 8; preset >= 0; preset--) {
            pickPreset(preset);
            assertEquals(View.GONE, view(R.id.maskNew).getVisibility());
            assertPreset(preset);
            assertEquals(preset, settings.getInt("preset", -1));
        }
    }

    @Test
    public void savedPresetIsAppliedOnTheFirstFocusOfTheNextStart() {
        settings.edit().putInt("preset", 3).commit();
        start();
        assertPreset(3);
    }

    @Test
    public void withNoSavedPresetTheStartIsNormal() {
        start();
        assertPreset(0);
    }

    @Test
    public void toggleOffDisablesAndSetsPresetZeroThenOnRestores() {
        start();
        pickPreset(2);
        click(R.id.ivToggleNew);
        assertEquals(View.VISIBLE, view(R.id.shadowNew).getVisibility());
        assertEquals(R.drawable.ic_toggle_off,
                shadowOf(((ImageView) view(R.id.ivToggleNew)).getDrawable()).getCreatedFromResId());
        for (String effect : new String[] {"bassequalizer", "bassBoost", "bassstereo"}) {
            assertFalse(((AudioEffect) get(activity, effect)).getEnabled());
        }
        for (int band = 0; band < 5; band++) {
            assertEquals(TABLE[band][0] * 100, equalizer().getBandLevel((short) band), 1);
        }
        assertFalse(get(view(R.id.vbBassNew), "enable"));
        click(R.id.ivToggleNew);
        assertEquals(View.GONE, view(R.id.shadowNew).getVisibility());
        assertTrue(equalizer().getEnabled());
        assertPreset(2);
    }

    @Test
    public void whileOffSlidersAndKnobsDoNotMoveAndOnBringsTheSlidersOwnLevels() {
        start();
        BassVerticalSeekBar slider = view(R.id.eqSeekbar60New);
        Touch.drag(slider, 0);
        click(R.id.ivToggleNew);
        assertEquals(TABLE[0][0] * 100, equalizer().getBandLevel((short) 0), 1);
        Touch.drag(slider, slider.getHeight());
        assertEquals(0f, slider.getProgress(), 0);
        assertEquals("15", text(R.id.eq60TextNew));
        Touch.turn(view(R.id.vbStereoNew), 0, 50);
        assertEquals(0, ((Virtualizer) get(activity, "bassstereo")).getRoundedStrength());
        click(R.id.ivToggleNew);
        assertEquals(1500, equalizer().getBandLevel((short) 0));
    }

    @Test
    public void resumePostsTheRunningNotification() {
        start();
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Bass Equalizer Running...!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(BassMainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void showNotificationOffRemovesIt() {
        start();
        settings.edit().putBoolean("showNotification", false).commit();
        controller.pause().resume();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void playOpensAMusicAppWithoutALoadedInterstitial() {
        start();
        click(R.id.playNew);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory("android.intent.category.APP_MUSIC"));
    }

    @Test
    public void playUsesMusicPlayerWhenResolvedAndHidesWhileMusicPlays() {
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "player";
        player.activityInfo.name = "player.Main";
        Intent musicPlayer = new Intent("android.intent.action.MUSIC_PLAYER").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(musicPlayer, player);
        start();
        click(R.id.playNew);
        assertEquals("android.intent.action.MUSIC_PLAYER", nextStarted().getAction());
        shadowOf(audio).setIsMusicActive(true);
        controller.pause().resume();
        assertEquals(View.GONE, view(R.id.playNew).getVisibility());
    }

    @Test
    public void minimizeMovesTheTaskBack() {
        start();
        click(R.id.ivMinNew);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void quitResetsToNormalAndRemovesTheNotification() {
        start();
        pickPreset(5);
        click(R.id.ivQuitNew);
        assertPreset(0);
        assertEquals(0, settings.getInt("preset", -1));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    @SuppressWarnings("removal")
    public void longPressOnQuitResetsAndEndsTheProcess() {
        start();
        pickPreset(5);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            view(R.id.ivQuitNew).performLongClick();
            // Reaching this line means no exit was attempted.
            throw new AssertionError("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertPreset(0);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void backOpensTheExitScreen() {
        start();
        activity.onBackPressed();
        assertEquals(BassAdExitActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAreAskedAfterARationaleAndADenialIsToasted() {
        start();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("You need to grant access to Storage, Microphone, audio_setting", dialog.getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        activity.onRequestPermissionsResult(124, asked, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionsAreNotAskedAndAGrantIsNotToasted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(124, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsGoThroughTheStandInsWhileIsShow() {
        start();
        assertTrue(((View) get(activity, "virtualizerContainer")).findViewById(R.id.adView) instanceof AdView);
        assertNotNull(get(activity, "admobads1"));
        assertEquals(activity.getString(R.string.admob_interstitial),
                ((InterstitialAd) get(activity, "mInterstitialAd")).getAdUnitId());
        BassConst.isShow = false;
        try {
            start();
            assertNull(get(activity, "admobads"));
            assertNull(((InterstitialAd) get(activity, "mInterstitialAd")).getAdUnitId());
        } finally {
            BassConst.isShow = true;
        }
    }
}
