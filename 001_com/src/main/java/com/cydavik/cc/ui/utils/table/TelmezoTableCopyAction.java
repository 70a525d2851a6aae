package com.cydavik.cc.ui.utils.table;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.plaf.UIResource;

import sun.awt.AppContext;

/**
 * Copy action for tables that puts the column names as a header line above the copied cells.
 */
public class TelmezoTableCopyAction extends AbstractAction
                    implements UIResource {
    private static final long serialVersionUID = 1L;



    /**
     * Creates an instance of <code>TelmezoTableCopyAction</code> with the
     * specified action name.
     *
     * @param name the action name
     */
    public TelmezoTableCopyAction(String name) {
        super(name);
    }

    /**
     * Copies the selected table content to the clipboard.
     * When the action name is "copy", the transfer handler of the source
     * table exports its selection to the clipboard. The column names are
     * then prepended as a tab separated first line to the system clipboard
     * content.
     *
     * @param e the action event
     *
     */
    @Override
    public void actionPerformed(ActionEvent e) {

    	StringBuffer clipboardSB = new StringBuffer();
    	StringBuffer columnNames = new StringBuffer();
        Object src = e.getSource();
        if (src instanceof JTable) {
            JTable tb = (JTable)src;
            for (int n = 0; n < tb.getModel().getColumnCount(); n++) {
            	// Each column name is followed by a tab; the trailing tab is then deleted. With
            	// zero columns there is no tab, lastIndexOf returns -1, and deleteCharAt throws.
            	columnNames.append(((JTable)src).getModel().getColumnName(n) + "\t");
            }
            columnNames.deleteCharAt(columnNames.lastIndexOf("\t"));

            TransferHandler th = tb.getTransferHandler();
            Clipboard clipboard = getClipboard(tb);
            String name = (String)getValue(NAME);
            // The table's own export runs only when this action is named "copy"; the header is
            // still prepended to whatever the system clipboard holds.
            if (clipboard!=null && th!=null && name!=null && "copy".equals(name)) {
                th.exportToClipboard(tb, clipboard,
                        TransferHandler.COPY);
            }

            try {
				// The rows are read back from the system clipboard, not from the clipboard used
				// for the export. On failure the buffer stays empty and only the header line is
				// written.
				clipboardSB = new StringBuffer ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(new String()).getTransferData(DataFlavor.stringFlavor));

			} catch (HeadlessException | UnsupportedFlavorException | IOException e1) {
			}
            clipboardSB.insert(0, columnNames + "\n");

            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(clipboardSB.toString()), null);

        }
    }


    /**
     * Get the clipboard to use for cut/copy/paste
     *
     * @param c The component on which the operation will take place
     * @return The clipboard to use
     */
    private Clipboard getClipboard(JComponent c) {
	// Without system clipboard access, one shared clipboard per AppContext is created on first use
	// and reused after that.
	if (canAccessSystemClipboard()) {
            return c.getToolkit().getSystemClipboard();
	} else {
	    Clipboard clipboard =
		(Clipboard)AppContext.getAppContext().get(SandboxClipboardKey);
	    if (clipboard == null) {
		clipboard = new Clipboard("Sandboxed Component Clipboard");
		AppContext.getAppContext().put(SandboxClipboardKey, clipboard);
	    }
	    return clipboard;
	}
    }

    /**
     * Determines if system clipboard from component can be used or not.
     *
     * @return boolean Whether system clipboard can be used.
     */
    private boolean canAccessSystemClipboard() {
	boolean canAccess = false;
	// Headless environments never get the system clipboard; otherwise access is allowed when there
	// is no security manager or it permits clipboard access.
	if (!GraphicsEnvironment.isHeadless()) {
	    SecurityManager sm = System.getSecurityManager();
	    if (sm == null) {
		canAccess = true;
	    } else {
		try {
		    sm.checkPermission(new java.awt.AWTPermission("accessClipboard"));
		    canAccess = true;
		} catch (SecurityException e) {
		}
	    }
	}
	return canAccess;
    }

    private static Object SandboxClipboardKey = new Object();

}
