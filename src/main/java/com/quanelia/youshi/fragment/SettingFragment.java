/*
 * Builds the settings screen from the youshi_setting XML resource. While building it, each entry
 * gets its title wrapped in the black_text_format HTML string, a tinted icon (or a fixed one for
 * the lw entry) and this fragment as its click or change listener. onPreferenceClick matches the
 * clicked key against string resources to open the user info, QR code, about or reset-password
 * screens with the same transition. For the lw entry it instead checks that a package is installed
 * and then requests an access token through an LwCallback. onPreferenceChange swaps the
 * notification icon when the check box flips, and sends feedback text to the server through a
 * FeedbackCallback instead of saving it.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.quanelia.youshi.AboutActivity;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MineQrCodeActivity;
import com.quanelia.youshi.ResetPasswordActivity;
import com.quanelia.youshi.fragment.base.PreferenceFragment;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.drawable.DrawableUtils;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.soap.ZenoWebClient;

public class SettingFragment extends PreferenceFragment implements
		OnPreferenceChangeListener, OnPreferenceClickListener {

	/**
	 * PackageManager throws NameNotFoundException for a package that is not installed, and that
	 * exception is what yields false here.
	 */
	private boolean isPackageInstalled(Context context,String packagename){
	    PackageManager pm = context.getPackageManager();
	    try{
	        pm.getPackageInfo(packagename,PackageManager.GET_ACTIVITIES);
	        return true;
	    }catch(NameNotFoundException e){
	        return false;
	    }
	}
	
	private void showToast(int resId) {
		// Skips the toast when the fragment is no longer attached to an activity.
		if (getActivity() == null)
			return;
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// The preferences must be loaded from XML before the findPreference lookups below, which
		// search only what this call added.
		addPreferencesFromResource(R.xml.youshi_setting);
		// The casts assume the XML declares these keys with exactly these preference types.
		EditTextPreference feedbackPreference = (EditTextPreference) findPreference(getString(R.string.preference_feedback));
		feedbackPreference.setTitle(Html.fromHtml(getString(
				R.string.black_text_format,
				getString(R.string.preference_feedback))));

		feedbackPreference.setIcon(DrawableUtils.getTintedDrawable(getResources(),
				R.drawable.ic_action_document,
				R.color.temp_youshi_actionbar_color));
		feedbackPreference.setOnPreferenceChangeListener(this);
		Preference pfPreference = findPreference(getString(R.string.preference_userinfo));
		pfPreference.setTitle(Html.fromHtml(getString(
				R.string.black_text_format,
				getString(R.string.preference_userinfo))));

		pfPreference.setIcon(DrawableUtils.getTintedDrawable(getResources(),
				R.drawable.ic_action_user,
				R.color.temp_youshi_actionbar_color));
		pfPreference.setOnPreferenceClickListener(this);
		Preference qrCodePreference = findPreference(getString(R.string.preference_userqrcode));
		qrCodePreference.setTitle(Html.fromHtml(getString(
				R.string.black_text_format,
				getString(R.string.preference_userqrcode))));
		qrCodePreference.setIcon(DrawableUtils.getTintedDrawable(getResources(),
				R.drawable.ic_image_my_qrcode,
				R.color.temp_youshi_actionbar_color));
		qrCodePreference.setOnPreferenceClickListener(this);
		Preference about = findPreference(getString(R.string.preference_about));
		// The suffix comes from the "newversion" flag in the default shared preferences; with
		// false it is "", so the about title is just the formatted label.
		String newVersion = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean("newversion", false) ? getString(R.string.new_version)
				: "";
		about.setTitle(Html.fromHtml(getString(
				R.string.black_text_format,
				getString(R.string.preference_about))
				+ newVersion));

		about.setIcon(DrawableUtils.getTintedDrawable(getResources(),
				R.drawable.ic_action_attention,
				R.color.temp_youshi_actionbar_color));
		about.setOnPreferenceClickListener(this);
		Preference resetPwPreference = findPreference(getString(R.string.preference_reset_password));
		resetPwPreference.setTitle(Html.fromHtml(getString(
				R.string.black_text_format,
				getString(R.string.preference_reset_password))));
		resetPwPreference.setIcon(DrawableUtils.getTintedDrawable(getResources(),
				R.drawable.ic_action_https,
				R.color.temp_youshi_actionbar_color));
		resetPwPreference.setOnPreferenceClickListener(this);
		CheckBoxPreference notifyMsg = (CheckBoxPreference) findPreference(getString(R.string.preference_newmsg_notify));
		notifyMsg.setTitle(Html.fromHtml(getString(
				R.string.black_text_format,
				getString(R.string.preference_newmsg_notify))));

		// The starting icon follows the stored checked state, and onPreferenceChange keeps it in
		// step afterwards.
		notifyMsg.setIcon(DrawableUtils.getTintedDrawable(
				getResources(),
				notifyMsg.isChecked() ? R.drawable.ic_action_notify
						: R.drawable.ic_action_no_notify,
				R.color.temp_youshi_actionbar_color));
		notifyMsg.setOnPreferenceChangeListener(this);
		Preference lw=findPreference(getString(R.string.preference_lw));
		lw.setTitle(Html.fromHtml(getString(
				R.string.black_text_format,
				getString(R.string.preference_lw))));

		// Unlike the other entries, this icon is set as is, without tinting.
		lw.setIcon(R.drawable.ic_lw);
		lw.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (Objects.equal(preference.getKey(),
				getString(R.string.preference_newmsg_notify))) {
			// The check box reports its new state as a Boolean, which picks the notify or
			// no-notify icon.
			Boolean value = (Boolean) newValue;
			preference.setIcon(DrawableUtils.getTintedDrawable(
					getResources(),
					value.booleanValue() ? R.drawable.ic_action_notify
							: R.drawable.ic_action_no_notify,
					R.color.temp_youshi_actionbar_color));
		} else if (Objects.equal(preference.getKey(), getString(R.string.preference_feedback))) {
			String value = newValue.toString();
			// Only an empty string or exactly one space is rejected; two spaces, for example,
			// would be sent.
			if (TextUtils.isEmpty(value) || Objects.equal(" ", value)) {
				Toast.makeText(getActivity(), R.string.error_field_required,
						Toast.LENGTH_SHORT).show();
			} else {

				// Each submission uses a new client, and its reply goes to a FeedbackCallback
				// holding this fragment.
				ZenoWebClient.newInstance().setCallback(new FeedbackCallback(this))
						.setUserFeedback(
								AccountManager2.get(getActivity()).getCurrentAccount().getAccountId(), value);
			}
			// feedback text is sent to the server, never stored as the preference value
			return false;
		}
		// Returning true lets the notification toggle and any other key save their new value.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Guava's Objects.equal also matches a null key without throwing; the keys are tested in
		// order and the first match wins.
		if(Objects.equal(getString(R.string.preference_userinfo), preference.getKey())){
			Intent i =DstInfoActivity.newIntent(getActivity(), AccountManager2.get(getActivity()).getCurrentAccount().getAccountId());
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.trans_enter, R.anim.trans_exit);
		}else if (Objects.equal(getString(R.string.preference_userqrcode), preference.getKey())) {
			startActivity(new Intent(getActivity(),MineQrCodeActivity.class));
			getActivity().overridePendingTransition(R.anim.trans_enter, R.anim.trans_exit);
		}else if (Objects.equal(getString(R.string.preference_about), preference.getKey())) {
			startActivity(new Intent(getActivity(),AboutActivity.class));
			getActivity().overridePendingTransition(R.anim.trans_enter, R.anim.trans_exit);
		}else if (Objects.equal(getString(R.string.preference_reset_password), preference.getKey())) {
			startActivity(new Intent(getActivity(),ResetPasswordActivity.class));
			getActivity().overridePendingTransition(R.anim.trans_enter, R.anim.trans_exit);
		}else if (Objects.equal(getString(R.string.preference_lw), preference.getKey())) {
			boolean isinstalled = isPackageInstalled(getActivity(), "com.appwoo.txtw.activity");
			// The account is looked up before the install check, but it is only used when the
			// package is present.
			Account2 account = AccountManager2.get(getActivity()).getCurrentAccount();
			if(isinstalled){
				// With the package installed but no current account, the click does nothing
				// visible.
				if(account!=null){
					String accountId = account.getAccountId();
					ZenoWebClient.newInstance().setCallback(new LwCallback(this)).getLwAccessToken(accountId);
				}	
			}else{
				Toast.makeText(getActivity(), R.string.no_lw_found, Toast.LENGTH_SHORT).show();
			}

		}
		// Every click is reported as handled, including keys that match no branch.
		return true;
	}



}
