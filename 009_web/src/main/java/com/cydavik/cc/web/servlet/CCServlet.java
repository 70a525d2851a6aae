package com.cydavik.cc.web.servlet;

import javax.servlet.http.HttpServlet;

/**
 * Holds whether the web tier may serve clients. New client connections are refused while the
 * service is stopped (a CCChangeStateEvent stops and restarts it); it starts enabled.
 */
public class CCServlet extends HttpServlet {

	private static final long serialVersionUID = -3419702257125520843L;

	private static volatile boolean canService = true;

	public static boolean canService() {
		return canService;
	}

	public static void startService() {
		canService = true;
	}

	public static void stopService() {
		canService = false;
	}
}
