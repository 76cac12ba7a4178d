/*
 * Stand-in for the Baidu navigation SDK's engine manager (com.baidu.navisdk.BNaviEngineManager):
 * only its engine-start callback interface is used. BaiduNaviManager.initEngine reports through it.
 */
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {

		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
