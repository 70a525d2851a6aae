package com.cydavik.cc.bl.appliance.managers;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.query.QueryManagerLocalHome;
import com.cydavik.cc.bl.query.builder.QueryResultImpl;
import com.cydavik.cc.bl.query.builder.QueryResultRowImpl;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

/**
 * A device backup's options as the appliance manager reads them from its stored file (without the
 * database: the query manager hands out the file), as the restore and copy screens get them.
 */
public class ApplianceManagerBeanBackupOptionsTest {

	private static File backupFile;

	/** Stands for the query manager: the stored backup is the file of the test. */
	public static class BackupQueries {
		public QueryResult executeQuery(String queryId, Map params) {
			QueryResultRowImpl row = new QueryResultRowImpl();
			row.addColumn("backup", backupFile);
			QueryResultImpl result = new QueryResultImpl(queryId);
			result.addRow(row);
			return result;
		}
	}

	/** A file longer than one 2048-byte read keeps the spaces at the edges of its reads. */
	@Test
	public void optionsOfALongFileKeepTheirText() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 1500; i++) {
			text.append("a ");
		}
		backupFile = File.createTempFile("backup", ".xml");
		backupFile.deleteOnExit();
		Files.write(backupFile.toPath(), ("<Cydavik_File_Package><RP rpid=\"net\"><Select>" + text
				+ "</Select></RP></Cydavik_File_Package>").getBytes(StandardCharsets.US_ASCII));
		ServerTestKit.install();
		ServerTestKit.bindBean(BeanHelper.QUERY_MANAGER_JNDI_NAME, QueryManagerLocalHome.class, BackupQueries::new);

		Map options = new ApplianceManagerBean().getApplianceBackupItemFileOptions(new ApplianceBackupPK(Integer.valueOf(1)));
		assertEquals("<Select>" + text + "</Select>", options.get("net"));
	}
}
