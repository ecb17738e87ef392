package com.velbetor.microlectureworkshop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.microclass.shape.FreeHandShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing surface of the page recorder: the page background with freehand strokes on top. While
 * recording is on, every stroke is kept with its points as fractions of the view size and with
 * times counted from the start of the recording, the form the micro class player reads.
 */
public class DrawView extends View {

	private Bitmap background;
	private final Rect backgroundBounds = new Rect();
	private final ArrayList<BaseDraw> recordList = new ArrayList<BaseDraw>();
	private FreeHandShape currentShape;
	private boolean record = false;
	private long recordStart = 0;
	private long pausedAt = 0;
	private int color = 0xFF000000;
	private float width = 3;
	private int style = 0;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ready once the view has been laid out, so strokes can be scaled to its size.
	 */
	public boolean isReady() {
		return getWidth() > 0 && getHeight() > 0;
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		background = bitmap;
		requestLayout();
		invalidate();
	}

	/**
	 * Keeps the page's proportions: the view takes the largest size of the background's shape that
	 * fits the space it is given.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (background == null || getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
			return;
		}
		float scale = Math.min((float) getMeasuredWidth() / background.getWidth(),
				(float) getMeasuredHeight() / background.getHeight());
		setMeasuredDimension((int) (background.getWidth() * scale), (int) (background.getHeight() * scale));
	}

	public void setPaintColor(int color) {
		this.color = color;
	}

	public void setPaintWidth(float width) {
		this.width = width;
	}

	/**
	 * 0 draws solid strokes, 1 half-transparent ones (a highlighter).
	 */
	public void setPaintStyle(int style) {
		this.style = style;
	}

	/**
	 * Turning recording on starts the stroke clock on the first call and continues it after a pause.
	 */
	public void setRecord(boolean flag) {
		if (flag && !record) {
			if (recordStart == 0) {
				recordStart = System.currentTimeMillis();
			} else if (pausedAt != 0) {
				recordStart += System.currentTimeMillis() - pausedAt;
			}
			pausedAt = 0;
		} else if (!flag && record) {
			pausedAt = System.currentTimeMillis();
		}
		record = flag;
	}

	public boolean isRecord() {
		return record;
	}

	public List<BaseDraw> getRecordList() {
		return recordList;
	}

	/**
	 * Removes every stroke. The stroke clock keeps running.
	 */
	public void clearDrawing() {
		recordList.clear();
		currentShape = null;
		invalidate();
	}

	/**
	 * Drops the strokes and restarts the stroke clock for a new recording.
	 */
	public void resetRecord() {
		clearDrawing();
		record = false;
		recordStart = 0;
		pausedAt = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (background != null) {
			backgroundBounds.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(background, null, backgroundBounds, null);
		}
		for (BaseDraw draw : recordList) {
			draw.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!record || !isReady()) {
			return false;
		}
		float x = event.getX() / getWidth();
		float y = event.getY() / getHeight();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				currentShape = new FreeHandShape(getContext());
				currentShape.id = System.currentTimeMillis();
				currentShape.paint.setColor(color);
				if (style == 1) {
					currentShape.paint.setAlpha(0x80);
				}
				currentShape.paint.setStrokeWidth(width);
				currentShape.timeOffset = System.currentTimeMillis() - recordStart;
				currentShape.beginStroke(x, y);
				recordList.add(currentShape);
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentShape != null) {
					currentShape.appendPoint(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (currentShape != null) {
					currentShape.appendPoint(x, y);
					currentShape = null;
				}
				break;
		}
		invalidate();
		return true;
	}
}
