/*
 * Runs ImportDevicesCommandExecutor on one imported device and records the appliance manager's
 * calls in CALLS. Appliances reports every version supported and gives an added device key 7.
 * NoControl denies the permission check for any appliance. The other managers looked up are bound
 * to beans built from plain Object. The expected add followed by a delete of key 7 shows the
 * device being removed once the check fails.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocalHome;
import com.cydavik.cc.bl.appliance.category.CategoryManagerLocalHome;
import com.cydavik.cc.bl.appliance.category.association.AssociationManagerLocalHome;
import com.cydavik.cc.bl.appliance.managers.ApplianceManagerLocalHome;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerLocalHome;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.objects.impl.appliance.ImportDevicesCommand;
import com.cydavik.cc.bl.node.NodeManagerLocalHome;
import com.cydavik.cc.bl.objects.dto.bulkimport.devices.ImportedDevice;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Importing devices from a CSV file.
 */
public class ImportDevicesCommandExecutorTest {

	/**
	 * Static because the bound beans are made by the bindings, not by the test. Synchronized, and
	 * it keeps calls in order, which the final string comparison depends on.
	 */
	static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	/** Stands for the appliance manager: a device added gets key 7. */
	public static class Appliances {
		/**
		 * Returns true whatever the throwException argument is.
		 */
		public boolean isVersionSupported(CommandExecutorContext ctx, Appliance app, boolean throwException) {
			return true;
		}

		public AppliancePK addApplianceStart(CommandExecutorContext ctx, Appliance a) {
			CALLS.add("add " + a.getName());
			// Always key 7, which the delete entry is expected to echo.
			return new AppliancePK(Integer.valueOf(7));
		}

		public void deleteAppliance(CommandExecutorContext ctx, AppliancePK pk, boolean checkSecurity) {
			// Records only the key; checkSecurity is not recorded.
			CALLS.add("delete " + pk.getId());
		}
	}

	/** Stands for the appliance security manager: the user may not control any appliance. */
	public static class NoControl {
		/**
		 * Does nothing, so a call to it adds nothing to CALLS.
		 */
		public void fireAppliaceSecurityCacheUpdate() {
		}

		public boolean hasUserHavePermissionOnAppliance(CommandExecutorContext ctx, UserPK userPK, AppliancePK pk, Integer priority, Date date) {
			// Returns false for every user, appliance, priority and date.
			return false;
		}
	}

	/** A device the user may not control once added is not left in the system. */
	@Test
	public void deviceTheUserMayNotControlIsRemovedAgain() throws Exception {
		ServerTestKit.install();
		ServerTestKit.bindBean(BeanHelper.APPLIANCE_MANAGER_JNDI_NAME, ApplianceManagerLocalHome.class, Appliances::new);
		ServerTestKit.bindBean(BeanHelper.APPLIANCE_SECURITY_MANAGER_JNDI_NAME, ApplianceSecurityManagerLocalHome.class, NoControl::new);
		ServerTestKit.bindBean(BeanHelper.APPLICATION_MANAGER_JNDI_NAME, ApplicationManagerLocalHome.class, Object::new);
		ServerTestKit.bindBean(BeanHelper.CATEGORY_MANAGER_JNDI_NAME, CategoryManagerLocalHome.class, Object::new);
		ServerTestKit.bindBean(BeanHelper.ASSOCIATION_MANAGER_JNDI_NAME, AssociationManagerLocalHome.class, Object::new);
		ServerTestKit.bindBean(BeanHelper.NODE_MANAGER_JNDI_NAME, NodeManagerLocalHome.class, Object::new);
		Generic appliance = new Generic();
		// The "add" entry is built from the appliance's name, so this name, and not the device
		// name, appears in CALLS.
		appliance.setName("rack1");
		ImportedDevice device = new ImportedDevice();
		device.setDeviceName("rack1");
		device.setAppliance(appliance);
		// Cleared after the bindings and just before the run, so only calls made by the execution
		// are compared.
		CALLS.clear();

		// Only the first list holds an entry. The other three are empty.
		ServerTestKit.execute(ImportDevicesCommandExecutor.class, new ImportDevicesCommand(Collections.singletonList(device),
				Collections.emptyList(), Collections.emptyList(), Collections.emptyList()));

		// An exact string, so an extra call or a different order fails.
		assertEquals("[add rack1, delete 7]", CALLS.toString());
	}
}
