package com.calratro.httpclient;

public class INHTTPClientCredential {

	private String calratroID = "";
	private String login = "";
	private String password = "";

	public String getCalratroID() {
		return calratroID;
	}

	public void setCalratroID(String calratroID) {
		this.calratroID = calratroID;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return inceptiumid=&lt;id&gt;::user=&lt;login&gt;::password=&lt;password&gt; (the caller appends "::")
	 */
	public String getFullCalratroCredential() {
		return "inceptiumid=" + calratroID + "::user=" + login + "::password=" + password;
	}
}
