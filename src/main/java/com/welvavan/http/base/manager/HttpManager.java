/*
 * Holds one Volley request queue for the whole app, built when the class is first used, and adds
 * each request passed to execute to that queue.
 */
package com.welvavan.http.base.manager;

import com.welvavan.HTApplication;
import com.welvavan.framework.base.volley.Request;
import com.welvavan.framework.base.volley.RequestQueue;
import com.welvavan.framework.base.volley.toolbox.Volley;

/**
 * 各类网络的管理类，目前用volley来实现功能
 */
public class HttpManager
{
	/**
	 * 单例
	 */
	private static HttpManager mManager = new HttpManager();

	public static HttpManager getInstance()
	{
		return mManager;
	}

	private RequestQueue mQueue = null;

	private HttpManager()
	{
		buildQueue();
	}

	private void buildQueue()
	{
		// Uses the application context, so HTApplication must be able to return it before the
		// first call to getInstance.
		mQueue = Volley.newRequestQueue(HTApplication.getAppContext());
	}

	public <T> void execute(Request<T> request)
	{
		mQueue.add(request);
	}

}
