package com.cydavik.cc.ui.panes.devices.access;

import com.telmezo.plaf.TelmezoComboBoxUI;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 *  This class is used to offer autosuggest / autocompletion functionality for combo boxes
 *  embedded in a table.
 *  
 *  How does it work - It changes the Combo UI, and uses a single item selection model - 
 *  Each time the char changes, searches for the text in combo list, and if match is found, 
 *  highlights the item in the combo list
 *  If enter is pressed, the first matching item is selected
 *  If escape is pressed, the popup is hidden
 *
 */
public class EmbadedComboKeyListener implements KeyListener
{
	/**
	 * Holds the lowercased editor text from the last lookup.
	 */
	String pattern = "";
	JComboBox cbParent;
	JTable theTable;
	public EmbadedComboKeyListener(JTable theTable, JComboBox cbParent)
	{
	    this.cbParent = cbParent; 
	    this.theTable = theTable;
	    // The custom UI exposes its popup list so that keys can highlight entries without changing
	    // the combo selection.
	    cbParent.setUI(new ComboBoxUI ());
	}
	
	/**
	 * Used to get string represenation of the object (to compare strings unify object to string)
	 * @param obj
	 * @return
	 */
	private String getObjectString(Object obj)
	{
		// Every type is lowercased so matching ignores case; unknown types give "", which matches
		// the first entry.
		if(obj instanceof String)
			return ((String)obj).toLowerCase();
		else
		if(obj instanceof Element)
			return ((Element)obj).getValue().toLowerCase();
		else
		if(obj instanceof Category)
			return ((Category)obj).getName().toLowerCase();
		else
		if(obj instanceof CategoryElementTableModel.CategoryElements)
			return ((CategoryElementTableModel.CategoryElements)obj).categ.getName().toLowerCase();
		else
		if(obj instanceof Application)
			return ((Application)obj).getName().toLowerCase();

        return "";
	}
	
	/**
	 * This is main function used to select and hilight appropriate entry in the combo
	 * @param aKey
	 * @param cb
	 * @return
	 */
	public int selectionForKey(char aKey, JComboBox cb)
	{
		  int selIx = -1;
		  Object objPattern = cb.getEditor().getItem();
		  // getObjectString never returns null, so this guard never returns; an empty editor
		  // matches index 0.
		  pattern = getObjectString(objPattern);
		  if ( pattern == null)
		    return selIx;
	    // Loop from top, return first that starts with pattern
		  for ( int i= 0; i< cb.getModel().getSize(); i++){
		    Object obj = cb.getModel().getElementAt(i);
		    String s = getObjectString(obj);
		    // Entries are tested top to bottom and the first prefix match wins, so the order of
		    // the model decides ties.
		    if (s.startsWith(pattern.toLowerCase())) {
		      selIx = i;
		      break;
		    }
		  }
		  return selIx;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		

	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent evnt) {
		
		// Arrow and paging keys move the popup highlight themselves; only the editor text is
		// synced to the highlighted entry.
		if((evnt.getKeyCode() == KeyEvent.VK_UP) || (evnt.getKeyCode() == KeyEvent.VK_DOWN) ||
			(evnt.getKeyCode() == KeyEvent.VK_PAGE_UP) || (evnt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) ){ 
			Object obj = ((ComboBoxUI) cbParent.getUI()).getSelectedItem();
			String str = getObjectString(obj);
			
			cbParent.getEditor().setItem(str);
			return;
			
		}
		
		// The search uses the editor text, not the key character, because the editor already holds
		// the typed text when the key is released.
		int selected = this.selectionForKey(evnt.getKeyChar(), cbParent);
		
		if(evnt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			
			// With no match, selected is -1 and the selection is cleared.
			cbParent.setSelectedIndex(selected);
			return;
		}
		else
		if(evnt.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
				cbParent.hidePopup();
			return;
		}
		else
		{
			if(!cbParent.isPopupVisible())
				cbParent.showPopup();
			
			// A match is only highlighted in the popup; the combo's value changes only on Enter.
			if ( selected >= 0) {
				((ComboBoxUI) cbParent.getUI()).setSelectedItem(selected);
		        
		        cbParent.repaint();
		    } 
		}
	
	}

	/**
	 *  Selects the first entry matching the editor text, as pressing Enter would;
	 *  used when the key event goes to the table instead of the combo
	 */
	public void simulateEnter()
	{
		// The character argument is ignored by selectionForKey.
		int selected = this.selectionForKey('a', cbParent);//we dont care about character at all here
		cbParent.setSelectedIndex(selected);
		cbParent.repaint();
	}
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent arg0) {
		
	}

	    class ComboBoxUI extends TelmezoComboBoxUI { 
	   
	        public void setSelectedItem(int pos) { 
	        	listBox.setSelectedIndex(pos); 
	        	listBox.ensureIndexIsVisible(pos); 
	        } 
	   
	        public Object getSelectedItem() { 
	            return listBox.getSelectedValue(); 
	        } 
	    }

}
