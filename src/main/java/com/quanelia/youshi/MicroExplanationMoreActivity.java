/*
 * Lists sources in a two-column grid, filtered by the ExplanationType from createIntent, a grade
 * radio group and year and area option lists. onCreate sets the filter fields from the type, then
 * calls onRetry. For New, onRetry sends a fixed top-list request. For every other type, it builds
 * a filter string from the fields. The activity is its own response and error listener, so results
 * reach showList, which picks the Empty or Normal state, and failures pick Error. The year and
 * area lists are fetched by separate requests with their own tags. onDestroy cancels all three
 * tags.
 */
package com.quanelia.youshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.MicQuestionClient;
import com.velbetor.youshi.lib.request.webmethod.TTXXMicQuestionMethod;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.adapter.SourceAdapter;
import com.quanelia.youshi.fragment.ExplanationType;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

import java.util.ArrayList;

public class MicroExplanationMoreActivity extends BaseLoadActivity implements RadioGroup.OnCheckedChangeListener,
                                                                              Response.Listener, Response.ErrorListener {

    private static final String TAG = MicroExplanationMoreActivity.class.getSimpleName();

    /**
     * The type is stored as a Serializable under "type", which onCreate reads back with the same
     * key.
     */
    public static Intent createIntent(Context context, ExplanationType type){
        Intent intent = new Intent(context, MicroExplanationMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        intent.putExtras(bundle);
        return intent;
    }

    private ExplanationType explanationType;

    private Toolbar toolbar;

    /**
     * finish and valid are written into the filter as 1 or 0, and only onCreate sets them.
     */
    private boolean finish;

    private boolean valid;

    /**
     * Nothing in this class changes pageIndex, so every built filter asks for page 1.
     */
    private int pageIndex = 1;

    private Request request;

    /**
     * A value of 0 adds no gradelevel key to the filter. Values 1 to 3 come from the E, M and H
     * buttons.
     */
    private int gradeLevel;

    private RadioGroup gradeLevelGroup;

    RecyclerView yearRecyclerView;

    RecyclerView areaRecyclerView;

    /**
     * The year list starts hidden. Its options are fetched with ShowListListener as the result
     * listener and no error listener.
     */
    private void initYearList(){
        yearRecyclerView = (RecyclerView) findViewById(R.id.timeRecyclerView);
        yearRecyclerView.setVisibility(View.GONE);
        yearRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        yearRecyclerView.setAdapter(new RadioOptionAdapter(this));
        Request request = MicQuestionClient.createYearListRequest(new ShowListListener(this), null);
        // Gets its own tag so onDestroy can cancel it separately from the list request.
        request.setTag(TTXXMicQuestionMethod.GetYearList);
        RequestManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Same as the year list, but its request carries the area tag so onDestroy can cancel it
     * separately.
     */
    private void initAreaList(){
        areaRecyclerView = (RecyclerView) findViewById(R.id.districtRecyclerView);
        areaRecyclerView.setVisibility(View.GONE);
        areaRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false));
        areaRecyclerView.setAdapter(new RadioOptionAdapter(this));
        Request request = MicQuestionClient.createAreaListRequest(new ShowSecondListListener(this), null);
        request.setTag(TTXXMicQuestionMethod.GetAreaList);
        RequestManager.getInstance(this).addToRequestQueue(request);
    }

    private RecyclerView questionRecyclerView;

    private void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_micro_explanation_more);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_back);
        toolbar.setNavigationOnClickListener(new CloseActivityListener(this));
    }

    @Override
    public int getContainerId() {
        return R.id.contentPanel;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        setContentType(ContentType.Error);
    }

    @Override
    public void onResponse(Object o) {
        showList((ArrayList) o);
    }

    /**
     * An empty list picks the Empty state. Otherwise the Normal state is set first, and the list
     * is then handed to the SourceAdapter installed in onCreate.
     */
    public void showList(ArrayList dataList){
        if (dataList.size() == 0){
            setContentType(ContentType.Empty);
        } else {
            setContentType(ContentType.Normal);
            ((SourceAdapter) questionRecyclerView.getAdapter()).setItems(dataList);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_micro_explanation_more;
    }

    @Override
    public int getEmptyLayoutId() {
        return R.layout.base_empty_view;
    }

    @Override
    public int getNormalLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    public int getErrorLayoutId() {
        return R.layout.base_load_error_layout;
    }

    @Override
    public int getLoadingLayoutId() {
        return R.layout.fragment_progress;
    }

    @Override
    protected void onRetry() {
        // the "New" request is built once in onCreate; the others are built from the current filters
        if (explanationType != ExplanationType.New){
            // Example for Elementary with no year or area chosen: the filter is "{ valid:1,
            // finish:1, PageIndex:1, PageSize:20, gradelevel:1, }".
            StringBuffer buffer = new StringBuffer();
            buffer.append(String.format("{ valid:%d,", valid ? 1 : 0));
            buffer.append(String.format(" finish:%d,", finish ? 1 : 0));
            buffer.append(String.format(" PageIndex:%d,", pageIndex));
            buffer.append(String.format(" PageSize:%d,", 20));
            if (gradeLevel > 0){
                buffer.append(String.format(" gradelevel:%d,", gradeLevel));
            }
            // A year or area filter is added only when the list has more than one entry and the
            // selection is past index 0. Index 0 adds nothing, and index n maps to the (n-1)th
            // key.
            if (yearRecyclerView.getAdapter().getItemCount() > 1){
                RadioOptionAdapter adapter = (RadioOptionAdapter) yearRecyclerView.getAdapter();
                if (adapter.getSelectedIndex() > 0){
                    buffer.append(String.format(" year:%s,",
                            (String) adapter.keys.toArray()[adapter.getSelectedIndex() - 1]));
                }
            }
            if (areaRecyclerView.getAdapter().getItemCount() > 1){
                RadioOptionAdapter adapter = (RadioOptionAdapter) areaRecyclerView.getAdapter();
                if (adapter.getSelectedIndex() > 0){
                    // The area filter uses the value that items maps that key to, wrapped in
                    // single quotes. The year filter writes the key itself, unquoted.
                    buffer.append(String.format(" area:'%s'",
                            (String) adapter.items.get(adapter.keys.toArray()[adapter.getSelectedIndex() - 1])));
                }
            }

            buffer.append(" }");
            request = MicQuestionClient.createSourceMicListRequest(
                    buffer.toString(),
                    this, this);
        }
        setContentType(ContentType.Loading);
        // All list requests share the class tag, which onDestroy cancels.
        request.setTag(MicroExplanationMoreActivity.class);
        RequestManager.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // For types other than New, onRetry rebuilds request from the fields, so only the
        // gradeLevel set here takes effect. The request built in the matching case is sent only
        // for New.
        switch (checkedId){
            case R.id.ARadioButton:
                gradeLevel = 0;
                request = MicQuestionClient.createSourceMicListRequest(
                        "{valid:1,finish:0,PageIndex:1,PageSize:20}",
                        this, this);
                break;
            case R.id.ERadioButton:
                gradeLevel = 1;
                request = MicQuestionClient.createSourceMicListRequest(
                        "{valid:1,finish:1,PageIndex:1,PageSize:20,gradelevel:1}",
                        this, this);
                break;
            case R.id.MRadioButton:
                gradeLevel = 2;
                request = MicQuestionClient.createSourceMicListRequest(
                        "{valid:1,finish:1,PageIndex:1,PageSize:20,gradelevel:2}",
                        this, this);
                break;
            case R.id.HRadioButton:
                gradeLevel = 3;
                request = MicQuestionClient.createSourceMicListRequest(
                        "{valid:1,finish:1,PageIndex:1,PageSize:20,gradelevel:3}",
                        this, this);
                break;
        }
        onRetry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must carry "type", and onCreate casts it straight to ExplanationType.
        explanationType = (ExplanationType) getIntent().getExtras().getSerializable("type");
        gradeLevelGroup = (RadioGroup) findViewById(R.id.gradeLevelRadioGrop);
        initToolbar();
        initYearList();
        initAreaList();
        questionRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        questionRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        questionRecyclerView.setAdapter(new SourceAdapter(this));
        // check() runs before the listener is attached, so selecting the initial button does not
        // call onCheckedChanged and queue a second request.
        switch (explanationType){
            case New:
                gradeLevelGroup.check(R.id.ARadioButton);
                // Only New builds its request here. onRetry reuses it on every retry.
                this.request = MicQuestionClient.createTopSourceMicListRequest(20, this, this);
                break;
            case Now:
                valid = true;
                finish = false;
                gradeLevel = 0;
                gradeLevelGroup.check(R.id.ARadioButton);
                break;
            case Elementary:
                valid = true;
                finish = true;
                gradeLevel = 1;
                gradeLevelGroup.check(R.id.ERadioButton);
                break;
            case MiddleSchool:
                valid = true;
                finish = true;
                gradeLevel = 2;
                gradeLevelGroup.check(R.id.MRadioButton);
                break;
            case HighSchool:
                valid = true;
                finish = true;
                gradeLevel = 3;
                gradeLevelGroup.check(R.id.HRadioButton);
                break;
        }
        onRetry();
        // The listener is attached after the first onRetry, so only user changes to the grade
        // trigger a reload.
        gradeLevelGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance(this).getRequestQueue().cancelAll(MicroExplanationMoreActivity.class);
        RequestManager.getInstance(this).getRequestQueue().cancelAll(TTXXMicQuestionMethod.GetYearList);
        RequestManager.getInstance(this).getRequestQueue().cancelAll(TTXXMicQuestionMethod.GetAreaList);
    }
}
