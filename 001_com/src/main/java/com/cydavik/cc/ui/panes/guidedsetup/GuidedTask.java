/*
 * A named guided task made of an explanation step followed by ordered steps, each pairing a name
 * with a GuidedPane. addStep gives every pane the shared guided context so that its actions can
 * drive the flow. The tree model shows getOperations as the task's children and finds the
 * explanation step by equality. The explanation pane's single Continue action calls
 * guidedContext.gotoNext.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

/**
 * Keeps steps in insertion order; the map's keys are GuidedStep objects, so getPanel looks a step up
 * by its name.
 */
public class GuidedTask {
	private LinkedHashMap mapOperationToPanel;

	private String name;
	
	private GuidedContext guidedContext;
	
	private GuidedStep explanationStep;


	public GuidedTask( String name, GuidedContext guidedContext ) {
		// Without explanation text, the literal "none" becomes the explanation shown.
		this( name, "none", guidedContext);
	}
	
	public GuidedTask( String name, String explanation, GuidedContext guidedContext ) {
		this.guidedContext = guidedContext;
		mapOperationToPanel = new LinkedHashMap();
		this.name = name;
		
		ExplanationPane explanationPane = new ExplanationPane(explanation, guidedContext.getCtx());
		// The explanation step carries the task's own name, so a lookup by name and pane
		// identifies it with its task.
		explanationStep = new GuidedStep( name, explanationPane );
		explanationPane.setGuidedContext(guidedContext);
	}



	public String getTitle() {
		return name;
	}

	/**
	 * Returns a new list of the step keys in insertion order, so callers cannot change the map
	 * through it.
	 */
	public List getOperations() {
		return new ArrayList( mapOperationToPanel.keySet() );
	}

	public JPanel getPanel(String operation) {
		Iterator iter = mapOperationToPanel.keySet().iterator();
		while (iter.hasNext()) {
			GuidedStep step = (GuidedStep) iter.next();
			if (step.getName().equals( operation ))
				return (JPanel) mapOperationToPanel.get( step );
		}
		return null;
	}
	
	/**
	 * Adding a step equal to an existing one (same name and an equal pane) keeps the original key
	 * and position and only replaces the stored pane.
	 */
	public void addStep( String name, GuidedPane panel ) {
		GuidedStep guidedStep = new GuidedStep( name, panel );
		panel.setGuidedContext(guidedContext);
		mapOperationToPanel.put( guidedStep, panel );
	}
	
	public boolean equals( Object obj ) {
		if (obj instanceof GuidedTask) {
			GuidedTask anotherTask = (GuidedTask) obj; 
			return anotherTask.name.equals( name ) && anotherTask.mapOperationToPanel.equals(mapOperationToPanel);
		} else
			return false;
	}
	
	public int hashCode() {
		return name.hashCode();
	}
	
	/**
	 * Both getFirstStep and getLastStep need at least one added step; on an empty task the
	 * iterator or the array index throws.
	 */
	public GuidedStep getFirstStep() {
		Iterator iter = mapOperationToPanel.keySet().iterator(); 
		return (GuidedStep) iter.next();
	}

	public GuidedStep getLastStep() {
		Object[] steps = mapOperationToPanel.keySet().toArray();
		return (GuidedStep) steps[steps.length - 1];
	}
	
	public boolean existStep(GuidedStep guidedStep) {
		Set steps = mapOperationToPanel.keySet();
		Iterator iter = steps.iterator();
		while (iter.hasNext()) {
			GuidedStep step = (GuidedStep) iter.next();
			if (step.equals( guidedStep )) 
				return true;
		}
		return false;
	}
	
	/**
	 * Text summary pane that shows the explanation text under the task's title, with one Continue
	 * action. It holds its own guided context, which the enclosing constructor sets right after
	 * creating it.
	 */
	private class ExplanationPane extends TextSummaryPane {
		
		private GuidedContext guidedContext;
		private String explanationText;
		
		public ExplanationPane( String explanationText, CCContext ctx ) {
			super( ctx );
			this.explanationText = explanationText;
		}
		
		public void setGuidedContext(GuidedContext guidedContext) {
			this.guidedContext = guidedContext;
		}
		
		public List getActions() {
			List lstActions = new ArrayList();
			lstActions.add( new ContinueAction(resource.getString("btn_continue")) );
			return lstActions;
		}
		
		public String getTitle() {
			return GuidedTask.this.name;
		}

		private class ContinueAction extends AbstractAction {
			public ContinueAction( String name ) {
				super( name );
			}
			
			public void actionPerformed(ActionEvent e) {
				guidedContext.gotoNext();
			}
		}

		public void reset() {
		}

		public String extractText() {
			return explanationText;
		}
	}




	public GuidedStep getExplanationStep() {
		return explanationStep;
	}
}
