-- The jobs that reach other servers (issue 29): virtualization hosts, the power manager, the NOC.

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
