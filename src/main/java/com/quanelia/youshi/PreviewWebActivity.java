/*
 * Hosts a QuestionInfoFragment for a URL and an optional question id, and reports a result to its
 * caller on back. createIntent passes a question id, while createTitledIntent passes a title
 * instead. handleIntent titles the screen, shows the floating button only for one specific title,
 * and finishes at once if there is no URL. A RESULT_OK from request 12580 records OK as the result
 * and reruns handleIntent, rebuilding the fragment. onBackPressed returns the recorded result.
 */
package com.quanelia.youshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.youshi.fragment.QuestionInfoFragment;

public class PreviewWebActivity extends BaseActivity {

    private static final String EXTRA_DEFAULT_URL = "EXTRA_DEFAULT_URL";

    private static final String EXTRA_QUESTION_ID = "EXTRA_QUESTION_ID";

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * This is the result handed back in onBackPressed. It starts as canceled and only
     * onActivityResult changes it, to RESULT_OK.
     */
    private int resultCode = Activity.RESULT_CANCELED;

    public static Intent createIntent(Context context, String questionId, String defaultUrl){
        Intent intent = new Intent(context, PreviewWebActivity.class);
        intent.putExtra(EXTRA_DEFAULT_URL, defaultUrl);
        intent.putExtra(EXTRA_QUESTION_ID, questionId);
        return intent;
    }

    /**
     * No question id is put here, so the fragment receives null for it.
     */
    public static Intent createTitledIntent(String title, Context context, String url){
        Intent intent = new Intent(context, PreviewWebActivity.class);
        intent.putExtra(EXTRA_DEFAULT_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_with_floatingbutton;
    }

    @Override
    protected void handleIntent(Intent intent, InputView syncUi, Bundle savedInstanceState) {
        super.handleIntent(intent, syncUi, savedInstanceState);
        boolean hasUrl = intent.hasExtra(EXTRA_DEFAULT_URL);
        String title = intent.getStringExtra(EXTRA_TITLE);
        // The floating button appears only when the title equals this string resource. A null
        // title never matches.
        if (getString(R.string.description_mine_questionbar).equals(title)){
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.floatingActionButton);
            fab.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.ic_action_question);
            fab.bringToFront();
            fab.setOnClickListener(new PreviewUploadClickListener(this));
        }
        // An empty or missing title falls back to nav_knowledge_title.
        syncUi.setText(TextUtils.isEmpty(title) ? (CharSequence) getString(R.string.nav_knowledge_title) : (CharSequence) title);
        if (hasUrl) {
            QuestionInfoFragment fragment = QuestionInfoFragment.newInstance(
                    intent.getStringExtra(EXTRA_QUESTION_ID),
                    intent.getStringExtra(EXTRA_DEFAULT_URL));
            getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.fragment_main, fragment).commit();
        } else {
            // Without a URL extra there is nothing to show, so the activity closes at once.
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // On RESULT_OK, handleIntent reruns with the original intent and a null bundle, which
            // replaces the fragment so it loads again.
            case 12580:
                if (resultCode == RESULT_OK){
                    this.resultCode = resultCode;
                    handleIntent(getIntent(), syncUi, null);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The recorded result is set before finish so the caller receives it. super is not called,
        // because finish already closes the screen.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar can be null, so the up arrow is only enabled when one exists.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Home goes through onBackPressed so the up arrow returns the same result as the
                // back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
