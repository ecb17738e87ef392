/*
 * Shows one duel participant's name, avatar and running score, taking the participant id and the
 * subject from its arguments. Name and avatar come from the current account when the id is the
 * user's own, and from the contacts provider otherwise. The participant's status is requested
 * through ZenoWebClient with a FighterStatusCallback. FighteFragment changes the score through
 * updateScore, and at zero or below the fight is marked finished and FightActivity shows the
 * matching alert.
 */
package com.velbetor.microlectureworkshop.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.velbetor.microlectureworkshop.FightActivity;
import com.velbetor.youshi.R;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.provider.ZenoContract.ContactEntry;
import com.quanelia.zenolib.soap.ZenoWebClient;

public class FighterInfoFragment extends Fragment {

    private String fighterId;
    public int score = 0;// 正在进行的PK游戏积分包括基础分在内
    int baseScore = 0;// 基础积分

    private AQuery viewQuery;

    public static FighterInfoFragment newInstance(String fighterId, String subject) {
        FighterInfoFragment fragment = new FighterInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FighterInfoFragment.EXTRA_DESID", fighterId);
        bundle.putString("FighterInfoFragment.EXTRA_SUBJECT", subject);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fighterinfo,
                container, false);
        return rootView;
    }

    private boolean isSelf = false;
    private String displayName = "";

    /**
     * isSelf later decides which alert updateScore shows; displayName stays empty when no contacts
     * row is found.
     */
    private void loadFighterInfo() {
        Account2 account = AccountManager2.getInstance(getActivity()).getCurrentAccount();
        String userId = account.getUserId();
        isSelf = TextUtils.equals(fighterId, userId);
        if (isSelf) {
            String imagePath = AccountManager2
                    .getInstance(getActivity()).getCurrentAccount().getAvatarPath();
            viewQuery.id(R.id.iv_header).image(imagePath);
            viewQuery.id(R.id.tvName).text(account.getDisplayName());
        } else {
        ContentResolver resolver = getActivity()
                .getContentResolver();
        Cursor cursor = resolver.query(
                ContactEntry.buildContactUri(userId).buildUpon()
                        .appendPath(fighterId).build(), null, null,
                null, null);
        if (cursor.moveToFirst()) {
            displayName = cursor.getString(cursor
                    .getColumnIndex("display_name"));
            viewQuery.id(R.id.tvName).text(displayName);
            viewQuery.id(R.id.iv_header).image(cursor.getString(cursor
                    .getColumnIndex("small_avatar_path")));
        }
        cursor.close();
        }
    }

    private void requestFighterStatus() {
        ZenoWebClient zc = ZenoWebClient.newInstance();
        zc.setCallback(new FighterStatusCallback(this)).getPkGameUserInfo(fighterId);
    }

    /**
     * The score label shows 0 before the arguments are read; without arguments, no lookup or
     * status request happens.
     */
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        viewQuery = new AQuery(getView());
        viewQuery.id(R.id.tvScore).text(String.valueOf(score));
        if (getArguments() != null) {
            fighterId = getArguments().getString("FighterInfoFragment.EXTRA_DESID");
            subject = getArguments().getString("FighterInfoFragment.EXTRA_SUBJECT");
            loadFighterInfo();
            requestFighterStatus();
        }
    }

    String subject;

    /**
     * Score gained in this fight; for example, score 130 with baseScore 100 gives 30.
     */
    public int getRemainingScore() {
        return score - baseScore;
    }

    /**
     * A non-numeric score2 leaves the score unchanged, but the label is still refreshed and the
     * zero check still runs. For example, score 10 debited by "10" reaches 0 and raises the alert.
     * The cast requires o() to return a FighteFragment.
     */
    public void updateScore(boolean zengjia, String score2) {
        try {
            int ra = Integer.parseInt(score2);
            if (zengjia) {
                score = ra + score;
            }else{
                score = score - ra;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        viewQuery.id(R.id.tvScore).text(String.valueOf(score));
        if (score <= 0) {
            ((FighteFragment) o()).markFinished();
            if (isSelf) {
                ((FightActivity) getActivity()).showMeZeroAlert();
            } else {
                ((FightActivity) getActivity()).showFighterZeroAlert(displayName);
            }
        }
    }
}
