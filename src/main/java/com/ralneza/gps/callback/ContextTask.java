/*
 * Abstract unit of work that carries an Android Context; callers set it with setContext before
 * calling run.
 */
package com.ralneza.gps.callback;

import android.content.Context;

public abstract class ContextTask{

	private Context ctx;
	
	public ContextTask() {
		super();
	}

	public Context getContext() {
		return ctx;
	}

	public void setContext(Context ctx) {
		this.ctx = ctx;
	}

	public abstract void run();
}
