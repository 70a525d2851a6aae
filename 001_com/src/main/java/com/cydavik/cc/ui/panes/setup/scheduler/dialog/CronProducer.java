/*
 * Contract for schedule panes that build a CronStringWrapper from their controls and accept one to
 * load back.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

public interface CronProducer {
	public CronStringWrapper getCronWrapper();
	public void setCronWrapper(CronStringWrapper cronStringWrapper);
}
