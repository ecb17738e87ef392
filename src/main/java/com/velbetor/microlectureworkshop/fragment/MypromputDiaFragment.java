/*
 * Shows a custom prompt dialog whose title, message and button labels come from the strings packed
 * by newInstance. It reports which button was tapped to a PromptCallback along with an int tag, so
 * one callback can tell several prompts apart. The tag is written to saved state and read back in
 * onCreateDialog. Either click then calls a().
 */
package com.velbetor.microlectureworkshop.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.velbetor.youshi.R;

public class MypromputDiaFragment extends DialogFragment implements OnClickListener {

	private Button btncancel;
	private TextView tvtitle;
	private TextView tvmessage;
	private Button btnok;
	private View lineView;
	/**
	 * A caller-chosen id, passed back unchanged to both callback methods.
	 */
	private int tag;
	private PromptCallback callback;

	public static MypromputDiaFragment newInstance(int tag, String title,
			String message, String ok, String cancel) {
		MypromputDiaFragment f = new MypromputDiaFragment();
		Bundle args = new Bundle();
		args.putInt("tag", tag);
		args.putString("title", title);
		args.putString("message", message);
		args.putString("ok", ok);
		args.putString("cancel", cancel);
		f.g(args);
		return f;
	}

	public void setCallback(PromptCallback callback) {
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(k());
		View view = inflater.inflate(R.layout.promputdialog, null);
		tvtitle = (TextView) view.findViewById(R.id.tvtitle);
		tvmessage = (TextView) view.findViewById(R.id.tvmessage);
		lineView = view.findViewById(R.id.lineview);
		btnok = (Button) view.findViewById(R.id.btnok1);
		btncancel = (Button) view.findViewById(R.id.btncancle1);
		// A tag restored here is replaced below whenever j() is non-null, because the "tag" entry
		// read there is assigned after this step.
		if (savedInstanceState != null&&savedInstanceState.containsKey("tag")) {
			tag = savedInstanceState.getInt("tag");
		}
		btncancel.setOnClickListener(this);
		btnok.setOnClickListener(this);

		if (j() != null) {
			tag = j().getInt("tag");
			String title = j().getString("title");
			String message = j().getString("message");
			String ok = j().getString("ok");
			String cancel = j().getString("cancel");
			// Null or empty strings leave the layout's own text in place, and the title view is
			// made visible only when a title is given.
			if (!TextUtils.isEmpty(title)) {
				tvtitle.setVisibility(View.VISIBLE);
				tvtitle.setText(title);
			}
			if (!TextUtils.isEmpty(message)) {
				tvmessage.setText(message);
			}
			// The divider line is shown only when both a title and a message are present.
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
				lineView.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(ok)) {
				btnok.setText(ok);
			}
			if (!TextUtils.isEmpty(cancel)) {
				btncancel.setText(cancel);
			}
		}
		AlertDialog alertDialog = new AlertDialog.Builder(k()).setView(view)
				.create();
		return alertDialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the tag so that onCreateDialog can read it back from savedInstanceState after the
		// dialog is recreated.
		outState.putInt("tag", tag);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnok1:
			if (callback != null) {
				callback.onOkClicked(tag);
			}
			break;
		case R.id.btncancle1:
			if (callback != null) {
				callback.onCancelClicked(tag);
			}
			break;
		}
		// Runs after either button is tapped, even when no callback is set.
		a();
	}
}
