/*
 * Edits the notes of a node: the user types a note of at most 256 characters, adds it, clears the
 * field or deletes all notes, and the notes show in a single-column table. When
 * nodePane.editedNode is set, adds and deletes go through the node access layer and the table is
 * reloaded from getNotes. Otherwise notes live only in the table model and are read back through
 * getListWithNotes. The base constructor calls initComponents and then layoutComponents, so every
 * component exists before execute or reset runs; fields here must get no initializers, since those
 * would run after that and overwrite them. NotesTable owns a NotesTableModel whose lstItems list
 * holds the rows.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Tab for editing the notes of a node.
 * 
 */
public class NodePaneNotesTab extends NodePaneTab {
    
    private static final long serialVersionUID = 1L;

    /**
     * Shared limit for the text field and the remaining-characters label, so the count reaches 0
     * exactly when the field is full.
     */
    private static final int NOTE_MSG_LENGTH = 256;
    
    private NotesTable tblNotes;
    private JButton btnAddNote;
    private JButton btnClearNoteField;
    private JButton btnClearAllNotes;
    private LimitedLengthTextField tfNote;
    private JLabel lblNewNote;
    private JLabel lblNotes;
    private JLabel lblCharCounter;

    /**
     * Characters still free in tfNote, recomputed on each AddNoteAction.validate call; for example
     * 10 typed characters leave 246.
     */
    private int charCounter;

    public NodePaneNotesTab(CCContext ctx, NodePane nodePane) {
        super(ctx, nodePane);
    }
    
    @Override
    public int getTabTitle() {
        return NOTES_TAB; // 4 is NOTES_TAB -> See NodePaneTab.java
    }
    
    @Override
    public void execute() {
        // Empties the field and the table first, so a node with no notes or a null list from
        // getNotes ends up with an empty table rather than stale rows.
        tfNote.setText("");
        tblNotes.getTableModel().removeAllItems();
        if(nodePane.editedNode != null) {
            ArrayList<String> lst = ctx.getAccess().getNodeAccess().getNotes((NodePK) nodePane.editedNode.getPrimaryKey(), null);
            if (lst != null)
                tblNotes.addAll(lst);
        }
        // Only users whose command groups contain this exact name keep the clear-all button; the
        // check is an exact string match.
        if (!ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management")){
            btnClearAllNotes.setVisible(false);
        }        
    }
    
    @Override
    public void initComponents() {
        lblNotes = new JLabel(resource.getString("lbl_notes"));
        lblNewNote = new JLabel(resource.getString("lbl_new_note"));
        lblCharCounter = new JLabel();
        // Starts at the full 256 because the field is still empty; validate updates the number as
        // the user types.
        lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " " +  
                new Integer(NOTE_MSG_LENGTH).toString() );
        tblNotes = new NotesTable(ctx);
        // With row, column and cell selection all off, the table only displays notes.
        tblNotes.setRowSelectionAllowed(false);
        tblNotes.setColumnSelectionAllowed(false);
        tblNotes.setCellSelectionEnabled(false);
        tblNotes.revalidate();
        tblNotes.setOpaque(false);
        btnAddNote = new JButton(new AddNoteAction(ctx));
        btnClearAllNotes = new JButton(new ClearAllNotesAction(ctx));
        btnClearNoteField = new JButton(new ClearNoteFieldAction());
        tfNote = new LimitedLengthTextField(NOTE_MSG_LENGTH);
        tfNote.setPreferredSize(new Dimension(200, tfNote.getPreferredSize().height));

        JTextField tf = new JTextField();
        tf.setEnabled(false);
        // The disabled text field and a click count of 20 keep a cell from entering edit mode in
        // normal use, even though the model reports every cell as editable.
        DefaultCellEditor editor = new DefaultCellEditor(tf);
        editor.setClickCountToStart(20);
        TableColumn tc = tblNotes.getColumnModel().getColumn(0);
        tc.setCellEditor(editor);
        // Column 0 is the only column, so this renderer draws every note with word wrapping.
        tc.setCellRenderer(new NotesRenderer());
        

        btnAddNote.putClientProperty("GUI_MANAGED_STATE_COMPONENTS",
                new Component[] { tfNote });
        
        /*
         * no save/restore of state for the notes table.
         */
        if (nodePane.editedNode != null) {
            tblNotes.putClientProperty("GUI_SAVE_COMPONENT_STATE",
                        Boolean.FALSE);
        }

    }

    @Override
    public void layoutComponents() {

        // Pre-incremented before each add, giving rows 0 to 6: new-note label, field, counter,
        // add/clear buttons, notes label, notes list and clear-all button.
        int row = 0;
        setLayout(new GridBagLayout());
        
        JPanel pnlAddClear = new JPanel();
        pnlAddClear.add(btnAddNote);
        pnlAddClear.add(btnClearNoteField);
        
        JPanel pnlNotes = new JPanel(new GridBagLayout());
        pnlNotes.setOpaque(false);
        pnlNotes.add(tblNotes, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlNotes.setEnabled(false);
        // The table sits in a panel rather than directly in the scroll pane, so JTable does not
        // install its column header there; getColumnName returning null fits with that.
        JScrollPane notesScroll = new JScrollPane(pnlNotes);
        notesScroll.setPreferredSize(new Dimension(400, 250));        
        notesScroll.setBorder(BorderFactory.createMatteBorder(1,1,1,1,
                TelmezoLookAndFeel.DEFAULT_BLUE_COLOR));        
        tblNotes.setBorder(BorderFactory.createMatteBorder(1,1,1,1,
                TelmezoLookAndFeel.DEFAULT_BLUE_COLOR));
        add(lblNewNote, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 4, 0, 4), 0, 0));
        // The field is wrapped in a scroll pane so long text can scroll sideways inside the fixed
        // layout width.
        JScrollPane pane = new JScrollPane(tfNote);
        add(pane, new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
        add(lblCharCounter, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));        
        add(pnlAddClear, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
        add(lblNotes, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 4), 0, 0));
        add(notesScroll, new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
        add(btnClearAllNotes, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 20, 4), 0, 0));

    }
    
    /**
     * A JTextArea serves as the cell renderer so long notes wrap onto several lines instead of
     * being cut off.
     */
    private class NotesRenderer extends JTextArea implements TableCellRenderer
    {
        
        
        public NotesRenderer()
        {
            setLineWrap(true);
            setWrapStyleWord(true);
        }
        
        public Component getTableCellRendererComponent(JTable table, Object obj, 
            boolean isSelected,  boolean hasFocus, int row, int col)
        {
            // Picks the background in three cases: selected in an enabled table, unselected in an
            // enabled table, and any cell of a disabled or missing table, which uses the look and
            // feel base color.
            boolean isRowEnabled = table != null && table.isEnabled();
            
            if ( isSelected && isRowEnabled ) { 
                setBackground(table.getSelectionBackground());
             } else if ( !isSelected && isRowEnabled ) {
                 setBackground(table.getBackground());
             } else {
                 setBackground(TelmezoLookAndFeel.BASE_BG_COLOR);
             }
            String toDisplay = null;
            if ( obj == null ) {
                toDisplay = "";
            } else {
                // The leading space only indents the displayed text; the model value is not
                // changed.
                toDisplay = " " + obj.toString();
            }
            setText(toDisplay);
            setBorder(null);
            setOpaque(false);
            setSelectionStart(0);
            setSelectionEnd(6);
            
        
            //Try to fix the height of this component
            Object value = tblNotes.getValueAt(row, 0);
            // Wrapping is estimated against the table's preferred viewport width, not the real
            // column width, and the note is measured with the table font without the leading
            // space.
            int widthInPanel = tblNotes.getPreferredScrollableViewportSize().width;
            Font font = getFont();
            // The row unit is the font size plus 5 pixels of padding, taken from the renderer font
            // or else the Table.font default.
            int fontSize = 5;
            if(font != null)
                fontSize += getFont().getSize();
            else
                fontSize += UIManager.getFont("Table.font").getSize();
            int height = fontSize * 2;
            
            FontMetrics fm = tblNotes.getFontMetrics(tblNotes.getFont());
            int textWidhtIncolumn = fm.stringWidth(value + "");
            // For long text the height is the estimated line count plus two, times the row unit;
            // for example, with a 12-point font (unit 17), text 900 pixels wide in a 450-pixel
            // width gives ceil(2) + 2 = 4 lines, so 68 pixels instead of the default 34.
            if(textWidhtIncolumn > widthInPanel)
                height = (((int)Math.ceil((double) textWidhtIncolumn / widthInPanel)) + 2 ) * fontSize; 
            // The height is set on every render of the row, so it follows the note text shown at
            // that time.
            tblNotes.setRowHeight(row, height);
            
            
            return this;
        }
        
    }

    @Override
    public boolean reloadData() {
        // Returning false tells the pane, per the base contract, that changes to notes need no
        // refresh of other panes.
        return false;
    }

    @Override
    public void reset() {
        // Clears the field and the model rows, removes any child components of the table such as
        // an active editor, then runs the pane's validation so the buttons reflect the empty
        // state.
        tfNote.setText("");
        tblNotes.getTableModel().removeAllItems();
        tblNotes.removeAll();
        tblNotes.clear();
        tblNotes.repaint();
        nodePane.getValidatorController().performValidation();
    }
    
    /**
     * Adds the typed note and acts as the validator for the add button; validate also refreshes
     * the remaining-characters label as a side effect.
     */
    private class AddNoteAction extends CCProgressAction implements Validator {

        private static final long serialVersionUID = -3309737960581682967L;

        private boolean shouldDisplayMessage = false;
        
        
        public AddNoteAction(CCContext ctx) {
            super(ctx, resource.getString("btn_add"));
        }
        
        @Override
        public boolean shouldDisplayMessage() {
            return shouldDisplayMessage;
        }

        @Override
        public String validate() {
            // Worked example: typing "hello" gives 256 - 5 = 251 in the label.
            charCounter = NOTE_MSG_LENGTH - tfNote.getText().length(); 
            lblCharCounter.setText(resource.getString("lbl_motd_remaining_chars") + " " +  
                                    new Integer(charCounter).toString() );
            // An empty string reports the empty field as not valid for adding; null reports that
            // the note can be added.
            if(tfNote.getText().length() == 0)
                return "";
            return null;
        }

        @Override
        protected String getStatusMessage() {
            return null;
        }

        @Override
        protected Object execute() {
            // With an edited node, the note is stored through addNotes and only a true result
            // clears the field and reloads the full list from storage. Without one, the note is
            // only added to the local model.
            String note = tfNote.getText();
            if(nodePane.editedNode != null) {
                    Boolean result = ctx.getAccess().getNodeAccess().addNotes(
                            note, (NodePK) nodePane.editedNode.getPrimaryKey(), null);
                    if(result){
                        tfNote.setText("");
                        tblNotes.getTableModel().removeAllItems();
                        ArrayList<String> lst = ctx.getAccess().getNodeAccess().getNotes(
                                (NodePK) nodePane.editedNode.getPrimaryKey(), null);
                        if (lst != null)
                            tblNotes.addAll(lst);
                    }
            } else {
                tfNote.setText("");
                ((NotesTableModel) tblNotes.getModel()).addItem(note, true);
            }
            return null;
        }
        
    }
    
    /**
     * Deletes every note after a confirmation dialog and acts as the validator for the clear-all
     * button.
     */
    private class ClearAllNotesAction extends CCProgressAction implements Validator {

        private static final long serialVersionUID = -3309737960581682967L;

        private boolean shouldDisplayMessage = false;
        
        
        public ClearAllNotesAction(CCContext ctx) {
            super(ctx, resource.getString("btn_clear_notes"));
        }
        
        @Override
        public boolean shouldDisplayMessage() {
            return shouldDisplayMessage;
        }

        @Override
        public String validate() {
            // Reports not valid when the table holds no notes, since there is nothing to delete.
            if (((NotesTableModel)tblNotes.getModel()).getAllItems().size() == 0)
                return "";
            return null;
        }

        @Override
        protected String getStatusMessage() {
            return null;
        }

        @Override
        protected Object execute() {
            int value = GUIUtils.showDialog(
                    resource.getString("msg_delete_notes"),
                    resource.getString("msg_delete_notes_message"),
                    2, 0,
                    ctx, null);
            // Only a dialog result of 0 goes on with the delete; any other answer leaves the notes
            // unchanged.
            if(value == 0)
                if(nodePane.editedNode != null) {
                    Boolean result = ctx.getAccess().getNodeAccess().deleteNotes(
                            (NodePK) nodePane.editedNode.getPrimaryKey(), null);
                    if(result){
                        // The table is cleared only after deleteNotes reports success; on failure
                        // Boolean.FALSE is returned and the rows stay.
                        tblNotes.clear();
                    } else {
                        return Boolean.FALSE;
                    }
                    
                } else {
                    // Without an edited node, nothing is stored, so emptying the local model is
                    // enough.
                    tblNotes.getTableModel().removeAllItems();
                }
            return null;
        }
        
    }
    
    /**
     * A plain AbstractAction that only empties the note field; its validate reports not valid when
     * the field is already empty.
     */
    private class ClearNoteFieldAction extends AbstractAction implements Validator{
        
        private static final long serialVersionUID = -3309737960581682967L;

        private boolean shouldDisplayMessage = false;
                
        public ClearNoteFieldAction() {
            super(resource.getString("btn_clear"));
        }
        
        @Override
        public boolean shouldDisplayMessage() {
            return shouldDisplayMessage;
        }

        @Override
        public String validate() {
            if(tfNote.getText().length() == 0)
                return "";
            return null;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            tfNote.setText("");
        }
    }

    /**
     * Table that owns its NotesTableModel and stops the Enter key from moving to the next cell.
     */
    private class NotesTable extends JTable {

        /**
         * Name of the action bound to the ENTER key; it is replaced
         * with an action that does nothing.
         */
        public static final String ENTER_ACTION_NAME = "selectNextRowCell"; 
        private static final long serialVersionUID = 1L;
        private NotesTableModel tblModel;
        private CCContext ctx;

        /**
         * Creates the notes table with its own table model.
         * 
         * @param ctx the context of the application
         */
        public NotesTable(CCContext ctx) {
            this.ctx = ctx;
            // Sets the enclosing tab's resource field, which the base constructor already filled
            // from the same context.
            resource = ctx.getResourceBundle();
            initComponents();
        }
        
        /**
         * Initializes the components of the table.
         */
        private void initComponents() {
            tblModel = new NotesTableModel(ctx, this);
            setModel(tblModel);
            // Passes typed keys to the cell editor.
            setSurrendersFocusOnKeystroke(true);

            ActionMap actionMap = getActionMap();
            // Binding a do-nothing action under the standard Enter action name keeps Enter from
            // moving the selection.
            actionMap.put(ENTER_ACTION_NAME, new EnterAction());
        }


        private class EnterAction extends AbstractAction {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
            }
        }
        
        public void clear() {
            tblModel.removeAllItems();
        }
        
        public void addAll(ArrayList<String> list) {
            tblModel.addAll(list);
        }
        
        public NotesTableModel getTableModel() {
            return tblModel;
        }
    }
    
    /**
     * Rows are kept in lstItems instead of the superclass data vector, so row count, values and
     * inserts all go through this list.
     */
    private class NotesTableModel extends DefaultTableModel {

        private static final long serialVersionUID = 1L;

        private JTable table;
        
        protected ArrayList<String> lstItems;

        
        public NotesTableModel(CCContext ctx, NotesTable table) {
            this.table = table;
            
            lstItems = new ArrayList<String>();
        }
        
        @Override
        public int getRowCount() {
            // Reports 0 rows while lstItems is null.
            return lstItems != null ? lstItems.size() : 0;
        }
        
        @Override
        public void removeRow(int position) {
            // Out-of-range positions are ignored.
            if( (position > -1) && (position < getAllItems().size())) {
                removeItemAt(position);
                fireTableRowsDeleted(position, position);
            }
        }
        
        /**
         * Each element is inserted at index 0, so the order is reversed: a list [a, b, c] is shown
         * as c, b, a.
         */
        public void addAll(List<String> list) {
             Iterator<String> it = list.iterator();
             while(it.hasNext()) {
                 String saEntryObj = it.next();
                 addItem(saEntryObj, true);
             }
         }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // ArrayList.get throws for a row outside the list; a stored null note is returned as
            // null.
            String record = get(rowIndex);

            if (record == null) {
                return null;
            }

            switch (columnIndex) {
            case 0:
                // Surrounding whitespace is trimmed for display only.
                return (record == null) ? null : record.trim();
            default:
                return null;
            }
        }

        @Override
        public String getColumnName(int col) {
            return null;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return true;
        }

        @Override
        public void setValueAt(Object obj, int row, int col) {
            String record = get(row);

            if (record == null) {
                return;
            }

            if ((col == 0) && (obj instanceof String)) {
                record = (String) obj;
            }

            fireTableCellUpdated(row, col);
        }
        
        public void removeAllItems() {
            if (lstItems != null) {
                lstItems.clear();
                table.revalidate();       
                table.validate();
            }
        }
         
        /**
         * Appends in the given order, unlike addAll above, which reverses it.
         */
        public void addAllItems(List<String> lstItems) {
            if (this.lstItems != null) {
                this.lstItems.addAll(lstItems);
                table.revalidate();       
            }
        }
        
        public void insertItemAt(int index, String item) {
            if (lstItems != null) {
                // An index past the end is clamped to an append; for example, size 3 and index 7
                // insert at 3. A negative index is passed on to ArrayList.add, which throws.
                if (lstItems.size() < index) {
                    int newIndex = lstItems.size();
                    lstItems.add(newIndex, item);
                    fireTableRowsInserted(newIndex, newIndex);
                } else {
                    lstItems.add(index, item);
                    fireTableRowsInserted(index, index);
                }
            }
        }
    
        public void removeItem(Object item) {
        }
        
        public void removeItemAt(int index) {
            if ( (lstItems != null) && (index >= 0) && (index < lstItems.size()) ) {
                lstItems.remove(index);
                fireTableRowsDeleted(index, index);
            }
        }
        
        /**
         * Returns the live list rather than a copy, so callers see later adds and clears.
         */
        public ArrayList<String> getAllItems() {
            return lstItems;
        }
        
        public void addItem(String item, boolean isFirst) {
            if (lstItems != null) {
                // When isFirst is true the item goes to the top, which is how both actions and
                // addAll insert notes.
                if(isFirst){
                    lstItems.add(0, item);
                    fireTableRowsInserted(lstItems.size()-1,
                            lstItems.size()-1);
                }
                else{
                    lstItems.add(item);
                    fireTableRowsInserted(lstItems.size()-1,
                            lstItems.size()-1);
                }
            }
        }
        
        public String get(int index) {        
            return lstItems.get(index);
        } 
        
    }

    /**
     * Exposes the live model list, which holds the locally added notes when no node is being
     * edited.
     */
    public ArrayList<String> getListWithNotes()
    {
        return this.tblNotes.getTableModel().getAllItems();
    }
}
