/*
 * Wraps an HTTP servlet request so SabaMonitor can time it. The constructor stamps the start time
 * and thread. SabaMonitor's timer calls handleObjectExpired once the limit passes, and unMonitor
 * calls handleObjectUnMonitored, which warns only if the request ran past the limit. Both warnings
 * print the full URL with its parameters. The limit and the enable flag are read once from
 * monitoring properties at class load.
 */
package com.garrinix.monitoring;

import com.garrinix.properties.Monitoring;
import com.garrinix.util.Debug;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class MonitoredHttpRequest extends MonitoredObject {

	private HttpServletRequest mRequest;
	private Thread mRequestThread = null;

	private static long maxElapsedMS = 30000;
	/**
	 * Turned on when EnableRequestMonitoring is "true", which is also its default; it is read here
	 * only through monitorRequestEnabled.
	 */
	private static boolean monitorRequest = false;

	/**
	 * Constructor to monitor a HttpRequest HttpServletRequest the HTTP Servlet
	 * Request that will be monitored
	 */
	public MonitoredHttpRequest(HttpServletRequest request) {
		mRequest = request;
		mRequestThread = Thread.currentThread();
	}

	public static boolean monitorRequestEnabled() {
		return monitorRequest;
	}

	public String getObjectType() {
		return "HttpRequest";
	}

	public long getMaxElapsedMS() {
		return maxElapsedMS;
	}

	public void handleObjectExpired() {
		String msg = "WARNING: The following request took longer than " + getElapsedTimeInMS() + " milliseconds to complete: " + getRequestDescription();
		System.out.println(msg);
	}

	public void handleObjectUnMonitored() {
		if (isExpired()) {
			String msg = "WARNING: The following request took " + getElapsedTimeInMS() + " milliseconds to complete: " + getRequestDescription();
			System.out.println(msg);
		}
	}

	/**
	 * Generates a string that describes the HTTP request being monitored
	 */
	private String getRequestDescription() {
		try {
			StringBuffer msg = mRequest.getRequestURL();
			Enumeration values = mRequest.getParameterNames();
			if (values.hasMoreElements())
				msg.append("?");
			while (values.hasMoreElements()) {
				String name = (String) values.nextElement();
				String value = mRequest.getParameter(name);
				// Password parameters are printed as NOTVIEWABLE in place of their value.
				if (name.equals("j_password") || name.equals("password"))
					value = "NOTVIEWABLE";
				msg.append(name);
				msg.append("=");
				msg.append(value);
				if (values.hasMoreElements())
					msg.append("&");
			}
			return msg.toString();
		} catch (Throwable t) {
			Debug.trace(t);
			// Any failure while reading the request yields an error text instead of throwing, so
			// the warning still prints.
			return "MonitoredHttpRequest.logInfo error! " + t;
		}
	}

	static {
		try {
			String monitor = Monitoring.getMonitorProperty("EnableRequestMonitoring", "true");
			if (monitor.equalsIgnoreCase("true")) {
				monitorRequest = true;
			}

			String maxElapse = Monitoring.getMonitorProperty("HttpRequestExpireTime", "30000");
			// A non-numeric value leaves maxElapsedMS at 30000, while monitorRequest keeps the
			// value already set above.
			maxElapsedMS = Integer.parseInt(maxElapse);
		} catch (NumberFormatException e) {
			Debug.trace(e);
		} catch (Throwable t) {
			Debug.trace(t);
		}
	}

}
