/*
 * Runs one client's FTP control session on its own thread. It greets the client and accepts only
 * AUTH, USER and PASS until a login succeeds, then answers navigation and transfer commands until
 * QUIT or end of stream. A successful login gets a file system from the server object and opens
 * it, and the file system is closed when the session ends. PORT stores the client's data port in
 * ip, and RETR and LIST then each open a fresh outbound connection to the client's host on that
 * port. The directory in dir is only reported by PWD, because file lookups and listings go to the
 * file system without it.
 */
package com.cydavik.cc.bl.net.server.ftp;

import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPFile;
import com.cydavik.cc.bl.net.server.ftp.objects.CCFTPFileSystem;
import com.cydavik.cc.bl.util.PrintableTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCFTPServerWorkerThread extends Thread {
	private Socket clientSocket = null;
	private Socket serverSocket = null;
	private Logger logger;
	private CCFTPServer ftp;
	private CCFTPServerThread serverThread;
	/**
	 * Working directory as shown to the client; it starts at the root and only CWD and CDUP change
	 * it.
	 */
	private String dir = "/";

	public CCFTPServerWorkerThread(CCFTPServer ftp,
			CCFTPServerThread serverThread, Socket clientSocket, Logger logger) {
		super("CCFTPServerWorkerThread");

		// Log the connection
		InetAddress clientIpAddress = clientSocket.getInetAddress();

		if ((clientIpAddress != null) && (logger.isEnabledFor(Level.DEBUG))) {
			ftp.log(logger, Level.DEBUG,
					"Accepted connection from " + clientIpAddress.getHostAddress());
		}

		this.ftp = ftp;
		this.serverThread = serverThread;
		this.logger = logger;
		this.clientSocket = clientSocket;

		// The thread starts itself after every field is set, so callers only construct it and run
		// never sees an unassigned field.
		start();
	}

	public void run() {
		CCFTPFileSystem system = null;

		if (logger.isEnabledFor(Level.DEBUG)) {
			ftp.log(logger, Level.DEBUG, "FTP start session");
		}

		try {
			// Data port set by PORT; until a PORT arrives, transfers dial port 1.
			int ip = 1;
			String user = "";
			String password = "";
			try {
				InetAddress inet = clientSocket.getInetAddress();

				String host = inet.toString();

				// Getting IP address
				int h1 = host.indexOf("/");
				// InetAddress.toString gives hostname/address, so keeping what follows the slash
				// leaves the numeric address that data connections dial.
				host = host.substring(h1 + 1);

				BufferedReader in =
				        new BufferedReader(new InputStreamReader(
				                clientSocket.getInputStream()));

				PrintWriter out =
				        new PrintWriter(clientSocket.getOutputStream(), true);

				// Say hello
				out.println("220 Command Center 2.0 FTP server ready.\r");

				boolean done = false;
				boolean loggedIn = false;

				while (!done) {
					String part1 = "";
					String part2 = "";
					String command = in.readLine();

					if (command == null) {
						// End of stream means the client went away; the finally block still closes
						// the socket and the file system.
						return;
					}

					// AUTH is tested ahead of the login check, so it is refused both before and
					// after login.
					if (command.startsWith("AUTH")) {
						out.println("500 Security extensions not implemented");
					}
					else if (!loggedIn) {
						if (command.startsWith("USER")) {
							// For "USER bob", substring(4) gives " bob" and trim leaves "bob".
							user = command.substring(4); // Get the
															// username
							user = user.trim(); // remove the CR LF
							out.println("331 Password required for " +
							        user);
						}
						else if (command.startsWith("PASS")) {
							password = command.substring(4); // Get password
							password = password.trim(); // remove the CR LF

							if ((user == null) ||
							        (user.length() == 0)) {
								out.println("503 Bad sequence of commands. "
								        + "Require USER command first");
							}
							else {
								// A null result rejects the credentials; loggedIn stays false and
								// the client may send PASS again.
								system = ftp.getAllowedFileSystem(user, password);

								if (system != null) {
									out.println("230 User " +
									        user +
									        " logged in.");

									loggedIn = true;
									ftp.openFileSystem(system);
								}
								else {
									out.println("530 Login incorrect.");
								}
							}
						}
						else {
							out.println("530 Not logged in.");
						}
					}
					else if (command.startsWith("RETR")) {
						command = command.substring(4);
						command = command.trim();

						// system is non-null here because loggedIn is set only after a successful
						// login; the name is looked up as sent, without the working directory.
						CCFTPFile file = system.get(command);

						if (file == null) {
							out.println("550 Requested action not taken");
						}
						else {
							InputStream outFile = file.getInputStream();

							if (outFile == null) {
								out.println("550 Requested action not taken");
							}
							else {
								out.println("150 Binary data connection");

								Socket dataSocket = new Socket();

								OutputStream dataOut = null;

								try {
									// Active mode: the server dials the client, waiting up to two
									// minutes to connect, with a fifteen-minute socket timeout
									// after that.
									dataSocket.connect(new InetSocketAddress(
									        host, ip), 120000);
									dataSocket.setSoTimeout(900000);

									dataOut = dataSocket.getOutputStream();
								}
								catch (IOException e) {
									try {
										outFile.close();
									}
									catch (IOException ignored) {
									}
									try {
										dataSocket.close();
									}
									catch (IOException ignored) {
									}
									out.println("425 Can't open data connection");
									// Both resources are released and the session goes on to the
									// next command.
									continue;
								}

								// Read the file and write to socket
								int amount = 1;
								byte[] buffer = new byte[1024];

								try {
									// Copies the file in chunks of up to 1024 bytes until read
									// reports end of stream.
									while ((amount = outFile.read(buffer)) !=
									        -1) {
										dataOut.write(buffer, 0, amount);
									}

									// Closing the data stream ends the file for the client before
									// the 226 reply is sent.
									dataOut.close();
									out.println("226 transfer complete");
									outFile.close();
									dataSocket.close();
								}
								catch (IOException e) {
									try {
										outFile.close();
									}
									catch (IOException ignored) {
									}
									try {
										dataSocket.close();
									}
									catch (IOException ignored) {
									}
									out.println("426 Connection closed; transfer aborted");
									continue;
								}
							}
						}
					}
					else if (command.startsWith("STOR")) {
						out.println("502 Command not implemented");
					}
					else if (command.startsWith("TYPE")) {
						out.println("200 type set");
					}
					else if (command.startsWith("DELE")) {
						out.println("502 Command not implemented");
					}
					else if (command.startsWith("CDUP")) {
						int slashindex = dir.lastIndexOf("/");
						// From "/a/b" the last slash is at 2, giving "/a"; from "/a" it is at 0,
						// so the result falls back to "/".
						dir = (slashindex > 0) ? dir.substring(0, slashindex) : "/";

						out.println("250 CWD command succesful");
					}
					else if (command.startsWith("CWD")) {
						String dirName = command.substring(3);
						// From "/a", "CWD b" gives "/a/b"; the name is not checked against the
						// file system.
						dir = dir + "/" + dirName.trim();

						out.println("250 CWD command succesful");
					}
					else if (command.startsWith("QUIT")) {
						out.println("221 Goodbye.");

						done = true;
					}
					else if (command.startsWith("PWD")) {
						out.println("257 \"" + dir + "\" is current directory");
					}
					else if (command.startsWith("SYS")) {
						// startsWith matches prefixes, so SYST also gets this reply.
						out.println("500 SYS not understood");
					}
					else if (command.startsWith("PORT")) {
						// The reply goes out before parsing; a non-numeric part throws and ends
						// the session through the catch below.
						out.println("200 PORT command successful");

						// Find the data port number
						// From the last two parts of the command
						int last = command.length() - 1;
						int lastComma = command.lastIndexOf(",");
						int previousComma = command.lastIndexOf(",", lastComma - 1);

						// Get the two numbers
						int i = 0;

						for (i = previousComma + 1; i < lastComma; i++) {
							part1 += command.charAt(i);
						}

						for (i = lastComma + 1; i <= last; i++) {
							part2 += command.charAt(i);
						}

						// Port number is last part plus last-1 part *
						// 16*16
						int ip1 = Integer.parseInt(part1);
						int ip2 = Integer.parseInt(part2);
						// For "PORT 192,168,1,2,4,1", part1 is "4" and part2 is "1", so the port
						// is 4*256+1 = 1025.
						ip = (ip1 * 16 * 16) + ip2;
					}
					else if (command.startsWith("LIST")) {
						try {
							out.println("150 ASCII data");

							Socket dataSocket = new Socket();

							dataSocket.connect(new InetSocketAddress(host, ip), 120000);
							dataSocket.setSoTimeout(900000);

							PrintWriter dataOut = new PrintWriter(dataSocket.getOutputStream(), true);

							int matches = 0;
							Collection files = system.list();
							Iterator iterator = files.iterator();
							SimpleDateFormat formatter = new SimpleDateFormat("MMM dd HH:mm", Locale.US);
							PrintableTable table = new PrintableTable(new String[] { "Flags", "Size", "Date", "Name" }, "");

							// The header row is off, so each line holds just flags, size, date and
							// name.
							table.setPrintTableHeader(false);

							while (iterator.hasNext()) {
								CCFTPFile file = (CCFTPFile) iterator.next();

								// Every entry is shown as a read-only plain file, with a date such
								// as "Jan 05 13:45" in US month names.
								table.addRow(new String[] { "-r--r--r--", String.valueOf(file.length()), formatter.format(file.getDate()), file.getName() });
								matches++;
							}

							dataOut.println(table.toString());
							dataSocket.close();

							out.println("226 " + matches + " matches total");
						}
						catch (Exception e) {
							// Listing failures are reported to the client
							out.println("451 Requested action aborted");
						}
					}
					else {
						// Also catches USER and PASS after login, since the login branch no longer
						// applies.
						out.println("500 " + command + " not understood");
					}
				}
			}
			catch (Exception e) {
				// Do nothing
			} // try
		}
		catch (Exception ignored) {
			if (logger.isEnabledFor(Level.WARN)) {
				ftp.log(logger, Level.WARN, ignored);
			}
		}
		finally {
			// Runs on QUIT, end of stream or any exception, so the control socket is always
			// closed.
			if (clientSocket != null) {
				try {
					clientSocket.close();
				}
				catch (IOException ignored) {
				}
			}

			if (serverSocket != null) {
				try {
					serverSocket.close();
				}
				catch (IOException ignored) {
				}
			}

			// Only a session that logged in holds an opened file system, and this pairs with
			// openFileSystem.
			if (system != null) {
				ftp.closeFileSystem(system);
			}
		}
	}
}
