package net.callafen.unicodecharmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * View with color-controllable text that can be used for rendering
 * big-size representation of symbols and icons that we don't have on
 * the keyboard.
 */
public class CharView extends View {

	/** Text to be rendered in this View */
	private String mText = "";

	/** Text color to be rendered in this View */
	private int mColor = Color.BLACK;

	/** Text rendered size to be used in this View */
	private float mDimension = 60;

	/** Font to be used (default: SANS SERIF) in this View */
	private Typeface mFont = Typeface.SANS_SERIF;

	/** Paint with which the text is rendered */
	private TextPaint mTextPaint;

	/** Text box bottom line for best positioning to match TextView margin */
	private float mTextBottom;


	public CharView(Context context) {
		super(context);
		init(null, 0);
	}

	public CharView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public CharView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {

		// To get the text/size etc attributes
		int[] attributes = new int[] {
				android.R.attr.textSize,
				android.R.attr.textColor,
				android.R.attr.text
			};
		// Sorted by id, as obtainStyledAttributes requires. The getters below index this array:
		// 0 is textSize, 1 is textColor, 2 is text.
		TypedArray a = getContext().obtainStyledAttributes(attrs, attributes, defStyle, 0);

		mText = a.getString(2);   // directly using value of android.R.attr.text
		if (mText == null)
			mText = ""; //$NON-NLS-1$

		// Absent attributes keep the field defaults: black, and 60 px.
		mColor = a.getColor(1, mColor);
		mDimension = a.getDimension(0, mDimension);

		// The TypedArray must not be read after recycle, so all values are taken first.
		a.recycle();

		// Set up a default TextPaint object
		mTextPaint = new TextPaint();
		mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Centered alignment makes drawText's x the horizontal center, which is why onDraw passes
		// half the width.
		mTextPaint.setTextAlign(Paint.Align.CENTER);

		// Update TextPaint and text measurements
		invalidateTextPaintAndMeasurements();
	}

	/**
	 * Update the TextPaint and the text measurements.
	 **/
	private void invalidateTextPaintAndMeasurements() {
		// Set text properties size and color
		mTextPaint.setTextSize(mDimension);
		mTextPaint.setColor(mColor);

		// Set up text measurements to be able to position the base line,
		// shrinking the text if it does not fit the view height
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Uses the tighter of top/ascent and bottom/descent. For example, ascent -45, top -50,
		// descent 10 and bottom 12 give 10 - (-45) = 55.
		float totalHeight = Math.min(fm.bottom, fm.descent) - Math.max(fm.top, fm.ascent);

		// getHeight is 0 before layout, so calls made then, including init, scale the paint to
		// size 0 until onSizeChanged re-measures.
		int contentHeight = getHeight();
		if (contentHeight < totalHeight) {
			// Linear shrink to fit, e.g. 60 px text with a 55 px span in a 44 px view becomes 48
			// px.
			mTextPaint.setTextSize(mDimension * contentHeight / totalHeight);
			fm = mTextPaint.getFontMetrics();
		}
		// Taken after any rescale; onDraw lifts the baseline by this much so descenders stay
		// inside.
		mTextBottom = fm.bottom;

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		invalidateTextPaintAndMeasurements();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw the text - use the real view size as stored during measurement
		int halfWidth = getWidth() / 2;
		float bottom = getHeight() - mTextBottom;

		canvas.drawText(mText, halfWidth, bottom, mTextPaint);
	}


	// ===== Simple accessors

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
		invalidateTextPaintAndMeasurements();
		invalidate();
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
		// Only the paint color changes, so there is no re-measure.
		mTextPaint.setColor(mColor);
		invalidate();
	}

	public float getDimension() {
		return mDimension;
	}

	public void setDimension(float dimension) {
		// An unchanged size skips re-measuring.
		if (mDimension == dimension)
			return;

		mDimension = dimension;
		invalidateTextPaintAndMeasurements();
		invalidate();
	}
	
	public void setTypeface(Typeface font) {
		// Reference comparison; passing the same Typeface object does nothing.
		if (mFont == font)
			return;

		mFont = font;
		mTextPaint.setTypeface(mFont);
		invalidateTextPaintAndMeasurements();
	}

	public Typeface getTypeface() {
		return mFont;
	}
}
