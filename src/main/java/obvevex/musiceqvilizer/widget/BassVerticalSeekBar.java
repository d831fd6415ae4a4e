/*
 * A vertical slider view that draws a background track, a progress track and a thumb from
 * drawables, all centred on the view's middle column. The progress is a fraction from 0 to 1 that
 * maps to the thumb's top as progress times (height minus thumb height). Each measure rebuilds the
 * track bounds and re-applies the stored progress. Dragging moves the thumb, and the listener is
 * told the new fraction only while a touch is active.
 */
package obvevex.musiceqvilizer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BassVerticalSeekBar extends View {

	private Drawable bassbg = null;

	/**
	 * Stored in coordinates that onDraw shifts by translateX, so the left edge is negative and x =
	 * 0 is the view's centre.
	 */
	private Rect bassbgBounds = new Rect();

	private float eventX = 0;

	private float eventY = 0;

	private int height = 0;

	private boolean bassisEnable = true;

	private boolean bassisInTouch = false;

	private Drawable bassmainProgress = null;

	private Rect bassmainProgressBounds = new Rect();

	private OnVSeekBarChangeListener onVSeekBarChangeListener = null;

	/**
	 * Zero puts the thumb at the top and 1 at the bottom; the starting value 0.5 centres it once
	 * the view is measured.
	 */
	private float progress = 0.5f;

	private Drawable bassthumb = null;

	private Rect bassthumbBounds = new Rect();

	private Drawable bassthumbDisabled = null;

	/**
	 * Set only from the thumb drawable's intrinsic height in setThumbRes; while it is zero, the
	 * tracks span the full height.
	 */
	private int bassthumbHeight = 0;

	private Drawable bassthumbPressed = null;

	private int translateX = 0;

	private int width = 0;

	public void setThumbDisabledRes(int drawableId) {
		bassthumbDisabled = getResources().getDrawable(drawableId);
		invalidate();
	}

	public BassVerticalSeekBar(Context context) {
		this(context, null);
	}

	private void bassdrawBg(Canvas canvas) {
		if (bassbg != null) {
			canvas.save();
			bassbg.setBounds(bassbgBounds);
			bassbg.draw(canvas);
			canvas.restore();
		}
	}

	private void bassdrawProgress(Canvas canvas) {
		if (bassmainProgress != null) {
			canvas.save();
			bassmainProgress.setBounds(bassmainProgressBounds);
			bassmainProgress.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Centres the thumb on x = 0, which becomes the view's middle after the canvas is translated;
	 * its height is bassthumbHeight and its width is the drawable's intrinsic width.
	 */
	private void setBassthumbBounds(int tempTop) {
		if (bassthumb != null) {
			int bottom = bassthumbHeight + tempTop;
			int hintWidth = bassthumb.getIntrinsicWidth();
			bassthumbBounds.set(-hintWidth / 2, tempTop, hintWidth / 2, bottom);
		}
	}

	public void setThumbPressedRes(int drawableId) {
		bassthumbPressed = getResources().getDrawable(drawableId);
		invalidate();
	}

	/**
	 * The track bounds and thumb place are rebuilt only in onMeasure, so a thumb set after layout
	 * keeps the old track insets until the next measure.
	 */
	public void setThumbRes(int drawableId) {
		bassthumb = getResources().getDrawable(drawableId);
		bassthumbHeight = bassthumb.getIntrinsicHeight();
		invalidate();
	}

	public void setOnVSeekBarChangeListener(OnVSeekBarChangeListener l) {
		onVSeekBarChangeListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
		translateX = width / 2;
		// These bounds and the thumb's place depend on the measured height and the thumb height, so
		// they are rebuilt on every measure.
		setBgBounds();
		setProgressBounds();
		setProgress(progress);
	}

	/**
	 * No redraw is requested here; while disabled, setThumbTop ignores every move, so the thumb
	 * stays put and onDraw uses the disabled image.
	 */
	public void setBassisEnable(boolean isEnable) {
		bassisEnable = isEnable;
	}

	public void setSeekBarBgRes(int resId) {
		bassbg = getResources().getDrawable(resId);
		setBgBounds();
		invalidate();
	}

	/**
	 * A press only switches to the pressed image, and the thumb moves only on ACTION_MOVE. Every
	 * event is consumed, even while the bar is disabled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			bassisInTouch = true;
			break;

		case MotionEvent.ACTION_MOVE:
			// Centres the thumb on the finger: for y 100 and thumb 30, the top is round(100 - 15 +
			// 0.5) = 86.
			int tempTop = Math.round(event.getY() - bassthumbHeight / 2 + 0.5f);
			setThumbTop(tempTop);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			bassisInTouch = false;
			break;
		}
		invalidate();
		return true;
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * Clamps the top to the range 0 to height minus thumb. The stored progress changes here only
	 * when a listener is set and a touch is active, so a drag with no listener never updates
	 * getProgress.
	 */
	private void setThumbTop(int top) {
		if (bassisEnable) {
			int bottom = height - bassthumbHeight;
			if (top > bottom) {
				top = bottom;
			}
			if (top < 0) {
				top = 0;
			}
			if (onVSeekBarChangeListener != null && bassisInTouch) {
				progress = top / (float) bottom;
				onVSeekBarChangeListener.onProgressChange(progress);
			}
			setBassthumbBounds(top);
		}
	}

	/**
	 * Falls back to the normal thumb when no disabled image is set.
	 */
	private void bassdrawThumbDisabled(Canvas canvas) {
		if (bassthumbDisabled != null) {
			canvas.save();
			bassthumbDisabled.setBounds(bassthumbBounds);
			bassthumbDisabled.draw(canvas);
			canvas.restore();
		} else {
			bassdrawThumb(canvas);
		}
	}

	/**
	 * Falls back to the normal thumb when no pressed image is set.
	 */
	private void bassdrawThumbPressd(Canvas canvas) {
		if (bassthumbPressed != null) {
			canvas.save();
			bassthumbPressed.setBounds(bassthumbBounds);
			bassthumbPressed.draw(canvas);
			canvas.restore();
		} else {
			bassdrawThumb(canvas);
		}
	}

	/**
	 * Values are clamped to the range 0 to 1. Before the first measure the height is zero, so the
	 * thumb lands at the top until onMeasure calls this again with the stored value.
	 */
	public void setProgress(float progress) {

		if (progress < 0) {
			progress = 0;
		}

		if (progress > 1) {
			progress = 1;
		}

		this.progress = progress;
		// Places the thumb top at progress * (height - thumb), as a drag reads it, e.g. height 200,
		// thumb 30, progress 0.5 gives top 85.
		int realTop = (int) ((height - bassthumbHeight) * progress + 0.5f);
		setThumbTop(realTop);
		invalidate();
	}

	/**
	 * The track is painted first and the thumb last; the disabled state wins over the pressed
	 * state.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(translateX, 0);

		bassdrawBg(canvas);
		bassdrawProgress(canvas);
		if (!bassisEnable) {
			bassdrawThumbDisabled(canvas);
		} else {
			if (bassisInTouch) {
				bassdrawThumbPressd(canvas);
			} else {
				bassdrawThumb(canvas);
			}
		}
	}

	@SuppressLint("NewApi")
	public BassVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Build.VERSION.SDK is the API level as a string; above 13, the view draws on a software
		// layer.
		if (Integer.parseInt(Build.VERSION.SDK) > 13) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Insets the track by half a thumb at each end so it covers only the range the thumb's centre
	 * travels, e.g. height 200 and thumb 30 give 15 to 185.
	 */
	private void setBgBounds() {
		if (bassbg != null) {
			int wid = bassbg.getIntrinsicWidth();
			int top = bassthumbHeight / 2;
			int bottom = height - bassthumbHeight / 2;
			bassbgBounds.set(-wid / 2, top, wid / 2, bottom);
		}
	}

	private void setProgressBounds() {
		if (bassmainProgress != null) {
			int wid = bassmainProgress.getIntrinsicWidth();
			int top = bassthumbHeight / 2;
			int bottom = height - bassthumbHeight / 2;
			bassmainProgressBounds.set(-wid / 2, top, wid / 2, bottom);
		}
	}

	private void bassdrawThumb(Canvas canvas) {
		if (bassthumb != null) {
			canvas.save();
			bassthumb.setBounds(bassthumbBounds);
			bassthumb.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Receives the new fraction from 0 to 1 on each move while a touch is active.
	 */
	public interface OnVSeekBarChangeListener {

		void onProgressChange(float progress);
	}
}
