/*
 * Shows one whiteboard page of an interactive session: it hosts a MicroClassRecordView, fetches
 * the page's background file through HttpCache and replays the stored strokes of the current
 * sub-page. The fragment tag must hold the numeric page id, which onViewCreated uses to look the
 * page up in the activity's page manager. A private HandlerThread started there receives each
 * stroke the user draws via onShapeDrawn, and onDestroyView quits it. updatePage handles incoming
 * page state: it either starts a download, which disables the view until loadBackground re-enables
 * it, or redraws keyframe strokes; the activity's tool changes reach the view through the listener
 * callbacks.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.quanelia.youshi.BaseWhiteBoardActivity;
import com.quanelia.youshi.InteractiveWhiteBoardActivity;
import com.quanelia.youshi.listener.PageDrawListener;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.microclass.DrawingType;
import com.quanelia.zenolib.microclass.PageElement;
import com.quanelia.zenolib.microclass.WeikeManager;
import com.quanelia.zenolib.microclass.WeikePage;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.rootclient.NewMeetingT;
import com.quanelia.zenolib.util.HttpCache;
import com.quanelia.zenolib.view.DrawEventListener;
import com.quanelia.zenolib.view.MicroClassRecordView;

import java.io.File;

public class InteractiveFragement extends Fragment implements View.OnClickListener, PageDrawListener, DrawEventListener {
	static final String logTag=InteractiveFragement.class.getSimpleName();
	LinearLayout pageControlLayout;
	private ImageButton previousButton;
	private ImageButton nextButton;
    TextView currentPageText;
     /**
      * Index of the sub-page whose strokes are shown; it keys the page's line map and is filled
      * from the "currentPage" argument in onCreate, staying 0 when that argument is absent.
      */
     int currentPage=0;
     /**
      * Divisor for the wrap-around navigation in onClick, so it must stay above zero or the modulo
      * throws ArithmeticException.
      */
     int pageCount=1;
     /**
      * Null means no background is loaded yet; loadBackground and updatePage only start a load
      * while it is null.
      */
     Bitmap pageBitmap;
	/**
	 * Bound to the looper of the HandlerThread started in onViewCreated, so stroke updates posted
	 * here run off the UI thread.
	 */
	private Handler handler;
	AQuery query;
	HttpCache cache;
	MicroClassRecordView recordView;
	WeikePage page; 
	long pageId;
	Account2 account;

	/**
	 * Shows a progress dialog the user cannot dismiss, then asks HttpCache to fetch the file; the
	 * dialog and this fragment go to DownloadCallback for the completion.
	 */
	private void downloadPage(String content){
		final ProgressDialog d = new ProgressDialog(getActivity());
		d.setCancelable(false);
		d.setCanceledOnTouchOutside(false);
		d.show();
		content= content.replace("files.example:21", "files.example").replace("ftp://","http://");
		cache.fetchToFileDir(Base64.encodeToString(content.getBytes(), Base64.DEFAULT),content,new DownloadCallback(this,d));
	}
	/**
	 * The page index travels in the argument Bundle, which the framework restores on re-creation,
	 * and onCreate reads it back.
	 */
	public static InteractiveFragement newInstance(int currentPage) {
		InteractiveFragement f = new InteractiveFragement();
 	    Bundle b = new Bundle();
        b.putInt("currentPage", currentPage);
        f.setArguments(b);
		return f;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_microclass_record, container, false);
		query = new AQuery(getActivity(),v);
		pageControlLayout=(LinearLayout) v.findViewById(R.id.page_control_layout);
		previousButton = (ImageButton) v.findViewById(R.id.previous_Button);
		previousButton.setOnClickListener(InteractiveFragement.this);
		nextButton=(ImageButton) v.findViewById(R.id.next_Button);
		nextButton.setOnClickListener(InteractiveFragement.this);
		currentPageText=(TextView) v.findViewById(R.id.currentpage_TextView);
		recordView=(MicroClassRecordView) v.findViewById(R.id.microRecordView);
		recordView.setRecord(true);
		recordView.setDrawListener(this);
		return v;

	}
	@Override
	public String onShapeDrawn(PageElement line) {
		// Milliseconds since the activity's startTime, as a string: with startTime 1000 and a
		// clock of 4500 the result is "3500".
		String timestamp= String.valueOf(System.currentTimeMillis()-((BaseWhiteBoardActivity)getActivity()).startTime);
		if(line!=null){
			// Null shapes are not posted, but the timestamp is still returned to the view.
			handler.post(new PageUpdatePoster(this, line ,timestamp));
		}
		return timestamp;
	}

	@Override
	public void onPaintWidthChanged(float mStrokeWidth) {
		if(recordView!=null){
			recordView.setPaintWidth(mStrokeWidth);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			if(getArguments().containsKey("currentPage")){
				currentPage=getArguments().getInt("currentPage");
			}
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The tag must be set when the fragment is added and must parse as a long, otherwise this
		// check or parseLong below throws.
		Preconditions.checkNotNull(getTag());
		HandlerThread ht = new HandlerThread("defaultHandler");
		ht.start();
		cache=HttpCache.getInstance(getActivity());
		handler=new Handler(ht.getLooper());
		pageId=Long.parseLong(getTag());
		account=AccountManager2.getInstance(getActivity()).getCurrentAccount();
		if(getActivity() instanceof InteractiveWhiteBoardActivity){
			InteractiveWhiteBoardActivity activity=(InteractiveWhiteBoardActivity) getActivity();
			// Only private meetings let this user draw; every other meeting type makes the view
			// read-only.
			if(activity.meetType!=NewMeetingT.MEET_TYPE.MEET_TYPE_PRIVATE){
				recordView.setDrawenable(false);
			}
			page=(WeikePage) activity.getPageManager().getPages().get(pageId);
			recordView.setPaintColor(activity.penColor);
			recordView.setPaintWidth(activity.penWidth);
			recordView.setDrawingType((activity.drawingType));
			// Queued on the view's message queue, so it runs after this method returns and the pen
			// settings above are applied.
			recordView.post(new ActivityReadyRunnable(this,activity));
		}
	}
	@Override
	public void onDrawingTypeChanged(DrawingType type) {
		if(recordView!=null){
			recordView.setDrawingType(type);
		}
	}


	/**
	 * Non-WEB pages only. With a non-empty URL and an attached activity, a missing cache file
	 * disables the view and starts a download; otherwise the background is loaded if needed and a
	 * keyframe replaces the stored page and redraws all strokes of currentPage.
	 */
	public void updatePage(WeikePage pageElement){
		Log.e(logTag,"刷新页面："+ pageElement.toString());
		if(pageElement.getPageType()!= WeikePage.PageType.WEB){
			recordView.setShowGrid(pageElement.getBackGround().showGrid);
			recordView.setPointer(pageElement.getTeacherRule().pointerType, new PointF(pageElement.getTeacherRule().x,pageElement.getTeacherRule().y));
			String content= pageElement.getContent().url.replace("files.example:21", "files.example").replace("ftp://","http://");
			if(!TextUtils.isEmpty(content)&&getActivity()!=null){
				// The key is the Base64 of the normalized URL, the same one downloadPage passes to
				// fetchToFileDir.
				File downloadedPageFile=cache.getFile(Base64.encodeToString(content.getBytes(),Base64.DEFAULT));
				if(!downloadedPageFile.exists()){
					// Kept disabled until loadBackground sees the downloaded file and enables it
					// again.
					recordView.setEnabled(false);
					downloadPage(content);
				}else{
					if(pageBitmap==null){
						loadBackground(downloadedPageFile);
					}
					// Only keyframes replace the page and redraw from scratch; other updates leave
					// the canvas as it is.
					if(pageElement.isKeyFrame()){
						page=pageElement;
						recordView.clearCanvas();
						LongSparseArray<PageElement> lines=(LongSparseArray<PageElement>) page.getLines().get(currentPage);
						if(lines!=null){
							for (int i = 0; i <lines.size(); i++) {
								updatePageItem(page, true, lines.valueAt(i));
							}
						}
					}
				}
			}else{
				if(pageElement.isKeyFrame()){
					page=pageElement;
					recordView.clearCanvas();
					LongSparseArray<PageElement> lines=(LongSparseArray<PageElement>) page.getLines().get(currentPage);
					if(lines!=null){
						for (int i = 0; i <lines.size(); i++) {
							updatePageItem(page, true, lines.valueAt(i));
						}
					}
				}
				// Compares the creator id as a string with the current account's user id.
				if(!(Objects.equal(String.valueOf(pageElement.getCreatorId()), account.getUserId()))){
					//非自己拥有的页面
					recordView.setLayout(pageElement.getContent().width, pageElement.getContent().height);
				}
			}
		}
	}

	/**
	 * Adding draws one shape directly. Removing clears the canvas and redraws every line still
	 * stored for currentPage, but only when the element's id is present in that page's map; the
	 * removal branch reads this.page rather than the page argument.
	 */
	public void updatePageItem(WeikePage page,boolean isAdd,PageElement pageElement){
		if(!isAdd){
			//去掉的
			if(this.page.getLines().get(currentPage)!=null&&((LongSparseArray<PageElement>)this.page.getLines().get((currentPage))).get(Long.valueOf(pageElement.getId()))!=null){
				//只要有这一笔，就全部更新下啊
				recordView.clearCanvas();
				LongSparseArray<PageElement> lines=(LongSparseArray<PageElement>) this.page.getLines().get(currentPage);
				if(lines!=null){
					for (int i = 0; i <lines.size(); i++) {
						updatePageItem(this.page, true, lines.valueAt(i));
					}
				}
			}

		}else{
			if(pageElement!=null){
				recordView.addShape(pageElement);
			}
		}
	}

	/**
	 * Does nothing for a null or missing file; re-enables the view disabled during a download and
	 * starts BackgroundLoadTask only when no bitmap is held yet.
	 */
	public void loadBackground(File downloadedPageFile){
		if(downloadedPageFile!=null&&downloadedPageFile.exists()){
			if(!recordView.isEnabled()){
				recordView.setEnabled(true);
			}
			if(pageBitmap==null){
				new BackgroundLoadTask(this).execute(downloadedPageFile);
			}
		}
	}

	/**
	 * Pops the last stroke from the view and deletes its id from the page manager's line map for
	 * currentPage, then posts ClearPageRunnable; nothing happens if the view has no stroke or the
	 * page has no map for currentPage.
	 */
	public void removeSelectedItem(){
		if(recordView!=null){
			PageElement pageElement=recordView.popLastStroke();
			if(pageElement!=null){
				WeikeManager pageManager=((BaseWhiteBoardActivity)getActivity()).getPageManager();
				if(((WeikePage) pageManager.getPages().get(pageId)).getLines().get(currentPage)!=null){
					if(((LongSparseArray<PageElement>)((WeikePage) pageManager.getPages().get(pageId)).getLines().get(currentPage)).get(Long.valueOf(pageElement.getId()))!=null){
						((LongSparseArray<PageElement>)((WeikePage) pageManager.getPages().get(pageId)).getLines().get(currentPage)).delete(Long.valueOf(pageElement.getId()));
					}
					recordView.post(new ClearPageRunnable(this));
				}
			}
		}
	}
	@Override
	public void onPaintColorChanged(int color) {
		if(recordView!=null){
			recordView.setPaintColor(color);
		}
	}
	@Override
	public void g() {
		// Nulling the field after recycling lets a later loadBackground start a fresh load.
		if(pageBitmap!=null&&!pageBitmap.isRecycled()){
			pageBitmap.recycle();
			pageBitmap=null;
		}
		if(recordView!=null){
			recordView.recycleBitmaps();
		}
		super.g();
	}

	@Override
	public void onDestroyView() {
		// Quitting the looper ends the HandlerThread; messages posted afterwards are no longer
		// delivered.
		if(handler!=null){
			handler.getLooper().quit();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Steps back with wrap-around: with pageCount 3, page 0 gives (0+3-1)%3 = 2; while
		// pageCount stays at its initial 1 both buttons give 0.
		case R.id.previous_Button:
			((BaseWhiteBoardActivity) getActivity()).showPageFragment(Math.abs((currentPage+pageCount-1)%(pageCount)),pageId);
			break;
		// Steps forward with wrap-around: with pageCount 3, page 2 gives (2+1)%3 = 0.
		case R.id.next_Button:
			((BaseWhiteBoardActivity) getActivity()).showPageFragment(Math.abs(currentPage+1)%pageCount,pageId);
			break;
		default:
			break;
		}
	}
}
