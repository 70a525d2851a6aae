/*
 * Checks the password settings commands and password changes against a throwaway PostgreSQL
 * database that stands behind ServerTestKit's fake JNDI. The database is created once per class;
 * before each test, setUp reseeds the tables and rebinds every bean. Each test runs an executor
 * through ServerTestKit.execute, or calls UserManagerBean directly, and then reads the tables back
 * with rows. The UserTransaction calls recorded in ServerTestKit.TRANSACTION show whether the work
 * was committed or rolled back.
 */
package com.cydavik.cc.bl.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.impl.DefaultCommandExecutorContext;
import com.cydavik.cc.bl.command.executor.impl.config.SetStrongPasswordSettingsCommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.user.DefaultBackupSettingsCommandExecutor;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.SetStrongPasswordSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetDefaultBackupSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.SetDefaultBackupSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserSettingsCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManagerBean;
import com.cydavik.cc.bl.configuration.ConfigManagerLocalHome;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.sequence.SequenceBean;
import com.cydavik.cc.bl.sequence.SequenceLocalHome;
import com.cydavik.cc.bl.user.password.PlainPasswordSettings;
import com.cydavik.cc.bl.user.password.StrongPasswordSettings;
import com.cydavik.cc.bl.users.exceptions.UserPasswordNotValidException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.PasswordUtil;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Password rules and stored passwords: the strong password settings command stores the settings
 * (ConfigManagerBean), trims the password histories and flags the users (UserManagerBean); a
 * password change is then checked against them; the remote backup password is stored encrypted.
 */
public class UserPasswordSettingsTest {

	/**
	 * Shared by all tests; assigned once in setUpDatabase and dropped in tearDown.
	 */
	private static PGSimpleDataSource ds;

	@BeforeClass
	public static void setUpDatabase() throws Exception {
		// Skips the whole class through Assume when CC_TEST_PG_HOST is unset; a nanoTime suffix
		// gives each run its own database name.
		ds = ServerTestKit.createDatabase("tserver_users");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// dropDatabase does nothing for a null ds, so this also runs cleanly when the class was
		// skipped.
		ServerTestKit.dropDatabase(ds);
	}

	@Before
	public void setUp() throws Exception {
		// History ids 1 to 4 belong to jsmith and id 5 to mjones, so a depth of 2 keeps only 3 and
		// 4. The sequence row starting at 100 gives the id of the next history entry. The admin is
		// placed in the 'CC Super-User' group that the schema script creates.
		ServerTestKit.sql(ds, "TRUNCATE t_config, t_user, t_user_to_user_groups, t_user_password_history, t_user_option, t_user_default_setting,"
						+ " t_sequence CASCADE",
				"INSERT INTO t_sequence VALUES ('T_USER_PASSWORD_HISTORY', 100)",
				"INSERT INTO t_config VALUES ('STRONG_PASSWORD_CHECK', 'false'), ('STRONG_PASSWORD_HISTORY_DEPTH', '5')",
				"INSERT INTO t_user (user_name, password, lower_case_password, password_change_date) VALUES"
						+ " ('admin', NULL, NULL, NULL), ('jsmith', 'old-hash', 'old-lower', '2020-04-01'), ('mjones', NULL, NULL, NULL)",
				"INSERT INTO t_user_password_history (user_password_history_id, user_name, start_date) VALUES"
						+ " (1, 'jsmith', '2020-01-01'), (2, 'jsmith', '2020-02-01'), (3, 'jsmith', '2020-03-01'),"
						+ " (4, 'jsmith', '2020-04-01'), (5, 'mjones', '2020-01-01')",
				"INSERT INTO t_user_to_user_groups (user_name, user_group_id)"
						+ " SELECT 'admin', user_group_id FROM t_user_group WHERE group_name = 'CC Super-User'",
				"INSERT INTO t_user_default_setting VALUES ('remote_backup_host', 'old'), ('remote_backup_password', ''),"
						+ " ('remote_backup_protocol', 'ftp'), ('smtp_host', 'mail')");
		// install clears all bindings, the recorded events and transactions, and BeanHelper's
		// cached homes, so it must come before every bind below.
		ServerTestKit.install();
		ServerTestKit.bindQueryManager(ds);
		ServerTestKit.bindBean(BeanHelper.CONFIG_JNDI_NAME, ConfigManagerLocalHome.class, ConfigManagerBean::new);
		ServerTestKit.bindBean(BeanHelper.USER_MANAGER_JNDI_NAME, UserManagerLocalHome.class, UserManagerBean::new);
		// the sequence bean's deployment entries
		ServerTestKit.bind("java:comp/env/blockSize", Integer.valueOf(10));
		ServerTestKit.bind("java:comp/env/retryCount", Integer.valueOf(1));
		ServerTestKit.bind("java:comp/env/getSequenceSQLId", "GET_SEQUENCE");
		ServerTestKit.bind("java:comp/env/lockUpdateSQLId", "LOCK_SEQUENCE");
		ServerTestKit.bind("java:comp/env/updateSequenceSQLId", "UPDATE_SEQUENCE");
		// Bound after its entries; the history id 100 checked in the first test comes from this
		// bean reading the seeded T_USER_PASSWORD_HISTORY row.
		ServerTestKit.bindBean(BeanHelper.SEQUENCE_JNDI_NAME, SequenceLocalHome.class, SequenceBean::new);
	}

	/**
	 * Maps the first column to the second; a repeated key keeps the later row.
	 */
	private static Map<String, String> rows(String sql) throws Exception {
		// A TreeMap orders the keys as strings, which fixes the toString text the tests compare:
		// "100" sorts before "4".
		Map<String, String> result = new TreeMap<String, String>();
		try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				result.put(rs.getString(1), rs.getString(2));
			}
		}
		return result;
	}

	/** The administrator (no logged-in user in the context) sets another user's password. */
	private static void changePassword(String user, String password) throws Exception {
		// A new bean with a fresh recording session context is made for each call, as the
		// container's create() would make one.
		UserManagerBean bean = new UserManagerBean();
		bean.setSessionContext(ServerTestKit.sessionContext());
		bean.changeUserPassword(new DefaultCommandExecutorContext(), new UserPK(user), null, password);
	}

	private static void assertPasswordRefused(String user, String password) throws Exception {
		// fail throws an AssertionError, which the catch below does not take, so an accepted
		// password fails the test; any other exception propagates.
		try {
			changePassword(user, password);
			fail("password accepted: " + password);
		} catch (UserPasswordNotValidException expected) {
		}
	}

	/** Strong passwords turned on: stored, histories cut to the new depth, users flagged, then enforced. */
	@Test
	public void strongPasswordSettingsAreStoredAndEnforced() throws Exception {
		// The lower-case requirement is left unset, which is why
		// STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER is expected to be "false".
		StrongPasswordSettings settings = new StrongPasswordSettings();
		settings.setUpperCaseRequirement(true);
		settings.setNumberRequirement(true);
		settings.setSpecialCharacterRequirement(true);
		settings.setMaxLength(Integer.valueOf(12));
		settings.setHistoryDepth(Integer.valueOf(2));
		settings.setExpirationFrequencey(Integer.valueOf(30));

		Object result = ServerTestKit.execute(SetStrongPasswordSettingsCommandExecutor.class,
				new SetStrongPasswordSettingsCommand(new PlainPasswordSettings(Integer.valueOf(6), Integer.valueOf(16)), settings));

		assertTrue(result instanceof SuccessCommandResult);
		// Exactly a begin and a commit: the storing, the history trimming and the user flags all
		// ran in one committed transaction.
		assertEquals(Arrays.asList("begin", "commit"), ServerTestKit.TRANSACTION);
		Map<String, String> config = rows("SELECT config_name, config_value FROM t_config");
		assertEquals("true", config.get("STRONG_PASSWORD_CHECK"));
		assertEquals("false", config.get("STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER"));
		assertEquals("true", config.get("STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER"));
		assertEquals("true", config.get("STRONG_PASSWORD_MUST_CONTAIN_NUMBER"));
		assertEquals("true", config.get("STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR"));
		assertEquals("2", config.get("STRONG_PASSWORD_HISTORY_DEPTH"));
		assertEquals("30", config.get("STRONG_PASSWORD_EXPIRATION_FREQUENCY"));
		assertEquals("12", config.get("STRONG_PASSWORD_MAX_LENGTH"));
		// the two newest passwords of jsmith are kept
		assertEquals("{3=jsmith, 4=jsmith, 5=mjones}", rows("SELECT user_password_history_id, user_name FROM t_user_password_history").toString());
		// every user has to change the password
		assertEquals("{admin=1, jsmith=1, mjones=1}",
				rows("SELECT user_name, option_value::int FROM t_user_option WHERE OPTION_NAME = 'STRONG_PASSWORD_TURNED_ON'").toString());
		// Only the count is checked here: each of the three users gets a row, whatever its value.
		assertEquals(3, rows("SELECT user_name, option_value::int FROM t_user_option WHERE OPTION_NAME = 'CHANGE_USER_PASSWORD_PERIODICALLY'").size());

		// The refused passwords lack an upper-case letter, a digit or a special character, fall
		// outside the length bounds ("Much2Long!Password" has 18 characters against the maximum of
		// 12), or contain the user name.
		assertPasswordRefused("jsmith", "noupper12!");
		assertPasswordRefused("jsmith", "NoDigitHere!");
		assertPasswordRefused("jsmith", "NoSpecial123");
		assertPasswordRefused("jsmith", "Short1!");
		assertPasswordRefused("jsmith", "Much2Long!Password");
		assertPasswordRefused("jsmith", "Xjsmith1!");
		// A refused change marks the session context rollback-only instead of throwing past it.
		assertTrue(ServerTestKit.TRANSACTION.contains("setRollbackOnly"));

		// a password that keeps the rules is stored hashed; the old one goes to the history,
		// which keeps the depth of 2 by dropping its oldest entry
		changePassword("jsmith", "Good2Pass!");
		// The hash is compared directly, so PasswordUtil.encryptPassword must give the same output
		// for the same input.
		assertEquals(PasswordUtil.encryptPassword("Good2Pass!"), rows("SELECT user_name, password FROM t_user").get("jsmith"));
		// The old hash moves into the history as id 100, and the oldest kept entry, 3, is dropped.
		// Entry 4 shows null because the seeded history rows have no password.
		assertEquals("{100=old-hash, 4=null}", rows("SELECT user_password_history_id, password FROM t_user_password_history WHERE user_name = 'jsmith'").toString());
	}

	/** Turning strong passwords off clears the flags; a failing update is rolled back. */
	@Test
	public void strongPasswordsOffAndFailedUpdate() throws Exception {
		// Only jsmith starts flagged; turning the check off writes a 0 for all three users.
		ServerTestKit.sql(ds, "INSERT INTO t_user_option VALUES ('jsmith', 'STRONG_PASSWORD_TURNED_ON', true)");
		StrongPasswordSettings old = new StrongPasswordSettings();

		// A null for the new settings turns strong passwords off.
		ServerTestKit.execute(SetStrongPasswordSettingsCommandExecutor.class, new SetStrongPasswordSettingsCommand(old, null));
		assertEquals("false", rows("SELECT config_name, config_value FROM t_config").get("STRONG_PASSWORD_CHECK"));
		assertEquals("{admin=0, jsmith=0, mjones=0}",
				rows("SELECT user_name, option_value::int FROM t_user_option WHERE OPTION_NAME = 'STRONG_PASSWORD_TURNED_ON'").toString());

		// no stored history depth: the settings cannot be compared and nothing is committed
		ServerTestKit.sql(ds, "DELETE FROM t_config WHERE config_name = 'STRONG_PASSWORD_HISTORY_DEPTH'");
		// Cleared so the assertion below sees only the calls of this failing command.
		ServerTestKit.TRANSACTION.clear();
		StrongPasswordSettings settings = new StrongPasswordSettings();
		settings.setHistoryDepth(Integer.valueOf(3));
		try {
			ServerTestKit.execute(SetStrongPasswordSettingsCommandExecutor.class, new SetStrongPasswordSettingsCommand(old, settings));
			fail("settings stored without a history depth to compare");
		} catch (CommandException expected) {
		}
		// The failure after begin ends in a rollback, with no commit.
		assertEquals(Arrays.asList("begin", "rollback"), ServerTestKit.TRANSACTION);
	}

	/** The remote backup password is stored encrypted and read back in clear; other settings pass as they are. */
	@Test
	public void backupPasswordIsStoredEncrypted() throws Exception {
		// The protocol is left out, so the value read back must be the seeded "ftp".
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("remote_backup_host", "backup.example.org");
		settings.put("remote_backup_password", "Secret#42");
		ServerTestKit.execute(DefaultBackupSettingsCommandExecutor.class, new SetDefaultBackupSettingsCommand(settings));

		String stored = rows("SELECT name, value FROM t_user_default_setting").get("remote_backup_password");
		// Checks only that the clear text is absent and the value is not empty; the cipher itself
		// is not checked.
		assertFalse(stored.isEmpty() || stored.contains("Secret"));

		// The read path decrypts the password and returns only backup settings, which leaves out
		// smtp_host.
		Map<?, ?> read = ((GetUserSettingsCommandResult) ServerTestKit.execute(DefaultBackupSettingsCommandExecutor.class,
				new GetDefaultBackupSettingsCommand())).getSettings();
		assertEquals("Secret#42", read.get("remote_backup_password"));
		assertEquals("backup.example.org", read.get("remote_backup_host"));
		assertEquals("ftp", read.get("remote_backup_protocol"));
		assertFalse("not a backup setting", read.containsKey("smtp_host"));
	}
}
