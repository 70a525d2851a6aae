/*
 * Expires a NOC configuration when its scheduled timeout task fires. It tells the NOC manager to
 * expire the configuration for the task's NOC IP, then removes that NOC's CA certificate from the
 * trust store and its key from the key store.
 */
package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.ssch.Task;
import com.cydavik.cc.bl.ssch.TaskHandler;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.KeyStoreUtil;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

public class ExpireNOCConfigurationTaskHandler implements TaskHandler {
	
	@Override
	public void init(Object obj) throws Exception {
	}
	
	@Override
	public void handle(Task task) throws Exception {
		// The cast is unchecked, so a task of another type throws ClassCastException.
		ExpireNOCConfigurationTask timeoutTask = (ExpireNOCConfigurationTask) task;
		ExpireNOCConfigurationTaskData taskData = (ExpireNOCConfigurationTaskData) timeoutTask.getData();
		
		NOCManager nocManager = BeanHelper.getNOCManager();
		
		nocManager.expireNOCConfiguration(taskData.getNocIP(), "NOC_EXPIRE");
		
		//Delete the NOC certificate and key from the trust and key stores
		try {
			// Both aliases come from the NOC ID; for example, ID 7 gives CC_NOC_CA_7 and
			// CC_NOC_KEY_7.
			String alias = "CC_NOC_CA_"+taskData.getNocID().intValue();
			KeyStoreUtil deleteUtil = new KeyStoreUtil("/sg/jboss/server/cc/conf/wstruststore", "<KEYSTORE_PASSWORD>");
			// An exception from either deletion is caught below, so the task does not fail after
			// the expiry call has already run.
			deleteUtil.deleteCertificateByAlias(alias);
			alias = "CC_NOC_KEY_" + taskData.getNocID().intValue();
			deleteUtil = new KeyStoreUtil("/sg/jboss/server/cc/conf/wskeystore", "<KEYSTORE_PASSWORD>");
			deleteUtil.deleteKeyByAlias(alias);
		} catch (Exception e) {
			
		}
	
	}
}
