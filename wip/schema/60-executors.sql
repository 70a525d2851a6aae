-- The executors of the client's commands that had none (issue 36): video groups, disconnect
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
