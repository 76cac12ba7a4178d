/*
 * Declares three button fields and overrides no lifecycle methods.
 */
package com.ralneza.gps.remove;

import android.app.Activity;
import android.widget.Button;

public class NettyTestActivity extends Activity {
	
	private Button nettyOpen;
	
	private Button nettyClose;
	
	private Button nettySend;
}
