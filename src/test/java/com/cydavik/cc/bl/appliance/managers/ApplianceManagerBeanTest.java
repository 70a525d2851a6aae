package com.cydavik.cc.bl.appliance.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.appliance.category.CategoryManagerLocalHome;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2_101.DominionKX2_101ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.generic.GenericApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManagerLocalHome;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.node.NodeManagerLocalHome;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.GenericPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.objects.persistable.port.generic.pk.GenericPortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.ServerTestKit;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Device management: the RDM plugins keep the device access passwords encrypted, and the
 * appliance manager bean checks a firmware version against the support matrix in the database.
 */
public class ApplianceManagerBeanTest {

	private static PGSimpleDataSource ds;

	@BeforeClass
	public static void setUp() throws Exception {
		ds = ServerTestKit.createDatabase("tserver_appliance");
		ServerTestKit.sql(ds,
				"DELETE FROM t_compatible_appliance_firmware_version",
				"INSERT INTO t_compatible_appliance_firmware_version VALUES (1, 'KX2', '2.0.20.5', '2.1')");
		ServerTestKit.install();
		ServerTestKit.bindQueryManager(ds);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ServerTestKit.dropDatabase(ds);
	}

	/** An access password is stored encrypted and read back; the generated password has a key of its own. */
	@Test
	public void deviceAccessPasswordsAreEncrypted() throws Exception {
		RDMApplianceManagementPlugin plugin = new DominionKX2_101ApplianceManagementPlugin();

		String stored = plugin.cryptAccessPassword("raritan0");
		assertNotEquals("raritan0", stored);
		assertFalse(stored.contains("raritan0"));
		assertEquals("raritan0", plugin.decryptAccessPassword(stored));

		String generated = plugin.cryptAccessGeneratedPassword("gen-Pw1");
		assertEquals("gen-Pw1", plugin.decryptAccessGeneratedPassword(generated));
		// read with the other key it is not the password (a failed decryption gives null)
		assertNotEquals("gen-Pw1", plugin.decryptAccessPassword(generated));
		// no password stays no password
		assertNull(plugin.cryptAccessPassword(null));
		assertNull(plugin.decryptAccessPassword(null));
	}

	/** A firmware version is supported when it is one of the matrix versions (or a longer form of one). */
	@Test
	public void firmwareVersionIsCheckedAgainstTheSupportMatrix() throws Exception {
		ApplianceManagerBean bean = new ApplianceManagerBean();

		assertArrayEquals(new int[] { 2, 1, 7 }, bean.normalizeVersion(" v2.1.7 beta."));
		assertNull(bean.normalizeVersion("unknown"));

		assertTrue(bean.checkVersionWithMatrix("KX2", bean.normalizeVersion("2.1.7")));
		assertTrue(bean.checkVersionWithMatrix("KX2", bean.normalizeVersion("2.0.20.5.1234")));
		assertFalse(bean.checkVersionWithMatrix("KX2", bean.normalizeVersion("2.0.19")));
		assertFalse(bean.checkVersionWithMatrix("KX2", bean.normalizeVersion("1.4")));
		// a device type without a matrix entry is not restricted
		assertTrue(bean.checkVersionWithMatrix("PX", bean.normalizeVersion("1.0")));
	}

	/**
	 * Editing a device's address: the IPMI plugin merges the client's copy (whose resolved address is
	 * transient, so it does not come along) into the stored device, which is then reached at the
	 * new address, not at the old one it had resolved.
	 */
	@Test
	public void editedDeviceAddressIsTheOneReached() throws Exception {
		IPMIServer stored = new IPMIServer();
		stored.setIpAddress("192.0.2.10");
		assertEquals("192.0.2.10", stored.getRealIpAddress());

		IPMIServer edited = new IPMIServer();
		edited.setIpAddress("192.0.2.20");
		stored.copyValuesFrom(edited, false);
		assertEquals("192.0.2.20", stored.getIpAddress());
		assertEquals("192.0.2.20", stored.getRealIpAddress());
	}

	/**
	 * Editing a generic device's address: its port, read with the target it had resolved (a port is
	 * stored with that resolution), is then connected at the new address, not at the old one.
	 */
	@Test
	public void editedGenericDeviceAddressIsItsPortsTarget() throws Exception {
		final GenericPort port = new GenericPort();
		port.setPrimaryKey(new GenericPortPK(6));
		port.setTargetIPAddress("192.0.2.10");
		assertEquals("192.0.2.10", port.getRealTargetIPAddress());
		final Port[] saved = new Port[1];
		final ApplianceDatabaseHelper db = (ApplianceDatabaseHelper) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { ApplianceDatabaseHelper.class },
				(proxy, method, args) -> {
					if (method.getName().equals("updatePort")) {
						saved[0] = (Port) args[1];
					}
					return null;
				});
		final ApplianceManagerBean devices = new ApplianceManagerBean() {
			@Override
			public Collection getAppliancePorts(AppliancePK appliancePK) {
				return Collections.singletonList(port);
			}

			@Override
			public void sendEvent(CCEvent event) {
			}

			@Override
			public void removePortAssosiationForApplianceInDB(AppliancePK appliancePK) {
			}
		};
		GenericApplianceManagementPlugin plugin = new GenericApplianceManagementPlugin() {
			@Override
			public Appliance getAppliance(AppliancePK appliancePK) {
				return new Generic();
			}

			@Override
			public ApplianceManagerBean getManager() {
				return devices;
			}

			@Override
			public ApplianceDatabaseHelper getDatabaseOperations() {
				return db;
			}
		};

		Generic edited = new Generic();
		edited.setPrimaryKey(new GenericPK(5));
		edited.setIpAddress("192.0.2.20");
		plugin.updateAppliance(edited, false);
		assertEquals("192.0.2.20", saved[0].getRealTargetIPAddress());
	}

	/**
	 * Polling the power supply statuses (the GetPowerSuppliesStatus command): a device with no power
	 * supply port is passed over, and the next device with two supplies is still asked.
	 */
	@Test
	public void devicesWithoutPowerSupplyPortsDoNotStopThePoll() throws Exception {
		final AppliancePK bare = new GenericPK(1);
		final AppliancePK dual = new GenericPK(2);
		final Collection<AppliancePK> asked = new ArrayList<AppliancePK>();
		ApplianceManagerBean devices = new ApplianceManagerBean() {
			@Override
			public Collection findAllAppliancePKByApplianceType(String type) {
				return Arrays.asList(bare, dual);
			}

			@Override
			public PortType getPortTypeByPort(Port port) {
				return new PortType();
			}

			@Override
			public Collection getAppliancePorts(AppliancePK pk, PortTypePK type) {
				return pk == bare ? Collections.emptyList() : Arrays.asList(new PowerSupplyPort(), new PowerSupplyPort());
			}

			@Override
			public Appliance getAppliance(CommandExecutorContext ctx, AppliancePK pk) {
				asked.add(pk);
				return null;
			}
		};

		assertFalse(devices.synchPowerSupplyStatus(null, bare, null, null));
		assertTrue(devices.getAllPowerSupplyStatuses(null));
		assertEquals(Collections.singletonList(dual), asked);
	}

	/** Stands for the node manager: a device whose record holds a location but no contacts, and the records written. */
	public static class LocationRecords {
		static final Collection<Integer> LOCATIONS = new ArrayList<Integer>();
		static final Collection<Integer> CONTACTS = new ArrayList<Integer>();

		public LocationContactsDetails getLocationContacts(Integer nodePK, Integer devicePK) {
			return new LocationContactsDetails("IT", "Berlin", "Rack 1", null, null, null, null, null, null, null, null);
		}

		public boolean updateLocation(Integer objectType, Integer objectId, LocationContactsDetails details) {
			return LOCATIONS.add(objectId);
		}

		public boolean updateContacts(Integer objectType, Integer objectId, LocationContactsDetails details) {
			return CONTACTS.add(objectId);
		}
	}

	/**
	 * Bulk copy of a device's location and contacts (BulkOperationAppliance command) from a device
	 * that has a location but no contacts stored yet: the source and the target device get both.
	 */
	@Test
	public void locationAndContactsAreCopiedFromADeviceWithoutContacts() throws Exception {
		ServerTestKit.bindBean(BeanHelper.NODE_MANAGER_JNDI_NAME, NodeManagerLocalHome.class, LocationRecords::new);
		ServerTestKit.bindBean(BeanHelper.CATEGORY_MANAGER_JNDI_NAME, CategoryManagerLocalHome.class, Object::new);
		ServerTestKit.bindBean(BeanHelper.APPLIANCE_SECURITY_MANAGER_JNDI_NAME, ApplianceSecurityManagerLocalHome.class, Object::new);
		ApplianceManagerBean devices = new ApplianceManagerBean() {
			@Override
			public Appliance getAppliance(CommandExecutorContext ctx, AppliancePK pk) {
				return null;
			}
		};
		devices.setSessionContext(ServerTestKit.sessionContext());
		LocationContactsDetails details = new LocationContactsDetails("IT", "Berlin", "Rack 2", "Ann", "1", "2", "Bob", "3", "4", null, null);

		devices.bulkOperationAppliance(null, new GenericPK(1), Collections.singletonList(new GenericPK(2)), false, null, true, true, details);
		assertEquals(Arrays.asList(1, 2), LocationRecords.LOCATIONS);
		assertEquals(Arrays.asList(1, 2), LocationRecords.CONTACTS);
	}
}
