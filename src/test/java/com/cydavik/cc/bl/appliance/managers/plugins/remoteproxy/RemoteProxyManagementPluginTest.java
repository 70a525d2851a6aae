/*
 * Checks that a PowerIQ edit carrying only a new name is merged with the stored appliance before
 * it is saved. PowerIQPlugin is subclassed so that its lookups return a fixed stored PowerIQ and a
 * proxy database helper, and password crypt and decrypt pass values through unchanged. The proxy
 * keeps the appliance handed to updateAppliance, and every stored field is then checked on that
 * captured copy.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.remoteproxy;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** Editing a PowerIQ: the client's copy is merged into the stored one, and the merged one is saved. */
public class RemoteProxyManagementPluginTest {

	@Test
	public void fieldsNotSentKeepTheirStoredValues() throws Exception {
		// A one-element array lets the lambda record the saved appliance, because a lambda can
		// only capture effectively final locals.
		final Appliance[] saved = new Appliance[1];
		// The proxy returns null for every helper call and only watches updateAppliance, taking
		// its second argument as the appliance written.
		final ApplianceDatabaseHelper db = (ApplianceDatabaseHelper) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { ApplianceDatabaseHelper.class },
				(proxy, method, args) -> {
					if (method.getName().equals("updateAppliance")) {
						saved[0] = (Appliance) args[1];
					}
					return null;
				});
		// The stored copy has key 7, the same key as the edited copy below, so the plugin merges
		// into this one.
		PowerIQPlugin plugin = new PowerIQPlugin() {
			@Override
			public Appliance getAppliance(AppliancePK appliancePK) {
				PowerIQ stored = new PowerIQ();
				stored.setPrimaryKey(new PowerIQPK(7));
				stored.setName("piq-1");
				stored.setDescription("rack 4");
				stored.setIpAddress("192.0.2.30");
				stored.setTcpPortNumber(8443);
				stored.setAccessUsername("admin");
				stored.setAccessPassword("secret");
				return stored;
			}

			@Override
			public ApplianceDatabaseHelper getDatabaseOperations() {
				return db;
			}

			// Identity crypt and decrypt keep the stored password equal to the literal after the
			// merge, whichever of the two the plugin applies.
			@Override
			public String cryptAccessPassword(String accessPassword) {
				return accessPassword;
			}

			@Override
			public String decryptAccessPassword(String accessPassword) {
				return accessPassword;
			}
		};

		// the client sends only the new name
		PowerIQ edited = new PowerIQ();
		edited.setPrimaryKey(new PowerIQPK(7));
		edited.setName("piq-2");
		plugin.updateAppliance(edited, false);

		// If the helper's updateAppliance is never reached, saved[0] is still null and the first
		// assertion fails with a NullPointerException.
		PowerIQ written = (PowerIQ) saved[0];
		assertEquals("piq-2", written.getName());
		assertEquals("rack 4", written.getDescription());
		assertEquals("192.0.2.30", written.getIpAddress());
		// the PowerIQ is reached at its configured port, not the default one
		assertEquals(Integer.valueOf(8443), written.getTcpPortNumber());
		// The edited copy sets no credentials, so both must come through from the stored copy.
		assertEquals("admin", written.getAccessUsername());
		assertEquals("secret", written.getAccessPassword());
	}
}
