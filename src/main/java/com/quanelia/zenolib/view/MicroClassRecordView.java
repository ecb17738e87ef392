/*
 * Whiteboard view that draws freehand strokes, movable image items, an optional dashed grid and a
 * red pointer arrow. Stroke points are timestamped as wall-clock time since the record start minus
 * total paused time. Touches go either to the base class's stroke handling or to image items,
 * which are hit-tested from top to bottom. A finished stroke is drawn into drawCanvas and stored
 * in drawnList in coordinates normalized to the view size. undo and popLastStroke rebuild the
 * canvas from that list.
 */
package com.quanelia.zenolib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.quanelia.zenolib.microclass.CountTouchView;
import com.quanelia.zenolib.microclass.DrawingType;
import com.quanelia.zenolib.microclass.ContentRect;
import com.quanelia.zenolib.microclass.PageElement;
import com.quanelia.zenolib.microclass.ShapeFactory;
import com.quanelia.zenolib.microclass.TouchCallback;
import com.quanelia.zenolib.util.DensityUtil;

import java.util.ArrayList;

/**
 * 白板录制
 *
 */
public class MicroClassRecordView extends BaseMicroClassView implements TouchCallback{

	/**
	 * Holds CountTouchView items in drawing order: later entries are drawn on top and are
	 * hit-tested first in onTouchEvent.
	 */
	private ArrayList views = new ArrayList<>();                                       //微课的图片视图
	/**
	 * Receives currentRecord (coordinates divided by fitScale) when onePage is false, or
	 * currentShape (view coordinates) when onePage is true and recording.
	 */
	private ArrayList recordList = new ArrayList<>();                                // 录制的笔迹数据列表
	public boolean recording = false; //是否正在录制
	public boolean enabled = true;
	private DrawEventListener drawListener;
	private long recordStartTime = 0; // 录制开始时间
	private long  pauseStartTime;
	/**
	 * Grown by resumeRecord and subtracted from every stroke timestamp.
	 */
	private long pausedTime = 0; // 暂停总时长
	private boolean showGrid = false;
	private boolean showPointer = false;
	private Paint gridPaint = new Paint();
	private Paint pointerPaint = new Paint();
	private Path pointerPath = new Path();
	/**
	 * Treated as a fraction of the view size: (0.5, 0.5) on an 800x600 view anchors the arrow at
	 * (400, 300).
	 */
	private PointF pointerPosition = new PointF();
	private boolean onePage = true;                                                         // 是否只允许一页
	private boolean touchMissed = false;
	/**
	 * Set when ACTION_DOWN hits an image item. While set, later events are consumed without
	 * reaching stroke drawing, until ACTION_UP clears it.
	 */
	private boolean touchOnView = false;
	private PageElement currentRecord;

	public MicroClassRecordView(Context context) {
		this(context, null, 0);
	}

	public MicroClassRecordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MicroClassRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		pinching = true;
		setDrawenable(true);
		gridPaint.setColor(Color.BLACK);
		gridPaint.setStyle(Paint.Style.STROKE);
		// Dashes are 4 px on and 8 px off.
		gridPaint.setPathEffect(new DashPathEffect(new float[]{4, 8}, 0));
		gridPaint.setStrokeWidth(2);
		pointerPaint.setColor(Color.RED);
		pointerPaint.setStyle(Paint.Style.FILL);
	}
	
	private Rect textBounds(String s, float fontSize) {
		Rect r = new Rect();
    	Paint mPaint = new Paint();
    	mPaint.setTextSize(fontSize);
    	mPaint.getTextBounds(s, 0, s.length(), r);
		return r;
	}

	/**
	 * 绘制多行文本
	 * 
	 * @param s
	 *            字符串
	 * @param p
	 *            Paint
	 * @param c
	 *            Canvas
	 * @param top
	 *            文字大小
	 * @param bounds
	 *            Rect
	 * @return void
	 */
	private void drawMultilineText(String s, Paint p, Canvas c, float top,
                                   Rect bounds) {
		Log.e("format text", Html.fromHtml(s).toString());
		String[] arrStr = s.split("\n");
		// Each line advances by half of 1.2×height plus half the height. With a height of 20,
		// lineHight is 24 and the step is 12 + 10 = 22, so the first baseline is at 22.
		float lineHight = textBounds(s, top).height() * 1.2f;
		int textHight = textBounds(s, top).height();
		float mY = 0;
		for (int i = 0; i < arrStr.length; i++) {
			String str = arrStr[i];
			mY += lineHight / 2 + textHight / 2;
			c.drawText(str, 0, mY, p);
		}
	}

	/**
	 * 将字符串转化成为bitmap
	 * 
	 * @param s
	 *            字符串
	 * @param top
	 *            文字大小(dp)
	 * @param color
	 *            color
	 * @return Bitmap
	 */
	public Bitmap createTextBitmap(String s, float top, int color) {
		Bitmap image = null;
		Rect currentBounds = new Rect();
		
		// The bitmap width is the widest line, rounded to the nearest pixel by the +0.5.
		String[] arrStr = s.split("\n");
		Paint p = new Paint();
		p.setTextSize(DensityUtil.dpToPx(getContext(), top));
		p.setColor(color);
		p.setTextAlign(Paint.Align.LEFT);
		int bitmapWidth = 0;
		for (int i = 0; i < arrStr.length; i++ ) {
			String str = arrStr[i];
			int w = (int) (p.measureText(str) + 0.5f);
			if (w > bitmapWidth) {
				bitmapWidth = w;
			}
		}
		// The height is int(1.2 × text height) per line. For example, a height of 20 with 3 lines
		// gives 24 × 3 = 72.
		int bitmapHeight = (int) (textBounds(s, DensityUtil.dpToPx(getContext(), top)).height() * 1.2) * arrStr.length;
		// Empty text gives width 0, so null is returned and addImage adds nothing.
		if (bitmapWidth > 0 && bitmapHeight > 0) {
			image = Bitmap.createBitmap(bitmapWidth,
					bitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(image);
			drawMultilineText(s, p, c, DensityUtil.dpToPx(getContext(), top), currentBounds);
		}
		return image;
	}

	@Override
	protected void startShape(float x, float y) {
		long time = 0;
		if (recording) {
			// Example: start 1000, now 6000 and paused 1500 give a time of 3500 ms. When not
			// recording, the time stays 0.
			time = System.currentTimeMillis() - recordStartTime - pausedTime;
		}
		currentShape = ShapeFactory.create(currentType);
		currentShape.paint.setColor(currentType == DrawingType.ERASER ? Color.TRANSPARENT : strokePaint.getColor());
		// The eraser uses a fixed 7 dp width instead of the current stroke width.
		currentShape.paint.setStrokeWidth(currentType == DrawingType.ERASER ? DensityUtil.dpToPx(getContext(), 7) : strokePaint.getStrokeWidth());
		// The copy is taken before start, so currentRecord collects its own points divided by
		// fitScale, next to the view-coordinate points in currentShape.
		currentRecord = PageElement.copyOf(currentShape);
		currentShape.start(x, y, time, true);
		currentRecord.start(x / fitScale, y / fitScale, time, true);
		postInvalidate();
	}

	/**
	 * 开始录制
	 * 
	 * @param startTime
	 * @return void
	 */
	public void startRecord(long startTime) {
		// Timestamps subtract this value from System.currentTimeMillis, so it must come from that
		// clock.
		this.recordStartTime = startTime;
		recording = true;
		postInvalidate();
	}

	/**
	 * 添加图片
	 * 
	 * @param mRemarkImage
	 * @return void
	 */
	public void addImage(Bitmap mRemarkImage) {
		if (mRemarkImage != null) {
			// Appending puts the new image on top of the existing ones.
			views.add(new CountTouchView(this,
					mRemarkImage));
		}
		postInvalidate();
	}

	@Override
	void drawContent(Canvas canvas) {
		if (showGrid) {
			// Grid lines are placed every 30 px. A width of 100 gives 3 vertical lines at 30, 60
			// and 90.
			int cols = (int)(getMeasuredWidth() / 30);
			int rows = (int) (getMeasuredHeight() / 30);
			for (int i = 0; i < cols; i++) {
				canvas.drawLine((i + 1) * 30, 0, (i + 1) * 30, getMeasuredHeight(), gridPaint);
			}
			for (int i = 0; i < rows; i++) {
				canvas.drawLine(0, (i + 1) * 30, getMeasuredWidth(), (i + 1) * 30, gridPaint);
			}
		}
		for (int i = 0; i < views.size(); i++) {
			CountTouchView view1 = (CountTouchView) views.get(i);
			view1.drawControls(canvas);
		}
		if (showPointer) {
			canvas.drawPath(pointerPath, pointerPaint);
		}
	}

	@Override
	public void removeView(CountTouchView view) {
		views.remove(view);
		postInvalidate();
	}

	public void setPointer(boolean show, PointF position) {
		showPointer = show;
		pointerPosition = position;
		PointF p = new PointF(position.x*getMeasuredWidth(), position.y*getMeasuredHeight());
		pointerPath.reset();
		// The pointer is a 35×20 bar from y+10 to y+30, plus a triangle whose tip is at (x+50,
		// y+20).
		pointerPath.addRect(new RectF(p.x,p.y+10,p.x+35,p.y+30), Path.Direction.CW);
		pointerPath.moveTo(p.x+50, p.y+20);
		pointerPath.lineTo(p.x+35,p.y);
		pointerPath.lineTo(p.x+35,p.y+40);
		pointerPath.close();
		postInvalidate();
	}

	@Override
	void onContentChanged() {
		// Reapplies the stored fractional position, so the pointer's pixel path follows the new
		// measured size.
		setPointer(showPointer, pointerPosition);
	}

	@Override
	protected void extendShape(float x, float y) {
		long time = 0;
		if (recording) {
			time = System.currentTimeMillis() - recordStartTime - pausedTime;
		}
		// Both shapes are null-checked because extendShape can run before any startShape.
		if (currentShape != null)
		currentShape.extend(x, y, time, true);
		if (currentRecord != null)
		currentRecord.extend(x / fitScale, y / fitScale, time, true);
		postInvalidate();
	}

	@Override
	public void raiseView(CountTouchView view) {
		int index = views.indexOf(view);
		// Swaps the item with the next one, moving it one step up in drawing order. The topmost
		// item stays put.
		if (index >= 0 && index < views.size() - 1) {
			CountTouchView temp = (CountTouchView) views.get(index + 1);
			views.set(index + 1, view);
			views.set(index, temp);
		}
		postInvalidate();
	}

	/**
	 * 判断文字是否大于一行，加自动换行
	 * 
	 * @param text
	 * @return void
	 */
	public void showText(String text) {
		StringBuilder builder = new StringBuilder();
		// Text is cut into 20-character rows. For example, 45 characters give rows of 20, 20 and
		// 5.
		if (text.length() > 20) {
			for (int i = 0; i < text.length() / 20; i++) {
				builder.append(text.substring(i * 20, (i + 1) * 20));
				builder.append("\n");
			}
			builder.append(text.substring(text.length() / 20 * 20, text.length()));
			text = builder.toString();
		}
		addImage(createTextBitmap(text, 16,
				Color.BLACK));
	}
	/**
	 * 绘制播放时的初始轨迹（可以实时回放）
	 */
	@Override
	public void onReset() {
		super.onReset();
		// Replays each stored line through startShape, extendShape and finishShape at fitScale, so
		// it is drawn and recorded the same way as live input. A one-point line is only started,
		// never finished.
		for (int i = 0; i < playLines.size(); i++) {
			PageElement shape = (PageElement) playLines.get(i);
			for (int j = 0; j < shape.getXs().size(); j++) {
				float x = (Float) shape.getXs().get(j) * fitScale;
				float y = (Float) shape.getYs().get(j) * fitScale;
				float size = shape.getPaint().getStrokeWidth() * fitScale;
				if (j == 0) {
					setPaintWidth(size);
					setPaintColor(shape.getPaint().getColor());
					startShape(x, y);
				}
				else if(j == shape.getXs().size() - 1){
					finishShape(x, y);
				} else {
					extendShape(x, y);
				}
			}
		}
		// After the replay, the stroke paint returns to a round black stroke of width 3.
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		setPaintWidth(3);
	}

	@Override
	protected void finishShape(float x, float y) {
		// Returns without recording anything if no stroke is active or there is no backing canvas.
		if (currentShape == null || drawCanvas == null) return;
		long time = 0;
		if (recording) {
			time = System.currentTimeMillis() - recordStartTime - pausedTime;
		}
		if (!onePage) {
			recordList.add(currentRecord);
		} else if (recording) {
			recordList.add(currentShape);
		}
		// The final point is added through extendShape before finish marks the end.
		extendShape(x, y);
		currentShape.finish(x, y, time, true);
		currentRecord.finish(x / fitScale, y / fitScale, time, true);
		// The default name is the stroke's index in drawnList; a listener may replace it.
		String name = String.valueOf(drawnList.size());
		if (drawListener != null) {
			name = drawListener.getShapeName(currentShape);
		}
		currentShape.setName(name);
		drawCanvas.drawPath(currentShape.path, currentShape.paint);
		// The stored copy is scaled to fractions of the view. A point at (400, 300) on an 800x600
		// view becomes (0.5, 0.5).
		PageElement ce = PageElement.copyOf(currentShape);
		ce.scale(1f / getMeasuredWidth(), 1f / getMeasuredHeight());
		drawnList.add(ce);
		// Clears the live path once the stroke has been drawn into drawCanvas.
		currentShape.path.reset();
		postInvalidate();
	}
	
	@Override
	public void clearCanvas() {
		super.clearCanvas();
	}

	/***
	 * 重置录制
	 * 
	 * @return void
	 */
	public void resetRecord() {
		// The recording flag is left unchanged here.
		recordStartTime = 0;
		pausedTime = 0;
		recordList.clear();
		clearCanvas();
		postInvalidate();
	}

	/**
	 * 判断是否正在录制
	 * 
	 * @return boolean
	 */
	public boolean isRecording() {
		return recording;
	}

	/**
	 * 获取画笔类型
	 * 
	 * @return DrawingType
	 */
	public DrawingType getDrawingType() {
		return currentType;
	}

	/**
	 * 录制的序列
	 * 
	 * @return ArrayList
	 */
	public ArrayList getRecorList() {
		return recordList;
	}

	/**
	 * 暂停录制
	 * 
	 * @return void
	 */
	public void pauseRecord() {
		// resumeRecord adds the time elapsed since this moment to pausedTime. Pausing at 5000 and
		// resuming at 7000 adds 2000.
		pauseStartTime = System.currentTimeMillis();
	}

	/**
	 * 继续录制
	 * 
	 * @return void
	 */
	public void resumeRecord() {
		pausedTime += System.currentTimeMillis() - pauseStartTime;
	}

	/**
	 * 清除所有图片
	 *
	 * @return void
	 */
	public void clearViews() {
		views.clear();
	}


	/**
	 * 撤销笔迹
	 */
	public void undo() {
		// Blocked while recording. The last shape is dropped, the rest are copied, the canvas is
		// cleared, and each copy is re-added in order.
		if (drawnList.size() <= 0 || recording) return;
		drawnList.remove(drawnList.size() - 1);
		ArrayList newList = new ArrayList<>(drawnList);
		super.clearCanvas();
		for (int k = 0; k < newList.size(); k++) {
			addShape((PageElement) newList.get(k));
		}
	}
	
	/**
	 * Same rebuild as undo, but allowed while recording. It returns the removed shape in
	 * normalized coordinates, or null when the list is empty.
	 */
	public PageElement popLastStroke() {
		if (drawnList.size() <= 0) return null;
		PageElement last = (PageElement) drawnList.get(drawnList.size() -1);
		drawnList.remove(drawnList.size() - 1);
		ArrayList newList = new ArrayList<>(drawnList);
		super.clearCanvas();
		for (int k = 0; k < newList.size(); k++) {
			addShape((PageElement) newList.get(k));
		}
		return last;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.v("onLayout",
				String.format("w:%d h:%d oldw:%d oldh:%d", w, h, oldw, oldh));
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

		// In multi-page mode, while recording, or when zoomed, image items are not hit-tested.
		// Events go to the base class unless touchOnView is still set from an earlier down.
		if (!onePage || recording || scale != 1) {
			boolean result = false;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (touchOnView) {
					touchOnView = false;
					moveEnabled = true;
					result = true;
				} else {
					result = super.onTouchEvent(event);
				}
			} else {
				if (touchOnView) {
					result = true;
				} else {
					result = super.onTouchEvent(event);
				}
			}
			return result;
		}
		// Content offsets from the current matrix are passed to every hit test.
		ContentRect rect = ContentRect.fromMatrix(matrix,viewWidth,viewHeight);
		// Walks from the top item down. On ACTION_DOWN, each item tested updates touchMissed, and
		// the first item hit receives the event and ends the loop.
		for (int i = views.size() - 1; i >= 0; i-- ) {
			CountTouchView view = (CountTouchView) views.get(i);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!view.hitTest(event.getX(), event.getY(), scale, rect.getOffsetX(), rect.getOffsetY())) {
					touchMissed = true;
				} else {
					touchOnView = true;
					touchMissed = false;
				}
			}
			if (!touchMissed && view.hitTest(event.getX(), event.getY(), scale, rect.getOffsetX(), rect.getOffsetY())) {
				view.onTouch(event, scale, rect.getOffsetX(), rect.getOffsetY());
				// Both paths consume the event; ACTION_UP also clears touchOnView and re-enables
				// moving.
				if (event.getAction() == MotionEvent.ACTION_UP && touchOnView) {
					touchOnView = false;
					moveEnabled = true;
					return true;
				}
				return true;
			} 
		}
		// When no item is hit, a gesture that started on an item is still consumed until its
		// ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_UP && touchOnView) {
			touchOnView = false;
			moveEnabled = true;
			return true;
		} else if (touchOnView) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置回调接口
	 * 
	 * @param listener
	 * @return void
	 */
	public void setDrawListener(DrawEventListener listener) {
		this.drawListener = listener;
	}

	/**
	 * 当前画笔
	 * 
	 * @param type
	 * @return void
	 */
	public void setDrawingType(DrawingType type) {
		currentType = type;
	}

	public void setLayout(int maxWidth, int maxHeight) {
		if (maxWidth > 0 && maxHeight > 0) {
			// Uses a blank ARGB bitmap of the given size as the background; zero or negative sizes
			// are ignored.
			setBackground(Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888));
		}
	}

	public void setOnePage(boolean flag2) {
		this.onePage = flag2;
	}

	/**
	 * 录制方法
	 * 
	 * @param flag
	 * @return void
	 */
	public void setRecord(boolean flag) {
		// Only flips the flag, unlike startRecord, which also sets recordStartTime.
		this.recording = flag;
	}

	public void setShowGrid(boolean show) {
		this.showGrid = show;
		postInvalidate();
	}
}
