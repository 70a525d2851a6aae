package com.cydavik.cc.ui.utils.groupheader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header that can draw {@link ColumnGroup}s: a shared title above the headers of the
 * columns in the group. Columns cannot be reordered, since groups must stay together.
 */
public class GroupableTableHeader extends JTableHeader {
    private static final long serialVersionUID = 1L;

    protected List columnGroups = new ArrayList();
    /** Group levels the header is sized for, even while it holds fewer. */
    private int depth;

    public GroupableTableHeader() {
        super();
        init();
    }

    public GroupableTableHeader(TableColumnModel model) {
        super(model);
        init();
    }

    private void init() {
        setUI(new GroupableTableHeaderUI());
        setReorderingAllowed(false);
    }

    public void updateUI() {
        // Keep the group-aware UI when the look and feel changes.
        if (getUI() instanceof GroupableTableHeaderUI) {
            // JTableHeader's constructor runs updateUI before init, when the UI is not yet
            // group-aware, so the standard UI comes first and init then replaces it.
            setUI(new GroupableTableHeaderUI());
        } else {
            super.updateUI();
        }
    }

    public void setReorderingAllowed(boolean b) {
        // The argument is ignored; reordering always stays off.
        super.setReorderingAllowed(false);
    }

    public void addGroup(ColumnGroup group) {
        // Null and groups equal to one already held are skipped, but the header still revalidates.
        if (group != null && !columnGroups.contains(group)) {
            columnGroups.add(group);
        }
        revalidate();
        repaint();
    }

    public void removeAllGroups() {
        columnGroups.clear();
        revalidate();
        repaint();
    }

    /**
     * The groups above the column, outermost first; empty when the column is in no group.
     */
    public List getColumnGroups(TableColumn col) {
        for (Iterator it = columnGroups.iterator(); it.hasNext();) {
            ColumnGroup group = (ColumnGroup) it.next();
            // The first top-level group holding the column wins.
            List path = group.getColumnGroups(col, new ArrayList());
            if (path != null) {
                return path;
            }
        }
        // A new empty list, never null.
        return new ArrayList();
    }

    public void setDepth(int depth) {
        // Negative depths become 0.
        this.depth = Math.max(0, depth);
        revalidate();
    }

    public int getDepth() {
        return depth;
    }

    public boolean hasGroups() {
        return !columnGroups.isEmpty();
    }

    public void setColumnMargin() {
        // The column model's margin is pushed into every group and its nested groups.
        int columnMargin = getColumnModel().getColumnMargin();
        for (Iterator it = columnGroups.iterator(); it.hasNext();) {
            ((ColumnGroup) it.next()).setColumnMargin(columnMargin);
        }
    }
}
