/*
 * Turns raw values into display strings: satellite count into a GPS signal grade, a signal level
 * into a GSM grade, and a heading angle into a compass direction.
 */
package com.ralneza.gps.util;

/**
 * 定位相关相关
 */
public class GpsUtil {


    /**
     * A null count or 0 shows 无. 1 to 3 is weak, 4 to 6 medium and above 6 strong, e.g. 5 gives
     * "[中-5]". Negative counts fall into the weak branch.
     */
    public static String getGpsSignal(Integer satlCount) {
        String signal = "  定位信号[无]";
        if (satlCount != null && satlCount != 0) {
            if (satlCount <= 3) {
                signal = "  定位信号[弱-" + satlCount + "]";
            } else if (satlCount > 3 && satlCount <= 6) {
                signal = "  定位信号[中-" + satlCount + "]";
            } else {
                signal = "  定位信号[强-" + satlCount + "]";
            }
        }
        return signal;
    }

    /**
     * A null level or 0 shows 无. Below 10 is weak, 10 to 20 medium and above 20 strong, e.g. 15
     * gives "[中-15]".
     */
    public static String getGsmSignal(Integer signalLevel) {
        String signal = "通讯信号[无]";
        if (signalLevel != null && signalLevel != 0) {
            if (signalLevel < 10) {
                signal = "通讯信号[弱-" + signalLevel + "]";
            } else if (signalLevel >= 10 && signalLevel <= 20) {
                signal = "通讯信号[中-" + signalLevel + "]";
            } else {

                signal = "通讯信号[强-" + signalLevel + "]";
            }
        }

        return signal;
    }

    /**
     * 角度解释成方向
     *
     * @param angleStr
     * @return
     */
    public final static String getDrivePos(String angleStr) {
        // A null angle counts as 0. Integer.valueOf throws on text that is not a number.
        int angle = 0;
        if (angleStr != null) {
            angle = Integer.valueOf(angleStr);
        }
        // Only exactly 90, 180 and 270 give a cardinal direction other than north, e.g. 45 gives
        // 东北. 0, negatives and values from 360 up all stay 北.
        String drivePos = "北";
        if (angle > 0 && angle < 90) {
            drivePos = "东北";
        } else if (angle == 90) {
            drivePos = "东";
        } else if (angle > 90 && angle < 180) {
            drivePos = "东南";
        } else if (angle == 180) {
            drivePos = "南";
        } else if (angle > 180 && angle < 270) {
            drivePos = "西南";
        } else if (angle == 270) {
            drivePos = "西";
        } else if (angle > 270 && angle < 360) {
            drivePos = "西北";
        }
        return drivePos;
    }


}
