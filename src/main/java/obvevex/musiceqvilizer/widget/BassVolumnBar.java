/*
 * A round knob view that measures a disc centred in the view and moves the canvas origin to that
 * centre. It draws an inactive ring, then a wedge of the active ring from the start angle across
 * the current sweep, then a button inside, then an indicator rotated by the sweep. The sweep is in
 * degrees from 0 to maxSweepAngle: setProgress derives it from a fraction, and dragging inside the
 * button derives it from the touch angle and reports sweep divided by max to the listener. Nothing
 * is drawn before the first measure, because every draw step skips empty bounds.
 */
package obvevex.musiceqvilizer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BassVolumnBar extends View {
	private boolean enable = true;
	/**
	 * Shrinks the radius from half the shorter side; it stays zero here.
	 */
	private int inset = 0;
	/**
	 * The gap between the ring's edge and the button; touches count only inside radius minus this
	 * gap.
	 */
	private int bassspacing = 15;
	private int bassradius = 0;

	private float basstranslateOffsetX = 0;
	private float basstranslateOffsetY = 0;

	/**
	 * Drawn whether or not the bar is enabled, as the base under the active wedge.
	 */
	private Drawable bassdrawableInvalidateProgress = null;
	private Drawable bassdrawableProgress = null;
	private Path path = new Path();

	/**
	 * basslastSweepAngle keeps the previous sweep so a drag can reject a large jump.
	 */
	private int basssweepAngle = 280;
	private int basslastSweepAngle = basssweepAngle;
	private int maxSweepAngle = 280;
	/**
	 * Measured in degrees, clockwise from the positive x axis, because screen y grows downward.
	 */
	private int bassstartAngle = 130;
	private int bassstartValue = 0;

	private int endValue = 20;

	private Drawable button = null;
	private Drawable bassbuttonPressed = null;
	private Rect bassbuttonBounds = new Rect();
	private Drawable bassindicator = null;
	private Drawable bassinvalidateIndicator = null;
	private boolean bassisInTouchMode = false;

	private Rect bassbounds = new Rect();

	private RectF bassrectF = new RectF();

	private OnVolumnBarRotatedListener onRotatedListener = null;

	public BassVolumnBar(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public BassVolumnBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Integer.parseInt(Build.VERSION.SDK) > 13) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	/**
	 * The arc together with the lines through the centre and the two end points bounds the part of
	 * the disc swept from the start angle; clipping the full ring drawable to that path shows only
	 * the active portion.
	 */
	private void drawProgress(Canvas canvas) {
		if (bassdrawableProgress == null || bassbounds.isEmpty()) {
			return;
		}
		bassdrawableProgress.setBounds(bassbounds);
		canvas.save();
		path.reset();
		path.addArc(bassrectF, bassstartAngle, basssweepAngle);
		path.moveTo(0, 0);
		PointF cur = getPointByAngle(bassstartAngle);
		path.lineTo(cur.x, cur.y);
		cur = getPointByAngle(bassstartAngle + basssweepAngle);
		path.lineTo(cur.x, cur.y);
		path.close();
		canvas.clipPath(path);
		bassdrawableProgress.setBounds(bassbounds);
		bassdrawableProgress.draw(canvas);
		canvas.restore();
	}

	public void setOnVolumnBarRotatedListener(OnVolumnBarRotatedListener l) {
		onRotatedListener = l;
	}

	public void setBassstartAngle(int angle) {
		bassstartAngle = angle;
		invalidate();
	}

	public void setInvalidateIndicatorRes(int resId) {
		bassinvalidateIndicator = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * A zero or negative value means a full turn of 360 degrees; the current sweep is not
	 * rescaled.
	 */
	public void setMaxSweepAngle(int angle) {
		if (angle <= 0) {
			angle = 360;
		}
		maxSweepAngle = angle;
		invalidate();
	}

	public void setEnable(boolean isEnable) {
		enable = isEnable;
		invalidate();
	}

	private void bassdrawIndicator(Canvas canvas) {
		if (bassindicator == null || bassbuttonBounds.isEmpty()) {
			return;
		}
		canvas.save();
		bassindicator.setBounds(bassbuttonBounds);
		// The rotation is by the sweep alone, about the centre, and does not add the start angle.
		canvas.rotate(basssweepAngle);
		bassindicator.draw(canvas);
		canvas.restore();
	}

	private void bassdrawInvalidateIndicator(Canvas canvas) {
		if (bassinvalidateIndicator == null || bassbuttonBounds.isEmpty()) {
			return;
		}
		canvas.save();
		bassinvalidateIndicator.setBounds(bassbuttonBounds);
		canvas.rotate(basssweepAngle);
		bassinvalidateIndicator.draw(canvas);
		canvas.restore();
	}

	/**
	 * Returns the point at that angle on the circle of the current radius, relative to the centre;
	 * e.g. radius 100 and 90 degrees give (0, 100), straight below.
	 */
	private PointF getPointByAngle(double angle) {
		double angPI = Math.toRadians(angle);
		return new PointF((float) (bassradius * Math.cos(angPI)),
				(float) (bassradius * Math.sin(angPI)));
	}

	public void setValidateProgressRes(int drawableId) {
		bassdrawableProgress = getResources().getDrawable(drawableId);
		invalidate();
	}

	public void setIndicatorRes(int drawableId) {
		bassindicator = getResources().getDrawable(drawableId);
		invalidate();
	}

	public void setProgress(float progress) {

		if (progress > 1) {
			progress = 1;
		}

		if (progress < 0) {
			progress = 0;
		}

		// Rounds to whole degrees, e.g. max 280 and progress 0.5 give 140.5, which truncates to
		// 140.
		basssweepAngle = (int) (maxSweepAngle * progress + 0.5);
		invalidate();
	}

	public void setPressedButtonRes(int drawableId) {
		bassbuttonPressed = getResources().getDrawable(drawableId);
		invalidate();
	}

	public void setNormalButtonRes(int drawableId) {
		button = getResources().getDrawable(drawableId);
		invalidate();
	}

	/**
	 * When disabled, the active wedge is skipped, the normal button is drawn even during a touch,
	 * and the indicator uses the disabled image.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(basstranslateOffsetX, basstranslateOffsetY);

		bassdrawInvalidateProgress(canvas);
		if (enable) {
			drawProgress(canvas);
		}
		if (bassisInTouchMode && enable) {
			bassdrawPressedButton(canvas);
		} else {
			bassdrawButton(canvas);
		}
		if (enable) {
			bassdrawIndicator(canvas);
		} else {
			bassdrawInvalidateIndicator(canvas);
		}
	}

	public void setInvalidateProgressRes(int resId) {
		bassdrawableInvalidateProgress = getResources().getDrawable(resId);
		invalidate();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int min = Math.min(width, height);
		setMeasuredDimension(width, height);
		// E.g. a 300 by 200 view gives radius 100, a centre at (150, 100), and button bounds of
		// plus or minus 85 with the default spacing.
		bassradius = min / 2 - inset;
		basstranslateOffsetX = width / 2;
		basstranslateOffsetY = height / 2;
		bassbounds.set(-bassradius, -bassradius, bassradius, bassradius);
		bassrectF.set(bassbounds);
		bassbuttonBounds.set(-bassradius + bassspacing, -bassradius
				+ bassspacing, bassradius - bassspacing, bassradius
				- bassspacing);
	}

	/**
	 * Takes the touch in view coordinates. basscaculateAngleByPoint gives the angle of 0 to 90
	 * degrees from the horizontal, and the quadrant turns it into a clockwise screen angle minus
	 * the start angle. For start 130, a touch 45 degrees below-left gives 180 - 130 - 45 = 5, and
	 * a touch 30 degrees below-right gives 360 - 130 + 30 = 260.
	 */
	private void basscaculateSweepAngle(float x, float y) {

		float dis = basscaculateDis(x, y);
		// Touches outside the button leave both the sweep and the pressed state unchanged.
		if (dis < bassradius - bassspacing) {
			bassisInTouchMode = true;

			float temp = 0;

			if (y < basstranslateOffsetY) {
				if (x > basstranslateOffsetX) {
					temp = 360 - bassstartAngle - basscaculateAngleByPoint(x, y);
				} else {
					temp = 180 - bassstartAngle + basscaculateAngleByPoint(x, y);
				}
			} else {
				if (x > basstranslateOffsetX) {
					temp = 360 - bassstartAngle + basscaculateAngleByPoint(x, y);
				} else {
					temp = 180 - bassstartAngle - basscaculateAngleByPoint(x, y);
				}
			}
			basslastSweepAngle = basssweepAngle;
			// The sweep is rounded, then clamped to the range 0 to maxSweepAngle before the jump
			// check.
			basssweepAngle = (int) (temp + 0.5f);
			basssweepAngle = basssweepAngle > maxSweepAngle ? maxSweepAngle
					: basssweepAngle;
			basssweepAngle = basssweepAngle < 0 ? 0 : basssweepAngle;

			// Ignore sudden jumps, e.g. when the touch crosses the gap between end and start
			if (Math.abs(basssweepAngle - basslastSweepAngle) > 60) {
				basssweepAngle = basslastSweepAngle;
			}

			// The listener is called on every accepted move, even when a jump was rejected, with a
			// fraction from 0 to 1.
			if (onRotatedListener != null) {
				onRotatedListener.onVolumnUpdate(basssweepAngle
						/ (float) maxSweepAngle);
			}

			invalidate();
		}
	}

	/**
	 * Only moves change the angle, and the pressed state is set inside basscaculateSweepAngle
	 * rather than on a press. Events are consumed even while disabled.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		if (enable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				basscaculateSweepAngle(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_CANCEL:
				bassisInTouchMode = false;
				break;
			case MotionEvent.ACTION_UP:
				bassisInTouchMode = false;
				break;
			}
			invalidate();
		}

		return true;
	}

	/**
	 * Because the absolute vertical distance is divided by the full distance, asin yields 0 to 90
	 * degrees, and the caller supplies the quadrant.
	 */
	private float basscaculateAngleByPoint(float x, float y) {
		float dis = basscaculateDis(x, y);
		return (float) Math.toDegrees(Math.asin(Math.abs(y
				- basstranslateOffsetY)
				/ dis));
	}

	private void bassdrawInvalidateProgress(Canvas canvas) {
		if (bassdrawableInvalidateProgress == null || bassbounds.isEmpty()) {
			return;
		}
		canvas.save();
		bassdrawableInvalidateProgress.setBounds(bassbounds);
		bassdrawableInvalidateProgress.draw(canvas);
		canvas.restore();
	}

	private void bassdrawButton(Canvas canvas) {
		if (button == null || bassbuttonBounds.isEmpty()) {
			return;
		}
		canvas.save();
		button.setBounds(bassbuttonBounds);
		button.draw(canvas);
		canvas.restore();
	}

	private void bassdrawPressedButton(Canvas canvas) {
		if (bassbuttonPressed == null || bassbuttonBounds.isEmpty()) {
			return;
		}
		canvas.save();
		bassbuttonPressed.setBounds(bassbuttonBounds);
		bassbuttonPressed.draw(canvas);
		canvas.restore();
	}

	private float basscaculateDis(float x, float y) {
		return (float) Math.sqrt(Math.pow(x - basstranslateOffsetX, 2)
				+ Math.pow(y - basstranslateOffsetY, 2));
	}

	/**
	 * Receives the sweep as a fraction of maxSweepAngle, from 0 to 1.
	 */
	public interface OnVolumnBarRotatedListener {

		public void onVolumnUpdate(float progress);
	}
}
