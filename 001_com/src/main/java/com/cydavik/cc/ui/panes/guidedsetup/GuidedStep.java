/*
 * Pairs a step name with its pane; steps are equal when both the names and the panes are equal,
 * and history and task lookups compare steps this way.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

public class GuidedStep {

	String name;
	GuidedPane panel;

	public GuidedStep( String name, GuidedPane panel ) {
		this.name = name;
		this.panel = panel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GuidedPane getPanel() {
		return panel;
	}

	public void setPanel(GuidedPane panel) {
		this.panel = panel;
	}
	
	public boolean equals(Object obj) {
		
		if (obj instanceof GuidedStep) {
			GuidedStep anotherStep = (GuidedStep) obj; 
			return anotherStep.name.equals( name ) && anotherStep.panel.equals(panel);
		} else
			return false;
	}
	
	/**
	 * Hashing on the name alone stays consistent with equals; a null name throws here.
	 */
	public int hashCode() {
		return name.hashCode();
	}
}
