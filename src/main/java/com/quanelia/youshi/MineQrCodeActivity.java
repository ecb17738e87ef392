/*
 * Shows the user's QR code by placing a QrCodeFragment into fragment_main of layout_main, and
 * sends the action-bar up arrow to onBackPressed. The fragment and the up arrow are both set up
 * only while syncUi is disabled.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.youshi.fragment.QrCodeFragment;

/**
 * 我的二维码页面
 */
public class MineQrCodeActivity extends BaseActivity {

    @Override
    protected void handleIntent(Intent intent, InputView syncUi, Bundle savedInstanceState) {
        super.handleIntent(intent, syncUi, savedInstanceState);
        // If syncUi is already enabled, neither the up arrow nor the fragment is set up. Using
        // replace keeps at most one fragment in the container if this runs again.
        if (!syncUi.isEnabled()){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_main, new QrCodeFragment())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_main;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Routing home through onBackPressed makes the up arrow act the same as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
