/*
 * Hosts a MicroClassRecordView drawing surface and prepares it from the arguments given to
 * newInstance: optional text, a path to an existing recording, and a list of image addresses.
 * newInstance stores each value only when it is non-empty, and onViewCreated checks each key in
 * turn. Tagged text goes to WeikeRecordPreparActivity and plain text is drawn on the view. A
 * readable recording file is loaded into the view, and each image is fetched through AQuery with a
 * shared progress dialog. The public methods forward undo, clearing, colours and stroke width to
 * the view, so onCreateView must have run first.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.velbetor.youshi.R;
import com.quanelia.youshi.WeikeRecordPreparActivity;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MicroClassRecordFragment extends Fragment {
    /**
     * Bound to the inflated root in onCreateView and used to fetch the material images.
     */
    private AQuery androidQuery;
    MicroClassRecordView recordView;
    /**
     * Set by requestStop; volatile so that a write on one thread is seen by reads on other
     * threads.
     */
    volatile boolean stopRequested = false;

	public static MicroClassRecordFragment newInstance(String recordPath, String text,
			ArrayList<String> imageArray) {
        MicroClassRecordFragment fragment = new MicroClassRecordFragment();
        Bundle bundle = new Bundle();
        // A null or empty value leaves its key out, so the containsKey checks in onViewCreated
        // decide what gets loaded.
        if (!TextUtils.isEmpty(recordPath)) {
            bundle.putString("com.quanelia.youshi.MicroClassRecordFragment.EXTRA_MICROCLASS_PATH", recordPath);
        }
        if (!TextUtils.isEmpty(text)) {
            bundle.putString("com.quanelia.youshi.MicroClassRecordFragment.EXTRA_MICROCLASS_TEXT", text);
        }
		if (imageArray != null && imageArray.size() > 0) {
			bundle.putStringArrayList("com.quanelia.youshi.MicroClassRecordFragment.EXTRA_MICROCLASS_MATERIAL_ARRAY", imageArray);
		}
        // A bundle is always attached, even with no keys, because onViewCreated reads
        // getArguments() without a null check. A fragment built another way must set arguments
        // too.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_microclass_record, container, false);
        androidQuery = new AQuery(getActivity(), rootView);
        recordView = (MicroClassRecordView) rootView.findViewById(R.id.microRecordView);
        return rootView;
    }

    public void undo() {
        // Like the other forwarding methods, this needs recordView, which exists only after
        // onCreateView.
        recordView.undo();
    }

    public void requestStop() {
        stopRequested = true;
    }

    public void setBackgroundColor(int color) {
        recordView.setBackgroundColor(color);
    }

    public void setPaintColor(int color) {
        recordView.setPaintColor(color);
    }

    public void setPaintWidth(float width) {
        recordView.setPaintWidth(width);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 如果有要标题字的话,加载进来
        // 获取传递过来的文件,如果有，显示到Canvas上
        Bundle args = getArguments();
        if (args.containsKey("com.quanelia.youshi.MicroClassRecordFragment.EXTRA_MICROCLASS_TEXT")) {
            String text = args.getString("com.quanelia.youshi.MicroClassRecordFragment.EXTRA_MICROCLASS_TEXT");
            if (!TextUtils.isEmpty(text)) {
                // The whole string must match, either an opening tag through a closing tag such as
                // "<p>hi</p>" or a self-closing form such as "<br/>". Because . does not match
                // line breaks, tagged text spanning lines falls through to showText.
                if (text.matches("<(S*?)[^>]*>.*?</.*?>")
                        || text.matches("<.*?/>")) {
                    // Started on the activity, so the result for request code 23 goes to the
                    // activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(new Intent(getActivity(),
                            WeikeRecordPreparActivity.class).putExtra("content", text),
                            23);
                } else {
                    // Reads the same key again, so the value drawn equals text.
                    recordView.showText(args.getString("com.quanelia.youshi.MicroClassRecordFragment.EXTRA_MICROCLASS_TEXT"));
                }
            }
        }
        if (args.containsKey("com.quanelia.youshi.MicroClassRecordFragment.EXTRA_MICROCLASS_PATH")) {
            File recordFile = new File(Uri.parse(
                    args.getString("com.quanelia.youshi.MicroClassRecordFragment.EXTRA_MICROCLASS_PATH")).getPath());
            // setupFile is tried only when the file exists and MicroClassRecordView.hasResources
            // accepts its path.
            if (recordFile.exists() && MicroClassRecordView.hasResources(recordFile.getPath())) {
                try {
                    recordView.setupFile(recordFile.getPath());
                    // Posting queues the runnable on the view's thread so it runs after the
                    // current work, not inline during onViewCreated.
                    recordView.post(new RecordViewReadyRunnable(this));
                } catch (FileNotFoundException e) {
                    // A FileNotFoundException from setupFile skips the post, leaving the view
                    // without the recording.
                    e.printStackTrace();
                }
            }
        }
        if (args.containsKey("com.quanelia.youshi.MicroClassRecordFragment.EXTRA_MICROCLASS_MATERIAL_ARRAY")) {
            ArrayList<String> imageArray = args
                    .getStringArrayList("com.quanelia.youshi.MicroClassRecordFragment.EXTRA_MICROCLASS_MATERIAL_ARRAY");
            // One dialog, which the user cannot cancel, is shared by every image request below.
            ProgressDialog mProgressBar = new ProgressDialog(getActivity());
            mProgressBar.setMessage(getString(R.string.isloading));
            mProgressBar.setCancelable(false);
            for (int i = 0; i < imageArray.size(); i++) {
                // Each address gets its own new ImageView as target, with memory and file caching
                // on and a target width of 480. Results are passed to a
                // RecordMaterialLoadListener.
                androidQuery.id(new ImageView(getActivity()))
                        .progress(mProgressBar)
                        .image(imageArray.get(i), true,
                                true, 480, 0, new RecordMaterialLoadListener(this));
            }
        }
    }

    public void clearCanvas() {
        recordView.clearCanvas();
    }

    public MicroClassRecordView getRecordView() {
        return recordView;
    }
}
