/*
 * Dialog for entering a new file name, prefilled from the "oldname" argument. When OK is pressed
 * or the editor action runs with a non-empty trimmed name that differs from the old one, the name
 * is passed to the host activity, cast to FileNameCallback. Cancel finishes the whole host
 * activity.
 */
package com.velbetor.microlectureworkshop.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbetor.youshi.R;

/**
 * 输入文件名dialog
 */
public class ChangeFileNameDialogFragment extends DialogFragment implements
		View.OnClickListener, TextView.OnEditorActionListener {
	private EditText nameEdit;

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.changefilename,null);
		nameEdit = ((EditText) view.findViewById(R.id.et_name));

		nameEdit.requestFocus();

		// Without arguments the field starts empty. Otherwise the cursor is placed after the old
		// name.
		if (getArguments() != null) {
			String oldName = getArguments().getString("oldname");
			nameEdit.setText(oldName);
			if (!TextUtils.isEmpty(oldName)) {
				nameEdit.setSelection(oldName.length());
			}
		}
		nameEdit.setOnEditorActionListener(this);
		view.findViewById(R.id.btnok).setOnClickListener(this);
		view.findViewById(R.id.btncancel).setOnClickListener(this);

		return new AlertDialog.Builder(getActivity()).setView(view).create();
	}

	@Override
	public void d(Bundle bundle) {
		super.d(bundle);
		// Back and taps outside the dialog cannot close it, so leaving goes through the buttons.
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View view) {
		getDialog().getWindow().setSoftInputMode(2);
		switch (view.getId()) {
		case R.id.btncancel:
			getActivity().finish();
			break;
		case R.id.btnok:
			// The arguments must hold "oldname" and the host must implement FileNameCallback, or
			// this throws. An empty or unchanged name leaves the dialog open.
			if ((!TextUtils.isEmpty(nameEdit.getText().toString().trim()))
					&& (!getArguments().getString("oldname").equals(nameEdit.getText().toString().trim()))) {
				((FileNameCallback) getActivity()).renameFile(nameEdit.getText().toString().trim());
				a();
			}
		}

	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId,
			KeyEvent event) {
		boolean handled = false;
		// Like OK, this path renames only with a non-empty trimmed name that differs from
		// "oldname".
		if (6 == actionId) {
			String name = nameEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(name) && !getArguments().getString("oldname").equals(name)) {
				((FileNameCallback) getActivity()).renameFile(name);
				a();
			}
			handled = true;
		}
		// Only actionId 6 is consumed, even when no rename happens. Other actions fall through to
		// default handling.
		return handled;
	}
}
