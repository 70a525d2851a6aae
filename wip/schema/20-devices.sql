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
