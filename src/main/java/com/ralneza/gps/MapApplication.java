/*
 * Initializes the Baidu map SDK when the process starts and supplies two static listeners for the
 * navigation SDK. The listeners keep no state and only write fixed outcome messages to FileUtil's
 * log. They take effect only where they are handed to the navigation SDK.
 */
package com.ralneza.gps;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.ralneza.gps.util.FileUtil;

public class MapApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String packageName = getPackageName();
        // SDK setup runs only when the package name is exactly com.ralneza.gps. Under any other
        // package name, the map SDK is left uninitialized.
        if (packageName.equals("com.ralneza.gps")){
            //在使用SDK各组件之前初始化context信息，传入ApplicationContext
            SDKInitializer.initialize(this);
        }
    }

    /**
     * 导航鉴权
     */
    public static BNKeyVerifyListener mKeyVerifyListener = new BNKeyVerifyListener() {
        @Override
        public void onVerifySucc() {
            FileUtil.logMsg("导航"+"    key校验成功");
        }

        @Override
        public void onVerifyFailed(int i, String s) {
            // The error code i and the message s are dropped, so every failure logs the same text.
            FileUtil.logMsg("导航"+"    key校验失败");
        }
    };

    /**
     *初始化导航引擎
     */
    public static BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener=new BNaviEngineManager.NaviEngineInitListener() {
        @Override
        public void engineInitSuccess() {
            String msg = "Init  navi map :success";
            FileUtil.logMsg(msg);
        }

        @Override
        public void engineInitStart() {
            String msg = "Init  navi map :start";
            FileUtil.logMsg(msg);
        }

        @Override
        public void engineInitFail() {
            String msg = "Init  navi map :fail";
            FileUtil.logMsg(msg);
        }
    };
}
