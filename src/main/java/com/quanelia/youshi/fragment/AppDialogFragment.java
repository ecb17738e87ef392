/*
 * Builds one of several preset confirmation or choice dialogs for the host activity, chosen by an
 * AppDialogType that newInstance stores in the fragment arguments. onCreateDialog reads that type
 * back and builds an AlertDialog whose buttons or list items report to the activity, if the
 * activity implements DialogInterface.OnClickListener. onCancel likewise forwards cancellation if
 * the activity implements OnCancelListener. The fragment keeps no result of its own, so the
 * activity decides what each button or item means.
 */
package com.quanelia.youshi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velbetor.youshi.R;

public class AppDialogFragment extends DialogFragment {
	/**
	 * Bundle key under which the dialog type is stored as a Serializable enum.
	 */
	private static final String DIALOG_TYPE = "com.quanelia.youshitab.fragment.AppDialogFragment.DIALOG_TYPE";
	/**
	 * Fallback used when the arguments hold no type, so a fragment created without newInstance
	 * shows the app-exit prompt.
	 */
	private AppDialogType dialogType = AppDialogType.APPEXIT;

	public enum AppDialogType {
		INVITENOWIFIINFO, EXITWEIKERECORD, STOPWEIKERECORD, STOPANDSAVEWEIKERECORD,
		WEIKERECORD_ALLOWCHANGEBG, APPEXIT, INTERACTIVIEEXIT,
		P2PEXIT, CLOSEP2P, MEMBERLEAVE, CLEAR_ALL_PAINT
	}

	/**
	 * Keeping the type in the arguments rather than only in a field lets it survive the fragment
	 * being recreated, since the framework restores arguments along with the fragment.
	 */
	public static AppDialogFragment newInstance(AppDialogType dialogType) {
		AppDialogFragment appDialogFragment = new AppDialogFragment();

		Bundle args = new Bundle();
		args.putSerializable(DIALOG_TYPE, dialogType);
		appDialogFragment.setArguments(args);

		return appDialogFragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		// Cancellation is forwarded only when the activity implements the interface; otherwise it
		// ends here.
		if (getActivity() instanceof OnCancelListener) {
			((OnCancelListener) getActivity()).onCancel(dialog);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (getArguments() != null && getArguments().containsKey(DIALOG_TYPE)) {
			dialogType = (AppDialogType) getArguments().getSerializable(
					DIALOG_TYPE);
		}

		// Stays null when the activity does not implement the listener, in which case each button
		// just dismisses the dialog with no callback.
		OnClickListener onClickListener = null;
		if (getActivity() instanceof OnClickListener) {
			onClickListener = (OnClickListener) getActivity();
		}

		AlertDialog dialog;
		switch (dialogType) {
		case APPEXIT:
			dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.info).setMessage(R.string.isFinish)
					.setPositiveButton(R.string.Ok, onClickListener)
					.setNegativeButton(R.string.cancel, onClickListener)
					.create();
			break;
		case INTERACTIVIEEXIT:
			dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.exitinteractive)
					.setPositiveButton(R.string.Ok, onClickListener)
					.setNegativeButton(R.string.cancel, onClickListener)
					.create();
			break;
		case CLEAR_ALL_PAINT:
			dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.action_delet_paintlines)
					.setPositiveButton(android.R.string.ok, onClickListener)
					.setNegativeButton(android.R.string.cancel, onClickListener)
					.create();
			break;
		case WEIKERECORD_ALLOWCHANGEBG:
			dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.allowChangeBg)
					.setPositiveButton(R.string.Ok, onClickListener)
					.setNegativeButton(R.string.cancel, onClickListener)
					.create();
			break;
		// List dialogs pass the tapped item's position (0, 1, ...) as the which argument, instead
		// of the BUTTON_POSITIVE or BUTTON_NEGATIVE constants the button dialogs send, so the
		// activity must tell the two kinds apart.
		case STOPWEIKERECORD:
			dialog = new AlertDialog.Builder(getActivity()).setItems(
					R.array.weike_chat_array, onClickListener).create();
			break;
		case STOPANDSAVEWEIKERECORD:
			dialog = new AlertDialog.Builder(getActivity()).setItems(
					R.array.mine_weike_array, onClickListener).create();
			break;
		case EXITWEIKERECORD:
			dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.info)
					.setMessage(R.string.exitweikerecordinfo)
					.setPositiveButton(R.string.Ok, onClickListener)
					.setNegativeButton(R.string.cancel, onClickListener)
					.create();
			break;
		case INVITENOWIFIINFO:
			dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.info)
					.setMessage(R.string.nowifiinfo)
					.setCancelable(false)
					.setPositiveButton(R.string.goon, onClickListener)
					.setNegativeButton(R.string.cancel, onClickListener)
					.create();
			break;
		case MEMBERLEAVE:
			dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.info)
					.setMessage(R.string.interactive_exit)
					.setPositiveButton(R.string.Ok, onClickListener)
					.setNegativeButton(R.string.cancel, onClickListener)
					.create();
			break;
		// Only a positive button is set, so BUTTON_POSITIVE is the only click this dialog can
		// report.
		case P2PEXIT:
			dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.p2p_exit)
					.setCancelable(false)
					.setPositiveButton(R.string.Ok, onClickListener).create();
			break;
		case CLOSEP2P:
			dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.exitp2p)
					.setPositiveButton(R.string.Ok, onClickListener)
					.setNegativeButton(R.string.cancel, onClickListener)
					.create();
			break;
		// Builds a bare dialog with no title, message or buttons.
		default:
			dialog = new AlertDialog.Builder(getActivity()).create();
			break;
		}

		return dialog;
	}
}
