/*
 * Lists matching files and lets the user sort them by date or name. It first shows paths saved in
 * preferences under pdf_paths, keeping only files that still exist, and then starts FileScanTask.
 * searchFiles gathers matching paths into foundPaths, which refreshList sorts and shows in the
 * current sort mode. postToUi hands work back to the UI thread through UiUpdateTask, and the
 * options menu starts MicroClassRecordActivity.
 */
package com.velbetor.microlectureworkshop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.velbetor.microlectureworkshop.adapter.FileListAdapter;
import com.velbetor.youshi.R;
import com.quanelia.youshi.MicroClassRecordActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class FileListFragment extends Fragment implements View.OnClickListener {

    private FileListAdapter adapter = null;
    /**
     * Paths restored from preferences, shown until refreshList switches the adapter to foundPaths.
     */
    private ArrayList savedPaths = new ArrayList();
    /**
     * Accumulator shared by every searchFiles call, recursive ones included; nothing here clears
     * it, so a second scan appends to the first.
     */
    ArrayList foundPaths = new ArrayList();
    private Button dateButton;
    private Button nameButton;
    private ListView listView;
    TextView emptyView;

    /**
     * 0 sorts by date and any other value by name; refreshList and the sort buttons follow it.
     */
    private int sortMode = 0;

    public static FileListFragment newInstance() {
        FileListFragment fragment = new FileListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.simplelist, container, false);
        return rootView;
    }

    /**
     * Skips the post when the fragment has no activity, so a late background call does nothing.
     */
    private void postToUi(final int msgWhat) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UiUpdateTask(this, msgWhat));
        }
    }

    /**
     * Walks path depth first, adding files whose names end with extension and descending into
     * directories whose names do not start with a dot. When p() is false, the current list is
     * returned untouched. A plain file path is checked on its own, and a directory for which
     * listFiles gives null or nothing adds nothing. The match is case-sensitive, so ".pdf" misses
     * "NOTES.PDF".
     */
    public ArrayList searchFiles(String path, String extension) {
        if(!p()){
            return foundPaths;
        }
        if (new File(path).isFile()) {
            addIfMatches(new File(path), extension);
            return foundPaths;
        }
        File[] files = new File(path).listFiles();
        if (files == null || files.length == 0) {
            return foundPaths;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                addIfMatches(file, extension);
            } else if (file.isDirectory()
                    && !file.getName().startsWith(".")) {
                searchFiles(file.getPath(), extension);
            }
        }
        return foundPaths;
    }

    private String formatFileDate(File file) {
        long date = file.lastModified();
        return formatTimestamp(date);
    }

    /**
     * Formats epoch milliseconds as year-month-day hours:minutes:seconds in the default time zone,
     * with a new formatter for each call.
     */
    private String formatTimestamp(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(timestamp);
    }

    private void addIfMatches(File file, String extension) {
        if (file.getName().endsWith(extension)) {
            foundPaths.add(file.getAbsolutePath());
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    /**
     * Uses request code 1111; an OK result for it also finishes the activity in onActivityResult.
     */
    public void openPdfImages(String pdfPath){
        if (getActivity() != null) {
                startActivityForResult(PdfImagesActivity.createIntent(getActivity(), pdfPath), 1111);
        }
    }

    /**
     * The adapter must exist before loadSavedPaths fills it, and the scan starts last, so saved
     * paths appear first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lvfilelist);
        emptyView = (TextView) getView().findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
        dateButton = (Button) view.findViewById(R.id.date);
        nameButton = (Button) view.findViewById(R.id.name);
        dateButton.setOnClickListener(this);
        nameButton.setOnClickListener(this);
        adapter = new FileListAdapter(getActivity());
        listView.setAdapter(adapter);
        loadSavedPaths();
        listView.setOnItemClickListener(itemClickListener);
        new FileScanTask(this).execute();
    }

    /**
     * The stored set is null when nothing has been saved; in that case the list is only sorted and
     * shown empty.
     */
    private void loadSavedPaths() {
        sharedPreferences = getActivity().getSharedPreferences("FileListFragment", android.content.Context.MODE_PRIVATE);
        Set<String> storedPdfPaths = sharedPreferences.getStringSet(
                pdfPathsKey, null);
        if (storedPdfPaths != null) {
            savedPaths.clear();
            for (String path : storedPdfPaths) {
                if (new File(path).exists()) {
                    savedPaths.add(path);
                }
            }
        }
        Collections.sort(savedPaths, new DateComparator(this));
        adapter.setData(savedPaths);
        adapter.notifyDataSetChanged();
    }

    SharedPreferences sharedPreferences;
    String pdfPathsKey = "pdf_paths";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.add_onepage:
            startActivityForResult(MicroClassRecordActivity.createIntent(getActivity(),
                    MicroClassRecordActivity.FLAG.SELFMICROCLASS), 12345);
            return true;
        case android.R.id.home:
            getActivity().onBackPressed();
            return true;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filelist_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: for request 12345 the result is forwarded to the hosting
        // activity, and any OK result then finishes it.
        switch (resultCode) {
        case Activity.RESULT_OK:
            switch (requestCode) {
            case 12345:
                getActivity().setResult(resultCode, data);
                break;
            }
            getActivity().finish();
        }
    }

    /**
     * Points the adapter at foundPaths, replacing the saved paths shown earlier.
     */
    public void refreshList() {
        if (sortMode == 0) {
            sortByDate();
        } else {
            sortByName();
        }
        adapter.setData(foundPaths);
        adapter.notifyDataSetChanged();
    }

    private void sortByDate() {
        Collections.sort(foundPaths, new DateComparator(this));
        adapter.notifyDataSetChanged();
    }

    private void sortByName() {
        Collections.sort(foundPaths, new NameComparator(this));
        adapter.notifyDataSetChanged();
    }

    /**
     * The chosen button loses its background and gets white text (-1 is 0xFFFFFFFF), and the other
     * gets a white background and black text (-16777216 is 0xFF000000). The list is then
     * re-sorted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.date:
            sortMode = 0;
            dateButton.setBackgroundResource(0);
            dateButton.setTextColor(-1);
            nameButton.setBackgroundColor(-1);
            nameButton.setTextColor(-16777216);
            sortByDate();
            break;
        case R.id.name:
            sortMode = 1;
            nameButton.setBackgroundResource(0);
            nameButton.setTextColor(-1);
            dateButton.setBackgroundColor(-1);
            dateButton.setTextColor(-16777216);
            sortByName();
            break;
        }
    }
}
