/*
 * Keeps a back/forward list of at most 10 visited guided steps with a cursor into it, shows steps
 * through the control pane and reports every change to the toolbar. setControlPane and setToolBar
 * must both be called before any navigation or addStep, because those calls use both
 * collaborators.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import java.util.ArrayList;
import java.util.List;

public class GuidedSetupHistoryManager {

	private final int HiSTORY_SIZE = 10;

	private List lstHystorySteps;
	int currentStepIndex = -1;

	GuidedSetupPane.ControlPane controlPane;
	GuidedSetupToolBar toolBar;

	public GuidedSetupHistoryManager() {
		lstHystorySteps = new ArrayList();
	}

	/**
	 * Adding after going back drops every later entry. For example, 5 entries with the cursor at 2
	 * become 4 entries, with the new step at index 3. Past 10 entries the oldest entry is dropped
	 * and the cursor shifts back by one.
	 */
	public void addStep(GuidedStep guidedStep) {
		currentStepIndex++;
		lstHystorySteps.add(currentStepIndex, guidedStep);

		int len = lstHystorySteps.size();
		for (int i = len-1; i > currentStepIndex; i--) {
			lstHystorySteps.remove(i);
		}

		len = lstHystorySteps.size();
		if (len > HiSTORY_SIZE) {
			lstHystorySteps.remove(0);
			currentStepIndex--;
		}

		fireHistoryChanded();
	}

	private void fireHistoryChanded() {
		toolBar.historyChanged(lstHystorySteps, currentStepIndex);
	}

	public void gotoPrev() {
		currentStepIndex--;
		GuidedStep prevStep = (GuidedStep) lstHystorySteps.get(currentStepIndex);
		gotoStep(prevStep);
		fireHistoryChanded();
	}

	public void gotoNext() {
		currentStepIndex++;
		GuidedStep prevStep = (GuidedStep) lstHystorySteps.get(currentStepIndex);
		gotoStep(prevStep);
		fireHistoryChanded();
	}

	public void setControlPane(GuidedSetupPane.ControlPane controlPane) {
		this.controlPane = controlPane;
	}

	public void gotoStep(final GuidedStep guidedStep) {
		controlPane. selectStep(guidedStep);
	}

	public void gotoStep(int stepIndex) {
		currentStepIndex = stepIndex;
		GuidedStep step = (GuidedStep) lstHystorySteps.get(currentStepIndex);
		gotoStep(step);
		fireHistoryChanded();
	}

	public void setToolBar(GuidedSetupToolBar toolBar) {
		this.toolBar = toolBar;
	}
}
