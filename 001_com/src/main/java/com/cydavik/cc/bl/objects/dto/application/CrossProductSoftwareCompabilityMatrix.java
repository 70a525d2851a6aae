package com.cydavik.cc.bl.objects.dto.application;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The applications and the versions this CommandCenter supports.
 */
public class CrossProductSoftwareCompabilityMatrix extends DTOObject {

	private static final long serialVersionUID = 157391836586246014L;

	/**
	 * One row of the matrix: an application and its version.
	 */
	public static class CompabilityItem implements Serializable {

		private static final long serialVersionUID = -2890633472305563129L;

		private String applicationName;
		private String applicationVersion;

		/**
		 * Values are kept as given, null included. The item has no setters, so it cannot change
		 * after construction.
		 */
		public CompabilityItem(String applicationName, String applicationVersion) {
			this.applicationName = applicationName;
			this.applicationVersion = applicationVersion;
		}

		public String getApplicationName() {
			return this.applicationName;
		}

		public String getApplicationVersion() {
			return this.applicationVersion;
		}
	}

	/** CompabilityItem entries in the order they were added. */
	private List lstCompabilityItems = new ArrayList();

	/**
	 * Appends without checking for duplicates, so the same name and version can appear more than
	 * once.
	 */
	public void addCompabilityItem(String applicationName, String applicationVersion) {
		this.lstCompabilityItems.add(new CompabilityItem(applicationName, applicationVersion));
	}

	/** The items themselves, not a copy. */
	public List getCompabilityItems() {
		return this.lstCompabilityItems;
	}
}
