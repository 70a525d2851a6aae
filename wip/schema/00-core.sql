-- Core: the tables, columns, functions and initial rows that the code's own SQL names (SQL in Java,
-- the bean-store descriptors, the access-rule generators, the tools); the query fragments that
-- follow add their domains' further columns and tables.

-- ---------------------------------------------------------------------------------------------
-- Configuration, table keys, languages
-- ---------------------------------------------------------------------------------------------

-- ConfigManagerBean, DBAccess, BackupDatabase, RestoreDatabaseAbstract
CREATE TABLE t_config (
	config_name varchar(255) PRIMARY KEY,
	config_value text
);

-- SequenceBean (GET/LOCK/UPDATE_SEQUENCE), SequenceUpdater, AbstractUploader: one row per table,
-- named as DBUtil names it; SequenceUpdater resets each to MAX(primary key) + 1.
CREATE TABLE t_sequence (
	sequence_name varchar(128) PRIMARY KEY,
	sequence_value integer NOT NULL
);

-- LogMessagesUpdater (select * from t_language)
CREATE TABLE t_language (
	language_id integer PRIMARY KEY,
	language_iso_code varchar(16) NOT NULL UNIQUE,
	encoding varchar(32)
);

-- ---------------------------------------------------------------------------------------------
-- Users, user groups, privileges (command groups), event groups, access control list
-- ---------------------------------------------------------------------------------------------

-- DBAccess.getUser/getRootEmail, CCDBLoginModule, TaskScheduleManagerBean
CREATE TABLE t_user (
	user_name varchar(64) PRIMARY KEY,
	password varchar(128),
	is_enabled boolean NOT NULL DEFAULT true,
	password_expiration_period integer,
	phone_number varchar(64),
	email_address varchar(255)
);

-- DBAccess, CCDBLoginModule (T_USER_GROUP.GROUP_NAME = 'CC Super-User')
CREATE TABLE t_user_group (
	user_group_id integer PRIMARY KEY,
	group_name varchar(64) NOT NULL UNIQUE
);

CREATE TABLE t_user_to_user_groups (
	user_name varchar(64) NOT NULL,
	user_group_id integer NOT NULL REFERENCES t_user_group (user_group_id) ON DELETE CASCADE,
	PRIMARY KEY (user_name, user_group_id)
);

-- DBUtil.getUserPasswordHistoryTable (a sequence)
CREATE TABLE t_user_password_history (
	user_password_history_id integer PRIMARY KEY,
	user_name varchar(64) NOT NULL
);

-- Command groups (the privileges of a user group) and the commands in them; the command
-- repository's fragment (50-commands.sql) fills t_command.
CREATE TABLE t_command_group (
	command_group_id integer PRIMARY KEY,
	command_group_name varchar(128) NOT NULL UNIQUE
);

CREATE TABLE t_command (
	command_name varchar(128) PRIMARY KEY,
	command_group_id integer NOT NULL REFERENCES t_command_group (command_group_id)
);

CREATE TABLE t_user_group_to_command_groups (
	user_group_id integer NOT NULL REFERENCES t_user_group (user_group_id) ON DELETE CASCADE,
	command_group_id integer NOT NULL REFERENCES t_command_group (command_group_id) ON DELETE CASCADE,
	PRIMARY KEY (user_group_id, command_group_id)
);

-- Event groups (EventGroupPK is a name) and the user groups that receive them
CREATE TABLE t_event_group (
	event_group_name varchar(128) PRIMARY KEY
);

CREATE TABLE t_user_group_to_event_groups (
	user_group_id integer NOT NULL REFERENCES t_user_group (user_group_id) ON DELETE CASCADE,
	event_group_name varchar(128) NOT NULL REFERENCES t_event_group (event_group_name) ON DELETE CASCADE,
	PRIMARY KEY (user_group_id, event_group_name)
);

-- DBAccess.isConnectionAllowed (IP access control list)
CREATE TABLE t_access_control_list (
	user_starting_ip varchar(64) NOT NULL,
	user_ending_ip varchar(64) NOT NULL,
	user_group_id integer,
	acl_action varchar(32) NOT NULL,
	is_os_level_acl boolean NOT NULL DEFAULT false,
	entry_order integer NOT NULL
);

-- ---------------------------------------------------------------------------------------------
-- Authentication modules (JAAS policy "CC", read by DBAASConfigurationLoader)
-- ---------------------------------------------------------------------------------------------

-- DBUtil.getJaasModulesTableName (a sequence)
CREATE TABLE t_jaas_policy_module (
	jaas_policy_module_id integer PRIMARY KEY,
	policy_name varchar(64) NOT NULL,
	module_name varchar(128) NOT NULL
);

-- Reloader.configureJaasDefinitions, AASManagerBean (JAAS_POLICY_MODULE_ID, OPTION_NAME)
CREATE TABLE t_jaas_policy_module_option (
	jaas_policy_module_id integer NOT NULL REFERENCES t_jaas_policy_module (jaas_policy_module_id) ON DELETE CASCADE,
	option_name varchar(128) NOT NULL,
	option_value text,
	PRIMARY KEY (jaas_policy_module_id, option_name)
);

-- The user groups of an authentication module (syncrhonize_ad_configuration, UserManagerBean)
CREATE TABLE t_jaas_policy_module_to_user_group (
	jaas_policy_module_id integer NOT NULL REFERENCES t_jaas_policy_module (jaas_policy_module_id) ON DELETE CASCADE,
	user_group_id integer NOT NULL REFERENCES t_user_group (user_group_id) ON DELETE CASCADE,
	PRIMARY KEY (jaas_policy_module_id, user_group_id)
);

-- ---------------------------------------------------------------------------------------------
-- Logs: the audit and error log, message codes and types (LogMessagesUpdater), log4j settings
-- ---------------------------------------------------------------------------------------------

-- The log written by the JDBC appender (MDC values of LoggerHelper) and read by the reports;
-- backed up and restored by name.
CREATE TABLE t_log (
	log_id serial PRIMARY KEY,
	log_date timestamp NOT NULL DEFAULT now(),
	logger_name varchar(255),
	logger_level varchar(16),
	username varchar(64),
	user_host_name varchar(255),
	message text,
	message_text_code varchar(128),
	error_text_code varchar(128),
	message_type integer,
	params text,
	is_deletable boolean NOT NULL DEFAULT true,
	node_id integer
);
CREATE INDEX t_log_log_date_idx ON t_log (log_date);

-- The port access (proxy) log, backed up and restored with t_log
CREATE TABLE t_log_port_access_history (
	log_port_access_history_id serial PRIMARY KEY,
	log_date timestamp NOT NULL DEFAULT now(),
	username varchar(64),
	user_host_name varchar(255),
	message text
);

CREATE TABLE t_log_message_type_code (
	log_message_type_code integer PRIMARY KEY,
	log_message_type_code_text varchar(128) NOT NULL
);

CREATE TABLE t_log_message_type (
	log_message_type_code integer NOT NULL,
	language_id integer NOT NULL,
	log_message_type_text text,
	PRIMARY KEY (log_message_type_code, language_id)
);

CREATE TABLE t_log_message_code (
	log_message_code integer PRIMARY KEY,
	log_message_code_text varchar(128) NOT NULL UNIQUE,
	log_message_code_type integer
);

CREATE TABLE t_log_message (
	log_message_code integer NOT NULL,
	language_id integer NOT NULL,
	log_message_text text,
	PRIMARY KEY (log_message_code, language_id)
);

CREATE TABLE t_log_error_message_code (
	error_message_code integer PRIMARY KEY,
	error_message_code_text varchar(128) NOT NULL UNIQUE
);

CREATE TABLE t_log_error (
	error_message_code integer NOT NULL,
	language_id integer NOT NULL,
	error_message_text text,
	PRIMARY KEY (error_message_code, language_id)
);

-- LoggerService (logger levels), Reloader (appender options); the rest of the log4j
-- configuration that DBConfigurator reads is in 10-users.sql.
CREATE TABLE t_log4j_logger (
	logger_id integer PRIMARY KEY,
	configuration_name varchar(64) NOT NULL,
	logger_name varchar(255) NOT NULL,
	logger_level varchar(16),
	additivity boolean,
	UNIQUE (configuration_name, logger_name)
);

CREATE TABLE t_log4j_appender_option (
	appender_name varchar(128) NOT NULL,
	option_name varchar(128) NOT NULL,
	option_value text,
	PRIMARY KEY (appender_name, option_name)
);

-- ---------------------------------------------------------------------------------------------
-- Appliances, ports, nodes, interfaces (bean store tables: id, class, data + index columns;
-- the columns the access-rule generators join on)
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_appliance_type (
	appliance_type_class_name varchar(150) PRIMARY KEY,
	appliance_type_name varchar(128)
);

CREATE TABLE t_appliance (
	id integer NOT NULL PRIMARY KEY,
	class varchar(150) NOT NULL,
	data bytea NOT NULL,
	name varchar(255) DEFAULT NULL,
	appliance_type_class_name varchar(150) DEFAULT NULL
);

CREATE TABLE t_port_type (
	port_type_class_name varchar(150) PRIMARY KEY,
	port_type_name varchar(128)
);

CREATE TABLE t_port_application (
	port_application_id integer PRIMARY KEY,
	application_name varchar(255)
);

-- T_PORT.ID (bean store key, PortCategoryRuleGenerator) and T_PORT.PORT_ID (PortIdRuleGenerator)
-- name the same port.
CREATE TABLE t_port (
	id integer NOT NULL PRIMARY KEY,
	class varchar(150) NOT NULL,
	data bytea NOT NULL,
	name varchar(255) DEFAULT NULL,
	appliance_id integer DEFAULT NULL,
	port_number integer DEFAULT NULL,
	is_enabled boolean DEFAULT NULL,
	port_type_class_name varchar(150) DEFAULT NULL,
	port_application_id integer DEFAULT NULL,
	port_in_band_application_id integer DEFAULT NULL,
	port_id integer DEFAULT NULL,
	model varchar(255) DEFAULT NULL,
	speed varchar(64) DEFAULT NULL
);
CREATE INDEX t_port_appliance_id_idx ON t_port (appliance_id);

CREATE FUNCTION t_port_set_port_id() RETURNS trigger AS $$
BEGIN
	NEW.port_id := NEW.id;
	RETURN NEW;
END;
$$ LANGUAGE plpgsql;

CREATE TRIGGER t_port_set_port_id BEFORE INSERT OR UPDATE ON t_port
	FOR EACH ROW EXECUTE FUNCTION t_port_set_port_id();

CREATE TABLE t_node (
	node_id integer PRIMARY KEY,
	name varchar(255)
);

CREATE TABLE t_node_interface_type (
	type_id integer PRIMARY KEY,
	type_name varchar(128)
);

CREATE TABLE t_node_interface (
	id integer NOT NULL PRIMARY KEY,
	class varchar(150) NOT NULL,
	data bytea NOT NULL,
	node_id integer DEFAULT NULL,
	type_id integer DEFAULT NULL,
	application_id integer DEFAULT NULL
);
CREATE INDEX t_node_interface_node_id_idx ON t_node_interface (node_id);

-- Groups and policies (DBUtil sequences; the restore names T_APPLIANCE_GROUP and T_PORT_GROUP
-- as rule tables)
CREATE TABLE t_appliance_group (
	appliance_group_id integer PRIMARY KEY,
	name varchar(255)
);

CREATE TABLE t_port_group (
	port_group_id integer PRIMARY KEY,
	name varchar(255)
);

CREATE TABLE t_node_group (
	node_group_id integer PRIMARY KEY,
	name varchar(255)
);

-- An access policy: a device group and a node group, given to user groups
CREATE TABLE t_appliance_policy (
	appliance_policy_id integer PRIMARY KEY,
	name varchar(255),
	appliance_group_id integer,
	node_group_id integer
);

CREATE TABLE t_user_group_to_appliance_policies (
	user_group_id integer NOT NULL REFERENCES t_user_group (user_group_id) ON DELETE CASCADE,
	appliance_policy_id integer NOT NULL REFERENCES t_appliance_policy (appliance_policy_id) ON DELETE CASCADE,
	PRIMARY KEY (user_group_id, appliance_policy_id)
);

CREATE TABLE t_port_connection_mode (
	port_connection_mode_id integer PRIMARY KEY
);

CREATE TABLE t_appliance_configuration_backup (
	appliance_configuration_backup_id integer PRIMARY KEY
);

CREATE TABLE t_appliance_configuration_backup_item (
	appliance_configuration_backup_item_id integer PRIMARY KEY
);

-- ---------------------------------------------------------------------------------------------
-- Categories (the rule generators' joins)
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_category (
	category_id integer PRIMARY KEY,
	category_name varchar(255) NOT NULL
);

CREATE TABLE t_category_element (
	category_element_id integer PRIMARY KEY,
	category_id integer NOT NULL REFERENCES t_category (category_id) ON DELETE CASCADE,
	category_value varchar(255)
);

CREATE TABLE t_node_category_element (
	node_id integer NOT NULL,
	category_element_id integer NOT NULL REFERENCES t_category_element (category_element_id) ON DELETE CASCADE,
	PRIMARY KEY (node_id, category_element_id)
);

-- A port's category values by name (PortCategoryRuleGenerator)
CREATE TABLE t_port_category_element (
	port_id integer NOT NULL,
	category_name varchar(255) NOT NULL,
	category_value varchar(255)
);

-- An appliance's (or port's) category values by name (ApplianceCategoryRuleGenerator)
CREATE TABLE mv_category_element (
	appliance_id integer,
	port_id integer,
	category_name varchar(255) NOT NULL,
	category_value varchar(255)
);

-- ---------------------------------------------------------------------------------------------
-- Access applications (ApplicationUploader, BackupDatabase, RestoreDatabaseAbstract)
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_access_application_types (
	access_application_type_id integer PRIMARY KEY,
	type_name varchar(128) NOT NULL
);

CREATE TABLE t_access_application_template (
	access_application_template_id integer PRIMARY KEY,
	template_name varchar(128) NOT NULL
);

CREATE TABLE t_access_application (
	access_application_id integer PRIMARY KEY,
	application_name varchar(255) NOT NULL,
	uploader_user_name varchar(64),
	upload_date timestamp,
	company_creator varchar(255),
	application_description text,
	application_version varchar(64),
	is_default boolean NOT NULL DEFAULT false,
	application bytea,
	access_application_template_id integer,
	access_application_type_id integer,
	is_in_band boolean
);

CREATE TABLE t_access_application_default_startup_properties (
	property_id integer PRIMARY KEY,
	access_application_id integer
);

CREATE TABLE t_access_application_external_properties (
	property_id integer PRIMARY KEY
);

CREATE TABLE t_access_application_mapping (
	access_application_id integer
);

-- ---------------------------------------------------------------------------------------------
-- Firmware (FirmwareUploader, BackupDatabase, RestoreDatabaseAbstract)
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_firmware (
	firmware_id integer PRIMARY KEY,
	file_name varchar(255) NOT NULL,
	upload_date timestamp,
	firmware bytea
);

CREATE TABLE t_compatible_appliance_firmware_version (
	compatible_appliance_firmware_version_id integer PRIMARY KEY
);

CREATE TABLE t_compatible_application_software_version (
	compatible_application_software_version_id integer PRIMARY KEY
);

-- ---------------------------------------------------------------------------------------------
-- Scheduler: tasks (TaskScheduleManagerBean, ReportManagerBean) and Quartz 1.8's JDBC job store
-- under the table prefix T_SCHEDULER_QRTZ_
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_scheduler_task (
	task_id integer PRIMARY KEY,
	task_name varchar(255),
	task_owner varchar(64),
	task_state integer,
	task_command_type varchar(255)
);

CREATE TABLE t_scheduler_task_history (
	record_task_id integer NOT NULL,
	record_event integer NOT NULL,
	record_time timestamp NOT NULL
);

CREATE TABLE t_scheduler_task_to_job_detail (
	tjd_task_id integer NOT NULL,
	tjd_job_name varchar(200) NOT NULL,
	tjd_job_group varchar(200) NOT NULL
);

CREATE TABLE t_scheduler_completed_trigger (
	trigger_task_id integer NOT NULL
);

CREATE TABLE t_report (
	report_id integer PRIMARY KEY,
	report_task_id integer
);

CREATE TABLE t_scheduler_qrtz_job_details (
	job_name varchar(200) NOT NULL,
	job_group varchar(200) NOT NULL,
	description varchar(250),
	job_class_name varchar(250) NOT NULL,
	is_durable boolean NOT NULL,
	is_volatile boolean NOT NULL,
	is_stateful boolean NOT NULL,
	requests_recovery boolean NOT NULL,
	job_data bytea,
	PRIMARY KEY (job_name, job_group)
);

CREATE TABLE t_scheduler_qrtz_job_listeners (
	job_name varchar(200) NOT NULL,
	job_group varchar(200) NOT NULL,
	job_listener varchar(200) NOT NULL,
	PRIMARY KEY (job_name, job_group, job_listener),
	FOREIGN KEY (job_name, job_group) REFERENCES t_scheduler_qrtz_job_details (job_name, job_group)
);

CREATE TABLE t_scheduler_qrtz_triggers (
	trigger_name varchar(200) NOT NULL,
	trigger_group varchar(200) NOT NULL,
	job_name varchar(200) NOT NULL,
	job_group varchar(200) NOT NULL,
	is_volatile boolean NOT NULL,
	description varchar(250),
	next_fire_time bigint,
	prev_fire_time bigint,
	priority integer,
	trigger_state varchar(16) NOT NULL,
	trigger_type varchar(8) NOT NULL,
	start_time bigint NOT NULL,
	end_time bigint,
	calendar_name varchar(200),
	misfire_instr smallint,
	job_data bytea,
	PRIMARY KEY (trigger_name, trigger_group),
	FOREIGN KEY (job_name, job_group) REFERENCES t_scheduler_qrtz_job_details (job_name, job_group)
);

CREATE TABLE t_scheduler_qrtz_simple_triggers (
	trigger_name varchar(200) NOT NULL,
	trigger_group varchar(200) NOT NULL,
	repeat_count bigint NOT NULL,
	repeat_interval bigint NOT NULL,
	times_triggered bigint NOT NULL,
	PRIMARY KEY (trigger_name, trigger_group),
	FOREIGN KEY (trigger_name, trigger_group) REFERENCES t_scheduler_qrtz_triggers (trigger_name, trigger_group)
);

CREATE TABLE t_scheduler_qrtz_cron_triggers (
	trigger_name varchar(200) NOT NULL,
	trigger_group varchar(200) NOT NULL,
	cron_expression varchar(120) NOT NULL,
	time_zone_id varchar(80),
	PRIMARY KEY (trigger_name, trigger_group),
	FOREIGN KEY (trigger_name, trigger_group) REFERENCES t_scheduler_qrtz_triggers (trigger_name, trigger_group)
);

CREATE TABLE t_scheduler_qrtz_blob_triggers (
	trigger_name varchar(200) NOT NULL,
	trigger_group varchar(200) NOT NULL,
	blob_data bytea,
	PRIMARY KEY (trigger_name, trigger_group),
	FOREIGN KEY (trigger_name, trigger_group) REFERENCES t_scheduler_qrtz_triggers (trigger_name, trigger_group)
);

CREATE TABLE t_scheduler_qrtz_trigger_listeners (
	trigger_name varchar(200) NOT NULL,
	trigger_group varchar(200) NOT NULL,
	trigger_listener varchar(200) NOT NULL,
	PRIMARY KEY (trigger_name, trigger_group, trigger_listener),
	FOREIGN KEY (trigger_name, trigger_group) REFERENCES t_scheduler_qrtz_triggers (trigger_name, trigger_group)
);

CREATE TABLE t_scheduler_qrtz_calendars (
	calendar_name varchar(200) PRIMARY KEY,
	calendar bytea NOT NULL
);

CREATE TABLE t_scheduler_qrtz_paused_trigger_grps (
	trigger_group varchar(200) PRIMARY KEY
);

CREATE TABLE t_scheduler_qrtz_fired_triggers (
	entry_id varchar(95) PRIMARY KEY,
	trigger_name varchar(200) NOT NULL,
	trigger_group varchar(200) NOT NULL,
	is_volatile boolean NOT NULL,
	instance_name varchar(200) NOT NULL,
	fired_time bigint NOT NULL,
	priority integer NOT NULL,
	state varchar(16) NOT NULL,
	job_name varchar(200),
	job_group varchar(200),
	is_stateful boolean,
	requests_recovery boolean
);

CREATE TABLE t_scheduler_qrtz_scheduler_state (
	instance_name varchar(200) PRIMARY KEY,
	last_checkin_time bigint NOT NULL,
	checkin_interval bigint NOT NULL
);

CREATE TABLE t_scheduler_qrtz_locks (
	lock_name varchar(40) PRIMARY KEY
);

CREATE INDEX t_scheduler_qrtz_triggers_job_idx ON t_scheduler_qrtz_triggers (job_name, job_group);
CREATE INDEX t_scheduler_qrtz_fired_triggers_job_idx ON t_scheduler_qrtz_fired_triggers (job_name, job_group);

INSERT INTO t_scheduler_qrtz_locks VALUES ('TRIGGER_ACCESS'), ('JOB_ACCESS'), ('CALENDAR_ACCESS'), ('STATE_ACCESS'), ('MISFIRE_ACCESS');

-- ---------------------------------------------------------------------------------------------
-- Notifications, SNMP, NOC, web service clients and the other tables DBUtil names
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_email_notification_plugin (
	email_notification_plugin_id integer PRIMARY KEY
);
CREATE TABLE t_email_notification_plugin_address_email (
	email_notification_plugin_address_email_id integer PRIMARY KEY
);
CREATE TABLE t_email_notification_plugin_address_user (
	email_notification_plugin_id integer NOT NULL,
	user_name varchar(64) NOT NULL
);
CREATE TABLE t_email_notification_plugin_address_user_group (
	email_notification_plugin_id integer NOT NULL,
	user_group_id integer NOT NULL
);
CREATE TABLE t_email_notification_plugin_apply_for_appliance (
	email_notification_plugin_id integer NOT NULL,
	appliance_id integer NOT NULL
);
CREATE TABLE t_email_notification_plugin_apply_for_appliance_group (
	email_notification_plugin_id integer NOT NULL,
	appliance_group_id integer NOT NULL
);
CREATE TABLE t_email_notification_plugin_header (
	email_notification_plugin_id integer NOT NULL
);

-- DBAccess.loadSNMPConfiguration
CREATE TABLE t_snmp_trap (
	snmp_trap_id integer PRIMARY KEY,
	snmp_trap_oid varchar(255),
	snmp_trap_name varchar(255),
	trap_category varchar(128),
	snmp_trap_description text,
	is_enabled boolean NOT NULL DEFAULT true
);

CREATE TABLE t_snmp_trap_destination (
	snmp_trap_destination_id serial PRIMARY KEY,
	snmp_trap_destination_host varchar(255) NOT NULL,
	snmp_trap_destination_port integer,
	snmp_trap_destination_version varchar(16),
	snmp_trap_destination_community varchar(255)
);

CREATE TABLE t_snmpv3_agent_security (
	snmpv3_agent_security_id integer PRIMARY KEY
);

-- noc.ssl.util.DBUtil
CREATE TABLE t_noc_configuration (
	noc_id varchar(255) PRIMARY KEY,
	noc_ip_address varchar(64)
);

-- ws.ssl.util.DBUtil
CREATE TABLE t_ws_client_configuration (
	ws_client_configuration_id integer PRIMARY KEY,
	client_ip_address varchar(64),
	client_server_key_alias varchar(255)
);

CREATE TABLE t_ws_client_certificate (
	ws_client_certificate_id integer PRIMARY KEY
);

CREATE TABLE t_location_contacts (
	location_contacts_id integer PRIMARY KEY
);

CREATE TABLE t_notes (
	notes_id integer PRIMARY KEY
);

CREATE TABLE t_neighbor (
	neighbor_id integer PRIMARY KEY
);

CREATE TABLE t_license_checkout (
	license_checkout_id integer PRIMARY KEY
);

CREATE TABLE t_video_group (
	video_group_id integer PRIMARY KEY
);

-- ---------------------------------------------------------------------------------------------
-- Functions
-- ---------------------------------------------------------------------------------------------

-- security.ad.util.DBHelper.synchronizeWithDB: {call syncrhonize_ad_configuration(?, ?)} with two
-- two-dimensional text arrays (or NULL). Rows of the first are {moduleID, groupID, groupID, ...}:
-- those groups no longer belong to that module. Rows of the second are {groupID, user, user, ...}:
-- those users are members of that group. Empty elements are padding.
CREATE FUNCTION syncrhonize_ad_configuration(modules_to_groups text[], groups_to_users text[])
RETURNS void AS $$
DECLARE
	i integer;
	j integer;
BEGIN
	IF modules_to_groups IS NOT NULL AND array_ndims(modules_to_groups) = 2 THEN
		FOR i IN array_lower(modules_to_groups, 1) .. array_upper(modules_to_groups, 1) LOOP
			FOR j IN array_lower(modules_to_groups, 2) + 1 .. array_upper(modules_to_groups, 2) LOOP
				IF coalesce(modules_to_groups[i][j], '') <> '' THEN
					DELETE FROM t_jaas_policy_module_to_user_group
						WHERE jaas_policy_module_id = modules_to_groups[i][array_lower(modules_to_groups, 2)]::integer
						AND user_group_id = modules_to_groups[i][j]::integer;
				END IF;
			END LOOP;
		END LOOP;
	END IF;
	IF groups_to_users IS NOT NULL AND array_ndims(groups_to_users) = 2 THEN
		FOR i IN array_lower(groups_to_users, 1) .. array_upper(groups_to_users, 1) LOOP
			FOR j IN array_lower(groups_to_users, 2) + 1 .. array_upper(groups_to_users, 2) LOOP
				IF coalesce(groups_to_users[i][j], '') <> '' THEN
					INSERT INTO t_user_to_user_groups (user_name, user_group_id)
						SELECT groups_to_users[i][j], groups_to_users[i][array_lower(groups_to_users, 2)]::integer
						WHERE NOT EXISTS (SELECT 1 FROM t_user_to_user_groups
							WHERE user_name = groups_to_users[i][j]
							AND user_group_id = groups_to_users[i][array_lower(groups_to_users, 2)]::integer);
				END IF;
			END LOOP;
		END LOOP;
	END IF;
END;
$$ LANGUAGE plpgsql;

-- The text of a log record in a language: the message of its code ({0}, {1}, ... replaced by the
-- parameters, which LogMessage.getParamsAsString joins with '|'), or the stored message.
CREATE FUNCTION log_message_text(l t_log, p_language text) RETURNS text AS $$
DECLARE
	result text;
	param text;
	n integer := 0;
BEGIN
	SELECT m.log_message_text INTO result
		FROM t_log_message_code c, t_log_message m, t_language g
		WHERE c.log_message_code_text = l.message_text_code AND m.log_message_code = c.log_message_code
		AND m.language_id = g.language_id AND g.language_iso_code = p_language;
	IF result IS NULL THEN
		SELECT e.error_message_text INTO result
			FROM t_log_error_message_code c, t_log_error e, t_language g
			WHERE c.error_message_code_text = l.error_text_code AND e.error_message_code = c.error_message_code
			AND e.language_id = g.language_id AND g.language_iso_code = p_language;
	END IF;
	IF result IS NULL THEN
		RETURN l.message;
	END IF;
	IF coalesce(l.params, '') <> '' THEN
		FOREACH param IN ARRAY string_to_array(l.params, '|') LOOP
			result := replace(result, '{' || n || '}', coalesce(param, ''));
			n := n + 1;
		END LOOP;
	END IF;
	RETURN result;
END;
$$ LANGUAGE plpgsql STABLE;

-- The records of t_log that match a search of ReportManagerBean: a NULL or empty filter matches
-- all; message, user name and host are regular expressions; logger name and level are exact; the
-- type is the message type code; the language names the texts.
CREATE FUNCTION log_messages_matching(p_message text, p_user_name text, p_host text, p_logger text,
	p_level text, p_from timestamp, p_to timestamp, p_language text, p_message_type integer)
RETURNS TABLE (log_id integer, message_text text, username varchar, user_host_name varchar,
	logger_name varchar, logger_level varchar, log_date timestamp, message_type_text text) AS $$
	SELECT l.log_id, log_message_text(l, p_language), l.username, l.user_host_name, l.logger_name,
		l.logger_level, l.log_date,
		coalesce((SELECT t.log_message_type_text FROM t_log_message_type t, t_language g
			WHERE t.log_message_type_code = l.message_type AND t.language_id = g.language_id
			AND g.language_iso_code = p_language), CAST(l.message_type AS text))
	FROM t_log l
	WHERE (p_from IS NULL OR l.log_date >= p_from)
	AND (p_to IS NULL OR l.log_date <= p_to)
	AND (coalesce(p_logger, '') = '' OR l.logger_name = p_logger)
	AND (coalesce(p_level, '') = '' OR l.logger_level = p_level)
	AND (p_message_type IS NULL OR l.message_type = p_message_type)
	AND (coalesce(p_user_name, '') = '' OR l.username ~* p_user_name)
	AND (coalesce(p_host, '') = '' OR l.user_host_name ~* p_host)
	AND (coalesce(p_message, '') = '' OR log_message_text(l, p_language) ~* p_message)
$$ LANGUAGE sql STABLE;

-- ReportManagerBean.findLogRecordByAttributes: one page (start index, count) of the matching records,
-- newest first, from the start id down (0: from the newest), each with the number of all of them.
CREATE FUNCTION get_log_messages_2(p_start_id integer, p_message text, p_user_name text, p_host text,
	p_logger text, p_level text, p_from timestamp, p_to timestamp, p_language text,
	p_start_index integer, p_count integer, p_message_type integer)
RETURNS TABLE (log_id integer, message text, username varchar, user_host_name varchar,
	logger_name varchar, logger_level varchar, log_date timestamp, message_type_text text,
	result_count bigint) AS $$
	SELECT m.log_id, m.message_text, m.username, m.user_host_name, m.logger_name, m.logger_level,
		m.log_date, m.message_type_text, count(*) OVER ()
	FROM log_messages_matching(p_message, p_user_name, p_host, p_logger, p_level, p_from, p_to,
		p_language, p_message_type) m
	WHERE coalesce(p_start_id, 0) <= 0 OR m.log_id <= p_start_id
	ORDER BY m.log_date DESC, m.log_id DESC
	OFFSET greatest(coalesce(p_start_index, 0), 0) LIMIT CASE WHEN p_count > 0 THEN p_count END
$$ LANGUAGE sql STABLE;

-- ReportManagerBean.findLogRecordByAttributesCount
CREATE FUNCTION get_log_messages_2_count(p_message text, p_user_name text, p_host text, p_logger text,
	p_level text, p_from timestamp, p_to timestamp, p_language text, p_message_type integer)
RETURNS bigint AS $$
	SELECT count(*) FROM log_messages_matching(p_message, p_user_name, p_host, p_logger, p_level,
		p_from, p_to, p_language, p_message_type)
$$ LANGUAGE sql STABLE;

-- ReportManagerBean.deleteLogRecordByAttributes: deletes the deletable matching records and
-- returns how many.
CREATE FUNCTION delete_log_messages(p_message text, p_user_name text, p_host text, p_logger text,
	p_level text, p_from timestamp, p_to timestamp, p_language text, p_message_type integer)
RETURNS integer AS $$
DECLARE
	deleted integer;
BEGIN
	DELETE FROM t_log WHERE is_deletable AND t_log.log_id IN (SELECT m.log_id FROM log_messages_matching(
		p_message, p_user_name, p_host, p_logger, p_level, p_from, p_to, p_language, p_message_type) m);
	GET DIAGNOSTICS deleted = ROW_COUNT;
	RETURN deleted;
END;
$$ LANGUAGE plpgsql;

-- ---------------------------------------------------------------------------------------------
-- Initial rows
-- ---------------------------------------------------------------------------------------------

-- Table keys (DBUtil's table names; new keys start at 100, above the ids of the initial rows)
INSERT INTO t_sequence (sequence_name, sequence_value) VALUES
	('T_USER_GROUP', 100),
	('T_APPLIANCE', 100),
	('T_NODE', 100),
	('T_NODE_INTERFACE', 100),
	('T_APPLIANCE_CONFIGURATION_BACKUP', 100),
	('T_APPLIANCE_CONFIGURATION_BACKUP_ITEM', 100),
	('T_APPLIANCE_GROUP', 100),
	('T_PORT_GROUP', 100),
	('T_NODE_GROUP', 100),
	('T_APPLIANCE_POLICY', 100),
	('T_USER_PASSWORD_HISTORY', 100),
	('T_FIRMWARE', 100),
	('T_ACCESS_APPLICATION', 100),
	('T_ACCESS_APPLICATION_TEMPLATE', 100),
	('T_ACCESS_APPLICATION_TYPES', 100),
	('T_ACCESS_APPLICATION_EXTERNAL_PROPERTIES', 100),
	('T_ACCESS_APPLICATION_DEFAULT_STARTUP_PROPERTIES', 100),
	('T_PORT', 100),
	('T_CUSTOM_CATEGORY_VIEW', 100),
	('T_CUSTOM_CATEGORY_VIEW_DETAIL', 100),
	('T_CUSTOM_NODE_GROUP_VIEW_DETAIL', 100),
	('T_CUSTOM_APPLIANCE_GROUP_VIEW_DETAIL', 100),
	('T_PORT_CONNECTION_MODE', 100),
	('T_EMAIL_NOTIFICATION_PLUGIN', 100),
	('T_EMAIL_NOTIFICATION_PLUGIN_ADDRESS_EMAIL', 100),
	('T_SNMP_TRAP_DESTINATION', 100),
	('T_JAAS_POLICY_MODULE', 100),
	('T_CATEGORY', 100),
	('T_CATEGORY_ELEMENT', 100),
	('T_LOCATION_CONTACTS', 100),
	('T_NOTES', 100),
	('T_NEIGHBOR', 100),
	('T_LICENSE_CHECKOUT', 100),
	('T_SNMPV3_AGENT_SECURITY', 100),
	('T_SCHEDULER_TASK', 100),
	('T_WS_CLIENT_CONFIGURATION', 100),
	('T_WS_CLIENT_CERTIFICATE', 100),
	('T_VIDEO_GROUP', 100);

-- Configuration read at start and at login (and by the tools)
INSERT INTO t_config (config_name, config_value) VALUES
	-- InitService: the log message codes are in this file already, and the message bundles that
	-- LogMessagesUpdater would load are not shipped.
	('UPDATE_LOG_MESSAGES', 'false'),
	-- ports: the SSH shell, the web services, the web server
	('sshserver.port', '2222'),
	('WS_PORT', '9443'),
	('http.port', '80'),
	-- this server
	('CC_VERSION', ''),
	('CC_TYPE', ''),
	('CC_MODEL', ''),
	('CC_NAME', ''),
	('CC_IP_ADDRESS', ''),
	('CC_CLUSTER_ID', ''),
	('system.mode', 'normal'),
	('system.maintenance_mode.time', '0'),
	('FIRST_START_AFTER_MIGRATION', 'false'),
	('FIRST_START_AFTER_RESTORE', 'false'),
	-- login: concurrent logins, session timeout (seconds)
	('suLimitLogin', 'true'),
	('adminLimitLogin', 'true'),
	('userLimitLogin', 'true'),
	('inactivity.session.timeout', '1800'),
	('ws.inactivity.session.timeout', '1800'),
	-- passwords
	('STRONG_PASSWORD_CHECK', 'false'),
	('STRONG_PASSWORD_EXPIRATION_FREQUENCY', '60'),
	('STRONG_PASSWORD_MAX_LENGTH', '16'),
	('STRONG_PASSWORD_HISTORY_DEPTH', '5'),
	('STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER', 'false'),
	('STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER', 'false'),
	('STRONG_PASSWORD_MUST_CONTAIN_NUMBER', 'false'),
	('STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR', 'false'),
	-- lockout (periods in minutes)
	('lockout.local_users', 'false'),
	('lockout.remote_users', 'false'),
	('lockout.failed_attempts', '3'),
	('lockout.period', '5'),
	('lockout.cancel_condition', 'EXPIRATION'),
	('lockout.ccroot.failed_attempts', '3'),
	('lockout.ccroot.period', '5'),
	('lockout.email', ''),
	('lockout.phone', ''),
	-- auditing
	('require_auditing', 'false'),
	('NODE_ACCESS_AUDIT_MESSAGE', ''),
	-- appliance monitoring
	('monitor.sync.retryCount', '3'),
	('monitor.sync.retryInterval', '60'),
	('monitor.sm.retryCount', '3'),
	('monitor.sm.retryInterval', '60'),
	('device.cc.heartbeat', '60'),
	('device.appliances.heartbeat', '60'),
	-- SNMP, logs
	('snmp.enabled', 'false'),
	('syslog.enabled', 'false'),
	('applog.enabled', 'false'),
	-- mail
	('mail.smtp.enabled', 'false'),
	('mail.smtp.host', ''),
	('mail.smtp.port', '25'),
	('mail.smtp.from', ''),
	('mail.smtp.auth', 'false'),
	('mail.smtp.user', ''),
	('mail.smtp.password', ''),
	('mail.smtp.use.ssl', 'false'),
	('mail.smtp.number.retries', '0'),
	('mail.smtp.retry.interval', '0'),
	('mail.smtp.connectiontimeout', '60000'),
	-- cluster
	('cluster.name', ''),
	('cluster.automatic.rebuild', 'false'),
	('cluster.remote.public.ip', ''),
	('cluster.remote.private.ip', ''),
	('cluster.redirect.hostname', ''),
	('ping.interval', '10'),
	('ping.failure.rcount', '3'),
	('ping.recovery.rcount', '3'),
	-- backup
	('SECURE_CONFIGURATION', 'false'),
	('AES_CONFIGURATION', 'false'),
	('AES_CONFIGURATION_KEY_LENGTH', '128');

-- The super user (DBUtil.getSuperUsername: ccRoot) in its group. The password is stored as
-- PasswordUtil.encryptPassword makes it (Base64 of the MD5 digest): the first password is
-- CHANGE_ME.
INSERT INTO t_user (user_name, password, is_enabled, password_expiration_period, phone_number, email_address)
	VALUES ('ccRoot', encode(decode(md5('CHANGE_ME'), 'hex'), 'base64'), true, 0, '', '');

INSERT INTO t_user_group (user_group_id, group_name) VALUES
	(1, 'CC Super-User'),
	(2, 'System Administrators');

INSERT INTO t_user_to_user_groups (user_name, user_group_id) VALUES ('ccRoot', 1);

-- The command groups the code names (ui.UserContext); "CC Super-User" is also a user group.
INSERT INTO t_command_group (command_group_id, command_group_name) VALUES
	(1, 'CC Super-User'),
	(2, 'Full Administrative Rights'),
	(3, 'CC Setup And Control'),
	(4, 'Device, Port and Node Management'),
	(5, 'Device Configuration And Upgrade Management'),
	(6, 'Node Out-of-band Access'),
	(7, 'Node In-band Access'),
	(8, 'Node Power Control'),
	(9, 'User Management'),
	(10, 'User Security Management');

-- The super user's group holds every command group; the administrators' every one but its own.
INSERT INTO t_user_group_to_command_groups (user_group_id, command_group_id)
	SELECT 1, command_group_id FROM t_command_group;
INSERT INTO t_user_group_to_command_groups (user_group_id, command_group_id)
	SELECT 2, command_group_id FROM t_command_group WHERE command_group_name <> 'CC Super-User';

-- Languages of the log messages
INSERT INTO t_language (language_id, language_iso_code, encoding) VALUES (1, 'en', 'UTF-8');

-- Log message codes, types and error codes, as LogMessagesUpdater numbers them; the texts are the
-- text codes (the message bundles are not shipped).
-- Message types (MessageType, numbered 1.. in declaration order, as LogMessagesUpdater stores them).
INSERT INTO t_log_message_type_code (log_message_type_code, log_message_type_code_text) VALUES
	(1, 'authentication_message_type'),
	(2, 'user_maintenanace_message_type'),
	(3, 'device_node_port_message_type'),
	(4, 'configuration_message_type'),
	(5, 'reports_message_type'),
	(6, 'external_message_type'),
	(7, 'security_message_type'),
	(8, 'tasks_message_type'),
	(9, 'power_message_type'),
	(10, 'maintenance_message_type'),
	(11, 'access_audit_message_type'),
	(12, 'virtualization_message_type'),
	(13, 'error_message_type'),
	(14, 'license_message_type');
INSERT INTO t_log_message_type (log_message_type_code, language_id, log_message_type_text)
	SELECT log_message_type_code, 1, log_message_type_code_text FROM t_log_message_type_code;
-- Audit message codes (MessageCode, numbered 1.. in declaration order) and their types.
INSERT INTO t_log_message_code (log_message_code, log_message_code_text, log_message_code_type) VALUES
	(1, 'User.login', 1),
	(2, 'User.login.failed', 13),
	(3, 'User.login.failed.error', 1),
	(4, 'User.logout', 1),
	(5, 'User.added', 2),
	(6, 'User.added.failed', 2),
	(7, 'User.profile.modified', 2),
	(8, 'User.deleted', 2),
	(9, 'User.password.changed', 2),
	(10, 'User.added.to.usergroup', 2),
	(11, 'User.removed.from.usergroup', 2),
	(12, 'User.key.added', 2),
	(13, 'User.key.deleted', 2),
	(14, 'Usergroup.added', 2),
	(15, 'Usergroup.add.failed', 2),
	(16, 'Super.user.name.changed', 2),
	(17, 'Usergroup.modified', 2),
	(18, 'Usergroup.privileges.modified', 2),
	(19, 'Usergroup.deleted', 2),
	(20, 'Usergroup.policies.changed', 2),
	(21, 'Bulk.copy.users', 2),
	(22, 'Device.customview.added', 3),
	(23, 'Device.customeview.modified', 3),
	(24, 'Device.customview.deleted', 3),
	(25, 'Device.customview.applied', 3),
	(26, 'Device.added', 3),
	(27, 'Device.add.operation', 3),
	(28, 'Internal.powerstrip.added', 3),
	(29, 'Device.profile.modified', 3),
	(30, 'Device.deleted', 3),
	(31, 'Discover.devices.performed', 3),
	(32, 'Device.topological.view.invoked', 3),
	(33, 'Device.management.paused', 3),
	(34, 'Device.management.resumed', 3),
	(35, 'Launch.admin.performed', 3),
	(36, 'Device.upgrade', 3),
	(37, 'Device.configuration.backup', 3),
	(38, 'Device.configuration.upload', 3),
	(39, 'Device.configuration.restore', 3),
	(40, 'Ping.device.perfomed', 3),
	(41, 'Device.restarted', 3),
	(42, 'Copy.device.configuration', 3),
	(43, 'Bulk.copy.devices', 3),
	(44, 'Device.power.manager', 3),
	(45, 'Device.available', 3),
	(46, 'Device.unavailable', 3),
	(47, 'Device.ip.conflict', 13),
	(48, 'Configure.ports', 3),
	(49, 'Delete.ports', 3),
	(50, 'Port.add.operation', 3),
	(51, 'Port.configured', 3),
	(52, 'Port.modified', 3),
	(53, 'Port.deleted', 3),
	(54, 'Port.connected', 3),
	(55, 'Port.disconnected', 3),
	(56, 'Port.bookmark', 3),
	(57, 'Outlet.turnedoff', 9),
	(58, 'Outlet.turnedon', 9),
	(59, 'Outlet.turnedrecycle', 9),
	(60, 'Bulk.copy.ports', 3),
	(61, 'Association.manager.invoked', 4),
	(62, 'Category.added', 4),
	(63, 'Category.modified', 4),
	(64, 'Category.modified.name.changed', 4),
	(65, 'Category.deleted', 4),
	(66, 'Element.added', 4),
	(67, 'Element.modified', 4),
	(68, 'Element.added.name.changed', 4),
	(69, 'Element.deleted', 4),
	(70, 'Devicegroup.manager.invoked', 3),
	(71, 'Devicegroup.added', 3),
	(72, 'Devicegroup.modified', 3),
	(73, 'Devicegroup.deleted', 3),
	(74, 'Portgroup.manager.invoked', 3),
	(75, 'Portgroup.added', 3),
	(76, 'Portgroup.modified', 3),
	(77, 'Portgroup.deleted', 3),
	(78, 'Nodegroup.manager.invoked', 3),
	(79, 'Nodegroup.added', 3),
	(80, 'Nodegroup.modified', 3),
	(81, 'Nodegroup.deleted', 3),
	(82, 'Policy.manager.invoked', 3),
	(83, 'Policy.added', 3),
	(84, 'Policy.modified', 3),
	(85, 'Policy.deleted', 3),
	(86, 'Active.users.report.invoked', 5),
	(87, 'Active.port.report.invoked', 5),
	(88, 'Asset.management.report.invoked', 5),
	(89, 'Audittrail.report.invoked', 5),
	(90, 'Errorlog.report.invoked', 5),
	(91, 'Ping.report.invoked', 5),
	(92, 'Parallel.upgrade.status.report.invoked', 5),
	(93, 'Accessed.devices.report.invoked', 5),
	(94, 'Group.report.invoked', 5),
	(95, 'Userdata.report.invoked', 5),
	(96, 'Usersingroup.report.invoked', 5),
	(97, 'Queryport.report.invoked', 5),
	(98, 'Stored.reports.report.invoked', 5),
	(99, 'Lockedout.users.report.invoked', 5),
	(100, 'Ccnoc.synchronization.report.invoked', 6),
	(101, 'Ccnoc.added', 6),
	(102, 'Ccnoc.modified', 6),
	(103, 'cc.noc.deleted', 6),
	(104, 'Application.manager.invoked', 4),
	(105, 'Application.added', 4),
	(106, 'Application.modified', 4),
	(107, 'Application.modified.name.changed', 4),
	(108, 'Application.deleted', 4),
	(109, 'Application.defaults.updated', 4),
	(110, 'Firmware.manager.invoked', 4),
	(111, 'Firmware.added', 4),
	(112, 'Firmware.deleted', 4),
	(113, 'Notification.manager.invoked', 4),
	(114, 'Notification.manager.configuration.updated', 4),
	(115, 'Notification.manager.configuration.tested', 4),
	(116, 'Security.manager.invoked', 7),
	(117, 'External.aamodule.added', 7),
	(118, 'External.aamodule.deleted', 7),
	(119, 'External.aamodule.modified', 7),
	(120, 'Security.configuration.changed', 7),
	(121, 'Certificate.exported', 7),
	(122, 'Certificate.imported', 7),
	(123, 'Csr.generated', 7),
	(124, 'Selfsigned.certificate.generated', 7),
	(125, 'Ipacl.configuration.updated', 7),
	(126, 'Network.configuration.updated', 4),
	(127, 'Log.configuration.updated', 4),
	(128, 'Inactivity.timer.updated', 4),
	(129, 'MobileInactivity.timer.updated', 4),
	(130, 'Timedate.configuration.updated', 4),
	(131, 'Modem.configuration.updated', 4),
	(132, 'Connection.mode.updated.direct', 4),
	(133, 'Connection.mode.updated.proxy', 4),
	(134, 'Connection.mode.updated.mixed', 4),
	(135, 'Device.heartbeat.changed', 3),
	(136, 'Device.port.changed', 3),
	(137, 'Snmp.agent.configuration.updated', 7),
	(138, 'Snmp.notification.configuration.updated', 7),
	(139, 'Task.added', 8),
	(140, 'Task.modified', 8),
	(141, 'Task.deleted', 8),
	(142, 'Task.execution.started', 8),
	(143, 'Task.execution.comleted', 8),
	(144, 'View.tasks.performed', 8),
	(145, 'Task.history.invoked', 8),
	(146, 'Cluster.created', 10),
	(147, 'Cluster.created.failure', 10),
	(148, 'Cluster.removed', 10),
	(149, 'Cluster.removed.failure', 10),
	(150, 'Cluster.switch', 10),
	(151, 'Cluster.rebuild', 10),
	(152, 'Cluster.configuration.settings.updated', 10),
	(153, 'Cluster.configuration.settings.updated.failure', 10),
	(154, 'Cluster.rebuild.settings.updated', 10),
	(155, 'Cluster.rebuild.settings.updated.failure', 10),
	(156, 'Backup.node.joined', 10),
	(157, 'Backup.node.removed', 10),
	(158, 'Backup.node.removed.failure', 10),
	(159, 'Waiting.node.started.standalone', 10),
	(160, 'Cluster.parameter.updated', 10),
	(161, 'Reset.cc', 10),
	(162, 'Backup.cc.started', 10),
	(163, 'Backup.cc.finished', 10),
	(164, 'Backup.cc.finished.upload.failed', 10),
	(165, 'Backup.downloaded', 10),
	(166, 'Backup.uploaded', 10),
	(167, 'Backup.removed', 10),
	(168, 'Restore.cc', 10),
	(169, 'Upgrade.cc.started', 10),
	(170, 'Upgrade.cc.finished.success', 10),
	(171, 'Upgrade.cc.finished.failure', 10),
	(172, 'Restart.cc', 10),
	(173, 'Shutdown.cc', 10),
	(174, 'Enter.cc.maintenance', 10),
	(175, 'Exit.cc.maintenance', 10),
	(176, 'Import.csvfile.started', 4),
	(177, 'Import.csvfile.completed', 4),
	(178, 'Import.node.csvfile.completed', 4),
	(179, 'Import.csvfile.withdelete.completed', 4),
	(180, 'Import.csvfile.phase.completed', 4),
	(181, 'Export.csvfile', 4),
	(182, 'Node.customview.added', 3),
	(183, 'Node.customeview.modified', 3),
	(184, 'Node.customview.deleted', 3),
	(185, 'Node.customview.applied', 3),
	(186, 'Node.added', 3),
	(187, 'Node.add.operation', 3),
	(188, 'Node.deleted', 3),
	(189, 'Node.profile.modified', 3),
	(190, 'Node.interface.added', 3),
	(191, 'Node.interface.deleted', 3),
	(192, 'Node.interface.with.id.deleted', 3),
	(193, 'Node.interface.updated', 3),
	(194, 'Port.tierdevice.node.deleted', 3),
	(195, 'Port.tierdevice.interface.deleted', 3),
	(196, 'Upgrade.task.deleted', 10),
	(197, 'Upgrade.task.info', 10),
	(198, 'Upgrade.device.started', NULL),
	(199, 'Upgrade.device.not.started', NULL),
	(200, 'Upgrade.device.finished.success', NULL),
	(201, 'Upgrade.device.finished.failure', NULL),
	(202, 'Migration.portgroup.dropped', 10),
	(203, 'Node.interface.powercontrol.success', 9),
	(204, 'Node.interface.powercontrol.failure', 9),
	(205, 'User.login.rsa.accepted', 1),
	(206, 'Message.of.the.Day.updated', 4),
	(207, 'Restricted.Service.Agreement.updated', 4),
	(208, 'Message.of.the.Day.updated.nochange', 4),
	(209, 'Restricted.Service.Agreement.updated.nochange', 7),
	(210, 'Sx.failed.no.info', 1),
	(211, 'Sx.login.failed.locally', 1),
	(212, 'Sx.login.failed.remote', 1),
	(213, 'Ws.client.added.failed', 6),
	(214, 'Ws.client.added', 6),
	(215, 'Eula.accepted', 6),
	(216, 'Ws.client.updated', 6),
	(217, 'Ws.client.deleted', 6),
	(218, 'Ws.all.clients.deleted', 6),
	(219, 'Restart.device.started', NULL),
	(220, 'Restart.device.not.started', NULL),
	(221, 'Restart.device.finished.success', NULL),
	(222, 'Restart.device.finished.failure', NULL),
	(223, 'Ad.synchronization', 7),
	(224, 'Ad.synchronization.success', 7),
	(225, 'Ad.synchronization.failure', 7),
	(226, 'Service.account.created', 3),
	(227, 'Service.account.updated', 3),
	(228, 'Service.account.deleted', 3),
	(229, 'Node.accessed', 11),
	(230, 'Px.replaced.with.same.outlets', 3),
	(231, 'Px.replaced.with.more.outlets', 3),
	(232, 'Px.replaced.with.less.outlets', 3),
	(233, 'Px.firmware.version.changed', 3),
	(234, 'Px.access.account.changed', 1),
	(235, 'Node.asset.report.invoked', 5),
	(236, 'Availability.report.invoked', 5),
	(237, 'All.user.data.report.invoked', 5),
	(238, 'User.group.data.report.invoked', 5),
	(239, 'Device.asset.report.inoked', 5),
	(240, 'Device.group.data.report.invoked', 5),
	(241, 'Active.nodes.report.invoked', 5),
	(242, 'Node.group.data.report.invoked', 5),
	(243, 'Node.creation.report.invoked', 5),
	(244, 'Ad.user.group.report.invoked', 5),
	(245, 'Synchronization.started.for.virtual.server', 12),
	(246, 'Synchronization.complete.for.virtual.server', 12),
	(247, 'Synchronization.failed.for.virtual.server', 12),
	(248, 'Vm.removed.from.virtual.center', 12),
	(249, 'Vm.removed.from.virtual.host', 12),
	(250, 'Vm.moved.to.virtual.host', 12),
	(251, 'Esx.removed.from.virtual.center', 12),
	(252, 'Synchronization.started.for.poweriq', 4),
	(253, 'Synchronization.complete.for.poweriq', 4),
	(254, 'Synchronization.failed.for.poweriq', 4),
	(255, 'Notes.device.cleared', 3),
	(256, 'Notes.node.cleared', 3),
	(257, 'Neighborhood.activated', 6),
	(258, 'Neighborhood.updated', 6),
	(259, 'Neighborhood.deleted', 6),
	(260, 'Neighbor.already.in.another.neighborhood', 6),
	(261, 'Node.bulk.copied', 3),
	(262, 'PowerIQ.added', 6),
	(263, 'PowerIQ.updated', 6),
	(264, 'PowerIQ.deleted', 6),
	(265, 'Ad.user.group.renamed', 6),
	(266, 'Ad.user.group.notfound', 6),
	(267, 'License.add.error', 14),
	(268, 'License.remove.error', 14),
	(269, 'License.checkin.error', 14),
	(270, 'License.checkout.error', 14),
	(271, 'License.system.checkout.error', 14),
	(272, 'License.system.checkin.error', 14),
	(273, 'License.add.pll', 14),
	(274, 'License.add.success', 14),
	(275, 'License.add.replace', 14),
	(276, 'License.remove.success', 14),
	(277, 'License.server.file.remove.success', 14),
	(278, 'License.checkin.success.local', 14),
	(279, 'License.checkout.success.local', 14),
	(280, 'License.checkin.success.hosted', 14),
	(281, 'License.checkout.success.hosted', 14),
	(282, 'License.replaced.pseudo', 14),
	(283, 'License.replaced.server_license', 14),
	(284, 'License.cluster.base.replaced.standalone.or.pseudo.base', 14),
	(285, 'License.warn.add.nodes.operation', 13),
	(286, 'Enter.cc.limitmode', 13),
	(287, 'Enter.cc.fullmode', 14),
	(288, 'Enter.cc.countdownmode', 14),
	(289, 'Remote.License.server.status', 14);
-- Error codes (ErrorCode, numbered 1.. in declaration order).
INSERT INTO t_log_error_message_code (error_message_code, error_message_code_text) VALUES
	(1, 'Wrong.username.password'),
	(2, 'User.locked.out'),
	(3, 'Permission.denied'),
	(4, 'Remote.server.unavalable'),
	(5, 'User.not.a.member.of.any.group'),
	(6, 'Smtp.authentication.failed'),
	(7, 'Ssl.connection.failed'),
	(8, 'Smtp.unknown.host'),
	(9, 'Smtp.address.rejected'),
	(10, 'Smtp.send.failed'),
	(11, 'Failed.to.connect'),
	(12, 'No.route.to.host'),
	(13, 'User.already.exist'),
	(14, 'Connection.refused'),
	(15, 'Incorrect.username.password'),
	(16, 'Cant.access.the.target.directory'),
	(17, 'Cant.store.the.backup.in.the.target.directory'),
	(18, 'Connection.closed'),
	(19, 'Unexpected.error'),
	(20, 'Backups.maximum.reached'),
	(21, 'Unknown.Error'),
	(22, 'Login.Error'),
	(23, 'Cluster.Error'),
	(24, 'Backup.Error'),
	(25, 'User.group.already.exist'),
	(26, 'Sx.invalid.login'),
	(27, 'Sx.invalid.remote.login'),
	(28, 'Sx.invalid.username'),
	(29, 'Sx.invalid.password'),
	(30, 'Sx.access.locked'),
	(31, 'Sx.remote.access.denied'),
	(32, 'Sx.invalid.timing'),
	(33, 'Sx.no.info'),
	(34, 'Ws.client.with.name.already.exists'),
	(35, 'Ws.client.with.ip.address.already.exists'),
	(36, 'Unable.get.domain.controllers'),
	(37, 'Ad.synchronization.failure'),
	(38, 'Ad.synchronization.authentication.failure'),
	(39, 'Ad.synchronization.problems.with.db');
INSERT INTO t_log_message (log_message_code, language_id, log_message_text)
	SELECT log_message_code, 1, log_message_code_text FROM t_log_message_code;
INSERT INTO t_log_error (error_message_code, language_id, error_message_text)
	SELECT error_message_code, 1, error_message_code_text FROM t_log_error_message_code;
