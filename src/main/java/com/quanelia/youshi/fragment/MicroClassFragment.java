/*
 * Lists the signed-in user's micro classes from a content provider, either the recommended set or
 * the user's own, as chosen by the FLAG argument. onViewCreated reads the flag and user id, wires
 * the adapter and starts loader 0; onCreateLoader builds the query from the flag and the current
 * search text, and onLoadFinished swaps in the cursor and switches between the empty and normal
 * views. For the recommended list it also requests fresh data over the network, and the response
 * listener posts the save onto a HandlerThread this fragment owns from onViewCreated until
 * onDestroyView.
 */
package com.quanelia.youshi.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.SearchAutoComplete;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.adapter.MicroClassCursorAdapter;
import com.quanelia.youshi.fragment.base.BaseLoadFragment;
import com.quanelia.zenolib.provider.ZenoContract;

/**
 * 展示推荐微课和我的微课
 */
public class MicroClassFragment extends BaseLoadFragment implements LoaderManager.LoaderCallbacks, SearchView.OnCloseListener, SearchView.OnQueryTextListener {

    /**
     * Public so ColumnCountUpdater can read its width and replace its layout manager.
     */
    public RecyclerView recyclerView;
    public MicroClassCursorAdapter adapter;
    /**
     * Read from the FLAG argument in onViewCreated; it picks the query in onCreateLoader and
     * decides whether onActivityCreated fetches from the network.
     */
    private ZenoContract.MicroClassEntry.FLAG flag;


    private String userId;

    private SearchView searchView;
    /**
     * Current search text, null when the box is empty; a non-null value is encoded and appended to
     * the filter URI.
     */
    private String query;

    /**
     * 用来执行存储操作
     */
    Handler handler = null;

    /**
     * The framework needs this empty constructor to recreate the fragment; use newInstance to pass
     * the flag.
     */
    public MicroClassFragment() {
    }



    /**
     * Stores the flag under "FLAG" in the arguments, where onViewCreated reads it back.
     */
    public static MicroClassFragment newInstance(ZenoContract.MicroClassEntry.FLAG flag) {
        MicroClassFragment fragment = new MicroClassFragment();
        Bundle args = new Bundle();
        args.putSerializable("FLAG",flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        setContentType(ContentType.Loading);
        // initLoader reuses loader 0 if it already exists instead of creating a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }


    /**
     * A null or zero-row cursor shows the empty layout; otherwise the list is shown and the column
     * count is worked out once the view is laid out.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        if (cursor == null || cursor.getCount() == 0) {
            setContentType(ContentType.Empty);
        } else {
            setContentType(ContentType.Normal);
            recyclerView.post(new ColumnCountUpdater(this));
        }
    }

    @Override
    public int getEmptyLayoutId() {
        return R.layout.micro_class_empty_view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //选择是否需要强制刷新
        boolean needforce = flag == ZenoContract.MicroClassEntry.FLAG.RECOMMEND;
        if(needforce){
            Request request = CommonWebClient.recommendWeikeList(new MicroClassResponseListener(this),null);
            //设置标记
            request.setTag(MicroClassFragment.class);
            RequestManager.getInstance(getActivity()).addToRequestQueue(request);
        }
    }

    @Override
    public boolean onClose() {
        // Setting the query to null with submit true goes through onQueryTextChange, which resets
        // query and restarts the loader; returning true reports the close as handled.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // RECOMMEND matches rows stored with the RECOMMEND ordinal, narrowed by the search text
        // when there is one, sorted by book label; MINE matches both MINE and UPLOADED rows,
        // newest first. Flags are compared by ordinal, so reordering the enum changes which stored
        // rows match.
        switch (flag){
            case RECOMMEND:
                Uri uri = query != null
                        ? Uri.withAppendedPath(ZenoContract.MicroClassEntry.buildFilterUri(userId), Uri.encode(query))
                        : ZenoContract.MicroClassEntry.buildAccountUri(userId);
                cursorLoader = new CursorLoader(getActivity(),
                        uri,
                        null,
                        "microclass_flag=?",
                        new String[]{String.valueOf(ZenoContract.MicroClassEntry.FLAG.RECOMMEND.ordinal())},
                        "book_label asc ");
                break;
            case MINE:
                cursorLoader = new CursorLoader(getActivity(),
                        ZenoContract.MicroClassEntry.buildAccountUri(userId),
                        null,
                        "microclass_flag=? or microclass_flag=?",
                        new String[]{String.valueOf(ZenoContract.MicroClassEntry.FLAG.MINE.ordinal()),String.valueOf(ZenoContract.MicroClassEntry.FLAG.UPLOADED.ordinal())},
                        "create_time desc");
                break;
        }
        return  cursorLoader;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem searchItem =  menu.add("Search");
        searchItem.setIcon(R.drawable.abc_ic_search_api_mtrl_alpha);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        searchView = new SearchView(getActivity());
        // The instanceof check avoids a ClassCastException if the text field is missing or of
        // another type.
        if(searchView.findViewById(R.id.search_src_text) instanceof SearchAutoComplete){
            ((SearchAutoComplete)searchView.findViewById(R.id.search_src_text)).setTextColor(Color.WHITE);
        }

        searchView.setQueryHint(getString(R.string.weike_search_hint));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setIconifiedByDefault(false);
        searchItem.setActionView(searchView);

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type delivers an Object, which is cast to the Cursor that the
        // CursorLoader produces.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's hold on the old cursor when the loader is reset.
        adapter.swapCursor(null);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        String old_query = query;
        // An empty box is stored as null, so the loader falls back to the unfiltered account URI.
        query = TextUtils.isEmpty(newText) ? null : newText;
        // Returns early when nothing changed, such as null to null or "ab" to "ab"; otherwise
        // loader 0 is restarted so onCreateLoader sees the new query.
        if ((query == null && old_query == null)
                || (query != null && old_query != null && query.equals(old_query))) {
            return true;
        }
        setContentType(ContentType.Loading);
        // start query
        getLoaderManager().restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing more because the results already follow each text change.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止该Fragment的网络请求
        RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(MicroClassFragment.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Quitting the looper ends the background thread made in onViewCreated; a new one is made
        // when the view is created again.
        if (handler != null) {
            handler.getLooper().quit();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        //初始化handler
        HandlerThread handlerThread = new HandlerThread("MicroClassFragment");
        // The thread must be started before its looper exists to back the Handler.
        handlerThread.start();
        // Tasks posted here, such as AccountSaveTask, run off the main thread one at a time in
        // posting order.
        handler = new Handler(handlerThread.getLooper());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // flag and userId are set before initLoader below so that onCreateLoader can use them.
        flag = (ZenoContract.MicroClassEntry.FLAG) getArguments().getSerializable("FLAG");
        userId = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId();
        adapter = new MicroClassCursorAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        setContentType(ContentType.Loading);
        getLoaderManager().initLoader(0, null, this);
    }

}
