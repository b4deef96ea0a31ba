/*
 * Draws a column of letters, each in an equal share of the view's height, and maps a touch's y
 * position to one of them. The touched letter is highlighted and reported only when it changes,
 * and lifting or cancelling the touch clears the highlight. setCityLetter swaps in a list with one
 * extra leading entry.
 */
package com.norsatra.delivery.base.ui.sticky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条: 按住或滑过时回调所在字母; 城市列表在最上面多一个"热"
 */
public class ContactLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Either the shared letter array or a city copy with one extra entry at index 0.
	 */
	private String[] letters = LETTERS;
	/**
	 * Index of the highlighted letter, or -1 when none is touched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;

	public ContactLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCityLetter(boolean city) {
		if (city) {
			letters = new String[LETTERS.length + 1];
			letters[0] = "热";
			System.arraycopy(LETTERS, 0, letters, 1, LETTERS.length);
		} else {
			letters = LETTERS;
		}
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets height divided by count; the text size is the smaller of 80% of a cell
		// and 60% of the width.
		float cell = (float) getHeight() / letters.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.6f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#FF7A1A") : Color.parseColor("#666666"));
			// Each baseline sits 80% of the way down its cell.
			canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: at height 520 with 26 entries, y=110 gives 110/520*26 = 5.5, so index 5 (F).
		// Clamping maps touches above or below the view to the first or last entry.
		int index = Math.max(0, Math.min(letters.length - 1, (int) (event.getY() / getHeight() * letters.length)));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
		} else if (index != choose) {
			choose = index;
			setBackgroundColor(Color.parseColor("#22000000"));
			if (listener != null) {
				listener.onTouchingLetterChanged(letters[index]);
			}
		}
		invalidate();
		// Returning true keeps the move and up events of the gesture coming.
		return true;
	}
}
