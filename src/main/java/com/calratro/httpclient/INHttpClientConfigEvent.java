/*
 * Callbacks for re-authentication and for each command's connection status.
 */
package com.calratro.httpclient;

public interface INHttpClientConfigEvent {
	public String requestAutentication(String dataCheck);
	public void afterCommandExecute(INHttpClientConnectionStatus Status);
}
