/*
 * Guided-setup pane where the user names a category, picks whether it applies to devices, nodes or
 * both, and lists its elements. Apply validates the input, drops blank elements and creates the
 * category through the category access. It then records the name and elements in a map stored in
 * the guided context under "categoryWithElements", which the summary pane later reads. OK wraps
 * Apply in a GuidedOKHeavyAction that also advances. Skip resets the fields and moves on. The OK
 * and Apply buttons are tied to the pane's state controller through client properties.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.association.CategoryWithElements;
import com.cydavik.cc.bl.command.objects.impl.association.result.AssociationResult;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.LimitedTextField;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class GuidedSetupAssociationsPane extends GuidedPane 
{
	private GuidedContext guidedContext;

	private CCContext ctx;
	private CCResourceBundle resource;
	private static final String EMPTY_STRING = "";
	/**
	 * Limit applied while typing. validate separately rejects names longer than 64 characters.
	 */
	private static final int MAX_CATEGORY_NAME_LENGTH = 32;
	private LimitedTextField tfCategoryName;
	private AddRemoveElementsPane pnlAddRemoveElements;
	/**
	 * Category name mapped to its element list, for every category created in this session. The
	 * LinkedHashMap keeps creation order for the summary. A second category with the same name
	 * replaces the earlier entry.
	 */
	private Map mapCategoryWithElements; 
	private JComboBox cmbApplicableFor; 
	private ValidatorController validatorController;

	private ApplyAction applyAction;
	private GuidedOKHeavyAction action;
	private CancelAction cancelAction;

	public GuidedSetupAssociationsPane(CCContext ctx) 
	{
		this.ctx = ctx;
		resource = ctx.getResourceBundle();
		setLayout(new GridBagLayout());
		// applyAction has to be built first because the OK action wraps and delegates to it.
		applyAction = new ApplyAction(ctx,  ctx.getResourceBundle().getString( "btn_apply" ));;
		action = new GuidedOKHeavyAction(ctx, applyAction);
		cancelAction = new CancelAction( ctx.getResourceBundle().getString( "btn_skip" ) );

		mapCategoryWithElements = new LinkedHashMap();		
		
		// category name
		JLabel categoryNameLabel = new JLabel(ctx.getResourceBundle().getString( "lbl_association_wizard_category" ));
		// Rejects any edit that would make the text longer than 32 characters; for example, a
		// 33-character result is refused and the field keeps its previous text.
		tfCategoryName = new LimitedTextField() {
						protected boolean acceptString(String text) {
							if (text.length() > MAX_CATEGORY_NAME_LENGTH )
								return false;
							return true;
						}
					};
					
		tfCategoryName.putClientProperty("help_page","gudedSetupAssociations.html#categoryName");
		
		// category info
        SpecialTextArea lblCategoryInfo = new SpecialTextArea();
        lblCategoryInfo.setText( ctx.getResourceBundle().getString( "lbl_association_guided_setup_info" ) );
        lblCategoryInfo.setBorder( BorderFactory.createLineBorder( UIManager.getColor( "controlShadow" ) ) );
        lblCategoryInfo.setBackground( this.getBackground() );
        lblCategoryInfo.setEditable( false );
        lblCategoryInfo.setLineWrap( true );
		
		// create temporary space filler
		Dimension dimension = new Dimension (100, tfCategoryName.getHeight());
		Box fillerBox = Box.createHorizontalBox();		
		fillerBox.setMinimumSize( dimension);
		fillerBox.setPreferredSize( dimension );
		fillerBox.setMaximumSize( dimension );
		
		add(categoryNameLabel, new GridBagConstraints( 0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ));
		add(tfCategoryName, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 4, 0 ), 0, 0 ));
		add(fillerBox, new GridBagConstraints( 1, 1, 1, 1, 1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ));
		
		JLabel lblApplicableFor = new JLabel(resource.getString("fld_applicable_for"));
		cmbApplicableFor = new JComboBox(
					new SortedComboBoxModel( new HierComparator() ) );
		cmbApplicableFor.putClientProperty("help_page","gudedSetupAssociations.html#applicable");
		// The "both" label is used as the width reference, measured in the default font plus 20
		// pixels of padding. For example, a 120-pixel string gives a 140-pixel combo.
		String largeStringFromCMB = resource.getString("cmb_applicable_for_both");
		// add items to combobox
		cmbApplicableFor.addItem(largeStringFromCMB);
		cmbApplicableFor.addItem(resource.getString("cmb_applicable_for_device"));
		cmbApplicableFor.addItem(resource.getString("cmb_applicable_for_node"));
		
		FontMetrics fm = cmbApplicableFor.getFontMetrics(this.ctx.getDefaultFont());
		int width = fm.charsWidth(largeStringFromCMB.toCharArray(), 0, 
				largeStringFromCMB.length());
		cmbApplicableFor.setPreferredSize(new Dimension(width  + 20, 
				cmbApplicableFor.getPreferredSize().height));
		
		JPanel pnlTemp = new JPanel(new GridLayout(2,1 ));
		pnlTemp.add(lblApplicableFor); pnlTemp.add(cmbApplicableFor);
		
		add(pnlTemp,
			new GridBagConstraints( 0, 3, 1, 1, 1.0, 0,
									GridBagConstraints.WEST,
									GridBagConstraints.NONE,
									new Insets( 2, 0, 2, 2 ), 5, 0 ));		

		pnlAddRemoveElements = new AddRemoveElementsPane(ctx);
		add(pnlAddRemoveElements, new GridBagConstraints( 0, 4, 1, 1, 1.0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets( 2, 0, 0, 0 ), 0, 0 ));
		
		add(lblCategoryInfo, new GridBagConstraints( 0, 5, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets( 4, 0, 0, 0 ), 0, 0 ));

		// buttons do not follow the dirty state of the pane's fields
		getStateController().setButtonAware(false);
		
	}

	/**
	 * Both this method and isApplicableForDevices compare the selected item with the resource
	 * strings. The "both" entry makes each of them return true, which gives the category both
	 * flags.
	 */
	private boolean isApplicableForNodes() {
		Object selectedObject = cmbApplicableFor.getSelectedItem();
		return selectedObject.equals(resource.getString("cmb_applicable_for_node"))
				|| selectedObject.equals(resource.getString("cmb_applicable_for_both"));
	}

	private boolean isApplicableForDevices() {
		Object selectedObject = cmbApplicableFor.getSelectedItem();
		return selectedObject.equals(resource.getString("cmb_applicable_for_device"))
			|| selectedObject.equals(resource.getString("cmb_applicable_for_both"));
	}

	public void applyChanges()
	{
	}
	
    /**
     * Resets sorting and element rows, blanks the name and selects whichever item the sorted model
     * holds at index 0. Used by reset (Skip) and after a successful Apply when clearing is
     * allowed.
     */
    public void clear(){
    	pnlAddRemoveElements.clearSortingState();
    	pnlAddRemoveElements.clearElementsData();
    	tfCategoryName.setText(EMPTY_STRING);
    	cmbApplicableFor.setSelectedIndex(0);
    }
	
    /**
     * Makes the current field values the saved, non-dirty baseline.
     */
    public void reload(){
    	saveAllComponentsState();	    	
	}	    

	
	public void setGuidedContext(GuidedContext guidedContext)
	{
		this.guidedContext = guidedContext;
	}


	@Override
	public void loadData()
	{
		// Panel fields whose state was modified up by the user since the last time the panel was acceptd
		// change automatically their state to be NOT dirty
		saveAllComponentsState();
	}

	
    /**
     * getButtons creates the buttons in this list order: OK, Apply, Skip.
     */
    public List getActions()
    {
        List lstActions = new ArrayList();
        lstActions.add( action );
        lstActions.add( applyAction);
        lstActions.add( cancelAction );

        return lstActions;
    }

	/**
	 * OK and Apply buttons get the state controller and managed-state client properties, and OK is
	 * further marked with OK_BUTTON. The controller then processes those properties. Skip falls
	 * through to a plain JButton.
	 */
	protected JButton getButtonForAction( Action action )
	{
		if ( action instanceof ApplyAction || action instanceof GuidedOKHeavyAction )
		{
			JButton btn = new JButton( action );
			btn.putClientProperty( "OK_APPLY_BUTTON", getStateController() );
			btn.putClientProperty( "GUI_MANAGED_STATE_COMPONENTS", "" );
			if ( action instanceof GuidedOKHeavyAction )
				btn.putClientProperty( "OK_BUTTON", Boolean.TRUE );
			
			getStateController().processButtonProperties( btn );				
			return btn;
		}		
		
		return super.getButtonForAction(action);
	}
	
	// ApplyAction creates the category through the category access
    private class ApplyAction extends GuidedHeavyAction implements DisableComponentValidator
    {
        /**
         * Holds the category built by the most recent execute call.
         */
        private CategoryWithElements categoryWithElements;

        public ApplyAction(CCContext ctx, String label)
        {
            super(ctx, label);
        }

        @Override
        public String getStatusMessage() {
            return "Creating Category...";
        }

        /**
         * Returns null on success, or an error text that onError shows. The order of steps is:
         * duplicate check, drop blanks, require at least one element, create the category. For
         * example, ["a", " "] saves ["a"], while ["a", " ", "a"] stops with a duplication message
         * for "a".
         */
        @Override
        public Object execute()
        {
            String categoryName = tfCategoryName.getText();

            List lstElements = pnlAddRemoveElements.getElementsData() ;
            // The check runs on the raw list before blanks are removed, so two blank rows also
            // count as a duplicate.
            String duplicateElement = hasDuplicateElements( lstElements );
            if ( duplicateElement != null )
            {
            	return resource.getMessage( "msg_association_wizard_element_doublication", new Object[] { duplicateElement } );
            }

            List elementsToAdd = new ArrayList();
            for ( Object element : lstElements )
            {
                // Non-String entries and whitespace-only entries are dropped. The strings that are
                // kept are not trimmed, so "a" and "a " stay distinct.
                if ( element instanceof String && !EMPTY_STRING.equals( ( (String)element ).trim()) )
                {
                    elementsToAdd.add( element );
                }
            }

            if ( elementsToAdd.size() == 0 )
            {
                return resource.getString( "msg_association_no_element" );
            }

            Category category = new Category( null, categoryName, "String", isApplicableForDevices(), isApplicableForNodes() );
            // The category is saved with the non-blank elements only.
            categoryWithElements = new CategoryWithElements( category, elementsToAdd );
            // One category is sent as a singleton list, and the first result is read back.
            AssociationResult associationResult = (AssociationResult) ctx.getAccess().getCategoryAccess()
            	.addCategoryWithElementsNodeGroupsAndPolicies(Collections.singletonList(categoryWithElements)).get(0);
            boolean success = associationResult.isCategorySuccessAdded();
            if (success)
            {
                mapCategoryWithElements.put( categoryWithElements.getCategory().getName(), categoryWithElements.getElements() );
                // The same map object is put under the same key each time, so the summary sees
                // every category added so far.
                guidedContext.put( "categoryWithElements", mapCategoryWithElements );
                // This is true for a plain Apply. GuidedOKHeavyAction sets it to false while it
                // runs.
                if ( GuidedSetupAssociationsPane.this.isClearFields() )
                {
	                clear();
	                // Refreshes the container's invitation text, which is now non-null again
	                // because the name field was just emptied.
	                ctx.getGuidedSetup().setInvitationMessageToContainer();
                }
                // The cleared (or kept) values become the clean baseline.
                getStateController().saveState();
                return null; // data has been validated OK - no error message to display
            }
            else
            {
                // A non-empty reason is shown by onError as an error dialog.
                return associationResult.getFailureReason();
            }
        }
        
        /**
         * Returns the first problem found, or null. The order is: blank name, name over 64
         * characters, no elements. execute still filters blanks and checks for an empty result on
         * its own list.
         */
        public String validate() {
        	String categoryName = tfCategoryName.getText();
            if ( ValidationUtils.checkEmptyString( categoryName ))
            {
                return resource.getString("hdr_add_category_name_miss");
            } else if(!ValidationUtils.isLengthLesserOrEqualTo(categoryName, 64)){
            	return resource.getString("hdr_add_category_name_long");
            }
            
            List lstElements = pnlAddRemoveElements.getElementsData(false);
            if(lstElements.size() <= 0){
            	return ctx.getResourceBundle().getString("msg_association_wizard_at_least_one_element_required");
            }
            
            return null;
        }

        @Override
        public boolean shouldDisplayMessage() {
        	return true;
        }
        
        public boolean shouldDisplayAndDisable()
        {
            return true;
        }

		public boolean shouldDisableComponentOnError() {
			return true;
		}        
    }

	private class CancelAction extends AbstractAction
	{
		public CancelAction( String name )
		{
			super( name );
		}


		/**
		 * Clears the fields and advances without creating anything.
		 */
		public void actionPerformed( ActionEvent e )
		{
			reset();
			guidedContext.gotoNext(); // move on to the next screen
		}
	}


	public String getTitle()
	{
		return resource.getString( "hdr_guided_setup_create_categories" );
	}


	/**
	 * Returns the prompt only while the name field is exactly empty; otherwise it returns null,
	 * meaning no invitation.
	 */
	public String getInvitationMessage() 
	{
		if (tfCategoryName.getText().equals(""))
		{
			return resource.getString( "msg_guided_setup_provide_category_and_elements" );
		}
		else 
		{
			return null;
		}
	}

	public void reset()
	{
		clear();
	}

	/**
	 * Pairwise scan that returns the first element, by position, equal to some later element; null
	 * means no duplicates. For example, [b, a, b, a] returns b. The match is cast to String when
	 * returned.
	 */
	public static String hasDuplicateElements( List lstElements )
	{
		int numElements = lstElements.size();
		for ( int i = 0; i < numElements; i++ )
		{
			Object leadElement = lstElements.get( i );
			for ( int j = i + 1; j < numElements; j++ )
			{
				Object nextElement = lstElements.get( j );
				if ( leadElement.equals( nextElement ) )
				{
					return (String)leadElement;
				}
			}
		}
		return null;
	}

}
