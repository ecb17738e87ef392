/*
 * Shows an expandable contact tree with two top-level rows, groups and friends, in multiple-choice
 * mode, plus a floating send button for choosing forward targets. The fragment is created either
 * with a message guid or with shared-file arguments. ForwardClickListener reads guid, adapter and
 * those arguments to decide what to send. Pull-to-refresh is turned off because this list has
 * nothing to refresh.
 */
package com.quanelia.youshi.fragment;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.google.common.base.Preconditions;

public class ForwardFragment extends Fragment {
    public static final String TAG = ForwardFragment.class.getSimpleName();
    /**
     * Null for fragments from newForwardInstance, since getString returns null for a missing key.
     */
    String guid;
    /**
     * Package-visible so ForwardClickListener can read the selected ids.
     */
    com.quanelia.youshi.adapter.ContactTreeAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ExpandableListView listView;
    private FloatingActionButton fab;

    public static ForwardFragment newInstance(String guid) {
        ForwardFragment fragment = new ForwardFragment();
        Bundle args = new Bundle();
        args.putString("guid", guid);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Stores the file details but no "guid" key, which sends ForwardClickListener down its file
     * branch. FILE_MODE is an ordinal of FormatMessage.Mode.
     */
    public static ForwardFragment newForwardInstance(String shareUUID, String coverpath,
                                                     String path, int FILE_MODE) {
        ForwardFragment fragment = new ForwardFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_MICRO_CLASS_PATH", path);
        args.putString("EXTRA_MICRO_CLASS_COVER_PATH", coverpath);
        args.putInt("EXTRA_MICRO_CLASS_FILE_MODE", FILE_MODE);
        args.putString("EXTRA_MICRO_CLASS_SHARE_UUID", shareUUID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_floatingaction_expandlistview,
                container, false);
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Preconditions make sure args not null
        Preconditions.checkNotNull(getArguments());

        // The account is read once here and handed to the click listener, which uses its name and
        // email for every forward.
        ZenoAccount currentAccount = AccountStoreImpl.newInstance(getContext()).getDefaultAccountInfo();

        guid = getArguments().getString("guid");
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.main_swipe_refresh_layout);
        swipeRefresh.setEnabled(false);
        fab = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
        fab.setImageResource(R.drawable.ic_action_sent);
        fab.setOnClickListener(new ForwardClickListener(this, currentAccount));

        // Each cursor row is one top-level entry of the tree: _id 0 is the groups heading and _id
        // 1 the friends heading.
        String [] cols={"_id","item"};
        MatrixCursor cursor = new MatrixCursor(cols);
        cursor.addRow(new Object[]{0,getString(R.string.group_title)});
        cursor.addRow(new Object[]{1,getString(R.string.friends_title)});

        adapter = new com.quanelia.youshi.adapter.ContactTreeAdapter(cursor, getActivity(),true);

        listView = (ExpandableListView) view.findViewById(android.R.id.list);
        listView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        // Position 1 is the friends row, so the friend list starts expanded while groups stay
        // collapsed.
        listView.expandGroup(1);
    }
}
