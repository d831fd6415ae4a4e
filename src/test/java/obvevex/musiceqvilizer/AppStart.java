/*
 * Walks the app's launch chain under Robolectric. start() resolves the manifest's launcher
 * entries. show() builds each activity through setup and window focus, then gathers and prints its
 * texts through a depth-first collect(). The loop goes on with whatever intent the screen just
 * shown started.
 */
package obvevex.musiceqvilizer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as Android's launcher does it: each launcher entry of the manifest is started
 * with its intent, the clock runs 5 s, and every activity started on the way is followed. Each
 * screen that shows is printed with its texts. Run it with mvn -B -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            // Each entry gets an explicit component, because show() loads the activity class by
            // the name in getComponent().
            Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            // The chain for one entry ends when a screen has started nothing by the end of its 5
            // s.
            while (intent != null) {
                Activity activity = show(intent);
                // Idling for 5 s is just long enough for work posted with a 5000 ms delay to run,
                // such as the splash's hand-off to the main screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static Activity show(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric
                .buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup();
        // Window focus is given because BassMainActivity applies its saved preset on first focus,
        // so its screen would otherwise be printed before that.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + texts);
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        // Only text views that are shown and hold at least one character are recorded, so hidden
        // panels and empty labels add nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
