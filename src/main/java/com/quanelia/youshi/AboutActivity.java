package com.quanelia.youshi;

import android.os.Bundle;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.quanelia.youshi.fragment.AboutFragment;

/**
 * 关于: hosts AboutFragment in the main container.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstance) {
        super.initViews(savedInstance);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstance == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_main, new AboutFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
