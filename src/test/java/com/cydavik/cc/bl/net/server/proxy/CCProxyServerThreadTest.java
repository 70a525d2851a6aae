package com.cydavik.cc.bl.net.server.proxy;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;

import java.io.DataOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * The proxy's listener, which hands each accepted client to a worker that reads the client's
 * session id and connects to the session's device.
 */
public class CCProxyServerThreadTest {

	/** A client that sends nothing does not keep the next client waiting for an answer. */
	@Test(timeout = 30000)
	public void silentClientDoesNotHoldUpTheNext() throws Exception {
		CCProxy proxy = new CCProxy() {
			public ConnectionManager getConnectionManager() {
				// no session is known
				return (ConnectionManager) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { ConnectionManager.class }, new InvocationHandler() {
							public Object invoke(Object p, Method m, Object[] a) throws Exception {
								throw new ConnectionManagerException("no such session");
							}
						});
			}
		};
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		CCProxyServerThread listener = new CCProxyServerThread(proxy, port, Logger.getLogger(getClass()));
		listener.start();
		Socket silent = null;
		for (int i = 0; silent == null; i++) {
			try {
				silent = new Socket("localhost", port);
			} catch (java.net.ConnectException notYet) {
				if (i == 100) {
					throw notYet;
				}
				Thread.sleep(50);
			}
		}
		try (Socket next = new Socket("localhost", port)) {
			// a frame length below the least a session id takes: the worker refuses it and closes
			new DataOutputStream(next.getOutputStream()).writeInt(0);
			next.setSoTimeout(5000);
			assertEquals(-1, next.getInputStream().read());
		} finally {
			silent.close();
			listener.serverSocket.close();
			listener.join(5000);
		}
	}
}
