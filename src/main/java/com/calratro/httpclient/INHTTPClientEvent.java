/*
 * Hook that lets a caller stop handling a reply by returning false.
 */
package com.calratro.httpclient;

public interface INHTTPClientEvent {
	public boolean continueAfterCommandExecute(String result);
}
