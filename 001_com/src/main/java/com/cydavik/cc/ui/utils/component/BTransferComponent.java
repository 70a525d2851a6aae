package com.cydavik.cc.ui.utils.component;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.RegExpressionMatchComparator;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.formatters.ObjectToStringFormatter;
import com.cydavik.cc.ui.utils.list.SortedListModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Use this component when want to provide transfering objects from one list to another.
 * 
 */
public class BTransferComponent extends JPanel { 

	/**
	 * 
	 * Creates transfer component.
	 * 
	 * @param ctx
	 *            context
	 * @param leftModel
	 *            left list model.
	 * @param rightModel
	 *            right list model.
	 */
	public BTransferComponent(CCContext ctx, SortedListModel leftModel,
			SortedListModel rightModel) {

		this.ctx = ctx;

		resource = ctx.getResourceBundle();

		lstLeftItems = new JList(leftModel);
		lstRightItems = new JList(rightModel);

		// The right Go button uses this shared listener, while the left button gets its own new
		// instance; both behave the same.
		searchActionListener = new SearchActionListener();

		initCompoennts();
	} // BTransferComponent(CCContext, SortedListModel, SortedListModel)

	private void initCompoennts() {

		setLayout(new GridBagLayout());

		JLabel lblAvailable = new JLabel(resource.getString("lbl_available"));
		lblAvailable.setFont(lblAvailable.getFont().deriveFont(Font.BOLD));

		add(lblAvailable, new GridBagConstraints(0, 2, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		JLabel lblSelected = new JLabel(resource.getString("lbl_selected"));
		lblSelected.setFont(lblSelected.getFont().deriveFont(Font.BOLD));

		add(lblSelected,
				new GridBagConstraints(3, 2, 2, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 2, 2), 0, 0));

		JScrollPane jspLeftItems = new JScrollPane(lstLeftItems);
		// The border moves from the list to the scroll pane so the frame wraps the visible area
		// rather than the scrolled content.
		jspLeftItems.setBorder(lstLeftItems.getBorder());
		lstLeftItems.setBorder(null);

		jspLeftItems.setPreferredSize(new Dimension(200, 200));

		JScrollPane jspRightItems = new JScrollPane(lstRightItems);
		jspRightItems.setBorder(lstRightItems.getBorder());
		lstRightItems.setBorder(null);
		jspRightItems.setPreferredSize(new Dimension(200, 200));

		// create actions
		TransferSortedListAction transferItemsAction = new TransferSortedListAction(
				resource.getString("btn_add"), lstLeftItems, lstRightItems, 0);

		JButton btnAddSelected = new JButton(transferItemsAction);
		btnAddSelected.setIcon(ctx.getImageIcon("mv_left2right.png"));
		btnAddSelected.setHorizontalTextPosition(SwingConstants.LEFT);
		
		transferItemsAction = new TransferSortedListAction(resource
				.getString("btn_remove"), lstRightItems, lstLeftItems, 0);

		JButton btnRemoveSelected = new JButton(transferItemsAction);
		btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));

		// add all comp
		JPanel pnlButtons = new JPanel(new GridBagLayout());

		pnlButtons.add(btnAddSelected, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 2, 0), 0, 0));

		pnlButtons
				.add(btnRemoveSelected, new GridBagConstraints(0, 1, 1, 1, 0,
						0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
		
		add(jspLeftItems, new GridBagConstraints(0, 3, 2, 2, 0.5, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));
		
		// Vertical weight 1 on the button column lets row 3 take the extra height. The top inset
		// of 20 pushes the buttons down.
		add(pnlButtons, new GridBagConstraints(2, 3, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(20, 2, 2, 2), 0, 0));

		add(jspRightItems, new GridBagConstraints(3, 3, 2, 2, 0.5, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));

		// add search

		lblLeftSearch = new JLabel();
		lblLeftSearch.setFont(lblLeftSearch.getFont().deriveFont(Font.BOLD));
		
		add(lblLeftSearch, new GridBagConstraints(0, 5, 2, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		lblRightSearch = new JLabel();
		lblRightSearch.setFont(lblRightSearch.getFont().deriveFont(Font.BOLD));
		add(lblRightSearch, new GridBagConstraints(3, 5, 2, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		// left search		
		tfLeftSearch = new BTextField();
		
		tfLeftSearch.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Enter in the search field acts like pressing the matching Go button.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btnLeftSearch.doClick();
			}
     	}); 
		add(tfLeftSearch, new GridBagConstraints(0, 6, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
	
		btnLeftSearch = new JButton(resource.getString("btn_go"));
		btnLeftSearch.setActionCommand(CMD_LEFT_SEARCH);
		btnLeftSearch.addActionListener(new SearchActionListener());
		// Go keeps its natural width but takes the text field's height so the two line up.
		btnLeftSearch.setPreferredSize(new Dimension((int) btnLeftSearch
				.getPreferredSize().getWidth(), (int) tfLeftSearch
				.getPreferredSize().getHeight()));
		add(btnLeftSearch, new GridBagConstraints(1, 6, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						2, 2, 2, 2), 0, 0));

		// right search
	
		tfRightSearch = new BTextField();
		
		tfRightSearch.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btnRightSearch.doClick();
			}
			}); 
		
		add(tfRightSearch, new GridBagConstraints(3, 6, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		
		btnRightSearch = new JButton(resource.getString("btn_go"));
		btnRightSearch.setActionCommand(CMD_RIGHT_SEARCH);
		btnRightSearch.addActionListener(searchActionListener);
		btnRightSearch.setPreferredSize(new Dimension((int) btnRightSearch
				.getPreferredSize().getWidth(), (int) tfRightSearch
				.getPreferredSize().getHeight()));
		add(btnRightSearch, new GridBagConstraints(4, 6, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						2, 2, 2, 2), 0, 0));

	} // initCompoennts()
	
    /**
     * Makes search. Return true in searched text exists in list! 
     * 
     * @param list list that want to search.
     * @param searchedText searched text. 
     * @param formatter converts list elements to text for matching.
     * 
     * @return true if found.
     */
    public boolean search(JList list, String searchedText,
			ObjectToStringFormatter formatter) { 
		// Each element is formatted with the given formatter, so a null formatter fails here.
		// Matching uses the regular-expression comparator, with the list text first and the search
		// text second.
		ArrayList lstfoundedIndeces = new ArrayList();
		Comparator searchComparator = getSearchComparator();
		SortedListModel listModel = (SortedListModel) list.getModel();

		for (int i = 0, modelSize = listModel.getSize(); i < modelSize; i++) {
			Object object = listModel.getElementAt(i);
			String objectAsString = formatter.format(object); 
			if (searchComparator.compare(objectAsString, searchedText) == 0)  
				lstfoundedIndeces.add(new Integer(i)); 
			// Selection is rebuilt and applied on every pass of the loop, so the list ends up
			// selecting all matches found. With no matches the selection is cleared, but only if
			// the list has at least one element.
			int [] indecesToSelect = new int[lstfoundedIndeces.size()];
			
			int j = 0;
			
			for (Iterator iter = lstfoundedIndeces.iterator(); iter.hasNext();) {
				Integer index = (Integer) iter.next();
				indecesToSelect[j] = index.intValue();
				j++;
			}
			list.setSelectedIndices(indecesToSelect);
		}

		// True when at least one element matched.
		return (lstfoundedIndeces.size() > 0);        
	} 

    /** Sets left elements. */
    public void setLeftElements(Collection collElements) {
        getLeftModel().setElements(collElements);    
    } 

    private SortedListModel getLeftModel() {
        return (SortedListModel)lstLeftItems.getModel(); 
    }        

    private SortedListModel getRightModel() {
        return (SortedListModel)lstRightItems.getModel(); 
    } 
    
    /** Gets all right items.*/
    public Collection getRightElements() {
        return getRightModel().getAllElements();    
    } 
    
    /** Gets all left element.*/
    public Collection getLeftElements() {
    	return getLeftModel().getAllElements();
    }
    
    /** Removes all left elements. After that invoking of this methos left list is empty.*/
    public void removeLeftElements() {
    	getLeftModel().removeAllElements();
    } 
    
    /** Removes all right elements. After that invoking of this methos right list is empty.*/
    public void removeRightElements() {
    	getRightModel().removeAllElements();
    } 
    
    /** Sets left elements rendrer*/
    public void setLeftRenderer(ListCellRenderer renderer) {
    	lstLeftItems.setCellRenderer(renderer);
    } 
    
    /** Sets right elements renderer.*/
    public void setRightRenderer(ListCellRenderer renderer) {
    	lstRightItems.setCellRenderer(renderer);
    }     
    
    /** 
     * Check if left element contains object.
     * 
     * @param object object to check.
     * 
     * @return true if contains.
     */
	public boolean leftElementsContains(Object object) {
		return getLeftModel().contains(object);
	} 
	
	/**
	 * Check if right elements contains object. 
     * 
     * @param object object to check.
     * 
     * @return true if contains.
	 */
	public boolean rightElementsContains(Object object) {
		return getRightModel().contains(object);
	}
	
	/**
	 * Adds object to left element.
	 * 
	 * @param obj object to add.
	 */
	public void addToLeft(Object obj) {
		getLeftModel().addElement(obj);
	}
	
	/**
	 * Adds object to right elements.
	 * 
	 * @param obj object to add.
	 */
	public void addToRight(Object obj) {
		getRightModel().addElement(obj);
	}
	
	/**
	 * Resets to it's begin position value.
	 */
	public void reset() {
		// Clears both models, both search fields and both selections.
		getLeftModel().clear();
		getRightModel().clear();
		
		tfLeftSearch.setText("");
		tfRightSearch.setText("");
		
		lstRightItems.clearSelection();
		lstLeftItems.clearSelection();
	}
	
	/**
	 * 
	 * Search listener.
	 * 
	 */ 
	private class SearchActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String cmd = ((JButton) e.getSource()).getActionCommand();
			
			boolean founded = false;
			
			if (cmd.equals(CMD_LEFT_SEARCH)) {
				// The text is already trimmed by BTextField; the extra trim changes nothing.
				founded = search(lstLeftItems, tfLeftSearch.getText().trim(),
						searchFormatter);
			}
			else {
				founded = search(lstRightItems,
						tfRightSearch.getText().trim(), searchFormatter);
			}
			
			// The not-found dialog is shown only when a message has been set.
			if ((!founded) && (searchNoFoundMsg != null))
				OptionPaneUtils.showInfoMessage(BTransferComponent.this, ctx, searchNoFoundMsg);
		}
	} // SearchActionListener
	
	/**
	 * Sets message that inform user that there is no entity founded by search user text.
	 * Note: this is optional parameter.
	 */
    public void setSearchNoFoundMsg(String msg)  { 
		searchNoFoundMsg = msg;
	}
	
	/**
	 * Returns comparator that will be used to search items.
	 * 
	 * This implementation returns RegExpressionMatchComparator comparator.
	 * 
	 * @return comparator
	 */
	private Comparator getSearchComparator() {
		return new RegExpressionMatchComparator();
	}	
	 
	public ObjectToStringFormatter getSearchFormatter() {
		return searchFormatter;
	}
	
	public void setSearchFormatter(ObjectToStringFormatter searchFormatter) {
		this.searchFormatter = searchFormatter;
	}
	
	private SearchActionListener searchActionListener;
	
	// search no found message   
	private String searchNoFoundMsg; 
	
	private CCContext ctx;
	
	private CCResourceBundle resource;
	
	private JList lstLeftItems;
	
	private JList lstRightItems;
	
	private JLabel lblLeftSearch;
	
	private JLabel lblRightSearch;
	
	private ObjectToStringFormatter searchFormatter;	

	private JTextField tfLeftSearch;
	
	private JTextField tfRightSearch;
	
	private JButton btnLeftSearch;
	
	private JButton btnRightSearch;
	
	// ---------  Constants   ---------

	// left search command
	private final static String CMD_LEFT_SEARCH = "LEFT_SEARCH";
	
	// right search command
	private final static String CMD_RIGHT_SEARCH = "RIGHT_SEARCH";


} // class BTransferComponent
