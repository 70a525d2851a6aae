-- Admin client jobs, part 2 (issue 34): nodes, categories, custom views, applications.

-- The system default views of nodes and of devices (the plain tree, CustomViewPane and
-- ChangeViewMenuProducer expect one of each; every user sees them).
INSERT INTO t_custom_category_view (custom_category_view_id, user_name, view_name, is_appliance_view, is_system_default) VALUES
	(1, 'ccRoot', 'Default', true, true),
	(2, 'ccRoot', 'Default', false, true);

-- A deleted device takes its ports with it (the plugins delete only the device's own row; its ports
-- would stay behind without their device).
ALTER TABLE t_port ADD CONSTRAINT t_port_appliance_id_fkey FOREIGN KEY (appliance_id) REFERENCES t_appliance (id) ON DELETE CASCADE;
