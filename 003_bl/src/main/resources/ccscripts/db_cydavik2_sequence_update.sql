-- Run by the restore (RestoreCommandCenter) after the backed-up rows are in, before db_cydavik2_alter.sql.
-- The restore reads one statement up to each line holding a semicolon; a # cuts its line.

-- The serial columns go on after the highest id that the restored rows hold.
SELECT setval(pg_get_serial_sequence(c.table_name, c.column_name), coalesce((xpath('/row/m/text()', query_to_xml(format('SELECT max(%I) AS m FROM %I', c.column_name, c.table_name), false, true, '')))[1]::text::bigint, 0) + 1, false) FROM information_schema.columns c WHERE c.table_schema = current_schema() AND pg_get_serial_sequence(c.table_name, c.column_name) IS NOT NULL;

-- The rows that the restore takes from the database it replaces (firmwares and applications not
-- restored) may hold ids past the restored T_SEQUENCE values.
UPDATE t_sequence SET sequence_value = (SELECT max(firmware_id) + 1 FROM t_firmware) WHERE sequence_name = 'T_FIRMWARE' AND sequence_value <= (SELECT max(firmware_id) FROM t_firmware);
UPDATE t_sequence SET sequence_value = (SELECT max(access_application_id) + 1 FROM t_access_application) WHERE sequence_name = 'T_ACCESS_APPLICATION' AND sequence_value <= (SELECT max(access_application_id) FROM t_access_application);
UPDATE t_sequence SET sequence_value = (SELECT max(property_id) + 1 FROM t_access_application_default_startup_properties) WHERE sequence_name = 'T_ACCESS_APPLICATION_DEFAULT_STARTUP_PROPERTIES' AND sequence_value <= (SELECT max(property_id) FROM t_access_application_default_startup_properties);
