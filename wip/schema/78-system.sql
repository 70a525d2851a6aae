-- Admin client jobs, part 3 (issue 35): reports, scheduled tasks, system configuration.

-- The time settings as stored (Get/ChangeNTPConfigurationCommandExecutor).
INSERT INTO t_config (config_name, config_value) VALUES
	('ntp.enabled', 'false'),
	('ntp.primary.server', ''),
	('ntp.secondary.server', ''),
	-- read by the scheduler's plugins when the scheduler restarts after a time change
	('SynchronizeClientsClocks', 'false'),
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
