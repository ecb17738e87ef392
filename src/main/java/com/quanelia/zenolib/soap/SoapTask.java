/*
 * Runs one SoapMethod for its owning client on an AsyncTask. doInBackground forwards the params
 * map to owner.invokeSoap. onPostExecute, on the UI thread, optionally decompresses the reply and
 * calls the owner's callback. owner.task is cleared both on completion and on cancellation.
 */
package com.quanelia.zenolib.soap;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quanelia.zenolib.net.NetworkError;
import com.quanelia.zenolib.util.CompressUtils;

import java.util.HashMap;

class SoapTask extends AsyncTask {
    
	final SoapClientBase owner;
    final SoapMethod method;
    
    SoapTask(SoapClientBase owner, SoapMethod method) {
    	this.owner = owner;
        this.method = method;
    }
    
    /**
     * 在后台执行请求，花时间的操作请在这个方法里完成
     */
    @SuppressWarnings("rawtypes")
	protected String requestInBackground(HashMap... data) {
    	// Only the first map is used; startTask always passes exactly one.
    	return owner.invokeSoap(method.getEndpoint(), method.getMethodName(), data[0]);
    }
    
    /**
     * 请求完成之后，处理请求结果
     */
    protected void handleResult(String response) {
    	super.onPostExecute(response);
        owner.task = null;
        // With no callback set, the result is simply dropped.
        if (owner.callback != null) {
        	String body = response;
        	if (method.isCompressed()) {
        		body = CompressUtils.decompress(response);
        	}
        	// A null reply from invokeSoap and an empty body both end up as NetworkError.UNKNOWN.
        	if (TextUtils.isEmpty(body)) {
        		owner.callback.onError(NetworkError.UNKNOWN);
        	} else {
        		owner.callback.onSuccess(body);
        	}
        }
    }
    
    @Override
    protected Object doInBackground(Object[] data) {
    	return requestInBackground((HashMap[]) data);
    }
    
    @Override
    protected void onCancelled() {
		super.onCancelled();
		owner.task = null;
	}
    
    @Override
    protected void onPostExecute(Object result) {
    	handleResult((String)result);
    }
}
