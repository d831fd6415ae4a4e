/*
 * Robolectric tests of the two entry screens: the splash's timed hand-off to BassMainActivity, and
 * the start screen's image and back key. started() takes the next intent a screen launched and
 * gives its class name, or null when the screen has launched nothing.
 */
package obvevex.musiceqvilizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensTheMainScreenAfterFiveSeconds() {
        Activity splash = Robolectric.buildActivity(BassSplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(BassMainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftWithinFiveSecondsOpensNothingAndWaitsAgainOnReturn() {
        ActivityController<BassSplashScreen> splash = Robolectric.buildActivity(BassSplashScreen.class).setup();
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(started(splash.get()));
        splash.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(BassMainActivity.class.getName(), started(splash.get()));
    }

    @Test
    public void startImageOpensTheMainScreenAndBackFinishes() {
        Activity start = Robolectric.buildActivity(BassStartActivity.class).setup().get();
        start.findViewById(R.id.start).performClick();
        assertEquals(BassMainActivity.class.getName(), started(start));
        assertTrue(start.isFinishing());
        start = Robolectric.buildActivity(BassStartActivity.class).setup().get();
        assertFalse(start.isFinishing());
        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(start.isFinishing());
    }
}
