/*
 * Holds a Calratro ID, login and password, each empty by default, and joins them into one
 * credential string with "::" between the parts.
 */
package com.calratro.httpclient;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
	 * @return inceptiumid=&lt;id&gt;::user=&lt;login&gt;::password=&lt;password&gt;, URL-encoded (the caller appends "::")
	 */
	public String getFullCalratroCredential() {
		// Each value is URL-encoded with UTF-8, so a ":" or "=" inside a value turns into %3A or
		// %3D and cannot be mistaken for a separator. For example, login "a b" gives "user=a+b". A
		// null value set through a setter makes encode throw.
		return "inceptiumid=" + URLEncoder.encode(calratroID, StandardCharsets.UTF_8) + "::user=" + URLEncoder.encode(login, StandardCharsets.UTF_8)
				+ "::password=" + URLEncoder.encode(password, StandardCharsets.UTF_8);
	}
}
