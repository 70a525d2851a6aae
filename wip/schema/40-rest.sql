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
	('neighborhood.logoff', '');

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
