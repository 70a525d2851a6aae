package com.cydavik.cc.bl.command.executor.impl.appliancebackup;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocalHome;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.UploadApplianceConfigurationCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Uploading an appliance configuration backup: a file that is rejected leaves the server's working
 * directory as it was.
 */
public class UploadApplianceConfigurationCommandExecutorTest {

	/** Stands for the appliance manager: the appliance has room for another backup. */
	public static class BackupAllowed {
		public void allowBackupAppliance(CommandExecutorContext ctx, AppliancePK pk, boolean overrideBackup, boolean isBackup) {
		}
	}

	/** A backup not made by CC is rejected, and a file of the name its header gives stays in place. */
	@Test
	public void rejectedUploadKeepsTheFileItsHeaderNames() throws Exception {
		ServerTestKit.install();
		ServerTestKit.bindBean(BeanHelper.APPLIANCE_MANAGER_JNDI_NAME, ApplianceManagerLocalHome.class, BackupAllowed::new);
		File existing = new File("upload-test-" + System.nanoTime() + ".cfg");
		File upload = File.createTempFile("backup", ".rfp");
		try {
			Files.write(existing.toPath(), "kept".getBytes());
			Files.write(upload.toPath(), ("<Cydavik_File_Package><Title>Some Other Backup</Title><FileName>"
					+ existing.getName() + "</FileName></Cydavik_File_Package>").getBytes());
			try {
				ServerTestKit.execute(UploadApplianceConfigurationCommandExecutor.class,
						new UploadApplianceConfigurationCommand(new AppliancePK(Integer.valueOf(1)), upload));
				fail("the upload was accepted");
			} catch (Exception rejected) {
			}
			assertTrue(existing.exists());
		} finally {
			existing.delete();
			upload.delete();
		}
	}
}
