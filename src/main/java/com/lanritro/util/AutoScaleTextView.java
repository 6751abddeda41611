/*
 * Shrinks the text in one-pixel steps until its measured width fits the view's width minus
 * padding, stopping at 10sp. It refits whenever the text changes and whenever the width changes,
 * and each pass starts again from the size read at construction, so shorter text can grow back.
 */
package com.lanritro.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/*
 * A TextView that shrinks its text until it fits its width on one line, down to a least size.
 */
public class AutoScaleTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 10;

	private final Paint textPaint = new Paint();
	private float preferredTextSize;
	private float minTextSize;

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferredTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
	}

	private void refitText(String text, int textWidth) {
		// Called from TextView's own constructor too, before this view is measured.
		if (textWidth <= 0 || preferredTextSize <= 0) {
			return;
		}
		int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
		float size = preferredTextSize;
		// Copies the view's paint, including its typeface, so measuring on the scratch paint
		// leaves the view's own paint alone until setTextSize.
		textPaint.set(getPaint());
		textPaint.setTextSize(size);
		// Example: 10sp is 27.5px at a density of 2.75. From 40px the size steps 40, 39 … 28, and
		// then Math.max gives 27.5 rather than 27.
		while (size > minTextSize && textPaint.measureText(text) > availableWidth) {
			size = Math.max(size - 1, minTextSize);
			textPaint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
