/*
 * Draws the 27 labels in equal slices of the view's height and maps a touch's y to a slice index.
 * selectIndex holds the last reported slice, so the listener hears a letter only when it changes,
 * and onDraw paints that letter blue and bold; UP or CANCEL resets it to -1 and tells the
 * listener.
 */
package com.obderio.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical letter bar ("#", A to Z). Touching it reports the letter under the finger, again
 * whenever the finger moves to another letter, and lifting the finger reports UP.
 */
public class ContactLeftListview extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnTouchAssortListener {
		/** The finger is on letter s. */
		public void onTouchAssortListener(String s);

		/** The finger left the bar. */
		public void onTouchAssortUP();
	}

	private OnTouchAssortListener onTouchAssortListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Index of the letter last reported in this touch, -1 when none. */
	private int selectIndex = -1;

	public ContactLeftListview(Context context) {
		super(context);
	}

	public ContactLeftListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactLeftListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		this.onTouchAssortListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Height 540 gives each letter a 20 px slice.
		float itemHeight = (float) height / LETTERS.length;
		// Text is 80% of a slice but no larger than 12 sp.
		paint.setTextSize(Math.min(itemHeight * 0.8f,
				12 * getResources().getDisplayMetrics().scaledDensity));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == selectIndex ? 0xFF3399FF : 0xFF666666);
			paint.setFakeBoldText(i == selectIndex);
			// Subtracting half of descent plus ascent centres each glyph on its slice's middle.
			float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Height 540, y 100: 100 / 540 * 27 = 5.0, index 5, "E".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// A finger dragged above or below the bar stays on "#" or "Z" instead of indexing out of
		// range.
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != selectIndex) {
				selectIndex = index;
				if (onTouchAssortListener != null) {
					onTouchAssortListener.onTouchAssortListener(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectIndex = -1;
			if (onTouchAssortListener != null) {
				onTouchAssortListener.onTouchAssortUP();
			}
			invalidate();
			break;
		default:
			break;
		}
		// Taking every event keeps the whole gesture on this view, so MOVE and UP keep arriving.
		return true;
	}
}
