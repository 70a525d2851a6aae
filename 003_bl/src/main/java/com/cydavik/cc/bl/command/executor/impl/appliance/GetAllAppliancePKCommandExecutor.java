/*
 * Builds the list of appliances the logged-in user may view or control. The appliance security
 * manager is asked twice, once per policy priority, for the appliance keys open to that user. The
 * two key collections are merged without duplicates, then each appliance is loaded and its type
 * looked up. The result carries the loaded appliances, both key collections kept separately, and a
 * map from appliance to type.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.objects.ApplianceSecurityFilter;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllAppliancePKCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GetAllAppliancePKCommandExecutor extends AbstractCommandExecutor {
	
	private static final long serialVersionUID = 502204928154020544L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		ApplianceSecurityManager asm = BeanHelper
				.getApplianceSecurityManager();

		String userId = getLoggedUserName(); 
		
		Collection appliancePKWithView = null;
		Collection appliancePKWithControl = null;
		appliancePKWithView = asm.filterAppliancePKs(
				getContext(),
				new ApplianceSecurityFilter(new UserPK(userId),
						PolicyPriority.VIEW));
		appliancePKWithControl = asm.filterAppliancePKs(
				getContext(),
				new ApplianceSecurityFilter(new UserPK(userId),
						PolicyPriority.CONTROL));

		// The set drops keys found in both collections, relying on AppliancePK equality, so an
		// appliance granted both view and control is loaded only once.
		Set allAppliancesPK = new HashSet();
		if (appliancePKWithView != null) {
			allAppliancesPK.addAll(appliancePKWithView);
		}
		if (appliancePKWithControl != null) {
			allAppliancesPK.addAll(appliancePKWithControl);
		}

		Collection appliances = new ArrayList();
		Map applianceTypes = new HashMap(); 
		// HashSet iteration order is undefined, so the appliances list has no fixed order.
		for (Iterator i = allAppliancesPK.iterator(); i.hasNext(); ) {
			AppliancePK appliancePK = (AppliancePK) i.next();
			Appliance appliance = applianceManager.getAppliance(this
					.getContext(), appliancePK);
			appliances.add(appliance);
			// The map is keyed by the appliance objects themselves, not by their keys.
			applianceTypes.put(appliance, applianceManager.getApplianceTypeByAppliance(appliance));
		}
		
		return new GetAllAppliancePKCommandResult(appliances, 
				appliancePKWithView, appliancePKWithControl, applianceTypes);
	}
}
