/*
 * Plays a micro-lecture course made of numbered segment folders, each holding a `_sound.mp3` and a
 * `_cover.jpg`. The course comes either from a local folder path in the intent, or from a URL that
 * `HttpCache` fetches and that `onComplete` unzips. `startPlayback` then runs `loadClassIds`,
 * `computeDurations` and `populateClassList`, and hands the first segment to `playSegment`, which
 * prepares a `MediaPlayer` for that segment's audio. The fields `currentIndex`, `classIdList`,
 * `durations`, `mediaPlayer` and `pendingSeek` are shared with helper objects that receive this
 * activity, such as the seek, grid-click and completion listeners.
 */
package com.velbetor.microlectureworkshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.velbetor.microlectureworkshop.c.PageItem;
import com.velbetor.microlectureworkshop.d.AppUtil;
import com.velbetor.microlectureworkshop.d.FileHelper;
import com.velbetor.microlectureworkshop.viewer.ImageGridAdapter;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.microclass.view.MicroClassPlayView;
import com.jess.ui.TwoWayGridView;
import com.jess.ui.TwoWayAdapterView;
import com.quanelia.youshi.widget.MicroClassLayout;
import com.quanelia.zenolib.drawable.ProgressDrawable;
import com.quanelia.zenolib.util.HttpCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class MicroClassesPlayActivity extends AppCompatActivity implements
		android.view.View.OnClickListener {

	AQuery query;
	int currentIndex = 0;
	public AudioManager audioManager;
	MicroClassPlayView playView;
	TwoWayGridView classGrid;
	MediaPlayer mediaPlayer;
	ImageGridAdapter classAdapter;
	String coverImage;
	public static final String EXTRA_DIR_PATH_STRING = "MicroClassesPlayActivity.EXTRA_DIR_PATH_STRING";
	public static final String EXTRA_URL_PATH_STRING = "MicroClassesPlayActivity.EXTRA_URL_PATH_STRING";
	public static final String EXTRA_SHAREUUD = "EXTRA_SHAREUUD";
	public static final String EXTRA_COVERIMAGE = "EXTRA_COVERIMAGE";

	/**
	 * Returns the course-wide offset in milliseconds: the durations of all segments before
	 * `segment`, plus `currentDuration`. For example, with durations [60000, 30000],
	 * `durationUpTo(2, 5000)` gives 95000. `segment` must not exceed `durations.size()`.
	 */
	long durationUpTo(int segment, long currentDuration) {
		long sum = currentDuration;
		for (int i = 0; i < segment; i++) {
			sum += durations.get(i);
		}
		return sum;
	}


	/**
	 * 创建目录url.vk播放的intent
	 */
	public static Intent createDirIntent(Context context, String diskurl) {
		// The intent carries only the folder path, so `onCreate` takes the local branch and the
		// share button stays hidden.
		Intent intent = new Intent(context, MicroClassesPlayActivity.class);
		intent.putExtra(MicroClassesPlayActivity.EXTRA_DIR_PATH_STRING, diskurl);
		return intent;
	}

	/**
	 * 创建url.vk播放的intent
     * @param coverurl 封面图
     */
	public static Intent createUrlIntent(Context context,String coverurl,String diskurl) {
		Intent intent = new Intent(context, MicroClassesPlayActivity.class);
		intent.putExtra(MicroClassesPlayActivity.EXTRA_URL_PATH_STRING,diskurl);
		// The uuid is the text between the last "/" and the last ".". For example, "files/abc.vk"
		// gives "abc". If the last "." comes before the last "/", `substring` throws.
		int uuidIdx = diskurl.lastIndexOf("/");
		int vkIdx = diskurl.lastIndexOf(".");
		String uuid = diskurl.substring(uuidIdx + 1, vkIdx);//截取uuid
		intent.putExtra(MicroClassesPlayActivity.EXTRA_SHAREUUD, uuid);
		intent.putExtra(MicroClassesPlayActivity.EXTRA_COVERIMAGE, coverurl);
		return intent;
	}



	void updateTimeLabel(long time) {
		View t = findViewById(R.id.textView1);
		// The update is posted to the label's own queue, so this method can be called from any
		// thread that holds the activity.
		t.post(new TimeDisplayUpdater(this, time));
	}

	/**
	 * Selects the segment in the grid, loads its drawing into `playView`, then prepares its audio.
	 * A `FileNotFoundException` from `setupFile` skips the player entirely. Any failure in
	 * `preparePlayer` puts the play icon back.
	 */
	final void playSegment(final String rootPathString) {

		try {
			classGrid.setSelection(currentIndex);
			classGrid.postDelayed(new AdapterRefreshTask(this) ,5);
			playView.reset();
			playView.setupFile(rootPathString);
			query.id(R.id.btnadd).image(R.drawable.ic_action_av_pause);
			try {
				preparePlayer();
			} catch (Exception e) {
				e.printStackTrace();
				query.id(R.id.btnadd).image(R.drawable.ic_action_av_play);
				Toast.makeText(this, R.string.unknow_error, Toast.LENGTH_SHORT).show();
			}
			// This is cleared after preparePlayer runs, so a seek left over from an earlier
			// segment is not applied to a later one.
			pendingSeek = 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "FileNotFound", Toast.LENGTH_SHORT).show();
		}

	}



	/**
	 * A position in milliseconds to jump to when the next player starts; 0 means no jump.
	 * `preparePlayer` reads it and `playSegment` clears it.
	 */
	int pendingSeek;
	int unusedIndex;
	private HttpCache cache;
	private String urlPath;

	/**
	 * With no URL extra this returns without loading anything. A cached download is reused only if
	 * its unzipped folder exists and lists at least four entries; otherwise the course is fetched
	 * again and the listener reports back through `onProgress` and `onComplete`.
	 */
	private void loadRemoteCourse() {
		urlPath = getIntent().getStringExtra(EXTRA_URL_PATH_STRING);
		if (TextUtils.isEmpty(urlPath)){
			return;
		}
		cache = new HttpCache(getApplicationContext());
		if (cache.getZipFile(urlPath).exists()) {
			File unzipfloOLD =cache.getUnzipFile(urlPath);
			if (unzipfloOLD.exists() && unzipfloOLD.listFiles() != null && unzipfloOLD.listFiles().length >= 4) {
				onComplete(cache.getUnzipFile(urlPath));
			} else {
				cache.fetchByType(urlPath, new CourseDownloadListener(this));
			}
		} else {
			cache.fetchByType(urlPath, new CourseDownloadListener(this));
		}
	}

	/**
	 * Builds a new player for each segment and prepares it synchronously from `playView`'s voice
	 * path. If preparation fails, the player is released, the field is reset to null and the
	 * exception is rethrown so `playSegment` can show an error. A missing audio file only shows a
	 * toast.
	 */
	private void preparePlayer() throws IOException {
		File dataSoure = new File(playView.getVoicePath());
		if (dataSoure.exists()) {
			FileInputStream fd = new FileInputStream(dataSoure);
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setWakeMode(getApplicationContext(),
						PowerManager.PARTIAL_WAKE_LOCK);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(fd.getFD());
				mediaPlayer.prepare();
			} catch (IOException | RuntimeException e) {
				mediaPlayer.release();
				mediaPlayer = null;
				throw e;
			} finally {
				// MediaPlayer no longer needs the caller's descriptor once setDataSource returns.
				fd.close();
			}
			mediaPlayer.start();

			// The seek is applied after `start()` and then cleared, so it affects only this
			// segment.
			if (pendingSeek != 0) {
				mediaPlayer.seekTo(pendingSeek);

				pendingSeek = 0;
			}
			// Progress updates begin here. Pausing and `onDestroy` remove them again.
			handler.post(progressUpdater);

			mediaPlayer
					.setOnCompletionListener(new PlaybackCompletionListener(this));

		} else {
			Toast.makeText(getApplicationContext(), R.string.filenotFound,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sum in milliseconds of every playable segment. `durations` and `classIdList` are parallel
	 * lists, so entry i of each describes the same segment.
	 */
	private long totalDuration = 0;
	ArrayList<Long> durations = new ArrayList<Long>();
	ArrayList<Integer> classIdList = new ArrayList<Integer>();

	Handler handler = new Handler();
	Runnable progressUpdater = new ProgressUpdater(this);

	Handler uiHandler = new Handler();

	/**
	 * Hiding cancels any pending auto-hide. Showing reschedules it after `hideDelay` unless
	 * `controlsLocked` is set. Removing before posting keeps at most one hide queued.
	 */
	final void toggleActionBar() {
		if (getSupportActionBar().isShowing()) {
			getSupportActionBar().hide();
			if(gridFollowsBars)
				classGrid.setVisibility(View.INVISIBLE);
			playView.removeCallbacks(hideRunnable);
		} else {
			getSupportActionBar().show();
			if(gridFollowsBars)
				classGrid.setVisibility(View.VISIBLE);
			if(!controlsLocked){
				playView.removeCallbacks(hideRunnable);
				playView.postDelayed(hideRunnable, hideDelay);
			}
		}
	}

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(
			this);

	private int[] classIds;
	
	/**
	 * Appended directly to a segment folder path, so it carries its own leading slash.
	 */
	private String coverFileName="/_cover.jpg";


	/**
	 * When true, the segment grid is shown and hidden together with the action bar.
	 */
	private boolean gridFollowsBars = true;

	private TwoWayAdapterView.OnItemClickListener gridItemListener = new ItemClickListener(
			this);
	/**
	 * Milliseconds before the controls hide themselves (3000 ms = 3 s).
	 */
	int hideDelay = 3000;
	String shareUuid;

	/**
	 * Keeps only segments that have both the sound file and the cover. For example, ids [1, 2, 3]
	 * with folder 2 lacking a cover give `classIdList` [1, 3]. Results are appended, so running
	 * this twice would duplicate entries.
	 */
	public void computeDurations() {
		for (int i = 0; i < classIds.length; i++) {
			if ((new File(dirPath + "/" + classIds[i] + "/_sound.mp3")).exists()&&(new File(dirPath + "/" + classIds[i] + coverFileName)).exists()) {
				long currentDuration = AppUtil
						.getMediaDuration(new File(dirPath + "/" + classIds[i]
								+ "/_sound.mp3").getAbsolutePath());
				totalDuration += currentDuration;
				durations.add(currentDuration);
				classIdList.add(classIds[i]);
			}

		}
	}

	/**
	 * Forwards a download progress value to the loading indicator shown by `onDownloadStart`.
	 */
	public void onProgress(int progrss) {
		loadingDrawable.setProgress(progrss);
	}

	/**
	 * A null `dest` only hides the loader. A plain file is treated as an archive: any earlier
	 * extraction is deleted, then the file is unzipped into the cache's unzip folder, and playback
	 * runs from there. A folder is played directly. Any exception shows an error and closes the
	 * screen.
	 */
	public void onComplete(File dest) {
		findViewById(R.id.load_view).setVisibility(View.GONE);
		try {
			if (dest != null) {
				if (!dest.isDirectory()) {
					File path = cache.getUnzipFile(urlPath);
					if (path.exists()){
						FileHelper.deleteRecursive(path);
					}
					FileHelper.unzip(path.getAbsolutePath(),dest.getAbsolutePath(), "view/source");
					dirPath = path.getPath();
				}else{
					dirPath = dest.getPath();
				}
				startPlayback();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), R.string.unknow_error,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Root folder whose numbered subfolders are the segments.
	 */
	String dirPath = null;

	/**
	 * A missing folder is created and yields no ids. Entry names accepted by `DirectoryFilter` are
	 * parsed as integers and sorted numerically, so ["10", "2"] becomes [2, 10] rather than the
	 * string order.
	 */
	public int[] loadClassIds(String dirPath) {
		if (!new File(dirPath).exists()) {
			(new File(dirPath)).mkdirs();
			classIds = new int[0];
		} else {
			String[] list = (new File(dirPath))
					.list(new DirectoryFilter(this));
			if (list != null) {
				classIds = new int[list.length];
				for (int i = 0; i < list.length; i++) {
					try {
						classIds[i] = Integer.valueOf(list[i]);
					} catch (Exception e) {
						// non-numeric entries stay 0
					}
				}
			} else {
				classIds = new int[0];
			}
		}
		Arrays.sort(classIds);
		return classIds;
	}

	/**
	 * The grid is filled only when the segment count is not 1, so a single-segment course shows no
	 * thumbnails.
	 */
	public void populateClassList() {

		if (classIdList.size() != 1)
			for (int i = 0; i < classIdList.size(); i++) {
				classAdapter.getItems().add(
						new PageItem(String.valueOf(classIdList.get(i)),
								dirPath + "/" + classIdList.get(i)
										+ coverFileName, null));
				classAdapter.notifyDataSetChanged();

			}
	}

	/**
	 * The order matters: `computeDurations` reads the `classIds` that `loadClassIds` sets, and
	 * `populateClassList` reads what `computeDurations` builds. An empty course closes the screen.
	 */
	public void startPlayback() {
		loadClassIds(dirPath);
		computeDurations();
		
		populateClassList();
		
		((TextView) findViewById(R.id.textView2)).setText(String.format(Locale.US,
				"%02d:%02d", totalDuration / 60000 % 60, totalDuration / 1000 % 60));

		((SeekBar) findViewById(R.id.classprogress)).setMax((int) (totalDuration / 10));

		// The total label shows minutes and seconds; 95000 ms gives "01:35". The seek bar counts
		// in units of 10 ms, so that total gives a maximum of 9500.
		currentIndex = 0;
		playView.postDelayed(hideRunnable, hideDelay);

		if (classIdList.size() == 0) {
			finish();
		} else {
			playSegment(dirPath + "/" + classIdList.get(currentIndex));

		}
	}

	/**
	 * Shows the play icon and keeps the controls visible by cancelling the pending auto-hide.
	 */
	public void showStoppedState() {
		query.id(R.id.btnadd).image(
				R.drawable.ic_action_av_play);
		getSupportActionBar().show();
		if(gridFollowsBars)
			classGrid.setVisibility(View.VISIBLE);
		playView.removeCallbacks(hideRunnable);
	}

	private ProgressDrawable loadingDrawable = new ProgressDrawable();

	/**
	 * Styles the loading indicator and uses it as the loader view's background while a download
	 * runs.
	 */
	public void onDownloadStart() {
		loadingDrawable.setTrackColor(Color.WHITE);
		loadingDrawable
				.setInnerColor(getResources().getColor(R.color.colorPrimary));
		loadingDrawable.setProgressColor(getResources().getColor(
				R.color.colorPrimary));
		loadingDrawable.setTextColor(Color.WHITE);
		findViewById(R.id.load_view).setVisibility(View.VISIBLE);
		findViewById(R.id.load_view).setBackgroundDrawable(loadingDrawable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnadd:

			if (classIdList.size() != 0) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						handler.removeCallbacks(progressUpdater);
						query.id(R.id.btnadd).image(
								R.drawable.ic_action_av_play);
					} else {
						mediaPlayer.start();
						handler.post(progressUpdater);

						query.id(R.id.btnadd).image(
								R.drawable.ic_action_av_pause);
					}
				} else {
					currentIndex = 0;
					playSegment(dirPath + "/" + classIdList.get(currentIndex));
					playView.postDelayed(hideRunnable, hideDelay);
				}
			}

			break;
		case R.id.bglayout:
			toggleActionBar();
			break;
		case R.id.ic_action_back:
			finish();
			break;
		case R.id.action_share_btn://分享课程
			// The share link is built by inserting `shareUuid` into a fixed address.
			MicroClassLayout.shareLesson(this,coverImage,String.format("http://www.lessons.example/share/%s",shareUuid),null);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The grid, its adapter and `playView` are set up before the course loads, because
		// `startPlayback` and `playSegment` use them. A local folder path takes precedence over a
		// URL. The share button appears only when both the uuid and the cover extras are present,
		// which `createUrlIntent` provides.
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP);

		setContentView(R.layout.activity_fullscreen_play);
		getSupportActionBar().setCustomView(R.layout.weike_play_actionbar);
		query = new AQuery(this);
		query.id(R.id.btnadd).clicked(this);
		query.id(R.id.ic_action_back).clicked(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		classGrid = ((TwoWayGridView) findViewById(R.id.allclass));

		classGrid.setOnItemClickListener(gridItemListener);

		classAdapter = new ImageGridAdapter(this, classGrid);

		classGrid.setAdapter(classAdapter);
		
		playView = (MicroClassPlayView) findViewById(R.id.draw_convas_view);

		playView.setOnClickListener(new PlayClickListener(this));

		query.id(R.id.bglayout).clicked(this);

		query.id(R.id.classprogress).getSeekBar()
				.setOnSeekBarChangeListener(seekListener);

		dirPath = getIntent().getStringExtra(EXTRA_DIR_PATH_STRING);
		if (!TextUtils.isEmpty(dirPath)){
			startPlayback();
		}else {
			loadRemoteCourse();
		}

		shareUuid = getIntent().getStringExtra(EXTRA_SHAREUUD);
		coverImage = getIntent().getStringExtra(EXTRA_COVERIMAGE);
		//分享课程事件
		if (!TextUtils.isEmpty(shareUuid) && !TextUtils.isEmpty(coverImage)) {
			query.id(R.id.action_share_btn).visible().clicked(this);
		}
	}

	@Override
	protected void onDestroy() {

		// Removing the progress callback first keeps any queued update from running against the
		// player that is released next.
		handler.removeCallbacks(progressUpdater);

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playView.removeCallbacks(hideRunnable);
		super.onDestroy();
	}

	/**
	 * It is always posted through `playView`, so `removeCallbacks` on `playView` cancels it.
	 */
	public Runnable hideRunnable = new HideControlsTask(this);

	/**
	 * While true, showing the bars does not schedule the auto-hide.
	 */
	boolean controlsLocked=false;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home button behaves like the back key.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
