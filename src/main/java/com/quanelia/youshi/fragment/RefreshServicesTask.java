/*
 * Background refresh started by a pull on the contacts screen. It syncs the default account's
 * profile and details, then restarts the message and group services, and finally stops the refresh
 * spinner on the UI thread.
 */
package com.quanelia.youshi.fragment;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.account.YoushiSyncAdapter;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.ZenoAccount;

class RefreshServicesTask extends AsyncTask<ZenoAccount, Void, Void> {

    final ContactsRefreshListener owner;

    RefreshServicesTask(ContactsRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(ZenoAccount... zenoAccounts) {
        return refreshServices(zenoAccounts);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onRefreshResult(aVoid);
    }

    protected Void refreshServices(ZenoAccount... zenoAccounts) {
        try {
            // Any exception, including a NullPointerException when the fragment is no longer
            // attached to an activity, is printed and swallowed, so onPostExecute still runs.
            Context context = owner.fragment.getActivity().getApplicationContext();
            Account account = AccountStoreImpl.newInstance(context).getDefaultAccount();
            YoushiSyncAdapter.syncUserProfile(context, account);
            YoushiSyncAdapter.syncUserDetails(context, account);

            Intent messageIntent = new Intent(context, MessageService.class);
            Intent groupIntent = new Intent(context, GroupService.class);
            // Stopping each service before starting it forces a fresh start even if it is already
            // running.
            context.stopService(messageIntent);
            context.stopService(groupIntent);
            context.startService(messageIntent);
            context.startService(groupIntent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void onRefreshResult(Void aVoid) {
        super.onPostExecute(aVoid);

        // The spinner is only cleared while the fragment is attached and its view has been
        // created.
        if (owner.fragment.isAdded() && owner.fragment.swipeRefresh != null) {
            owner.fragment.swipeRefresh.setRefreshing(false);
        }
    }

}
