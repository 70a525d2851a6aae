package com.cydavik.cc;

import static org.junit.Assume.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.cydavik.cc.bl.util.TestDatabase;

/**
 * The server as the README starts it (the JBoss stand-in with the project's descriptors, schema and
 * repositories) in a process of its own, once for all the tests of a run, on a database of the
 * tests' own that holds the schema. It listens on the ports the README names, so nothing else may
 * hold them; it needs the README's setup step (the appliance's files under /sg).
 */
public final class StartedServer {

	/**
	 * One server for the whole run. get() and release() are synchronized on the class, so only one
	 * process is started at a time.
	 */
	private static StartedServer instance;

	private final TestDatabase db;
	private final Process process;
	private final StringBuffer log = new StringBuffer();

	/** The started server; tests are skipped when CC_TEST_PG_HOST is unset. */
	public static synchronized StartedServer get() throws Exception {
		// A failed assumption skips the test before any database or process is created.
		assumeTrue("CC_TEST_PG_HOST is not set", System.getenv("CC_TEST_PG_HOST") != null);
		if (instance == null)
			instance = new StartedServer();
		return instance;
	}

	private StartedServer() throws Exception {
		db = TestDatabase.create(new String(Files.readAllBytes(
				Paths.get("003_bl/src/main/resources/ccscripts/db_cydavik2_create.sql")), StandardCharsets.UTF_8));
		URL args = StartedServer.class.getClassLoader().getResource("server/default/conf/java.args");
		Path home = Files.createTempDirectory("cc-server-home");
		// The resource is server/default/conf/java.args, so two getParent() calls give
		// server/default, the tree copied into the temporary home.
		Path from = Paths.get(args.toURI()).getParent().getParent();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = home.resolve(from.relativize(p).toString());
				// Files ending in -ds.xml are not copied. The database settings come from
				// datasources.properties, written next.
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else if (!p.getFileName().toString().endsWith("-ds.xml"))
					Files.copy(p, to);
			}
		}
		try (Writer w = new FileWriter(home.resolve("datasources/datasources.properties").toFile())) {
			// The port is fixed at 5432. Only the host, name, user and password come from the test
			// database.
			w.write("database.address=" + db.getHost() + "\ndatabase.port=5432\ndatabase.name=" + db.getName()
					+ "\ndatabase.user=" + db.getUser() + "\ndatabase.pass=" + db.getPassword() + "\n");
		}
		// the program's own class path: the tests' classes and resources stay out
		StringBuilder classPath = new StringBuilder();
		// Under Surefire, surefire.test.class.path holds the full test class path. Otherwise
		// java.class.path is used.
		for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
				.split(File.pathSeparator))
			if (!entry.endsWith("test-classes"))
				classPath.append(classPath.length() == 0 ? "" : File.pathSeparator).append(entry);
		List<String> cmd = new ArrayList<String>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		// An @file argument makes the java launcher read its options from java.args.
		cmd.add("@" + Paths.get(args.toURI()));
		cmd.add("-Djboss.server.home.dir=" + home);
		cmd.add("-Dsshtools.home=" + home.resolve("sshtools"));
		cmd.add("-cp");
		cmd.add(classPath.toString());
		cmd.add("org.jboss.standin.JBossHost");
		process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Also stops the server and drops its database when the test JVM exits without release().
		Runtime.getRuntime().addShutdownHook(new Thread(this::stop));
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line;
		// Reads the console until the startup line. If the stream ends first, the process has
		// exited and line is null.
		while ((line = out.readLine()) != null) {
			log.append(line).append('\n');
			if (line.contains("JBoss stand-in started"))
				break;
		}
		if (line == null)
			throw new IllegalStateException("The server did not start:\n" + log);
		// Keeps reading the console after startup, so the process never blocks on a full output
		// pipe. It is a daemon, so it does not keep the test JVM alive.
		Thread drain = new Thread(() -> {
			try {
				String l;
				while ((l = out.readLine()) != null)
					log.append(l).append('\n');
			} catch (IOException e) {
			}
		}, "server log");
		drain.setDaemon(true);
		drain.start();
	}

	/**
	 * Stops the server, if it runs, for a test that needs its port 80 (the client's fake server);
	 * the next get() starts it again.
	 */
	public static synchronized void release() {
		if (instance != null)
			instance.stop();
		instance = null;
	}

	/** The server's database. */
	public TestDatabase database() {
		return db;
	}

	/** What the server has written to its console so far. */
	public String log() {
		return log.toString();
	}

	/**
	 * Can run twice, from release() and from the shutdown hook. The second waitFor returns at
	 * once, and any failure of the repeated drop is swallowed.
	 */
	private void stop() {
		process.destroy();
		try {
			process.waitFor();
			db.drop();
		} catch (Exception e) {
		}
	}

}
