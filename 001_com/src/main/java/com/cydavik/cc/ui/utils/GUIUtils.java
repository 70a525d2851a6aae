/*
 * Static helpers for the Swing client: building button panels, wrapping message text into HTML for
 * labels, recursive enabling and tree expansion, a shared glass pane that blocks input, modal
 * message dialogs built on JOptionPane, and lookups in the context's node and port caches for dual
 * KVM interfaces and ports. Server error text goes from showServerErrorMessage through
 * transformStringInHtmlForm into an ErrorDialog. showDialog and createMessageDialog call
 * createOptionPane and then createDialog, in that order. The glassPane field is the only shared
 * state: lockUI creates it on first use, and unlockUI only hides it.
 */
package com.cydavik.cc.ui.utils;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.KVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.util.XMLUtil;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.TelmezoMultilineLabel;
import com.cydavik.cc.ui.utils.component.ErrorDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Utilite class for GUI.
 */
public class GUIUtils {
    /**
     * Built by the first lockUI call and reused afterwards, so it stays bound to the root pane of
     * the context passed that first time.
     */
    private static GlassPane glassPane = null;
    
    /**
     * Swing renders label text as HTML when it starts with "<html>", and these pieces build that
     * wrapper. BR_TAG is both the line break that gets emitted and the delimiter the wrap methods
     * split rows on.
     */
    private static final String HTML_START = "<html><p>";
    private static final String HTML_END = "</p></html>";
    private static final String BR_TAG = "<br>";
    private static final String STRONG_TAG_START = "<strong>";
    private static final String STRONG_TAG_END = "</strong>";
    private static final String COLUMN_SEPARATOR = ":";
    
    /**
     * Builds button panel.
     * 
     * @param buttons Array of buttons 
     * @param vertical Vertical/Horizontal layout
     * @return JPanel with buttons
     */
    public static JPanel constructButtonsPane(Object[] buttons, boolean vertical) {
        JPanel pnlButtons = new JPanel();
        // A GridLayout with 0 rows and 1 column stacks the items in one column with as many rows
        // as needed, while 1 row and 0 columns puts them in a single row; both use 4-pixel gaps.
        pnlButtons.setLayout(new GridLayout(vertical ? 0 : 1, vertical ? 1 : 0, 4, 4));
        // A null or empty array gives an empty panel rather than an error.
        if (buttons == null || buttons.length == 0) return pnlButtons;
        
        for (int i = 0; i < buttons.length; i++) {
            // An Action is wrapped in a new JButton, while JButton, JRadioButton and JLabel
            // instances are added as they are, in array order.
            if (buttons[i] instanceof Action) {
                pnlButtons.add(new JButton((Action)buttons[i]));
            } else if (buttons[i] instanceof JButton) {
                pnlButtons.add((JButton)buttons[i]);
            } else if (buttons[i] instanceof JRadioButton) {
                pnlButtons.add((JRadioButton)buttons[i]);
            } else if (buttons[i] instanceof JLabel) {
                pnlButtons.add((JLabel)buttons[i]);
            } else {
                // Any other element, including null, ends construction with this exception, and
                // the partly filled panel is not returned.
                throw new IllegalArgumentException("All objects in array should be Action or JButton instances.");
            }
        }  
        return pnlButtons;      
    }
    
    public static void setIcons(CCContext ctx, JRadioButton radio) {
    }

    public static void setIcons(CCContext ctx, JCheckBox checkBox) {
    }
    
    /**
     * Shows the last error recorded by ctx.getAccess() in an ErrorDialog, with the recorded
     * throwable text as the details.
     */
    public static void showServerErrorMessage(final CCContext ctx, final JComponent component) {
        String message = ctx.getAccess().getLastErrorMessage();
        String details = ctx.getAccess().getLastErrorThrowable();
        
        // This marker value means the connection was lost, and in that case no dialog is shown.
        if ("CMD_DISCONNECTED_STRING".equals(message)) {
            return;
        }
        
        if (message == null) {
            // Falls back to the localized "dem_default" text when no message was recorded.
            message = ctx.getResourceBundle().getString("dem_default");
        }
        
        if (details == null) {
            details = "";
        }
        
        // Wraps the message into HTML rows of about 80 characters, breaking after spaces.
        message = GUIUtils.transformStringInHtmlForm(message, 80, " ");
        
        // The owner candidate is the component's top-level ancestor, or the context's active
        // window when no component is given.
        Container container = null;
        if (component != null) {
            container = component.getTopLevelAncestor();            
        } else {
            container = (Container)ctx.getActiveWindow();
        }
        
        ErrorDialog dlg = null;
        // Only a visible JDialog or JFrame becomes the owner. A hidden container, a container of
        // another kind, or null leads to an unowned dialog.
        if (container instanceof JDialog && container.isVisible()) {
            dlg = new ErrorDialog(ctx, (JDialog)container);
        } else if (container instanceof JFrame && container.isVisible()) {
            dlg = new ErrorDialog(ctx, (JFrame)container);
        } else {
            dlg = new ErrorDialog(ctx);
        }         
        dlg.showErrorDialog(message, details);
    }
    
    public static void showServerErrorMessage(final CCContext ctx) {
        showServerErrorMessage(ctx, null);
    }
    
    /**
     * Transforms a one string in HTML text.
     * 
     * @param str string to transform.
     * @param rowLength length of a row in transformed text.
     * @param separator separator symbols.
     */
    public static String transformStringInHtmlForm(
            String str, int rowLength, String separator) {

    	String escaped = XMLUtil.escapeData(str);
    	
        // Newlines become <br> so that the split below treats each original line as its own row.
        if (escaped.indexOf("\n") != -1) {
        	escaped = StringUtils.replace(escaped, "\n", BR_TAG);
        }
        
        int separatorLength = separator.length();
        
        StringBuffer sbObject = new StringBuffer();
        sbObject.append(HTML_START);
        
        // split takes a regular expression, but "<br>" has no special characters, so it matches
        // literally. Trailing empty rows are dropped, so a trailing newline adds no break.
        String[] rows = escaped.split(BR_TAG);
        for (int i = 0; i < rows.length; i++) {
            String currenRow = rows[i];
            // Example with rowLength 5 and a space separator: "aaa bbb ccc" is cut after the space
            // at index 3, giving "aaa " and a break. The remainder "bbb ccc" is cut the same way,
            // giving "bbb " and a break, and "ccc" is appended last.
            while (currenRow.length() > rowLength) {
                // Prefers the last separator at or before rowLength and falls back to the first
                // one after it. If there is none, the row is left longer than rowLength.
                int separatorIndex = currenRow.lastIndexOf(separator, rowLength);
                if (separatorIndex == -1) {
                   separatorIndex = currenRow.indexOf(separator, rowLength);
                   if (separatorIndex == -1) break; 
                }
                
                // The separator stays at the end of the emitted piece, and the remainder starts
                // right after it.
                sbObject.append(currenRow.substring(0, separatorIndex+separatorLength));
                currenRow = currenRow.substring(separatorIndex+separatorLength);
                sbObject.append(BR_TAG);
            }
            sbObject.append(currenRow);
            
            // Rows are joined by <br>, with none after the last row.
            if (i < rows.length-1) sbObject.append(BR_TAG);
        }  
        
        sbObject.append(HTML_END);
        return sbObject.toString();
    }
    
    /**
     * Transforms string in rich HTML text. Every row < 'columnName' : 'columnValues' > wouls
     * be transformed in < 'strong' > columnValue </ 'strong' >".
     */
    public static String transformStringToRichHtml(String str, int rowLength, String separator) {
        // Unlike transformStringInHtmlForm, this method does not escape the text, so any markup in
        // str reaches the label as it is.
        if (str.indexOf("\n") != -1) {
        	str = StringUtils.replace(str, "\n", BR_TAG);
        }
        
        int separatorLength = separator.length();
        
        StringBuffer htmlizedMessage = new StringBuffer();
        StringBuffer rowBuffer = new StringBuffer();
        htmlizedMessage.append(HTML_START);
        
        String[] rows = str.split(BR_TAG);
        for (int i = 0; i < rows.length; i++) {
            String currentRow = rows[i];
            rowBuffer.setLength(0); // Reset buffer
            rowBuffer.append(currentRow);
            
            // Make STRONG
            // Separate column name
            int strongFontStartIndex = currentRow.indexOf(COLUMN_SEPARATOR);
            // Only the first colon counts, and the opening tag goes right after it, so "Name:
            // value" becomes "Name:<strong> value".
            if (strongFontStartIndex != -1) {
                // Insert strong font into row string
                rowBuffer.insert(strongFontStartIndex + COLUMN_SEPARATOR.length(), STRONG_TAG_START);
            }
            
            // The length check includes the eight characters of the inserted tag. The tag contains
            // no space, so with a space separator a break never falls inside it.
            while (rowBuffer.length() > rowLength) {
                int separatorIndex = rowBuffer.lastIndexOf(separator, rowLength);
                if (separatorIndex == -1) {
                   separatorIndex = rowBuffer.indexOf(separator, rowLength);
                   if (separatorIndex == -1) break; 
                }
                
                htmlizedMessage.append(rowBuffer.substring(0, separatorIndex+separatorLength));
                String remaining = rowBuffer.substring(separatorIndex+separatorLength);
                rowBuffer.setLength(0);
                rowBuffer.append(remaining);
                htmlizedMessage.append(BR_TAG);                
            }
            
            // The closing tag follows the last piece of each row, so a tag opened after the colon
            // spans any breaks added while wrapping.
            htmlizedMessage.append(rowBuffer);
            // Add close strong-tag
            htmlizedMessage.append(STRONG_TAG_END);
            
            if (i < rows.length-1) htmlizedMessage.append(BR_TAG);
        }  
        
        htmlizedMessage.append(HTML_END);
        return htmlizedMessage.toString();
    }
    
    /**
     * Enables or disables itself and subcomponents of a component. Allows defining whether the component
     * itself will stay enabled or disabled.
     * @param c A component that state should be changed.
     * @param enabled Whether the subcomponents should be enabled. 
     */
    public static void setChildrenEnabled(JComponent c, boolean enabled) {
        // Saves c's own state so that the recursive call changes only its descendants once this
        // value is restored.
        boolean componentEnabled = c.isEnabled();
        setEnabledAll(c, enabled);
        c.setEnabled(componentEnabled);
    }

    /**
     * Enables or disables a component and subcomponents, recursively.
     * @param c A component that state should be changed.
     * @param enabled Whether the component should be enabled. 
     */
    public static void setEnabledAll(JComponent c, boolean enabled) {
        c.setEnabled(enabled);
        int componentCount = c.getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            Component component = c.getComponent(i);
            // Recursion passes only through JComponent children, so a plain AWT child and
            // everything below it keep their state.
            if (component instanceof JComponent) {
                setEnabledAll((JComponent)component, enabled);
            }
        }
    }

    /**
     * Creates an anonymous class that looks like an icon with specified dimensions and nothing drawn
     * on it.
     * @param width
     * @param height
     */
    static public Icon getEmptyIcon(final int width, final int height) {
        // Reports the requested size but paints nothing, which reserves space where an icon would
        // sit.
        return new Icon() {
            public int getIconHeight() {
                return height;
            }
            public int getIconWidth() {
                return width;
            }
            public void paintIcon(Component c, Graphics g, int x, int y) {}
        };
    }
    
    /**
     * Locks the UI, the locking will be associated with the root pane of the 
     * application 
     */
    public static void lockUI(CCContext ctx) {
        // Only the first call builds the pane, from the root pane of that call's context.
        if (glassPane == null) {
            glassPane = new GlassPane(ctx.getRootPane());
        }
        if (glassPane != null) {
            // setMounted installs the pane on its root pane if needed and makes it visible, which
            // also starts consuming key events aimed at that root pane.
            glassPane.setMounted(true);
        }
    }
    
    /**
     * Unlocks the UI, the locking will be associated with the root pane of the 
     * application 
     */
    public static void unlockUI() {
        // Before any lockUI call there is no pane, and this does nothing.
        if (glassPane != null) { 
            glassPane.setMounted(false);
        }
    }
    
    /**
     * Get the parent window of the component by walking up the parent
     * hierarchy until an instance of Window is found.
     *
     * @param component  component to be used as a basis of the search.
     */
    public static Window getParentWindow(Component component) {
        // The search starts at the parent, so a Window passed in is not returned itself. Each
        // recursive call climbs one level.
        Container parent = component.getParent();
        
        if (parent instanceof Window) {
            return (Window) parent;
        }
        
        return getParentWindow(parent);
    }    
    
    public static JDialog createMessageDialog(String message, 
            int messageType, CCContext ctx) {
        // A null title lets createDialog choose one from messageType, and -1 is the value of
        // JOptionPane.DEFAULT_OPTION.
        return createMessageDialog(null, message, messageType, 
                -1, ctx, null);
    }
    
    public static JDialog createMessageDialog(String dialogTitle, 
            String message, int messageType, int messageOptions, 
            CCContext ctx, Component parent) {

        JOptionPane pane = createOptionPane(dialogTitle, message, 
                messageType, messageOptions, ctx);
        // The dialog is returned without being shown, so the caller decides when to show and
        // dispose it.
        return createDialog(dialogTitle, messageType, 
                pane, ctx, parent);
    }
    
    public static int showDialog(String dialogTitle, 
            String message, int messageType, int messageOptions, 
            CCContext ctx, Component parent) {
        
        JOptionPane pane = createOptionPane(dialogTitle, message, 
                messageType, messageOptions, ctx);
        JDialog dialog = createDialog(dialogTitle, messageType, 
                pane,  ctx, parent);
        
        pane.selectInitialValue();
        // JOptionPane.createDialog makes a modal dialog, so show blocks until the user closes it.
        // The chosen value stays on the pane after dispose.
        dialog.show();
        dialog.dispose();

        Object selectedValue = pane.getValue();
        Object[] options = pane.getOptions();
        // A null value means the dialog was closed without a choice.
        if (selectedValue == null) return JOptionPane.CLOSED_OPTION;
    
        // createOptionPane sets no custom options, so for dialogs built here getOptions is null.
        // The chosen Integer, such as YES_OPTION, is then returned directly.
        if (options == null) {
            if (selectedValue instanceof Integer) return ((Integer) selectedValue).intValue();
            return JOptionPane.CLOSED_OPTION;
        }
    
        // With custom options, the index of the chosen option is returned. For example, options
        // {"Save", "Discard"} with "Discard" chosen gives 1.
        int maxCounter = options.length;
        for (int counter = 0; counter < maxCounter; counter++) {
            if (options[counter].equals(selectedValue)) {
                return counter;
            }
        }
        
        return JOptionPane.CLOSED_OPTION;                            
    }
    
    private static JOptionPane createOptionPane(String dialogTitle, 
            String message, int messageType, int messageOptions, 
            CCContext ctx) {
        
        // The message goes into a multiline label capped at 450 pixels, the same width
        // createDialog applies to the dialog.
        TelmezoMultilineLabel multilineLabel = 
            new TelmezoMultilineLabel(ctx, message);                                    
        multilineLabel.setMaxWidth(450);
        multilineLabel.setPreferredSize(new Dimension(450, 
                multilineLabel.getHeight()));        
        JOptionPane pane = new JOptionPane(multilineLabel);        
                
        // messageOptions must be an option type JOptionPane accepts (DEFAULT_OPTION,
        // YES_NO_OPTION, YES_NO_CANCEL_OPTION or OK_CANCEL_OPTION), because JOptionPane rejects
        // other values with an exception.
        pane.setOptionType(messageOptions);
        return pane;
    }
    
    private static JDialog createDialog(String dialogTitle, int messageType, 
            JOptionPane pane, CCContext ctx, Component parent) {
        
        String messageTypeDialogTitle = null;
        // Picks the look-and-feel icon and a localized default title for the message type. Any
        // type not listed, such as INFORMATION_MESSAGE or PLAIN_MESSAGE, gets the information icon
        // and title.
        switch(messageType) {
            case JOptionPane.ERROR_MESSAGE: 
                pane.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
                messageTypeDialogTitle = ctx.getResourceBundle().getString("msg_error");
                break;
            case JOptionPane.WARNING_MESSAGE:
                pane.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
                messageTypeDialogTitle = ctx.getResourceBundle().getString("msg_warning");
                break;
            case JOptionPane.QUESTION_MESSAGE:
                pane.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
                messageTypeDialogTitle = ctx.getResourceBundle().getString("msg_question");
                break;
            default: // JOptionPane.INFORMATION_MESSAGE                
                pane.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
                messageTypeDialogTitle = ctx.getResourceBundle().getString("msg_info");
                break;            
        }
        
        // An active window in the context takes precedence over the parent argument, both as owner
        // and for positioning.
        if (ctx.getActiveWindow() != null) parent =  ctx.getActiveWindow();                                            
        
        // An explicit title takes precedence over the type's default title.
        JDialog dialog = pane.createDialog(parent, (dialogTitle == null) ? 
                messageTypeDialogTitle : dialogTitle);
        
        dialog.setSize(450, (int) dialog.getPreferredSize().getHeight());
        dialog.pack();
        
        // Centers the dialog over parent; with a null parent Swing centers it on the screen.
        dialog.setLocationRelativeTo(parent);
        return dialog;
    }
    
    /**
     * All nodes' children wound be either expanded or collapsed.
     * 
     * @param tree tree to perform expanding.
     * @param expand true if an action is expanding.
     */
    public static void expandAllTreeNodes(JTree tree, boolean expand) {
        // The model root and every node below it must implement TreeNode because of the casts in
        // the traversal.
        TreeNode root = (TreeNode) tree.getModel().getRoot(); 
        expandAllTreeNodeChildren(tree, new TreePath(root), expand);
    }
    
    /**
     * All children of parent node would be either expanded or collapsed.
     * 
     * @param tree tree to perform expanding.
     * @param parent parent path.
     * @param expand true if an action is expanding.
     */
    public static void expandAllTreeNodeChildren(JTree tree, TreePath parent, boolean expand) {
        // Traverse children 
        TreeNode node = (TreeNode) parent.getLastPathComponent(); 
        if (node.getChildCount() >= 0) { 
            // Depth-first: each child's subtree is handled before the parent path itself.
            for (Enumeration e = node.children(); e.hasMoreElements();) { 
                TreeNode n = (TreeNode) e.nextElement(); 
                TreePath path = parent.pathByAddingChild(n); 
                
                expandAllTreeNodeChildren(tree, path, expand); 
            } 
        } 
        
        // Expansion or collapse must be done bottom-up 
        if (expand) { 
            // JTree.expandPath also expands the ancestors of the path. Collapsing the children
            // before their parent leaves the inner levels collapsed as well when the parent is
            // opened again.
            tree.expandPath(parent); 
        } else { 
            tree.collapsePath(parent); 
        } 
    }   
    
    /**
     * Rounds double
     * @param d      Double
     * @param decimalPlace
     * @return
     */
    public static double roundDouble(double d, int decimalPlace) {
        // valueOf uses the double's shortest decimal text, so 2.341 becomes exactly 2.341 rather
        // than its longer binary expansion.
        BigDecimal bd = BigDecimal.valueOf(d);
       
        // ROUND_UP rounds away from zero whenever a discarded digit is nonzero. With 2 places,
        // 2.341 gives 2.35, -2.341 gives -2.35, and 2.34 stays 2.34. A negative decimalPlace
        // rounds left of the point, so 1234.5 with -2 gives 1300.
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_UP);
       
        return bd.doubleValue();
    }
    
    /**
     * @return true if interface pk has a secondary port. 
     */
    public static boolean hasSecondaryPort(final CCContext ctx, final InterfacePK interfacePK ) {

        // Only out-of-band keys are looked up, so a null key or a key of another type gives false.
        if (interfacePK != null && interfacePK instanceof OutOfBandInterfacePK) {
            Interface iface = ctx.getNodesCache().getInterface(interfacePK);
            
            if (iface instanceof KVMInterface) {
                KVMInterface kvmInterface = (KVMInterface)iface; 
                // Putting the literal first in equals makes a null dual property count as not
                // secondary.
                if ("SECONDARY_KVM_INTERFACE".equals(kvmInterface.getInterfaceDualProperty())) {
                    return true; 
                }
            }
        }
        return false;
    }
    
    public static boolean nodeHasSecondaryPort(final CCContext ctx) {
        // Works on the main pane's current selection, and no selection gives false.
        Node node = ctx.getMainPane().getSelectedNode();
        if (node != null) {
            NodePK nodePK = (NodePK) node.getPrimaryKey();
            Collection interfaces = ctx.getNodesCache()
                .getAllInterfacesForNode(nodePK);
            if ( interfaces != null && interfaces.size() > 0 ) {

                Iterator iter = interfaces.iterator();
                while ( iter.hasNext() ) {
                    Interface in = (Interface) iter.next();
                    // Judges by the port each out-of-band interface refers to, via the devices
                    // port cache. The overload taking a NodePK looks at the interfaces' dual
                    // property instead.
                    if (in instanceof OutOfBandInterface ) {
                        OutOfBandInterface oobi = (OutOfBandInterface) in;
                        PortPK ppk = oobi.getPortPK();
                        Port p = ctx.getDevicesPortsCache().getPort(ppk);
                        // A port missing from the cache, or a port of another type, is skipped.
                        if (p != null && p instanceof RDMKVMPort) {
                            RDMKVMPort rp = (RDMKVMPort) p;
                            // This Node is the Secondary Node
                            if (rp.getPortLaunchType() != null && 
                                    "SECONDARY_PORT".equals( rp.getPortLaunchType() ) ) {
                                return true;
                            }
                        }

                    }
                }
            }
        }
        return false;
    }
    
    public static boolean nodeHasSecondaryPort(final CCContext ctx, final NodePK nodePK) {
        Collection interfaces = ctx.getNodesCache()
            .getAllInterfacesForNode(nodePK);
        if ( interfaces != null && interfaces.size() > 0 ) {

            Iterator iter = interfaces.iterator();
            while ( iter.hasNext() ) {
                Interface in = (Interface) iter.next();
                // Returns true at the first KVM interface marked "SECONDARY_KVM_INTERFACE". A null
                // or empty interface collection gives false.
                if (in instanceof KVMInterface && 
                        ((KVMInterface)in).getInterfaceDualProperty() != null && 
                        ((KVMInterface)in).getInterfaceDualProperty().equals("SECONDARY_KVM_INTERFACE")) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public static String getRDMKVMPortType(Port p) {
        // Returns the launch type of an RDM KVM port, or null for a null port or a port of any
        // other type.
        if (p != null && p instanceof RDMKVMPort) {
            RDMKVMPort rp = (RDMKVMPort) p;
            return rp.getPortLaunchType();
        }
        
        return null;
    }
    
    public static boolean doesAssociatedPortExist(CCContext ctx, String portId) {
        // Linear scan over every cached port. Only RDM KVM ports are compared, by exact string
        // equality, so a null portId never matches.
        Collection<Port> allPorts = ctx.getDevicesPortsCache().getAllPorts();
        
        for (Iterator allPortsIterator = allPorts.iterator(); allPortsIterator.hasNext();) {
            Port port = (Port) allPortsIterator.next();
            
            if (port instanceof RDMKVMPort) {
                if (port.getCydavikPortId().equals(portId)) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * @return true If there are no problems. Else false if there are 
     * issues with dual kvm interfaces. 
     */
    public static boolean doesPrimaryHaveSecondary(final CCContext ctx, 
            final InterfacePK primaryInterfacePK ) {
        
        // Starts as true, and only a detected problem changes it. A null key, a non-KVM key, an
        // uncached interface, or an interface not marked primary all yield true.
        boolean bRetVal = true; 
        if (primaryInterfacePK != null && primaryInterfacePK instanceof KVMInterfacePK) {
            KVMInterface kvmInterface = null;
            
            Interface iface = ctx.getNodesCache().getInterface(primaryInterfacePK);
            if(iface == null) {
                // Interface not in the nodes cache; nothing to verify
                return bRetVal;
            }
            // The cast relies on any interface cached under a KVM key being a KVMInterface.
            kvmInterface = (KVMInterface)iface;
            
            if ( kvmInterface.getInterfaceDualProperty() != null && 
                    kvmInterface.getInterfaceDualProperty().equals("PRIMARY_KVM_INTERFACE") ) {
                // verify this interface points to an associated secondary
            	
            	// This primary Interface should have associated interface pk.
            	if ( kvmInterface.getAssociatedInterfacePK() != null) {
	            	// get secondary interface using the associated interface pk
	                InterfacePK  assoInterfacePK = kvmInterface.getAssociatedInterfacePK();
	                if ( assoInterfacePK != null ) {
	                    Interface secIface = ctx.getNodesCache().getInterface(assoInterfacePK);
	                    // A cached associated interface must be a KVM interface; the cast
	                    // assumes so.
	                    KVMInterface kvmSecInterface = (KVMInterface)secIface; 
	                    // The result is false when the associated interface is not cached or is
	                    // not marked as secondary.
	                    if ( kvmSecInterface == null || !"SECONDARY_KVM_INTERFACE".equals( kvmSecInterface.getInterfaceDualProperty() ) ) {
	                        bRetVal = false;
	                    }
	                } else {
	                    bRetVal = false;
	                }
	            } else {
	                // A primary interface without an associated key is reported as a problem.
	                bRetVal = false;
	            }
            	
            }
        }
        
        return bRetVal;
    }
}
