/*
 * Shows one question's HTML in a WebView with its answer count and, when isBest, a finish image,
 * then requests that question's answers through the shared request queue. newIntent packs the six
 * values as extras, and onCreate reads them back into fields before building the toolbar, the
 * question view and three horizontal answer lists. onCreate then calls onRetry, which sets the
 * Loading state and queues a request tagged with this activity. onDestroy cancels by that same
 * tag. The layout getters name the container and the layouts used for the normal, empty, error and
 * loading states.
 */
package com.quanelia.youshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.micquestion.MicQuestionClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

public class MicroExplanationItemDetailActivity extends BaseLoadActivity {

    /**
     * The best, mine and other answer lists are all horizontal, and onCreate gives each one its
     * own AnswerAdapter instance.
     */
    RecyclerView bestRecyclerView;

    RecyclerView mineRecyclerView;

    RecyclerView otherRecyclerView;

    /**
     * This is the default account, loaded in onCreate. Its user id goes into every answer request
     * that onRetry builds, so it must be set before onRetry first runs.
     */
    ZenoAccount userSession;

    private Request request;
    private Toolbar toolbar;
    private String title;
    private String sourceId;
    private String htmlContent;
    private String answerCount;
    private String questionId;
    private boolean isBest;

    /**
     * The extra keys here must match the ones onCreate reads. answerCount is passed as a String
     * and shown exactly as given through %s, and isBest decides whether the finish image is
     * visible.
     */
    public static Intent newIntent(Context context,
                                   String title,
                                   String sourceId,
                                   String questionId,
                                   String htmlContent,
                                   String answerCount,
                                   boolean isBest){
        Intent intent = new Intent(context, MicroExplanationItemDetailActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_SOURCE_ID", sourceId);
        intent.putExtra("EXTRA_QUESTION_ID", questionId);
        intent.putExtra("EXTRA_HTML_CONTENT", htmlContent);
        intent.putExtra("EXTRA_ANSWER_COUNT", answerCount);
        intent.putExtra("EXTRA_IS_BEST", isBest);
        return intent;
    }

    /**
     * Looks up its views in the current content view, so it only works after onCreate has set up
     * the layout.
     */
    private void showQuestionContent(){
        WebView questionContent = (WebView) findViewById(R.id.question_content);
        TextView answerCountTextView = (TextView) findViewById(R.id.answer_count);
        ImageView isFinishImageView = (ImageView) findViewById(R.id.isFinishImage);
        // Color 0 is fully transparent ARGB, so whatever is behind the WebView shows through.
        questionContent.setBackgroundColor(0);
        questionContent.getSettings().setJavaScriptEnabled(true);
        // loadDataWithBaseURL lets relative URLs inside the HTML resolve against the base. The
        // history URL is null.
        questionContent.loadDataWithBaseURL("http://exam.example",
                this.htmlContent,
                "text/html",
                "utf-8",null);
        // GONE rather than INVISIBLE, so the image takes no space when the question is not best.
        isFinishImageView.setVisibility(this.isBest ? View.VISIBLE : View.GONE);
        // With answerCount "5", the label shows 有5个人回答.
        answerCountTextView.setText(String.format("有%s个人回答", this.answerCount));
    }

    @Override
    public int getContainerId() {
        return R.id.contentPanel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_load_with_toolbar;
    }

    @Override
    public int getEmptyLayoutId() {
        return R.layout.base_empty_view;
    }

    @Override
    public int getNormalLayoutId() {
        return R.layout.activity_micro_explanation_item_detail;
    }

    @Override
    public int getErrorLayoutId() {
        return R.layout.base_load_error_layout;
    }

    @Override
    public int getLoadingLayoutId() {
        return R.layout.fragment_progress;
    }

    /**
     * Also runs for the first load from onCreate. A fresh request object is built and queued on
     * each retry.
     */
    @Override
    protected void onRetry() {
        setContentType(ContentType.Loading);
        request = MicQuestionClient.createIsbestQuestionRequest(this.userSession.getUserId(),
                this.sourceId,
                this.questionId,
                new QuestionSuccessListener(this),
                new QuestionErrorListener(this));
        // The tag must equal the one passed to cancelAll in onDestroy, or the request outlives the
        // screen.
        request.setTag(this);
        RequestManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * The title comes from the EXTRA_TITLE field, so this must run after onCreate has read the
     * extras.
     */
    private void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(this.title);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_back);
        toolbar.setNavigationOnClickListener(new NavigationClickListener2(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All extras are read before initToolbar and showQuestionContent, because both of those
        // use title, htmlContent, answerCount and isBest. A missing EXTRA_IS_BEST extra means
        // false.
        this.title = getIntent().getStringExtra("EXTRA_TITLE");
        this.sourceId = getIntent().getStringExtra("EXTRA_SOURCE_ID");
        this.htmlContent = getIntent().getStringExtra("EXTRA_HTML_CONTENT");
        this.answerCount = getIntent().getStringExtra("EXTRA_ANSWER_COUNT");
        this.questionId = getIntent().getStringExtra("EXTRA_QUESTION_ID");
        this.isBest = getIntent().getBooleanExtra("EXTRA_IS_BEST", false);
        this.userSession = AccountStoreImpl.newInstance(this).getDefaultAccountInfo();
        initToolbar();
        showQuestionContent();
        bestRecyclerView = (RecyclerView) findViewById(R.id.bestRecyclerView);
        mineRecyclerView = (RecyclerView) findViewById(R.id.mineRecyclerView);
        otherRecyclerView = (RecyclerView) findViewById(R.id.otherRecyclerView);
        bestRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false));
        mineRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false));
        otherRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false));
        bestRecyclerView.setAdapter(new AnswerAdapter(this));
        mineRecyclerView.setAdapter(new AnswerAdapter(this));
        otherRecyclerView.setAdapter(new AnswerAdapter(this));
        // onRetry runs last because it needs userSession, sourceId and questionId, which are only
        // set above.
        onRetry();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests with this tag so their listeners are not delivered after the
        // screen is destroyed.
        RequestManager.getInstance(this).getRequestQueue().cancelAll(this);
    }
}
