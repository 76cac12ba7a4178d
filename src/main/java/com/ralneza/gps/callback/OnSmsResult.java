/*
 * Callback that receives a success flag and a message once a send attempt finishes.
 */
package com.ralneza.gps.callback;

/**
 *	短信发送结果回调接口 
 *
 */
public interface OnSmsResult {
	
	public void onSmsResult(boolean sendSuccess,String msg);

}
