/*
 * Offers ways to find contacts: buttons start contact search, teacher search or QR scanning
 * activities, or swap the contacts-invite or QR-code fragment into R.id.fragment_main. Those swaps
 * go on the back stack, so Back returns here. The invite button and the static shareApp build a
 * share of the app's download link through MobShare. The options-menu search item also opens
 * contact search.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.share.MobShare;
import com.quanelia.youshi.CaptureActivity;
import com.quanelia.youshi.FindTeacherActivity;
import com.quanelia.youshi.SearchContactActicity;

public class FindContactFragment extends Fragment implements View.OnClickListener {

    /**
     * Builds the share text from the default account's inner id when it is non-empty, else its
     * account name, e.g. "我在有师，有师号：12345\n#网上学，必有师# " followed by the download link. showTitle
     * goes to setSilent. A non-null shareTitle selects the platform. showUrl false adds the logo
     * image.
     */
    public static void shareApp(Context mContext, boolean showTitle, String shareTitle, boolean showUrl) {
        MobShare share = new MobShare();
        share.setNotification(R.drawable.ic_launcher, mContext.getString(R.string.app_name));
        // This text is joined into the format strings below before String.format runs, so it must
        // not contain a '%'.
        String shareContent = "#网上学，必有师#";

        share.setTitle(shareContent);
        share.setTitleUrl("http://www.learning-app.example/download/index.html");

        String shareWeixin;
        // The account is looked up again for each call; the same lookups repeat for the comment
        // text below.
        if (!TextUtils.isEmpty(AccountStoreImpl.newInstance(mContext).getDefaultAccountInfo().getInnerId())) {
            shareWeixin = String.format("我在有师，有师号：%s\n" + shareContent + " " + "http://www.learning-app.example/download/index.html",
                    AccountStoreImpl.newInstance(mContext).getDefaultAccountInfo().getInnerId());
        } else {
            shareWeixin = String.format("我在有师，用户名：%s\n" + shareContent + " " + "http://www.learning-app.example/download/index.html",
                    AccountStoreImpl.newInstance(mContext).getDefaultAccountInfo().getAccountName());
        }

        share.setText(shareWeixin);

        // The logo image is attached only when showUrl is false.
        if (!showUrl) {
            share.setImageUrl("http://www.learning-app.example/images/base/logo_green.png");
        }
        share.setUrl("http://www.learning-app.example/download/index.html");
        // Built by the same rule as shareWeixin, so the comment text equals the share text.
        String tencent;
        if (!TextUtils.isEmpty(AccountStoreImpl.newInstance(mContext).getDefaultAccountInfo().getInnerId())) {
            tencent = String.format("我在有师，有师号：%s\n" + shareContent + " " + "http://www.learning-app.example/download/index.html",
                    AccountStoreImpl.newInstance(mContext).getDefaultAccountInfo().getInnerId());
        } else {
            tencent = String.format("我在有师，用户名：%s\n" + shareContent + " " + "http://www.learning-app.example/download/index.html",
                    AccountStoreImpl.newInstance(mContext).getDefaultAccountInfo().getAccountName());
        }
        share.setComment(tencent);

        share.setSite(mContext.getString(R.string.app_name));
        share.setSiteUrl("http://www.learning-app.example/download/index.html");
        share.setAppName(mContext.getResources().getString(R.string.app_name));
        share.setSilent(showTitle);
        // With null, no platform is set on the share.
        if (shareTitle != null) {
            share.setPlatform(shareTitle);
        }
        share.initOptions();
        share.prepare();
        share.show(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.find_friend_Btn:
                startActivity(new Intent(getActivity(),SearchContactActicity.class));
                break;
            case R.id.find_teacher_Btn:
                startActivity(new Intent(getActivity(), FindTeacherActivity.class));
                break;
            case R.id.phone_contact_Btn:
                // Replacing into fragment_main with addToBackStack(null) lets Back restore this
                // screen.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_main, new ContactsInviteFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.saoYisao_Btn:
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case R.id.mineQrCode_Btn:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_main, new QrCodeFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.inviteFriend_Btn:
                // The invite is not silent, sets no platform and includes the logo image.
                shareApp(getActivity(),false,null,false);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.action_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        // Clearing any action view leaves a plain icon whose tap reaches onOptionsItemSelected.
        item.setIcon(R.drawable.abc_ic_search_api_mtrl_alpha);

        item.setActionView(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_search:
                startActivity(new Intent(getActivity(),SearchContactActicity.class));
                break;

            default:
                // Other menu items fall back to the default handling and its result.
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This call is needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_find_contact, container, false);

        view.findViewById(R.id.find_friend_Btn).setOnClickListener(this);
        view.findViewById(R.id.find_teacher_Btn).setOnClickListener(this);
        view.findViewById(R.id.phone_contact_Btn).setOnClickListener(this);
        view.findViewById(R.id.saoYisao_Btn).setOnClickListener(this);
        view.findViewById(R.id.mineQrCode_Btn).setOnClickListener(this);
        view.findViewById(R.id.inviteFriend_Btn).setOnClickListener(this);

        return view;
    }
}
