package com.cydavik.cc.ui.utils.groupheader;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A titled group of table columns (or of other groups) drawn as one header cell spanning its
 * members, above their own headers. Used with {@link GroupableTableHeader}.
 */
public class ColumnGroup {

    protected TableCellRenderer renderer;
    protected List members = new ArrayList();
    protected String text;
    /**
     * Passed down to nested groups by setColumnMargin; getSize does not read it.
     */
    protected int margin = 0;

    public ColumnGroup(String text) {
        this(null, text);
    }

    public ColumnGroup(TableCellRenderer renderer, String text) {
        this.renderer = renderer;
        this.text = text;
    }

    /**
     * Adds a TableColumn or a nested ColumnGroup.
     */
    public void add(Object obj) {
        // Any other type is ignored without error.
        if (obj instanceof TableColumn || obj instanceof ColumnGroup) {
            members.add(obj);
        }
    }

    /**
     * The chain of groups from this one down to the group that holds the column, or null when
     * the column is not in this group.
     */
    public List getColumnGroups(TableColumn column, List path) {
        // The given list is changed: this group is added to it even when null is returned. Nested
        // searches each get a copy. Example: A holds B, which holds column c: [A, B].
        path.add(this);
        if (members.contains(column)) {
            return path;
        }
        for (Iterator it = members.iterator(); it.hasNext();) {
            Object member = it.next();
            if (member instanceof ColumnGroup) {
                List found = ((ColumnGroup) member).getColumnGroups(column, new ArrayList(path));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean contains(TableColumn column) {
        return getColumnGroups(column, new ArrayList()) != null;
    }

    public TableCellRenderer getHeaderRenderer() {
        return renderer;
    }

    public void setHeaderRenderer(TableCellRenderer renderer) {
        this.renderer = renderer;
    }

    public Object getHeaderValue() {
        return text;
    }

    public String getText() {
        return text;
    }

    /**
     * The renderer used to paint this group: its own, else the header's default one.
     */
    TableCellRenderer getRenderer(JTableHeader header) {
        if (renderer != null) {
            return renderer;
        }
        if (header != null && header.getDefaultRenderer() != null) {
            return header.getDefaultRenderer();
        }
        // A new plain renderer is built on every call.
        DefaultTableCellRenderer plain = new DefaultTableCellRenderer();
        plain.setHorizontalAlignment(JLabel.CENTER);
        plain.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return plain;
    }

    /**
     * Width: the sum of the members' widths; height: the title's preferred height.
     */
    public Dimension getSize(JTable table) {
        JTableHeader header = table == null ? null : table.getTableHeader();
        // Row and column -1: the renderer is asked for a header cell, not a body cell.
        Component comp = getRenderer(header).getTableCellRendererComponent(table, getHeaderValue(),
                false, false, -1, -1);
        int height = comp.getPreferredSize().height;
        int width = 0;
        for (Iterator it = members.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (obj instanceof TableColumn) {
                // A column's width already includes its margin.
                width += ((TableColumn) obj).getWidth();
            } else {
                width += ((ColumnGroup) obj).getSize(table).width;
            }
        }
        return new Dimension(width, height);
    }

    /**
     * Sets the margin on the whole subtree of nested groups.
     */
    public void setColumnMargin(int margin) {
        this.margin = margin;
        for (Iterator it = members.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (obj instanceof ColumnGroup) {
                ((ColumnGroup) obj).setColumnMargin(margin);
            }
        }
    }
}
