package com.cydavik.cc.bl.net.server.ssh;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.cydavik.cc.StartedServer;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

/**
 * The SSH shell of the started server through an SSH client, as an administrator uses it: the
 * super user logs in on port 2222, help lists the commands, listnodes prints the nodes of the
 * database, and a mistyped command gets the shell's own answer.
 */
public class SshShellOnServerTest {

	private static final String PROMPT = "[CommandCenter ccRoot]$ ";

	@Test(timeout = 120000)
	public void superUserRunsCommandsInTheShell() throws Exception {
		StartedServer server = StartedServer.get();
		Object node = server.database().value("INSERT INTO t_node (node_id, name, stripped_name) "
				+ "VALUES ((SELECT coalesce(max(node_id), 0) + 1 FROM t_node), ?, ?) RETURNING node_id", "SSH shell node", "sshshellnode");
		Session session = new JSch().getSession("ccRoot", "localhost", 2222);
		session.setPassword("CHANGE_ME");
		session.setConfig("StrictHostKeyChecking", "no");
		// the J2SSH daemon speaks only these of the older algorithms
		session.setConfig("kex", session.getConfig("kex") + ",diffie-hellman-group1-sha1");
		session.setConfig("server_host_key", session.getConfig("server_host_key") + ",ssh-rsa");
		session.setConfig("cipher.c2s", session.getConfig("cipher.c2s") + ",3des-cbc");
		session.setConfig("cipher.s2c", session.getConfig("cipher.s2c") + ",3des-cbc");
		session.connect(30000);
		try {
			ChannelShell shell = (ChannelShell) session.openChannel("shell");
			InputStream in = shell.getInputStream();
			OutputStream out = shell.getOutputStream();
			shell.connect(30000);
			type(in, out, null);
			String answer = type(in, out, "help");
			assertTrue(answer, answer.contains("listnodes") && answer.contains("Lists the nodes") && answer.contains("activeusers"));
			answer = type(in, out, "listnodes");
			assertTrue(answer, answer.contains(node + " ") && answer.contains("SSH shell node"));
			answer = type(in, out, "lsitnodes");
			assertTrue(answer, answer.contains("CCShell.MSG_COMMAND_NOT_FOUND! [ lsitnodes ]"));
		} finally {
			session.disconnect();
		}
	}

	/** Types a line (none: only waits) and returns what the shell writes up to its next prompt. */
	private static String type(InputStream in, OutputStream out, String line) throws Exception {
		if (line != null) {
			out.write((line + "\r").getBytes(StandardCharsets.US_ASCII));
			out.flush();
		}
		StringBuilder answer = new StringBuilder();
		long end = System.currentTimeMillis() + 30000;
		while (answer.indexOf(PROMPT) < 0 && System.currentTimeMillis() < end) {
			if (in.available() > 0)
				answer.append((char) in.read());
			else
				Thread.sleep(20);
		}
		assertTrue(line + ": " + answer, answer.indexOf(PROMPT) >= 0);
		return answer.toString();
	}
}
