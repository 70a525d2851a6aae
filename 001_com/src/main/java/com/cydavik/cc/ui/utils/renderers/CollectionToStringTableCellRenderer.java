/*
 * Renders a table cell as text from a CollectionToStringFormatter and adds an HTML tooltip that
 * puts each element on its own line. A Collection value is formatted as is, a single String is
 * first wrapped in a one-element list, and any other value is passed to the formatter as null.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.ui.utils.formatters.CollectionToStringFormatter;
import com.cydavik.cc.ui.utils.formatters.ObjectToStringFormatter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CollectionToStringTableCellRenderer extends DefaultTableCellRenderer {

    private static final String DEFAULT_DELIMITER = ", ";
    /**
     * The same delimiter is given to the formatter and is later used to split the tooltip, so the
     * joining and the splitting stay in step.
     */
    private String delimiter;
    private ObjectToStringFormatter colToStringFormatter;

    public CollectionToStringTableCellRenderer() {
        this(DEFAULT_DELIMITER);
    }

    public CollectionToStringTableCellRenderer(String delimiter) {
        this.delimiter = delimiter;
        this.colToStringFormatter = new CollectionToStringFormatter(this.delimiter);
    }

    @Override
    public Component getTableCellRendererComponent(JTable tbl, Object obj,
            boolean sel, boolean hasFocus, int row, int col) {

        Collection collection;
        if (obj instanceof Collection) {
            collection = (Collection) obj;
        } else if (obj instanceof String) {
            collection = new ArrayList<Object>();
            collection.add(obj);
        } else {
        	collection = null;
        }

        String collectionAsString = this.colToStringFormatter.format(collection);

		Component component = super.getTableCellRendererComponent(tbl, collectionAsString, sel, hasFocus, row, col);
		if(component instanceof JLabel){
			JLabel label = (JLabel) component;
			// replaceAll treats the delimiter as a regular expression; with the default ", " the
			// formatted text "a, b" becomes the tooltip <html>a<br>b</html>.
			label.setToolTipText("<html>" + collectionAsString.replaceAll(this.delimiter, "<br>") + "</html>");
		}
		return component;
    }

}
