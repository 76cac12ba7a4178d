/*
 * Request and response map that carries a result code, a description, an optional "list" and an
 * optional "entity" under fixed string keys. The map is serialised to and from JSON with fastjson,
 * and the typed accessors convert the stored values back. The four constants give the code values
 * for failure, success, no permission and expired session.
 */
package com.ralneza.gps.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 前后台交互请求类<br>
 * 将key,value对放入map中,以json的格式进行交互<br>
 * 
 * 
 */
public class RspEntity extends HashMap<String, Object> implements Serializable {

	private static final long serialVersionUID = -588782925502798260L;

	/**
	 * 请求失败
	 */
	public static final String RSP_ERR = "0";

	/**
	 * 请求成功
	 */
	public static final String RSP_SUCCESS = "1";

	/**
	 * 无权限
	 */
	public static final String RSP_NO_AUTH = "4";

	/**
	 * session过期
	 */
	public static final String RSP_NO_SESSION = "9";

	public RspEntity() {
		super();
	}

	
	/**
	 * get list<br>
	 * 
	 * @param type
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public <T> T getList(TypeReference<T> type) {
		// Returns null when the "list" key is absent. Otherwise it parses the stored value's
		// toString output as JSON into the requested type, so the value must print as JSON text,
		// as fastjson's JSONArray does. A null value under the key throws NullPointerException.
		return this.containsKey("list") ? JSON.parseObject(this.get("list")
				.toString(), type) : null;
	}

	/**
	 * set list<br>
	 * 
	 * @param list
	 */
	@SuppressWarnings("rawtypes")
	public void setList(List list) {
		this.put("list", list);
	}

	/**
	 * 获取实体<br>
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> T getEntity(Class<T> clazz) {
		// No containsKey check here: a missing or null "entity" value throws NullPointerException.
		// Otherwise the value's toString output is parsed as JSON into clazz.
		return JSON.parseObject(this.get("entity").toString(), clazz);
	}

	public void setEntity(Object entity) {
		this.put("entity", entity);
	}

	/**
	 * get rspcode<br>
	 * 
	 * @return
	 */
	public String getRspCode() {
		// Casts whatever is stored under "rspCode"; a non-String value there throws
		// ClassCastException, and a missing key returns null.
		return (String) this.get("rspCode");
	}

	/**
	 * set rspCode
	 * 
	 * @param error
	 */
	public void setRspCode(String error) {
		this.put("rspCode", error);
	}

	/**
	 * set error reason<br>
	 * 
	 * @param errorReason
	 */
	public void setRspDesc(String errorReason) {
		this.put("rspDesc", errorReason);
	}

	/**
	 * get error reason<br>
	 * 
	 * @return
	 */
	public String getRspDesc() {
		return (String) this.get("rspDesc");
	}

	/**
	 * Builds an entity with the success code and one extra key, then prints its fastjson
	 * serialisation.
	 */
	public static void main(String[] args) {
		RspEntity re = new RspEntity();
		re.setRspCode(RspEntity.RSP_SUCCESS);
		re.put("sss", "value");
		System.out.println(JSON.toJSONString(re));

	}
}
