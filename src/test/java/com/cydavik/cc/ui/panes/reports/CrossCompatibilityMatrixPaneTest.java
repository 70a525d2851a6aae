package com.cydavik.cc.ui.panes.reports;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.objects.dto.appliance.CrossProductFirmwareCompabilityMatrix;
import com.cydavik.cc.ui.connection.FakeCommandCenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.table.TableModel;

import org.junit.Test;

/** The firmware table of the cross compatibility matrix, without the pane's window. */
public class CrossCompatibilityMatrixPaneTest {

	@Test
	public void currentFirmwareIsTheNewestVersion() throws Exception {
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		CrossCompatibilityMatrixPane pane = (CrossCompatibilityMatrixPane) unsafe.getClass()
				.getMethod("allocateInstance", Class.class).invoke(unsafe, CrossCompatibilityMatrixPane.class);
		// as the server's matrix row: the minimum (oldest) version, then the maximum (newest)
		FakeCommandCenter.set(pane, "lstCompabilityItems",
				Arrays.asList(new CrossProductFirmwareCompabilityMatrix.CompabilityItem("Dominion KX II", "2.0.20.5", "2.1")));
		Constructor<?> model = Class.forName(CrossCompatibilityMatrixPane.class.getName()
				+ "$FirmwareCompabilityMatrixTableModel").getDeclaredConstructor(CrossCompatibilityMatrixPane.class);
		model.setAccessible(true);
		TableModel table = (TableModel) model.newInstance(pane);
		// column 1 is the current firmware, column 2 the previous one
		assertEquals("2.1", table.getValueAt(0, 1));
		assertEquals("2.0.20.5", table.getValueAt(0, 2));
	}
}
