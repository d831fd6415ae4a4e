/*
 * Hosts a front and a back child view and flips between them with a two-stage 3D rotation of the
 * whole container. A programmatic flip plays the first quarter turn through BassRotate3dAnimation.
 * When that turn ends, the state listener posts SwapViews, which hides the old face, shows the
 * other one and plays the closing quarter turn. RotateViewOnTouchListener turns drags into angles
 * and calls the same bassapplyRotation. Pivot, depth and duration are shared fields read each time
 * an animation is built, so they must be set before a flip starts.
 */
package obvevex.musiceqvilizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class BassRotate3DView extends FrameLayout {

    private View frontView;
    private View backView;


    /**
     * Axis given to every BassRotate3dAnimation built here; it must be set before any rotation
     * starts, because the animation switches on it every frame.
     */
    private RotatePivot rotatePivot;

    public static enum RotatePivot {
        xPivot, yPivot, zPivot,
    }

    /**
     * Optional; receives the interpolated time of each frame of both programmatic flip halves,
     * passed on by AnimProcessing.
     */
    private AnimProcessingListener bassanimProcessingListener = null;

    public interface AnimProcessingListener {
        public void onAnimProcessing(float interpolatedTime);
    }

    /**
     * Optional. Start fires when a first half begins, swap when the second half begins, and end
     * when it finishes; touch drags also fire start, processing and end.
     */
    private RotateViewStateListener bassanimationListener = null;

    public interface RotateViewStateListener {
        public void onRotateAnimStartState();

        public void onRotateAnimEndState();

        public void onTouchAnimProcessingState();

        public void onSwapViewState();
    }

    /**
     * When non-null, these play alongside the second half of a flip.
     */
    private Animation bassbackViewPatchAnim = null;
    private AnimationSet bassbackViewPatchAnimSet = null;
    private RotateViewOnTouchListener bassbackViewTouchListener = null;


    /**
     * Camera distance reached at the edge-on midpoint of a flip; the first half moves out to it
     * and the second moves back to 0.
     */
    private float depthZ = 0;
    /**
     * Total flip time in ms, split evenly between the two halves; for example, 1000 gives two 500
     * ms quarter turns.
     */
    private long duration = 0;

    /**
     * When non-null, these play alongside the first half of a flip.
     */
    private Animation bassfrontViewPatchAnim = null;
    private AnimationSet bassfrontViewPatchAnimSet = null;
    private RotateViewOnTouchListener bassfrontViewTouchListener = null;


    /**
     * When true, bassapplyRotation builds a plain animation lasting basstouchModeDuration, with no
     * depth, no listeners and no patch animations.
     */
    private boolean onTouchMode = false;
    private long basstouchModeDuration = 0;


    @SuppressLint("WrongConstant")
	public BassRotate3DView(Context context) {
        super(context);

        // Default children, never added to the layout, so visibility calls have targets until
        // setFrontView/setBackView replace them.
        frontView = new View(context);
        backView = new View(context);

        frontView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("WrongConstant")
	public BassRotate3DView(Context context, AttributeSet attrs) {
        super(context, attrs);

        frontView = new View(context);
        backView = new View(context);

        frontView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
    }

    public BassRotate3DView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setRotatePivot(RotatePivot rotatePivot) {
        this.rotatePivot = rotatePivot;
    }

    public void setDepthZ(float depthZ) {
        this.depthZ = depthZ;
    }

    public void setAnimationDuration(long time) {
        this.duration = time;
    }

    /**
     * Null is ignored; otherwise the view becomes a child of this layout and starts visible.
     */
    @SuppressLint("WrongConstant")
	public void setFrontView(View frontView) {
        if (frontView != null) {
            this.frontView = frontView;
            addView(this.frontView);
            this.frontView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("WrongConstant")
	public void setBackView(View backView) {
        if (backView != null) {
            this.backView = backView;
            addView(this.backView);
            // The back face starts hidden, so only the front shows until the first swap.
            this.backView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Ignored while onTouchMode is set. Turns 0 to 90 degrees with position 0, so SwapViews later
     * reveals the back view.
     */
    public void bassrotateFrontViewToBackView() {
        if (!onTouchMode) {
            this.clearAnimation();
            bassapplyRotation(0, 0, 90, true);
        }
    }

    /**
     * Mirror of the forward flip: turns 0 to -90 degrees, then SwapViews(1) brings the front view
     * back.
     */
    public void bassrotateBackViewToFrontView() {
        if (!onTouchMode) {
            this.clearAnimation();
            bassapplyRotation(1, 0, -90, true);
        }
    }

    /**
     * The center comes from the current size, so the view must already be laid out. The animation
     * is always built with reverse set, so depth grows from 0 toward depthZ. position goes to the
     * state listener and later to SwapViews.
     */
    private void bassapplyRotation(int position, float start, float end, boolean reverse) {
        final float centerX = getWidth() / 2.0f;
        final float centerY = getHeight() / 2.0f;


        BassRotate3dAnimation rotation;

        // false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet rotateAnimSet = new AnimationSet(false);

        if (onTouchMode) {
            rotation = new BassRotate3dAnimation(rotatePivot, start, end, centerX, centerY, 0, true);
            rotation.setDuration(basstouchModeDuration);

        } else {
            rotation = new BassRotate3dAnimation(rotatePivot, start, end, centerX, centerY, depthZ, true);
            // Mode 1: when this half ends, the listener posts SwapViews(position) to run the
            // second half.
            rotation.setAnimationListener(new BassAnimationStateListener(position, 1));
            rotation.setBassanimationProcessingListener(new AnimProcessing());
            rotation.setDuration(duration / 2);

            if (bassfrontViewPatchAnim != null)
                rotateAnimSet.addAnimation(bassfrontViewPatchAnim);

            if (bassfrontViewPatchAnimSet != null)
                rotateAnimSet.addAnimation(bassfrontViewPatchAnimSet);

        }
        // Keeps the final edge-on pose after this half ends, so the container does not flash back
        // flat before the next animation starts.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotateAnimSet.addAnimation(rotation);

        this.startAnimation(rotateAnimSet);
    }

    // Second half of the flip: swaps the visible view and rotates the rest of the way.
    private final class SwapViews implements Runnable {
        private final int position;

        public SwapViews(int position) {
            this.position = position;
        }

        @SuppressLint("WrongConstant")
		public void run() {
            float centerX = BassRotate3DView.this.getWidth() / 2.0f;
            float centerY = BassRotate3DView.this.getHeight() / 2.0f;
            BassRotate3dAnimation rotation = null;
            // Position 0 reveals the back view and 1 the front. The old face becomes GONE rather
            // than INVISIBLE, so it takes no layout space.
            switch (position) {
                case 0:
                    frontView.setVisibility(View.GONE);
                    backView.setVisibility(View.VISIBLE);
                    backView.requestFocus();
                    // 270 degrees lines up with the 90 where the first half stopped, so the new
                    // face enters edge-on and turns to 360, flat again. Depth runs from depthZ
                    // back to 0 because reverse is false.
                    rotation = new BassRotate3dAnimation(rotatePivot, 270, 360, centerX, centerY, depthZ, false);
                    break;
                case 1:
                    frontView.setVisibility(View.VISIBLE);
                    backView.setVisibility(View.GONE);
                    frontView.requestFocus();
                    // Same as case 0 with the signs flipped: -270 matches the -90 where the
                    // backward first half stopped.
                    rotation = new BassRotate3dAnimation(rotatePivot, -270, -360, centerX, centerY, depthZ, false);
                    break;
            }
            rotation.setDuration(duration / 2);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            // Mode 2 reports the swap at the start of this half and the end of the flip when it
            // finishes, and posts no further swap.
            rotation.setAnimationListener(new BassAnimationStateListener(2, 2));
            rotation.setBassanimationProcessingListener(new AnimProcessing());
            AnimationSet animSet = new AnimationSet(false);
            animSet.addAnimation(rotation);
            if (bassbackViewPatchAnimSet != null) {
                animSet.addAnimation(bassbackViewPatchAnimSet);
            }
            if (bassbackViewPatchAnim != null)
                animSet.addAnimation(bassbackViewPatchAnim);

            BassRotate3DView.this.startAnimation(animSet);
        }
    }

    /**
     * Mode 1 marks a first half and mode 2 a second half; position matters only in mode 1, where
     * it picks which face SwapViews shows.
     */
    private final class BassAnimationStateListener implements Animation.AnimationListener {
        private int position = 0;
        private int mode = 0;

        private BassAnimationStateListener(int position, int mode) {
            this.position = position;
            this.mode = mode;
        }

        public void onAnimationStart(Animation animation) {
            if (mode == 1) {
                if (bassanimationListener != null)
                    bassanimationListener.onRotateAnimStartState();
            } else if (mode == 2) {
                if (bassanimationListener != null)
                    bassanimationListener.onSwapViewState();
            }
        }


        public void onAnimationEnd(Animation animation) {
            if (mode == 1) {
                // Posting puts the swap on the UI thread's queue, so the next animation starts
                // after this end callback returns rather than inside it.
                BassRotate3DView.this.post(new SwapViews(position));
            } else if (mode == 2) {
                if (bassanimationListener != null)
                    bassanimationListener.onRotateAnimEndState();
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

    }

    /**
     * Turns a drag along one axis into a running rotation angle: yPivot reads horizontal moves,
     * xPivot reads vertical ones, and zPivot leaves the angle unchanged. preView is the face shown
     * below 90 degrees and nextView the one shown beyond it.
     */
    class RotateViewOnTouchListener implements OnTouchListener {

        View preView;
        View nextView;
        RotatePivot rotatePivot;

        public RotateViewOnTouchListener(RotatePivot rotatePivot, View preView, View nextView) {
            this.rotatePivot = rotatePivot;
            this.preView = preView;
            this.nextView = nextView;
        }

        float deltaAngle = 0.0f;
        float deltaX = 0.0f;
        float deltaY = 0.0f;

        float nextAngle = 0.0f;
        float preAngle = 0.0f;

        float preX = 0.0f;
        float preY = 0.0f;

        @SuppressLint("WrongConstant")
		@Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (rotatePivot == RotatePivot.yPivot) {
                        preX = event.getX();
                    } else if (rotatePivot == RotatePivot.xPivot) {
                        preY = event.getY();
                    }
                    if (bassanimationListener != null) {
                        bassanimationListener.onRotateAnimStartState();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag across the full view width/height maps to 180 degrees.
                    if (rotatePivot == RotatePivot.yPivot) {
                        deltaX = event.getX() - preX;
                        deltaAngle = (deltaX / v.getWidth()) * 180;
                    } else if (rotatePivot == RotatePivot.xPivot) {
                        deltaY = preY - event.getY();
                        deltaAngle = (deltaY / v.getHeight()) * 180;
                    }
                    // Example: on a 400 px wide view, a 100 px drag to the right gives 45 degrees,
                    // so from preAngle 60 the angle becomes 105.
                    nextAngle = preAngle + deltaAngle;


                    // Past 90 degrees in either direction the faces trade visibility and both
                    // angles are shifted by 180, so the revealed face is drawn facing the viewer;
                    // for example, 60 to 105 becomes 240 to 285.
                    if (Math.abs(nextAngle) > 90) {
                        preView.setVisibility(View.INVISIBLE);
                        nextView.setVisibility(View.VISIBLE);
                        if (preAngle > 0) {
                            bassapplyRotation(0, preAngle + 180, nextAngle + 180, false);
                        } else {
                            bassapplyRotation(0, preAngle - 180, nextAngle - 180, false);
                        }
                    } else {
                        preView.setVisibility(View.VISIBLE);
                        nextView.setVisibility(View.INVISIBLE);
                        bassapplyRotation(0, preAngle, nextAngle, true);
                    }

                    // The current point becomes the new reference, so each move adds only the
                    // change since the previous event.
                    if (rotatePivot == RotatePivot.yPivot) {
                        preX = event.getX();
                    } else if (rotatePivot == RotatePivot.xPivot) {
                        preY = event.getY();
                    }
                    preAngle = nextAngle;
                    if (bassanimationListener != null) {
                        bassanimationListener.onTouchAnimProcessingState();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, an angle under 90 degrees springs back to 0. A larger one
                    // completes the turn to 360 or -360 from the shifted angle; for example,
                    // preAngle 120 runs from 300 to 360.
                    if (Math.abs(preAngle) < 90) {
                        bassapplyRotation(0, preAngle, 0, false);
                    } else if (preAngle > 0) {
                        bassapplyRotation(1, preAngle + 180, 360, false);
                    } else {
                        bassapplyRotation(1, preAngle - 180, -360, false);
                    }
                    if (bassanimationListener != null) {
                        bassanimationListener.onRotateAnimEndState();
                    }
                    // Resets the drag state for the next gesture.
                    preX = preAngle = nextAngle = deltaX = deltaAngle = 0;
                    break;

            }
            // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
            // coming to this listener.
            return true;
        }
    }

    /**
     * Passes the animation's per-frame callback on to the view's optional AnimProcessingListener.
     */
    private class AnimProcessing implements BassRotate3dAnimation.AnimationProcessingListener {
        public void onAnimationProcessing(float interpolatedTime) {
            if (bassanimProcessingListener != null)
                bassanimProcessingListener.onAnimProcessing(interpolatedTime);
        }
    }

}
