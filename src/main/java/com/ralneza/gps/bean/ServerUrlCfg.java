/*
 * Describes one selectable server by id, display name, IP and port strings. The base request
 * address is rebuilt from IP and port on every call, so a setter change takes effect at once.
 */
package com.ralneza.gps.bean;

/**
 * 服务器配置(表 server_url)<br>
 * 服务器地址不单独保存，总是由IP和端口得出，修改IP或端口后地址随之改变。
 */
public class ServerUrlCfg {

	private String id;
	private String serverName;
	private String serverIp;
	private String serverPort;

	public ServerUrlCfg(String id, String serverName, String serverIp, String serverPort) {
		super();
		this.id = id;
		this.serverName = serverName;
		this.serverIp = serverIp;
		this.serverPort = serverPort;
	}

	/**
	 * 服务器地址，如 http://127.0.0.1:8080/gps/mobile/android/
	 */
	public String getServerUrl() {
		return "http://" + serverIp + ":" + serverPort + "/gps/mobile/android/";
	}

	/**
	 * id has no setter, so it keeps the value given at construction.
	 */
	public String getId() {
		return id;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}
}
