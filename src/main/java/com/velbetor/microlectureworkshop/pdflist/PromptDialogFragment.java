/*
 * Builds a confirm/cancel dialog from a custom layout, with the title, message and button labels
 * passed in as arguments by newInstance. Either button calls the PromptListener with the dialog's
 * int tag, so one listener can tell several prompts apart, and then closes the dialog. The tag is
 * kept in the arguments and in the saved state; the listener is held only in a field and must be
 * set by the caller.
 */
package com.velbetor.microlectureworkshop.pdflist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velbetor.youshi.R;

/**
 * 提示对话框
 */
public class PromptDialogFragment extends DialogFragment implements View.OnClickListener {
	PromptListener listener;
	private Button okButton;
	private Button cancelButton;
	private TextView titleView;
	private TextView messageView;
	private View divider;
	/**
	 * Identifies this prompt to the listener and is sent back unchanged in both callbacks.
	 */
	private int tag;
	
	public static PromptDialogFragment newInstance(int tag, String title, String messge,
			String ok, String cancel) {
		PromptDialogFragment fragment = new PromptDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tag", tag);
		bundle.putString("title", title);
		bundle.putString("message", messge);
		bundle.putString("ok", ok);
		bundle.putString("cancel", cancel);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public void setListener(PromptListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btncancle1:
			if (listener != null) listener.onCancelled(tag);
			break;
		case R.id.btnok1:
			if (listener != null) listener.onConfirmed(tag);
			break;
		}
		// A click on either button closes the dialog, whether or not a listener is set.
		dismiss();
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		String title = null;
		String message = null;
		String ok = null;
		String cacnel = null;
		
        View dialogView = LayoutInflater.from(getActivity())
        		.inflate(R.layout.promputdialog, null);
        
        titleView=(TextView) dialogView.findViewById(R.id.tvtitle);
        messageView=(TextView) dialogView.findViewById(R.id.tvmessage);
        divider=(View) dialogView.findViewById(R.id.lineview);
        okButton=(Button) dialogView.findViewById(R.id.btnok1);
        cancelButton=(Button) dialogView.findViewById(R.id.btncancle1);
        
        // The saved tag is read first, but the arguments below overwrite it when present.
        if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("tag")) {
				tag = savedInstanceState.getInt("tag");
			}
		}
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        
        if (getArguments() != null) {
        	tag = getArguments().getInt("tag");
        	title = getArguments().getString("title");
            message = getArguments().getString("message");
            ok = getArguments().getString("ok");
            cacnel = getArguments().getString("cancel");
        	// Empty or null texts leave the layout's own defaults in place; the title view is made
        	// visible only for a non-empty title.
        	if (!TextUtils.isEmpty(title)) {
        		titleView.setVisibility(View.VISIBLE);
        		titleView.setText(title);
        	}
        	if (!TextUtils.isEmpty(message)) {
        		messageView.setText(message);
        	}
        	// The divider appears only when both a title and a message are shown.
        	if(!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(message)){
        		divider.setVisibility(View.VISIBLE);
        	}
        	if (!TextUtils.isEmpty(ok)) {
        		okButton.setText(ok);
        	}
        	if (!TextUtils.isEmpty(cacnel)) {
        		cancelButton.setText(cacnel);
        	}
		}
        
        // The inflated view replaces the builder's standard content, so the buttons are the
        // layout's own.
        return new AlertDialog.Builder(getActivity())
        	.setView(dialogView).create();
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
        // Saves the tag so onCreateDialog can restore it after the fragment is recreated.
        outState.putInt("tag", tag);
        super.onSaveInstanceState(outState);
    }
    
}
