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
