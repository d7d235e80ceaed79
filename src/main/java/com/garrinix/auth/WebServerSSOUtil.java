package com.garrinix.auth;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.properties.WebServerSSO;
import com.garrinix.util.BaseURLEncoder;
import com.garrinix.util.Debug;
import com.garrinix.util.SabaURLDecoder;
import com.garrinix.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class WebServerSSOUtil {
	private String username, password;

	private String sessionCookieNameValuePair = null;
	private String domain = null;
	private String webserver = null;
	private static final int kBufferSize = 500;

	public WebServerSSOUtil(String username, String password) {
		if (username == null) {
			// Throw exception
			throw new IllegalArgumentException("username is null.");
		}
		if (password == null) {
			throw new IllegalArgumentException("password is null.");
		}
		this.username = username;
		this.password = password;

		// password contains the client server info 
		StringTokenizer tokens = new StringTokenizer(password, "|");

		Debug.Trace("WebServerSSO the username is " + username);

		if (tokens.hasMoreTokens()) {
			// get name value pair session cookie

			sessionCookieNameValuePair = tokens.nextToken();
		} else {
			// throw new exception (missing session name/value pair)
			throw new IllegalArgumentException("Web Server Data is missing session name/value pair.");
		}

		if (tokens.hasMoreTokens()) {
			// get servername
			webserver = tokens.nextToken();
		} else {
			// throw new exception (missing server name data)
			throw new IllegalArgumentException("Web Server Data is missing server name data.");
		}

		if (tokens.hasMoreTokens()) {
			// get domain
			domain = tokens.nextToken();
		} else {
			// throw new exception (missing security domain information)
			throw new IllegalArgumentException("Web Server Data is missing security domain information.");
		}
	}

	public WebServerSSOUtil(HttpServletRequest request) {
		this(getCookie("WebSSOUsername",request),
			getCookie("WebSSOPassword",request));
	}

	/** 
	 *  Communicate with the user's web server to get authorized
	 */
	public boolean isAuthorized() throws SabaException {
		// check the domain/server name against the trusted servers list
		// If it is not trusted, throw an exception
		String serverToCheck = serverWithoutPort(webserver);
		String[] serverStr = StringUtil.tokenize(WebServerSSO.getTrustedServers(), ",");

		String trustedServer = null;

		for (int i=0; i < serverStr.length; i++) {
			String server = serverWithoutPort(serverStr[i]).trim();
			if (server.equalsIgnoreCase(serverToCheck)){
				// found it
				trustedServer = serverStr[i].trim();
				break;
			}
		}

		if (trustedServer == null) {
			// throw the "not trusted exception"
			throw new SabaException(
				PlatformMessage.kWebServerSSOUntrustedServer,
				webserver);
		}

		// use the trusted server string from now on.
		webserver = trustedServer;

		// ok the server is trusted.
		// compare the domain that was passed in to the domains that we trust.
		// If it is not trusted, throw an exception
		String[] domains = StringUtil.tokenize(WebServerSSO.getTrustedDomains(), ",");

		boolean domainIsTrusted = false;
		for (int i=0; i < domains.length; i++) {
			String d = domains[i].trim();
			if (d.equalsIgnoreCase(domain)) {
				// found it
				domainIsTrusted = true;
				break;
			}
		}
		if (domainIsTrusted == false) {
			// throw the Not trusted exception
			throw new SabaException(
				PlatformMessage.kWebServerSSOUntrustedDomain,
				domain);
		}

		// Ok, everything is trusted.
		// contact the server and get a response
		String response = null;
		try {
			response = readResponse();
		} catch (Exception e) {
			Debug.Trace(e);
			throw new SabaRuntimeException(
				PlatformMessage.kWebServerSSOCommunicationError,
				e);
		}		

		// see if response contains the correct info to authorize this user
		return (response != null) && (response.indexOf("sso is authorized") > -1);
	} 

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Read response from server
	 */
	private String readResponse() throws Exception {
		// Get domain and username
		String queryString = "username=" + BaseURLEncoder.encode(username) +
			"&domain=" + BaseURLEncoder.encode(domain);
		Debug.Trace("WebServerSSO queryString is " + queryString);
		URL server = new URL(WebServerSSO.getProtocol() + webserver + WebServerSSO.getAuthorizerPage() +
			"?" + queryString);
		Debug.Trace("WebServerSSO serverURL is " + WebServerSSO.getProtocol() + webserver + WebServerSSO.getAuthorizerPage() +
			"?" + queryString);

		HttpURLConnection connection = null;
		InputStream pageSrcStream = null;
		String charset = null;

		try {
			connection = (HttpURLConnection) server.openConnection();
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);


			connection.setRequestProperty("Cookie", sessionCookieNameValuePair);
			connection.setRequestProperty("Content-length", "0");

			charset = connection.getContentEncoding();
			pageSrcStream = connection.getInputStream();

		} /* end try */
		catch (IOException e) {
			if (connection != null)
				connection.disconnect();
			throw e;
		} // end catch

		Reader reader = null;
		StringWriter writer = null;

		try {
			if (charset == null) {
				// If the content encoding is not specified, use the default
				reader = new BufferedReader(new InputStreamReader(pageSrcStream));
			}
			else {
				reader = new BufferedReader(new InputStreamReader(pageSrcStream, charset));
			}

			writer = new StringWriter();
			char[] buff = new char[kBufferSize];
			int count = reader.read(buff);
			while (count > 0) {
				writer.write(buff, 0, count);
				count = reader.read(buff);
			} // end while
		} // end try
		finally {

			try {
				if (connection != null) connection.disconnect();
			} catch (Throwable t) {};
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ioe) {}
			} // end if

			if (reader != null) {
				try { reader.close(); } catch (IOException ioe) {}
			} // end if

		} // end finally

		return writer.toString();
	}

	/**
	 * Get cookie's value by its name; a non-blank request parameter of that name takes precedence
	 */
	private static String getCookie(String cookieName, HttpServletRequest request) {

		String value = request.getParameter(cookieName);
		
		if (value != null && !value.trim().equals("")) {
			return value;
		}

		Cookie[] cookies = request.getCookies();

		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].getName().equals(cookieName)) {
	                value = cookies[i].getValue();
					value = SabaURLDecoder.decode(value);
	                return value;
	            }
			} 
		}

		throw new IllegalArgumentException("Unable to find required cookie: " + cookieName);
	}

	// returns the server without the port
	private String serverWithoutPort(String server) {
		String ret = server;

		int portChar = server.indexOf(":");
		if (portChar > -1) {
			ret = server.substring(0, portChar);
		}
		return ret;
	}
}
