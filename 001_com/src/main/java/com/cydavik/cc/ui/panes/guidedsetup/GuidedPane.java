package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.utils.jcalendar.JCalendar;
import com.cydavik.cc.ui.utils.validation.StateController;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;

/**
 * Base pane for one guided setup step. The default hooks do nothing and return null, so a subclass
 * adds no buttons unless it overrides getActions.
 */
public class GuidedPane extends JPanel
{
    public void setGuidedContext(GuidedContext guidedContext)
    {
    }


    public void loadData()
    {
    }

	public void reload() {
	}


    public List getActions()
    {
        return null;
    }


    public GuidedPane()
    {
    }


    public GuidedPane(LayoutManager layout)
    {
        super( layout );
    }


    /**
	 * Composite object that manages "dirty" state for all
	 * components within the current "edit" panes.
	 * Must be implemented as a <CODE>getter</CODE>
	 * to avoid null pointer exceptions during initialization.
	 */
    protected StateController m_objStateController;

    /**
     * The controller is created on first use so that calls made before construction finishes still
     * get an instance rather than null.
     */
    public StateController getStateController() {
    	if (m_objStateController == null) {
    		m_objStateController = new StateController(this, null);
    		return m_objStateController;
    	} else {
			return m_objStateController;
		}
	}
    
    /**
     * Read by subclasses after a successful apply; true means the entry fields are emptied.
     */
    protected boolean clearFields = true;

    /**
	 * This method should be called after loading pane data from a CM and also after any modification that occurs
	 * in a created pane after the Ok/Apply buttons are added to that pane
	 */
	public void saveAllComponentsState()
	{
		
		setAllComponentsSaveStatePrameter( this );
				
		// set initial state for all components in the pane. 
		// calling setCurrentComponentState directly will not update the button status 
		// because the method may be called very often when typing text so that button state 
		// will flicker at each key press by applying updateManagedStateComponents.
		getStateController().saveState();
		
	}

	/**
	 * Marks editable leaf components for state saving and recurses only into plain container
	 * types. Other containers are not walked, so any editors inside them are never marked.
	 */
	private void setAllComponentsSaveStatePrameter( Component component )
	{
		Component[] children = null;
		// Leaf editors are marked and not descended into, even though a combo box or table is
		// itself a Container.
		if ( ( component instanceof JTextComponent )
			|| ( component instanceof JToggleButton ) || ( component instanceof JComboBox )
			|| ( component instanceof JList ) || ( component instanceof JTable )
			|| ( component instanceof JCalendar ) )
		{
			( (JComponent)component ).putClientProperty( "GUI_SAVE_COMPONENT_STATE", Boolean.TRUE );
			// no children to process so return 
			return;
		}
		else if ( component instanceof JPanel || component instanceof JTabbedPane || component instanceof JScrollPane
				|| component instanceof JViewport|| component instanceof JSpinner )
		{
			// it's a pane, process it's components 
			children = ( (Container)component ).getComponents();
		}

		if ( children == null ) return;

		for ( int i = 0; i < children.length; i++ )
		{
			// we are not interested in child components that are JLabel since they can't be edited 
			if ( children[i] instanceof JLabel ) 
			{
				// ignore JLabel children
			}
			else
			{
				setAllComponentsSaveStatePrameter( children[i] );
			}
		}
	}
	
	
    /**
     * @return the buttons that will be added to the CCContext lower button panel
     */
	public ArrayList getButtons(){
    	
    	// One button per action, in the order the actions are listed; a null action list gives an
    	// empty list.
    	ArrayList lstButtons = new ArrayList();
    	
    	// for each action in guided setup pane get the corresponding button and add to the list
    	List lstActions = getActions();
    	if ( lstActions != null )
    	{
			for (Iterator iter = lstActions.iterator(); iter.hasNext();)
			{
				Action action = (Action) iter.next();
				JButton button = getButtonForAction( action );
				lstButtons.add( button );
			}
    	}
    	
    	return lstButtons;
    }

	
	protected JButton getButtonForAction( Action action )
	{
		return new JButton(action);
	}
	
    public String getTitle()
    {
        return null;
    }


    public String getInvitationMessage()
    {
        return null;
    }


    public void reset(){};
	

	/**
	 * @return the ignorenextshow
	 */
	public boolean isIgnoreNextShowPane() {
		return ignoreNextShowPane;
	}



	/**
	 * @param ignorenextshow the ignorenextshow to set
	 */
	public void setIgnoreNextShowPane(boolean ignorenextshow) {
		this.ignoreNextShowPane = ignorenextshow;
	}

	/**
	 * When true, a successful OK does not advance the wizard.
	 */
	private boolean ignoreNextShowPane = false;



	public boolean isClearFields() {
		return clearFields;
	}



	public void setClearFields(boolean clearFields) {
		this.clearFields = clearFields;
	}

}
