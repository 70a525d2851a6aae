/*
 * Tests that the restore's bean stores write to and read from a real PostgreSQL database built for
 * this class from the server's create script. The stores come from the BeanStorePersister
 * singleton, and each one is used only inside a test, after the database URL the stores use has
 * been redirected to the new database. The first test stores three node interfaces, finds the two
 * that have an application, clears one and reloads it. The second test indexes an appliance and
 * its port by their properties. The database is shared by both tests and is dropped once at the
 * end.
 */
package com.cydavik.cc.setup.restore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydavik.cc.bl.beanstore.interfaces.Storage;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXKVMPortPK;
import com.cydavik.cc.bl.util.TestDatabase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The restore writes appliances, ports and node interfaces through the bean stores of its own
 * descriptors (appliances_store.xml, ports_store.xml, node_interfaces_store.xml) and finds
 * interfaces by their application, in the tables of the server's schema. The descriptors'
 * connection provider names a fixed database host, which is pointed at the test database.
 */
public class BeanStorePersisterTest {

	/**
	 * Shared by every test and created once, so rows written by one test stay visible to the other
	 * until dropDatabase runs.
	 */
	private static TestDatabase db;

	@BeforeClass
	public static void createDatabase() throws Exception {
		try (InputStream schema = BeanStorePersisterTest.class.getResourceAsStream("/ccscripts/db_cydavik2_create.sql")) {
			db = TestDatabase.create(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
		}
		// This runs after the schema exists. The host in the descriptors then resolves to this
		// database before any test asks for a store.
		db.redirect("jdbc:postgresql://cc_db:5432/db_cydavik2");
	}

	@AfterClass
	public static void dropDatabase() throws Exception {
		// If creation failed, db is still null, and this guard keeps a NullPointerException from
		// hiding the original failure.
		if (db != null) {
			db.drop();
		}
	}

	@Test
	public void interfacesAreStoredFoundByApplicationAndLoaded() throws Exception {
		BeanStorePersister stores = BeanStorePersister.getInstance();
		stores.getNodeInterfacesStore().putBean(applicationInterface(1, 40));
		stores.getNodeInterfacesStore().putBean(applicationInterface(2, 41));
		stores.getNodeInterfacesStore().putBean(applicationInterface(3, null));

		// as the restore looks up interfaces that have an application, and clears one of them
		Object[] found = stores.getNodeInterfacesStore().findBeans("applicationPK.id", null, Storage.REL_NOT_NULL);
		// The names are sorted, so the check does not depend on the order in which findBeans
		// returns the rows.
		assertArrayEquals(new Object[] { "if-1", "if-2" }, Arrays.stream(found).map(i -> ((ApplicationInterface) i).getInterfaceName()).sorted().toArray());
		// Which of if-1 or if-2 this is depends on findBeans' order, so the later checks use only
		// this object's own name and key.
		ApplicationInterface cleared = (ApplicationInterface) found[0];
		cleared.setApplicationPK(null);
		stores.getNodeInterfacesStore().putBean(cleared);

		assertEquals(1, stores.getNodeInterfacesStore().findBeans("applicationPK.id", null, Storage.REL_NOT_NULL).length);
		ApplicationInterface loaded = (ApplicationInterface) stores.getNodeInterfacesStore().getBean(((ApplicationInterfacePK) cleared.getPrimaryKey()).getId());
		assertEquals(cleared.getInterfaceName(), loaded.getInterfaceName());
		assertNull(loaded.getApplicationPK());
		// Row 3 was stored with no application. It still carries node 500 and type 7 from the
		// helper, so a null applicationPK does not drop the other columns.
		assertEquals(500, db.value("SELECT node_id FROM t_node_interface WHERE id = 3"));
		assertEquals(7, db.value("SELECT type_id FROM t_node_interface WHERE id = 3"));
		// count(*) returns a PostgreSQL bigint, which arrives as a Long, so the expected value
		// must be 3L and not 3.
		assertEquals(3L, db.value("SELECT count(*) FROM t_node_interface"));
	}

	@Test
	public void appliancesAndPortsAreIndexedByTheirProperties() throws Exception {
		DominionKX kx = new DominionKX();
		kx.setPrimaryKey(new AppliancePK(10));
		kx.setName("kx-1");
		kx.setApplianceTypeKey(new ApplianceTypePK(DominionKX.class.getName()));
		DominionKXKVMPort port = new DominionKXKVMPort();
		port.setPrimaryKey(new DominionKXKVMPortPK(20));
		port.setAppliancePK(new AppliancePK(10));
		port.setPortName("server-1");
		port.setPortNumber(1);
		port.setIsEnabled(Boolean.TRUE);
		port.setPortTypePK(new PortTypePK(DominionKXKVMPort.class.getName()));
		port.setApplicationPK(new ApplicationPK(40));
		BeanStorePersister stores = BeanStorePersister.getInstance();
		stores.getApplianceStore().putBean(kx);
		stores.getPortStore().putBean(port);

		assertEquals("kx-1", ((DominionKX) stores.getApplianceStore().findBeans("name", "kx-1", Storage.REL_EQUALS)[0]).getName());
		assertEquals(DominionKX.class.getName(), db.value("SELECT appliance_type_class_name FROM t_appliance WHERE id = 10"));
		// Search values are passed as strings even for the integer key, "10" here, and the result
		// is an int array of ids.
		assertArrayEquals(new int[] { 20 }, stores.getPortStore().findBeanIds("appliancePK.id", "10", Storage.REL_EQUALS));
		// The Boolean property matches the text "true".
		assertArrayEquals(new int[] { 20 }, stores.getPortStore().findBeanIds("isEnabled", "true", Storage.REL_EQUALS));
		assertEquals(DominionKXKVMPort.class.getName(), db.value("SELECT port_type_class_name FROM t_port WHERE name = 'server-1' AND port_number = 1 AND port_application_id = 40"));
		// A value that cannot be read as a number returns null, not an empty array or an
		// exception.
		assertNull(stores.getPortStore().findBeanIds("portNumber", "one", Storage.REL_EQUALS));
	}

	/**
	 * Every interface gets node 500 and type 7. A null application leaves applicationPK null, so
	 * REL_NOT_NULL lookups skip it.
	 */
	private static ApplicationInterface applicationInterface(int id, Integer application) {
		ApplicationInterface iface = new ApplicationInterface();
		iface.setPrimaryKey(new ApplicationInterfacePK(id));
		iface.setInterfaceName("if-" + id);
		iface.setNodePK(new NodePK(500));
		InterfaceType type = new InterfaceType();
		type.setPrimaryKey(new InterfaceTypePK(7));
		iface.setType(type);
		iface.setApplicationPK(application == null ? null : new ApplicationPK(application));
		return iface;
	}
}
