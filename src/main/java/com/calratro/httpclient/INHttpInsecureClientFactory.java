package com.calratro.httpclient;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;

/**
 * HttpClient that checks the server's certificate against the JVM's trusted authorities and the host it names,
 * as the client of INHTTPClient.sendCommand does.
 */
public class INHttpInsecureClientFactory {

	/**
	 * Any failure building the custom client is logged and HttpClients.createDefault() is returned
	 * instead, so callers never get null.
	 */
	public CloseableHttpClient build_HttpClient() {
		try {
			return HttpClients.custom()
					.setSSLContext(SSLContextBuilder.create().build())
					.setSSLHostnameVerifier(new DefaultHostnameVerifier())
					.build();
		} catch (Exception ex) {
			Logger.getLogger(INHttpInsecureClientFactory.class.getName()).log(Level.SEVERE, null, ex);
		}
		return HttpClients.createDefault();
	}
}
