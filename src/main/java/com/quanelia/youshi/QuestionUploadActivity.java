/*
 * Hosts a QuestionUploadFragment in fragment_main of layout_main. Unlike the back key, the up
 * arrow navigates to MainActivity instead of returning to whatever opened this screen.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.youshi.fragment.QuestionUploadFragment;

/**
 * 问题上传页面
 */
public class QuestionUploadActivity extends BaseActivity {

    @Override
    protected void handleIntent(Intent intent, InputView syncUi, Bundle savedInstanceState) {
        super.handleIntent(intent, syncUi, savedInstanceState);
        // syncUi is enabled before the fragment is placed, and replace keeps a single upload
        // fragment if this runs again.
        syncUi.setEnabled(true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_main, new QuestionUploadFragment())
                .commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_main;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // navigateUpTo finishes this activity and brings MainActivity to the front, so the
                // up arrow does not simply pop back to the previous screen.
                NavUtils.navigateUpTo(this, new Intent(getApplicationContext(), MainActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
