/*
 * Applies a typeface from a FontProvider, chosen by a number read from the FontTextView XML
 * attribute or passed to setFont. createTypeface maps that number to a provider method and returns
 * null for any other value, in which case setFont leaves the text as it was.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.util.FontProvider;

public class FontTextView extends TextView {
	private final FontProvider fontProvider;

	public FontTextView(Context context) {
		this(context, null);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor no assets are read and fontProvider stays null, so no font is
		// applied.
		if (!isInEditMode()) {
			fontProvider = new FontProvider(context.getAssets());
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.FontTextView);
			// Index 0 is the first attribute of R.styleable.FontTextView. The default value 0 maps
			// to no typeface.
			setFont(a.getInt(0, 0));
			a.recycle();
		} else {
			fontProvider = null;
		}
	}

	/**
	 * Create a {@link Typeface} for the given selector, returning null for an
	 * unknown selector.
	 */
	public static Typeface createTypeface(FontProvider fontProvider, int index) {
		Typeface typeface = null;
		switch (index) {
		case 1:
			typeface = fontProvider.getFirstTypeface();
			break;
		case 2:
			typeface = fontProvider.getSecondTypeface();
			break;
		// Selector 3 calls getFourthTypeface and selector 4 calls getThirdTypeface, so the numbers
		// and the method names do not line up here.
		case 3:
			typeface = fontProvider.getFourthTypeface();
			break;
		case 4:
			typeface = fontProvider.getThirdTypeface();
			break;
		case 5:
			typeface = fontProvider.getFifthTypeface();
			break;
		default:
			break;
		}
		return typeface;
	}

	/**
	 * Set the typeface for the given selector on this {@link TextView}.
	 */
	public void setFont(int index) {
		final Typeface typeface = createTypeface(fontProvider, index);
		if (typeface != null) {
			// Subpixel text positioning is switched on only together with a custom typeface.
			setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
			setTypeface(typeface);
		}
	}
}
