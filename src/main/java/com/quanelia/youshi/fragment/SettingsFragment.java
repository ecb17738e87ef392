/*
 * Settings screen built from a preference XML. onCreate gives most entries an HTML-formatted title
 * and a tinted icon, and registers this fragment as their click or change listener.
 * onPreferenceClick and onPreferenceChange then act according to the preference key. Feedback
 * uploads and token requests are queued with this class as the tag; their listener classes report
 * back through showToast or start another app, and onStop cancels any of them still pending.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.google.common.base.Objects;
import com.quanelia.youshi.AboutActivity;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MineQrCodeActivity;
import com.quanelia.youshi.ResetPasswordActivity;
import com.quanelia.youshi.fragment.base.BasePreferenceFragment;
import com.quanelia.zenolib.drawable.TintedBitmapDrawable;

public class SettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{

    /**
     * Checks for a detached fragment, because network callbacks may arrive when getActivity()
     * returns null.
     */
    final void showToast(int str) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findPreference below expects its key to exist in this XML; a missing key would
        // make the following call throw NullPointerException.
        addPreferencesFromResource(R.xml.youshi_setting);
        EditTextPreference etp = (EditTextPreference) findPreference(getString(R.string.preference_feedback));
        // Titles go through black_text_format and Html.fromHtml, so they render with whatever
        // markup that format string supplies.
        etp.setTitle(Html.fromHtml(getString(R.string.black_text_format, getString(R.string.preference_feedback))));
        etp.setIcon(TintedBitmapDrawable.fromColorResource(getResources(), R.drawable.ic_action_document, R.color.colorPrimary));
        etp.setOnPreferenceChangeListener(this);

        Preference preference = findPreference(getString(R.string.preference_userinfo));
        preference.setTitle(Html.fromHtml(getString(R.string.black_text_format, getString(R.string.preference_userinfo))));
        preference.setIcon(TintedBitmapDrawable.fromColorResource(getResources(), R.drawable.ic_action_user, R.color.colorPrimary));
        preference.setOnPreferenceClickListener(this);

        preference = findPreference(getString(R.string.preference_userqrcode));
        preference.setTitle(Html.fromHtml(getString(R.string.black_text_format, getString(R.string.preference_userqrcode))));
        preference.setIcon(TintedBitmapDrawable.fromColorResource(getResources(), R.drawable.ic_image_my_qrcode, R.color.colorPrimary));
        preference.setOnPreferenceClickListener(this);


        preference = findPreference(getString(R.string.preference_about));
        // When the default shared preference newversion is true, the new_version text is appended
        // after the formatted title; the preference defaults to false.
        preference.setTitle(Html.fromHtml(getString(R.string.black_text_format, getString(R.string.preference_about))
                + (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("newversion", false) ? getString(R.string.new_version) : "")));
        preference.setIcon(TintedBitmapDrawable.fromColorResource(getResources(), R.drawable.ic_action_attention, R.color.colorPrimary));
        preference.setOnPreferenceClickListener(this);

        preference = findPreference(getString(R.string.preference_reset_password));
        // The reset-password entry stays only for accounts whose isAuthRequired is true; for
        // others it is removed from the screen, so its click branch cannot be reached.
        if (AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().isAuthRequired()) {
            preference.setTitle(Html.fromHtml(getString(R.string.black_text_format, getString(R.string.preference_reset_password))));
            preference.setIcon(TintedBitmapDrawable.fromColorResource(getResources(), R.drawable.ic_action_https, R.color.colorPrimary));
            preference.setOnPreferenceClickListener(this);
        } else {
            getPreferenceScreen().removePreference(preference);
        }


        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_newmsg_notify));
        checkBoxPreference.setTitle(Html.fromHtml(getString(R.string.black_text_format, getString(R.string.preference_newmsg_notify))));
        // The icon reflects the stored check state at creation; onPreferenceChange keeps it in
        // step afterwards.
        checkBoxPreference.setIcon(TintedBitmapDrawable.fromColorResource(getResources(), checkBoxPreference.isChecked() ? R.drawable.ic_action_notify : R.drawable.ic_action_no_notify, R.color.colorPrimary));
        checkBoxPreference.setOnPreferenceChangeListener(this);

        // This entry uses its own icon without tinting.
        Preference mLwPreference = findPreference(getString(R.string.preference_lw));
        mLwPreference.setTitle(Html.fromHtml(getString(R.string.black_text_format, getString(R.string.preference_lw))));
        mLwPreference.setIcon(R.drawable.ic_lw);
        mLwPreference.setOnPreferenceClickListener(this);
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // Keys are compared with string resources, so the keys in the XML must match them exactly.
        if (Objects.equal(preference.getKey(), getString(R.string.preference_newmsg_notify))) {
            Boolean isChecked = (Boolean) o;
            // o is the new state about to be saved, so the icon is chosen from it rather than from
            // isChecked(), which still holds the old state.
            preference.setIcon(TintedBitmapDrawable.fromColorResource(getResources(), isChecked ? R.drawable.ic_action_notify : R.drawable.ic_action_no_notify, R.color.colorPrimary));
        } else if (Objects.equal(preference.getKey(), getString(R.string.preference_feedback))) {
            // Feedback text is sent, never stored as the preference value
            String text = o.toString();
            // Only an empty string or exactly one space is rejected; two spaces, for example, pass
            // the check and are sent.
            if (TextUtils.isEmpty(text) || Objects.equal(" ", text)) {
                Toast.makeText(getActivity(), R.string.error_field_required, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                ZenoAccount userInfo = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();
                Request request = CommonWebClient.setUserFeedback(userInfo.getUserId(), text,
                        new FeedbackSuccessListener(this), new FeedbackErrorListener(this));
                // Tagging with this class lets onStop cancel a pending upload.
                request.setTag(SettingsFragment.class);
                RequestManager.getInstance(getContext()).addToRequestQueue(request);
                return false;
            }
        }
        // Other keys, including the notify checkbox, return true so the new value is saved.
        return true;
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has this name, so reaching the
     * next line means the app is installed.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Keys are tested in turn, and only the first match acts; a key with no branch falls
        // through to return true.
        if (Objects.equal(getString(R.string.preference_userinfo), preference.getKey())) {
            String userId = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId();
            startActivity(DstInfoActivity.createContactIntent(getActivity(), userId));
        } else if (Objects.equal(getString(R.string.preference_userqrcode), preference.getKey())) {
            Intent intent = new Intent(getActivity(), MineQrCodeActivity.class);
            startActivity(intent);
        } else if (Objects.equal(getString(R.string.preference_about), preference.getKey())) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        } else if (Objects.equal(getString(R.string.preference_reset_password), preference.getKey())) {
            startActivity(new Intent(getActivity(), ResetPasswordActivity.class));
        } else if (Objects.equal(getString(R.string.preference_lw), preference.getKey())) {
            // The token is requested only if the target app is present, because
            // LwLoginResponseListener launches that app with it.
            boolean success = isAppInstalled(getActivity(), "com.appwoo.txtw.activity");
            ZenoAccount zenoAccount = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();
            if (success) {
                // With no default account, nothing is sent and no message is shown.
                if (zenoAccount != null) {
                    Request request = CommonWebClient.getLwAccessToken(zenoAccount.getUserId(), new LwLoginResponseListener(this), new NetworkErrorListener(this));
                    request.setTag(SettingsFragment.class);
                    RequestManager.getInstance(getContext()).addToRequestQueue(request);
                }
            } else {
                Toast.makeText(getActivity(),R.string.no_lw_found,Toast.LENGTH_SHORT).show();
            }
        }
        // Every click is reported as handled.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending feedback and token requests so their listeners do not run after the
        // screen stops.
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(SettingsFragment.class);
    }
}
