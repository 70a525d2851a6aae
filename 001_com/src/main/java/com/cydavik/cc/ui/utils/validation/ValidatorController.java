/*
 * Watches a Swing container tree, re-runs every collected Validator when any watched component
 * changes, enables or disables each validator's component from the result, and reports the errors
 * and warnings to listeners. The constructor and componentAdded walk the tree: addComponent
 * attaches listeners chosen by component type, and addValidator gathers Validator objects into
 * validatorComponents and records in validatorToComponent the component each one controls. Each
 * listener calls performValidation, which moves onto the event dispatch thread, loops over the
 * validators and then fires validationPerformed. The controller registers itself as a listener, so
 * getLastErrors and getLastWarnings return the outcome of the most recent run. Some buttons have
 * their action wrapped so that the real action runs only when the button's last validation passed.
 */
package com.cydavik.cc.ui.utils.validation;

import com.cydavik.cc.ui.panes.BaseHeaderPane;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;

/**
 * Registers listeners on a container and its child components and runs all
 * found validators whenever one of the components changes.
 */
public class ValidatorController implements ContainerListener, ValidatorListener {
	/** Client property holding the StateController of the ok/apply buttons */
	public static final String OK_APPLY_CLIENT_PROPERTY = "OK_APPLY_BUTTON";

	public static final String OK_CLIENT_PROPERTY = "OK_BUTTON";

	/**
	 * Client property key under which a component may carry its Validator; addValidator and
	 * removeValidator read it from components, and addValidator also reads it from a button's
	 * Action values.
	 */
	public static final String COMPONENT_VALIDATOR_PROPERTY = "COMPONENT_VALIDATOR_PROPERTY";

	/**
	 * Client property key; when a component holds Boolean.TRUE here, its validator's error is
	 * still collected, but warning checks, enable changes and the stored result are skipped for
	 * it.
	 */
	public static final String CP_UNVALIDATABLE_COMPONENT = "CP_UNVALIDATABLE_COMPONENT";

	/**
	 * Client property that performValidation writes on each validator's component as a Boolean
	 * pass flag; PerformValidationAction reads it from the clicked button to decide whether to run
	 * the wrapped action.
	 */
	public static final String VALIDATION_RESULT_PROPERTY = "ERROR_OR_WARNING_PROPERTY"; 
	
	public static final String WAIT_USER_CONFIRMATION_BEFORE_SAVE = "WAIT_USER_CONFIRMATION_BEFORE_SAVE"; 
	
	//-- Fields
	private JComponent controlContainer;
	private Collection controlComponents; // Components which can be validated (collection of JComponent)
	private Collection validatorComponents; // Validation components (colleciton of Validator)
	private Collection validationListeners; // Listerners (colleciton of ValidatorListener)

	/**
	 * Maps each Validator to the JComponent whose enabled state and result flag it drives; a
	 * component that is itself a Validator maps to itself, and performValidation throws if a
	 * validator has no entry.
	 */
	private Map validatorToComponent; // Map of validator to component

	// Listeners
	private ValidatorInputVerifier inputVerifier;
	private ValidatorDocumentListener documentListener;
	private ValidatorChangeListener changeListener;
	private ValidatorFocusListener focusListener;
	private ValidatorKeyListener keyListener;
	private ValidatorItemListener itemListener;
	private ListSelectionListener listSelectionListener;
	private ValidatorActionListener actionListener;
	private ValidatorTableModelListener tableModelListener;
	
	/**
	 * Single-shot timer with a 500 ms delay whose listener is actionListener, so each start causes
	 * one further performValidation.
	 */
	private Timer validationTimer; // The timer which re-runs validation after a button action
	/**
	 * Set through validationPerformed; null when the last run produced no errors.
	 */
	private String [] lastErrors; // Last errors obtained from validators
	private String [] lastWarnings; // Last warnings obtained from validators

	/**
	 * Set to true by PerformValidationAction just before validating and cleared by
	 * performValidation after a run with no errors; while true, getMessageIcon returns null.
	 */
	private boolean shouldShowErrorIcon = false;

	/**
	 * Checked only in the public performValidation, so while false, no listener event starts a
	 * run.
	 */
	private boolean isValidationAllowed = true;

	public ValidatorController(JComponent controlContainer) {
		this.controlContainer = controlContainer;
		this.controlContainer.addContainerListener(this);

		controlComponents = new ArrayList();
		validatorComponents = new ArrayList();
		validationListeners = new ArrayList();
		validatorToComponent = new HashMap();

		inputVerifier = new ValidatorInputVerifier();
		documentListener = new ValidatorDocumentListener();
		changeListener = new ValidatorChangeListener();
		itemListener = new ValidatorItemListener();
		focusListener = new ValidatorFocusListener();
		listSelectionListener = new ValidatorListSelectionListener();
		keyListener = new ValidatorKeyListener();
		actionListener = new ValidatorActionListener();
		tableModelListener = new ValidatorTableModelListener();
		
		// setRepeats(false) makes each start fire once, giving one extra validation 500 ms after a
		// wrapped button action has run.
		validationTimer = new Timer(500, actionListener);
		validationTimer.setRepeats(false);

		// Registering itself first means the controller sees every run and keeps lastErrors and
		// lastWarnings in step.
		addValidatorListener( this );
		
		// Add main container
		addComponent(controlContainer);
		// Both calls recurse through every JComponent descendant, so components already present
		// get listeners and validators now; components added later arrive through componentAdded.
		addValidator(controlContainer);
		
		// Listen to all containers
		Component [] childCompoenents = controlContainer.getComponents();
		// Only the direct child containers are hooked here, so later additions to them, as well as
		// to the main container, raise componentAdded.
		for( int i =0; i < childCompoenents.length; i++ ) {
			Component childComponent = childCompoenents[i];
			if ( childComponent instanceof Container ) {
				Container childContainer = (Container)childComponent;
				childContainer.addContainerListener(this);
			}
		}
	}

	/**
	 * Exposes the shared listener so documents outside the watched tree can trigger validation on
	 * insert and remove.
	 */
	public DocumentListener getDocumentListener() {
		return this.documentListener;
	}
	
	public void setErrorIcon( boolean showErrorIcon ) {
		shouldShowErrorIcon = showErrorIcon;
	}
	
	/**
	 * Detaches the controller from itself and the main container and empties all collections;
	 * listeners already attached to child components and child containers are not removed here.
	 */
	public void reset() {
		removeValidatorListener( this );
		controlContainer.removeContainerListener(this);
		
		controlComponents.clear();
		validatorComponents.clear();
		validationListeners.clear();
		validatorToComponent.clear();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void componentAdded(ContainerEvent contEvent) {
		Component component = contEvent.getChild();
		
		// Start listening to sub-containers
		if ( component instanceof JScrollPane ) {
			// For a scroll pane, the viewport's view is processed instead of the pane; if the view
			// is null, none of the instanceof checks below match and nothing happens.
			component = ((JScrollPane)component).getViewport().getView( );
		}
		
		// Hooks the new container and its direct child containers, so additions inside them also
		// reach componentAdded.
		if ( component instanceof Container ) {
			Container container = (Container)component;
			container.addContainerListener(this);
			// Listen to all containers
			Component [] childCompoenents = container.getComponents();
			for( int i =0; i < childCompoenents.length; i++ ) {
				Component childComponent = childCompoenents[i];
				if ( childComponent instanceof Container ) {
					Container childContainer = (Container)childComponent;
					childContainer.addContainerListener(this);
				}
			}
		}
		
		if ( component instanceof JComponent ) {
			JComponent jcomponent = (JComponent)component;
			// Exceptions are printed and swallowed so a failure while wiring one child does not
			// escape the container event.
			try {
				addComponent(jcomponent);
				addValidator(jcomponent);
			}
			catch( Exception exc ) {
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Registers the component, recurses into its JComponent children first, then sets the input
	 * verifier and attaches one listener set picked by the first matching type; JRadioButton and
	 * JCheckBox are tested before AbstractButton, so a JCheckBox gets the item listener and not
	 * the action listener.
	 */
	public void addComponent(JComponent component) {
		// Do NOT register actions on header panels.
		if(component instanceof BaseHeaderPane) {
			// Returning before the recursion skips the header pane's whole subtree.
			return;
		}

		controlComponents.add(component);
		
		//Parse through root's components looking subcomponents of JComponent that need to have listeners added.  
		int n = component.getComponentCount();
        for (int i = 0; i < n; i++) {
            Component comp = component.getComponent(i);
            if(comp instanceof JComponent) {
            	addComponent((JComponent)comp);
            }
        }
		
		// The shared verifier triggers a validation each time focus tries to leave the component.
		component.setInputVerifier(inputVerifier);
		
		if (component instanceof JTextComponent) {
    		((JTextComponent)component).getDocument().addDocumentListener(documentListener);
    		((JTextComponent)component).addKeyListener(keyListener);
    		((JTextComponent)component).addFocusListener(focusListener);
    	}
    	else if (component instanceof JRadioButton
    			|| component instanceof JCheckBox
    			|| component instanceof JComboBox ) {
    		((ItemSelectable)component).addItemListener(itemListener);
    	}
    	else if (component instanceof AbstractButton) {
    		((AbstractButton)component).addActionListener(actionListener);
    	}
    	else if (component instanceof JTabbedPane) {
    		((JTabbedPane)component).addChangeListener(changeListener);
    	}
    	else if (component instanceof JTable) {
    		((JTable)component).getSelectionModel().addListSelectionListener(listSelectionListener);
    		((JTable)component).getModel().addTableModelListener(tableModelListener);
    	} 	
    	else if(component instanceof JList){
    		((JList)component).getSelectionModel().addListSelectionListener(listSelectionListener);
    	}
   	}
    	
    /**
     * Looks for a validator in a fixed order: the component itself, its
     * COMPONENT_VALIDATOR_PROPERTY, then for buttons the Action or that Action's
     * COMPONENT_VALIDATOR_PROPERTY value; the first hit returns, so, for example, a panel that
     * implements Validator never has its children searched.
     */
    public void addValidator( JComponent validator )  {
		// Ignores a component already registered as its own validator, so repeated container
		// events do not add it twice.
		if ( validatorComponents.contains(validator) ) {
			return;
		}
		
		if ( validator instanceof Validator ) {
			validatorComponents.add(validator);
			validatorToComponent.put(validator, validator);
			return;
		}		
		
		// The component itself becomes the target whose enabled state this validator drives.
		Object validatorPropertyValue = validator.getClientProperty(COMPONENT_VALIDATOR_PROPERTY);
		if ( validatorPropertyValue instanceof Validator ) {
			validatorComponents.add(validatorPropertyValue);
			validatorToComponent.put(validatorPropertyValue, validator);
			return;
		}
		
		if ( validator instanceof AbstractButton ) {
			AbstractButton abstractButton = (AbstractButton)validator;
			Action action = abstractButton.getAction();
			Object managedStateComponentsClientProperty = abstractButton.getClientProperty("GUI_MANAGED_STATE_COMPONENTS");
			
			// Replace action listener so we can prevent action firing when
			// validation fails
			if ( action!= null && 
				 !(action instanceof PerformValidationAction) &&
				 action instanceof Validator && 
				 managedStateComponentsClientProperty != null) { 
				// Applies only when the Action is a Validator, not yet wrapped, and the button has
				// a GUI_MANAGED_STATE_COMPONENTS property; the wrapper keeps the button's text and
				// icon, falling back to the Action's Name and SmallIcon values when they are
				// empty.
				abstractButton.removeActionListener(action);
				String buttonText = abstractButton.getText(); 
				if ( buttonText == null || "".equals( buttonText ) ) buttonText = (String)action.getValue("Name");
				Icon icon = abstractButton.getIcon();
				if ( icon == null ) icon = (Icon)action.getValue("SmallIcon");
				abstractButton.setAction( new PerformValidationAction( buttonText, icon, action ) );
			}
			
			// The local action still refers to the original Action even after wrapping, so the
			// original is registered as the validator and mapped to the button.
			if ( action instanceof Validator ) {
				// The same Action may be shared by several buttons, so it is added once while the
				// map entry points to the button processed last.
				if ( !validatorComponents.contains(action) ) {
					validatorComponents.add(action);
				}
				validatorToComponent.put(action, validator);
				return;
			} 		
			else if ( action != null ) {
				Object actionValidatorProperty = action.getValue(COMPONENT_VALIDATOR_PROPERTY);
				if ( actionValidatorProperty instanceof Validator ) {
					if ( !validatorComponents.contains(actionValidatorProperty) ) {
						validatorComponents.add(actionValidatorProperty);
					}
					validatorToComponent.put(actionValidatorProperty, validator);
					return;
				}
			}
		}
		
		// Look for validators in the child components as well
		int n = validator.getComponentCount();
        for (int i = 0; i < n; i++) {
            Component comp = validator.getComponent(i);
            if(comp instanceof JComponent) {
            	addValidator((JComponent)comp);
            }
        }
    }
    
	/**
	 * {@inheritDoc}
	 */
	public void componentRemoved(ContainerEvent contEvent) {
		Component component = contEvent.getChild();
		
		if (component instanceof JComponent) {
			JComponent jcomponent = (JComponent)component;
			// Listeners and verifier are undone before the validators are dropped, mirroring
			// componentAdded.
			removeComponent(jcomponent);
			removeValidator(jcomponent);
		}
	}

    /**
     * Public entry for the same teardown that componentRemoved performs.
     */
    public void remove( JComponent component ) {
    	removeComponent( component );
    	removeValidator( component );
    }
    
	/**
	 * Recursively removes the component from controlComponents, clears its input verifier and
	 * detaches listeners picked by the first matching type.
	 */
	private void removeComponent(JComponent component) {
		controlComponents.remove(component);
		component.setInputVerifier(null);
		
		int n = component.getComponentCount();
		for (int i = 0; i < n; i++) {
			Component comp = component.getComponent(i);
			if(comp instanceof JComponent) {
				removeComponent((JComponent)comp);
			}
		}
		
		if (component instanceof JTextComponent) {
    		((JTextComponent)component).getDocument().removeDocumentListener(documentListener);
    		((JTextComponent)component).removeFocusListener(focusListener);
    	}
    	else if (component instanceof AbstractButton) {
    		((AbstractButton)component).removeChangeListener(changeListener);
    	}
    	else if (component instanceof JTabbedPane) {
    		((JTabbedPane)component).removeChangeListener(changeListener);
    	}
    	else if (component instanceof ItemSelectable) {
    		((ItemSelectable)component).removeItemListener(itemListener);
    	}
    	else if (component instanceof JTable) {
    		((JTable)component).getSelectionModel().removeListSelectionListener(listSelectionListener);
    		((JTable)component).getModel().removeTableModelListener(tableModelListener);
    	}
	}

	/**
	 * Removes a component's own validator or its client-property validator, and the validators of
	 * its JComponent children when the component is not itself a Validator.
	 */
	private void removeValidator(JComponent validator) {
		if ( validator instanceof Validator ) {
			validatorComponents.remove(validator);
			return;
		}
		Object validatorPropertyValue = validator.getClientProperty(COMPONENT_VALIDATOR_PROPERTY);
		if ( validatorPropertyValue != null && validatorPropertyValue instanceof Validator ) {
			validatorComponents.remove(validatorPropertyValue);
		}
		
		// Remove validators of the child components as well
		int n = validator.getComponentCount();
		for (int i = 0; i < n; i++) {
			Component comp = validator.getComponent(i);
			if(comp instanceof JComponent) {
				removeValidator((JComponent)comp);
			}
		}
	}

	/**
	 * Removing first keeps each listener registered once; re-adding an existing listener moves it
	 * to the end of the notification order.
	 */
	public void addValidatorListener(ValidatorListener listener) {
		synchronized( validationListeners ) {
			this.removeValidatorListener(listener);
			validationListeners.add(listener);
		}
	}
	
	public void removeValidatorListener(ValidatorListener listener) {
		synchronized( validationListeners ) {
			validationListeners.remove(listener);
		}
	}

	/**
	 * Every listener receives the same arrays, which are null when empty, and an icon taken from
	 * getMessageIcon.
	 */
	private void fireValidationPerformed(String[] errors, String[] warnings) {
		synchronized( validationListeners ) {
			Iterator ite = validationListeners.iterator();
			while( ite.hasNext() ) {
				ValidatorListener listener = (ValidatorListener)ite.next();
				listener.validationPerformed( errors, warnings, getMessageIcon() );
			}
		}
	}

	public Icon getMessageIcon() {
		// Returns the look-and-feel information icon only while shouldShowErrorIcon is false.
		return shouldShowErrorIcon ? null : UIManager.getIcon( "OptionPane.informationIcon" );
	}
	
	/**
	 * Runs a validation in the event dispatch thread, unless validation
	 * has been disabled.
	 */
	public void performValidation() {
		if(isValidationAllowed){
			if ( SwingUtilities.isEventDispatchThread() ) {
				this.performValidation( EventQueue.getCurrentEvent() );
			}
			else {
				// Off the event dispatch thread the run is queued, and the current event is read
				// inside run on that thread.
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						performValidation( EventQueue.getCurrentEvent() );
					}
				} );
			}
		}
	}

	/**
	 * Runs each validator once: a null result from validate means pass, a failure is collected as
	 * an error only when shouldDisplayMessage is true, and the component's enabled state and
	 * result flag are then updated.
	 */
	private void performValidation( AWTEvent e ) {
		List errors = new ArrayList();
		List warnings = new ArrayList();

		Iterator ite = validatorComponents.iterator();
		while( ite.hasNext() ) {
			Validator validator = (Validator)ite.next();
			JComponent validatorComponent = (JComponent)validatorToComponent.get(validator); 
			String result = validator.validate();

			boolean isResultOK = (result == null);

			if ( validatorComponent == null ) {
				// Thrown before any listener is notified, so one unmapped validator aborts the
				// whole run.
				throw new RuntimeException( "Unable to find component for this validator." );
			}

			if ( !isResultOK && validator.shouldDisplayMessage() ) {
				errors.add(result);
			}
			
			Object do_not_validate = validatorComponent.getClientProperty(CP_UNVALIDATABLE_COMPONENT);
			// The error above has already been recorded, so a component marked this way still
			// reports errors but keeps its enabled state and stored flag.
			if ((do_not_validate instanceof Boolean) && ((Boolean)do_not_validate).booleanValue() == true) {
				// skip next checks
				continue;
			} 
			
			// Check for warnings
			if ( validator instanceof VerifyingValidator &&
					validator.shouldDisplayMessage()) {
				VerifyingValidator verifier = (VerifyingValidator)validator;
				String warn = verifier.verify();
				if (warn != null) {
					warnings.add(warn);
					
					if (verifier.shouldDisableComponent()) {
						// A warning can disable the component even though validate passed.
						isResultOK = false; // treat the warning as a failed result
					}
				}
			}

			if ( validator instanceof DisableComponentValidator ) {
				// Enabled is not shouldDisableComponentOnError or the result passed; for example,
				// a failed result with the flag true disables the component, and with the flag
				// false it stays enabled.
				validatorComponent.setEnabled(!((DisableComponentValidator)validator).shouldDisableComponentOnError() || isResultOK);
			} else if ( validator instanceof DisableCustomValidator ) {
				// Allow the DisableCustomValidator to re-enable the component.
				validatorComponent.setEnabled( true );
				// Here the enabled state depends only on shouldEnableComponent, not on the result.
				validatorComponent.setEnabled(shouldEnableComponent( validatorComponent, validator));
			}else{
				//Results should OR'd with those that are already being shown (above).
				validatorComponent.setEnabled(shouldEnableComponent( validatorComponent, validator) || isResultOK );
			}

			// VerifyAndDisableValidator does not extend Validator, so this branch needs an object
			// implementing both; it re-applies the default enable rule over the branch above and
			// adds any failure as a warning, so it can appear as both error and warning.
			if ( validator instanceof VerifyAndDisableValidator) { 
					validatorComponent.setEnabled( shouldEnableComponent( validatorComponent, validator) || isResultOK); 
					if(result != null) {
						warnings.add(result);
					}
			}

			// Written after the enabled state, so PerformValidationAction reads this run's pass
			// flag, including a failure caused by a warning.
			validatorComponent.putClientProperty( VALIDATION_RESULT_PROPERTY, Boolean.valueOf( isResultOK ) );
		}

		// Clearing only when there are no errors keeps getMessageIcon returning null for listeners
		// after a failed button click.
		if( shouldShowErrorIcon && errors.size() == 0 ) {
			shouldShowErrorIcon = false;
		}

		// Stays null rather than an empty array when there are no errors, which is what listeners
		// and getLastErrors receive.
		String [] errorsArray = null;
		if ( errors.size() != 0 ) {
			errorsArray = new String[errors.size()];
			errorsArray = ((String[])errors.toArray(errorsArray));
		} 

		String [] warnsArray = null;
		if ( warnings.size() > 0 ) {
			warnsArray = new String [warnings.size()];
			warnsArray = ((String[])warnings.toArray(warnsArray));
		}
		
		fireValidationPerformed( errorsArray, warnsArray );
	}

	private boolean shouldEnableComponent(JComponent validatorComponent,
			Validator validator) {
		// A StateController stored under OK_APPLY_CLIENT_PROPERTY takes precedence and decides
		// through isSaveRequired; any other non-null value there throws a ClassCastException.
		StateController objStateController = (StateController)validatorComponent.getClientProperty(ValidatorController.OK_APPLY_CLIENT_PROPERTY);
		if (objStateController != null){
			return objStateController.isSaveRequired();
		}
		return validator.shouldDisplayMessage();
	}

	/**
	 * {@inheritDoc}
	 */
	public void validationPerformed(String[] erros, String[] warnings, Icon icon) {
		// Caches the arrays exactly as fired, so both may be null after a run that found nothing.
		lastErrors = erros;
		lastWarnings = warnings;
	}
	
	public String [] getLastErrors() {
		return lastErrors;
	}
	
	public String [] getLastWarnings() {
		return lastWarnings;
	}

	/**
	 * Returns true if validation is allowed
	 * @return isValidationAllowed
	 */
	public boolean isValidationAllowed() {
		return isValidationAllowed;
	}

	/**
	 * Call this method to prevent/allow validation 
	 * @param isValidationAllowed false prevents validations, true allows validations
	 */
	public void setValidationAllowed(boolean isValidationAllowed) {
		this.isValidationAllowed = isValidationAllowed;
	}
    
    //-- Validation classes ------------------------------------------------//
    private class ValidatorInputVerifier extends InputVerifier {
        public boolean shouldYieldFocus(JComponent comp) {
            // The default shouldYieldFocus consults verify, which returns true, so focus is never
            // held by this verifier.
            performValidation();
            return super.shouldYieldFocus(comp);
        }

        public boolean verify(JComponent comp) {
            // Do not do any "real" validation here. Just allow user to leave
            // the component.
            return true;
        }
    }
    
    private class ValidatorDocumentListener implements DocumentListener {
    	public void changedUpdate(DocumentEvent de) { }
    	/**
    	 * Only insert and remove trigger a run; changedUpdate covers attribute changes and is
    	 * ignored.
    	 */
    	public void insertUpdate(DocumentEvent de) { performValidation(); }
    	public void removeUpdate(DocumentEvent de) { performValidation(); }
    }
    
    private class ValidatorItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            performValidation();
        }
    }

    private class ValidatorListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            performValidation();
        }
    }
    
    private class ValidatorChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent ce) {
            performValidation();
        }
    }
    
    private class ValidatorActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            performValidation();
        }
    }
    
    private class ValidatorFocusListener implements FocusListener {
    	public void focusGained(FocusEvent e) {
            // Gaining and losing focus both start a run.
            performValidation();
        }
    	public void focusLost(FocusEvent e) {
            performValidation();
        }
    }
    
    private class ValidatorKeyListener implements KeyListener {
		public void keyTyped(KeyEvent e) {}
		public void keyPressed(KeyEvent e) {}
		public void keyReleased(KeyEvent e) {}
    }

    /**
     * Stands in for a button's original Action so that a click validates first and runs the
     * original Action only when the button's stored result passed.
     */
    private class PerformValidationAction extends AbstractAction {
		
    	private Action action;
		
		public PerformValidationAction(String name, Icon icon, Action action) {
			super(name, icon);
			this.action = action;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Set before validating so this run fires a null icon when errors remain; a run
			// without errors clears it again.
			shouldShowErrorIcon = true;
			performValidation();
			
			// Assumes the event source is the button that owns this action.
			AbstractButton abstractButton = (AbstractButton)e.getSource();
			Object o = abstractButton.getClientProperty( ValidatorController.VALIDATION_RESULT_PROPERTY );
			
			// A button without a stored result counts as passing; when validation is disallowed,
			// the flag left by an earlier run decides.
			boolean shouldPerformAction = o == null ? true : ((Boolean)o).booleanValue();
			
			if ( shouldPerformAction ) {
				// After the real action runs, the timer schedules one more validation 500 ms
				// later.
				action.actionPerformed(e);
				
				// Validate again shortly after the action has run
				validationTimer.start();
			}
		}
		
		/**
		 * Gives access to the original Action that this wrapper delegates to.
		 */
		public Action getButtonRealAction() {
			return action;
		}
	}
    
    private class ValidatorTableModelListener implements TableModelListener {
 		
 		public ValidatorTableModelListener() {}
 		 		
 		public void tableChanged(TableModelEvent e) {
			// Any change to a watched table's model starts a run.
			performValidation();
 	     }
 	 }

}
