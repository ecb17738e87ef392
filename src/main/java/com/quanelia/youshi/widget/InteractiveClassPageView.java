/*
 * Shows one whiteboard page of an interactive class: a drawing surface whose background is either
 * a page image or a layout resource, plus previous and next controls for the sub-pages in the
 * group. showPage stores the page and redraws its shapes when it is a key frame. It then looks for
 * the background image in the on-disk HTTP cache and downloads it when absent. Decoded images are
 * kept in an in-memory LRU cache keyed by sub-page index. Shapes the user draws and page changes
 * go to a ShapeEventListener along with the class id and the current sub-page index.
 */
package com.quanelia.youshi.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.microclass.DrawingType;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.Page.PageType;
import com.velbetor.youshi.lib.microclass.SubPage;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.microclass.view.DrawListener;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;
import com.quanelia.zenolib.util.HttpCache;

import java.io.File;

public class InteractiveClassPageView extends FrameLayout implements View.OnClickListener, DrawListener {
	private static final String TAG = InteractiveClassPageView.class.getSimpleName();

	/**
	 * Current page; its content's pageIndex selects which sub-page's shapes and image are shown,
	 * and the page buttons change it in place.
	 */
	public Page page = new Page();
	/**
	 * Sub-page count used for wrapping and for the index label; the page controls only appear when
	 * it is above 1.
	 */
	int pageCount = 1;
	/**
	 * Set when a download starts so downloadPage begins only one at a time; nothing in this class
	 * clears it.
	 */
	public boolean loading = false;

	private LruCache bitmapCache;

	private HttpCache httpCache;

	public final BinaryType type;
	public final long classId;

	private ShapeEventListener drawListener;

	MicroClassRecordView recordView;
	LinearLayout pageControlLayout;
	private ImageButton previousButton, nextButton;
	TextView pageIndexText;
	private File cacheFile;

	ProgressDialog progressDialog;

	public InteractiveClassPageView(Context context, AttributeSet attrs, int defStyle, BinaryType type, long classId, float paintWidth,
			int paintColor, DrawingType paintType, ShapeEventListener drawListener) {
		super(context, attrs, defStyle);
		// The cache budget is one eighth of the maximum heap in kilobytes; with a 64 MB heap,
		// 65536 / 8 gives 8192.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		bitmapCache = new BitmapDrawableCache(this, cacheSize);
		this.type = type;
		this.classId = classId;
		this.drawListener = drawListener;

		httpCache = new HttpCache(context);

		// Inflated without a parent and added at the end, so views are looked up through
		// contentView rather than this.
		View contentView = inflate(context, R.layout.fragment_microclass_record, null);

		pageControlLayout = (LinearLayout) contentView.findViewById(R.id.page_control_layout);
		pageIndexText = (TextView) contentView.findViewById(R.id.currentpage_TextView);

		recordView = (MicroClassRecordView) contentView.findViewById(R.id.microRecordView);
		// The paint setters must run after recordView is assigned, because they pass straight to
		// it.
		setPaintColor(paintColor);
		setPaintWidth(paintWidth);
		setPaintType(paintType);

		previousButton = (ImageButton) contentView.findViewById(R.id.previous_Button);
		nextButton = (ImageButton) contentView.findViewById(R.id.next_Button);

		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		recordView.setDrawListener(this);
		addView(contentView);
	}

	public InteractiveClassPageView(Context context, AttributeSet attrs, BinaryType type, long classId, float paintWidth, int paintColor,
			DrawingType paintType, ShapeEventListener drawListener) {
		this(context, attrs, 0, type, classId, paintWidth, paintColor, paintType, drawListener);
	}

	public InteractiveClassPageView(Context context, BinaryType type, long classId, float paintWidth, int paintColor, DrawingType paintType,
			ShapeEventListener drawListener) {
		this(context, null, type, classId, paintWidth, paintColor, paintType, drawListener);
	}

	private void downloadPage(String url) {
		if (!loading) {
			loading = true;

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			progressDialog = new ProgressDialog(getContext());
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);

			// The Base64 of the URL names the cache file, the same name showPage checks with
			// getVoiceFile.
			String fileSign = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);

			httpCache.fetchToVoiceDir(fileSign, url, new InteractiveLoadListener(this));
		}
	}

	@Override
	public long onShapeDrawn(BaseDraw shape) {
		if (shape != null && drawListener != null)
			drawListener.onShapeAdded(classId, page.getContent().pageIndex, shape);
		return 0;
	}

	public BitmapDrawable getCachedBitmap(Integer pageIndex) {
		return (BitmapDrawable) bitmapCache.get(pageIndex);
	}

	/**
	 * Passes the in-progress shape to the listener as an update, then removes it from the local
	 * record list and invalidates from any thread, so the committed shape no longer draws here.
	 */
	public void commitShape() {
		BaseDraw shape = recordView.getCurrentShape();
		if (drawListener != null && shape != null) {
			drawListener.onShapeUpdated(classId, page.getContent().pageIndex, shape);
			recordView.getRecordList().remove(shape);
			recordView.postInvalidate();
		}
	}

	/**
	 * Web pages are ignored, which leaves the previous page on screen. A key frame replaces the
	 * shapes before the background changes. With no URL, the background comes from the layout type
	 * and resource in the page content.
	 */
	public void showPage(Page page) {
		Log.e(TAG, "刷新页面：" + page.toString());
		if (page.getType() == PageType.WEB)
			return;

		this.page = page;
		if (page.isKeyFrame)
			setPageAndRedraw(page);

		if (!TextUtils.isEmpty(page.getContent().url)) {
			// Page images are fetched over HTTP from the file host instead of FTP
			String url = page.getContent().url.replace("files.example:21", "files.example").replace("ftp://", "http://");
			String fileSign = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
			cacheFile = httpCache.getVoiceFile(fileSign);
			// A cached file is used directly; otherwise a download starts, unless one is already
			// running.
			if (!cacheFile.exists()) {
				downloadPage(url);
			} else {
				loadBackImage(cacheFile);
			}
		} else {
			recordView.setBackLayout(page.getContent().backLayoutType, page.getContent().backLayoutResId);
		}
	}

	/**
	 * Uses the cached bitmap for the current sub-page and updates the label with a 1-based index,
	 * so index 1 of 3 shows 2/3. On a miss, the file is decoded by PageBitmapLoadTask for that
	 * index instead.
	 */
	public void loadBackImage(File imageFile) {
		int pageIndex = page.getContent().pageIndex;
		BitmapDrawable bmp = getCachedBitmap(pageIndex);
		if (bmp != null) {
			if (pageCount > 1) {
				pageControlLayout.setVisibility(View.VISIBLE);
				pageIndexText.setText(String.format("%d/%d", pageIndex + 1, pageCount));
			}
			recordView.setBackImage(bmp);
		} else {
			new PageBitmapLoadTask(this, pageIndex).execute(imageFile);
		}
	}

	/**
	 * The first bitmap stored for an index is kept, and later ones are ignored.
	 */
	public void cacheBitmap(Integer pageIndex, BitmapDrawable bmp) {
		if (getCachedBitmap(pageIndex) == null)
			bitmapCache.put(pageIndex, bmp);
	}

	/**
	 * Rebuilds the shapes from the given page's current sub-page without storing that page;
	 * setPageAndRedraw does the same but also makes the page current. Shapes are added in the key
	 * order of the sub-page's lines.
	 */
	public void redrawShapes(Page page) {
		recordView.clearShapes();
		if (page.subPages.get(page.getContent().pageIndex) != null) {
			LongSparseArray<BaseDraw> lines = ((SubPage) page.subPages.get(page.getContent().pageIndex)).lines;
			if (lines != null) {
				for (int j = 0; j < lines.size(); j++) {
					recordView.addShape(lines.valueAt(j));
				}
			}
		}
	}

	public void addShape(BaseDraw shape) {
		if (shape != null)
			recordView.addShape(shape);
	}

	public void setPageAndRedraw(Page page) {
		this.page = page;
		recordView.clearShapes();
		if (this.page.subPages.get(this.page.getContent().pageIndex) != null) {
			LongSparseArray<BaseDraw> lines = ((SubPage) this.page.subPages.get(this.page.getContent().pageIndex)).lines;
			if (lines != null) {
				for (int j = 0; j < lines.size(); j++) {
					recordView.addShape(lines.valueAt(j));
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous_Button:
			// Wraps within pageCount: with 3 pages, previous from 0 gives (0+2)%3 = 2, and next
			// from 2 gives 3%3 = 0. Only the index changes here; the listener is then told the new
			// index for this page group.
			page.getContent().pageIndex = Math.abs((page.getContent().pageIndex + pageCount - 1) % pageCount);
			break;
		case R.id.next_Button:
			page.getContent().pageIndex = Math.abs(page.getContent().pageIndex + 1) % pageCount;
			break;
		default:
			break;
		}

		drawListener.onPageGroupChanged(classId, page.getContent().pageIndex);
	}

	public void setPaintColor(int color) {
		recordView.setPaintColor(color);
	}

	public void setPaintType(DrawingType type) {
		recordView.setDrawingType(type);
	}

	public void setPaintWidth(float width) {
		recordView.setPaintWidth(width);
	}

}
