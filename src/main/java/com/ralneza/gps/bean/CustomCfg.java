/*
 * Holds one customizable image setting as key, image address and update time strings. It has no
 * logic beyond getters and setters, so comparing time values is left to callers.
 */
package com.ralneza.gps.bean;

/**
 * 客户自定义配置项(load_custom_imgs.jsp)<br>
 * key: ad1,ad2,ad3,pwdAd,contactAd; value: 图片地址; time: 更新时间，变化时重新下载图片
 */
public class CustomCfg {

	private String key;
	private String value;
	private String time;

	public CustomCfg() {
		super();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
