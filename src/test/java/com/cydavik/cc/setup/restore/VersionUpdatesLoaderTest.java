package com.cydavik.cc.setup.restore;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * The table changes that the restore of an older backup applies (getTableUpdates): those of a
 * version file whose "since" lies after the backup's version and not after the running one,
 * the versions compared part by part.
 */
public class VersionUpdatesLoaderTest {

	@Test
	public void tenthPatchReleaseComesAfterTheNinth() throws Exception {
		VersionUpdatesLoader loader = loaderOf("<db_updates since=\"3.0.10\">"
				+ "<table name=\"t_node\" column=\"c_note\" action=\"ADD\" default=\"x\"/></db_updates>");

		assertEquals(1, loader.getTableUpdates("//*[@name='t_node']", "3.0.10", "3.0.9").size());
		assertEquals(0, loader.getTableUpdates("//*[@name='t_node']", "3.0.9", "3.0.8").size());
		assertEquals(0, loader.getTableUpdates("//*[@name='t_node']", "3.0.11", "3.0.10").size());
	}

	/** The loader with the given version file, as init() reads it from the appliance. */
	private static VersionUpdatesLoader loaderOf(String xml) throws Exception {
		VersionUpdatesLoader loader = new VersionUpdatesLoader();
		Field doc = VersionUpdatesLoader.class.getDeclaredField("doc");
		doc.setAccessible(true);
		doc.set(loader, DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
		return loader;
	}
}
