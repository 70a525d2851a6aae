package com.cydavik.cc.bl.objects.persistable.port.paragon;

/**
 * A port that the appliance can report as ghosted (its target is no longer seen).
 */
public interface Ghostable {

	/**
	 * May return null; the Paragon ports copy a null ghost only when copyNulls is true.
	 */
	public Boolean getGhost();

	public void setGhost(Boolean ghost);
}
