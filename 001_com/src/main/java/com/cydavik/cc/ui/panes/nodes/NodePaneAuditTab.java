/*
 * Shows the edited node's audit history read-only. execute asks the node access layer for the
 * node's audit messages and writes them, concatenated with no separator, into an HTML body in a
 * non-editable editor pane, so line breaks come from the messages' own markup. With no edited node
 * the pane is cleared. The tab holds no editable data, so reloadData returns false and reset does
 * nothing.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class NodePaneAuditTab extends NodePaneTab {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept here so execute can read nodePane.editedNode; it must be non-null, since execute
	 * dereferences it.
	 */
	private NodePane nodePane;

	JLabel lblAccesAuditInfo;

	private JEditorPane edPane;
	
    public NodePaneAuditTab(CCContext ctx, NodePane nodePane) {
            super(ctx, nodePane);
            this.nodePane = nodePane;
    }

    @Override
    public void initComponents() {
            edPane = new JEditorPane();
            edPane.setContentType("text/html");
            edPane.setEditable(false);
            // Non-opaque so the panel background shows through the HTML text.
            edPane.setOpaque(false);
            edPane.setFont(new Font(TelmezoLookAndFeel.getMainFontNAme(), Font.PLAIN, 10));
            lblAccesAuditInfo = new JLabel(resource.getString("lbl_audit_acces_info"));
    }

    @Override
    public void layoutComponents() {
            JScrollPane scroll = new JScrollPane(edPane);
            // Height 250 stays fixed because the scroll pane fills only horizontally; the width
            // comes from the horizontal fill.
            scroll.setPreferredSize(new Dimension(10, 250));
            scroll.setBorder(BorderFactory.createMatteBorder( 1, 1, 1, 1, TelmezoLookAndFeel.DEFAULT_BLUE_COLOR));
            this.setLayout( new GridBagLayout());
            this.add(lblAccesAuditInfo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(6, 2, 0, 2), 0,0));
            // Grid row 3 follows the label directly since rows 1 and 2 are empty; weighty 1 takes
            // the spare vertical space, but with HORIZONTAL fill the pane keeps its preferred
            // height.
            this.add(scroll, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0 ,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
    }

    @Override
    public void execute() {
            if (nodePane.editedNode != null) {
                    StringBuffer template = new StringBuffer();
                    template.append("<HTML><BODY>");
                    ArrayList<String> lstAuditMessages =ctx.getAccess().getNodeAccess().getAuditMessagesForNode((NodePK)nodePane.editedNode.getPrimaryKey());
                    // A null list still yields an empty HTML body rather than leaving old text.
                    if(lstAuditMessages != null){
                            Iterator<String> it = lstAuditMessages.iterator();
                            while(it.hasNext()){
                                    String auditNote = it.next();
                                    // Each message is appended as is, so any HTML it contains is
                                    // rendered by the pane.
                                    template.append(auditNote);
                            }
                    }
                    template.append("</BODY></HTML>");
                    edPane.setText(template.toString());
                    
            }
            else {
                    edPane.setText("");
            }
    }

    @Override
    public int getTabTitle() {
            return AUDIT_TAB;
    }

    public boolean reloadData() {
            return false;
    }

    public void reset() {
    }
}
