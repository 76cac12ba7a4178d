/*
 * Contract for a chart: each implementation gives a display name and description, and builds the
 * Intent that shows the chart in a given Context.
 */
package com.ralneza.gps.report.util;

import android.content.Context;
import android.content.Intent;

/**
 * 统一制表接口
 */
public interface IDemoChart {

    public static final String NAME = "name";
    public static final String DESC = "desc";

    /**
     * 获取图表名称
     *
     * @return
     */
    String getName();

    /**
     * 获取图表描述
     *
     * @return
     */
    String getDesc();

    /**
     * 获取图表
     *
     * @param context
     * @return
     */
    Intent execute(Context context);

}
