/*
 * Receives the recommended-list response from Volley and, instead of storing it on the calling
 * thread, posts an AccountSaveTask with the default account to the fragment's background handler.
 */
package com.quanelia.youshi.fragment;

import android.accounts.Account;

import com.velbetor.youshi.lib.account.AccountStoreImpl;

/**
 * 微课推荐的同步监听器
 */
class MicroClassResponseListener implements com.android.volley.Response.Listener{


    final   MicroClassFragment fragment;


    MicroClassResponseListener( MicroClassFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers its body as a String.
        handleResponse((String)response);
    }


    public void handleResponse(String response){


        Account account = AccountStoreImpl.newInstance(fragment.getActivity()).getDefaultAccount();


        fragment.handler.post(new AccountSaveTask(this,account,response));


    }


}
