/*
 * Lists PDF files in a ListView and opens the tapped one in PdfImagesActivity. On view creation it
 * first shows the paths saved in SharedPreferences by the last scan, keeping only files that still
 * exist. It then starts ScanPdfTask, which refills pdfPaths from a background thread by walking
 * the file tree. When the scan ends, the paths are saved again and the adapter is switched to
 * pdfPaths, sorted by the current mode. The date and name buttons pick that mode and restyle
 * themselves.
 */
package com.velbetor.microlectureworkshop.pdflist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetor.microlectureworkshop.PdfImagesActivity;
import com.velbetor.microlectureworkshop.viewer.FileListAdapter;
import com.velbetor.youshi.R;
import com.quanelia.youshi.MicroClassRecordActivity;
import com.quanelia.youshi.MicroClassRecordActivity.FLAG;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * 扫描并列出pdf文件，点击后打开
 */
public class FileListFragment extends Fragment implements View.OnClickListener {

	private ListView listView;

	private FileListAdapter adapter = null;

	private Button dateButton;

	private Button nameButton;
	/**
	 * Paths restored from preferences, shown until the scan finishes.
	 */
	private ArrayList savedPaths = new ArrayList<String>();
	/**
	 * Scan results, filled on ScanPdfTask's background thread and read on the UI thread; adds,
	 * clears and sorts lock on this list.
	 */
	ArrayList pdfPaths = new ArrayList<String>();

	/**
	 * 0 sorts by date, newest first; 1 sorts by name.
	 */
	private int sortMode = 0;
	TextView emptyView;

	/**
	 * Key of the string set that holds the last scan's paths in the "FileListFragment" preferences
	 * file.
	 */
	String prefsKey = "pdf_paths";
	SharedPreferences prefs;

	/** 封装列表项的点击处理逻辑 */
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.menu_filelist_add, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public static FileListFragment newInstance() {
		FileListFragment f = new FileListFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.simplelist, container, false);

		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.add_onepage:
			// Request code 12345 makes onActivityResult pass a RESULT_OK from the recorder on to
			// the host activity.
			startActivityForResult(MicroClassRecordActivity.newIntent(getActivity(),
					FLAG.SELFMICROCLASS), 12345);
			break;

		default:
			r = super.onOptionsItemSelected(item);
		}
		return r;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (ListView) view.findViewById(R.id.lvfilelist);
		emptyView = (TextView) getView().findViewById(R.id.empty);
		listView.setEmptyView(emptyView);

		// 初始化日期和名称排序的按钮
		dateButton = (Button) view.findViewById(R.id.date);
		nameButton = (Button) view.findViewById(R.id.name);
		dateButton.setOnClickListener(this);
		nameButton.setOnClickListener(this);

		// 关联适配器
		adapter = new FileListAdapter(getActivity());
		// The adapter must exist before loadSavedFiles runs, because that method hands it the
		// cached paths so the list has content while the scan runs.
		listView.setAdapter(adapter);

		// 加载数据
		loadSavedFiles();

		// 注册事件处理
		listView.setOnItemClickListener(itemClickListener);

		// 扫描文件
		new ScanPdfTask(this).execute();

	}

	private String formatTime(long time) {
		// Every field is zero-padded to a fixed width, so comparing two results as strings gives
		// the same order as comparing the times.
		SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return fmtDate.format(time);
	}

	/**
	 * 格式化文件的编辑日期，用于文件列表排序
	 * 
	 * @param file
	 * @return formatted file time in text
	 */
	String formatFileTime(File file) {
		return formatTime(file.lastModified());
	}

	/**
	 * Called by ScanPdfTask, including from its background thread, so the view change is posted to
	 * the UI thread; StatusUpdater handles stages 0 and 1.
	 */
	void updateStatus(int stage) {
		// Fragment已分离时getActivity()为null
		if (getActivity() != null) {
			getActivity().runOnUiThread(new StatusUpdater(this, stage));
		}
	}

	private void addIfMatchingSuffix(File file, String matchSuffix) {
		if (file.getName().endsWith(matchSuffix)) {
			// This runs on the scan thread; the lock keeps the add from overlapping a sort on the
			// UI thread.
			synchronized (pdfPaths) {
				pdfPaths.add(file.getAbsolutePath());
			}
		}

	}

	private void loadSavedFiles() {
		prefs = getActivity().getSharedPreferences("FileListFragment", 0);

		// A null result means nothing was saved yet, so savedPaths keeps its current contents.
		Set<String> pathSet = prefs.getStringSet(prefsKey, null);
		if (pathSet != null) {
			savedPaths.clear();
			// Convert set to list:
			for (String path : pathSet) {
				// Paths to files deleted since the last scan are dropped here.
				if (new File(path).exists()) {
					savedPaths.add(path);
				}
			}
		}

		Collections.sort(savedPaths, new DateComparator(this));
		adapter.setFiles(savedPaths);
		adapter.notifyDataSetChanged();
	}

	private void sortByDate() {

		// 更新适配器的数据
		synchronized (pdfPaths) {
			// Sorts in place the list that the adapter holds once sortAndRefresh has handed it
			// over; the notify then redraws the rows in the new order.
			Collections.sort(pdfPaths, new DateComparator(this));
		}
		adapter.notifyDataSetChanged();

	}

	private void sortByName() {

		// 更新适配器的数据
		synchronized (pdfPaths) {
			Collections.sort(pdfPaths, new NameComparator(this));
		}
		adapter.notifyDataSetChanged();

	}

	// 文件扫描
	public ArrayList scanDirectory(String path, String matchFormat) {
		// Stops the walk, including deep recursion, once the fragment is detached; the partial
		// list is returned.
		if (!isAdded()) {
			return pdfPaths;
		}

		File f = new File(path);
		if (f.isFile()) {
			File fileTemp = new File(path);
			addIfMatchingSuffix(fileTemp, matchFormat);
			return pdfPaths;
		}
		File[] files = new File(path).listFiles();

		// listFiles gives null for unreadable paths; both that case and an empty folder end this
		// branch.
		if (files == null || files.length == 0) {
			return pdfPaths;
		}
		for (int i = 0; i < files.length; i++) {
			File fileTemp = files[i];
			if (fileTemp.isFile()) {
				addIfMatchingSuffix(fileTemp, matchFormat);
			} else if (fileTemp.isDirectory()) {
				// Hidden folders, whose names start with a dot, are not descended into.
				if (!fileTemp.getName().startsWith(".")) {
					scanDirectory(fileTemp.getPath(), matchFormat);
				}
			}
		}
		// Results accumulate in pdfPaths across all recursive calls, so the return value is that
		// shared list rather than a list for this call.
		return pdfPaths;
	}

	public void openPdf(String path) {
		// getActivity is null once the fragment is detached; the tap is then ignored.
		if (getActivity() != null) {
			startActivityForResult(PdfImagesActivity.newIntent(getActivity(), path),
					1111);
		}
	}

	public void sortAndRefresh() {
		if (sortMode == 0) {
			sortByDate();
		} else {
			sortByName();
		}
		// After the first scan the adapter switches from savedPaths to pdfPaths; later sorts
		// reorder this same list.
		adapter.setFiles(pdfPaths);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK return finishes the host activity; only request 12345 also passes its
		// result and data up first. Other result codes do nothing.
		switch (resultCode) {

		case Activity.RESULT_OK:

			switch (requestCode) {

			case 12345:
				getActivity().setResult(resultCode, data);
				break;

			default:
				break;
			}
			getActivity().finish();
			break;

		}

	}

	@Override
	public void onClick(View v) {
		// The picked button gets its background cleared and white text, the other gets a white
		// background and black text; sortMode is stored so a later sortAndRefresh keeps the
		// choice.
		switch (v.getId()) {

		case R.id.name:
			sortMode = 1;
			nameButton.setBackgroundResource(0);
			nameButton.setTextColor(Color.WHITE);
			dateButton.setBackgroundColor(Color.WHITE);
			dateButton.setTextColor(Color.BLACK);

			sortByName();
			break;

		case R.id.date:
			sortMode = 0;
			dateButton.setBackgroundResource(0);
			dateButton.setTextColor(Color.WHITE);
			nameButton.setBackgroundColor(Color.WHITE);
			nameButton.setTextColor(Color.BLACK);
			sortByDate();
			break;
		}
	}
}
