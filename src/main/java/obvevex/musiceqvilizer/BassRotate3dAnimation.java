/*
 * Turns its target about the X, Y or Z axis through an android Camera while moving it along Z,
 * then recenters the matrix on a given point. Each frame sets the angle and the depth linearly
 * from interpolatedTime and reports that time to an optional listener.
 */
package obvevex.musiceqvilizer;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BassRotate3dAnimation extends Animation {

    private AnimationProcessingListener   bassanimationProcessingListener;
    private BassRotate3DView.RotatePivot  basspivot           = BassRotate3DView.RotatePivot.xPivot;

    private final float                   bassfromDegrees;
    private final float                   basstoDegrees;
    private final float                   basscenterX;
    private final float                   basscenterY;
    private final float                   bassdepthZ;
    private final boolean                 bassreverse;
    /**
     * Created in initialize, which the framework runs before any frame, so applyTransformation can
     * use it.
     */
    private Camera                        basscamera;

    public BassRotate3dAnimation(BassRotate3DView.RotatePivot pivot, float fromDegrees, float toDegrees, float centerX,
            float centerY, float depthZ, boolean reverse) {
        this.basspivot = pivot;
        this.bassfromDegrees = fromDegrees;
        this.basstoDegrees = toDegrees;
        this.basscenterX = centerX;
        this.basscenterY = centerY;
        this.bassdepthZ = depthZ;
        this.bassreverse = reverse;
    }

    public static interface AnimationProcessingListener {
        public void onAnimationProcessing(float interpolatedTime);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        basscamera = new Camera();
    }

    /**
     * Optional; null skips the per-frame report.
     */
    public void setBassanimationProcessingListener(AnimationProcessingListener listener) {
        this.bassanimationProcessingListener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.bassfromDegrees;
        // Linear in interpolatedTime; for example, 270 to 360 at 0.5 gives 315.
        float degrees = fromDegrees + ((this.basstoDegrees - fromDegrees) * interpolatedTime);
        final float centerX = this.basscenterX;
        final float centerY = this.basscenterY;
        final Camera camera = this.basscamera;
        final Matrix matrix = t.getMatrix();

        // save and restore keep one frame's translate and rotate from piling onto the next.
        camera.save();
        // With depthZ 400 at time 0.25, reverse gives z 100, growing from 0 toward depthZ;
        // otherwise it gives 300, shrinking from depthZ to 0.
        if (this.bassreverse) {
            camera.translate(0.0f, 0.0f, this.bassdepthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, this.bassdepthZ * (1.0f - interpolatedTime));
        }

        switch (basspivot) {
        case xPivot:
            camera.rotateX(degrees);
            break;
        case yPivot:
            camera.rotateY(degrees);
            break;
        case zPivot:
            camera.rotateZ(degrees);
            break;
        }

        camera.getMatrix(matrix);
        camera.restore();

        // Rotate around the view's center instead of its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        // Called after the matrix is filled, once per frame.
        if (bassanimationProcessingListener != null) {
            bassanimationProcessingListener.onAnimationProcessing(interpolatedTime);
        }
    }

}
