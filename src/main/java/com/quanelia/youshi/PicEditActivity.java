/*
 * Opens the picture color-change editor by placing a PicEditColorChangeFragment, built from the
 * "filepath" extra, into fragment_main. The up arrow goes back.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.youshi.fragment.PicEditColorChangeFragment;

/**
 * 图片编辑页面
 */
public class PicEditActivity extends BaseActivity {

    @Override
    protected void handleIntent(Intent intent, InputView syncUi, Bundle savedInstanceState) {
        super.handleIntent(intent, syncUi, savedInstanceState);
        syncUi.setEnabled(true);
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost that the change may not survive a restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_main, PicEditColorChangeFragment.newInstance(getIntent().getStringExtra("filepath")))
                .commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_main;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, so up behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
