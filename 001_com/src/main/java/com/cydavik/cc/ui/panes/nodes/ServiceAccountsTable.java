/*
 * Presents service-account entries as an editable Swing table with five model columns: account
 * name, username, password, repeated password and description. Each column gets a length-limited
 * field as its editor, and every key release writes that field's text straight into the model at
 * the selected row and reruns validation; model changes and cell rendering also rerun validation.
 * A header mouse listener stores the pressed model column in modelIndex, which the sort comparator
 * reads to pick its sort key, and turns sorting off for the two password columns. The ENTER
 * binding is replaced so that it inserts an empty row before running the table's original ENTER
 * action. The public methods check rows for errors, compare rows with cached accounts, and find
 * whether a row's account is referenced by node interfaces or virtual servers.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.bl.objects.dto.virtualization.VirtualServerInfo;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ServiceAccountsTable extends CCTable {
    private static final long serialVersionUID = 1L;

	/**
	 * Length limit for the name, username and both password editors; the description editor uses
	 * DESCRIPTION_LENGTH instead.
	 */
	private static final int NAME_USERNAME_PASSWORD_LENGTH = 64;
	
	private final static int DESCRIPTION_LENGTH = 128;
	
	private ServiceAccountsTableModel tblModel;

	private CCContext ctx;
	
	private CCResourceBundle resource;

	private ValidatorController validatorControler;

	private ActionListener actionListener;
	
	/**
	 * Model column of the last header press, set by the header mouse listener and read by the sort
	 * comparator, so sorting always follows the column most recently pressed.
	 */
	private int modelIndex;
	
	private StateController stateControler;
	
	/**
	 * Whether the state controller reported a required save when the current header interaction
	 * began; if it did not, leaving the header calls saveState().
	 */
	private boolean isChangeInTable;
	
	/**
	 * True from the last exit until the next release on the header; it starts true so that the
	 * first release samples isChangeInTable.
	 */
	private boolean isMouseOutsideFromHeader; 

	public ServiceAccountsTable(CCContext ctx, ValidatorController validatorControler,
			StateController sc) {
		this.ctx = ctx;
		this.validatorControler = validatorControler;
		this.stateControler = sc;
		isMouseOutsideFromHeader = true;
		this.resource = ctx.getResourceBundle();
		// to display context-based help
		this.putClientProperty("help_page", "editDevice.html#deviceAssociations");
		initComponents();
	}

	/**
	 * Finds the view position showing model column mColIndex by scanning the column model, or -1
	 * when no column maps to it; for example, after model column 0 is dragged to position 3,
	 * toView(0) returns 3.
	 */
	public int toView(int mColIndex) {
		for (int c = 0; c < getColumnCount(); c++) {
			TableColumn col = getColumnModel().getColumn(c);
			if (col.getModelIndex() == mColIndex) {
				return c;
			}
		}
		return -1;
	}

	/**
	 * Maps a view column to its model column, returning -1 for an index at or past the column
	 * count.
	 */
	public int toModel(int vColIndex) {
		if (vColIndex >= getColumnCount())
			return -1;
		return getColumnModel().getColumn(vColIndex).getModelIndex();
	}

	private void initComponents() {


		// The model is created with a reference back to this table, and it is set before any
		// column is configured because the editors below are attached to columns fetched by index.
		tblModel = new ServiceAccountsTableModel(ctx, this);
		setModel(tblModel);
		// The delegate is used in the header listener to reset the sort status of the password
		// columns.
		TableSortDelegate sortDelegate = new TableSortDelegate(this);

		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Lets a keystroke on a selected cell start that cell's editor and pass the key into it.
		setSurrendersFocusOnKeystroke(true);

		// One password field backs the editors of both password columns, 2 and 3, so its key and
		// focus listeners serve both.
		LimitedLengthPasswordField pfPassword = new LimitedLengthPasswordField(NAME_USERNAME_PASSWORD_LENGTH);
		// Copies the password into the model on every key release, so the model is current without
		// the edit being stopped; the selected view column is converted to its model index because
		// columns may have been reordered.
		pfPassword.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				int row = getSelectedRow();
				int column = getSelectedColumn();
				column = toModel(column);
				tblModel.setValueAt(new String(((JPasswordField)e.getSource()).getPassword()),
						row, column);
	            validatorControler.performValidation();
			}

		});

		// The indices passed to getColumn are view positions, which match model indices here only
		// because no column can have moved yet during construction.
		DefaultCellEditor editor = new DefaultCellEditor(pfPassword);
		editor.setClickCountToStart(1);
		TableColumn tc = getColumnModel().getColumn(2);
		tc.setCellEditor(editor);
		tc.setCellRenderer(new PasswordCellRenderer());

		editor = new DefaultCellEditor(pfPassword);
		editor.setClickCountToStart(1);
		tc = getColumnModel().getColumn(3);
		tc.setCellEditor(editor);
		tc.setCellRenderer(new PasswordCellRenderer());

		// On focus, drops any selection and puts the caret after the last character, so typing
		// appends to the stored value instead of replacing it.
		pfPassword.addFocusListener(new FocusListener(){

			@Override
			public void focusGained(FocusEvent e) {

				((LimitedLengthPasswordField)e.getSource()).select(-1, -1);

				((LimitedLengthPasswordField)e.getSource()).setCaretPosition(((LimitedLengthPasswordField)e.getSource()).getPassword().length);

			}

			public void focusLost(FocusEvent e){}

		});

		LimitedLengthTextField tfAcountName = new LimitedLengthTextField(NAME_USERNAME_PASSWORD_LENGTH);
		tfAcountName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				int row = getSelectedRow();
				int column = getSelectedColumn();
				column = toModel(column);
				tblModel.setValueAt(((JTextField) e.getSource())
						.getText(), row, column);
	            validatorControler.performValidation();
			}
		});
		// The name editor starts disabled; setEnabledServiceAccountNameCell switches it on or off
		// per row.
		tfAcountName.setEnabled(false);
		editor = new DefaultCellEditor(tfAcountName);
		editor.setClickCountToStart(1);
		tc = getColumnModel().getColumn(0);
		tc.setCellEditor(editor);
		tc.setCellRenderer(new AccountsNamesAndDescriptionCellRenderer());

		tfAcountName.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
				((LimitedLengthTextField)e.getSource()).select(-1, -1);

				((LimitedLengthTextField)e.getSource()).setCaretPosition(((LimitedLengthTextField)e.getSource()).getText().length());
			}

			public void focusLost(FocusEvent e){}
		});

		// The username field follows the same pattern: key releases write into the model and focus
		// places the caret at the end.
		LimitedLengthTextField tfAcountsUsserName = new LimitedLengthTextField(NAME_USERNAME_PASSWORD_LENGTH);

		tfAcountsUsserName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				int row = getSelectedRow();
				int column = getSelectedColumn();
				column = toModel(column);
				tblModel.setValueAt(((JTextField) e.getSource())
						.getText(), row, column);
	            validatorControler.performValidation();
			}
		});

		tfAcountsUsserName.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
				((LimitedLengthTextField)e.getSource()).select(-1, -1);

				((LimitedLengthTextField)e.getSource()).setCaretPosition(((LimitedLengthTextField)e.getSource()).getText().length());

			}

			public void focusLost(FocusEvent e){}

		});

		editor = new DefaultCellEditor(tfAcountsUsserName);
		editor.setClickCountToStart(1);
		tc = getColumnModel().getColumn(1);
		tc.setCellEditor(editor);
		tc.setCellRenderer(new AccountsNamesAndDescriptionCellRenderer());

		// The description column allows DESCRIPTION_LENGTH characters, the only column with a
		// different limit.
		LimitedLengthTextField tfDescription = new LimitedLengthTextField(DESCRIPTION_LENGTH);
		tfDescription.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				int row = getSelectedRow();
				int column = getSelectedColumn();
				column = toModel(column);
				tblModel.setValueAt(((JTextField) e.getSource())
						.getText(), row, column);
	            validatorControler.performValidation();
			}
		});
		editor = new DefaultCellEditor(tfDescription);
		editor.setClickCountToStart(1);
		tc = getColumnModel().getColumn(4);
		tc.setCellEditor(editor);
		tc.setCellRenderer(new AccountsNamesAndDescriptionCellRenderer());
		tfDescription.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
				((LimitedLengthTextField)e.getSource()).select(-1, -1);

				((LimitedLengthTextField)e.getSource()).setCaretPosition(((LimitedLengthTextField)e.getSource()).getText().length());
			}

			public void focusLost(FocusEvent e){}

		});

		getModel().addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {
				// fire validation events when underlying model has changed
		        validatorControler.performValidation();

			}

		});

		JTableHeader tableHeader = getTableHeader();
		// A press chooses the sort column; release and exit together decide whether the state
		// controller's saved state is refreshed after header use.
		tableHeader.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent eevent) {
				JTableHeader header = (JTableHeader)eevent.getSource();

				int viewIndex = header.columnAtPoint(eevent.getPoint());

				// Converted to a model index because the comparator switches on model columns.
				modelIndex = convertColumnIndexToModel(viewIndex);

				// Password columns are never sorted: sorting is switched off on the model and
				// their sort status is reset to 0 through the delegate.
				if (modelIndex == 2 || modelIndex == 3){

					tblModel.setSortEnabled(false);
					if (modelIndex == 2){
						sortDelegate.setSortingStatus(2, 0);
					}
					if (modelIndex == 3){
						sortDelegate.setSortingStatus(3, 0);
					}
				}
				else{
					tblModel.setSortEnabled(true);
				}
			}

			public void mouseReleased(java.awt.event.MouseEvent e) {

				if (isMouseOutsideFromHeader){
					// Only the first release after the mouse has left the header samples whether a
					// save is required, so later clicks keep the value taken before the first of
					// them.
					isChangeInTable = stateControler.isSaveRequired();
				}
				isMouseOutsideFromHeader = false;
			}

			//set flag for the case when mouse exit 
			public void mouseExited(MouseEvent e) {

				// If no save was required when the header was first released, saveState() is
				// called on exit; nothing happens unless a release occurred since the previous
				// exit.
				if (!isChangeInTable && !isMouseOutsideFromHeader){

					stateControler.saveState();
				}
				isMouseOutsideFromHeader = true;
			}

		});
		

		// Orders two row entries by the field of the column last pressed in the header: model
		// columns 0, 1 and 4 compare the name, username or description, and any other column
		// compares the entries themselves through toString().
		TableSortComparator tsc = new TableSortComparator()
		{						
			public int compare(Object sa1, Object sa2)
			{
				Object o1 = null;
				Object o2 = null;

				o1 = sa1;
				o2 = sa2;

				switch (modelIndex)
				{
					case 0:	o1 = (o1 == null)?null:((ServiceAccountEntry) sa1).getServiceAccountName();
							o2 = (o2 == null)?null:((ServiceAccountEntry) sa2).getServiceAccountName();
							break;
					case 1:	o1 = (o1 == null)?null:((ServiceAccountEntry) sa1).getServiceAccountUsername();
							o2 = (o2 == null)?null:((ServiceAccountEntry) sa2).getServiceAccountUsername();
							break;
					case 4:	o1 = (o1 == null)?null:((ServiceAccountEntry) sa1).getServiceAccountDescription();
							o2 = (o2 == null)?null:((ServiceAccountEntry) sa2).getServiceAccountDescription();
							break;
					default:
							break;
				}

				//null values sort last
				if (o1 == null && o2 != null) {return 1;}
				if (o1 != null && o2 == null) {return -1;}
				if (o1 == null && o2 == null) {return 0;}
				
				String strValue1 = o1.toString();
				String strValue2 = o2.toString();
				
				// Case-insensitive, so "abc" and "ABC" compare as 0 and "admin" sorts before
				// "Backup".
				return strValue1.compareToIgnoreCase(strValue2);
			}
			
		};
		
		tblModel.setSortComparator(tsc);
		
		KeyStroke ksEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// The table's original ENTER action is captured before its map entry is replaced, so
		// EnterAction can still delegate to it; reversing these two steps would make EnterAction
		// call itself.
		actionListener = getActionForKeyStroke(ksEnter);
		ActionMap actionMap = getActionMap();
		// "selectNextRowCell" is the action name Swing's standard table binds to ENTER, so
		// replacing it changes what ENTER does.
		actionMap.put("selectNextRowCell", new EnterAction());

	}

	/**
	 * Our own ENTER handling.
	 *
	 */
	private class EnterAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        /**
         * Commits any open edit first so the typed value reaches the model, then inserts an empty
         * row below the selected row, or at the end when nothing is selected, and finally runs the
         * original ENTER action.
         */
        public void actionPerformed(ActionEvent e) {
			
			TableCellEditor tblCellEditor = getCellEditor();
			if(tblCellEditor != null) {
				tblCellEditor.stopCellEditing();
			}
			
			int selectedRow = getSelectedRow();
			if (selectedRow > -1) {
				// With row 2 selected, the new empty row takes index 3.
				getTableModel().addEmptyRow(selectedRow + 1);
			} else {
				getTableModel().addEmptyRow(getRowCount());
			}
			actionListener.actionPerformed(e);
			
		}
	}

	/**
	 * Draws password cells with a borderless JPasswordField, so stored values appear as echo
	 * characters rather than plain text.
	 */
	private class PasswordCellRenderer extends JPasswordField 
		implements TableCellRenderer {
        private static final long serialVersionUID = 1L;

        public PasswordCellRenderer() {
			super();
			setBorder(null);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object obj, boolean isSelected, boolean hasFocus, int row,
				int col) {
			

			// A null value draws as an empty field.
			String toDisplay = "";
			if (obj == null) {
				toDisplay = "";
			} else {
				toDisplay = obj.toString();
			}

			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}

			setText(toDisplay);
            // Validation runs on every render of a cell, so a repaint alone re-evaluates the form.
            validatorControler.performValidation();
			return this;

		}		
	}
	
	/**
	 * Draws name, username and description cells as borderless text fields, using the table's
	 * selection colours for the selected row.
	 */
	private class AccountsNamesAndDescriptionCellRenderer extends JTextField 
		implements TableCellRenderer {
        private static final long serialVersionUID = 1L;

        public AccountsNamesAndDescriptionCellRenderer() {
			super();
			setBorder(null);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object obj, boolean isSelected, boolean hasFocus, int row,
				int col) {
			

			String toDisplay = "";
			if (obj == null) {
				toDisplay = "";
			} else {
				toDisplay = obj.toString();
			}

			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}

			setText(toDisplay);
            validatorControler.performValidation();
			return this;

		}		
	} 
	
	/**
	 * Clear the table model.
	 *
	 */
	public void clear() {
		tblModel.removeAllItems();
	}
	
	/**
	 * Fill Table with the list of ServiceAccountEntry.
	 */
	public void addAll(List<ServiceAccountEntry> list){
		tblModel.addAll(list);
	}
	
	
	/**
	 * Check for error inside of table 
	 */
	public String checkForErrors() {
		// Returns the first error message found, or null when every row is valid or the table is
		// empty. Rows are checked in order: each row's trimmed name is compared with every other
		// row's, then its name, username, password and repeated password must be non-blank and the
		// two passwords must be equal. Row numbers in messages are 1-based.
		String result = null;
		Iterator<ServiceAccountEntry> it = tblModel.getAllItems().iterator();
		// counter is the 1-based position of the current row; it is only incremented after a row
		// passes, and every failure returns at once, so it always matches the row being checked.
		int counter = 1;
		while (it.hasNext()) {
			ServiceAccountEntry sae = it.next();
			Iterator<ServiceAccountEntry> innerIt = tblModel.getAllItems().iterator();
			int innerCounter = 1;
			while(innerIt.hasNext()){
				ServiceAccountEntry saeInner = innerIt.next();
				// Skips comparing the row with itself.
				if (counter == innerCounter){
					innerCounter++;
					continue;
				}
				// Names are trimmed on both sides, so "admin" in row 1 and " admin " in row 3 give
				// the duplicate message with arguments "1" and "3". This check runs before the
				// blank checks, so two empty names are reported as duplicates rather than as an
				// empty name.
				if (sae.getServiceAccountName() != null && sae.getServiceAccountName().trim().
						equals((saeInner.getServiceAccountName()==null)?null:saeInner.getServiceAccountName().trim())){
					result = resource.getMessage("hdr_service_accounts_duplicate_entries",new Object[]{counter + "",innerCounter + ""});
					return result;
				}
				innerCounter++;
			}
			if (sae.getServiceAccountName() != null && !"".equals(sae.getServiceAccountName().trim())) {
				if (sae.getServiceAccountUsername() != null && !"".equals(sae.getServiceAccountUsername().trim())) {
					if (sae.getServiceAccountPassword() != null && !"".equals(sae.getServiceAccountPassword().trim())) {
						if (sae.getServiceAccountReplayPassword() != null && !"".equals(sae.getServiceAccountReplayPassword().trim())) {
							// Compared without trimming, so "pw" and "pw " do not match even
							// though both pass the blank checks.
							if (!sae.getServiceAccountPassword().equals(sae.getServiceAccountReplayPassword())){
								result = resource.getMessage("hdr_service_accounts_passwords_not_match",new Object[]{counter + ""});
								return result;
							}	
							counter++;
						} else {
							result = resource.getMessage("hdr_service_accounts_empty_repassword",new Object[]{counter + ""});
							return result;
						}
					} else {
						result = resource.getMessage("hdr_service_accounts_empty_password",new Object[]{counter + ""});
						return result;
					}
				} else {
					result = resource.getMessage("hdr_service_accounts_empty_username",new Object[]{counter + ""});
					return result;
				}
			} else {
				result = resource.getMessage("hdr_service_accounts_empty_name",new Object[]{counter + ""});
				return result;
			}
			
		}
		return result;
	}
	
	/**
	 * Get the tableModel for outside use
	 */
	public ServiceAccountsTableModel getTableModel(){
		return tblModel;
	}
	
	/**
	 * Try to find an entry in the table with the same name as the passed ServiceAccountEntry
	 * @param sae ServiceAccountEntry
	 * @return entry with the same name if found or null 
	 */
	public ServiceAccountEntry checkForEqualAccountName(ServiceAccountEntry sae){
		// Returns the first row whose name equals the given entry's name exactly, with case and
		// whitespace significant, or null when none does.
		Iterator<ServiceAccountEntry> itAccountEntries = tblModel.getAllItems().iterator();
		while (itAccountEntries.hasNext()) {
			ServiceAccountEntry saeTable = itAccountEntries.next();
			if (saeTable.getServiceAccountName().equals(sae.getServiceAccountName())){
				return saeTable;
			}
		}
		return null;
	}
	
	/**
	 * Same exact-name search, returning the given name itself when some row has it, or null
	 * otherwise.
	 */
	public String checkForEqualAccountName(String sae){
		Iterator<ServiceAccountEntry> itAccountEntries = tblModel.getAllItems().iterator();
		while (itAccountEntries.hasNext()) {
			ServiceAccountEntry saeTable = itAccountEntries.next();
			if (saeTable.getServiceAccountName().equals(sae)){
				return sae;
			}
		}
		return null;
	}
	
	
	/**
     * Check if chosen Service Account is used in any interface or virtual server.
     * @param selectedRow - index of service account to check
     * @return - true if is used, false otherwise
     */
    public boolean isSelectedRowUsedInAnyInterface(int selectedRow){
    	// Searches each node's interfaces in the nodes cache, then the virtual servers from the
    	// virtualization access, for the row's account name, returning true on the first exact
    	// match.
    	Collection<Node> allNodes = ctx.getNodesCache().getAllNodes();
		Iterator<Node> itNode = allNodes.iterator();
		List addedVirtualServers=ctx.getAccess().getVirtualizationAccess().getVirtualServersInfo();
		// The loop runs only for a non-negative row and while nodes remain; the entry is fetched
		// again for each node, and a missing entry or empty name returns false before any
		// interface is examined.
		while(itNode.hasNext()&&selectedRow>-1){
			ServiceAccountEntry entry= tblModel.get(selectedRow);
			if(entry==null || selectedRow==-1)
				return false;
			if (entry.getServiceAccountName()==null||entry.getServiceAccountName().equals("")){
				return false;
			}
			
			Node node = itNode.next();
			Collection<Interface> allInterfaceForNode = ctx.getNodesCache()
					.getAllInterfacesForNode((NodePK)node.getPrimaryKey());
			Iterator<Interface> itInterfacesForNode = allInterfaceForNode.iterator();
			while (itInterfacesForNode.hasNext()) {
				Interface element = itInterfacesForNode.next();
				// Each branch checks one interface type's service account name; interfaces of any
				// other type are not checked.
				if (element instanceof InBandInterface){
					if (((InBandInterface)element).getServiceAccountName()!=null&&
							((InBandInterface)element).getServiceAccountName().equals(entry.getServiceAccountName())){
						return true;
					}
				}
				else if (element instanceof InBandKVMInterface){
					if (((InBandKVMInterface)element).getServiceAccountName()!=null&&
							((InBandKVMInterface)element).getServiceAccountName().equals(entry.getServiceAccountName())){
						return true;
					}
				}
				else if  (element instanceof InBandPowerControlInterface){
					if (((InBandPowerControlInterface)element).getServiceAccountName()!=null&&
							((InBandPowerControlInterface)element).getServiceAccountName().equals(entry.getServiceAccountName())){
						return true;
					}
				}
				else if (element instanceof IPMIPowerControlInterface){
					if (((IPMIPowerControlInterface)element).getServiceAccountName()!=null&&
							((IPMIPowerControlInterface)element).getServiceAccountName().equals(entry.getServiceAccountName())){
						return true;
					}
				}
				else if (element instanceof WebBrowserInterface){
					if (((WebBrowserInterface)element).getServiceAccountName()!=null&&
							((WebBrowserInterface)element).getServiceAccountName().equals(entry.getServiceAccountName())){
						return true;
					}
				}
				else if ((element instanceof VMKVMInterface)){
					if (((VMKVMInterface)element).getServiceAccountName()!=null&&
							((VMKVMInterface)element).getServiceAccountName().equals(entry.getServiceAccountName())){
						return true;
					}
				}
			}

		}
		// Virtual servers are checked after all nodes; only VirtualServerInfo items whose VMware
		// server appliance names the same account count as a match.
		if(addedVirtualServers!=null){
			Iterator it=addedVirtualServers.iterator();
			ServiceAccountEntry entry= tblModel.get(selectedRow);
			while(it.hasNext()&&entry!=null){
				Object obj=it.next();
				if(obj instanceof VirtualServerInfo){
					VirtualServerInfo vsi=(VirtualServerInfo)obj;
					if(vsi.getVmWareServerAppliance()!=null && vsi.getVmWareServerAppliance().getServiceAccountName()!=null &&
							vsi.getVmWareServerAppliance().getServiceAccountName().equals(entry.getServiceAccountName())){
						return true;
					}
				}
			}
		}
		return false;
    }
    
    /**
     * Get list of new entries for adding in cache
     */
    public List<ServiceAccountEntry> getNewAccounts(List<ServiceAccountEntry> lstCacheEntries){
    	// Collects table rows whose name matches no cache entry's name exactly, keeping table
    	// order; for example, rows A and B with cache [A] give [B].
    	List<ServiceAccountEntry> lstEntriesForAdd = new ArrayList<ServiceAccountEntry>();
    	Iterator<ServiceAccountEntry> itAccountEntries = tblModel.getAllItems().iterator();
    	while (itAccountEntries.hasNext()) {
    		boolean isExist = false;
			ServiceAccountEntry saeTable = itAccountEntries.next();
			Iterator<ServiceAccountEntry> itCacheEntries = lstCacheEntries.iterator();
			while (itCacheEntries.hasNext()) {
				ServiceAccountEntry saeCache = itCacheEntries
						.next();
				if (saeTable.getServiceAccountName().equals(saeCache.getServiceAccountName())) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {

				lstEntriesForAdd.add(saeTable);
			}
		}
    	return lstEntriesForAdd;
    }


    /**
     * Enables or disables the name editor for a row: a non-blank name found in the
     * service-accounts cache on a row flagged as already existing is locked, and any other row,
     * including one with a blank name, is editable. A negative row or a missing entry leaves the
     * editor as it is.
     */
    public void setEnabledServiceAccountNameCell(int row){
    	if(row > -1 && tblModel.get(row) != null && 
    			tblModel.get(row).getServiceAccountName() != null && ! tblModel.get(row).getServiceAccountName().trim().equals("")){
    		ServiceAccountEntry sae = ctx.getServiceAccountsCache().getServiveAccountEntryByName(tblModel.get(row).getServiceAccountName());
			if ( sae != null && tblModel.get(row).isAlreadyExist()){
				// toView(0) locates the name column wherever it was moved; the component returned
				// is the one name field shared by all rows, so the setting applies to whichever
				// name cell is edited next.
				TableCellEditor editor = this.getCellEditor(row, toView(0));
				LimitedLengthTextField field = (LimitedLengthTextField) editor.getTableCellEditorComponent(this, editor.getCellEditorValue(), false, row, 0);
				field.setEnabled(false);
			} else {
				TableCellEditor editor = this.getCellEditor(row, toView(0));
				LimitedLengthTextField field = (LimitedLengthTextField) editor.getTableCellEditorComponent(this, editor.getCellEditorValue(), true, row, 0);
				field.setEnabled(true);
			}
			
    	} else if (row > -1 && tblModel.get(row) != null){ //user type something new in name field
    		TableCellEditor editor = this.getCellEditor(row, toView(0));
			LimitedLengthTextField field = (LimitedLengthTextField) editor.getTableCellEditorComponent(this, editor.getCellEditorValue(), true, row, 0);
			field.setEnabled(true);
    	}
    }
}
