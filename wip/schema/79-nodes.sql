-- Admin client jobs, part 2 (issue 34): nodes, categories, custom views, applications.

-- The system default views of nodes and of devices (the plain tree, CustomViewPane and
-- ChangeViewMenuProducer expect one of each; every user sees them).
INSERT INTO t_custom_category_view (custom_category_view_id, user_name, view_name, is_appliance_view, is_system_default) VALUES
	(1, 'ccRoot', 'Default', true, true),
	(2, 'ccRoot', 'Default', false, true);
