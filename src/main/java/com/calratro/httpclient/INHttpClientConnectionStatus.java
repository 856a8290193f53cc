/*
 * Connection outcome passed to the config event after each command.
 */
package com.calratro.httpclient;

public enum INHttpClientConnectionStatus {
	CONNECTED,NOT_CONNECTED,CONNECTION_UNAUTORIZED,CONNECTION_ERROR
}
