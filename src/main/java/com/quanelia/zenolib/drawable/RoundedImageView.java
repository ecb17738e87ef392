/*
 * An ImageView that wraps each image and background it is given in a RoundedDrawable and pushes
 * its own styling into that wrapper. The styling covers corner radius, border width and colors,
 * oval shape, scale type and an optional side arrow. The constructor reads these values from XML
 * and clamps them to zero or more. After that, updateDrawable and updateBackground re-apply them
 * whenever a setter changes one, and applyRounding does the push, descending into LayerDrawable
 * layers. An image loaded by resource id is remembered in stateResId, so drawableStateChanged can
 * reload a StateListDrawable, set the current state on it and wrap it again.
 */
package com.quanelia.zenolib.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.quanelia.zenolib.R;

public class RoundedImageView extends ImageView {
	// 缩放类型
	private static final ScaleType[] scaleTypes = { ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START,
			ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE };
	// 画圆角的半径
	private int cornerRadius = 0;
	// 边框宽度
	private int borderWidth = 0;
	// 边框颜色
	private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);
	// 画圆的控制信息
	private boolean oval = false;
	// 标志是否背景画圆
	private boolean roundBackground = false;
	// 箭头信息
	private ArrowLocation arrowLocation = ArrowLocation.NONE;
	private int arrowWidth = 0;
	private int arrowHeight = 0;
	// 箭头的偏移
	private int arrowOffset = 0;
	/**
	 * The scale type callers asked for. ImageView itself is given FIT_XY for most types (see
	 * setScaleType), so getScaleType returns this field, not the parent's value.
	 */
	private ScaleType scaleType;
	private Drawable imageDrawable;
	private Drawable backgroundDrawable;
	/**
	 * Resource id the current image was loaded from. It is 0 once an image is set directly or the
	 * resource fails to load; a non-zero value lets drawableStateChanged reload it.
	 */
	private int stateResId;
	/**
	 * Resource id of the current background, used to skip reloading an unchanged id.
	 */
	private int backgroundResId;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

		int index = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
		if (index >= 0) {
			setScaleType(scaleTypes[index]);
		} else {
			// default scaletype to FIT_CENTER
			setScaleType(ScaleType.FIT_CENTER);
		}

		// 获取属性
		cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, -1);
		// Radius and border default to -1 and are clamped to 0 below, so an absent or negative
		// value means no rounding and no border.
		borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, -1);
		// An absent arrow_location gives -1, which maps to NONE; a value with no matching constant
		// makes fromValue throw.
		arrowLocation = ArrowLocation.fromValue(a.getInt(R.styleable.RoundedImageView_arrow_location, -1));
		arrowWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_arrow_width, 0);
		arrowHeight = a.getDimensionPixelSize(R.styleable.RoundedImageView_arrow_height, 0);
		arrowOffset = a.getDimensionPixelSize(R.styleable.RoundedImageView_arrow_offset, 0);

		// 校验各种合法值
		if (cornerRadius < 0) {
			cornerRadius = 0;
		}
		if (borderWidth < 0) {
			borderWidth = 0;
		}
		if (arrowWidth < 0) {
			arrowWidth = 0;
		}
		if (arrowHeight < 0) {
			arrowHeight = 0;
		}
		if (arrowOffset < 0) {
			arrowOffset = 0;
		}
		// 颜色信息
		borderColors = a.getColorStateList(R.styleable.RoundedImageView_border_color);
		if (borderColors == null) {
			borderColors = ColorStateList.valueOf(Color.BLACK);
		}

		roundBackground = a.getBoolean(R.styleable.RoundedImageView_round_background, false);
		oval = a.getBoolean(R.styleable.RoundedImageView_is_oval, false);

		// These fields are only set after super() returns, so any drawable already stored is
		// restyled here with the XML values.
		updateDrawable();
		updateBackground();

		a.recycle();
	}

	/**
	 * 从资源中加载到drawable
	 * 
	 * @param resId
	 * @return
	 */
	private Drawable loadDrawable(int resId) {
		Drawable drawable = null;
		Resources r = getResources();
		if (r != null) {
			try {
				if (resId != 0) {
					drawable = r.getDrawable(resId);
				}
			} catch (Exception e) {
				Log.w("RoundedImageView", "Unable to find resource: " + resId, e);
			}
			// Runs even when loading failed or resId is 0, in which case null is passed to
			// fromDrawable.
			drawable = RoundedDrawable.fromDrawable(drawable, getContext());
		}
		return drawable;
	}

	/**
	 * 更新drawable
	 */
	private void updateDrawable() {
		applyRounding(imageDrawable, false);
	}

	/**
	 * For a background while roundBackground is false, radius and border are forced to 0, but
	 * oval, arrow, scale type and colors still apply. Drawables that are neither RoundedDrawable
	 * nor LayerDrawable are left as they are.
	 */
	private void applyRounding(Drawable d, boolean isBackground) {
		if (d != null) {
			if (d instanceof RoundedDrawable) {
				((RoundedDrawable) d).setScaleType(scaleType)
						.setCornerRadius(isBackground && !roundBackground ? 0.0f : cornerRadius)
						.setBorderWidth(isBackground && !roundBackground ? 0 : borderWidth)
						.setBorderColors(borderColors).setOval(oval).setArrowHeight(arrowHeight)
						.setArrowWidth(arrowWidth).setArrowOffset(arrowOffset).setArrowLocation(arrowLocation);
			} else if (d instanceof LayerDrawable) {
				// loop through layers to and set drawable/corner radius
				LayerDrawable ld = ((LayerDrawable) d);
				for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++) {
					// Recursion styles nested layer drawables at any depth.
					applyRounding(ld.getDrawable(i), isBackground);
				}
			}
		}
	}

	private void updateBackground() {
		applyRounding(backgroundDrawable, true);
	}

	/**
	 * Fetches a fresh drawable for stateResId on every call. On failure it logs and clears
	 * stateResId, so later state changes stop retrying.
	 */
	private Drawable resolveStateDrawable() {
		Drawable d = null;
		Resources r = getResources();
		if (r != null && stateResId != 0) {
			try {
				d = r.getDrawable(stateResId);
			} catch (Exception e) {
				Log.w("RoundedImageView", "Unable to find resource: " + stateResId, e);
				stateResId = 0;
			}
		}
		return d;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		Drawable d = resolveStateDrawable();
		// Only state-list images are rewrapped; any other image keeps its current wrapper.
		if (d != null && d instanceof StateListDrawable) {
			// validate and reset the drawable state
			d.setState(getDrawableState());

			// The reloaded drawable replaces the previous wrapper, so it must be wrapped and
			// styled again.
			imageDrawable = RoundedDrawable.fromDrawable(d, getContext());
			updateDrawable();
			super.setImageDrawable(imageDrawable);
		}

		invalidate();
	}

	public int getBorderColor() {
		return borderColors.getDefaultColor();
	}

	public ColorStateList getBorderColors() {
		return borderColors;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public int getCornerRadius() {
		return cornerRadius;
	}

	@Override
	public ScaleType getScaleType() {
		return scaleType;
	}

	public ArrowLocation getmArrowLocation() {
		return arrowLocation;
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	@Override
	@Deprecated
	public void setBackgroundDrawable(Drawable background) {
		// Clearing the id means a later setBackgroundResource with the old id loads it again
		// instead of being skipped.
		backgroundResId = 0;
		backgroundDrawable = RoundedDrawable.fromDrawable(background, getContext());
		updateBackground();
		super.setBackgroundDrawable(backgroundDrawable);
	}

	@Override
	public void setBackgroundResource(int resId) {
		if (backgroundResId != resId) {
			backgroundResId = resId;
			backgroundDrawable = loadDrawable(backgroundResId);
			updateBackground();
			super.setBackgroundDrawable(backgroundDrawable);
		}
	}

	/**
	 * Set the color of the border
	 * 
	 * @param color
	 *            - the color int of the border
	 */
	public void setBorderColor(int color) {
		setBorderColors(ColorStateList.valueOf(color));
	}

	/**
	 * Set the color(s) of the border
	 * 
	 * @param colors
	 *            - the colors of the border
	 */
	public void setBorderColors(ColorStateList colors) {
		// A null argument never equals the current list, so it reaches here and is replaced by
		// black.
		if (!borderColors.equals(colors)) {
			borderColors = (null == colors) ? ColorStateList.valueOf(Color.BLACK) : colors;

			updateDrawable();
			updateBackground();

			// Colors only show through a border, so a zero width needs no redraw.
			if (borderWidth > 0) {
				invalidate();
			}
		}
	}

	/**
	 * Set the width of the border
	 * 
	 * @param width
	 *            - the width of the border, in pixels
	 */
	public void setBorderWidth(int width) {
		if (borderWidth != width) {
			borderWidth = width;
			updateDrawable();
			updateBackground();
			invalidate();
		}
	}

	/**
	 * Set the view's radius, in pixels.
	 * 
	 * @param radius
	 *            - corner radius
	 */
	public void setCornerRadius(int radius) {
		if (cornerRadius == radius) {
			return;
		}

		cornerRadius = radius;
		updateDrawable();
		updateBackground();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A directly set image clears stateResId, so drawableStateChanged stops reloading the old
		// resource.
		stateResId = 0;
		imageDrawable = RoundedDrawable.fromBitmap(bm, getContext());
		updateDrawable();
		super.setImageDrawable(imageDrawable);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		stateResId = 0;
		imageDrawable = RoundedDrawable.fromDrawable(drawable, getContext());
		updateDrawable();
		super.setImageDrawable(imageDrawable);
	}

	@Override
	public void setImageResource(int resId) {
		// Repeating the current id does nothing; the resource is loaded and wrapped only when the
		// id changes.
		if (stateResId != resId) {
			stateResId = resId;
			imageDrawable = loadDrawable(stateResId);
			updateDrawable();
			super.setImageDrawable(imageDrawable);
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		// The parent loads the URI. Its result is then routed through setImageDrawable to be
		// wrapped and styled, which also clears stateResId.
		setImageDrawable(getDrawable());
	}

	/**
	 * 
	 * 是否图片画圆
	 * 
	 * Tells the view whether to draw an oval
	 * 
	 * @param oval
	 *            - true if the view should be an oval/circle, false otherwise.
	 */
	public void setOval(boolean oval) {
		this.oval = oval;
		updateDrawable();
		updateBackground();
		invalidate();
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Forces drawableStateChanged, so a state-list image is reloaded for the pressed state.
		refreshDrawableState();
	}

	/**
	 * 是否背景图片画圆
	 * 
	 * Controls how the view will round its background.
	 * 
	 * @param roundBackground
	 *            - set to true if the view's background should be rounded as
	 *            well.
	 */
	public void setRoundBackground(boolean roundBackground) {
		if (this.roundBackground != roundBackground) {
			this.roundBackground = roundBackground;
			updateBackground();
			invalidate();
		}
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType == null) {
			throw new NullPointerException();
		}

		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;

			// Every type except MATRIX is handed to ImageView as FIT_XY, which stretches the
			// drawable to the view bounds. The requested type reaches RoundedDrawable through
			// applyRounding. MATRIX is passed through unchanged.
			switch (scaleType) {
			case CENTER:
			case CENTER_CROP:
			case CENTER_INSIDE:
			case FIT_CENTER:
			case FIT_START:
			case FIT_END:
			case FIT_XY:
				super.setScaleType(ScaleType.FIT_XY);
				break;
			default:
				super.setScaleType(scaleType);
				break;
			}

			updateDrawable();
			updateBackground();
			invalidate();
		}
	}

	/**
	 * 设置箭头的位置
	 * 
	 * @param location
	 *            - ArrowLocation对象.
	 */
	public void setmArrowLocation(ArrowLocation location) {
		if (arrowLocation != location) {
			arrowLocation = location;
			updateDrawable();
			updateBackground();
			invalidate();
		}
	}

	/**
	 * Arrow side, with values matching the arrow_location XML attribute: -1 none, 0 left, 1 right.
	 */
	public enum ArrowLocation {
		NONE(-1), LEFT(0), RIGHT(1);

		int value;

		private ArrowLocation(int val) {
			value = val;
		}

		/**
		 * An unmatched value such as 2 throws IllegalArgumentException instead of returning NONE.
		 */
		static ArrowLocation fromValue(int val) {
			for (ArrowLocation type : values()) {
				if (type.value == val) {
					return type;
				}
			}
			throw new IllegalArgumentException();
		}
	}

}
