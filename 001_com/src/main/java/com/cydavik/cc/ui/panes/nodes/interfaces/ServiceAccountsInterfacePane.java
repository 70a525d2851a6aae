/*
 * Shows a checkbox for using a service account and a combo of account names loaded from the
 * context's service account cache, with a blank first entry. Ticking the checkbox enables the
 * combo and disables a list of components supplied by the owning pane, such as credential fields;
 * unticking re-enables those components, resets the combo to the blank entry and disables it.
 * Owning panes read the choice through isServiceAccountSelected and getServiceAccountName and
 * check it with validateComponents.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.ui.CCContext;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ServiceAccountsInterfacePane extends JPanel implements ItemListener{

	private static final long serialVersionUID = 1L;
	
    private JCheckBox chkServiceAccounts;
    private JComboBox cmbServiceAccounts; 
    private JLabel lblServiceAccountName;
    
    private CCContext ctx;
    
    /**
     * Set after construction by the owning pane; while it is null, toggling the checkbox only
     * affects the combo.
     */
    private List<JComponent> lstComponentsWhichIsDependentFromCHK;
    
    public ServiceAccountsInterfacePane(CCContext ctx){
    	this.ctx = ctx;
    	constructGUI(); 
    }
    
    public void setListComponentsWhichEnabledStatusIsDependentFromServiceAccountCHK(List<JComponent> lstComponentsWhichIsDependentFromCHK){
    	this.lstComponentsWhichIsDependentFromCHK = lstComponentsWhichIsDependentFromCHK;
    }

	private void constructGUI(){
    	this.setLayout(new GridBagLayout());     
    	chkServiceAccounts = new JCheckBox(ctx.getResourceBundle().getString("chk_service_accounts"));
    	chkServiceAccounts.setBorder( BorderFactory.createEmptyBorder() );
    	chkServiceAccounts.setBorderPainted(false);
    	chkServiceAccounts.setFont(ctx.getDefaultFont());
    	chkServiceAccounts.addItemListener(this);
    	
    	this.add(chkServiceAccounts,  new GridBagConstraints( 0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, 
    			GridBagConstraints.NONE, new Insets(2, 0, 2, 15), 0, 0));
    		
    	cmbServiceAccounts=new JComboBox();
    	// The blank first item is the "no account" value: unticking restores it, and
    	// validateComponents rejects it while the checkbox is ticked.
    	cmbServiceAccounts.addItem("");
    	//load list of service accounts names from memory 
    	List<ServiceAccountEntry> lstServiceAccountNames =  ctx.getServiceAccountsCache().getNewInstanceLstAll();
    	// Names are added in the order the cache returns them, after the blank entry.
    	Iterator<ServiceAccountEntry> it = lstServiceAccountNames.iterator();
		int c = 0;
		while(it.hasNext()){
			cmbServiceAccounts.addItem(it.next().getServiceAccountName());
			c++;
		}
    	
    	lblServiceAccountName = new JLabel(ctx.getResourceBundle().getString("cmb_service_accounts"));
    	lblServiceAccountName.setFont(ctx.getDefaultConstantFont());
    	
    	this.add(lblServiceAccountName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 30), 0, 0));
    	
    	this.add(cmbServiceAccounts, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 30), 0, 0));
    	
    	cmbServiceAccounts.setSelectedItem("");
    	cmbServiceAccounts.validate(); 
    	cmbServiceAccounts.setEditable(false); 
    	// Starts disabled because the checkbox starts unticked.
    	cmbServiceAccounts.setEnabled(false);
    	
    	//disable checkbox if no service accounts exist
    	if(lstServiceAccountNames == null || lstServiceAccountNames.size() == 0){
    		// With no accounts the checkbox can't be ticked, so the combo and the dependent
    		// components keep their initial state.
    		chkServiceAccounts.setEnabled(false); 
    	}
    }
    
    public String getServiceAccountName(){
    	return (cmbServiceAccounts.getSelectedItem()+""); 
    }
    
    public boolean isServiceAccountSelected(){
    	return chkServiceAccounts.isSelected();
    }
    
    public void setSelectedServiceAccountName(String itemName){
    	cmbServiceAccounts.setSelectedItem(itemName);
    }
    
    public void setServiceAccountSelected(boolean selected){
    	// setSelected fires itemStateChanged only when the state actually changes, which also
    	// toggles the dependent components and clears the combo on untick; the explicit setEnabled
    	// covers the case where the state was already equal.
    	chkServiceAccounts.setSelected(selected);
    	cmbServiceAccounts.setEnabled(selected); 
    }

	public static void main(String[] args) {
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The cast holds because the checkbox is the only component this listener is registered on
		// here.
		JCheckBox chkServiceAccounts = (JCheckBox)e.getSource();
		if(chkServiceAccounts.isSelected()){
			//service account is chosen
			//disable specific target components which is dependent from checkbox SA 
			setEnabledComponentsWhichIsDependentFromCHK(false);
			cmbServiceAccounts.setEnabled(true);
		}else{
			//service account is not chosen; enable specific target components which is dependent from checkbox SA and drop down combo box
			setEnabledComponentsWhichIsDependentFromCHK(true);
			cmbServiceAccounts.setSelectedItem("");
			cmbServiceAccounts.setEnabled(false); 
			
		}
		
	}
	
	/**
	 * Returns a message only when the checkbox is ticked and the selected name is blank after
	 * trimming, e.g. the leading empty entry; null means the input is valid.
	 */
	public String validateComponents(){
		//service account name can not be empty
		if(isServiceAccountSelected() && (getServiceAccountName() == null || getServiceAccountName().trim().equals(""))){
			return ctx.getResourceBundle().getString("cmb_service_accounts_name_miss");
		}
		
		return null;
	}
	
	public void setEnabledComponents(boolean status){
		// Also toggles editability, so enabling makes the combo editable, unlike its non-editable
		// initial state.
		cmbServiceAccounts.setEditable(status);
		cmbServiceAccounts.setEnabled(status);
		chkServiceAccounts.setEnabled(status);
		
	}
	
	/**
	 * A null list is ignored and null entries are skipped, so the owner may pass fields that are
	 * not created yet.
	 */
	public void setEnabledComponentsWhichIsDependentFromCHK(boolean status){
		if(lstComponentsWhichIsDependentFromCHK != null){
			Iterator<JComponent> it = lstComponentsWhichIsDependentFromCHK.iterator();
			while(it.hasNext()){
				JComponent component = it.next();
				if(component != null){
					component.setEnabled(status); 
				}
			}
		}
		
	}

}
