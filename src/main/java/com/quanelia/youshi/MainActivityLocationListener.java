package com.quanelia.youshi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.location.Location;
import android.os.Bundle;

import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccountKey;

/**
 * Keeps the last known position in the default account, where the sync adapter reads it for
 * getUserInfo.
 */
class MainActivityLocationListener implements android.location.LocationListener {
    final MainActivity activity;

    MainActivityLocationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        Account account = AccountStoreImpl.newInstance(activity).getDefaultAccount();
        if (account != null && location != null) {
            AccountManager accountManager = AccountManager.get(activity.getApplicationContext());
            accountManager.setUserData(account, ZenoAccountKey.LATITUDE.name(), String.valueOf(location.getLatitude()));
            accountManager.setUserData(account, ZenoAccountKey.LONGITUDE.name(), String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
