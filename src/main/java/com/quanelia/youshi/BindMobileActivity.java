/*
 * Hosts BindMobileFragment on top of BaseActivity: each handled intent enables the title bar and
 * puts a new fragment into fragment_main, and the toolbar home button acts as back.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.youshi.fragment.BindMobileFragment;

/**
 * 绑定手机号的Activity
 */
public class BindMobileActivity extends BaseActivity{
    @Override
    protected void handleIntent(Intent intent, InputView syncCallback, Bundle savedInstance) {
        super.handleIntent(intent, syncCallback, savedInstance);

        syncCallback.setEnabled(true);
        BindMobileFragment fragment = new BindMobileFragment();
        // handleIntent also runs from onNewIntent, so a new intent replaces the current fragment
        // along with anything entered in it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()) {

            // Home is consumed here and turned into a back press; other items go to the
            // superclass.
            case android.R.id.home:
                result = true;
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
