package obvevex.musiceqvilizer;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import obvevex.musiceqvilizer.widget.BassVolumnBar;

import static org.robolectric.Shadows.shadowOf;

/** Touches, as a finger gives them, and a look at private state. */
final class Touch {

    static void send(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on a slider at height y, moved there and lifted. */
    static void drag(View slider, float y) {
        send(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, y);
        send(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, y);
        send(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, y);
    }

    /** A move at the knob's given sweep from its start angle, at the given share of its radius. */
    static void knobAt(BassVolumnBar knob, double sweep, double reach) {
        double angle = Math.toRadians(Touch.<Integer>get(knob, "bassstartAngle") + sweep);
        double r = reach * knob.getWidth() / 2;
        send(knob, MotionEvent.ACTION_MOVE, (float) (knob.getWidth() / 2 + r * Math.cos(angle)),
                (float) (knob.getHeight() / 2 + r * Math.sin(angle)));
    }

    /** Turns a knob in 10-degree steps from one sweep to another, inside its button circle. */
    static void turn(BassVolumnBar knob, int from, int to) {
        for (int sweep = from; sweep != to; sweep += Integer.signum(to - from) * Math.min(10, Math.abs(to - sweep))) {
            knobAt(knob, sweep, 0.4);
        }
        knobAt(knob, to, 0.4);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
