/*
 * Runs a shared whiteboard session. It reads the session id, destination id and receive flag from
 * the launching intent or from a "confid=" link, then binds the meeting service and, once meeting
 * info is known, the audio service. Pages live in a WeikeManager: createPage builds one keyed by
 * milliseconds since startup and adds a tab, the tab callbacks build an InteractiveFragement for
 * that page id, and syncPage and syncPageChange bring the shown fragment or tab in line with a
 * page. When not receiving in a private meeting, the whole page set is sent on meeting info and on
 * each member join. Listener callbacks post their UI work through runOnUiThread or the handler.
 */
package com.quanelia.youshi;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.app.c;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.quanelia.youshi.a.PageDrawListener;
import com.quanelia.youshi.c.DefaultAvatarResolver;
import com.quanelia.youshi.fragment.InteractiveFragement;
import com.quanelia.youshi.fragment.OperatePicFragment;
import com.quanelia.youshi.fragment.PenSizeListener;
import com.quanelia.youshi.fragment.SimpleAddPageFragment;
import com.quanelia.youshi.fragment.WeikeRecordToolBar;
import com.quanelia.youshi.view.BackgroundPopupBase;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.microclass.DrawingType;
import com.quanelia.zenolib.microclass.PageChange;
import com.quanelia.zenolib.microclass.PageSender;
import com.quanelia.zenolib.microclass.WeikeManager;
import com.quanelia.zenolib.microclass.WeikePage;
import com.quanelia.zenolib.microclass.WeikePage$PageType;
import com.quanelia.zenolib.mmcuclient.BinaryData2T$BinaryDataType;
import com.quanelia.zenolib.mmcuclient.MeetChangedT;
import com.quanelia.zenolib.mmcuclient.MeetMemberT;
import com.quanelia.zenolib.mmcuclient.MeetMessageT;
import com.quanelia.zenolib.mmcuclient.PkObjectT;
import com.quanelia.zenolib.mmcuclient.PkStartupT;
import com.quanelia.zenolib.rootclient.MeetingInfo;
import com.quanelia.zenolib.rootclient.NewMeetingT$MEET_TYPE;
import com.quanelia.zenolib.service.FrameListener;
import com.quanelia.zenolib.service.MAUDClientService;
import com.quanelia.zenolib.service.MVDOClientService;
import com.quanelia.zenolib.service.MeetListener;
import com.quanelia.zenolib.service.MmcuClientService;
import com.quanelia.zenolib.util.ImageUtils;
import com.garmefen.lib.codec.H264Encoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BaseWhiteBoardActivity extends BaseActivity implements
c, com.b.a.a.e, PenSizeListener, FrameListener, MeetListener{

	private static final String TAG = BaseWhiteBoardActivity.class.getSimpleName();
	
	/**
	 * Written by onFrame and read later by the runnable it posts to imageView1.
	 */
	Bitmap previewBitmap;
	AlertDialog exitDialog;
	/**
	 * Set in onInit from the intent extra or the link's confid value, then used as the room id for
	 * the meeting, audio and video services.
	 */
	protected int sessionId;
	protected int dstId;
	/**
	 * When true this side only receives, so neither onMeetingInfo nor onMemberJoined sends page
	 * data.
	 */
	public boolean isReceive;
	/**
	 * Set by a(image) from the picked file and checked in onActivityResult for request 778 before
	 * CroppedFileTask runs.
	 */
	File cachedFile;
	private com.b.a.a.f mediaPicker;
	MmcuClientService mmcuService;
	MAUDClientService maudService;
	MVDOClientService mvdoService;
	/**
	 * These flags decide which connections onDestroy unbinds.
	 */
	boolean mmcuBound;
	boolean maudBound;
	boolean mvdoBound;
	com.quanelia.zenolib.model.Account2 account;
	private FrameLayout menuListView;
	private com.androidquery.AQuery query;
	/**
	 * Pen colour, width and drawing type are kept here so that toolbar changes outlive the current
	 * fragment; each change is also pushed to the fragment at once.
	 */
	public int penColor = Color.BLACK;
	public float penWidth = 3;
	public DrawingType drawingType = DrawingType.HANDRAWLINE;
	/**
	 * Created while the activity is being constructed, so it posts to the main thread's looper;
	 * onBinaryData relies on this to touch views.
	 */
	private Handler handler = new Handler();
	WeikeManager pageManager = new WeikeManager();
	/**
	 * Set in onInit and subtracted in createPage, so page ids are milliseconds since the activity
	 * started.
	 */
	public long startTime = 0L;
	private BackgroundPopupBase backgroundPopup;
	/**
	 * Stays private until onMeetingInfo replaces it from the server's type value, so before that
	 * the menu and send logic act as in a private meeting.
	 */
	public NewMeetingT$MEET_TYPE meetType = NewMeetingT$MEET_TYPE.MEET_TYPE_PRIVATE;
	private ServiceConnection mmcuConnection = new  ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName className,
					IBinder service) {
				Log.v("boy","onServiceConnected");
				mmcuBound = true;
				MmcuClientService.MmcuClientServiceBinder binder = (MmcuClientService.MmcuClientServiceBinder) service;
				mmcuService = binder.getService();
				// Registers for meet callbacks first. If the service already holds meeting info,
				// it is handled at once through onMeetingInfo; otherwise an enter request is sent
				// carrying the receive flag.
				if(mmcuService != null){
					mmcuService.addMeetListener(BaseWhiteBoardActivity.this);
					com.quanelia.zenolib.rootclient.MeetingInfo info = mmcuService.getMeetInfo();
					if(info != null){
						BaseWhiteBoardActivity.this.onMeetingInfo(info);
					}
					else{
						mmcuService.sendEnterMeetReq(account.getUserId(), sessionId, account.getUserName(),BaseWhiteBoardActivity.this.isReceive);
					}
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName className) {
			}

	};
	
	private ServiceConnection maudConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			 Log.v("boy","onServiceConnected maudd");
			 maudBound = true;
			 MAUDClientService.MAUDClientServiceBinder binder = (com.quanelia.zenolib.service.MAUDClientService.MAUDClientServiceBinder) service;
			 maudService = binder.getService();
			 
			 // enterRoom returns a boolean and runs on a worker thread. Only the failure dialog is
			 // sent back to the UI thread, because dialogs must be built there.
			 new Thread(new Runnable(){
		    	public void run(){
		    		final boolean ret = maudService.enterRoom( account.getServerAddress(), 
		    				(int)sessionId, (short)0, account.getUserId());
		    		runOnUiThread(new Runnable(){
						@Override
						public void run() {
				    		if(!ret){
				    			AlertDialog dialog = new AlertDialog.Builder(BaseWhiteBoardActivity.this).setMessage(R.string.connection_audio_fail)
				    					.setPositiveButton(R.string.Ok, null)
				    					.setNegativeButton(R.string.cancel, null)
				    					.create();
				    			dialog.show();
				    		}  			
						}
		    		});
		    	}
		    }).start();
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			maudService = null;
		}
	};
	
	private ServiceConnection mvdoConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			Log.v("boy","onServiceConnected mvdo");
			 mvdoBound = true;
			 com.quanelia.zenolib.service.MVDOClientService.MVDOClientServiceBinder binder = (MVDOClientService.MVDOClientServiceBinder) service;
			 mvdoService = binder.getService(BaseWhiteBoardActivity.this);
			 // Passes this activity into the video service both when getting the service and when
			 // entering the room, with the same session and user as the audio room.
			 mvdoService.enterRoom(account.getServerAddress(), (int)sessionId, 0 , account.getUserId(), BaseWhiteBoardActivity.this);		 
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mvdoService = null;
		}
	};
	  
	@Override
	protected int getLayoutId() {
		return R.layout.activity_base_whiteboard;
	}

	@Override
	protected void onInit(final Intent intent,
			com.quanelia.zenolib.ZenoClient client, Bundle savedInstanceState) {
		super.onInit(intent,client, savedInstanceState);
		// Two launch paths: an explicit intent must carry all three extras, or Preconditions
		// throws IllegalArgumentException. A VIEW intent is parsed from its data URI instead.
		if(!Objects.equal(intent.getAction(), Intent.ACTION_VIEW)){
			Preconditions.checkArgument(intent.hasExtra("com.quanelia.youshi.InteractiveWhiteBoardActivity.EXTRA_DSTID"));
			Preconditions.checkArgument(intent.hasExtra("com.quanelia.youshi.InteractiveWhiteBoardActivity.EXTRA_SESSIONID"));
			Preconditions.checkArgument(intent.hasExtra("com.quanelia.youshi.InteractiveWhiteBoardActivity.EXTRA_ISRECEIVE"));
			dstId  = intent.getIntExtra("com.quanelia.youshi.InteractiveWhiteBoardActivity.EXTRA_DSTID", 0);
			sessionId  = intent.getIntExtra("com.quanelia.youshi.InteractiveWhiteBoardActivity.EXTRA_SESSIONID", 0);
			isReceive = intent.getBooleanExtra("com.quanelia.youshi.InteractiveWhiteBoardActivity.EXTRA_ISRECEIVE", false);
		}
		else{
			String url = intent.getData().toString();
			// The session id runs from the last "confid=" up to the next '&'. For "...?confid=1234" it is
			// 1234, and trailing non-digits make Integer.valueOf throw. A marker at index 0 is not
			// accepted.
			if(!TextUtils.isEmpty(url) && url.lastIndexOf("confid=") > 0){
				// On a link launch the destination is the signed-in user's own id. isReceive is
				// forced to true, so this side never sends page data.
				dstId  = Integer.valueOf(AccountManager2.getInstance(this).getAccount().getUserId());
				String confId = url.substring(url.lastIndexOf("confid=") + "confid=".length());
				if (confId.indexOf('&') >= 0) confId = confId.substring(0, confId.indexOf('&'));
				sessionId  = Integer.valueOf(confId);
				isReceive = true;
			}
			else{
				this.finish();
			}
		}
		findViewById(R.id.menulist).setVisibility(View.GONE);
		// tab navigation mode
		g().f(2);
		
		// The toolbar reports pen size and colour back through this activity's PenSizeListener
		// methods.
		WeikeRecordToolBar menuFragment = new WeikeRecordToolBar();
		menuFragment.setPenSizeListener(this);
		menuListView =  (FrameLayout)findViewById(R.id.menulist);
		query = new com.androidquery.AQuery(this);
		account = AccountManager2.getInstance(this).getAccount();
		
		Intent intent2 = new Intent(this, MmcuClientService.class);
		// Only the meeting service is bound here; the audio service waits for onMeetingInfo, so it
		// never starts before the meeting type is known.
		mmcuBound = bindService(intent2, mmcuConnection, Context.BIND_AUTO_CREATE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		startTime = System.currentTimeMillis();
		if (menuListView != null) {
			// Place the toolbar fragment in the menu container
			f().a().b(R.id.menulist, menuFragment).b();
		}
	}

	@Override
	public void a(android.support.v7.app.b tab, android.support.v4.app.ag transaction) {
		// Acts only for tabs carrying an id from showNewPage. While an OperatePicFragment is
		// shown, the picture panel is left in place.
		if(tab.e() != null){
			long id = (Long)tab.e();
			// 不是图片操作面板
			if(!(f().a(R.id.fragment_main) 
					instanceof OperatePicFragment)){
				// The fragment is tagged with String.valueOf(id), the same string that b(),
				// syncPage and refreshCurrentPage compare against.
				f().a().b(
						R.id.fragment_main,
						InteractiveFragement.newInstance(((WeikePage) (getPageManager().getPages().a(id))).getBackground().type),
						String.valueOf(id)).c();
			}
		}
	}

	@Override
	public void a(com.b.a.a.b image) {
		// Keeps the resolved file for the crop result (request 778) in onActivityResult.
		cachedFile = DefaultAvatarResolver.resolveFile(this, new File(image.a()),
				false);
	}

	@Override
	public void onBinaryData(BinaryData2T$BinaryDataType type, final String text) {
		if (!TextUtils.isEmpty(text))
			Log.e("hechuangju", text);
		handler.post(new Runnable(){
			@Override
			public void run() {
				// Only the server-availability type changes the view. An empty text hides the
				// status banner, and any other text shows it in red with that message.
				if (type == BinaryData2T$BinaryDataType.BINARYDATA_SERVER_AVAILABLE) {
					TextView txtServerStat = (TextView) findViewById(R.id.txtServerStat);
					if(TextUtils.isEmpty(text)){
						txtServerStat.setBackgroundColor(android.graphics.Color.TRANSPARENT);
						txtServerStat.setVisibility(View.GONE);
					}
					else{
						txtServerStat.setBackgroundColor(android.graphics.Color.RED);
						txtServerStat.setText(text);
						txtServerStat.setVisibility(View.VISIBLE);
					}
				}
			}
			
		});
	}

	@Override
	public void onMeetChanged(com.quanelia.zenolib.mmcuclient.MeetChangedT change) {
		Log.v(TAG, change.toString());
	}

	@Override
	public void onMemberJoined(final com.quanelia.zenolib.mmcuclient.MeetMemberT member) {
		// Each join sends the whole page set again, but only from the sending side of a private
		// meeting.
		if(!isReceive && meetType == NewMeetingT$MEET_TYPE.MEET_TYPE_PRIVATE){
			sendPageData();
		}
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.v(TAG, member.toString());
			}
			
		});
	}

	@Override
	public void onMeetMessage(com.quanelia.zenolib.mmcuclient.MeetMessageT message) {
		
	}

	@Override
	public void onPkObject(com.quanelia.zenolib.mmcuclient.PkObjectT pkObject) {
	}

	@Override
	public void onPkStartup(com.quanelia.zenolib.mmcuclient.PkStartupT pkStartup) {
	}

	@Override
	public void onMeetingInfo(MeetingInfo info) {
		// Ordering: meetType is set before the menu is invalidated and before the send check, so
		// both see the new type.
		meetType = NewMeetingT$MEET_TYPE.fromValue(info.type);

		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Rebuilding the menu reruns onCreateOptionsMenu, which shows or hides the toolbar
				// and picks the placeholder fragment by meetType.
				invalidateOptionsMenu();
			}
			
		});
				
		maudBound = bindService(new Intent(getApplicationContext(),MAUDClientService.class), maudConnection, Context.BIND_AUTO_CREATE);
		if(!isReceive && meetType == NewMeetingT$MEET_TYPE.MEET_TYPE_PRIVATE){
			sendPageData();
		}
	}

	@Override
	public void b(android.support.v7.app.b tab, android.support.v4.app.ag transaction) {
		// Acts only when the fragment in fragment_main is an InteractiveFragement whose i() equals
		// the tab's id as a string, the same string used as its tag in a().
		if(tab.e() != null){
			Fragment fragment = f().a(R.id.fragment_main);
			// 需要删除当前页面
			if (fragment != null
					&& fragment instanceof InteractiveFragement) {
				if (Objects.equal(fragment.i(), 
						String.valueOf(tab.e()))) {
					f().a().a(fragment).c();
				}
			}
		}
	}

	@Override
	public void onMemberLeft(MeetMemberT member) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				new AlertDialog.Builder(BaseWhiteBoardActivity.this)
				.setMessage(R.string.exit_meeting_info)
				.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create().show();
			}
			
		});
	}

	@Override
	public void c(String reason) {
		Log.v(TAG, reason);
	}

	@Override
	public void c(android.support.v7.app.b tab, android.support.v4.app.ag transaction) {
		
	}
	
	public void sendToMmcu(String datas){
		// Does nothing while the meeting service is not connected or the data is empty.
		if(mmcuService != null && !TextUtils.isEmpty(datas)){
			mmcuService.sendDocShare(datas);
		}
	}

	@Override
	public void onPenWidthChanged(float width) {
		this.penWidth = width;
		Fragment fragment = f().a(
				R.id.fragment_main);
		if (fragment instanceof PageDrawListener) {
			((PageDrawListener) fragment).setPaintWidth(width);
		}		
	}
	
	/**
	 * The item argument is not read; only the type is stored and forwarded.
	 */
	private void applyDrawingType(MenuItem item, DrawingType type){
		drawingType = type;
		Fragment fragment = f().a(
				R.id.fragment_main);
		if (fragment instanceof PageDrawListener) {
			((PageDrawListener) fragment).setDrawingType(type);
		}
	}

	// A status of -1 removes the page's tab and fragment; otherwise the page is shown or its tab selected
	private void syncPage(WeikePage page) {
		// index starts at 0 and is only advanced by the tab scan below.
		int index = 0;
		if (page.getStatus() != -1) {
			Fragment fragment = f().a(R.id.fragment_main);
			// The current fragment already shows this page. With the same background type it is
			// updated in place; a changed type needs a new fragment built for that type under the
			// same page id.
			if (fragment instanceof InteractiveFragement
					&& Objects.equal(fragment.i(), String.valueOf(page.getId()))) {
				if (page.getBackground().type == ((InteractiveFragement) fragment).getType()) {
					((InteractiveFragement) fragment).updatePage(page);
				} else {
					f().a().b(R.id.fragment_main, InteractiveFragement.newInstance(page.getBackground().type),
							String.valueOf(page.getId())).c();
				}
			} else {
				// The page is not on screen, so g().c is called with the index of each tab whose
				// id matches. tab.e() holds a Long from showNewPage, so Objects.equal matches the
				// boxed page id.
				for (; index < g().f(); index++) {
					if (Objects.equal(g().g(index).e(), page.getId())) {
						g().c(index);
					}
				}
			}
		} else {
			for (int i = 0; i < g().f(); i++) {
				android.support.v7.app.b tab = g().g(i);
				if (Objects.equal(tab.e(), page.getId())) {
					g().a(tab);
					Fragment fragment = f().a(String.valueOf(page.getId()));
					if (fragment != null) {
						f().a().a(fragment).c();
					}
				}
			}
			// renumber the remaining tabs
			for (int i = 0; i < g().f(); i++) {
				// Labels follow position, not page id. For example, after removing the second of
				// three tabs, the former third is relabelled 第2页.
				g().g(i).a(String.format("第%d页", Integer.valueOf(i + 1)));
			}
		}
	}

	/**
	 * Works like the non-removal branch of syncPage, except a matching fragment of the same type
	 * gets applyChange with the flag and change, not a full updatePage.
	 */
	private void syncPageChange(WeikePage page, boolean flag, PageChange change) {
		Fragment fragment = f().a(R.id.fragment_main);
		if (fragment instanceof InteractiveFragement
				&& Objects.equal(fragment.i(), String.valueOf(page.getId()))) {
			if (page.getBackground().type == ((InteractiveFragement) fragment).getType()) {
				((InteractiveFragement) fragment).applyChange(page, flag, change);
			} else {
				f().a().b(R.id.fragment_main, InteractiveFragement.newInstance(page.getBackground().type),
						String.valueOf(page.getId())).c();
			}
		} else {
			for (int i = 0; i < g().f(); i++) {
				if (Objects.equal(g().g(i).e(), page.getId())) {
					g().c(i);
				}
			}
		}
	}

	public void resetAndAddPage(String path){
		f().d();
		createPage(path);
	}
	
	public void createPage(String path) {
		// For example, a page created 5,000 ms after onInit gets id 5000. The same id is the page
		// key, the tab's value and the fragment tag.
		long pageId = System.currentTimeMillis() - startTime;
		WeikePage page = new WeikePage();
		page.setId(pageId);
		android.support.v4.e.f pri = new android.support.v4.e.f();
		// Each new page starts with one empty stroke container under key 0L.
		page.getStrokes().b(0L, pri);
		// The user id is parsed as an int, so a non-numeric id throws NumberFormatException.
		page.setCreatorId(Integer.parseInt(account.getUserId()));
		// A non-empty path makes a PICTURE page with that image as background; null or "" makes a
		// plain WHITEBOARD page.
		if (!TextUtils.isEmpty(path)) {
			page.getBackground().imagePath = path;
			page.setPageType(WeikePage$PageType.PICTURE.getValue());
		} else {
			page.setPageType(WeikePage$PageType.WHITEBOARD.getValue());
		}
		
		getPageManager().getPages().b(pageId, page);
		// The page count is recomputed from the collection after the insert, not incremented.
		getPageManager().setPageCount(getPageManager().getPages().b());
		getPageManager().setCurrentPageId(pageId);

		showNewPage(pageId);
	}

	public void showNewPage(long id) {

		android.support.v7.app.b tab = g().d();
		// The tab count is read before the new tab is added, so with two tabs present the new tab
		// is labelled 第3页.
		int index = g().f();
		tab.a(this);
		tab.a(Long.valueOf(id));
		tab.a(String.format("第%d页", index + 1));
		g().a(tab, true);

	}

	@Override
	public void onPenColorChanged(int color) {
		this.penColor = color;
		Fragment fragment = f().a(
				R.id.fragment_main);
		if (fragment instanceof PageDrawListener) {
			((PageDrawListener) fragment).setPaintColor(color);
		}	
	}

	public void showPageFragment(int type, long draftId){
		f().a().b(R.id.fragment_main, InteractiveFragement.newInstance(type), 
				String.valueOf(draftId)).c();
	}

    @Override
    public void onFrame(int cameraId, byte[] data) {
        // Converts the camera bytes into a same-sized buffer at frameWidth × frameHeight, read as
        // NV21. The JPEG stream is compressed at quality 50, and the shown bitmap comes from
        // ImageUtils.toBitmap on the same image and rect.
        byte[] input = new byte[data.length];
        ImageUtils.convertFrame(input, data, frameWidth, frameHeight);
        YuvImage yImage = new YuvImage(input, ImageFormat.NV21, frameWidth, frameHeight, null);
        if (yImage != null) {
			ByteArrayOutputStream os;
			try {
				os = new ByteArrayOutputStream();
				Rect rect = new Rect(0, 0, frameWidth, frameHeight);
	        	previewBitmap = BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.size());
				yImage.compressToJpeg(rect, 50, os);
				previewBitmap = ImageUtils.toBitmap(yImage, 180, rect);
				if (previewBitmap != null) {
					// The bitmap is set through a post on imageView1, so the view is updated on
					// its UI thread.
					findViewById(R.id.imageView1).post(new Runnable() {
						@Override
						public void run() {
							((ImageView) findViewById(R.id.imageView1)).setImageBitmap(previewBitmap);
						}
					});
				}
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    		
		}
    }
	
	public WeikeManager getPageManager() {
		return pageManager;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored. 23 comes from the website crop activity
		// launched in onOptionsItemSelected; 291 and 294 come from the picture and camera picker
		// started there.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 23: {
				String picturePath = data.getStringExtra("filepath");
				showPicFragment(picturePath);
				break;
			}
			case 291:
			case 294:
				// Forwards to the picker created by the most recent startCapture call.
				mediaPicker.a(requestCode, data);
				break;
			case 778:
				if (cachedFile != null && cachedFile.exists()) {
					new CroppedFileTask(this).execute(new File[0]);
				}
				break;
				
			default:
				break;
			}
		}
	}

	final void showPicFragment(String path){
		// An empty path does nothing. An existing picture panel for which p() is true loads the
		// new image; otherwise a new one is built under the "OperatePicFragment" tag that
		// onCreateOptionsMenu checks.
		if(!TextUtils.isEmpty(path)){
			android.support.v4.app.ag ft = f().a();
			Fragment fragment = f().a(
					"OperatePicFragment");
			if (fragment != null && fragment.p()) {
				((OperatePicFragment)fragment).loadBitmap(path);	
			}
			else
			{
				ft.b(R.id.fragment_main, OperatePicFragment.newInstance(path), "OperatePicFragment");
				ft.a((String) null);
				ft.c();
			}
		}	
	}

    private void sendPageData(){
    	startCapture(PageSender.send(this.pageManager));
    }
    
	final void showExitDialog() {
		// The dialog is built on first use and reused on every later call.
		if (exitDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.interactive_exit);

			// Add the buttons
			builder.setPositiveButton(R.string.exit,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			builder.setNegativeButton(R.string.cancel, null);
			exitDialog = builder.create();
		}
		exitDialog.show();
	}	
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs only when f().d() returns false.
		if (!f().d()) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The bound flags are set when bindService succeeds, so every binding made here is
		// unbound, connected or not.
		if(mmcuBound)
			unbindService(mmcuConnection);
		if(maudBound)
			unbindService(maudConnection);
		if(mvdoBound)
			unbindService(mvdoConnection);
		super.onDestroy();
	}
	
	@Override
	public void onMeetingClosed() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				new AlertDialog.Builder(BaseWhiteBoardActivity.this)
				.setMessage(R.string.exit_meeting_info)
				.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create().show();
			}
			
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if(meetType != NewMeetingT$MEET_TYPE.MEET_TYPE_PRIVATE){
			findViewById(R.id.menulist).setVisibility(View.GONE);
			// Outside a private meeting the toolbar stays hidden, and with no tabs the main area
			// gets an empty Fragment. In a private meeting it gets SimpleAddPageFragment unless a
			// picture panel is open.
			if (g().f() == 0) {
				f().a().b(R.id.fragment_main, new Fragment()).c();
			}
		} else{
			findViewById(R.id.menulist).setVisibility(View.VISIBLE);
			if ((g().f() == 0
					&& f().a("OperatePicFragment") == null)) {
				f().a().b(R.id.fragment_main, new SimpleAddPageFragment())
						.c();
			}
		}
		getMenuInflater().inflate(R.menu.menu_interactivieboard, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();
		// Each action consumes the event and returns true. Any id not matched here goes to the
		// base class.
		if (id == R.id.action_add_btn) {
			createPage(null);
			return true;
		}
		
		if (id == R.id.action_board_reply) {
			Fragment fragment = f().a(
					R.id.fragment_main);
			if (fragment instanceof InteractiveFragement) {
				((InteractiveFragement) fragment).removeSelectedItem();
			}
			return true;
		} else if (id == R.id.action_pen_btn) {
			if (findViewById(R.id.menulist).getVisibility() == View.VISIBLE) {
				
				findViewById(R.id.menulist).setVisibility(View.GONE);
			} else {
				findViewById(R.id.menulist).setVisibility(View.VISIBLE);
			}
			return true;
		} else if (id == R.id.action_camera_btn) {
			
			// Request codes 294 (camera) and 291 (picture) come back through onActivityResult to
			// the picker created by startCapture.
			startCapture(294);
			return true;
		} else if (id == R.id.action_pic_btn) {
			
			startCapture(291);
			return true;
		} else if(id == R.id.action_website_btn){
			startActivityForResult(new Intent(this, WeiKeRecordWebCropActivity.class), 23);
			return true;
		} else if(id == R.id.action_background_btn){
			getBackgroundPopup().showAsDropDown(findViewById(R.id.action_background_btn), 
					-80, 0);
			return true;
		} else if (id == R.id.action_trash_btn) {
	
			new AlertDialog.Builder(this).setTitle(R.string.info).setMessage(R.string.clear_page_content_message)
			.setNegativeButton(R.string.Ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					refreshCurrentPage();
				}
			}).setPositiveButton(R.string.cancel, null).create().show();
			return true;
			
		} else if (id == android.R.id.home) {
			this.onBackPressed();
			return true;
		}
		else if(id == R.id.penset_default){
			applyDrawingType(item, DrawingType.HANDRAWLINE);
			return true;
		}
		else if(id == R.id.penset_straightline){
			applyDrawingType(item, DrawingType.STRAIGHTLINE);
			return true;
		}
		else if(id == R.id.penset_rect){
			applyDrawingType(item, DrawingType.RECT);
			return true;
		}
		else if(id == R.id.penset_oval){
			applyDrawingType(item, DrawingType.OVAL);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait clears the fullscreen flag and landscape sets it; other orientations leave the
		// window as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	protected PopupWindow getBackgroundPopup() {
		// One popup is created on first use and kept for the activity's life.
		if (backgroundPopup == null) {
			backgroundPopup = new BackgroundPopup(this, this);
		}
		return backgroundPopup;
	}
	
	protected void refreshCurrentPage() {
		Fragment fragment = f().a(R.id.fragment_main);
		if (fragment instanceof InteractiveFragement) {
			// The page id is parsed from the fragment's i() string, so it must be numeric or
			// Long.valueOf throws NumberFormatException.
			long pageId = Long.valueOf(fragment.i());
			final WeikePage page = (WeikePage) getPageManager().getPages().a(pageId);
			// The page is marked as a key frame and every stroke container gets c(). The fragment
			// is then refreshed, and the result of PageSender.sendPage is handed to startCapture.
			page.setKeyFrame(true);
			for (int i = 0; i < page.getStrokes().b(); i++) {
				android.support.v4.e.f pri = (android.support.v4.e.f) page.getStrokes().b(i);
				pri.c();
			}
			((InteractiveFragement) fragment).updatePage(page);
			startCapture(PageSender.sendPage(this.pageManager, pageId));
		} else if (fragment instanceof OperatePicFragment) {
		}
	}
	
	private void startCapture(int type) {
		// Each call creates a new picker and drops the previous one. Exceptions thrown by c() are
		// printed and swallowed, so a failed start leaves no other trace.
		mediaPicker = new com.b.a.a.f(BaseWhiteBoardActivity.this, type);
		mediaPicker.a(this);
		try {
			mediaPicker.c();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Frame geometry used by onFrame for the YUV image and the crop rect.
     */
    int frameWidth = 320;
    int frameHeight = 240;
    private H264Encoder encoder = null;
    private byte[] frameBuffer = new byte[1024 * 1024 * 4];
}
