/*
 * Robolectric tests of the two custom widgets, built outside any activity. laidOut() gives each
 * widget a fixed size: 40 x 220 px for the slider and 100 x 100 px for the knob, which fixes where
 * Touch's coordinates land. Both listeners append to heard, so the list holds every reported value
 * in the order reported, and an empty list means no report.
 */
package obvevex.musiceqvilizer;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import obvevex.musiceqvilizer.widget.BassVerticalSeekBar;
import obvevex.musiceqvilizer.widget.BassVolumnBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final List<Float> heard = new ArrayList<>();

    /**
     * EXACTLY specs pin the size, so getWidth and getHeight return the values that Touch uses to
     * place the finger.
     */
    private static <T extends View> T laidOut(T view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    private BassVerticalSeekBar slider() {
        BassVerticalSeekBar slider = laidOut(new BassVerticalSeekBar(RuntimeEnvironment.getApplication()), 40, 220);
        slider.setThumbRes(R.drawable.ic_seekbar);
        slider.setOnVSeekBarChangeListener(heard::add);
        return slider;
    }

    /** An effect knob: start 140, sweep 260, at the given sweep. */
    private BassVolumnBar knob(int sweep) {
        BassVolumnBar knob = laidOut(new BassVolumnBar(RuntimeEnvironment.getApplication()), 100, 100);
        knob.setBassstartAngle(140);
        knob.setMaxSweepAngle(260);
        knob.setProgress(sweep / 260f);
        knob.setOnVolumnBarRotatedListener(heard::add);
        return knob;
    }

    @Test
    public void sliderProgressIsClampedToZeroToOne() {
        BassVerticalSeekBar slider = slider();
        slider.setProgress(1.5f);
        assertEquals(1f, slider.getProgress(), 0);
        slider.setProgress(-0.5f);
        assertEquals(0f, slider.getProgress(), 0);
        Touch.drag(slider, 500);
        assertEquals(1f, slider.getProgress(), 0);
        Touch.drag(slider, -500);
        assertEquals(0f, slider.getProgress(), 0);
    }

    @Test
    public void sliderPlacesAProgressSetBeforeItsMeasureOnceMeasured() {
        BassVerticalSeekBar early = new BassVerticalSeekBar(RuntimeEnvironment.getApplication());
        early.setThumbRes(R.drawable.ic_seekbar);
        early.setProgress(0.25f);
        BassVerticalSeekBar late = slider();
        late.setProgress(0.25f);
        assertEquals(Touch.<Object>get(late, "bassthumbBounds"), Touch.<Object>get(laidOut(early, 40, 220), "bassthumbBounds"));
    }

    @Test
    public void sliderListenerHearsADragOnlyWhileTouched() {
        BassVerticalSeekBar slider = slider();
        Touch.send(slider, MotionEvent.ACTION_MOVE, 20, 60);
        assertTrue(heard.isEmpty());
        Touch.drag(slider, 110);
        assertEquals(1, heard.size());
        assertEquals(0.5f, heard.get(0), 0.01);
    }

    @Test
    public void disabledSliderDoesNotMove() {
        BassVerticalSeekBar slider = slider();
        slider.setBassisEnable(false);
        Touch.drag(slider, 0);
        assertTrue(heard.isEmpty());
        assertEquals(0.5f, slider.getProgress(), 0);
    }

    @Test
    public void knobIgnoresATouchOutsideItsButtonCircle() {
        BassVolumnBar knob = knob(100);
        Touch.knobAt(knob, 120, 0.8);
        assertTrue(heard.isEmpty());
        assertEquals(100, (int) Touch.get(knob, "basssweepAngle"));
    }

    @Test
    public void knobAngleIsClampedToItsSweep() {
        BassVolumnBar knob = knob(250);
        Touch.knobAt(knob, 270, 0.4);
        assertEquals(1f, heard.get(0), 0);
        knob = knob(10);
        Touch.knobAt(knob, -20, 0.4);
        assertEquals(0f, heard.get(1), 0);
    }

    @Test
    public void knobIgnoresAJumpOverSixtyDegrees() {
        BassVolumnBar knob = knob(100);
        Touch.knobAt(knob, 170, 0.4);
        assertEquals(100 / 260f, heard.get(0), 1e-6);
        Touch.knobAt(knob, 150, 0.4);
        assertEquals(150 / 260f, heard.get(1), 0.005);
    }

    @Test
    public void disabledKnobIgnoresTouches() {
        BassVolumnBar knob = knob(100);
        knob.setEnable(false);
        Touch.knobAt(knob, 120, 0.4);
        assertTrue(heard.isEmpty());
    }
}
