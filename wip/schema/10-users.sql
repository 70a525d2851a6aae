-- Query part 1: users, user groups, privileges, security (authentication modules, lockout, access
-- control list), configuration, log4j configuration, custom messages.

-- Users (UserManagerBean, AASManagerBean): remote users (authenticated elsewhere) have no password.
ALTER TABLE t_user ADD COLUMN IF NOT EXISTS full_name varchar(255);
ALTER TABLE t_user ADD COLUMN IF NOT EXISTS lower_case_password varchar(128);
ALTER TABLE t_user ADD COLUMN IF NOT EXISTS password_change_date timestamp;
ALTER TABLE t_user ADD COLUMN IF NOT EXISTS is_locked_out boolean NOT NULL DEFAULT false;
ALTER TABLE t_user ADD COLUMN IF NOT EXISTS last_login_time timestamp;

-- The options of a user (DBUtil.UserOption: CHANGE_USER_PASSWORD_NEXT_LOGIN,
-- CHANGE_USER_PASSWORD_PERIODICALLY, STRONG_PASSWORD_CHECK, STRONG_PASSWORD_TURNED_ON, IS_EXTERNAL)
CREATE TABLE t_user_option (
	user_name varchar(64) NOT NULL REFERENCES t_user (user_name) ON DELETE CASCADE ON UPDATE CASCADE,
	option_name varchar(64) NOT NULL,
	option_value boolean NOT NULL DEFAULT false,
	PRIMARY KEY (user_name, option_name)
);

-- The settings of a user (name/value, e.g. adSID, adDistinguishedName, adPrimaryGroupID,
-- defaultHTMLNodeList) and their defaults
CREATE TABLE t_user_setting (
	user_name varchar(64) NOT NULL,
	setting_name varchar(128) NOT NULL,
	setting_value text,
	PRIMARY KEY (user_name, setting_name)
);

CREATE TABLE t_user_default_setting (
	name varchar(128) PRIMARY KEY,
	value text
);

-- Failed logins and lockouts (AASManagerBean)
CREATE TABLE t_user_lockout (
	user_name varchar(64) PRIMARY KEY,
	lockout_begin timestamp,
	lockout_end timestamp,
	login_attempts integer NOT NULL DEFAULT 0,
	ip_address varchar(64),
	notification_task_id integer
);

ALTER TABLE t_user_password_history ADD COLUMN IF NOT EXISTS password varchar(128);
ALTER TABLE t_user_password_history ADD COLUMN IF NOT EXISTS lower_case_password varchar(128);
ALTER TABLE t_user_password_history ADD COLUMN IF NOT EXISTS start_date timestamp;
ALTER TABLE t_user_password_history ADD COLUMN IF NOT EXISTS end_date timestamp;

-- User groups
ALTER TABLE t_user_group ADD COLUMN IF NOT EXISTS description varchar(255);
ALTER TABLE t_user_group ADD COLUMN IF NOT EXISTS is_system boolean NOT NULL DEFAULT false;
ALTER TABLE t_user_group ADD COLUMN IF NOT EXISTS is_kvm_session_limited boolean NOT NULL DEFAULT false;
ALTER TABLE t_user_group ADD COLUMN IF NOT EXISTS kvm_session_limit integer;
ALTER TABLE t_user_group ADD COLUMN IF NOT EXISTS is_audit_enabled boolean NOT NULL DEFAULT false;
UPDATE t_user_group SET is_system = true WHERE group_name IN ('CC Super-User', 'System Administrators');

-- Command groups and event groups that are not public are hidden from the user group editor.
ALTER TABLE t_command_group ADD COLUMN IF NOT EXISTS is_public boolean NOT NULL DEFAULT true;
UPDATE t_command_group SET is_public = false WHERE command_group_name = 'CC Super-User';
ALTER TABLE t_event_group ADD COLUMN IF NOT EXISTS is_public boolean NOT NULL DEFAULT true;

-- Authentication modules: their types, flags and order, AD domain controllers and trusts
CREATE TABLE t_jaas_policy_module_type (
	jaas_policy_module_type_id integer PRIMARY KEY,
	module_type_name varchar(64) NOT NULL,
	module_type_class_name varchar(255) NOT NULL,
	module_class_name varchar(255) NOT NULL
);

ALTER TABLE t_jaas_policy_module ADD COLUMN IF NOT EXISTS module_flag varchar(32);
ALTER TABLE t_jaas_policy_module ADD COLUMN IF NOT EXISTS module_authorization_flag varchar(32);
ALTER TABLE t_jaas_policy_module ADD COLUMN IF NOT EXISTS module_order integer NOT NULL DEFAULT 0;
ALTER TABLE t_jaas_policy_module ADD COLUMN IF NOT EXISTS jaas_policy_module_type_id integer REFERENCES t_jaas_policy_module_type (jaas_policy_module_type_id);

CREATE TABLE t_ad_domain_controller (
	module_id integer NOT NULL REFERENCES t_jaas_policy_module (jaas_policy_module_id) ON DELETE CASCADE,
	priority integer,
	weight integer,
	hostname varchar(255),
	ip_addresses text
);

CREATE TABLE t_ad_domain_trust (
	trusting_module_id integer NOT NULL REFERENCES t_jaas_policy_module (jaas_policy_module_id) ON DELETE CASCADE,
	trusted_module_id integer NOT NULL REFERENCES t_jaas_policy_module (jaas_policy_module_id) ON DELETE CASCADE,
	PRIMARY KEY (trusting_module_id, trusted_module_id)
);

-- Custom views of a user: by categories or by device/node groups (UserManagerBean)
CREATE TABLE t_custom_category_view (
	custom_category_view_id integer PRIMARY KEY,
	user_name varchar(64) NOT NULL,
	view_name varchar(255) NOT NULL,
	is_appliance_view boolean NOT NULL,
	is_default boolean NOT NULL DEFAULT false,
	is_system_wide boolean NOT NULL DEFAULT false,
	is_system_default boolean NOT NULL DEFAULT false,
	is_download_on_demand boolean NOT NULL DEFAULT false
);

CREATE TABLE t_custom_category_view_detail (
	custom_category_view_detail_id integer PRIMARY KEY,
	custom_category_view_id integer NOT NULL REFERENCES t_custom_category_view (custom_category_view_id) ON DELETE CASCADE,
	sort_order integer,
	category_id integer NOT NULL
);

CREATE TABLE t_custom_node_group_view_detail (
	custom_node_group_view_detail_id integer PRIMARY KEY,
	custom_category_view_id integer NOT NULL REFERENCES t_custom_category_view (custom_category_view_id) ON DELETE CASCADE,
	sort_order integer,
	node_group_id integer NOT NULL
);

CREATE TABLE t_custom_appliance_group_view_detail (
	custom_appliance_group_view_detail_id integer PRIMARY KEY,
	custom_category_view_id integer NOT NULL REFERENCES t_custom_category_view (custom_category_view_id) ON DELETE CASCADE,
	sort_order integer,
	appliance_group_id integer NOT NULL
);

-- Custom messages (CustomMessagesManagerBean): 1 the login portal (RSA) text and logo, 2 the message
-- of the day. The logo is a large object (FileToBlobFormatter binds a Blob).
CREATE TABLE t_custom_message (
	custom_message_id integer PRIMARY KEY,
	message text,
	font_size integer,
	font_name varchar(128)
);

CREATE TABLE t_custom_file (
	custom_file_id integer PRIMARY KEY,
	custom_file oid
);

-- Country codes of certificates (ConfigManagerBean.getAllCountryCodes)
CREATE TABLE t_country_code (
	code varchar(2) PRIMARY KEY
);

-- The log4j configuration that DBConfigurator reads (configuration "CC": DBUtil.getLog4jConfigurationName)
CREATE TABLE t_log4j_configuration (
	configuration_name varchar(64) PRIMARY KEY,
	threshold varchar(16),
	internal_log_enabled boolean NOT NULL DEFAULT false,
	root_logger_id integer
);

CREATE TABLE t_log4j_layout (
	layout_id integer PRIMARY KEY,
	class_name varchar(255) NOT NULL
);

CREATE TABLE t_log4j_layout_option (
	layout_id integer NOT NULL REFERENCES t_log4j_layout (layout_id) ON DELETE CASCADE,
	option_name varchar(128) NOT NULL,
	option_value text,
	PRIMARY KEY (layout_id, option_name)
);

CREATE TABLE t_log4j_appender (
	appender_name varchar(128) PRIMARY KEY,
	class_name varchar(255) NOT NULL,
	layout_id integer REFERENCES t_log4j_layout (layout_id)
);

CREATE TABLE t_log4j_logger_appender (
	logger_id integer NOT NULL REFERENCES t_log4j_logger (logger_id) ON DELETE CASCADE,
	appender_name varchar(128) NOT NULL REFERENCES t_log4j_appender (appender_name) ON DELETE CASCADE,
	PRIMARY KEY (logger_id, appender_name)
);

CREATE TABLE t_log4j_renderer (
	configuration_name varchar(64) NOT NULL,
	rendered_class varchar(255) NOT NULL,
	rendering_class varchar(255) NOT NULL,
	PRIMARY KEY (configuration_name, rendered_class)
);

-- The discovery packet of each device type and its UDP port (ConfigManagerBean's device settings,
-- CommandCenterDiscoveryContext)
CREATE TABLE t_discovery_packet (
	type varchar(128) PRIMARY KEY,
	packet varchar(255),
	port integer
);

-- A user with the options that the user queries show as columns
CREATE VIEW v_user AS
	SELECT u.*,
		EXISTS (SELECT 1 FROM t_user_option o WHERE o.user_name = u.user_name AND o.option_name = 'IS_EXTERNAL' AND o.option_value)
			AS is_external_user,
		coalesce((SELECT o.option_value FROM t_user_option o WHERE o.user_name = u.user_name
			AND o.option_name = 'CHANGE_USER_PASSWORD_PERIODICALLY'), false) AS is_change_pass_periodically,
		coalesce((SELECT o.option_value FROM t_user_option o WHERE o.user_name = u.user_name
			AND o.option_name = 'CHANGE_USER_PASSWORD_NEXT_LOGIN'), false) AS is_force_change_password
	FROM t_user u;

-- A custom view is a group view when it has device or node group details (the view's insert does not
-- take the flag from all of its callers).
CREATE VIEW v_custom_category_view AS
	SELECT v.*,
		(EXISTS (SELECT 1 FROM t_custom_appliance_group_view_detail d WHERE d.custom_category_view_id = v.custom_category_view_id)
		OR EXISTS (SELECT 1 FROM t_custom_node_group_view_detail d WHERE d.custom_category_view_id = v.custom_category_view_id))
			AS is_group_view
	FROM t_custom_category_view v;

-- A user's group memberships, settings, lockout data and password history follow the user when it is
-- renamed (RENAME_SUPER_USER_ACCOUNT) and go with it (DELETE_USER).
CREATE FUNCTION t_user_follow() RETURNS trigger AS $$
BEGIN
	IF TG_OP = 'DELETE' THEN
		DELETE FROM t_user_to_user_groups WHERE user_name = OLD.user_name;
		DELETE FROM t_user_setting WHERE user_name = OLD.user_name;
		DELETE FROM t_user_lockout WHERE user_name = OLD.user_name;
		DELETE FROM t_user_password_history WHERE user_name = OLD.user_name;
		RETURN OLD;
	END IF;
	IF NEW.user_name <> OLD.user_name THEN
		UPDATE t_user_to_user_groups SET user_name = NEW.user_name WHERE user_name = OLD.user_name;
		UPDATE t_user_setting SET user_name = NEW.user_name WHERE user_name = OLD.user_name;
		UPDATE t_user_lockout SET user_name = NEW.user_name WHERE user_name = OLD.user_name;
		UPDATE t_user_password_history SET user_name = NEW.user_name WHERE user_name = OLD.user_name;
	END IF;
	RETURN NEW;
END;
$$ LANGUAGE plpgsql;

CREATE TRIGGER t_user_follow AFTER UPDATE OF user_name OR DELETE ON t_user
	FOR EACH ROW EXECUTE FUNCTION t_user_follow();

-- Initial rows --------------------------------------------------------------------------------

-- The authentication module types (the JaasPolicyModule classes and their login modules) and the
-- local database module of policy "CC" (AASManagerBean's securityRealm). A DB module named
-- stopModule is the local database entry (AASManagerBean.LOCAL_MODULE_NAME); CCDBLoginModule checks
-- the password with its sql option, the entered password encrypted (PasswordUtil).
INSERT INTO t_jaas_policy_module_type (jaas_policy_module_type_id, module_type_name, module_type_class_name, module_class_name) VALUES
	(1, 'DB', 'com.cydavik.cc.bl.objects.persistable.security.DBModule', 'com.cydavik.cc.bl.security.modules.CCDBLoginModule'),
	(2, 'LDAP', 'com.cydavik.cc.bl.objects.persistable.security.LdapModule', 'com.cydavik.cc.bl.security.modules.CCLdapLoginModule'),
	(3, 'AD', 'com.cydavik.cc.bl.objects.persistable.security.ADModule', 'com.cydavik.cc.bl.security.modules.CCLdapLoginModule'),
	(4, 'RADIUS', 'com.cydavik.cc.bl.objects.persistable.security.RadiusModule', 'com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule'),
	(5, 'TACACS+', 'com.cydavik.cc.bl.objects.persistable.security.TacacsModule', 'com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule');

INSERT INTO t_jaas_policy_module (jaas_policy_module_id, policy_name, module_name, module_flag, module_authorization_flag, module_order, jaas_policy_module_type_id)
	VALUES (1, 'CC', 'stopModule', 'SUFFICIENT', 'DISABLE', 0, 1);

INSERT INTO t_jaas_policy_module_option (jaas_policy_module_id, option_name, option_value) VALUES
	(1, 'sql', 'SELECT user_name FROM t_user WHERE user_name = ? AND password = ? AND is_enabled'),
	(1, 'sql-param.1', 'username'),
	(1, 'sql-param.2', 'password');

-- The super user's history form of the first password (PasswordUtil of the lower-case password)
UPDATE t_user SET full_name = 'CC Super User', password_change_date = now(),
	lower_case_password = encode(decode(md5(lower('CHANGE_ME')), 'hex'), 'base64')
	WHERE user_name = 'ccRoot';

-- The flags of the login portal message and the message of the day (CustomMessagesManagerBean)
INSERT INTO t_config (config_name, config_value) VALUES ('rsa_enabled', 'false'), ('motd_enabled', 'false');
INSERT INTO t_custom_message (custom_message_id, message, font_size, font_name) VALUES (1, '', 12, 'Dialog'), (2, '', 12, 'Dialog');
INSERT INTO t_custom_file (custom_file_id, custom_file) VALUES (1, NULL);

-- The defaults of the remote backup settings (UserManagerBean.get/setDefaultBackupUserSettings)
INSERT INTO t_user_default_setting (name, value) VALUES
	('remote_backup_host', ''),
	('remote_backup_port', ''),
	('remote_backup_username', ''),
	('remote_backup_password', ''),
	('remote_backup_directory', ''),
	('remote_backup_filename', ''),
	('remote_backup_protocol', '');
-- The client's preferences (CCContext.loadUserSettings, MyProfilePane) until a user saves his own
INSERT INTO t_user_default_setting (name, value) VALUES
	('fontSize', '12'),
	('searchPreference', 'filter_by_results'),
	('showUnsavedChangesWarning', 'true'),
	('portsSortPreference', '0');

-- ISO 3166 country codes
INSERT INTO t_country_code (code) VALUES ('AD'),('AE'),('AF'),('AG'),('AI'),('AL'),('AM'),('AO'),('AQ'),('AR'),('AS'),('AT'),('AU'),('AW'),('AX'),('AZ'),('BA'),('BB'),('BD'),('BE'),('BF'),('BG'),('BH'),('BI'),('BJ'),('BL'),('BM'),('BN'),('BO'),('BQ'),('BR'),('BS'),('BT'),('BV'),('BW'),('BY'),('BZ'),('CA'),('CC'),('CD'),('CF'),('CG'),('CH'),('CI'),('CK'),('CL'),('CM'),('CN'),('CO'),('CR'),('CU'),('CV'),('CW'),('CX'),('CY'),('CZ'),('DE'),('DJ'),('DK'),('DM'),('DO'),('DZ'),('EC'),('EE'),('EG'),('EH'),('ER'),('ES'),('ET'),('FI'),('FJ'),('FK'),('FM'),('FO'),('FR'),('GA'),('GB'),('GD'),('GE'),('GF'),('GG'),('GH'),('GI'),('GL'),('GM'),('GN'),('GP'),('GQ'),('GR'),('GS'),('GT'),('GU'),('GW'),('GY'),('HK'),('HM'),('HN'),('HR'),('HT'),('HU'),('ID'),('IE'),('IL'),('IM'),('IN'),('IO'),('IQ'),('IR'),('IS'),('IT'),('JE'),('JM'),('JO'),('JP'),('KE'),('KG'),('KH'),('KI'),('KM'),('KN'),('KP'),('KR'),('KW'),('KY'),('KZ'),('LA'),('LB'),('LC'),('LI'),('LK'),('LR'),('LS'),('LT'),('LU'),('LV'),('LY'),('MA'),('MC'),('MD'),('ME'),('MF'),('MG'),('MH'),('MK'),('ML'),('MM'),('MN'),('MO'),('MP'),('MQ'),('MR'),('MS'),('MT'),('MU'),('MV'),('MW'),('MX'),('MY'),('MZ'),('NA'),('NC'),('NE'),('NF'),('NG'),('NI'),('NL'),('NO'),('NP'),('NR'),('NU'),('NZ'),('OM'),('PA'),('PE'),('PF'),('PG'),('PH'),('PK'),('PL'),('PM'),('PN'),('PR'),('PS'),('PT'),('PW'),('PY'),('QA'),('RE'),('RO'),('RS'),('RU'),('RW'),('SA'),('SB'),('SC'),('SD'),('SE'),('SG'),('SH'),('SI'),('SJ'),('SK'),('SL'),('SM'),('SN'),('SO'),('SR'),('SS'),('ST'),('SV'),('SX'),('SY'),('SZ'),('TC'),('TD'),('TF'),('TG'),('TH'),('TJ'),('TK'),('TL'),('TM'),('TN'),('TO'),('TR'),('TT'),('TV'),('TW'),('TZ'),('UA'),('UG'),('UM'),('US'),('UY'),('UZ'),('VA'),('VC'),('VE'),('VG'),('VI'),('VN'),('VU'),('WF'),('WS'),('YE'),('YT'),('ZA'),('ZM'),('ZW');

-- The log4j configuration "CC": everything at INFO to the console (through the loggers "com" and
-- "org": DBConfigurator closes the appenders that the root lends to loggers it configures after it); the audit trail and the error
-- log (LoggerFactory: AUDIT_LOGGER, ERROR_LOGGER) to t_log through the JDBC appender, which takes
-- the values LoggerHelper puts in the MDC.
INSERT INTO t_log4j_layout (layout_id, class_name) VALUES (1, 'org.apache.log4j.PatternLayout');
INSERT INTO t_log4j_layout_option (layout_id, option_name, option_value) VALUES (1, 'ConversionPattern', '%d{ISO8601} %-5p [%c] %m%n');
INSERT INTO t_log4j_appender (appender_name, class_name, layout_id) VALUES
	('console', 'org.apache.log4j.ConsoleAppender', 1),
	('db', 'com.cydavik.cc.bl.logger.appender.JDBCAppender', NULL);
INSERT INTO t_log4j_appender_option (appender_name, option_name, option_value) VALUES
	('db', 'Driver', 'org.postgresql.Driver'),
	('db', 'URL', 'jdbc:postgresql://localhost:5432/db_cydavik2'),
	('db', 'User', 'ccuser'),
	('db', 'Password', ''),
	('db', 'Sql', 'INSERT INTO t_log (log_date, logger_name, logger_level, username, user_host_name, message, message_text_code, error_text_code, message_type, params, is_deletable, node_id) VALUES (?, ?, ?, NULLIF(?, ''''), NULLIF(?, ''''), ?, NULLIF(?, ''''), NULLIF(?, ''''), CAST(NULLIF(?, '''') AS integer), ?, coalesce(CAST(NULLIF(?, '''') AS boolean), true), CAST(NULLIF(?, '''') AS integer))'),
	('db', 'SqlParams', '%d{yyyy-MM-dd HH:mm:ss.SSS},;%c,;%p,;%X{MDC_KEY_USERNAME},;%X{MDC_KEY_IP_ADDRESS},;%m,;%X{MDC_KEY_MESSAGE_TEXT_CODE},;%X{MDC_KEY_ERROR_TEXT_CODE},;%X{MDC_KEY_RESULT},;%X{MDC_KEY_PARAMS},;%X{MDC_KEY_DELETABLE},;%X{MDC_KEY_NODE}');
INSERT INTO t_log4j_appender_option (appender_name, option_name, option_value) VALUES ('db', 'SqlParamsTypes', 'TIMESTAMP,;String,;String,;String,;String,;String,;String,;String,;String,;String,;String,;String');
INSERT INTO t_log4j_logger (logger_id, configuration_name, logger_name, logger_level, additivity) VALUES
	(1, 'CC', 'root', 'INFO', true),
	(2, 'CC', 'AUDIT_LOGGER', 'INFO', false),
	(3, 'CC', 'ERROR_LOGGER', 'INFO', false),
	(4, 'CC', 'com', 'INFO', false),
	(5, 'CC', 'org', 'INFO', false);
INSERT INTO t_log4j_logger_appender (logger_id, appender_name) VALUES (2, 'db'), (3, 'db'), (4, 'console'), (5, 'console');
INSERT INTO t_log4j_configuration (configuration_name, threshold, internal_log_enabled, root_logger_id) VALUES ('CC', 'ALL', false, 1);
