package com.calratro.httpclient;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;

/**
 * HttpClient that accepts the server's certificate whoever signs it and whatever host it names.
 */
public class INHttpInsecureClientFactory {

	public CloseableHttpClient build_HttpClient() {
		try {
			return HttpClients.custom()
					.setSSLContext(SSLContextBuilder.create().loadTrustMaterial(TrustAllStrategy.INSTANCE).build())
					.setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE)
					.build();
		} catch (Exception ex) {
			Logger.getLogger(INHttpInsecureClientFactory.class.getName()).log(Level.SEVERE, null, ex);
		}
		return HttpClients.createDefault();
	}
}
