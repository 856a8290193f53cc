/*
 * Talks to a command-style HTTP server: each operation builds a GET query whose parameters are
 * name=value pairs joined by "::". sendCommand then appends either the full credential or, once a
 * session is held, the id, login and session, and runs the request with a fresh Apache client. The
 * session lives per instance in currentWebSession: the getNewWebSession overloads set it from a
 * "wsession=" reply and every later request reads it. The connected and autenticationInProgress
 * flags are static and so shared by all instances. After each reply sendCommand reports a status
 * to the configuration's event, and an HTTP error whose upper-cased message is "UNAUTHORIZED" goes
 * to autenticate, which asks that event to authenticate again.
 */
package com.calratro.httpclient;

import com.calratro.bridge.INBridge;
import com.calratro.core.task.INTASK_STATUS;
import com.calratro.db.model.messagge.WebMessage;
import com.calratro.util.INConsole;
import com.calratro.util.INJSonUtility;
import com.calratro.util.log.INSingleLogLevel;

import cpLibUI.log.cpLogController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class INHTTPClient {

	/**
	 * Static, so shared by every instance. While it is true, sendCommand on any instance returns
	 * "" without sending. autenticate sets it before calling the authentication callback, and the
	 * finally block of the same sendCommand call clears it after the callback returns, so requests
	 * made from inside the callback come back empty.
	 */
	public static AtomicBoolean autenticationInProgress = new AtomicBoolean();
	private INHTTPClientConfig httpCalratroConfig;
	// registro l'ultima sessione in ordine di apertura
	private String currentWebSession = "";
	/**
	 * Static connection flag shared by all instances. sendCommand sets it true on any accepted
	 * reply and false on the session time-out reply or on any exception. waitTaskEND stops polling
	 * when it is false.
	 */
	public static final AtomicBoolean connected = new AtomicBoolean();
	/**
	 * Optional veto hook, null meaning no veto; only getWebCryptoMessageByID consults it.
	 */
	private INHTTPClientEvent event = null;
	private cpLogController logctrl = null;
	private String connectionName = "";

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public cpLogController getLogctrl() {
		return logctrl;
	}

	public void setLogctrl(cpLogController logctrl) {
		this.logctrl = logctrl;
	}

	public String getCurrentWebSession() {
		return currentWebSession;
	}

	public void setCurrentWebSession(String currentWebSession) {
		this.currentWebSession = currentWebSession;
	}

	/**
	 * Same effect as setCurrentWebSession; an empty value makes the next sendCommand send the full
	 * credential instead of the session.
	 */
	public void setWebSession(String webSession) {
		currentWebSession = webSession;
	}

	public void addHttpCalratroClientEvent(INHTTPClientEvent evt) {
		event = evt;
	}

	/**
	 * Clears the session first so that sendCommand authenticates with the full credential. A reply
	 * such as "wsession=AB12" stores and returns "AB12". Any other reply, including "" on failure,
	 * is returned as is and leaves the session empty.
	 */
	public String getNewWebSession(boolean verbose, boolean show_request) {
		currentWebSession = "";
		String rest = sendCommand("get_new_calratro_session?", verbose, show_request);
		if (!rest.isEmpty() && rest.startsWith("wsession=")) {
			currentWebSession = rest.replaceFirst("wsession=", "");
			return currentWebSession;
		}
		return rest;
	}

	/**
	 * Static one-shot GET with 5 s connect and read timeouts and no credential or session added.
	 * It returns the body with its line breaks dropped only for HTTP 200 and "" for any other
	 * status. It returns the exception message when the URL is malformed or I/O fails.
	 */
	public static String sendSimpleHttpCommand(String Url, boolean showCommand, boolean verbose) {

		String rest = "";
		try {
			// Imposto sito corrispondete alla classe Url
			String sito = Url;
			if (showCommand)
				INConsole.println(sito);
			// Creo un oggetto URL
			URL SitoCamere = new URL(sito);

			HttpURLConnection cnnHTTP = (HttpURLConnection) SitoCamere.openConnection();
			cnnHTTP.setRequestMethod("GET");
			cnnHTTP.setDoInput(true);
			cnnHTTP.setDoOutput(true);
			cnnHTTP.setUseCaches(false);
			cnnHTTP.setConnectTimeout(5000);
			cnnHTTP.setReadTimeout(5000);
			cnnHTTP.connect();

			int code = cnnHTTP.getResponseCode();

			if (code == HttpURLConnection.HTTP_OK) {
				// Lettura da connessione
				InputStream stream = cnnHTTP.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(stream));
				String inputLine;
				String body = "";
				while ((inputLine = br.readLine()) != null) {
					if (inputLine != null)
						body += inputLine;
				}

				rest = body;
			}
			if (verbose) {
				INConsole.println(rest);
			}
		} catch (MalformedURLException ex) {
			rest = ex.getMessage();
		} catch (IOException ex) {
			rest = ex.getMessage();
		}

		return rest;
	}

	/**
	 * Parameters join with "::": updateDB true, forcenewsession false and 60 seconds send
	 * get_new_calratro_session?timeoutsession_second=60::forcenewsession=0::updatedb=1::. The
	 * reply is handled as in the two-argument overload.
	 */
	public String getNewWebSession(boolean updateDB, boolean verbose, boolean show_request, boolean forcenewsession,
			int timeOutSecond) {
		currentWebSession = "";
		String rest = sendCommand("get_new_calratro_session?" + "timeoutsession_second="
				+ String.valueOf(timeOutSecond) + "::" + "forcenewsession=" + (forcenewsession ? "1" : "0") + "::"
				+ "updatedb=" + (updateDB ? "1::" : "0::"), verbose, show_request);
		if (!rest.isEmpty() && rest.startsWith("wsession=")) {
			currentWebSession = rest.replaceFirst("wsession=", "");
			return currentWebSession;
		}
		return rest;
	}

	/**
	 * With updateDB false this delegates to the overload that sends no parameters, so this method
	 * only ever sends updatedb as 1.
	 */
	public String getNewWebSession(boolean updateDB, boolean verbose, boolean show_request) {
		if (updateDB) {
			currentWebSession = "";
			String rest = sendCommand("get_new_calratro_session?" + "updatedb=1::", verbose, show_request);
			if (!rest.isEmpty() && rest.startsWith("wsession=")) {
				currentWebSession = rest.replaceFirst("wsession=", "");
				return currentWebSession;
			}
			return rest;
		} else
			return getNewWebSession(verbose, show_request);
	}

	/**
	 * The config is dereferenced at once, so it must not be null. Its log controller is copied
	 * here, so a controller set on the config later does not reach this client; only setLogctrl
	 * changes it.
	 */
	public INHTTPClient(INHTTPClientConfig httpCalratroConfig, String websession) {
		this.httpCalratroConfig = httpCalratroConfig;
		currentWebSession = websession;
		logctrl = httpCalratroConfig.getLogCtrl();
	}

	public synchronized INHTTPClientConfig getHttpCalratroConfig() {
		return httpCalratroConfig;
	}

	public synchronized void setHttpCalratroConfig(INHTTPClientConfig httpCalratroConfig) {
		this.httpCalratroConfig = httpCalratroConfig;
	}

	/**
	 * An empty reply gives null; otherwise the JSON is mapped onto WebMessage and time_created is
	 * read as a long. Any exception is logged with the raw reply, and the method returns webmess
	 * as it stood, which is null unless only the time_created read failed.
	 */
	public WebMessage getWebMessageByID(int id) {
		WebMessage webmess = null;
		String rest = "";
		try {
			rest = sendCommand("read_message_by_id?id_web_message=" + id + "::", false, true);
			if (rest.isEmpty())
				return null;

			JSONObject ob = JSONObject.fromObject(rest);
			webmess = (WebMessage) JSONObject.toBean(ob, WebMessage.class);
			webmess.setCreated(ob.getLong("time_created"));
		} catch (Exception e) {
			log("HTTPCalratroClient: GetWebMessageByID Error -> " + rest);
			java.util.logging.Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, e);
		}
		return webmess;
	}

	/**
	 * Unlike getWebMessageByID, the reply passes through the optional event hook, which can make
	 * the method return null, and failures are logged without the reply text.
	 */
	public WebMessage getWebCryptoMessageByID(int id, String secret_key) {
		WebMessage webmess = null;

		try {
			// the request carries the secret key, so it is not logged
			String rest = sendCommand("read_crypto_message_by_id?id_web_message=" + id + "::"
					+ "secret_key=" + URLEncoder.encode(secret_key, "UTF-8") + "::", true, false);
			if (rest.isEmpty())
				return null;
			if (event != null) {
				if (!event.continueAfterCommandExecute(rest))
					return null;
			}

			JSONObject ob = JSONObject.fromObject(rest);
			webmess = (WebMessage) JSONObject.toBean(ob, WebMessage.class);
			webmess.setCreated(ob.getLong("time_created"));
		} catch (Exception e) {
			java.util.logging.Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, e);
		}
		return webmess;
	}

	/**
	 * The JSON is Base64-encoded from its platform-default bytes and then URL-encoded, since
	 * Base64 can contain '+', '/' and '='. Every Java platform must support UTF-8, so the null
	 * return is not reached in practice.
	 */
	public String updateUserOfCalratroId(String jsonstring) {
		try {
			String rest = sendCommand(
					"update_user_of_calratro_id?jsondata="
							+ URLEncoder.encode(Base64.getEncoder().encodeToString(jsonstring.getBytes()), "UTF-8")
							+ "::",
					true, true);
			return rest;
		} catch (UnsupportedEncodingException ex) {
			java.util.logging.Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, ex);
		}

		return null;
	}

	/**
	 * User and password are URL-encoded, but user_type is appended as given, so it must already be
	 * query-safe and free of "::".
	 */
	public String addNewWebUser(String user, String password, String user_type) {
		try {
			// the request carries the password, so it is not logged
			String rest = sendCommand("add_user_to_inceptiumid?" + "new_user=" + URLEncoder.encode(user, "UTF-8") + "::"
					+ "new_user_password=" + URLEncoder.encode(password, "UTF-8") + "::" + "new_user_type="
					+ user_type + "::", true, false);
			return rest;
		} catch (UnsupportedEncodingException ex) {
			java.util.logging.Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, ex);
		}

		return null;
	}

	/**
	 * id_web_user is appended unencoded, so it must already be query-safe.
	 */
	public String deleteWebUserOfIncepiutmID(String id_web_user) {
		String rest = sendCommand("delete_user_of_inceptiumid?" + "id_web_user=" + id_web_user + "::", true, true);
		return rest;
	}

	/**
	 * Sends update_session with no extra parameters; any runtime exception is logged and "" is
	 * returned.
	 */
	public String updateWebSession() {
		String rest = "";
		try {
			rest = sendCommand("update_session?", true, true);
		} catch (Exception e) {
			java.util.logging.Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, e);
		}
		return rest;
	}

	/**
	 * Both values go through URLEncoder, so neither may be null. A null value raises an exception
	 * that is caught and logged, and the result stays "".
	 */
	public String updateWebSession(String connected_user_device, String connected_client_version) {
		String rest = "";
		try {
			rest = sendCommand(
					"update_session?" + "connected_user_device="
							+ URLEncoder.encode(connected_user_device, "UTF-8") + "::" + "connected_client_version="
							+ URLEncoder.encode(connected_client_version, "UTF-8") + "::",
					true, true);

		} catch (UnsupportedEncodingException ex) {
			java.util.logging.Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, ex);
		} catch (Exception ex) {
			java.util.logging.Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, ex);
		}

		return rest;
	}

	/**
	 * Sends text to the instance log controller if one is set, else to the shared log factory at
	 * INFO, else to the console.
	 */
	private void log(String log) {
		if (logctrl != null)
			logctrl.addLog(INHTTPClient.class.getSimpleName(), log);
		else {
			if (INBridge.factoryLog != null)
				INBridge.factoryLog.log(INSingleLogLevel.INFO, INHTTPClient.class.getSimpleName(), log, false);
			else
				INConsole.println(log);

		}

	}

	/**
	 * Sends the class's canonical name; for a class that has none, string concatenation yields the
	 * text "null".
	 */
	public String loadCalratroApp(Class inceptiumapp, boolean show_request) {

		return loadCalratroApp(inceptiumapp.getCanonicalName(), show_request);

	}

	public String loadCalratroApp(String incapp, boolean show_request) {

		String rest = "";
		rest = sendCommand("load_app?" + "classapp=" + incapp + "::", true, show_request);
		return rest;

	}

	/**
	 * Polls get_task_status about once a second and returns true when currentStatus equals
	 * TASK_END, ignoring case. It returns false when the deadline passes, the connection flag is
	 * false or the reply is empty. With 30 seconds the deadline is start + 30000 ms, checked
	 * before each poll. An interrupt during the sleep is swallowed and polling resumes at once,
	 * and a reply that is not JSON is not caught here.
	 */
	public boolean waitTaskEND(String inctask, long timoutinsecond) {
		String rest = "";
		boolean statusreturn = false;

		long starttime = System.currentTimeMillis();
		long maxtime = starttime + (timoutinsecond * 1000);
		while (true) {

			try {
				if (System.currentTimeMillis() > maxtime)
					return statusreturn;
				rest = sendCommand("get_task_status?" + "taskid=" + inctask + "::", false, false);
				if (!connected.get())
					return statusreturn;
				if (rest.isEmpty())
					return statusreturn;

				JSONObject json = JSONObject.fromObject(rest);
				if (json.getString("currentStatus").equalsIgnoreCase(INTASK_STATUS.TASK_END.toString())) {
					statusreturn = true;
					break;
				}

				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		return statusreturn;

	}

	/**
	 * The record JSON is sent Base64-encoded and then URL-encoded as jsondata.b64, so it survives
	 * the "::" separators and query syntax.
	 */
	public String sendCommandUpdateRecord(Class c, String jsondata, boolean verbose, boolean show_request)
			throws UnsupportedEncodingException {
		String rest = "";

		String json = Base64.getEncoder().encodeToString(jsondata.getBytes());
		rest = sendCommand("callappcommand?" + "command=updaterecord::" + "class=" + c.getCanonicalName() + "::"
				+ "jsondata.b64=" + URLEncoder.encode(json, "UTF-8") + "::", verbose, show_request);

		return rest;
	}

	/**
	 * Filter and order travel Base64-encoded. The order goes through the one-argument
	 * URLEncoder.encode, which uses the platform charset, but it gives the same text as UTF-8 here
	 * because Base64 output is ASCII. A null where or order fails before anything is sent.
	 */
	public String sendCommandGetRecord(String strClass, String where, String order, boolean verbose, boolean show_request)
			throws UnsupportedEncodingException {
		String rest = "";

		rest = sendCommand("callappcommand?" + "command=getrecords::" + "class=" + strClass + "::" + "filter.b64="
				+ URLEncoder.encode(Base64.getEncoder().encodeToString(where.getBytes()), "UTF-8") + "::" + "order.b64="
				+ URLEncoder.encode(Base64.getEncoder().encodeToString(order.getBytes())) + "::", verbose, show_request);

		return rest;
	}

	public String sendCommandGetRecord(Class c, String where, String order, boolean verbose, boolean show_request)
			throws UnsupportedEncodingException {
		String rest = "";
		rest = sendCommandGetRecord(c.getCanonicalName(), where, order, verbose, show_request);

		return rest;
	}

	/**
	 * Same request as sendCommandGetRecord plus paging: 20 records on page 3 append
	 * recordforpage=20::page=3::.
	 */
	public String sendCommandGetRecordPaging(Class c, String where, String order, boolean verbose, boolean show_request,
			int recordforpage, int page) throws UnsupportedEncodingException {
		String rest = "";

		rest = sendCommand("callappcommand?" + "command=getrecords::" + "class=" + c.getCanonicalName() + "::"
				+ "filter.b64=" + URLEncoder.encode(Base64.getEncoder().encodeToString(where.getBytes()), "UTF-8")
				+ "::" + "order.b64="
				+ URLEncoder.encode(Base64.getEncoder().encodeToString(order.getBytes()))
				+ "::" + "recordforpage=" + String.valueOf(recordforpage) + "::" + "page=" + String.valueOf(page)
				+ "::", verbose, show_request);

		return rest;
	}

	/**
	 * id_record goes into the query unencoded.
	 */
	public String sendCommandGetSingleRecord(Class c, String id_record, boolean verbose, boolean show_request)
			throws UnsupportedEncodingException {
		String rest = "";
		rest = sendCommand("callappcommand?" + "command=getsinglerecord::" + "class=" + c.getCanonicalName() + "::"
				+ "id=" + id_record + "::", verbose, show_request);

		return rest;

	}

	public String sendCommandAddNewRecord(Class c, boolean verbose, boolean show_request)
			throws UnsupportedEncodingException {
		String rest = "";
		rest = sendCommand("callappcommand?" + "command=addnewrecord::" + "class=" + c.getCanonicalName() + "::",
				verbose, show_request);

		return rest;
	}

	/**
	 * parameter is inserted raw as name=value pairs joined by "::", the layout
	 * INHTTPCommand.getExecuteMethodURL also builds. An empty parameter yields method=m:::: with
	 * an empty segment.
	 */
	public String sendCommandExecuteMethod(String strClass, String method, String parameter, boolean verbose,
			boolean show_request) throws UnsupportedEncodingException {
		String rest = "";

		rest = sendCommand("callappcommand?" + "command=executemethod::" + "class=" + strClass + "::" + "method="
				+ method + "::" + parameter + "::", verbose, show_request);

		return rest;
	}

	public String sendCommandExecuteMethod(Class c, String method, String parameter, boolean verbose,
			boolean show_request) throws UnsupportedEncodingException {
		String rest = "";
		rest = sendCommandExecuteMethod(c.getCanonicalName(), method, parameter, verbose, show_request);
		return rest;
	}

	public String sendCommandDeleteRecord(Class c, String id_record, boolean verbose, boolean show_request)
			throws UnsupportedEncodingException {
		String rest = "";
		rest = sendCommand("callappcommand?" + "command=deleterecord::" + "class=" + c.getCanonicalName() + "::" + "id="
				+ id_record + "::", verbose, show_request);

		return rest;
	}

	/**
	 * Builds the request by plain concatenation, so command must end in "?" or "::" for the
	 * authentication part to start a new parameter. Without a session it appends the full
	 * credential text and "::". With session abc it appends
	 * inceptiumid=<id>::user=<login>::session=abc. It returns the body, "" after an I/O failure,
	 * or after an HTTP error the upper-cased message, possibly replaced by autenticate.
	 */
	public String sendCommand(String command, boolean verbose, boolean show_request) {
		// This return comes before the try, so the finally block does not run and the flag stays
		// set.
		if (autenticationInProgress.get())
			return "";

		// Only the connect timeout (20 s) is set; the read timeout keeps the client default. A new
		// client is built and shut down on every call.
		RequestConfig conf = RequestConfig.custom().setConnectTimeout(20000).build();

		CloseableHttpClient client = HttpClientBuilder.create().setDefaultRequestConfig(conf).build();

		String responseBody = "";
		ResponseHandler<String> responseHandler = null;
		try {
			String request = "";

			// In this branch the session suffix below always resolves to "", so the request ends
			// with the credential and "::".
			if (currentWebSession.isEmpty()) {
				request = httpCalratroConfig.getServerUrl() + command
						+ httpCalratroConfig.getCalratroCredential().getFullCalratroCredential() + "::" + // con
																												// autenticazione
						(!currentWebSession.isEmpty() ? "session=" + currentWebSession : "");
			} else {
				request = httpCalratroConfig.getServerUrl() + command + "inceptiumid="
						+ httpCalratroConfig.getCalratroCredential().getCalratroID() + "::" + "user="
						+ httpCalratroConfig.getCalratroCredential().getLogin() + "::" + // con
																							// autenticazione
						(!currentWebSession.isEmpty() ? "session=" + currentWebSession : "");
			}

			HttpGet httpget = new HttpGet(request);

			if (show_request) {
				log("executing request " + httpget.getURI().toString());
			}
			responseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body for status codes below 300. Otherwise it
			// throws HttpResponseException, a ClientProtocolException whose message is the reason
			// phrase.
			responseBody = client.execute(httpget, responseHandler);
			if (verbose) {
				if (logctrl != null)
					logctrl.addLog("SRV Response", responseBody);
				else
					INConsole.println(responseBody);
			}
			// An expired or unknown session arrives as body text rather than as an error status,
			// so this exact text, in any case, marks the link as down.
			if (responseBody.equalsIgnoreCase("UNAUTHORIZED - SESSION TIME OUT OR NOT FOUND")) {
				connected.set(false);
				goEvent(INHttpClientConnectionStatus.NOT_CONNECTED);

			} else {
				goEvent(INHttpClientConnectionStatus.CONNECTED);
				connected.set(true);
			}
		} catch (ClientProtocolException ex) {
			// A 401 whose reason phrase is "Unauthorized" becomes "UNAUTHORIZED" here, the exact
			// text autenticate reacts to. The callback's answer replaces the returned body, and
			// CONNECTION_ERROR is reported after it.
			connected.set(false);
			log(ex.getMessage());
			responseBody = ex.getMessage().toUpperCase();
			responseBody = autenticate(responseBody);
			goEvent(INHttpClientConnectionStatus.CONNECTION_ERROR);

		} catch (IOException ex) {

			// A network failure leaves the body as "", which callers test with isEmpty.
			java.util.logging.Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, ex);
			connected.set(false);
			log(responseBody);
			goEvent(INHttpClientConnectionStatus.CONNECTION_ERROR);

		} finally {

			// Runs on every path past the first check, so the shared flag is cleared after each
			// request, including when autenticate set it during this same call.
			client.getConnectionManager().shutdown();
			autenticationInProgress.set(false);

		}

		return responseBody;
	}

	/**
	 * Passes the status to the config's event, skipping the call when the config or its event is
	 * null.
	 */
	private void goEvent(INHttpClientConnectionStatus st) {
		if (httpCalratroConfig != null && httpCalratroConfig.getEvent() != null) {
			httpCalratroConfig.getEvent().afterCommandExecute(st);
		}

	}

	/**
	 * Acts only on the exact text "UNAUTHORIZED" and only when the shared flag is false: it then
	 * sets the flag and returns the event's answer. In every other case the input comes back
	 * unchanged. The method lock is per instance, while the flag is static.
	 */
	synchronized public String autenticate(String responseBody) {
		if (responseBody.equals("UNAUTHORIZED")) {

			if (!autenticationInProgress.get()) {
				autenticationInProgress.set(true);
				if (httpCalratroConfig != null && httpCalratroConfig.getEvent() != null) {
					responseBody = httpCalratroConfig.getEvent().requestAutentication(responseBody);
				}
			}

		}
		return responseBody;
	}

	/**
	 * Copies the reply body to destination byte by byte through buffered streams, using a client
	 * from INHttpInsecureClientFactory that is shut down in the finally block. I/O errors are
	 * logged, not thrown.
	 */
	public void downLoadFile(String path, String destination, boolean verbose) {
		HttpClient httpclient = new INHttpInsecureClientFactory().build_HttpClient();

		String responseBody = "";

		try {
			// with the session, in which the server gives the files of its user's home folder
			String request = httpCalratroConfig.getServerUrl() + URLEncoder.encode(path, "UTF-8")
					+ (currentWebSession.isEmpty() ? "" : (path.contains("?") ? "::" : "?") + "inceptiumid="
							+ httpCalratroConfig.getCalratroCredential().getCalratroID() + "::user="
							+ httpCalratroConfig.getCalratroCredential().getLogin() + "::session=" + currentWebSession);
			log(request);

			HttpGet httpget = new HttpGet(request);
			HttpResponse res = httpclient.execute(httpget);

			HttpEntity enty = res.getEntity();
			// With no entity nothing is written and no file is created.
			if (enty != null) {
				File targetFile = new File(destination);
				BufferedInputStream inputStr = new BufferedInputStream(enty.getContent());
				BufferedOutputStream outputStr = new BufferedOutputStream(new FileOutputStream(targetFile));
				int inByte = 0;
				while ((inByte = inputStr.read()) != -1) {
					outputStr.write(inByte);
				}
				if (verbose)
					log("donwload " + path + " - completed!!!");
				inputStr.close();
				outputStr.close();
			}
		} catch (IOException ex) {
			java.util.logging.Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, ex);
		} finally {

			httpclient.getConnectionManager().shutdown();
		}
	}

	public String deleteMessageByID(int id) {
		String rest = sendCommand("delete_message_by_id?" + "id_web_message=" + id + "::", true, true);
		return rest;
	}

	/**
	 * Asks for at most 200 messages from the origin. Each array element must be a JSON object,
	 * mapped onto a new WebMessage with both time fields read as longs. Any failure is logged and
	 * the messages parsed so far are returned, so an empty list means either no messages or an
	 * error.
	 */
	public List<WebMessage> getWebMessageFromOrigin(String id) {
		List<WebMessage> list = new ArrayList<WebMessage>();

		try {
			String rest = sendCommand("read_message_from_origin?" + "id_origin=" + id + "::" + "limit=" + 200 + "::",
					false, false);
			if (!rest.isEmpty()) {
				JSONArray juser = INJSonUtility.getNewInstance().getJSONArrayFromStringFiltering(rest);
				JsonConfig cfg = new JsonConfig();
				cfg.setRootClass(WebMessage.class);

				for (Object oggeto : juser) {
					JSONObject jo = (JSONObject) oggeto;
					WebMessage m = new WebMessage();

					JSONObject.toBean(jo, m, cfg);

					m.setCreated(jo.getLong("time_created"));
					m.setLastupdate(jo.getLong("time_lastupdate"));
					log("" + m.getTime_lastupdate());
					list.add(m);
				}
			}

		} catch (Exception e) {
			java.util.logging.Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, e);
		}

		return list;
	}

}
