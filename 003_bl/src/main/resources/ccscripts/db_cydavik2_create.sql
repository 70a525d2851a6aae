-- The Command Center database (PostgreSQL): tables, sequences, functions and initial rows.

-- Core: the tables, columns, functions and initial rows that the code's own SQL names (SQL in Java,
-- the bean-store descriptors, the access-rule generators, the tools); the parts that follow add
-- the further columns and tables of the query repository's domains.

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
	user_name varchar(64) NOT NULL REFERENCES t_user (user_name) ON DELETE CASCADE ON UPDATE CASCADE,
	user_group_id integer NOT NULL REFERENCES t_user_group (user_group_id) ON DELETE CASCADE,
	PRIMARY KEY (user_name, user_group_id)
);

-- DBUtil.getUserPasswordHistoryTable (a sequence)
CREATE TABLE t_user_password_history (
	user_password_history_id integer PRIMARY KEY,
	user_name varchar(64) NOT NULL
);

-- Command groups (the privileges of a user group) and the commands in them; t_command is filled
-- further below with the commands of the command repository.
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
	('device.cc.heartbeat', '500000'),
	('device.appliances.heartbeat', '500000'),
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

-- Read before each queued mail is sent (MailProcessorBean) and, with SSL, by the test mail
-- (ConfigManagerBean.testSMTPConfiguration): debug off, JavaMail's SSL socket factory, no fallback.
INSERT INTO t_config (config_name, config_value) VALUES
	('mail.debug', 'false'),
	('mail.smtp.socketFactory.class', 'javax.net.ssl.SSLSocketFactory'),
	('mail.smtp.socketFactory.fallback', 'false'),
	('mail.smtp.socketFactory.port', '25')
ON CONFLICT (config_name) DO NOTHING;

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
UPDATE t_user_group SET is_system = true, kvm_session_limit = 2 WHERE group_name IN ('CC Super-User', 'System Administrators');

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

-- Authentication of policy "CC" (DBAASConfigurationLoader). The module types and the local database
-- module "stopModule" with its CCDBLoginModule options are inserted by 10-users.sql. Local users are
-- authorized only through a module whose authorization flag is SUFFICIENT
-- (AASManagerBean.getAuthorizationName), and the client sets that flag on the local module
-- (AuthenticationSecurityTableModel.setValueAt).
UPDATE t_jaas_policy_module SET module_authorization_flag = 'SUFFICIENT'
	WHERE policy_name = 'CC' AND module_name = 'stopModule';

-- The index columns of the server's appliances store (003_bl appliances_store.xml) that the restore's
-- store does not have: appliances are found by address, device id and class. (The ports and node
-- interfaces stores' extra columns are added by 30-nodes.sql.)
ALTER TABLE t_appliance ADD COLUMN IF NOT EXISTS ip_address varchar(255) DEFAULT NULL;
ALTER TABLE t_appliance ADD COLUMN IF NOT EXISTS alt_ip_address varchar(255) DEFAULT NULL;
ALTER TABLE t_appliance ADD COLUMN IF NOT EXISTS device_id varchar(255) DEFAULT NULL;
ALTER TABLE t_appliance ADD COLUMN IF NOT EXISTS class_name varchar(150) DEFAULT NULL;

-- Query part 2: devices (appliances) and their ports, types, topology and configuration backups,
-- access applications, device groups, access policies, device security, firmware, discovery, the
-- reports of the restart and parallel upgrade tasks.

-- ---------------------------------------------------------------------------------------------
-- Device and port types (ApplianceManagerBean): the device or port class, its key class and its
-- name; a port type belongs to the device type whose ports it makes.
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_appliance_type ADD COLUMN IF NOT EXISTS appliance_type_pk_class_name varchar(150);
ALTER TABLE t_appliance_type ADD COLUMN IF NOT EXISTS is_user_visible boolean NOT NULL DEFAULT true;
CREATE UNIQUE INDEX t_appliance_type_name_idx ON t_appliance_type (appliance_type_name);

ALTER TABLE t_port_type ADD COLUMN IF NOT EXISTS port_type_pk_class_name varchar(150);
ALTER TABLE t_port_type ADD COLUMN IF NOT EXISTS appliance_type_class_name varchar(150);
CREATE UNIQUE INDEX t_port_type_name_idx ON t_port_type (port_type_name);

-- Device properties that the device queries read: index columns for the server's appliances
-- store (appliances_store.xml) to fill from isSynchronized, isManagementStoped, firmwareVersion
-- and model.
ALTER TABLE t_appliance ADD COLUMN IF NOT EXISTS is_synchronized boolean DEFAULT NULL;
ALTER TABLE t_appliance ADD COLUMN IF NOT EXISTS is_management_stoped boolean DEFAULT NULL;
ALTER TABLE t_appliance ADD COLUMN IF NOT EXISTS firmware_version varchar(64) DEFAULT NULL;
ALTER TABLE t_appliance ADD COLUMN IF NOT EXISTS model varchar(255) DEFAULT NULL;

-- ---------------------------------------------------------------------------------------------
-- Topology: the device connected to a port (a child device, e.g. a power strip on a serial port)
-- and the port an outlet powers; one row per port.
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_port_topology (
	port_id integer PRIMARY KEY,
	appliance_id integer,
	connected_to_port_id integer
);
CREATE INDEX t_port_topology_appliance_id_idx ON t_port_topology (appliance_id);
CREATE INDEX t_port_topology_connected_to_port_id_idx ON t_port_topology (connected_to_port_id);

-- The networks whose users connect to ports through the proxy (port connection mode "both")
ALTER TABLE t_port_connection_mode ADD COLUMN IF NOT EXISTS net_address varchar(64);
ALTER TABLE t_port_connection_mode ADD COLUMN IF NOT EXISTS net_mask varchar(64);

-- ---------------------------------------------------------------------------------------------
-- Configuration backups of a device and their items (the file and the access data)
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_appliance_configuration_backup ADD COLUMN IF NOT EXISTS appliance_id integer;
ALTER TABLE t_appliance_configuration_backup ADD COLUMN IF NOT EXISTS name varchar(255);
ALTER TABLE t_appliance_configuration_backup ADD COLUMN IF NOT EXISTS description text;
ALTER TABLE t_appliance_configuration_backup ADD COLUMN IF NOT EXISTS backup_date timestamp;
ALTER TABLE t_appliance_configuration_backup ADD COLUMN IF NOT EXISTS firmware_version varchar(64);

ALTER TABLE t_appliance_configuration_backup_item ADD COLUMN IF NOT EXISTS appliance_configuration_backup_id integer;
ALTER TABLE t_appliance_configuration_backup_item ADD COLUMN IF NOT EXISTS appliance_config_name varchar(255);
ALTER TABLE t_appliance_configuration_backup_item ADD COLUMN IF NOT EXISTS backup bytea;
ALTER TABLE t_appliance_configuration_backup_item ADD COLUMN IF NOT EXISTS access_data text;

-- ---------------------------------------------------------------------------------------------
-- Device groups: the rule (a serialized Rule) and the SQL made from it
-- ("SELECT DISTINCT T_APPLIANCE.ID FROM ... WHERE ... ORDER BY T_APPLIANCE.ID"), which gives the
-- devices of the group when it is run.
-- Access policies: the time window and days of the week (a mask of AppliancePolicy.getCCDayOfWeek)
-- in which the access level (priority: PolicyPriority 1 deny, 2 view, 4 control) to the devices of
-- the device group and the nodes of the node group holds; given to user groups
-- (t_user_group_to_appliance_policies).
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_appliance_group ADD COLUMN IF NOT EXISTS rule bytea;
ALTER TABLE t_appliance_group ADD COLUMN IF NOT EXISTS rule_as_sql text;
ALTER TABLE t_appliance_group ADD COLUMN IF NOT EXISTS is_system boolean NOT NULL DEFAULT false;

ALTER TABLE t_appliance_policy ADD COLUMN IF NOT EXISTS from_time time;
ALTER TABLE t_appliance_policy ADD COLUMN IF NOT EXISTS to_time time;
ALTER TABLE t_appliance_policy ADD COLUMN IF NOT EXISTS days_of_week integer;
ALTER TABLE t_appliance_policy ADD COLUMN IF NOT EXISTS priority integer;
ALTER TABLE t_appliance_policy ADD COLUMN IF NOT EXISTS is_system boolean NOT NULL DEFAULT false;
-- The virtual media access of a policy (VirtualMediaPermission: 0 none, 1 read, 2 read/write)
ALTER TABLE t_appliance_policy ADD COLUMN IF NOT EXISTS vm_access_level integer DEFAULT 2;

-- Whether a policy with this window and days is in force at a time of day on a day (a
-- getCCDayOfWeek bit). A window that ends before it starts runs past midnight; a policy without a
-- window or days is in force all the time.
CREATE FUNCTION appliance_policy_in_force(from_time time, to_time time, days_of_week integer, at_time time,
	day_bit integer) RETURNS boolean AS $$
	SELECT (days_of_week IS NULL OR day_bit IS NULL OR (days_of_week & day_bit) <> 0)
		AND (at_time IS NULL OR from_time IS NULL OR to_time IS NULL
			OR CASE WHEN from_time <= to_time THEN at_time BETWEEN from_time AND to_time
				ELSE at_time >= from_time OR at_time <= to_time END)
$$ LANGUAGE sql IMMUTABLE;

-- The devices a user may reach with one of the access bits at a time of day on a day (a
-- getCCDayOfWeek bit), through the policies of the user's groups in force then and the devices
-- of their device groups, with the end of the latest window today (NULL: all day); the devices a
-- deny policy in force covers are left out; the virtual media access is the least of the policies
-- (VirtualMediaPermission: none wins over read, read over read/write). The devices of a device
-- group are those its SQL selects (appliance_group_appliances, 30-nodes.sql).
CREATE FUNCTION user_appliance_access(for_user varchar, access_level integer, deny_level integer,
	at_time time, day_bit integer)
RETURNS TABLE (appliance_id integer, expire_date timestamp, vm_access_level integer) AS $$
#variable_conflict use_column
BEGIN
	RETURN QUERY
	WITH p AS (
		SELECT DISTINCT pol.appliance_policy_id, pol.appliance_group_id, pol.priority, pol.to_time,
			pol.vm_access_level
		FROM t_appliance_policy pol
		JOIN t_user_group_to_appliance_policies ugp ON ugp.appliance_policy_id = pol.appliance_policy_id
		JOIN t_user_to_user_groups uug ON uug.user_group_id = ugp.user_group_id
		WHERE uug.user_name = for_user AND pol.appliance_group_id IS NOT NULL
		AND appliance_policy_in_force(pol.from_time, pol.to_time, pol.days_of_week, at_time, day_bit)),
	m AS (
		SELECT p.priority, p.to_time, p.vm_access_level, g.appliance_id
		FROM p CROSS JOIN LATERAL appliance_group_appliances(p.appliance_group_id) AS g (appliance_id))
	SELECT m.appliance_id,
		CASE WHEN bool_or(m.to_time IS NULL) THEN NULL ELSE max(current_date + m.to_time) END,
		min(m.vm_access_level)
	FROM m
	WHERE (m.priority & access_level) <> 0
	AND NOT EXISTS (SELECT 1 FROM m d WHERE d.appliance_id = m.appliance_id AND (d.priority & deny_level) <> 0)
	GROUP BY m.appliance_id;
END;
$$ LANGUAGE plpgsql STABLE;

-- The getCCDayOfWeek bit of a Calendar day of the week (1 Sunday .. 7 Saturday)
CREATE FUNCTION cc_day_of_week_bit(calendar_day integer) RETURNS integer AS $$
	SELECT CASE WHEN calendar_day = 1 THEN 64 ELSE 1 << (calendar_day - 2) END
$$ LANGUAGE sql IMMUTABLE;

-- ---------------------------------------------------------------------------------------------
-- Access applications (ApplicationManagerBean): templates, types, the port and interface types an
-- application serves (by port type name; the default one of each), the files of an application for
-- a device type, the default startup properties of an application and their values per interface
-- and user, the external properties per interface and user.
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_access_application_template ADD COLUMN IF NOT EXISTS template_value text;
ALTER TABLE t_access_application_template ADD COLUMN IF NOT EXISTS is_system boolean NOT NULL DEFAULT false;

ALTER TABLE t_access_application_types ADD COLUMN IF NOT EXISTS is_managed_by_cc boolean NOT NULL DEFAULT true;
ALTER TABLE t_access_application_types ADD COLUMN IF NOT EXISTS is_new_window boolean NOT NULL DEFAULT false;

ALTER TABLE t_access_application_mapping ADD COLUMN IF NOT EXISTS port_type_name varchar(128);
ALTER TABLE t_access_application_mapping ADD COLUMN IF NOT EXISTS interface_type_id integer;
ALTER TABLE t_access_application_mapping ADD COLUMN IF NOT EXISTS is_default boolean NOT NULL DEFAULT false;
ALTER TABLE t_access_application_mapping ADD COLUMN IF NOT EXISTS launch_from_device boolean NOT NULL DEFAULT false;

CREATE TABLE t_access_application_files (
	access_application_id integer NOT NULL REFERENCES t_access_application (access_application_id) ON DELETE CASCADE,
	appliance_type_name varchar(128) NOT NULL,
	file_url varchar(1024) NOT NULL
);

ALTER TABLE t_access_application_default_startup_properties ADD COLUMN IF NOT EXISTS property_name varchar(255);
ALTER TABLE t_access_application_default_startup_properties ADD COLUMN IF NOT EXISTS display_name varchar(255);
ALTER TABLE t_access_application_default_startup_properties ADD COLUMN IF NOT EXISTS property_value text;
ALTER TABLE t_access_application_default_startup_properties ADD COLUMN IF NOT EXISTS value_type varchar(64);
ALTER TABLE t_access_application_default_startup_properties ADD COLUMN IF NOT EXISTS is_required boolean;
ALTER TABLE t_access_application_default_startup_properties ADD COLUMN IF NOT EXISTS property_order integer;
ALTER TABLE t_access_application_default_startup_properties ADD COLUMN IF NOT EXISTS min_value integer;
ALTER TABLE t_access_application_default_startup_properties ADD COLUMN IF NOT EXISTS max_value integer;

CREATE TABLE t_access_application_interface_startup_properties (
	interface_id integer NOT NULL,
	property_id integer NOT NULL REFERENCES t_access_application_default_startup_properties (property_id) ON DELETE CASCADE,
	user_name varchar(64) NOT NULL,
	property_value text,
	PRIMARY KEY (interface_id, property_id, user_name)
);

ALTER TABLE t_access_application_external_properties ADD COLUMN IF NOT EXISTS user_name varchar(64);
ALTER TABLE t_access_application_external_properties ADD COLUMN IF NOT EXISTS interface_id integer;
ALTER TABLE t_access_application_external_properties ADD COLUMN IF NOT EXISTS access_application_id integer;
ALTER TABLE t_access_application_external_properties ADD COLUMN IF NOT EXISTS property_name varchar(255);
ALTER TABLE t_access_application_external_properties ADD COLUMN IF NOT EXISTS property_value text;

-- The applications that the port rules name (PortApplicationNameRuleGenerator: T_PORT_APPLICATION)
-- are the access applications.
CREATE FUNCTION t_access_application_to_port_application() RETURNS trigger AS $$
BEGIN
	IF TG_OP = 'DELETE' THEN
		DELETE FROM t_port_application WHERE port_application_id = OLD.access_application_id;
		RETURN OLD;
	END IF;
	IF TG_OP = 'UPDATE' AND NEW.access_application_id <> OLD.access_application_id THEN
		DELETE FROM t_port_application WHERE port_application_id = OLD.access_application_id;
	END IF;
	INSERT INTO t_port_application (port_application_id, application_name)
		VALUES (NEW.access_application_id, NEW.application_name)
		ON CONFLICT (port_application_id) DO UPDATE SET application_name = EXCLUDED.application_name;
	RETURN NEW;
END;
$$ LANGUAGE plpgsql;

CREATE TRIGGER t_access_application_to_port_application
	AFTER INSERT OR UPDATE OF access_application_id, application_name OR DELETE ON t_access_application
	FOR EACH ROW EXECUTE FUNCTION t_access_application_to_port_application();

-- The application versions the devices accept (ApplicationManagerBean.getSoftwareCompabilityMatrix)
ALTER TABLE t_compatible_application_software_version ADD COLUMN IF NOT EXISTS application_name varchar(255);
ALTER TABLE t_compatible_application_software_version ADD COLUMN IF NOT EXISTS application_version varchar(64);

-- ---------------------------------------------------------------------------------------------
-- Firmware (FirmwareManagerBean): the uploaded firmware of a device class and the device type it
-- upgrades; the firmware versions each device type supports.
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_firmware ADD COLUMN IF NOT EXISTS description text;
ALTER TABLE t_firmware ADD COLUMN IF NOT EXISTS model varchar(255);
ALTER TABLE t_firmware ADD COLUMN IF NOT EXISTS title varchar(255);
ALTER TABLE t_firmware ADD COLUMN IF NOT EXISTS publisher varchar(255);
ALTER TABLE t_firmware ADD COLUMN IF NOT EXISTS device_class varchar(128);
ALTER TABLE t_firmware ADD COLUMN IF NOT EXISTS version varchar(64);
ALTER TABLE t_firmware ADD COLUMN IF NOT EXISTS user_name varchar(64);
ALTER TABLE t_firmware ADD COLUMN IF NOT EXISTS appliance_type_name varchar(128);
ALTER TABLE t_firmware ADD COLUMN IF NOT EXISTS auto_restart boolean NOT NULL DEFAULT false;

ALTER TABLE t_compatible_appliance_firmware_version ADD COLUMN IF NOT EXISTS appliance_type_class_name varchar(150);
ALTER TABLE t_compatible_appliance_firmware_version ADD COLUMN IF NOT EXISTS min_firmware_version varchar(64);
ALTER TABLE t_compatible_appliance_firmware_version ADD COLUMN IF NOT EXISTS max_firmware_version varchar(64);

-- The leading major.minor number of a version string ("2.5.1" gives 2.5)
CREATE FUNCTION firmware_version_number(version text) RETURNS real AS $$
	SELECT CAST(substring(version FROM '^[0-9]+(?:\.[0-9]+)?') AS real)
$$ LANGUAGE sql IMMUTABLE;

-- ---------------------------------------------------------------------------------------------
-- The reports of the restart and parallel firmware upgrade tasks: one row per task and device with
-- its status (a t_log_message_code) and times (ResetAppliancesCommandExecutor,
-- ParallelUpgradeApplianceFirmwareCommandExecutor, ParallelUpgradeApplianceGroupFirmwareCommandExecutor).
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_restart_devices_report (
	task_id bigint NOT NULL,
	appliance_id integer NOT NULL,
	appliance_name varchar(255),
	appliance_ip_address varchar(255),
	status_code integer,
	start_time timestamp,
	end_time timestamp,
	PRIMARY KEY (task_id, appliance_id)
);

CREATE TABLE t_parallel_upgrade_report (
	task_id bigint NOT NULL,
	appliance_id integer NOT NULL,
	status_code integer,
	previous_firmware_version varchar(64),
	post_firmware_version varchar(64),
	start_time timestamp,
	end_time timestamp,
	PRIMARY KEY (task_id, appliance_id)
);

-- ---------------------------------------------------------------------------------------------
-- Discovery (CommandCenterDiscoveryContext): the verifier of each discoverable device type (named
-- as the device type) and the bean properties of the verifiers, packets and strategy factory.
-- The packets of the types are in t_discovery_packet.
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_discovery_verifier (
	type varchar(128) PRIMARY KEY,
	verifier varchar(255) NOT NULL
);

CREATE TABLE t_discovery_parameter (
	class_name varchar(255) NOT NULL,
	parameter_name varchar(128) NOT NULL,
	parameter_value text,
	PRIMARY KEY (class_name, parameter_name)
);

-- ---------------------------------------------------------------------------------------------
-- Initial rows
-- ---------------------------------------------------------------------------------------------

-- The device types: one for each device class with a management plug-in
-- (appliance-plugin-repository.xml). The names are the ones the code and the device import use
-- ("Dominion KX", "PowerStrip", "Blade Chassis", ...); a Dominion SX at firmware 2.5 or later
-- (DominionSXRDM) is the "Dominion SX" that the add dialog and discovery make (DominionInputPane,
-- DefaultDiscoveryManager), the older one's name ends in a blank (ApplianceTypeRuleGenerator).
INSERT INTO t_appliance_type (appliance_type_class_name, appliance_type_name, appliance_type_pk_class_name, is_user_visible) VALUES
	('com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis', 'Blade Chassis', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX', 'Dominion KSX', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSXPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2', 'Dominion KSX2', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.DominionKX', 'Dominion KX', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.DominionKX101', 'Dominion KX101', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX101PK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2', 'Dominion KX2', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101', 'Dominion KX2-101', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.DominionPX', 'Dominion PX', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionPXPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.DominionSX', 'Dominion SX ', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXPK', false),
	('com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM', 'Dominion SX', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionSXRDMPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.ERIC', 'ERIC', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.ERICPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.Generic', 'Generic', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.GenericPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer', 'IPMI Server', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.IPMIServerPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.IPReach', 'IP-Reach', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.IPReachPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.Paragon', 'Paragon', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.ParagonPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip', 'PowerStrip', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ', 'Power IQ', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.RemoteProxyAppliance', 'Remote Proxy', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.RemoteProxyAppliancePK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.Rilo', 'iLO/RILOE', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.RiloPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX', 'VMware ESX', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter', 'VMware Virtual Center', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK', true),
	('com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine', 'VMware Virtual Machine', 'com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK', false);

-- The port types: each port class the plug-ins of those device types make, its key class, its
-- device type (none for the power supply ports that many types have) and a unique name (the
-- application mappings name port types).
INSERT INTO t_port_type (port_type_class_name, port_type_pk_class_name, appliance_type_class_name, port_type_name)
	SELECT 'com.cydavik.cc.bl.objects.persistable.port.' || t.port, 'com.cydavik.cc.bl.objects.persistable.port.' || t.pk,
		CASE WHEN t.appliance IS NULL THEN NULL ELSE 'com.cydavik.cc.bl.objects.persistable.appliance.' || t.appliance END, t.name
	FROM (VALUES
		('blade.BladeServerPort', 'blade.pk.BladeServerPortPK', 'BladeChassis', 'Blade Chassis Blade Server Port'),
		('blade.VirtualBladeChassisPort', 'blade.pk.VirtualBladeChassisPortPK', 'DominionKX2', 'Dominion KX2 Blade Chassis Port'),
		('dominionksx.DominionKSXKVMPort', 'dominionksx.pk.DominionKSXKVMPortPK', 'DominionKSX', 'Dominion KSX KVM Port'),
		('dominionksx.DominionKSXOutletPort', 'dominionksx.pk.DominionKSXOutletPortPK', 'DominionKSX', 'Dominion KSX Outlet'),
		('dominionksx.DominionKSXSerialPort', 'dominionksx.pk.DominionKSXSerialPortPK', 'DominionKSX', 'Dominion KSX Serial Port'),
		('dominionksx.DominionKSXSerialPowerPort', 'dominionksx.pk.DominionKSXSerialPowerPortPK', 'DominionKSX', 'Dominion KSX Power Port'),
		('dominionksx2.DominionKSX2KVMPort', 'dominionksx2.pk.DominionKSX2KVMPortPK', 'DominionKSX2', 'Dominion KSX2 KVM Port'),
		('dominionksx2.DominionKSX2OutletPort', 'dominionksx2.pk.DominionKSX2OutletPortPK', 'DominionKSX2', 'Dominion KSX2 Outlet'),
		('dominionksx2.DominionKSX2SerialPort', 'dominionksx2.pk.DominionKSX2SerialPortPK', 'DominionKSX2', 'Dominion KSX2 Serial Port'),
		('dominionksx2.DominionKSX2SerialPowerPort', 'dominionksx2.pk.DominionKSX2SerialPowerPortPK', 'DominionKSX2', 'Dominion KSX2 Power Port'),
		('dominionkx.DominionKXKVMPort', 'dominionkx.pk.DominionKXKVMPortPK', 'DominionKX', 'Dominion KX KVM Port'),
		('dominionkx.DominionKXOutletPort', 'dominionkx.pk.DominionKXOutletPortPK', 'DominionKX', 'Dominion KX Outlet'),
		('dominionkx.DominionKXSerialPort', 'dominionkx.pk.DominionKXSerialPortPK', 'DominionKX', 'Dominion KX Serial Port'),
		('dominionkx101.DominionKX101KVMPort', 'dominionkx101.pk.DominionKX101KVMPortPK', 'DominionKX101', 'Dominion KX101 KVM Port'),
		('dominionkx101.DominionKX101OutletPort', 'dominionkx101.pk.DominionKX101OutletPortPK', 'DominionKX101', 'Dominion KX101 Outlet'),
		('dominionkx101.DominionKX101SerialPort', 'dominionkx101.pk.DominionKX101SerialPortPK', 'DominionKX101', 'Dominion KX101 Serial Port'),
		('dominionkx2.DominionKX2KVMPort', 'dominionkx2.pk.DominionKX2KVMPortPK', 'DominionKX2', 'Dominion KX2 KVM Port'),
		('dominionkx2.DominionKX2OutletPort', 'dominionkx2.pk.DominionKX2OutletPortPK', 'DominionKX2', 'Dominion KX2 Outlet'),
		('dominionkx2.DominionKX2SerialPort', 'dominionkx2.pk.DominionKX2SerialPortPK', 'DominionKX2', 'Dominion KX2 Serial Port'),
		('dominionkx2_101.DominionKX2_101KVMPort', 'dominionkx2_101.pk.DominionKX2_101KVMPortPK', 'DominionKX2_101', 'Dominion KX2-101 KVM Port'),
		('dominionkx2_101.DominionKX2_101OutletPort', 'dominionkx2_101.pk.DominionKX2_101OutletPortPK', 'DominionKX2_101', 'Dominion KX2-101 Outlet'),
		('dominionkx2_101.DominionKX2_101SerialPort', 'dominionkx2_101.pk.DominionKX2_101SerialPortPK', 'DominionKX2_101', 'Dominion KX2-101 Serial Port'),
		('dominionpx.DominionPXOutletPort', 'dominionpx.pk.DominionPXOutletPortPK', 'DominionPX', 'Dominion PX Outlet'),
		('dominionsx.DominionSXOutletPort', 'dominionsx.pk.DominionSXOutletPortPK', 'DominionSX', 'Dominion SX Outlet'),
		('dominionsx.DominionSXSerialPort', 'dominionsx.pk.DominionSXSerialPortPK', 'DominionSX', 'Dominion SX Serial Port'),
		('dominionsx.DominionSXRDMSerialPort', 'dominionsx.pk.DominionSXRDMSerialPortPK', 'DominionSXRDM', 'Dominion SX RDM Serial Port'),
		('eric.ERICKVMPort', 'eric.pk.ERICKVMPortPK', 'ERIC', 'ERIC KVM Port'),
		('eric.ERICSerialPort', 'eric.pk.ERICSerialPortPK', 'ERIC', 'ERIC Serial Port'),
		('generic.GenericPort', 'generic.pk.GenericPortPK', 'Generic', 'Generic Port'),
		('ipmi.IPMIServerOutletPort', 'ipmi.pk.IPMIServerOutletPortPK', 'IPMIServer', 'IPMI Server Power Port'),
		('ipreach.IPReachKVMPort', 'ipreach.pk.IPReachKVMPortPK', 'IPReach', 'IP-Reach KVM Port'),
		('ipreach.IPReachOutletPort', 'ipreach.pk.IPReachOutletPortPK', 'IPReach', 'IP-Reach Outlet'),
		('ipreach.IPReachSerialPort', 'ipreach.pk.IPReachSerialPortPK', 'IPReach', 'IP-Reach Serial Port'),
		('paragon.ParagonKVMPort', 'paragon.pk.ParagonKVMPortPK', 'Paragon', 'Paragon KVM Port'),
		('paragon.ParagonOutletPort', 'paragon.pk.ParagonOutletPortPK', 'Paragon', 'Paragon Outlet'),
		('paragon.ParagonSerialPort', 'paragon.pk.ParagonSerialPortPK', 'Paragon', 'Paragon Serial Port'),
		('powerstrip.PowerStripOutletPort', 'powerstrip.pk.PowerStripOutletPortPK', 'PowerStrip', 'PowerStrip Outlet'),
		('powersupply.PowerSupplyPort', 'powersupply.pk.PowerSupplyPortPK', NULL, 'Power Supply Port'),
		('rilo.IloKVMPort', 'rilo.pk.IloKVMPortPK', 'Rilo', 'iLO KVM Port'),
		('rilo.RiloE2KVMPort', 'rilo.pk.RiloE2KVMPortPK', 'Rilo', 'RILOE II KVM Port'),
		('rilo.RiloKVMPort', 'rilo.pk.RiloKVMPortPK', 'Rilo', 'RILOE KVM Port'),
		('rilo.RiloPort', 'rilo.pk.RiloPortPK', 'Rilo', 'iLO/RILOE Power Port'),
		('virtualization.VMKVMPort', 'virtualization.pk.VMKVMPortPK', 'VMwareVirtualMachine', 'VMware Virtual Machine KVM Port'),
		('virtualization.VirtualPowerSupplyPort', 'virtualization.pk.VirtualPowerSupplyPortPK', NULL, 'Virtual Power Supply Port')
	) AS t (port, pk, appliance, name);

-- The super user's device group (every device) and policy (CCConstants.SUPER_USER_APPLIANCE_GROUP,
-- SUPER_USER_POLICY), given to the super user's group: view and control of every device and of
-- the nodes of the super user's node group (1, 30-nodes.sql) at all times.
INSERT INTO t_appliance_group (appliance_group_id, name, rule, rule_as_sql, is_system) VALUES
	(1, 'CC Super-User Device Group', NULL, 'SELECT DISTINCT T_APPLIANCE.ID FROM T_APPLIANCE ORDER BY T_APPLIANCE.ID', true);
INSERT INTO t_appliance_policy (appliance_policy_id, name, appliance_group_id, node_group_id, from_time, to_time,
	days_of_week, priority, is_system, vm_access_level) VALUES
	(1, 'CC Super-User Policy', 1, 1, '00:00:00', '23:59:59', 127, 6, true, 2);
INSERT INTO t_user_group_to_appliance_policies (user_group_id, appliance_policy_id)
	SELECT user_group_id, 1 FROM t_user_group WHERE group_name = 'CC Super-User';

-- The access application types: how the client starts an application (in the client or in a
-- window of its own, or outside the client). The upload tool asks for one.
INSERT INTO t_access_application_types (access_application_type_id, type_name, is_managed_by_cc, is_new_window) VALUES
	(1, 'Embedded', true, false),
	(2, 'New Window', true, true),
	(3, 'External', false, false);

-- Discovery: the devices that answer the CSC discovery packet (UDP 5000) are told apart by the
-- product name or type in their answer (CscInfoMapper: Device@ProductName, Device@Type); power
-- distribution units and IPMI servers answer the IPMI packet (UDP 623).
INSERT INTO t_discovery_verifier (type, verifier) VALUES
	('Dominion KX', 'com.cydavik.cc.bl.discovery.types.DominionKxVerifier'),
	('Dominion KX101', 'com.cydavik.cc.bl.discovery.types.DominionKx101Verifier'),
	('Dominion KX2', 'com.cydavik.cc.bl.discovery.types.DominionKx2Verifier'),
	('Dominion KX2-101', 'com.cydavik.cc.bl.discovery.types.DominionKx2_101Verifier'),
	('Dominion KSX', 'com.cydavik.cc.bl.discovery.types.DominionKsxVerifier'),
	('Dominion KSX2', 'com.cydavik.cc.bl.discovery.types.DominionKsx2Verifier'),
	('Dominion SX', 'com.cydavik.cc.bl.discovery.types.DominionSxVerifier'),
	('IP-Reach', 'com.cydavik.cc.bl.discovery.types.IpReachVerifier'),
	('Paragon', 'com.cydavik.cc.bl.discovery.types.ParagonVerifier'),
	('ERIC', 'com.cydavik.cc.bl.discovery.types.ERICVerifier'),
	('Dominion PX', 'com.cydavik.cc.bl.discovery.types.DominionPXVerifier'),
	('IPMI Server', 'com.cydavik.cc.bl.discovery.types.IpmiServerVerifier'),
	('CommandCenter Secure Gateway', 'com.cydavik.cc.bl.discovery.types.CommandCenterVerifier');

INSERT INTO t_discovery_packet (type, packet, port) VALUES
	('Dominion KX', 'com.cydavik.cc.bl.discovery.strategy.udp.rdm.CscDiscoveryPacket', 5000),
	('Dominion KX101', 'com.cydavik.cc.bl.discovery.strategy.udp.rdm.CscDiscoveryPacket', 5000),
	('Dominion KX2', 'com.cydavik.cc.bl.discovery.strategy.udp.rdm.CscDiscoveryPacket', 5000),
	('Dominion KX2-101', 'com.cydavik.cc.bl.discovery.strategy.udp.rdm.CscDiscoveryPacket', 5000),
	('Dominion KSX', 'com.cydavik.cc.bl.discovery.strategy.udp.rdm.CscDiscoveryPacket', 5000),
	('Dominion KSX2', 'com.cydavik.cc.bl.discovery.strategy.udp.rdm.CscDiscoveryPacket', 5000),
	('Dominion SX', 'com.cydavik.cc.bl.discovery.strategy.udp.rdm.CscDiscoveryPacket', 5000),
	('IP-Reach', 'com.cydavik.cc.bl.discovery.strategy.udp.rdm.CscDiscoveryPacket', 5000),
	('Paragon', 'com.cydavik.cc.bl.discovery.strategy.udp.rdm.CscDiscoveryPacket', 5000),
	('ERIC', 'com.cydavik.cc.bl.discovery.strategy.udp.rdm.CscDiscoveryPacket', 5000),
	('Dominion PX', 'com.cydavik.cc.bl.discovery.strategy.udp.dominionpx.DominionPXDiscoveryPacket', 623),
	('IPMI Server', 'com.cydavik.cc.bl.discovery.strategy.udp.ipmi.IpmiServerDiscoveryPacket', 623),
	('CommandCenter Secure Gateway', 'com.cydavik.cc.bl.discovery.strategy.udp.rdm.commandcenter.CommandCenterDiscoveryPacket', 5002);

INSERT INTO t_discovery_parameter (class_name, parameter_name, parameter_value) VALUES
	('com.cydavik.cc.bl.discovery.types.DominionKxVerifier', 'productName', 'Dominion KX'),
	('com.cydavik.cc.bl.discovery.types.DominionKxVerifier', 'deviceType', 'KX'),
	('com.cydavik.cc.bl.discovery.types.DominionKx101Verifier', 'productName', 'Dominion KX101'),
	('com.cydavik.cc.bl.discovery.types.DominionKx2Verifier', 'deviceType', 'KX2'),
	('com.cydavik.cc.bl.discovery.types.DominionKx2_101Verifier', 'deviceType', 'KX2-101'),
	('com.cydavik.cc.bl.discovery.types.DominionKsxVerifier', 'productName', 'Dominion KSX'),
	('com.cydavik.cc.bl.discovery.types.DominionKsx2Verifier', 'deviceType', 'KSX2'),
	('com.cydavik.cc.bl.discovery.types.DominionSxVerifier', 'productName', 'Dominion SX'),
	('com.cydavik.cc.bl.discovery.types.IpReachVerifier', 'productName', 'IP-Reach'),
	('com.cydavik.cc.bl.discovery.types.IpReachVerifier', 'deviceType', 'IP-Reach'),
	('com.cydavik.cc.bl.discovery.types.ParagonVerifier', 'productName', 'Paragon'),
	('com.cydavik.cc.bl.discovery.types.ERICVerifier', 'productName', 'ERIC');

-- Query part 3: nodes, node interfaces and their types, node groups and node security,
-- categories and their associations with nodes and devices, favorite and recent nodes, service
-- accounts, notes and location/contacts of nodes and devices.

-- ---------------------------------------------------------------------------------------------
-- Nodes (NodeManagerBean). The name without its multiplicity indicator "(n)" and the indicator
-- are kept for the unique names of copied nodes.
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_node ADD COLUMN IF NOT EXISTS description varchar(255);
ALTER TABLE t_node ADD COLUMN IF NOT EXISTS stripped_name varchar(255);
ALTER TABLE t_node ADD COLUMN IF NOT EXISTS multiplicity_indicator integer NOT NULL DEFAULT 0;
ALTER TABLE t_node ADD COLUMN IF NOT EXISTS default_interface_id integer;
ALTER TABLE t_node ADD COLUMN IF NOT EXISTS entity_id varchar(255);
ALTER TABLE t_node ADD COLUMN IF NOT EXISTS node_type varchar(64);
CREATE INDEX t_node_name_idx ON t_node (name);
CREATE INDEX t_node_stripped_name_idx ON t_node (stripped_name);

-- Node interface types: the interface class and its key class (NodeManagerBean looks a type up by
-- the class of an interface); the hidden ones are made by the virtualization jobs only.
ALTER TABLE t_node_interface_type ADD COLUMN IF NOT EXISTS class_name varchar(150);
ALTER TABLE t_node_interface_type ADD COLUMN IF NOT EXISTS pk_class_name varchar(150);
ALTER TABLE t_node_interface_type ADD COLUMN IF NOT EXISTS short_name varchar(64);
ALTER TABLE t_node_interface_type ADD COLUMN IF NOT EXISTS is_user_visible boolean NOT NULL DEFAULT true;

-- The index columns of the server's node interfaces store (node_interfaces_store.xml): the port of
-- an out-of-band interface, the host of an in-band one, and the device of the interfaces that
-- name a device but no port (power IQ proxy, virtual machines).
ALTER TABLE t_node_interface ADD COLUMN IF NOT EXISTS port_id integer;
ALTER TABLE t_node_interface ADD COLUMN IF NOT EXISTS host_address varchar(255);
ALTER TABLE t_node_interface ADD COLUMN IF NOT EXISTS appliance_id integer;
CREATE INDEX t_node_interface_port_id_idx ON t_node_interface (port_id);

-- The device-side id of a port (the ports store's index column for cydavikPortId)
ALTER TABLE t_port ADD COLUMN IF NOT EXISTS cydavik_port_id varchar(255);

-- Which interface types serve which port types of which device types
-- (GET_INTERFACES_TO_PORT_AND_APPLIANCE_MAPPING); either type may be missing.
CREATE TABLE t_node_interface_type_mapping (
	type_id integer NOT NULL REFERENCES t_node_interface_type (type_id) ON DELETE CASCADE,
	appliance_type_class_name varchar(150),
	port_type_class_name varchar(150)
);

-- ---------------------------------------------------------------------------------------------
-- Categories and their elements (AssociationManagerBean), and the elements given to nodes and
-- devices (CategoryManagerBean); a device's default elements are given to the nodes made from it.
-- (No foreign key from a table to one whose name sorts after it: the restore inserts the tables of
-- a backup in the order of their names; the queries that delete a category element or a node delete
-- what names it.)
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_category ADD COLUMN IF NOT EXISTS value_type varchar(32);
ALTER TABLE t_category ADD COLUMN IF NOT EXISTS is_appliance_category boolean DEFAULT true;
ALTER TABLE t_category ADD COLUMN IF NOT EXISTS is_node_category boolean DEFAULT true;

CREATE TABLE t_appliance_category_element (
	appliance_id integer NOT NULL REFERENCES t_appliance (id) ON DELETE CASCADE,
	category_element_id integer NOT NULL,
	PRIMARY KEY (appliance_id, category_element_id)
);

CREATE INDEX t_appliance_category_element_element_idx ON t_appliance_category_element (category_element_id);

CREATE TABLE t_appliance_default_category_element (
	appliance_id integer NOT NULL REFERENCES t_appliance (id) ON DELETE CASCADE,
	category_element_id integer NOT NULL,
	PRIMARY KEY (appliance_id, category_element_id)
);

-- Rebuilds mv_category_element (the devices' category values by name that the device rules read)
-- from t_appliance_category_element; for the device security cache refresh.
CREATE FUNCTION refresh_appliance_category_elements() RETURNS integer AS $$
DECLARE
	n integer;
BEGIN
	DELETE FROM mv_category_element WHERE appliance_id IS NOT NULL;
	INSERT INTO mv_category_element (appliance_id, port_id, category_name, category_value)
		SELECT ae.appliance_id, NULL, c.category_name, e.category_value
		FROM t_appliance_category_element ae
		JOIN t_category_element e ON e.category_element_id = ae.category_element_id
		JOIN t_category c ON c.category_id = e.category_id;
	GET DIAGNOSTICS n = ROW_COUNT;
	RETURN n;
END;
$$ LANGUAGE plpgsql;

-- ---------------------------------------------------------------------------------------------
-- Node groups (NodeGroupManagerBean): the rule (a serialized Rule) and the SQL made from it
-- ("SELECT DISTINCT T_NODE.NODE_ID FROM ... WHERE ( ... )"), which gives the nodes of the group
-- when it is run. v_node_group_nodes runs it: the nodes of the groups are always those of the
-- current nodes, interfaces and categories (a view, which the backup leaves out), so the node
-- security cache that NodeSecurityManagerBean locks and refreshes has nothing to keep.
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_node_group ADD COLUMN IF NOT EXISTS rule bytea;
ALTER TABLE t_node_group ADD COLUMN IF NOT EXISTS rule_as_sql text;
ALTER TABLE t_node_group ADD COLUMN IF NOT EXISTS is_system boolean NOT NULL DEFAULT false;

CREATE FUNCTION node_group_nodes(group_id integer) RETURNS SETOF integer AS $$
DECLARE
	query text;
BEGIN
	SELECT rule_as_sql INTO query FROM t_node_group WHERE node_group_id = group_id;
	IF coalesce(trim(query), '') <> '' THEN
		BEGIN
			RETURN QUERY EXECUTE 'SELECT DISTINCT r.node_id FROM (' || query || ') AS r (node_id) WHERE r.node_id IS NOT NULL';
		EXCEPTION WHEN OTHERS THEN
			-- a rule that does not run selects no node; the other groups still have theirs
			RAISE WARNING 'node group %: its rule does not run: %', group_id, SQLERRM;
		END;
	END IF;
END;
$$ LANGUAGE plpgsql STABLE;

CREATE VIEW v_node_group_nodes AS
	SELECT g.node_group_id, n.node_id
	FROM t_node_group g CROSS JOIN LATERAL node_group_nodes(g.node_group_id) AS n (node_id);

-- The devices of a device group: the SQL of its rule (20-devices.sql), run (NodeManagerBean: the
-- nodes of a device group; user_appliance_access).
CREATE FUNCTION appliance_group_appliances(group_id integer) RETURNS SETOF integer AS $$
DECLARE
	query text;
BEGIN
	SELECT rule_as_sql INTO query FROM t_appliance_group WHERE appliance_group_id = group_id;
	IF coalesce(trim(query), '') <> '' THEN
		RETURN QUERY EXECUTE 'SELECT DISTINCT r.id FROM (' || query || ') AS r (id)';
	END IF;
END;
$$ LANGUAGE plpgsql STABLE;

-- ---------------------------------------------------------------------------------------------
-- Node security (NodeSecurityManagerBean): a user's access to a node is given by the policies of
-- the user's groups (20-devices.sql) whose node group holds the node and that are in force at the
-- time and day of week asked for (appliance_policy_in_force); a deny policy in force on a node
-- takes the node away.
-- ---------------------------------------------------------------------------------------------

-- The policies in force for a user (a user name) or for all user groups (NULL), with the nodes of
-- their node groups: one row per user group, policy and node.
CREATE FUNCTION node_policies(for_user varchar, at_time time, day_bit integer)
RETURNS TABLE (user_group_id integer, appliance_policy_id integer, node_group_id integer, node_id integer,
	priority integer, to_time time, vm_access_level integer) AS $$
	SELECT ugp.user_group_id, p.appliance_policy_id, p.node_group_id, gn.node_id, p.priority, p.to_time,
		p.vm_access_level
	FROM t_appliance_policy p
	JOIN t_user_group_to_appliance_policies ugp ON ugp.appliance_policy_id = p.appliance_policy_id
	JOIN v_node_group_nodes gn ON gn.node_group_id = p.node_group_id
	WHERE appliance_policy_in_force(p.from_time, p.to_time, p.days_of_week, at_time, day_bit)
	AND (for_user IS NULL OR ugp.user_group_id IN
		(SELECT uug.user_group_id FROM t_user_to_user_groups uug WHERE uug.user_name = for_user))
$$ LANGUAGE sql STABLE;

-- The nodes a user may reach with one of the access bits at a time of day on a day (a
-- getCCDayOfWeek bit), with the node group, the end of the window today (NULL: all day) and the
-- virtual media access of each policy that gives it; the nodes a deny policy in force covers are
-- left out.
CREATE FUNCTION user_node_access(for_user varchar, access_level integer, deny_level integer, at_time time,
	day_bit integer)
RETURNS TABLE (node_id integer, node_group_id integer, to_time time, vm_access_level integer) AS $$
	SELECT a.node_id, a.node_group_id, a.to_time, a.vm_access_level
	FROM node_policies(for_user, at_time, day_bit) a
	WHERE (a.priority & access_level) <> 0
	AND NOT EXISTS (SELECT 1 FROM node_policies(for_user, at_time, day_bit) d
		WHERE d.node_id = a.node_id AND (d.priority & deny_level) <> 0)
$$ LANGUAGE sql STABLE;

-- ---------------------------------------------------------------------------------------------
-- A user's favorite nodes (in the user's order) and recently accessed nodes (also of users
-- authenticated elsewhere, who have no t_user row)
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_favorite_node (
	user_name varchar(64) NOT NULL,
	node_id integer NOT NULL,
	favorite_index integer NOT NULL,
	PRIMARY KEY (user_name, node_id)
);

CREATE TABLE t_recent_node (
	user_name varchar(64) NOT NULL,
	node_id integer NOT NULL REFERENCES t_node (node_id) ON DELETE CASCADE,
	last_accessed timestamp NOT NULL,
	PRIMARY KEY (user_name, node_id)
);

-- ---------------------------------------------------------------------------------------------
-- Service accounts (credentials shared by node interfaces; the password is stored encrypted)
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_service_account (
	service_account_name varchar(255) PRIMARY KEY,
	user_name varchar(255),
	password text,
	description text
);

-- ---------------------------------------------------------------------------------------------
-- Notes and location/contacts of a node or a device (one of the two ids)
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_notes ADD COLUMN IF NOT EXISTS node_id integer REFERENCES t_node (node_id) ON DELETE CASCADE;
ALTER TABLE t_notes ADD COLUMN IF NOT EXISTS appliance_id integer REFERENCES t_appliance (id) ON DELETE CASCADE;
ALTER TABLE t_notes ADD COLUMN IF NOT EXISTS note text;
ALTER TABLE t_notes ADD COLUMN IF NOT EXISTS user_name varchar(64);
ALTER TABLE t_notes ADD COLUMN IF NOT EXISTS ip_address varchar(64);
ALTER TABLE t_notes ADD COLUMN IF NOT EXISTS note_date timestamp;

ALTER TABLE t_location_contacts ADD COLUMN IF NOT EXISTS node_id integer;
ALTER TABLE t_location_contacts ADD COLUMN IF NOT EXISTS appliance_id integer REFERENCES t_appliance (id) ON DELETE CASCADE;
ALTER TABLE t_location_contacts ADD COLUMN IF NOT EXISTS department varchar(255);
ALTER TABLE t_location_contacts ADD COLUMN IF NOT EXISTS site varchar(255);
ALTER TABLE t_location_contacts ADD COLUMN IF NOT EXISTS location varchar(255);
ALTER TABLE t_location_contacts ADD COLUMN IF NOT EXISTS primary_name varchar(255);
ALTER TABLE t_location_contacts ADD COLUMN IF NOT EXISTS primary_tel varchar(64);
ALTER TABLE t_location_contacts ADD COLUMN IF NOT EXISTS primary_cell varchar(64);
ALTER TABLE t_location_contacts ADD COLUMN IF NOT EXISTS secondary_name varchar(255);
ALTER TABLE t_location_contacts ADD COLUMN IF NOT EXISTS secondary_tel varchar(64);
ALTER TABLE t_location_contacts ADD COLUMN IF NOT EXISTS secondary_cell varchar(64);

-- ---------------------------------------------------------------------------------------------
-- Initial rows
-- ---------------------------------------------------------------------------------------------

-- The node interface types: one for each interface class that has a handler
-- (node/handlers/factory/interface-handler-mapping.xml) and the web browser interface. Power
-- interface types are named "Power Control ..." (NodeAssetReportHelper), in-band ones "In-Band ..."
-- (the access reports).
INSERT INTO t_node_interface_type (type_id, type_name, class_name, pk_class_name, short_name, is_user_visible) VALUES
	(1, 'Out-of-Band - KVM', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.KVMInterfacePK', 'KVM', true),
	(2, 'Out-of-Band - Serial', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.SerialInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SerialInterfacePK', 'Serial', true),
	(3, 'Power Control', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerStripPowerControlInterfacePK', 'Power', true),
	(4, 'In-Band - RDP', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RDPInterfacePK', 'RDP', true),
	(5, 'In-Band - VNC', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VNCInterfacePK', 'VNC', true),
	(6, 'In-Band - SSH', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SSHInterfacePK', 'SSH', true),
	(7, 'In-Band - Telnet', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.TelnetInterfacePK', 'Telnet', true),
	(8, 'Web Browser', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK', 'Web', true),
	(9, 'In-Band - DRAC KVM', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACKVMInterfacePK', 'DRAC KVM', true),
	(10, 'Power Control - DRAC', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACPowerControlInterfacePK', 'DRAC Power', true),
	(11, 'In-Band - iLO Processor KVM', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOKVMInterfacePK', 'iLO KVM', true),
	(12, 'Power Control - iLO Processor', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOPowerControlInterfacePK', 'iLO Power', true),
	(13, 'In-Band - RSA KVM', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAKVMInterfacePK', 'RSA KVM', true),
	(14, 'Power Control - RSA', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAPowerControlInterfacePK', 'RSA Power', true),
	(15, 'Power Control - IPMI', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IPMIPowerControlInterfacePK', 'IPMI Power', true),
	(16, 'Power Control - Integrity iLO2', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IntegrityILO2PowerControlInterfacePK', 'Integrity iLO2 Power', true),
	(17, 'Power Control - Power IQ Proxy', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PIQProxyPowerControlInterfacePK', 'Power IQ Power', true),
	(18, 'VMware Viewer', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VMKVMInterfacePK', 'VM Viewer', false),
	(19, 'Power Control - VMware', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.VMPowerInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VMPowerInterfacePK', 'VM Power', false),
	(20, 'In-Band - VMware Virtual Infrastructure', 'com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface',
		'com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VIWebInterfacePK', 'VI Web', false);

-- The system node groups (UserManagerBean.getNodeGroupsForUser: "CC Super-User Node Group", "All
-- Nodes"): every node. The super user's policy (20-devices.sql) names group 1.
INSERT INTO t_node_group (node_group_id, name, rule_as_sql, is_system) VALUES
	(1, 'CC Super-User Node Group', 'SELECT DISTINCT T_NODE.NODE_ID FROM T_NODE WHERE ( T_NODE.NODE_ID IS NOT NULL )', true),
	(2, 'All Nodes', 'SELECT DISTINCT T_NODE.NODE_ID FROM T_NODE WHERE ( T_NODE.NODE_ID IS NOT NULL )', true);

-- The port types that the out-of-band and power strip interface types serve (with the device type
-- of each port type, 20-devices.sql): KVM ports (and blade server ports) for KVM interfaces, serial
-- ports for serial interfaces, outlets for power control, the virtual machines' KVM ports for the
-- VMware viewer. The in-band interface types serve no port.
INSERT INTO t_node_interface_type_mapping (type_id, appliance_type_class_name, port_type_class_name)
	SELECT m.type_id, m.appliance_type_class_name, m.port_type_class_name
	FROM (SELECT CASE
			WHEN pt.port_type_class_name LIKE '%.VMKVMPort' THEN 18
			WHEN pt.port_type_class_name LIKE '%KVMPort' OR pt.port_type_class_name LIKE '%.BladeServerPort'
				OR pt.port_type_class_name LIKE '%.VirtualBladeChassisPort' THEN 1
			WHEN pt.port_type_class_name LIKE '%SerialPort' THEN 2
			WHEN pt.port_type_class_name LIKE '%OutletPort' AND pt.port_type_class_name NOT LIKE '%.IPMIServerOutletPort' THEN 3
			END AS type_id, pt.appliance_type_class_name, pt.port_type_class_name
		FROM t_port_type pt) AS m
	WHERE m.type_id IS NOT NULL AND m.appliance_type_class_name IS NOT NULL;

-- Query part 4: scheduled tasks, reports, notifications and events, the cluster neighborhood,
-- NOC and web service clients, and the functions of the log reports.

-- ---------------------------------------------------------------------------------------------
-- Scheduled tasks (TaskScheduleManagerBean, MainTriggerListener, EmailNotificationListener); the
-- Quartz tables are in 00-core.sql
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_scheduler_task ADD COLUMN IF NOT EXISTS task_description text;
ALTER TABLE t_scheduler_task ADD COLUMN IF NOT EXISTS task_retry_count integer;
ALTER TABLE t_scheduler_task ADD COLUMN IF NOT EXISTS task_retry_interval bigint;

-- History records: event 7 created, 8 edited, 10 executed; result 11-14 (TaskConstants)
ALTER TABLE t_scheduler_task_history ADD COLUMN IF NOT EXISTS record_id bigserial;
ALTER TABLE t_scheduler_task_history ADD COLUMN IF NOT EXISTS record_result_type integer;
ALTER TABLE t_scheduler_task_history ADD COLUMN IF NOT EXISTS record_result_description text;

-- The triggers of a task that have fired for the last time: a main trigger keeps its schedule, a
-- retry trigger has none (MainTriggerListener.triggerComplete).
ALTER TABLE t_scheduler_completed_trigger ADD COLUMN IF NOT EXISTS trigger_id bigserial;
ALTER TABLE t_scheduler_completed_trigger ADD COLUMN IF NOT EXISTS trigger_start_time timestamp;
ALTER TABLE t_scheduler_completed_trigger ADD COLUMN IF NOT EXISTS trigger_end_time timestamp;
ALTER TABLE t_scheduler_completed_trigger ADD COLUMN IF NOT EXISTS trigger_cron_expression varchar(120);
ALTER TABLE t_scheduler_completed_trigger ADD COLUMN IF NOT EXISTS trigger_repeat_count integer;
ALTER TABLE t_scheduler_completed_trigger ADD COLUMN IF NOT EXISTS trigger_repeat_interval bigint;
ALTER TABLE t_scheduler_completed_trigger ADD COLUMN IF NOT EXISTS trigger_calendar_name varchar(200);
ALTER TABLE t_scheduler_completed_trigger ADD COLUMN IF NOT EXISTS trigger_last_execution_time timestamp;

-- Whom to mail after a run of a task (TaskNotificationDetail: address and condition)
CREATE TABLE t_scheduler_task_notification_detail (
	notification_detail_id bigserial PRIMARY KEY,
	notification_task_id bigint NOT NULL REFERENCES t_scheduler_task (task_id) ON DELETE CASCADE,
	notification_email_address varchar(255),
	notification_condition integer
);

-- ---------------------------------------------------------------------------------------------
-- Stored reports (ReportManagerBean)
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_report ADD COLUMN IF NOT EXISTS report_owner varchar(64);
ALTER TABLE t_report ADD COLUMN IF NOT EXISTS report_name varchar(255);
ALTER TABLE t_report ADD COLUMN IF NOT EXISTS report_format integer;
ALTER TABLE t_report ADD COLUMN IF NOT EXISTS report_create_date timestamp;
ALTER TABLE t_report ADD COLUMN IF NOT EXISTS report_content text;

-- ---------------------------------------------------------------------------------------------
-- Events and notification plug-ins (EventProcessorBean, NotificationManagerBean,
-- CCNotificationService, the plug-ins)
-- ---------------------------------------------------------------------------------------------

-- Event types, by the class name of the event (CCEvent subclasses), in an event group
CREATE TABLE t_event_type (
	event_type_id integer PRIMARY KEY,
	event_name varchar(128) NOT NULL,
	event_class_name varchar(255) NOT NULL UNIQUE,
	event_group_name varchar(128) REFERENCES t_event_group (event_group_name) ON DELETE SET NULL
);

-- The notification handlers (NotificationHandler classes) and the events each one handles
CREATE TABLE t_notification_plugin (
	notification_plugin_id integer PRIMARY KEY,
	class_name varchar(255) NOT NULL UNIQUE,
	plugin_name varchar(128) NOT NULL,
	is_enabled boolean NOT NULL DEFAULT false
);

CREATE TABLE t_notification_plugin_to_event_type (
	notification_plugin_id integer NOT NULL REFERENCES t_notification_plugin (notification_plugin_id) ON DELETE CASCADE,
	event_type_id integer NOT NULL REFERENCES t_event_type (event_type_id) ON DELETE CASCADE,
	PRIMARY KEY (notification_plugin_id, event_type_id)
);

-- E-mail templates of EmailNotificationPlugin(2): one per event class (none: every event that
-- reaches the plug-in), with subject and body (Velocity), addresses and headers.
ALTER TABLE t_email_notification_plugin ADD COLUMN IF NOT EXISTS event_class_name varchar(255);
ALTER TABLE t_email_notification_plugin ADD COLUMN IF NOT EXISTS is_enabled boolean NOT NULL DEFAULT true;
ALTER TABLE t_email_notification_plugin ADD COLUMN IF NOT EXISTS subject text;
ALTER TABLE t_email_notification_plugin ADD COLUMN IF NOT EXISTS body text;
ALTER TABLE t_email_notification_plugin ADD COLUMN IF NOT EXISTS body_content_type varchar(64);
ALTER TABLE t_email_notification_plugin ADD COLUMN IF NOT EXISTS send_email_recipient_by_recipient boolean NOT NULL DEFAULT false;

-- Address types (EmailNotificationPlugin.ADDRESS_TYPE_*); 3 is the type of the recipients that
-- NotificationManagerBean adds.
CREATE TABLE t_email_notification_plugin_address_type (
	address_type_id integer PRIMARY KEY,
	address_type_name varchar(16) NOT NULL UNIQUE
);

ALTER TABLE t_email_notification_plugin_address_email ADD COLUMN IF NOT EXISTS email_notification_plugin_id integer;
ALTER TABLE t_email_notification_plugin_address_email ADD COLUMN IF NOT EXISTS address_type_id integer;
ALTER TABLE t_email_notification_plugin_address_email ADD COLUMN IF NOT EXISTS email_address varchar(255);
ALTER TABLE t_email_notification_plugin_address_user ADD COLUMN IF NOT EXISTS address_type_id integer;
ALTER TABLE t_email_notification_plugin_address_user_group ADD COLUMN IF NOT EXISTS address_type_id integer;
ALTER TABLE t_email_notification_plugin_header ADD COLUMN IF NOT EXISTS header_name varchar(128);
ALTER TABLE t_email_notification_plugin_header ADD COLUMN IF NOT EXISTS header_value text;

-- Templates of LoggerNotificationPlugin: the line written for an event class to an appender of
-- the EventProcessorBean.EventNotifier logger (target_type 'appender', target_name its name), or
-- to any appender (no target).
CREATE TABLE t_event_notification_template (
	event_notification_template_id serial PRIMARY KEY,
	event_class_name varchar(255) NOT NULL,
	target_type varchar(32),
	target_name varchar(128),
	process_event boolean NOT NULL DEFAULT true,
	log_level varchar(16),
	template text,
	template_name varchar(128)
);

-- ---------------------------------------------------------------------------------------------
-- Cluster neighborhood (ClusterConfigurationBean); its properties are t_config rows
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_neighbor ADD COLUMN IF NOT EXISTS address varchar(255);
ALTER TABLE t_neighbor ADD COLUMN IF NOT EXISTS name varchar(255);
ALTER TABLE t_neighbor ADD COLUMN IF NOT EXISTS is_active boolean;
ALTER TABLE t_neighbor ADD COLUMN IF NOT EXISTS version varchar(64);
ALTER TABLE t_neighbor ADD COLUMN IF NOT EXISTS backup_address varchar(255);
ALTER TABLE t_neighbor ADD COLUMN IF NOT EXISTS position integer;
ALTER TABLE t_neighbor ADD COLUMN IF NOT EXISTS cluster_state varchar(64);
ALTER TABLE t_neighbor ADD COLUMN IF NOT EXISTS is_self boolean NOT NULL DEFAULT false;

-- ---------------------------------------------------------------------------------------------
-- NOCs and third-party web service clients (NOCManagerBean, WSClientsCoordinatorBean): each has a
-- web service client configuration; a NOC's id names its row in t_noc_configuration, whose
-- noc_ip_address follows the client's address (ssl.util.DBUtil).
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_ws_client_configuration ADD COLUMN IF NOT EXISTS client_serial_number varchar(255);

ALTER TABLE t_noc_configuration ADD COLUMN IF NOT EXISTS noc_name varchar(255);
ALTER TABLE t_noc_configuration ADD COLUMN IF NOT EXISTS noc_status smallint;
ALTER TABLE t_noc_configuration ADD COLUMN IF NOT EXISTS noc_synch_ip_range_from varchar(64);
ALTER TABLE t_noc_configuration ADD COLUMN IF NOT EXISTS noc_synch_ip_range_to varchar(64);
ALTER TABLE t_noc_configuration ADD COLUMN IF NOT EXISTS noc_synch_time varchar(64);
ALTER TABLE t_noc_configuration ADD COLUMN IF NOT EXISTS noc_heartbeat_interval integer;
ALTER TABLE t_noc_configuration ADD COLUMN IF NOT EXISTS noc_heartbeat_failed_attempts smallint;
ALTER TABLE t_noc_configuration ADD COLUMN IF NOT EXISTS noc_release smallint;
ALTER TABLE t_noc_configuration ADD COLUMN IF NOT EXISTS noc_version varchar(64);

-- Client certificates (WSClientCertificate; the passwords Base64-encoded by NOCManagerBean)
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS encryption_mode varchar(64);
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS private_key_length varchar(16);
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS validity_period varchar(16);
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS country_code varchar(2);
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS state varchar(128);
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS city varchar(128);
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS company_name varchar(255);
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS division varchar(255);
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS domain_name varchar(255);
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS challenge_password text;
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS admin_email varchar(255);
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS certificate bytea;
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS keystore bytea;
ALTER TABLE t_ws_client_certificate ADD COLUMN IF NOT EXISTS keystore_password text;

-- The third-party clients: name, vendor, licence key, application URL and certificate
CREATE TABLE t_third_party_ws_client_configuration (
	ws_client_configuration_id integer PRIMARY KEY REFERENCES t_ws_client_configuration (ws_client_configuration_id) ON DELETE CASCADE,
	client_name varchar(255) NOT NULL UNIQUE,
	vendor_name varchar(255),
	license_key varchar(255),
	client_application_url varchar(1024),
	ws_client_certificate_id integer
);

-- The licence keys that admit a third-party client (NOCManagerBean.validateLicenseKey); the
-- product's licensing fills it, this file adds none.
CREATE TABLE t_ws_client_license_key (
	license_key varchar(255) PRIMARY KEY
);

-- ---------------------------------------------------------------------------------------------
-- The audit trail and error log reports (ReportManagerBean calls these functions directly). They
-- replace the functions of the same names in 00-core.sql.
-- ---------------------------------------------------------------------------------------------

DROP FUNCTION IF EXISTS get_log_messages_2(integer, text, text, text, text, text, timestamp, timestamp, text, integer, integer, integer);
DROP FUNCTION IF EXISTS get_log_messages_2_count(text, text, text, text, text, timestamp, timestamp, text, integer);
DROP FUNCTION IF EXISTS delete_log_messages(text, text, text, text, text, timestamp, timestamp, text, integer);
DROP FUNCTION IF EXISTS log_messages_matching(text, text, text, text, text, timestamp, timestamp, text, integer);
DROP FUNCTION IF EXISTS log_message_text(t_log, text);

-- The text of a log record in a language (an ISO code of t_language): the text of its message
-- code with {0}, {1}, ... replaced by its parameters (LogMessage.getParamsAsString joins them with
-- '|'), or followed by them where the text has no place for them; then the text of its error code;
-- the stored message where the record has no known code.
CREATE FUNCTION log_record_text(p_code text, p_error_code text, p_params text, p_message text,
	p_language text)
RETURNS text AS $$
DECLARE
	v_text text;
	v_error text;
	v_param text;
	v_n integer := 0;
BEGIN
	SELECT m.log_message_text INTO v_text
		FROM t_log_message_code c
		JOIN t_log_message m ON m.log_message_code = c.log_message_code
		JOIN t_language g ON g.language_id = m.language_id
		WHERE c.log_message_code_text = p_code AND g.language_iso_code = p_language;
	SELECT e.error_message_text INTO v_error
		FROM t_log_error_message_code c
		JOIN t_log_error e ON e.error_message_code = c.error_message_code
		JOIN t_language g ON g.language_id = e.language_id
		WHERE c.error_message_code_text = p_error_code AND g.language_iso_code = p_language;
	IF v_text IS NULL AND v_error IS NULL THEN
		RETURN p_message;
	END IF;
	IF v_text IS NOT NULL AND coalesce(p_params, '') <> '' THEN
		IF strpos(v_text, '{0}') > 0 THEN
			FOREACH v_param IN ARRAY string_to_array(p_params, '|') LOOP
				v_text := replace(v_text, '{' || v_n || '}', coalesce(v_param, ''));
				v_n := v_n + 1;
			END LOOP;
		ELSE
			v_text := v_text || ': ' || p_params;
		END IF;
	END IF;
	IF v_text IS NULL THEN
		RETURN v_error;
	ELSIF v_error IS NOT NULL THEN
		RETURN v_text || ' (' || v_error || ')';
	END IF;
	RETURN v_text;
END;
$$ LANGUAGE plpgsql STABLE;

-- The name of a message type (t_log.message_type) in a language
CREATE FUNCTION log_message_type_text(p_type integer, p_language text) RETURNS text AS $$
	SELECT coalesce((SELECT t.log_message_type_text FROM t_log_message_type t
		JOIN t_language g ON g.language_id = t.language_id
		WHERE t.log_message_type_code = p_type AND g.language_iso_code = p_language),
		CAST(p_type AS text))
$$ LANGUAGE sql STABLE;

-- The records of t_log that a search of ReportManagerBean matches. A NULL or empty filter
-- matches all: message, user name and host are regular expressions (toPostreRegex), matched
-- without regard to case, the message against the record's text in the language; logger name and
-- level are exact; the dates bound log_date; the type is the message type code.
CREATE FUNCTION log_records_matching(p_message text, p_user text, p_host text, p_logger text,
	p_level text, p_from timestamp, p_to timestamp, p_language text, p_type integer)
RETURNS TABLE (log_id integer, message text, username varchar, user_host_name varchar,
	logger_name varchar, logger_level varchar, log_date timestamp, message_type integer,
	is_deletable boolean) AS $$
	SELECT r.log_id, r.text, r.username, r.user_host_name, r.logger_name, r.logger_level,
		r.log_date, r.message_type, r.is_deletable
	FROM (SELECT l.*, log_record_text(l.message_text_code, l.error_text_code, l.params, l.message,
			p_language) AS text
		FROM t_log l
		WHERE (p_from IS NULL OR l.log_date >= p_from)
		AND (p_to IS NULL OR l.log_date <= p_to)
		AND (coalesce(p_logger, '') = '' OR l.logger_name = p_logger)
		AND (coalesce(p_level, '') = '' OR l.logger_level = p_level)
		AND (p_type IS NULL OR l.message_type = p_type)
		AND (coalesce(p_user, '') = '' OR l.username ~* p_user)
		AND (coalesce(p_host, '') = '' OR l.user_host_name ~* p_host)) r
	WHERE coalesce(p_message, '') = '' OR r.text ~* p_message
$$ LANGUAGE sql STABLE;

-- ReportManagerBean.findLogRecordByAttributes: from the matching records, newest first, with ids
-- up to p_start_id (0: all), the page of p_count (0: all) from p_start_index; each row also
-- carries the number of all of them (result_count).
CREATE FUNCTION get_log_messages_2(p_start_id integer, p_message text, p_user text, p_host text,
	p_logger text, p_level text, p_from timestamp, p_to timestamp, p_language text,
	p_start_index integer, p_count integer, p_type integer)
RETURNS TABLE (log_id integer, message text, username varchar, user_host_name varchar,
	logger_name varchar, logger_level varchar, log_date timestamp, message_type text,
	result_count bigint) AS $$
	SELECT m.log_id, m.message, m.username, m.user_host_name, m.logger_name, m.logger_level,
		m.log_date, log_message_type_text(m.message_type, p_language), count(*) OVER ()
	FROM log_records_matching(p_message, p_user, p_host, p_logger, p_level, p_from, p_to,
		p_language, p_type) m
	WHERE coalesce(p_start_id, 0) <= 0 OR m.log_id <= p_start_id
	ORDER BY m.log_date DESC, m.log_id DESC
	OFFSET greatest(coalesce(p_start_index, 0), 0)
	LIMIT CASE WHEN p_count > 0 THEN p_count END
$$ LANGUAGE sql STABLE;

-- ReportManagerBean.findLogRecordByAttributesCount
CREATE FUNCTION get_log_messages_2_count(p_message text, p_user text, p_host text, p_logger text,
	p_level text, p_from timestamp, p_to timestamp, p_language text, p_type integer)
RETURNS bigint AS $$
	SELECT count(*) FROM log_records_matching(p_message, p_user, p_host, p_logger, p_level, p_from,
		p_to, p_language, p_type)
$$ LANGUAGE sql STABLE;

-- ReportManagerBean.deleteLogRecordByAttributes: deletes the deletable matching records and
-- returns how many (the caller wants a result).
CREATE FUNCTION delete_log_messages(p_message text, p_user text, p_host text, p_logger text,
	p_level text, p_from timestamp, p_to timestamp, p_language text, p_type integer)
RETURNS integer AS $$
DECLARE
	v_deleted integer;
BEGIN
	DELETE FROM t_log WHERE t_log.log_id IN (SELECT m.log_id FROM log_records_matching(p_message,
		p_user, p_host, p_logger, p_level, p_from, p_to, p_language, p_type) m WHERE m.is_deletable);
	GET DIAGNOSTICS v_deleted = ROW_COUNT;
	RETURN v_deleted;
END;
$$ LANGUAGE plpgsql;

-- ---------------------------------------------------------------------------------------------
-- The connection (port and interface access) log: what ConnectionLogger puts in the MDC
-- (appliance, port, node, interface and its type, proxy mode, audit message, event time), written
-- by the JDBC appender of the connection logger (initial rows below); read by the accessed devices
-- and all logs reports.
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_log_port_access_history ADD COLUMN IF NOT EXISTS logger_name varchar(255);
ALTER TABLE t_log_port_access_history ADD COLUMN IF NOT EXISTS logger_level varchar(16);
ALTER TABLE t_log_port_access_history ADD COLUMN IF NOT EXISTS message_text_code varchar(128);
ALTER TABLE t_log_port_access_history ADD COLUMN IF NOT EXISTS appliance_name varchar(255);
ALTER TABLE t_log_port_access_history ADD COLUMN IF NOT EXISTS port_name varchar(255);
ALTER TABLE t_log_port_access_history ADD COLUMN IF NOT EXISTS event_time timestamp;
ALTER TABLE t_log_port_access_history ADD COLUMN IF NOT EXISTS node_name varchar(255);
ALTER TABLE t_log_port_access_history ADD COLUMN IF NOT EXISTS interface_name varchar(255);
ALTER TABLE t_log_port_access_history ADD COLUMN IF NOT EXISTS interface_type varchar(128);
ALTER TABLE t_log_port_access_history ADD COLUMN IF NOT EXISTS is_proxy_mode boolean;
ALTER TABLE t_log_port_access_history ADD COLUMN IF NOT EXISTS audit_message text;
CREATE INDEX t_log_port_access_history_log_date_idx ON t_log_port_access_history (log_date);

-- The name of a node interface, for the node availability report (an index column of the node
-- interfaces store, property interfaceName)
ALTER TABLE t_node_interface ADD COLUMN IF NOT EXISTS interface_name varchar(255);

-- Whether a text matches a filter of the reports: none (NULL or empty) matches all, else the
-- regular expression (ReportManagerBean.toPostreRegex), without regard to case
CREATE FUNCTION report_matches(p_value text, p_pattern text) RETURNS boolean AS $$
	SELECT coalesce(p_pattern, '') = '' OR coalesce(p_value, '') ~* p_pattern
$$ LANGUAGE sql IMMUTABLE;

-- The connection log records that a search of ReportManagerBean matches (the accessed devices
-- report): text filters as report_matches, the priority exact, the times exact or within bounds
-- (NULL: any), ids up to p_start_id (0 or NULL: all); p_in_band true: connections to in-band
-- interfaces (no device port), false: to device ports, NULL: all. Unless p_all, only the records
-- of the nodes, or without a node of the devices, that p_user may reach with p_access_level at
-- p_time on p_day_bit (user_node_access, user_appliance_access).
CREATE FUNCTION port_access_log_matching(p_message text, p_user_name text, p_priority text,
	p_appliance text, p_port text, p_caller text, p_event_time timestamp, p_log_date timestamp,
	p_from_event_time timestamp, p_to_event_time timestamp, p_from_log_date timestamp,
	p_to_log_date timestamp, p_start_id integer, p_node text, p_interface text,
	p_interface_type text, p_in_band boolean, p_all boolean, p_user varchar,
	p_access_level integer, p_deny_level integer, p_time time, p_day_bit integer)
RETURNS SETOF t_log_port_access_history AS $$
	SELECT h.* FROM t_log_port_access_history h
	WHERE report_matches(h.message, p_message)
	AND report_matches(h.username, p_user_name)
	AND (coalesce(p_priority, '') = '' OR h.logger_level = p_priority)
	AND report_matches(h.appliance_name, p_appliance)
	AND report_matches(h.port_name, p_port)
	AND report_matches(h.user_host_name, p_caller)
	AND (p_event_time IS NULL OR h.event_time = p_event_time)
	AND (p_log_date IS NULL OR h.log_date = p_log_date)
	AND (p_from_event_time IS NULL OR h.event_time >= p_from_event_time)
	AND (p_to_event_time IS NULL OR h.event_time <= p_to_event_time)
	AND (p_from_log_date IS NULL OR h.log_date >= p_from_log_date)
	AND (p_to_log_date IS NULL OR h.log_date <= p_to_log_date)
	AND (coalesce(p_start_id, 0) <= 0 OR h.log_port_access_history_id <= p_start_id)
	AND report_matches(h.node_name, p_node)
	AND report_matches(h.interface_name, p_interface)
	AND report_matches(h.interface_type, p_interface_type)
	AND (p_in_band IS NULL OR (h.port_name IS NULL) = p_in_band)
	AND (coalesce(p_all, false)
		OR h.node_name IN (SELECT n.name FROM t_node n WHERE n.node_id IN
			(SELECT a.node_id FROM user_node_access(p_user, p_access_level, p_deny_level, p_time, p_day_bit) a))
		OR (h.node_name IS NULL AND h.appliance_name IN (SELECT d.name FROM t_appliance d WHERE d.id IN
			(SELECT a.appliance_id FROM user_appliance_access(p_user, p_access_level, p_deny_level, p_time, p_day_bit) a))))
$$ LANGUAGE sql STABLE;

-- All logs (ReportManagerBean.findAllLogRecords): the audit trail and error log records and the
-- connection log records that match the text filters (report_matches: message in the language,
-- user name, caller address), the log dates and ids up to p_start_id (0 or NULL: all).
CREATE FUNCTION all_log_records(p_message text, p_user_name text, p_caller text,
	p_from timestamp, p_to timestamp, p_start_id integer, p_language text)
RETURNS TABLE (id integer, message text, message_type text, username varchar, log_date timestamp,
	appliance varchar, caller_address varchar, port varchar, node varchar, interface varchar,
	interface_type varchar, proxy_mode boolean, audit_message text) AS $$
	SELECT r.* FROM (
		SELECT l.log_id, log_record_text(l.message_text_code, l.error_text_code, l.params, l.message, p_language),
			log_message_type_text(l.message_type, p_language), l.username, l.log_date, CAST(NULL AS varchar),
			l.user_host_name, CAST(NULL AS varchar), n.name, CAST(NULL AS varchar), CAST(NULL AS varchar),
			false, CAST(NULL AS text)
		FROM t_log l LEFT JOIN t_node n ON n.node_id = l.node_id
		WHERE (p_from IS NULL OR l.log_date >= p_from) AND (p_to IS NULL OR l.log_date <= p_to)
		AND (coalesce(p_start_id, 0) <= 0 OR l.log_id <= p_start_id)
		AND report_matches(l.username, p_user_name) AND report_matches(l.user_host_name, p_caller)
		UNION ALL
		SELECT h.log_port_access_history_id, h.message,
			log_message_type_text((SELECT c.log_message_type_code FROM t_log_message_type_code c
				WHERE c.log_message_type_code_text = 'access_audit_message_type'), p_language),
			h.username, h.log_date, h.appliance_name, h.user_host_name, h.port_name, h.node_name,
			h.interface_name, h.interface_type, coalesce(h.is_proxy_mode, false), h.audit_message
		FROM t_log_port_access_history h
		WHERE (p_from IS NULL OR h.log_date >= p_from) AND (p_to IS NULL OR h.log_date <= p_to)
		AND (coalesce(p_start_id, 0) <= 0 OR h.log_port_access_history_id <= p_start_id)
		AND report_matches(h.username, p_user_name) AND report_matches(h.user_host_name, p_caller)
	) r (id, message, message_type, username, log_date, appliance, caller_address, port, node,
		interface, interface_type, proxy_mode, audit_message)
	WHERE report_matches(r.message, p_message)
$$ LANGUAGE sql STABLE;

-- ---------------------------------------------------------------------------------------------
-- Initial rows
-- ---------------------------------------------------------------------------------------------

-- The notification plug-ins that CCNotificationService loads at start (enabled ones)
INSERT INTO t_notification_plugin (notification_plugin_id, class_name, plugin_name, is_enabled) VALUES
	(1, 'com.cydavik.cc.bl.notification.plugins.EmailNotificationPlugin', 'Email', true),
	(2, 'com.cydavik.cc.bl.notification.plugins.LoggerNotificationPlugin', 'Logger', true),
	(3, 'com.cydavik.cc.bl.notification.plugins.EmailNotificationPlugin2', 'Email (recipients only)', false);

INSERT INTO t_email_notification_plugin_address_type (address_type_id, address_type_name) VALUES
	(1, 'FROM'),
	(2, 'REPLY-TO'),
	(3, 'TO'),
	(4, 'CC'),
	(5, 'BCC');

-- E-mail template 1: every event that reaches the e-mail plug-in goes to the recipients that
-- NotificationManagerBean keeps (plug-in 1, address type 3).
INSERT INTO t_email_notification_plugin (email_notification_plugin_id, event_class_name, is_enabled, subject, body, body_content_type)
	VALUES (1, NULL, true, 'Event: $event.class.simpleName', '$event', 'text/plain');

-- The standalone node: its cluster strategy (NodeStrategyManager) and an empty neighborhood
-- (ClusterConfigurationBean only updates these properties).
INSERT INTO t_config (config_name, config_value) VALUES
	('strategy.class', 'com.cydavik.cc.bl.clustering.strategy.impl.StandaloneNodeStrategy'),
	('neighborhood.name', ''),
	('neighborhood.version', ''),
	('neighborhood.logoff', ''),
	('neighborhood.search', '');

-- The connection log (LoggerFactory.getConnectionLogger: logger
-- com.cydavik.cc.bl.connection.objects.CCConnectionRepository, INFO) to t_log_port_access_history
-- through a JDBC appender with the database options of the "db" appender (10-users.sql). The event
-- time is a Date in the MDC, which the layout writes as Date.toString. Only the INFO records of
-- ConnectionLogger are stored.
INSERT INTO t_log4j_appender (appender_name, class_name, layout_id) VALUES
	('connection_db', 'com.cydavik.cc.bl.logger.appender.JDBCAppender', NULL);
INSERT INTO t_log4j_appender_option (appender_name, option_name, option_value)
	SELECT 'connection_db', option_name, option_value FROM t_log4j_appender_option
	WHERE appender_name = 'db' AND option_name IN ('Driver', 'URL', 'User', 'Password');
INSERT INTO t_log4j_appender_option (appender_name, option_name, option_value) VALUES
	('connection_db', 'Sql', 'INSERT INTO t_log_port_access_history (log_date, logger_name, logger_level, username, user_host_name, message, message_text_code, appliance_name, port_name, event_time, node_name, interface_name, interface_type, is_proxy_mode, audit_message) SELECT CAST(? AS timestamp), ?, ?, NULLIF(?, ''''), NULLIF(?, ''''), ?, NULLIF(?, ''''), NULLIF(?, ''''), NULLIF(?, ''''), CAST(to_timestamp(regexp_replace(NULLIF(?, ''''), ''^\S+ (\S+ \d+ \d+:\d+:\d+) .* (\d+)$'', ''\1 \2''), ''Mon DD HH24:MI:SS YYYY'') AS timestamp), NULLIF(?, ''''), NULLIF(?, ''''), NULLIF(?, ''''), CAST(NULLIF(?, '''') AS boolean), NULLIF(?, '''') WHERE ? = ''INFO'''),
	('connection_db', 'SqlParams', '%d{yyyy-MM-dd HH:mm:ss.SSS},;%c,;%p,;%X{MDC_KEY_USERNAME},;%X{MDC_KEY_IP_ADDRESS},;%m,;%X{MDC_KEY_MESSAGE_TEXT_CODE},;%X{MDC_KEY_APPLIANCE},;%X{MDC_KEY_PORT},;%X{MDC_KEY_PROXY_CONNECTION_TIME},;%X{MDC_KEY_NODE},;%X{MDC_KEY_INTERFACE},;%X{MDC_KEY_INTERFACETYPE},;%X{MDC_KEY_IS_PROXY_MODE},;%X{MDC_KEY_AUDIT_MESSAGE},;%p');
INSERT INTO t_log4j_appender_option (appender_name, option_name, option_value) VALUES ('connection_db', 'SqlParamsTypes', 'TIMESTAMP,;String,;String,;String,;String,;String,;String,;String,;String,;String,;String,;String,;String,;String,;String,;String');
INSERT INTO t_log4j_logger (logger_id, configuration_name, logger_name, logger_level, additivity)
	SELECT coalesce(max(logger_id), 0) + 1, 'CC', 'com.cydavik.cc.bl.connection.objects.CCConnectionRepository', 'INFO', false
	FROM t_log4j_logger;
INSERT INTO t_log4j_logger_appender (logger_id, appender_name)
	SELECT logger_id, 'connection_db' FROM t_log4j_logger
	WHERE configuration_name = 'CC' AND logger_name = 'com.cydavik.cc.bl.connection.objects.CCConnectionRepository';

-- The command names of the command repository (com/cydavik/cc/bl/command/loader/xml/command-repository.xml),
-- each in its command group.
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddNotesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteNotesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetLocationContactsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNotesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddApplianceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddApplianceWithElementsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'BulkOperationApplianceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CopyApplianceConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CopyApplianceConfigurationToGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteApplianceBackupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteApplianceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteAppliancesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DisconnectApplianceSessionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DiscoverAppliancesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllApplianceElementsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllApplianceNamesForApplianceTypeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllAppliancePKCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllApplianceToApplianceGroupMappingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllApplianceTypePKCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllApplianceTypesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllAppliancesInfoCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceAdminAccessPointsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceBackupFileCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceBackupFileOptionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceByDeviceTypeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceByIPAddressCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceByNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceConnectionURLCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceInfoCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceRealIPAddressCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceSessionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceSessionsForUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceTopologyViewCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceTypeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceWithAccessCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAppliancesInitialDataCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAutoDiscoveryAppliancesTypesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCrossProductCompabilityMatrixCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetDefaultApplianceElementsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ImportDevicesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ImportPowerstripsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ParallelUpgradeApplianceFirmwareCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ParallelUpgradeApplianceGroupFirmwareCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ResetApplianceApplicationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ResetApplianceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ResetAppliancesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'StartApplianceManagementCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'StartAppliancesDiscoveryCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'StartAppliancesManagementCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'StopApplianceManagementCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'StopAppliancesDiscoveryCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SynchronizeApplianceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SynchronizeDominionPXCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'TestApplianceVersionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateApplianceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateApplianceWithElementsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpgradeApplianceFirmwareCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpgradeApplianceGroupFirmwareCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'BackupApplianceConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'BackupApplianceGroupConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllApplianceConfigurationBackupsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceBackupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RestoreApplianceConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RestoreApplianceGroupConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UploadApplianceConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddApplianceGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteApplianceGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllApplianceGroupPKCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllApplianceGroupsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllAppliancePKByRuleCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllAppliancePKInApplianceGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceGroupByNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceGroupsForUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplianceToApplianceGroupRelationsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateApplianceGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddAppliancePolicyCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddAppliancePolicyToUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteAppliancePolicyCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllAppliancePoliciesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllAppliancePoliciesForUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllAppliancePoliciesForUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAppliancePolicyByNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAppliancePolicyCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPoliciesForApplianceGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPoliciesForNodeGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RemoveAppliancePolicyFromUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateAppliancePolicyCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddApplicationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddDefaultApplicationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteApplicationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteDefaultApplicationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindAllApplicationMappingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindAllApplicationsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindApplicationByPKCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindApplicationsByPortTypeClassNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplicationDefaultStartupPropertiesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplicationMappingsForApplicationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplicationMappingsForPortAndInterfaceTypeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetInterfaceApplicationStartupPropertiesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPortApplicationStartupPropertiesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SendConnectionEventsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateApplicationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateApplicationDefaultStartupPropertiesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateDefaultApplicationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateDefaultApplicationsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateInterfaceApplicationStartupPropertiesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdatePortApplicationStartupPropertiesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UploadApplicationClassCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddApplicationTemplateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteApplicationTemplateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindAllApplicationTemplatesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindApplicationTemplateByPKCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateApplicationTemplateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddApplicationTypeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteApplicationTypeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllApplicationTypesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetApplicationTypeByPKCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateApplicationTypeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddCategoryCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteCategoryCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindCategoryByNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllCategoriesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ImportAssociationsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateCategoryCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'EchoCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ErrorCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllCountryCodesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetDefaultTimeZoneCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetServerInfoCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'IsVirtualCCSGCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SynchronizeClientsClocksCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllStrongPasswordSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetStatusInfoCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetPortForwardingCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetStrongPasswordSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetDeviceSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetHeartbeatSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateDeviceSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetBackupNodeAddressCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetClusterConfigurationParametersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetClusterPingParametersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCurrentClusterInfoCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'IsCommandCenterInClusterCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'JoinAsBackupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'LeaveClusterCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RebuildClusterCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RemoveBackupNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RestartWaitingAsStandaloneCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetClusterPingParametersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'StartInPrimaryModeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SwitchPrimaryAndBackupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateClusterConfigurationParametersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateClusterRebuildParametersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetDefaultDiscoveryParametersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ChangeInactivitySettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetInactivitySettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddLicenseCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CheckinFeatureCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CheckoutFeatureCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DownloadLicenseFileCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetLicenseFilePropertiesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetLicenseSummaryCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RefreshFeatureListCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RemoveLicenseCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateLicenseFileCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ChangeModemConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ChangeNetworkConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNetworkConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ChangeSMTPConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSMTPConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'TestSMTPConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ChangeNTPConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNTPConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllPortConnectionIPAddressRulesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'config.port.GetRiloOutletPortStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetAllPortConnectionIPAddressRulesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'config.port.SetRiloOutletPortStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteILO2UserSSHCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteRiloUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ExportCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateCertificateRequestCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateSelfSignedCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ImportCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ImportJKSCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSshServerConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateSshServerConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSystemMonitorConfiguratiuonCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateSystemMonitorConfiguratiuonCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CloseConnectionCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCustomFileCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCustomMessageCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetDefaultMessageCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RestoreDefaultFileCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateCustomFileCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateCustomMessageCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddCustomViewCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteCustomViewCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllCustomViewsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCustomViewByNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCustomViewCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetDefaultCustomViewCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetAllCustomViewsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateCustomViewCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddElementCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteElementCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindAllElementsForCategoryCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindElementByNameAndCategoryCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateElementCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllEventsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddFirmwareCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteFirmwareCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindAllFirmwareCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindFirmwareByNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindFirmwareByPKCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FirmwareExistCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateFirmwareFromXMLCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllFirmwareForApplianceTypeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllFirmwaresForApplianceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'IsNewFirmwareCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AcceptADCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AcceptLDAPCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteADCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteLDAPCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetADCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RejectADCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RejectLDAPCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UploadADCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UploadLDAPCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetDBConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetLogsConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'LogMessageCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'PurgeLogCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetDBConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetLogsConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddNeighborhoodCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CheckNeighborhoodMembershipCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteNeighborhoodCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNeighborDetailsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNeighborhoodCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RefreshNeighborsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SendUpdateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CancelNOCConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteNOCConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllNOCConfigurationsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNOCConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'InsertNOCConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'NOCHeartbeatCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'NOCSynchronizationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SignOnToNOCCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'StartNOCConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'TestNOCEventsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateNOCConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddFavoriteNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddInterfacesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddRecentNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'BulkCopyNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteFavoriteNodesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteInterfaceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllInterfaceTypesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllInterfacesForNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllNodeElementsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllNodesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllNodesDataCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllUsersConnectedToNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAuditMessagesForNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetDuplicatedNodesPKsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetInBandInterfaceConnectionUrlCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node In-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetInterfaceBookmarkURLCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetInterfaceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetInterfaceStatusAndAvailabilityCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetInterfaceToPortAndApplianceMappingCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetInterfacesWithIpCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeAllDataCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeByEntityIDCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeByNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeByPortPKCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeDetailsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodesByPKsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodesCountsWithSameNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodesInitialDataCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetOutOfBandInterfaceConnectionUrlCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetWebBrowserInterfaceConnectionIDCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node In-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ImportNodesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'IsInterfaceWithIpExistsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'IsNodeExistCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetInterfacePowerStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetInterfacesPowerStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'StartInicializingTimerCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'StopInicializingTimerCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateFavoriteNodesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateInterfaceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddNodeGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteNodeGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllNodeGroupsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllNodePKInNodeGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllNodesByRuleCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeGroupByNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeGroupToPowerInterfacesRelationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeGroupViewDataCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeGroupsForUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeToNodeGroupRelationsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPowerInterfacesForNodeGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateNodeGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddNotificationPluginEventCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllNotificationPluginsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllNotificationPluginsToEventsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ResendFailedMessageCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddEmailNotificationRecepientCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllEmailNotificationRecepientsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RemoveEmailNotificationRecepientCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddDirectPortConnectionCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddPortCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddSelectedPortsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'BulkOperationPortCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CloseChatCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ClosePortChatCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteDirectPortConnectionCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteOutletPortConnectionToReferenceCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeletePortCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeletePortsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllAppliancePortPKCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllAppliancePortsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllInactiveAppliancePortsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllPortPKCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllPortTypesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllPortsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetLockedPortsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetOutletPortStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetOutletPortsStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPortBookmarkURLCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPortChatOwnerCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPortCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPortConnectionURLCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPortInBandConnectionURLCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node In-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPortsByNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPowerSuppliesStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetRiloOutletPortStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetVMStatusForPortsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'OpenChatCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'OpenPortChatCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ProcessClosedPortChatSessionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetOutletPortStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetOutletPortsStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetPowerstripCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetRiloOutletPortStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateChatCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdatePortChatCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Out-of-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdatePortCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllRemoteProxyServersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteConnectionLogRecordsByPatternCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteExpiredReportsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteLogRecordsByPatternAndDynamicIntervalCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteLogRecordsByPatternCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteStoredReportsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindAllLogRecordsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindAllLogRecordsNumberCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindConnectionLogRecordsByPatternCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindConnectionLogRecordsNumberByPatternCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindLogRecordsByPatternCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindLogRecordsNumberByPatternCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'FindNodeCreationLogRecordsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetActiveNodesReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllActivePortConnectionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllPortsByPortStatusCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllPortsByPortStatusEnhancedCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAssetManagementReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAvailabilityReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetDeviceGroupDataReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetInterfaceAvailabilitiesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetInterfaceStatusesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetLockedOutUsersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNocSynchronizationReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeAssetReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeGroupDataReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetOverlappingScheduledUpgradeTasksCountCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetParallelUpgradeTaskStatusReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPingDeviceReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetPortStatusesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetReportsReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUnavailableAppliancesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUnavailableNodesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserGroupsDataReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SendReportToEmailCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateReportContentCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateRestartDevicesTaskStatusReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateADUsersGroupReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateAccessedDevicesReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateActiveNodesReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateActivePortsReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateActiveUserReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateAllLogsReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateAssetManagementReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateAuditTrailReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateAvailabilityReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateDeviceGroupsDataReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateErrorLogReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateGroupDataReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateNodeAssetReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateNodeCreationReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateNodeGroupsDataReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateParallelUpgradeReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GeneratePingDeviceReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateQueryPortReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateQueryPortReportEnhancedCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateReportsReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateUserDataReportEnhancedCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateUserGroupsDataReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateUsersDataReportEnhancedCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateUsersInGroupsReportCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CreateTaskCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteTasksCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetTaskCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetTaskHistoryCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetTasksByFilterCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateTaskCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddCertAuthCACommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddSecurityModuleCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteSecurityModuleCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetADConfigurationSynchronizationTimeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAccessControlListCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllSecurityModulesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetLockOutSecurityConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetModuleConfigurationDataCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetModuleOptionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetModulesConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNodeAccessAuditSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSecurityModuleTypesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserGroupsFromLDAPCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUsersFromLdapUserGroupsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ProcessExpiredUserLockoutsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SwitchSecureModeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SynchronizeADConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SynchronizeADUserDataCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'TestLDAPConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateADConfigurationSynchronizationTimeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateAccessControlListCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateLDAPSKeyStoreCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateLockOutSecurityConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateModuleConfigurationDataCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateModuleOptionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateModulesConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateNodeAccessAuditSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetServiceAccountsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateServiceAccountsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddSNMPTrapDestinationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSNMPAgentConfigCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSNMPConfigCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSNMPTrapDestinationsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSNMPTrapsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RemoveSNMPTrapDestinationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateSNMPAgentConfigCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateSNMPNotificationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateSNMPTrapCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'BackupCommandCenterCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CanAddNewCCBackupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CancelAsynchronousProcessCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CancelScheduledChangeModeTaskCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'CustomJreParametersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'EnterMaintenanceModeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ExecuteAsynchronousProcessCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ExitMaintenanceModeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetBackupVersionCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCommandCenterBackupsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSystemStoreCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'IPv6FunctionCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'MigrateMySQLDBCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RebootCCMachineCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RemoveCommandCenterBackupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ResetCommandCenterCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RestoreCommandCenterCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ShutdownCCMachineCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'StartShutdownCounterCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpgradeCommandCenterCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UploadCommandCenterBackupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'BulkOperationUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ChangeMyProfileCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllLoggedUserIdsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllLoggedUserInfosCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllLoggedUsersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllUserOptionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllUsersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllUsersDataEnhancedCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllUsersInGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAuditEnabledForUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCurrentUserOptionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetDefaultBackupSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSuperUserEmailCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserCommandPermissionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserDataCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserDataEnhancedCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserGroupsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'HasUserPermissionOnCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ImportUsersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'LoginCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'LoginWithSSHKeyCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'LoginWithSessionIDCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'LogoutCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RemoveUserLockoutCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RenameSuperUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SaveUserSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetAllUserOptionsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetAllUsersPassChangeOnNextLoginCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetDefaultBackupSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device Configuration And Upgrade Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetUserLocaleCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateUserPasswordCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'VerifyUserPasswordCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddCommandGroupToUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddEventGroupToUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddUserToGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AssignUsersToGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteUserFromGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAAModulesForUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllCommandGroupsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllEventGroupsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllUserGroupsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllUsersLoggedInGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCommandGroupsByUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCommandGroupsByUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetEventGroupsByUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserGroupByNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserGroupsForAAModuleCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserGroupsWithPermissionOnNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserToUserGroupRelationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ImportLDAPUserGroupsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RemoveCommandGroupFromUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RemoveEventGroupFromUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetAAModulesForUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetCommandGroupsForUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetEventGroupsForUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetPrivilegesGroupsForUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetUserGroupsForAAModuleCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateAllUserGroupSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateUserGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddVirtualServerCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ConnectToViClientSummaryPageCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node In-band Access';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteVirtualServerCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllVirtualServersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetVirtualServerCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetVirtualServersInfoCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'PollVirtualServerByNodeEntityIdCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'PollVirtualServerCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'RebootVirtualServerCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Node Power Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SynchronizeVirtualServersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateAutoSynchronizationSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateVirtualServerCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddWebServicesClientCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteWebServicesClientCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GenerateWSClientSelfSignedCertificateCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCertificateByWsClientCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetWebServicesClientsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ReplicateWSKeyStoresCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateWebServicesClientCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ImportDTOTaskCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'BulkPauseResumeDeviceManagementCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllApplianceIPAddressesForHostNameCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetAllAppliancesByTypeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'TestPowerIQConnectionCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SyncPowerIQITDevicesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SyncAllPowerIQITDevicesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddCategoryWithElementsNodeGroupsAndPoliciesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'MissingVNICsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SetNonStrongPasswordSettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ChangeHttpPortCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetHttpPortConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateHttpPortConfigurationCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'ChangeMobileInactivitySettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetMobileInactivitySettingsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetNOCConnectionURLCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddVideoGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteVideoGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetDisconnectLockedNodesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetVideoGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'SyncNodeNamesCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UnlockDisconnectLockedNodeCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateVideoGroupCommand', command_group_id FROM t_command_group WHERE command_group_name = 'Device, Port and Node Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteCertAuthCACommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCertAuthCADetailsCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetCertAuthCAListCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetIdpMetaDataCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Security Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateCertAuthCAConfigCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddSNMPAgentUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddSNMPTrapUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSNMPAgentEngineIDCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSNMPAgentUsersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetSNMPTrapUsersCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateSNMPAgentUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'UpdateSNMPTrapUserCommand', command_group_id FROM t_command_group WHERE command_group_name = 'CC Setup And Control';
INSERT INTO t_command (command_name, command_group_id) SELECT 'AddUserKeyCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'DeleteUserKeyCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';
INSERT INTO t_command (command_name, command_group_id) SELECT 'GetUserKeysCommand', command_group_id FROM t_command_group WHERE command_group_name = 'User Management';

-- The executors of the client's commands that had none: video groups, disconnect
-- locks of nodes, SNMPv3 agent and trap users, SSH keys of users, the client certificate
-- authorities, and the configuration rows their screens read.

-- ---------------------------------------------------------------------------------------------
-- Video groups (Add/Delete/Get/UpdateVideoGroupCommandExecutor): one group per primary node, its
-- KVM interfaces in the order the user chose them.
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_video_group ADD COLUMN IF NOT EXISTS name varchar(255);
ALTER TABLE t_video_group ADD COLUMN IF NOT EXISTS description varchar(255);
ALTER TABLE t_video_group ADD COLUMN IF NOT EXISTS primary_node_id integer REFERENCES t_node (node_id) ON DELETE CASCADE;
ALTER TABLE t_video_group ADD COLUMN IF NOT EXISTS max_column integer;

CREATE TABLE t_video_group_interface (
	video_group_id integer NOT NULL REFERENCES t_video_group (video_group_id) ON DELETE CASCADE,
	interface_id integer NOT NULL REFERENCES t_node_interface (id) ON DELETE CASCADE,
	position integer NOT NULL,
	PRIMARY KEY (video_group_id, position)
);

-- ---------------------------------------------------------------------------------------------
-- Nodes locked after a disconnect (Get/UnlockDisconnectLockedNodeCommandExecutor)
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_node_disconnect_lock (
	node_id integer PRIMARY KEY REFERENCES t_node (node_id) ON DELETE CASCADE,
	lock_time timestamp NOT NULL DEFAULT now()
);

-- ---------------------------------------------------------------------------------------------
-- SNMPv3: the agent's users (keys from the T_SNMPV3_AGENT_SECURITY sequence) and the users of the
-- v3 trap destinations
-- ---------------------------------------------------------------------------------------------

ALTER TABLE t_snmpv3_agent_security ADD COLUMN IF NOT EXISTS sec_manager_name varchar(255);
ALTER TABLE t_snmpv3_agent_security ADD COLUMN IF NOT EXISTS auth_protocol varchar(32);
ALTER TABLE t_snmpv3_agent_security ADD COLUMN IF NOT EXISTS auth_password varchar(255);
ALTER TABLE t_snmpv3_agent_security ADD COLUMN IF NOT EXISTS privacy_protocol varchar(32);
ALTER TABLE t_snmpv3_agent_security ADD COLUMN IF NOT EXISTS privacy_password varchar(255);

CREATE TABLE t_snmpv3_trap_user (
	snmpv3_trap_user_id serial PRIMARY KEY,
	destination_host varchar(255) NOT NULL,
	destination_port integer,
	sec_manager_name varchar(255),
	auth_protocol varchar(32),
	auth_password varchar(255),
	privacy_protocol varchar(32),
	privacy_password varchar(255)
);

-- ---------------------------------------------------------------------------------------------
-- SSH public keys of users, by key type (Add/Delete/GetUserKeysCommandExecutor)
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_user_key (
	user_key_id serial PRIMARY KEY,
	user_name varchar(64) NOT NULL REFERENCES t_user (user_name) ON DELETE CASCADE ON UPDATE CASCADE,
	key_type varchar(16) NOT NULL,
	user_key text NOT NULL
);
CREATE INDEX t_user_key_user_name_idx ON t_user_key (user_name);

-- ---------------------------------------------------------------------------------------------
-- The certificate authorities trusted for client certificates, as PEM
-- (Delete/GetCertAuthCADetails/GetCertAuthCAListCommandExecutor)
-- ---------------------------------------------------------------------------------------------

CREATE TABLE t_cert_auth_ca (
	cert_auth_ca_id serial PRIMARY KEY,
	pem_data text NOT NULL
);

-- ---------------------------------------------------------------------------------------------
-- Configuration rows their screens read (GetConfigurationCommand fails on a missing row)
-- ---------------------------------------------------------------------------------------------

INSERT INTO t_config (config_name, config_value) VALUES
	-- mobile sessions' inactivity timeout (seconds)
	('mobile.inactivity.session.timeout', '1800'),
	-- passwords when strong passwords are off (LoginSettingsPane falls back to 6 and 16)
	('NON_STRONG_PASSWORD_MIN_LENGTH', '6'),
	('NON_STRONG_PASSWORD_MAX_LENGTH', '16'),
	-- the SNMP agent's engine id, made on first request
	('snmp.agent.engine.id', ''),
	-- client certificate authentication (ClientCertAuthPane)
	('CERTAUTH_ENABLE', 'false'),
	('CERTAUTH_FORCE', 'false'),
	('CERTAUTH_REQUIRE_EKU', 'false'),
	('CERTAUTH_ATTRIBUTE_MAP', 'Common Name'),
	('CERTAUTH_OCSP_ENABLE', 'false'),
	('CERTAUTH_OCSP_URL', ''),
	('CERTAUTH_OCSP_OVERRIDE', 'false'),
	('CERTAUTH_OCSP_SCOPE', 'Leaf'),
	('CERTAUTH_OCSP_ALLOW_UNKNOWN', 'false'),
	('CERTAUTH_OCSP_NONCE', 'false'),
	('CERTAUTH_OCSP_VERIFY', 'false'),
	-- what the Power IQ synchronization does with a node of an IT device's name (ConfigurePowerIQMainPane)
	('PIQ_NODE_CREATION_POLICY', 'REJECT')
ON CONFLICT (config_name) DO NOTHING;

-- The jobs that reach other servers: virtualization hosts, the power manager, the NOC.

-- Whether node and outlet power operations ask first (SingleNodePowerControlPane, GroupPowerControlPane,
-- PowerManagerPane read it; DeviceSettingsPane sets it).
INSERT INTO t_config (config_name, config_value) VALUES
	('POWER_WARNING_MSG_ENABLED', 'false')
ON CONFLICT (config_name) DO NOTHING;

-- Where the NOC's web services answer (NOCManagerBean, WSClientsCoordinatorBean): URL_START, the NOC's
-- address, then the end of each service's URL. The stand-in NOC (com.cydavik.standin.NOCStandIn) serves
-- them over HTTP on the port of its entry in stubs/.../com/cydavik/standin/servers.properties.
INSERT INTO t_config (config_name, config_value) VALUES
	('URL_START', 'http://'),
	('URL_END_WHO_ARE_YOU', ':9444/internalservices/WhoAreYou'),
	('URL_END_NOC_DATA_EXCHANGE', ':9444/internalservices/DataExchange'),
	('URL_END_NOC_HEART_BEAT', ':9444/internalservices/HeartBeat'),
	('URL_END_NOC_SINGLE_SIGN_ON', ':9444/internalservices/SingleSignOn')
ON CONFLICT (config_name) DO NOTHING;

-- Minutes until a started NOC configuration expires (StartNOCConfigurationCommandExecutor shows it with the
-- passcodes, NOCManagerBean.startNOCConfiguration schedules the expiry).
INSERT INTO t_config (config_name, config_value) VALUES
	('noc.configuration.timeout', '10')
ON CONFLICT (config_name) DO NOTHING;

-- Admin client jobs: users, user groups, policies, sessions, chat, custom messages.

-- The default node list view of a user (UserManagerBean.getUserData parses it as an integer)
INSERT INTO t_user_default_setting (name, value) VALUES ('defaultHTMLNodeList', '0');

-- The on-demand AD synchronization choice of the security manager (GetADConfigurationSynchronizationTime
-- reads it with AD_CONFIGURATION_SYNCHRONIZATION_TIME; the pane's first choice, all modules)
INSERT INTO t_config (config_name, config_value) VALUES ('CmbOnDemandSynchronization', 'allModules');

-- The protocol settings of the security manager's encryption tab, at the defaults the pane takes
-- for a key that is not set (EncryptionSecurityPane.showPane; getConfiguration refuses a missing key)
INSERT INTO t_config (config_name, config_value) VALUES
	('SSLV3_DISABLED', 'false'),
	('USE_TLSV1', 'true'),
	('USE_TLSV11', 'true'),
	('USE_TLSV12', 'true');

-- Admin client jobs: reports, scheduled tasks, system configuration.

-- The time settings as stored (Get/ChangeNTPConfigurationCommandExecutor).
INSERT INTO t_config (config_name, config_value) VALUES
	('ntp.enabled', 'false'),
	('ntp.primary.server', ''),
	('ntp.secondary.server', ''),
	-- read by the scheduler's plugins when the scheduler restarts after a time change
	('SynchronizeClientsClocks', 'false'),
	-- set while the server's own firmware is being upgraded (UpgradeCommandCenterCommandExecutor, CCMonitorServer)
	('UPGRADE_STARTED', 'false'),
	-- SNMPv3 notifications on or off (ConfigManagerBean.get/updateSNMPConfig)
	('snmpv3.enabled', 'false'),
	-- the SSH server's authentication of the security screen (SSHSettingsPane: pass, key or keypass)
	('SSH_CONFIGURATION', 'pass');

-- The two syslog targets of the logging settings (LoggerConfiguratorBean reads and updates the
-- options of the appenders syslog1 and syslog2; DBConfigurator turns them off while no host is
-- set); they get the audit trail and the error log.
INSERT INTO t_log4j_appender (appender_name, class_name, layout_id) VALUES
	('syslog1', 'org.apache.log4j.net.SyslogAppender', 1),
	('syslog2', 'org.apache.log4j.net.SyslogAppender', 1);
INSERT INTO t_log4j_appender_option (appender_name, option_name, option_value) VALUES
	('syslog1', 'SyslogHost', ''),
	('syslog1', 'Threshold', 'OFF'),
	('syslog1', 'Facility', 'USER'),
	('syslog1', 'FacilityPrinting', 'false'),
	('syslog2', 'SyslogHost', ''),
	('syslog2', 'Threshold', 'OFF'),
	('syslog2', 'Facility', 'USER'),
	('syslog2', 'FacilityPrinting', 'false');
INSERT INTO t_log4j_logger_appender (logger_id, appender_name) VALUES
	(2, 'syslog1'), (3, 'syslog1'), (2, 'syslog2'), (3, 'syslog2');

-- The traps that the SNMP settings offer (ConfigManagerBean.getSNMPTraps refuses an empty list),
-- named by the server's own message codes, in the two categories the client shows.
INSERT INTO t_snmp_trap (snmp_trap_id, snmp_trap_oid, snmp_trap_name, trap_category, snmp_trap_description, is_enabled) VALUES
	(1, NULL, 'User.login', 'CommandCenter', 'A user logged in', true),
	(2, NULL, 'User.login.failed', 'CommandCenter', 'A login failed', true),
	(3, NULL, 'Network.configuration.updated', 'System', 'The network settings changed', true),
	(4, NULL, 'Timedate.configuration.updated', 'System', 'The time settings changed', true);

-- The receive buffer of the discovery socket (CommandCenterDiscoveryStrategyFactory; 0 is refused by
-- DatagramSocket): the cluster screen discovers this server, and the other settings keep their
-- defaults.
INSERT INTO t_discovery_parameter (class_name, parameter_name, parameter_value) VALUES
	('com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryStrategyFactory', 'receiveBufferSize', '65536')
	ON CONFLICT DO NOTHING;

-- Admin client jobs: nodes, categories, custom views, applications.

-- The system default views of nodes and of devices (the plain tree, CustomViewPane and
-- ChangeViewMenuProducer expect one of each; every user sees them).
INSERT INTO t_custom_category_view (custom_category_view_id, user_name, view_name, is_appliance_view, is_system_default) VALUES
	(1, 'ccRoot', 'Default', true, true),
	(2, 'ccRoot', 'Default', false, true);

-- A deleted device takes its ports with it (the plugins delete only the device's own row; its ports
-- would stay behind without their device).
ALTER TABLE t_port ADD CONSTRAINT t_port_appliance_id_fkey FOREIGN KEY (appliance_id) REFERENCES t_appliance (id) ON DELETE CASCADE;

-- Admin client screens joined: the device settings of the configuration (DeviceSettingsPane
-- reads them with getConfiguration, which refuses a missing key), at the defaults the pane takes for a
-- key that is not set.
INSERT INTO t_config (config_name, config_value) VALUES
	('AKC_DOWNLOAD_CERTIFICATE_ENABLED', 'false'),
	('SYNC_NODE_NAMES', 'false'),
	('INTERFACE_DISCONNECT_LOCKOUT', 'false'),
	('INTERFACE_DISCONNECT_LOCKOUT_TIME', '300')
ON CONFLICT (config_name) DO NOTHING;

-- The connection mode of the configuration (PortConnectionModeSetupPane reads all three with
-- getConfiguration, which refuses a missing key): direct, as ApplianceManagerBean
-- .isPortConnectionProxyed takes a missing mode, and no MS RDP proxy ports (empty fields in the pane).
INSERT INTO t_config (config_name, config_value) VALUES
	('PORT_CONNECTION', 'PORT_CONNECTION_DIRECT'),
	('MSRDP_PROXY_START_PORT', ''),
	('MSRDP_PROXY_END_PORT', '')
ON CONFLICT (config_name) DO NOTHING;

-- The custom JRE page of the configuration (CustomJreParametersCommandExecutor reads all three; the
-- required version is the one the JRE detector takes when its parameters file has none).
INSERT INTO t_config (config_name, config_value) VALUES
	('custom_jre', 'false'),
	('required_java_version', '1.8.0'),
	('custom_required_java_version', '')
ON CONFLICT (config_name) DO NOTHING;
