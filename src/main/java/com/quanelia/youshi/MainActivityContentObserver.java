/*
 * Redraws the action bar's options menu whenever the observed content changes, and does nothing
 * when there is no support action bar.
 */
package com.quanelia.youshi;

class MainActivityContentObserver extends android.database.ContentObserver {
    final com.quanelia.youshi.MainActivity activity;

    MainActivityContentObserver(com.quanelia.youshi.MainActivity activity, android.os.Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().invalidateOptionsMenu();
        }
    }
}
