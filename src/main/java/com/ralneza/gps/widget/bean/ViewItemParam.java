/*
 * Holds one menu entry: a label, a drawable resource id, a target Activity class, an arbitrary
 * parameter object and an optional count. ViewItemAdapter reads only the name, icon and count,
 * while the class and parameters travel with the item for code that acts on it.
 */
package com.ralneza.gps.widget.bean;

/**
 * 传递的参数
 */
public class ViewItemParam {
    /**
     * Nullable, and ViewItemAdapter shows no badge when it is null or 0.
     */
    private Integer num;
    private String name;
    private int iconViewId;
    private Class<?> activityClazz;
    private Object params;

    /**
     * Leaves num null, so rows built this way show no badge.
     */
    public ViewItemParam(String name, int iconViewId, Class<?> activityClazz, Object params) {
        this.name = name;
        this.iconViewId = iconViewId;
        this.activityClazz = activityClazz;
        this.params = params;
    }

    public ViewItemParam(String name, int iconViewId, Class<?> activityClazz, Object params, Integer num) {
        this.name = name;
        this.iconViewId = iconViewId;
        this.activityClazz = activityClazz;
        this.params = params;
        this.num = num;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconViewId() {
        return iconViewId;
    }

    public void setIconViewId(int iconViewId) {
        this.iconViewId = iconViewId;
    }

    public Class<?> getActivityClazz() {
        return activityClazz;
    }

    public void setActivityClazz(Class<?> activityClazz) {
        this.activityClazz = activityClazz;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
