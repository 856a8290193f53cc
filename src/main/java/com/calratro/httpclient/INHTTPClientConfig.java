/*
 * Holds the server address, scheme choice, reverse path, credential, log controller and event that
 * INHTTPClient reads on every request, and joins the address parts into the base URL that command
 * text is appended to.
 */
package com.calratro.httpclient;

import cpLibUI.log.cpLogController;

public class INHTTPClientConfig {

	private INHTTPClientCredential calratroCredential;
	private String serverIP;
	private String serverPort;
	private INHttpClientConfigEvent event;
	private cpLogController logCtrl = null;
	/**
	 * Selects https instead of http in getServerUrl.
	 */
	private boolean ssl_mode=false;
	
	

	/**
	 * Appended right after the port and slash with no separator added, so a non-empty value needs
	 * its own trailing "/" before command names are concatenated.
	 */
	private String reversePath="";
	
	
	public String getReversePath() {
		return reversePath;
	}


	public void setReversePath(String reversePath) {
		this.reversePath = reversePath;
	}


	public boolean isSsl_mode() {
		return ssl_mode;
	}


	public void setSsl_mode(boolean ssl_mode) {
		this.ssl_mode = ssl_mode;
	}


	public INHTTPClientCredential getCalratroCredential() {
		return calratroCredential;
	}

	
	
	


	/**
	 * The event is fixed here with no setter; it may be null, since the client checks for that.
	 */
	public INHTTPClientConfig(INHttpClientConfigEvent event) {
		this.event = event;
	}

	public cpLogController getLogCtrl() {
		return logCtrl;
	}

	public void setLogCtrl(cpLogController logCtrl) {
		this.logCtrl = logCtrl;
	}

	/**
	 * @return the event
	 */
	public INHttpClientConfigEvent getEvent() {
		return event;
	}

	/**
	 * 
	 * @return Return the url server -> scheme+ip+port+"/"+reverse path, example:
	 * http://127.0.0.1:80/
	 */
	public String getServerUrl() {
		return (ssl_mode?"https://":"http://") + serverIP + ":" + serverPort + "/"+reversePath;
	}

	

	public void setCalratroCredential(INHTTPClientCredential calratroCredential) {
		this.calratroCredential = calratroCredential;
	}

	/**
	 * @return the serverIP
	 */
	public String getServerIP() {
		return serverIP;
	}

	/**
	 * @param serverip the serverIP to set
	 */
	public void setServerIP(String serverip) {
		this.serverIP = serverip;
	}

	/**
	 * @return the serverPort
	 */
	public String getServerPort() {
		return serverPort;
	}

	/**
	 * @param serverPort the serverPort to set
	 */
	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

}
