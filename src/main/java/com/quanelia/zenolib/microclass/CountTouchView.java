/*
 * Manages one bitmap placed on a MicroClassRecordView. A Matrix positions it, and drawControls
 * paints it; while the view is enabled and not recording, it also draws a close icon at the
 * top-right corner and a rotate icon at the top-left. onTouch turns gestures into moves,
 * rotations, deletes and clicks. Touch points arrive in screen coordinates and are mapped into
 * content space with (x − offset) / scale before being compared with getImageBounds, which is
 * rebuilt from the matrix on each call. Results go to the owning view through its TouchCallback
 * methods onDelete and onClick.
 */
package com.quanelia.zenolib.microclass;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.quanelia.zenolib.R;
import com.quanelia.zenolib.util.DensityUtil;
import com.quanelia.zenolib.view.MicroClassRecordView;

public class CountTouchView {

    MicroClassRecordView view;
    private ScaleGestureDetector scaleDetector;

    private GestureDetector gestureDetector;

    //记录下点击的位置
    PointF downPoint = new PointF();

    PointF lastPoint = new PointF();

    //画笔
    public Path path = new Path();

    private ContentStatus status = ContentStatus.NONE;//当前操作

    private Paint paint;

    Bitmap bitmap;

    /**
     * Placement of the bitmap; ACTION_MOVE translates it.
     */
    Matrix matrix = new Matrix();

    float scale = 1.0f;

    private TouchCallback callback;

    public CountTouchView(MicroClassRecordView view, Bitmap bitmap) {
        init(view, bitmap);
    }

    private void init(MicroClassRecordView view, final Bitmap bitmap) {
        scale = 1.0f;
        this.view = view;

        try {
            // The view itself is the callback, so the owning view receives onDelete and onClick.
            callback = view;
        } catch (Exception e) {
            e.printStackTrace();
        }

        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleListener(this));
        gestureDetector = new GestureDetector(view.getContext(), new GestureListener(this, view));

        paint = PaintFactory.getInstance().createPaint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2);

        this.bitmap = bitmap;
        // The rest of the setup is deferred to the view's message queue instead of running inside
        // the constructor.
        view.post(new PostInitRunnable(this, view, bitmap));
    }

    public ContentRect getImageBounds() {
        // Derived from the matrix and bitmap size on each call, so it follows moves and rotations
        // without any cached state.
        return ContentRect.fromMatrix(matrix, bitmap.getWidth(), bitmap.getHeight());
    }


    /***
     * 在ondraw中绘制需要显示的控件内容
     *
     * @param canvas
     */
    public void drawControls(Canvas canvas) {
        //文件绘制
        Bitmap cBitamp = bitmap;
        canvas.drawBitmap(cBitamp, matrix, new Paint());
        //处理控制图标
        if (!view.recording && view.enabled) {
//获取关闭图标
            Bitmap dbm = BitmapFactory.decodeResource(view.getResources(), R.drawable.youshi_guanbi);
            // A 40 dp icon is 80 px at density 2; drawing it at the corner minus 40 px centres it
            // on that corner.
            int width = (int) DensityUtil.dpToPx(view.getContext(), 40);
//根据指定大小创建一个新的Bitmap
            dbm = Bitmap.createScaledBitmap(dbm, width, width, false);
//图片绘制
            canvas.drawBitmap(dbm, getImageBounds().getRight() - (dbm.getWidth() / 2), getImageBounds().getTop() - (dbm.getHeight() / 2), getPaint());
        }
        if (!view.recording && view.enabled) {
//获取旋转图标
            Bitmap dbm = BitmapFactory.decodeResource(view.getResources(), R.drawable.rotation);
            int width = (int) DensityUtil.dpToPx(view.getContext(), 40);
//根据指定大小创建一个新的Bitmap
            dbm = Bitmap.createScaledBitmap(dbm, width, width, false);
//图片绘制
            canvas.drawBitmap(dbm, getImageBounds().getLeft() - (dbm.getWidth() / 2), getImageBounds().getTop() - (dbm.getHeight() / 2), getPaint());
        }
    }

    /***
     * 处理点是否在图片中
     * @param visibleX
     * @param visibleY
     * @return
     */
    public boolean hitTest(float visibleX, float visibleY, float currentscale, float currentoffX, float currentoffY) {
        // Maps the touch into content space; for example, visibleX 300 with offset 100 and scale 2
        // gives tx 100.
        float tx = (visibleX - currentoffX) / currentscale;
        float ty = (visibleY - currentoffY) / currentscale;

        // While status is ZOOM, every point counts as a hit.
        if ((tx >= getImageBounds().getLeft() && tx <= getImageBounds().getRight() && ty >= getImageBounds().getTop() && ty <= getImageBounds().getBottom())
                || status == ContentStatus.ZOOM) {
            return true;
        }
        //计算触点是否在左上角旋转按钮点击区域
        if (Math.sqrt(Math.pow(getImageBounds().getLeft() - tx, 2) + Math.pow(getImageBounds().getTop() - ty, 2)) < (int) DensityUtil.dpToPx(view.getContext(), 20)) {
            return true;
        }
        // 计算是否在右上角关闭按钮点击区域
        if (Math.sqrt(Math.pow(getImageBounds().getRight() - tx, 2) + Math.pow(getImageBounds().getTop() - ty, 2)) < (int) DensityUtil.dpToPx(view.getContext(), 20)) {
            return true;
        }
        return false;
    }

    /***
     * 处理触摸事件
     * @param event
     * @param currentscale
     * @param currentoffX
     * @param currentoffY
     * @return
     */
    public boolean onTouch(MotionEvent event, float currentscale, float currentoffX, float currentoffY) {
        // Both detectors see each event before the single-touch handling below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        float tx = (event.getX() - currentoffX) / currentscale;
        float ty = (event.getY() - currentoffY) / currentscale;

        // Each event marks the item as being dragged; only a plain tap resets it to NONE.
        status = ContentStatus.TRANS;
        PointF nextPoint = new PointF(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downPoint.set(nextPoint);
                lastPoint.set(downPoint);
                view.postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                //处理删除事件
                if (Math.abs(getImageBounds().getRight() - tx) < Math.abs(getImageBounds().getLeft() - tx)
                        && Math.sqrt(Math.pow(getImageBounds().getRight() - tx, 2) + Math.pow(getImageBounds().getTop() - ty, 2)) < (int) DensityUtil.dpToPx(view.getContext(), 20)) {
                    callback.onDelete(this);
                } else if (Math.abs(getImageBounds().getLeft() - tx) < Math.abs(getImageBounds().getRight() - tx)
                        && Math.sqrt(Math.pow(getImageBounds().getLeft() - tx, 2) + Math.pow(getImageBounds().getTop() - ty, 2)) < (int) DensityUtil.dpToPx(view.getContext(), 20)) {
                    //旋转图片
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    // Replaces the bitmap with a copy rotated 90 degrees; the placement matrix is
                    // not changed.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    view.postInvalidate();
                } else {
                    // downPoint moves on each ACTION_MOVE, so these deltas are measured from
                    // lastPoint, the original down position.
                    float deltaX = Math.abs(nextPoint.x - lastPoint.x);
                    float deltaY = Math.abs(nextPoint.y - lastPoint.y);
                    //判断是否为单击事件
                    if (deltaX <= 3 && deltaY <= 3) {
                        callback.onClick(this);
                    }
                    status = ContentStatus.NONE;
                    view.postInvalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Step since the previous move event, because downPoint is advanced after each
                // move.
                float disX = nextPoint.x - downPoint.x;
                float disY = nextPoint.y - downPoint.y;
                // Dividing by the view scale keeps content under the finger; a 20 px move at scale
                // 2 shifts the matrix by 10 units.
                matrix.postTranslate(disX / currentscale, disY / currentscale);
                downPoint.set(nextPoint.x, nextPoint.y);
                view.postInvalidate();
                break;
            }
            default:
                // Other actions, such as a second pointer going down, return false after the
                // detectors have seen them.
                return false;
        }
        return true;
    }

    public Paint getPaint() {
        return paint;
    }

    /***
     * 渲染中各个操作状态
     *
     */
    public enum ContentStatus {

        /**
         * TRANS is set on every touch event and NONE after a plain tap; ZOOM makes hitTest accept
         * any point.
         */
        NONE,TRANS,ZOOM
    }
}
