/*
 * Draws audio samples as a filled waveform. updateVisualizer stores the byte array and requests a
 * redraw, and onDraw maps each sample to a height. It builds a closed path from the bottom-left
 * corner through every sample to the bottom-right corner, then paints a drawable clipped to that
 * shape.
 */
package obvevex.musiceqvilizer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import obvevex.musiceqvilizer.R;

@SuppressLint("NewApi")
public class BassVisualizerView extends View {
	/**
	 * While this is null, onDraw draws nothing.
	 */
	private byte[] bassBytes;
	/**
	 * Holds four floats for each segment (start x, start y, end x, end y); it is reallocated only
	 * when too short and otherwise reused across frames.
	 */
	private float[] bassPoints;
	private Rect bassbounds = new Rect();
	private Drawable bassclipDrawable = null;
	private Paint bassForePaint = new Paint();
	private Rect bassRect = new Rect();
	private Path path = new Path();

	public BassVisualizerView(Context context) {
		this(context, null);
	}

	private void bassinit() {
		bassBytes = null;
		bassForePaint.setStrokeWidth(1f);
		bassForePaint.setAntiAlias(true);
		bassForePaint.setColor(Color.rgb(0, 128, 255));
		if (Integer.parseInt(Build.VERSION.SDK) > 13) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		bassclipDrawable = getResources().getDrawable(
				R.drawable.abc_list_pressed_holo_dark);
	}

	public void updateVisualizer(byte[] bytes) {
		bassBytes = bytes;
		invalidate();
	}

	public BassVisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bassinit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bassBytes == null) {
			return;
		}
		// With a single sample both loops are skipped and the path only joins the two bottom
		// corners.
		if (bassPoints == null || bassPoints.length < bassBytes.length * 4) {
			bassPoints = new float[bassBytes.length * 4];
		}
		bassRect.set(0, 0, getWidth(), getHeight());
		int i;
		for (i = 0; i < bassBytes.length - 1; i++) {
			// The math is integer, so the x positions are evenly spaced and truncated, e.g. width
			// 300 and 4 samples give 0, 100, 200 and 300 for the last end point.
			bassPoints[i * 4] = bassRect.width() * i / (bassBytes.length - 1);
			// Adding 128 in a byte cast treats the sample as unsigned with 128 at the midline: for
			// height 200, unsigned 128 gives 100, 0 gives the top at 0, and 255 gives 100 +
			// 127*100/128 = 199.
			bassPoints[i * 4 + 1] = (bassRect.height() / 2
					+ ((byte) (bassBytes[i] + 128)) * (bassRect.height() / 2)
					/ 128);
			bassPoints[i * 4 + 2] = (bassRect.width() * (i + 1) / (bassBytes.length - 1));
			bassPoints[i * 4 + 3] = (bassRect.height() / 2
					+ ((byte) (bassBytes[i + 1] + 128))
					* (bassRect.height() / 2) / 128);
		}

		canvas.save();
		path.reset();
		// Starting and ending on the bottom edge closes the shape below the curve, so the clipped
		// drawable fills from the waveform down.
		path.moveTo(0, getHeight());
		for (i = 0; i < bassBytes.length - 1; i++) {
			path.lineTo(bassRect.width() * i / (bassBytes.length - 1),
					bassRect.height() / 2
							+ ((byte) (bassBytes[i] + 128))
							* (bassRect.height() / 2) / 128);
		}
		// The last segment's end adds the last sample.
		if (i > 0) {
			// After the loop i equals the sample count minus one, so these are the end x and y of
			// the last stored segment.
			path.lineTo(bassPoints[i * 4 - 2], bassPoints[i * 4 - 1]);
		}
		path.lineTo(getWidth(), getHeight());
		path.close();
		canvas.clipPath(path);
		bassbounds.set(0, 0, getWidth(), getHeight());
		bassclipDrawable.setBounds(bassbounds);
		bassclipDrawable.draw(canvas);
		canvas.restore();
	}
}
