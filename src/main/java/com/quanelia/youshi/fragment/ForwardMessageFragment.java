/*
 * Shows an expandable list built from a two-row cursor (a group row and a friends row), where
 * several entries can be checked at once, with a search field in the options menu and a floating
 * button whose clicks go to FabClickListener. The factory methods store either media paths and a
 * file mode or a message id in the arguments, and onViewCreated reads them back into fields. Text
 * typed in the search field narrows the adapter through setFilter. The overrides w and x share the
 * groupExpanded array, one writing each group's expansion state and the other re-expanding the
 * flagged groups.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.common.base.Preconditions;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.adapter.GroupListAdapter;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;

public class ForwardMessageFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    public static final String TAG = ForwardMessageFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private SearchView searchView;
    private String query;
    FloatingActionButton fab;
    private ExpandableListView listView;
    GroupListAdapter adapter;

    String coverPath;
    String microclassPath;
    int messageId = 0;

    /**
     * Only the two path strings and the file mode are stored, with no message id, so onViewCreated
     * reads messageId as the Bundle default of 0.
     */
    public static ForwardMessageFragment newInstance(String coverPath, String videoPath, int fileMode) {
        ForwardMessageFragment fragment = new ForwardMessageFragment();
        Bundle args = new Bundle();

        args.putString("com.quanelia.youshi.ForwardMessageFragment.ForwardMessageFragment.EXTRA_MICROCLASS_PATH", videoPath);
        args.putString("com.quanelia.youshi.ForwardMessageFragment.ForwardMessageFragment.EXTRA_MICROCLASS_COVER_PATH", coverPath);
        args.putInt("com.quanelia.youshi.fragment.ForwardMessageFragment.EXTRA_MESSAGE_FileMode",fileMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the id is stored, so the cover and video path keys are absent and onViewCreated leaves
     * coverPath and microclassPath null.
     */
    public static ForwardMessageFragment newInstanceWithMessageId(int messageId) {
        ForwardMessageFragment fragment = new ForwardMessageFragment();
        Bundle args = new Bundle();
        args.putInt("com.quanelia.youshi.fragment.ForwardMessageFragment.EXTRA_MESSAGE_ID", messageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.velbetor.youshi.R.layout.fragment_floatingaction_expandlistview, container, false);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When the host is a BaseActivity whose drawer check passes, the method returns before
        // adding anything, so no search item appears in that state.
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity.drawerLayout != null && activity.drawerLayout.f(3)) {
                return;
            }
        }
        MenuItem searchMenuItem = menu.add("Search");
        searchMenuItem.setIcon(com.velbetor.youshi.R.drawable.abc_ic_search_api_mtrl_alpha);
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // This fragment is registered as both listeners, so text edits reach onQueryTextChange and
        // closing reaches onClose.
        searchView = new QuerySearchView(this, getActivity());
        searchView.setQueryHint(b(com.velbetor.youshi.R.string.contacts_search_hint));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setIconifiedByDefault(false);
        searchMenuItem.setActionView(searchView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        c(true);
        // Throws a NullPointerException if the fragment was created without an arguments Bundle.
        Preconditions.checkNotNull(getArguments());
        // All three keys are read whichever factory was used, so a missing int reads as 0 and a
        // missing string as null.
        messageId = getArguments().getInt("com.quanelia.youshi.fragment.ForwardMessageFragment.EXTRA_MESSAGE_ID");
        coverPath = getArguments().getString("com.quanelia.youshi.ForwardMessageFragment.ForwardMessageFragment.EXTRA_MICROCLASS_COVER_PATH");
        microclassPath = getArguments().getString("com.quanelia.youshi.ForwardMessageFragment.ForwardMessageFragment.EXTRA_MICROCLASS_PATH");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(com.velbetor.youshi.R.id.main_swipe_refresh_layout);
        // Disabled so the pull-to-refresh gesture never starts on this list.
        swipeRefreshLayout.setEnabled(false);
        fab = (FloatingActionButton) view.findViewById(com.velbetor.youshi.R.id.fabbutton);
        fab.setDrawable(getResources().getDrawable(com.velbetor.youshi.R.drawable.ic_action_sent));
        fab.setOnClickListener(new FabClickListener(this));

        // The rows get ids 0 and 1 and become the adapter's groups in that order, which the
        // expandGroup(1) call below and the two-slot groupExpanded array rely on.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "item"});
        cursor.addRow(new Object[]{0, b(com.velbetor.youshi.R.string.group_title)});
        cursor.addRow(new Object[]{1, b(com.velbetor.youshi.R.string.friends_title)});
        adapter = new GroupListAdapter(cursor, getActivity(), u(), true);
        listView = (ExpandableListView) view.findViewById(android.R.id.list);
        // Multiple choice mode lets several list entries be checked at the same time.
        listView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.expandGroup(1);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text becomes null, so a cleared field and an unused field compare equal: with
        // query null and newText "", the method returns without touching the adapter.
        if (TextUtils.isEmpty(newText)) {
            newText = null;
        }
        if (this.query == null && newText == null) {
            return true;
        }

        // Repeating the current text, for example "ab" after "ab", skips refiltering; any other
        // change, including a change to null, is stored, applied and redrawn.
        if (this.query != null && this.query.equals(newText)) {
            return true;
        }

        this.query = newText;
        adapter.setFilter(this.query);
        adapter.notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean onClose() {
        // Clearing the text sends an empty change to onQueryTextChange, which resets the filter to
        // null; returning true tells SearchView to skip its own close handling.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    /**
     * Holds one expansion flag per group row; x fills it and w reads it.
     */
    boolean[] groupExpanded = new boolean[2];

    @Override
    public void w() {
        super.w();
        // Expands only the groups flagged true and leaves every other group in its current state.
        for (int i = 0; i < groupExpanded.length; i++) {
            if (groupExpanded[i]) {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public void x() {
        super.x();
        // Stores each group's current expansion state in groupExpanded at that group's position.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            groupExpanded[i] = listView.isGroupExpanded(i);
        }

    }

}
