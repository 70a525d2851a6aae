/*
 * Logs into a device over an open stream pair by reading characters until a configured prompt
 * appears and then answering it. The parameters come as a Map keyed by the PARAM_ constants, and
 * all four values must be non-null Strings. If the password prompt shows up before any username
 * prompt, only the password is sent and the method returns. Otherwise the username is sent, and
 * then the password once its prompt is read.
 */
package com.cydavik.cc.bl.net.server.ssh.client;

import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Login in the target device
 */
public class KSX2LoginCommand implements SSHCommand {

	/**
	 * These are the exact Map keys that execute reads, so callers must put their values under
	 * these strings.
	 */
	public static final String PARAM_USERNAME_PROMPT = "usernamePrompt";
	public static final String PARAM_USERNAME = "username";
	public static final String PARAM_PASSWORD_PROMPT = "passwordPrompt";
	public static final String PARAM_PASSWORD = "password";

	public void execute(InputStream in, OutputStream out, Object param) throws IOException {

		if (!(param instanceof Map)) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.INVALID_ARGUMENT_TYPE",
					new String[] { "param", Map.class.getName() }));
		}

		Map params = (Map) param;

		String usernamePrompt = (String) params.get(PARAM_USERNAME_PROMPT);
		String username = (String) params.get(PARAM_USERNAME);
		String passwordPrompt = (String) params.get(PARAM_PASSWORD_PROMPT);
		String password = (String) params.get(PARAM_PASSWORD);

		if (username == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT",
					new String[] { "username" }));
		}

		if (password == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT",
					new String[] { "password" }));
		}

		if (usernamePrompt == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT",
					new String[] { "usernamePrompt" }));
		}

		if (passwordPrompt == null) {
			throw new IllegalArgumentException(CommandCenterJbossMessages.getString("SSHServer.NULL_ARGUMENT",
					new String[] { "passwordPrompt" }));
		}

		int ch = 0;

		StringBuffer buff = new StringBuffer();

		// wait for the username prompt/password prompt
		while ((ch = in.read()) != -1) {
			buff.append((char) ch);

			// Each new character goes into the buffer and the whole buffer is tested with
			// endsWith, so a prompt is found however the reads split the text. For example, with
			// usernamePrompt "login: ", the buffer "Welcome\r\nlogin: " matches. The username
			// prompt is tested first, so it wins when the buffer ends with both prompts.
			if (buff.toString().endsWith(usernamePrompt)) {
				break;// have the username prompt
			} else if (buff.toString().endsWith(passwordPrompt)) {
				// have the password prompt
				out.write((password + "\n").getBytes());
				return; // was automatically logged in => it's over
			}
		}

		// send the username
		out.write((username + "\n").getBytes());

		// wait for the password prompt
		buff.delete(0, buff.length());
		while ((ch = in.read()) != -1) {
			buff.append((char) ch);

			if (buff.toString().endsWith(passwordPrompt)) {
				break;// have the password prompt
			}
		}

		// send the password
		out.write((password + "\n").getBytes());
	}
}
