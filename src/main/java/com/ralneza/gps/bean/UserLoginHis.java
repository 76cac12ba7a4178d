/*
 * Immutable login history entry with user name, stored password, user type code and last login
 * time, all strings fixed at construction. UserItemAdapter parses userType as an index into a
 * label array.
 */
package com.ralneza.gps.bean;

/**
 * 用户登录记录(表 user_login_his)<br>
 * userType: "0"-集团用户 "1"-个人用户 "2"-员工用户
 */
public class UserLoginHis {

	private String userName;
	private String password;
	private String userType;
	/**
	 * 最后登录时间 yyyy-MM-dd HH:mm:ss
	 */
	private String lastLoginTime;

	public UserLoginHis(String userName, String password, String userType, String lastLoginTime) {
		super();
		this.userName = userName;
		this.password = password;
		this.userType = userType;
		this.lastLoginTime = lastLoginTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getUserType() {
		return userType;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}
}
