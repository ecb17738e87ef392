package com.velbetor.youshi.lib.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 用于管理客户端请求
 * manages the client's requests, proxies the request queue
 *
 */
public class RequestManager {
	/**
	 * the request manager instance
	 *
	 */
	private static RequestManager instance;
	/**
	 * the request queue
	 *
	 */
	private RequestQueue requestQueue;
	/**
     * application context.
     * 
     * @var appContext
     */
    private static Context appContext;
	private RequestManager(Context context) {
		appContext = context;
		requestQueue = getRequestQueue();
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context.getApplicationContext());
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(appContext
					.getApplicationContext());
		}
		return requestQueue;
	}
	
	/**
	 * 添加请求
	 * @param req
	 */
	public void addToRequestQueue(Request req) {
		getRequestQueue().add(req);
	}

}
