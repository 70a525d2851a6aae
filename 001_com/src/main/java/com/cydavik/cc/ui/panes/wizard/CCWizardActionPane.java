package com.cydavik.cc.ui.panes.wizard;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.history.HistoryItem;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Special form of action pane that serves for wizard panels that are used by start wizards
 */
public abstract class CCWizardActionPane extends CCActionPane
        implements CCWizardContext.WizardListener {

	/**
	 * Buttons of the action panel
	 */
	protected JButton btnOk;
	protected JButton btnCancel;
	protected JButton btnPrevious;
	protected JButton btnNext;
	
	/**
	 * List of panels used in this wizard
	 */
	protected List panels;
	
	/**
	 * Current panel that is being shown by the wizard
	 */
	protected int curIndex;
	protected CCGenericWizardPane currentWizardPane;
	
	/**
	 * Wizard context that contains neccessary parameters about wizard
	 */
	protected CCWizardContext wizardCtx;
	
	/**
	 * Constructor with application context
	 * @param context the context of the panel
	 */
	public CCWizardActionPane(CCContext context) {
		super(context);
	}

	/**
	 * Method from parent that needs to be implemented to create proper action panel
	 */
	public void initComponents() {
		btnPrevious = new JButton(new PreviousAction());
		btnNext = new JButton(new NextAction());
		btnOk = new JButton(new OKAction());
		btnCancel = new JButton(new CancelAction());
		
		JPanel pnlAllButtons = new JPanel();
		pnlAllButtons.setLayout(new GridLayout(1, 0, 8, 0)); /// One row
		
		/// First sort of buttons
		pnlAllButtons.add(GUIUtils.constructButtonsPane(
						new Object[] { btnPrevious, btnNext }, false));
		/// Second sort of buttons aligned to the right
		pnlAllButtons.add(GUIUtils.constructButtonsPane(
						new Object[] { btnOk, btnCancel }, false));
		
		/// Add button bar to the enclosing panel
		add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		// The separator takes row 2 and the buttons row 3, leaving row 1 for the wizard pane added
		// during navigation.
		add(pnlAllButtons, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
		        GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));
		
		/// Construct wizard panes
		panels = new ArrayList();
		// The list must exist before subclasses fill it, and execute later iterates it.
		fillInPanels();
	}

	/**
	 * Number of columns of this panel is used to determine the initial size of the panel when
	 * when it is added to the main panel
	 * @return number of columns
	 */
	public int getColumnsCount() {
		return 1;
	}

	/**
	 * Message shown while the pane is being loaded
	 * @return status message
	 */
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	/**
	 * This method executes the swing worker thread
	 * @return true, success, false otherwise
	 */
	protected Object execute() {
		Iterator ite = panels.iterator();
		while (ite.hasNext()) {
			CCGenericWizardPane wizardPane = (CCGenericWizardPane) ite.next();
			wizardPane.resetPanel();
			remove(wizardPane);
		}
		// Every pane is reset and detached first, so a rerun always starts from index -1 and the
		// first showNextWizardPane call lands on index 0.
		curIndex = -1;
		currentWizardPane = null;
		
		Object obj = collectData();
		if (obj instanceof CCWizardContext) {
			wizardCtx = (CCWizardContext) obj;
			wizardCtx.addWizardListener(this);
			// Needs wizardCtx set and registered before this call, because showPanel receives the
			// context and setButtonsState returns early while it is null.
			showNextWizardPane();
			shouldShowPanel = true;
			return Boolean.TRUE;
		} else {
			wizardCtx = null;
			shouldShowPanel = false;
			// A String result is handed back as is, so the caller gets the message text instead of
			// a plain FALSE.
			if (obj instanceof String) {
				return obj;
			}
			return Boolean.FALSE;
		}
	}

	/**
	 * This method hides the current pane delegating call to CCWizardPane panels method that
	 * exactly does the same thing
	 */
	public void hidePaneDelegated() {
		hideCurrentWizardPane();
		// The listener stays registered on the old context; only the field is cleared.
		wizardCtx = null;
	}

	/**
	 * Getter for wizard context
	 * @return wizard context
	 */
	public CCWizardContext getWizardContext() {
		return wizardCtx;
	}
	
	/**
	 * Setter for wizard context
	 * @param value wizard context
	 */
	public void setWizardContext(CCWizardContext value) {
		if (wizardCtx != null) {
			wizardCtx.removeWizardListener(this);
		}
		wizardCtx = value;
		// A null value throws NullPointerException here, after the old context has already been
		// detached.
		wizardCtx.addWizardListener(this);
	}
	
	/**
	 * Getter for wizard pane
	 * @return wizard pane
	 */
	public CCGenericWizardPane getWizardPane() {
		return currentWizardPane;
	}
	
	/**
	 * Setter for wizard pane
	 * @param value wizard pane
	 */
	public void setWizardPane(CCGenericWizardPane value) {
		hideCurrentWizardPane();
		
		// If value is not in panels, curIndex becomes -1 and both Previous and Next are disabled.
		curIndex = panels.indexOf(value);
		// Unlike execute, this does not check wizardCtx, so showPanel may receive null here.
		value.showPanel(wizardCtx);
		add(value, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		        GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		currentWizardPane = value;
		
		setButtonsState();
		revalidate();
		repaint();
	}
	
	/**
	 * Not implemented from ActionListener interface
	 * @param ae event parameters
	 */
	public void actionPerformed(ActionEvent ae) {
		/// Empty
	}

	/**
	 * This method tells that able to finish state has changed and corresponding buttons state
	 * need to be updated
	 */
	public void ableToFinishChanged() {
		setButtonsState();
	}
	
	/**
	 * Switches to previous pane
	 */
	protected void showPreviousWizardPane() {
		hideCurrentWizardPane();
		
		// No bounds check here; only the button state (enabled while curIndex > 0) keeps the index
		// from reaching -1.
		CCGenericWizardPane wizardPane = (CCGenericWizardPane) panels.get(--curIndex);
		wizardPane.showPanel(wizardCtx);
		add(wizardPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		        GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		currentWizardPane = wizardPane;
		
		setButtonsState();
		revalidate();
		repaint();
	}
	
	/**
	 * Switches to next pane
	 */
	protected void showNextWizardPane() {
		hideCurrentWizardPane();
		
		// No bounds check; calling this on the last pane throws IndexOutOfBoundsException, and an
		// empty panel list fails on the first call from execute.
		CCGenericWizardPane wizardPane = (CCGenericWizardPane) panels.get(++curIndex);
		wizardPane.showPanel(wizardCtx);
		add(wizardPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		        GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		
		/// Below is the little trick to notify CCActionPane that state of the ok button has
		/// changed and because it is registered as existing state components it will know
		/// when it is enabled and when it is not
		btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
		
		// Set after hideCurrentWizardPane has cleared it, so the old pane is never reset twice.
		currentWizardPane = wizardPane;
		
		/// Set the state of the buttons
		setButtonsState();
		revalidate();
		repaint();
	}
	
	/**
	 * Helper method that hides or shows next and previous buttons of the action pane depending
	 * whether the wizard should show this buttons or not
	 * @param value true means to show, false means to hide
	 */
	public void setPrevNextButtonsVisible(boolean value) {
		btnPrevious.setVisible(value);
		btnNext.setVisible(value);
	}
	
	/**
	 * Based on the fact on whether current state is able to finish, the ok button state
	 * can be changed
	 */
	protected void setButtonsState() {
		// Without a context the buttons keep their previous enabled state.
		if (wizardCtx == null) return;
		btnOk.setEnabled(wizardCtx.isAbleToFinish());
		btnPrevious.setEnabled(curIndex > 0);
		// With one panel both Previous and Next are disabled; with three, Next is enabled only at
		// indices 0 and 1.
		btnNext.setEnabled(curIndex < panels.size() - 1);
	}

	/**
	 * Method to hide the current wizard pane
	 */
	protected void hideCurrentWizardPane() {
		if (currentWizardPane == null) return;
		
		// A failing hidePanel must not stop the reset and removal below, or the old pane would
		// stay attached in row 1.
		try {
			currentWizardPane.hidePanel();
		} catch (Exception e) {
			/// Ignore
		}
		
		currentWizardPane.resetPanel();
		remove(currentWizardPane);
		currentWizardPane = null;
	}
	
	/**
	 * The method that needs to be implemented to fill in the panels
	 */
	public abstract void fillInPanels();
	
	/**
	 * The method that needs to be implemented to collect the data and start the wizard
	 * @return wizard context
	 */
	public abstract Object collectData();
	
	@Override
	public void showPaneFromHistory(HistoryItem hi) {
		// Only history items recorded for this same pane instance can be restored.
		if(hi.getPanel() != this) {
			throw new IllegalArgumentException("Panel in history differs from the panel that is being shown.");
		}
		
		Component[] components = pnlParent.getComponents();
		for(int i = 0; i < components.length; i++) {
			if(components[i] instanceof CCPane) {
				((CCPane)components[i]).hidePane();
			}
		}
		// Sibling panes get hidePane before removal so each can release its own state.
		pnlParent.removeAll();

		HistoryItem.restorePanelState(this, hi.getPanelState());
		// Assumes restorePanelState leaves a non-null currentWizardPane; otherwise this throws
		// NullPointerException.
		currentWizardPane.showPanel(wizardCtx);
		setButtonsState();

		// Cleared before re-adding, so that restoring from history does not record a new history
		// entry.
		shouldAddToHistory = false;
		pnlParent.add(this);
		pnlParent.revalidate();
		pnlParent.repaint();
		grabFocusDelegated();
	}
	
	/**
	 * Action of the previous button
	 */
    private class PreviousAction extends AbstractAction {
    	/**
    	 * Default constructor
    	 */
        public PreviousAction() {
            super(resource.getString("btn_previous"));
        }
        
        /**
         * Switch to the previous pane
         * @param ae event parameters
         */
        public void actionPerformed(ActionEvent ae) {
            showPreviousWizardPane();
        }
    }
    
	/**
	 * Action of the next button
	 */
    private class NextAction extends AbstractAction {
    	/**
    	 * Default constructor
    	 */
        public NextAction() {
            super(resource.getString("btn_next"));
        }
        
        /**
         * Switch to the next pane
         * @param ae event parameters
         */
        public void actionPerformed(ActionEvent ae) {
            showNextWizardPane();
        }
    }

	/**
	 * Action of ok button. As a result, a new threads is called to execute the corresponding
	 * task
	 */
    private class OKAction extends AbstractAction {
    	/**
    	 * Default constructor
    	 */
        public OKAction() {
            super(resource.getString("btn_ok"));
        }
        
        /**
         * Hides the current pane and invokes the wizard action
         * @param ae event parameters
         */
        public void actionPerformed(ActionEvent ae) {
        	// A failing hidePanel must not block the wizard action.
        	try {
				currentWizardPane.hidePanel();
			} catch (Exception e) {
				/// Ignore
			}
            // Throws NullPointerException if no context was collected, though the OK button is
            // only enabled while a context reports it can finish.
            wizardCtx.invokeAction();
        }
    }

	/**
	 * Action of cancel button
	 */
    private class CancelAction extends AbstractAction {
    	/**
    	 * Default constructor
    	 */
        public CancelAction() {
            super(resource.getString("btn_cancel"));
        }
        
        /**
         * Hides the pane
         * @param ae event parameters
         */
        public void actionPerformed(ActionEvent ae) {
        	hidePane();
        }
    }
}
