/*
 * Sends an HTTP GET built by joining protocol, address and command, and returns the response body,
 * or an empty string on failure. The timeout in seconds is applied as milliseconds to connect,
 * pool wait and socket read, and a new client is built and closed for each call. A static flag
 * prints an I/O error only when the last completed call returned a non-empty body, so a run of
 * failures prints once.
 */
package com.calratro.net.util;

import com.calratro.util.INConsole;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class INHTTP_STD_Client {

    /**
     * Static, so the print-once state is shared by all callers and threads.
     */
    private static boolean show_error_log = false;

    public static String sendHTTPCommand(String commmand, String address, int time_out_second) {
        String rest = INHTTP_STD_Client.sendCommand("http://", commmand, address, time_out_second);

        return rest;

    }

    public static String sendCommand(String protocoll, String comando, String address, int time_out_sencond) {

        String rest = "";

        try {

            // Example: a time_out_sencond of 5 sets all three timeouts to 5000 ms.
            RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(time_out_sencond * 1000)
                    .setConnectionRequestTimeout(time_out_sencond * 1000).setSocketTimeout(time_out_sencond * 1000)
                    .build();

            CloseableHttpClient httpclient = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).build();
            try {

                // Plain concatenation: the address must not end and the command must start as the
                // URL needs, with no separator added.
                HttpGet httpget = new HttpGet(protocoll + address + comando);

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler throws for a status of 300 or more, so such replies fall
                // into the catch and return an empty string.
                rest = httpclient.execute(httpget, responseHandler);

                if (!rest.isEmpty()) {

                    show_error_log = true;
                }

            } catch (IOException ex) {
                if (show_error_log == true) {
                    INConsole.println(
                            "com.calratro.net.util.INHTTP_STD_Client.sendHttpCommand(): " + ex.getMessage());
                    show_error_log = false;

                }

                rest = "";

            } finally {

                try {
                    httpclient.close();
                } catch (IOException ex) {
                    Logger.getLogger(INHTTP_STD_Client.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        } catch (Exception e) {

            Logger.getLogger(INHTTP_STD_Client.class.getName()).log(Level.SEVERE, null, e);
        }

        return rest;
    }

}
