package com.cydavik.cc.web.servlet;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.JMSSubscriber;
import com.cydavik.cc.web.command.CCCommandInterceptor;
import com.cydavik.cc.web.connection.CCConnection;
import com.cydavik.cc.web.connection.CCConnectionManager;
import com.cydavik.cc.web.event.CCEventListener;
import com.cydavik.cc.web.exception.CommandInterceptException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * The admin client's connection: the client posts its version, is answered with a line beginning
 * with OK (or ERR and the reason), and then keeps the stream open for its commands, their results
 * and the events meant for it, all as serialized objects. New client connections are refused
 * while the service is stopped (a CCChangeStateEvent stops and restarts it); it starts enabled.
 */
public class CCServlet extends HttpServlet implements ExceptionListener {

	private static final long serialVersionUID = -3419702257125520843L;

	/**
	 * Static and volatile, so a stop or start made on another thread is seen by the next
	 * canService() read of any instance.
	 */
	private static volatile boolean canService = true;

	private final Logger logger = LoggerFactory.getLogger(getClass().getName());

	private final JMSSubscriber subscriber = new JMSSubscriber();

	public static boolean canService() {
		return canService;
	}

	public static void startService() {
		canService = true;
	}

	public static void stopService() {
		canService = false;
	}

	/** Events that the server publishes for the clients reach every open connection through the listener. */
	@Override
	public void init() {
		subscriber.connectingService(CCEventListener.getInstance(CCConnectionManager.getInstance()), this,
				"cc_servlet_event_listener", "cc_servlet_event_listener");
	}

	@Override
	public void destroy() {
		subscriber.stopJMSService();
	}

	public void onException(JMSException e) {
		logger.error("CC event subscription lost", e);
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		InputStream in = request.getInputStream();
		OutputStream out = response.getOutputStream();
		// The first byte gives the length of the version text that follows. For example, 5 and
		// then "2.1.0" consume six bytes. A length of 0, or -1 at end of stream, skips the loop.
		int length = in.read();
		// Stops early if the stream ends before the announced length. The bytes are read and
		// dropped.
		for (int n = 0; length > 0 && n < length && in.read() != -1; n++) {
			// the client's version: every version is served
		}
		CCConnection connection;
		try {
			// A refused registration arrives as an IOException. Its message goes back to the
			// client after ERR, and nothing else is sent.
			connection = CCConnectionManager.getInstance().registerConnection(in, out, request.getRemoteHost(),
					request.getRemoteAddr(), request.getLocalAddr());
		} catch (IOException e) {
			out.write(("ERR " + e.getMessage() + "\r\n").getBytes("US-ASCII"));
			response.flushBuffer();
			return;
		}
		// The OK line is flushed before the command loop starts, so the client has its answer
		// before it sends its first command.
		out.write("OK\r\n".getBytes("US-ASCII"));
		response.flushBuffer();
		try {
			new CCCommandInterceptor(connection).intercept();
		} catch (CommandInterceptException e) {
			logger.warn("client connection ended", e);
		} finally {
			connection.close();
		}
	}
}
