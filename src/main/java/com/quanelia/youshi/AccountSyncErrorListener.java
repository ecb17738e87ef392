/*
 * Reacts to a failed Volley request by showing a long toast with the third-party account sync
 * failure text, then clearing the input view passed in at construction.
 */
package com.quanelia.youshi;

import com.android.volley.VolleyError;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.InputView;

class AccountSyncErrorListener implements com.android.volley.Response.ErrorListener {
    final AccountActivity activity;
    final InputView syncTask;

    AccountSyncErrorListener(AccountActivity activity, InputView syncTask) {
        this.activity = activity;
        this.syncTask = syncTask;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        android.widget.Toast.makeText(activity, R.string.sync_third_part_account_failed, android.widget.Toast.LENGTH_LONG).show();
        // Runs for every error type, since the VolleyError is never inspected.
        syncTask.clear();
    }
}
