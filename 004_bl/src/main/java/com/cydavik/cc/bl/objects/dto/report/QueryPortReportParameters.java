/*
 * Serializable holder of the port query report's filter choices. Each field has a plain setter and
 * getter, and the class applies none of the choices itself.
 */
package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Set;

/**
 * Which ports the port query report shows: statuses, availabilities, kinds of ports and page size.
 */
public class QueryPortReportParameters extends DTOObject {

	private static final long serialVersionUID = 491650407778629726L;

	/**
	 * Raw Sets: the element type is not fixed here, so the code that builds them and the code that
	 * reads them must agree on it. Both are null until set.
	 */
	private Set statuses;
	private Set availabilities;
	/**
	 * The five show flags are primitive booleans, so each defaults to false until its setter is
	 * called.
	 */
	private boolean showUnconfiguredNew;
	private boolean showUnconfiguredUnused;
	private boolean showGhosted;
	private boolean showLocked;
	private boolean showPaused;
	/**
	 * A primitive int with no range check, so a page size that was never set reads as 0.
	 */
	private int portsPerPage;

	public Set getStatuses() {
		return this.statuses;
	}

	public void setStatuses(Set statuses) {
		this.statuses = statuses;
	}

	public Set getAvailabilities() {
		return this.availabilities;
	}

	public void setAvailabilities(Set availabilities) {
		this.availabilities = availabilities;
	}

	public boolean isShowUnconfiguredNew() {
		return this.showUnconfiguredNew;
	}

	public void setShowUnconfiguredNew(boolean showUnconfiguredNew) {
		this.showUnconfiguredNew = showUnconfiguredNew;
	}

	public boolean isShowUnconfiguredUnused() {
		return this.showUnconfiguredUnused;
	}

	public void setShowUnconfiguredUnused(boolean showUnconfiguredUnused) {
		this.showUnconfiguredUnused = showUnconfiguredUnused;
	}

	public boolean isShowGhosted() {
		return this.showGhosted;
	}

	public void setShowGhosted(boolean showGhosted) {
		this.showGhosted = showGhosted;
	}

	public boolean isShowLocked() {
		return this.showLocked;
	}

	public void setShowLocked(boolean showLocked) {
		this.showLocked = showLocked;
	}

	public boolean isShowPaused() {
		return this.showPaused;
	}

	public void setShowPaused(boolean showPaused) {
		this.showPaused = showPaused;
	}

	public int getPortsPerPage() {
		return this.portsPerPage;
	}

	public void setPortsPerPage(int portsPerPage) {
		this.portsPerPage = portsPerPage;
	}
}
