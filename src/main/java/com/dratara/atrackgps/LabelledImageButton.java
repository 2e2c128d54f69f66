package com.dratara.atrackgps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

// An image button that writes its content description over its image, so that it says what it does
public class LabelledImageButton extends ImageButton {

	/**
	 * The paint is reused on every draw; only its text size changes.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelledImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String word = String.valueOf(getContentDescription());
		// 14 sp converted to pixels, so the label follows the user's font scale.
		float size = 14 * getResources().getDisplayMetrics().scaledDensity;
		// measureText uses the current size, so the full size is set before measuring.
		paint.setTextSize(size);
		// smaller where the word is wider than the button
		paint.setTextSize(Math.min(size, size * (getWidth() - 8 * getResources().getDisplayMetrics().density) / paint.measureText(word)));
		// Ascent is negative, so this baseline centres the text box vertically: height 100, ascent
		// -13, descent 3 gives 55.
		canvas.drawText(word, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
