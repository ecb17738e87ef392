/*
 * Runs on the fragment's background handler thread and hands the raw response text, with the
 * default account, to MicroClassSyncer.syncMicroClasses so it is stored locally.
 */
package com.quanelia.youshi.fragment;

import android.accounts.Account;

import com.velbetor.youshi.lib.account.MicroClassSyncer;

/**
 * 保存微课信息到本地的任务
 */
class AccountSaveTask implements Runnable {

    final MicroClassResponseListener listener;
    final Account account;
    final String data;

    AccountSaveTask(MicroClassResponseListener listener, Account account, String data) {
        this.listener = listener;
        this.account = account;
        this.data = data;
    }

    @Override
    public void run() {
        // Any exception from the sync is caught and printed here, so it does not propagate out of
        // the handler's looper thread.
        try {
            MicroClassSyncer.syncMicroClasses(listener.fragment.getActivity().getApplicationContext(),account,data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
