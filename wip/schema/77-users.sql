-- Admin client jobs, part 1 (users, user groups, policies, sessions, chat, custom messages).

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
