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
