// Stand-in for AxisProperties of JBoss's Axis fork (org.jboss.axis), which no registry serves; the served Apache Axis 1.4 (org.apache.axis.AxisProperties) does the work.
package org.jboss.axis;

public class AxisProperties {

	private AxisProperties() {
	}

	/** Sets the implementation class that is made for the interface clazz when none is configured. */
	public static void setClassDefault(Class clazz, String defaultName) {
		org.apache.axis.AxisProperties.setClassDefault(clazz, defaultName);
	}
}
