package com.cydavik.cc.ui.connection;

import com.cydavik.cc.StartedServer;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CommandCenterAbstract;
import com.cydavik.cc.web.connection.CCConnection;
import com.cydavik.cc.web.connection.CCConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Assume;

/**
 * Test fake of the Command Center container at the other end of the client's socket. It speaks
 * what the client's CommandProcessor speaks: the HTTP POST to /CommandCenterWeb/ccServlet, the
 * version handshake ("OK"), then objects through the server's own CCConnection (CCInputStream /
 * CCOutputStream). Each command read is answered by the test's {@link Answer}; the answer may
 * also push events on the connection first. The fake listens on port 80 (the client's port without
 * SSL), or on the port given, of a random loopback address (for port 80 the started server, which
 * holds the port, is stopped first); the tests are skipped if that cannot be bound.
 */
public class FakeCommandCenter {

	static {
		// Set in a static block so the client's AWT classes see headless mode before they are
		// first loaded.
		System.setProperty("java.awt.headless", "true");
	}

	public interface Answer {
		Object answer(Command command, CCConnection connection) throws Exception;
	}

	/**
	 * Connection threads add while the test thread reads, hence a copy-on-write list.
	 */
	public final List<Command> received = new CopyOnWriteArrayList<Command>();
	/**
	 * Tests replace the answer between calls while connection threads read it for each command.
	 */
	public volatile Answer answer;
	/** The connection of the last client, to push events on. */
	public volatile CCConnection connection;
	private final ServerSocket server;
	private final String host;

	public FakeCommandCenter(Answer answer) {
		this(answer, 80);
	}

	/** On the given port, 0 for any free one. */
	public FakeCommandCenter(Answer answer, int port) {
		this.answer = answer;
		// Only port 80 needs the started server stopped, since that server holds it.
		if (port == 80)
			StartedServer.release();
		ServerSocket bound = null;
		String address = null;
		Random random = new Random();
		for (int i = 0; i < 5 && bound == null; i++) {
			// Second octet 1 to 250, third 0 to 249, last 1 to 250; five failed binds skip the
			// test through Assume.
			address = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (1 + random.nextInt(250));
			try {
				bound = new ServerSocket();
				bound.bind(new InetSocketAddress(InetAddress.getByName(address), port));
			} catch (IOException e) {
				try { bound.close(); } catch (IOException ignored) { }
				bound = null;
				if (i == 4)
					Assume.assumeNoException("port " + port + " cannot be bound here", e);
			}
		}
		server = bound;
		host = address;
		// One thread per client; close() makes accept throw, which ends this loop.
		Thread acceptor = new Thread("fake command center") {
			public void run() {
				try {
					while (true) {
						final Socket socket = server.accept();
						new Thread("fake command center connection") {
							public void run() {
								serve(socket);
							}
						}.start();
					}
				} catch (IOException closed) {
				}
			}
		};
		// A daemon thread, so a server that is never closed does not keep the JVM running.
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public String host() {
		return host;
	}

	public int port() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	@SuppressWarnings("unchecked")
	public <T extends Command> T last(Class<T> type) {
		// Searched newest first, so the latest command of that type is returned.
		for (int i = received.size() - 1; i >= 0; i--)
			if (type.isInstance(received.get(i)))
				return (T) received.get(i);
		return null;
	}

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			// The request line, then headers up to the blank line; whatever follows is read as the
			// client's payload.
			String request = line(in);
			while (line(in).length() > 0) {
				// skip the request headers
			}
			// Any other request gets an empty 200 and a closed socket.
			if (!request.startsWith("POST /CommandCenterWeb/ccServlet")) {
				// the client's ping of the server
				out.write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
				socket.close();
				return;
			}
			// The version comes as one length byte, then that many bytes, which are read and
			// ignored.
			int length = in.read();
			byte[] version = new byte[length];
			for (int n = 0; n < length; n += in.read(version, n, length - n)) {
			}
			// After "OK" the stream carries serialized objects both ways.
			out.write("OK\r\n".getBytes("US-ASCII"));
			out.flush();
			CCConnection connection = CCConnectionManager.getInstance().registerConnection(in, out,
					"localhost", "127.0.0.1", "fake");
			// Each new client replaces the connection kept for pushing events.
			this.connection = connection;
			Object read;
			while ((read = connection.read()) != null) {
				Command command = (Command) read;
				received.add(command);
				Object result = answer.answer(command, connection);
				// A null answer sends nothing; the answer may have written on the connection
				// itself.
				if (result != null)
					connection.write(result);
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try { socket.close(); } catch (IOException ignored) { }
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int c;
		// Ends at a newline or end of stream and drops CRs, so CRLF and LF lines both work; end of
		// stream gives an empty line.
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				bytes.write(c);
		return bytes.toString("US-ASCII");
	}

	/**
	 * The client's context with a real Access. CCContext's constructor builds the login window,
	 * which cannot be shown headless, so the context is made without it and given what the
	 * client's services read from it: the application (client type), the resource bundle and the
	 * Access.
	 */
	public static CCContext clientContext() throws Exception {
		// Only these methods are answered; any other returns null, which throws for a method with
		// a primitive return type.
		CommandCenterAbstract application = (CommandCenterAbstract) Proxy.newProxyInstance(
				FakeCommandCenter.class.getClassLoader(), new Class[] { CommandCenterAbstract.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getClientType": return CCLoginType.CC_GUI;
					case "getLocale": return Locale.ENGLISH;
					case "useSSL": case "useDebug": case "isDebug": return Boolean.FALSE;
					default: return null;
					}
				});
		// allocateInstance makes the CCContext without running any constructor, so every field
		// stays null or zero unless set below.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		CCContext ctx = (CCContext) unsafe.getClass().getMethod("allocateInstance", Class.class)
				.invoke(unsafe, CCContext.class);
		set(ctx, "ccAbstract", application);
		ctx.setResourceBundle(Locale.ENGLISH);
		set(ctx, "access", new Access("test", ctx));
		return ctx;
	}

	public static void set(Object target, String field, Object value) throws Exception {
		// getDeclaredField looks only at the object's own class, so the field must be declared
		// there, not in a superclass.
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}
}
