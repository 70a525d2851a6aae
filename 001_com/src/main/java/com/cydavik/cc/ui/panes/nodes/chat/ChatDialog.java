/*
 * Runs the Swing window for one node's chat session. It holds a read-only transcript, an input
 * field with Send, Clear and Close buttons, and a sorted list of participants. Outgoing text goes
 * to the port access's updateChatSession. Incoming messages, joins, parts and termination come in
 * through the public update, join, part and notify methods, and each of these writes to the
 * transcript through append. Showing the window registers it for eventer events and hiding it
 * unregisters it, so logout events reach it only while it is visible. Callers construct it and
 * then call init, which fills the user list and shows the window.
 */
package com.cydavik.cc.ui.panes.nodes.chat;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.comparator.ChatInfoComparator;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.ChatUsersListCellRenderer;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

/**
 * Chat dialog.
 * 
 */
public class ChatDialog extends JFrame implements EventerListener {

    private static final long serialVersionUID = 3618423726287499572L;

    /**
     * Node key passed to every updateChatSession and closeChatSession call made by this dialog.
     */
    private NodePK nodePK;
    private CCContext ctx;
    private CCResourceBundle resource;
    /**
     * Built as username@remoteAddr only for the first status label text; setVisible later rebuilds
     * that label from the current login.
     */
    private String loggedAs;
    /**
     * Identity of the logged-in user. It is compared with chatPrincipal to decide whether closing
     * must also end the session, and it is rebuilt on each show so it follows the current login's
     * register time.
     */
    private CCChatID localChatId;
    private JSplitPane jspChat;
    protected ValidatorController validatorController;
    private JTextArea taPortChat;
    private JTextField tfPortChat;
    private JScrollPane scrTaPortChat;
    /**
     * Entries can be CCChatID objects (from joinChat) or username@address strings (from setVisible
     * and logout handling), which is why partChat tries both forms.
     */
    private SortedListModel lstModel;
    private JList lstUsersList;
    private JButton btnSend, btnClear, btnClose;
    private JLabel lblUser;
    /**
     * Identity that owns the chat session; only when it matches localChatId does closing this
     * window close the session.
     */
    private CCChatID chatPrincipal;
    private CloseAction closeAction;
    private String nodeName;
    /**
     * Initial participants; they are read only by init.
     */
    private Collection connectedUsers;

    /**
     * The close operation is set twice. The final DO_NOTHING_ON_CLOSE hands window closing to the
     * listener installed in initComponents, so the confirmation in CloseAction can cancel it.
     */
    public ChatDialog(CCContext ctx, NodePK nodePK, CCChatID chatPrinciple, Collection connectedUsers) throws HeadlessException {
        this.nodePK = nodePK;
        this.nodeName = ctx.getNodesCache().getNodeName(nodePK);
        this.ctx = ctx;
        this.chatPrincipal = chatPrinciple;
        this.connectedUsers = connectedUsers;
        resource = ctx.getResourceBundle();
        this.setTitle(ctx.getResourceBundle().getString("tlt_port_chat") + nodeName);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        loggedAs =
                ctx.getAccess().getLoginID().getUsername() + "@"
                        + ctx.getAccess().getLoginInfo().getRemoteAddr();
        // Built here as well as in setVisible, so chatPrincipal comparisons have a value even
        // before the first show.
        localChatId =
                new CCChatID(ctx.getAccess().getLoginID().getUsername(), ctx.getAccess().getLoginInfo().getRemoteAddr(), ctx
                        .getAccess().getLoginInfo().getRegisterTime());
        this.initComponents();
        this.setSize(new Dimension(500, 300));
        this.setLocationRelativeTo(ctx.getOptionComponent());
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    /**
     * The content pane has three rows, each spanning two columns: the split pane (chat left, users
     * right), the right-aligned buttons, and the left-aligned status label.
     */
    private void initComponents() {
        this.getContentPane().setLayout(new GridBagLayout());
        JPanel pnlChat = new JPanel();
        pnlChat.setLayout(new GridBagLayout());
        pnlChat.setBorder(BorderFactory.createTitledBorder(ctx.getResourceBundle().getString("tlt_port_chat_area")));
        jspChat = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        taPortChat = new JTextArea();
        taPortChat.setEditable(false);
        taPortChat.setLineWrap(true);
        taPortChat.setWrapStyleWord(true);
        taPortChat.putClientProperty("help_page", "chat.html#chatArea");
        scrTaPortChat = new JScrollPane(taPortChat);
        scrTaPortChat.setPreferredSize(new Dimension(100, 100));
        // Moves the text area's border onto the scroll pane and removes it from the area, so the
        // border frames the viewport rather than scrolling with the text.
        scrTaPortChat.setBorder(taPortChat.getBorder());
        taPortChat.setBorder(null);
        pnlChat.add(scrTaPortChat, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));
        tfPortChat = new JTextField();
        // Keeps Send and Clear enabled only while the input field holds text.
        tfPortChat.getDocument().addDocumentListener(new ChatInputDocumentListener());
        tfPortChat.putClientProperty("help_page", "chat.html#chatField");
        pnlChat.add(tfPortChat, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        jspChat.setLeftComponent(pnlChat);
        JPanel pnlUsers = new JPanel();
        pnlUsers.setLayout(new BorderLayout());
        pnlUsers.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ctx.getResourceBundle()
                .getString("tlt_port_chat_users")), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        pnlUsers.putClientProperty("help_page", "chat.html#users");
        lstModel = new SortedListModel(new ChatInfoComparator(1));
        lstUsersList = new JList(lstModel);
        lstUsersList.putClientProperty("help_page", "chat.html#usersList");
        lstUsersList.setCellRenderer(new ChatUsersListCellRenderer());
        JScrollPane scrLstUsersList = new JScrollPane(lstUsersList);
        scrLstUsersList.setPreferredSize(new Dimension(100, 100));
        pnlUsers.add(scrLstUsersList);
        jspChat.setRightComponent(pnlUsers);
        this.getContentPane().add(jspChat, new GridBagConstraints(0, 0, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));
        btnSend = new JButton(new SendAction(ctx));
        btnSend.putClientProperty("help_page", "chat.html#send");
        // Pressing Enter in the field fires the same SendAction as the button. The action itself
        // stays enabled even when the button is disabled, which is why SendAction checks for empty
        // text again.
        tfPortChat.addActionListener(btnSend.getAction());
        btnClear = new JButton(new ClearAction(ctx));
        btnClear.putClientProperty("help_page", "chat.html#clear");
        closeAction = new CloseAction(ctx);
        btnClose = new JButton(closeAction);
        btnClose.putClientProperty("help_page", "chat.html#close");
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnSend, btnClear, btnClose }, false);
        this.getContentPane().add(pnlButtons,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        JPanel pnlStatus = new JPanel();
        pnlStatus.setLayout(new BorderLayout());
        lblUser = new JLabel(ctx.getResourceBundle().getString("lbl_port_chat_logged_as") + loggedAs);
        pnlStatus.add(lblUser);
        this.getContentPane().add(pnlStatus,
                new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        this.setFocusTraversalPolicy(new PortChatTraversalPolicy());
        // Routes the window's close box through the same confirm-and-close path as the Close
        // button.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeAction.invokeAction();
            }
        });
        // Starts disabled because the field begins empty and the document listener reacts only to
        // later edits.
        btnSend.setEnabled(false);
        btnClear.setEnabled(false);
    }

    /**
     * Before calling super.setVisible, showing the window registers the listener, refreshes
     * localChatId, the own entry in the list and the status label; hiding only unregisters the
     * listener.
     */
    public void setVisible(boolean state) {
        if (state) {
            ctx.getAccess().addEventerListener(this);
            this.localChatId =
                    new CCChatID(ctx.getAccess().getLoginID().getUsername(), ctx.getAccess().getLoginInfo().getRemoteAddr(), ctx
                            .getAccess().getLoginInfo().getRegisterTime());
            // Removes the local user's string entry before adding it, so showing the window again
            // leaves a single entry instead of adding another.
            lstModel.removeElement(ctx.getAccess().getLoginID().getUsername() + "@"
                    + ctx.getAccess().getLoginInfo().getRemoteAddr());
            lstModel.addElement(ctx.getAccess().getLoginID().getUsername() + "@" + ctx.getAccess().getLoginInfo().getRemoteAddr());
            lblUser.setText(ctx.getResourceBundle().getString("lbl_port_chat_logged_as") + ctx.getAccess().getLoginID().getUsername()
                    + "@" + ctx.getAccess().getLoginInfo().getRemoteAddr());
            tfPortChat.grabFocus();
        } else {
            ctx.getAccess().removeEventerListener(this);
        }
        super.setVisible(state);
    }

    /**
     * Replaces the list contents with connectedUsers and then shows the window. The divider is
     * placed at 75% after the window is visible, because a proportional divider location depends
     * on the split pane's realized size.
     */
    public void init() {
        lstModel.setElements(this.connectedUsers);
        this.setResizable(false);
        this.setVisible(true);
        double propLoc = 0.75d;
        jspChat.setDividerLocation(propLoc);
        ctx.getMenu().update();
    }

    public CCChatID getChatPrincipal() {
        return this.chatPrincipal;
    }

    /**
     * Writes the termination notice to the transcript and also shows it in a modal information
     * dialog, which blocks the caller until it is dismissed.
     */
    public void notifyTerminateChat(CCChatID chatOwner) {
        append(resource.getMessage("msg_terminate_node_chat", new Object[] { chatOwner.getUserName(), nodeName }) + "\r\n");
        JOptionPane.showMessageDialog(this,
                resource.getMessage("msg_terminate_node_chat", new Object[] { chatOwner.getUserName(), nodeName }), resource
                        .getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Appends raw text followed by a CRLF line end, with no sender prefix.
     */
    public void updateChat(String newMessage) {
        append(newMessage);
        append("\r\n");
    }

    public void updateChat(CCChatID sender, String newMessage) {
        append("[" + sender.getUserName() + "@" + sender.getRemoteAddress() + "]: " + newMessage + "\r\n");
    }

    /**
     * Removes the participant whether it was stored as a CCChatID or as its username@address
     * string. The part message is appended only if one of those removals succeeds, so an unknown
     * participant leaves the transcript unchanged.
     */
    public void partChat(CCChatID chatParter) {
        if (lstModel.removeElement(chatParter)) {
            append(resource.getMessage("msg_part_node_chat", new Object[] { chatParter.getUserName() + "@" + chatParter.getRemoteAddress(),
                    nodeName })
                    + "\r\n");
        } else {
            String chatAsString = chatParter.getUserName() + "@" + chatParter.getRemoteAddress();
            if (lstModel.removeElement(chatAsString)) {
                append(resource.getMessage("msg_part_node_chat", new Object[] { chatParter.getUserName() + "@"
                        + chatParter.getRemoteAddress(), nodeName })
                        + "\r\n");
            }
        }
    }

    /**
     * Adds the CCChatID without checking for an existing entry, then announces the join as
     * user@address together with the node name.
     */
    public void joinChat(CCChatID chatInfo) {
        lstModel.addElement(chatInfo);
        append(resource.getMessage("msg_join_node_chat", new String[] { chatInfo.getUserName() + "@" + chatInfo.getRemoteAddress(),
                nodeName })
                + "\r\n");
    }

    /**
     * Rebuilds the list from scratch; a null collection leaves the list empty.
     */
    public void updateUsersList(Collection chatUsers) {
        lstModel.clear();
        if (chatUsers != null) {
            Iterator it = chatUsers.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                lstModel.addElement(obj);
            }
        }
    }

    /**
     * Writes text at the end of the transcript and moves the caret there so the scroll pane
     * follows new lines.
     */
    private void append(String text) {
        Document doc = taPortChat.getDocument();
        Position endPosition = doc.getEndPosition();
        try {
            // The document's end position is one past its content, so insertion happens at offset
            // minus one; in an empty document the end offset is 1 and the text goes in at 0.
            doc.insertString(endPosition.getOffset() - 1, text, null);
            taPortChat.setCaretPosition(endPosition.getOffset() - 1);
        } catch (BadLocationException ble) {
            // A bad offset is rethrown unchecked, so callers do not need to handle
            // BadLocationException.
            throw new RuntimeException(ble);
        }
    }

    /**
     * Returns the JOptionPane option code; the same resource text serves as both message and
     * title.
     */
    private int confirmClose() {
        return JOptionPane.showConfirmDialog(this, resource.getString("msg_end_node_chat"), resource.getString("msg_end_node_chat"),
                JOptionPane.YES_NO_OPTION);
    }

    /**
     * Focus cycles field, Send, Clear, Close and back to the field, in both directions. Any
     * component outside this cycle, such as the user list, leads back to the field.
     */
    private class PortChatTraversalPolicy extends FocusTraversalPolicy {

        public Component getDefaultComponent(Container focusCycleRoot) {
            return tfPortChat;
        }

        public Component getFirstComponent(Container focusCycleRoot) {
            return tfPortChat;
        }

        public Component getLastComponent(Container focusCycleRoot) {
            return btnClose;
        }

        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            if (aComponent.equals(tfPortChat)) {
                return btnSend;
            } else if (aComponent.equals(btnSend)) {
                return btnClear;
            } else if (aComponent.equals(btnClear)) {
                return btnClose;
            } else if (aComponent.equals(btnClose)) {
                return tfPortChat;
            } else {
                return tfPortChat;
            }
        }

        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
            if (aComponent.equals(btnSend)) {
                return tfPortChat;
            } else if (aComponent.equals(btnClear)) {
                return btnSend;
            } else if (aComponent.equals(btnClose)) {
                return btnClear;
            } else if (aComponent.equals(tfPortChat)) {
                return btnClose;
            } else {
                return tfPortChat;
            }
        }

    }

    private class SendAction extends AbstractAction {

        private static final long serialVersionUID = 3689912877091993652L;
        private CCContext ctx;

        public SendAction(CCContext ctx) {
            super(ctx.getResourceBundle().getString("btn_send_chat"));
            this.ctx = ctx;
        }

        /**
         * Sends the field's text tagged with localChatId and clears the field. Nothing is appended
         * locally; the transcript changes only when updateChat is called.
         */
        public void actionPerformed(ActionEvent ae) {
            if (tfPortChat.getText().length() > 0) {
                ctx.getAccess().getPortAccess().updateChatSession(nodePK, tfPortChat.getText(), localChatId);
                tfPortChat.setText("");
                tfPortChat.grabFocus();
            }
        }
    }

    private class ClearAction extends AbstractAction {

        private static final long serialVersionUID = 3689912877091993652L;
        private CCContext ctx;

        public ClearAction(CCContext ctx) {
            super(ctx.getResourceBundle().getString("btn_clear_chat"));
            this.ctx = ctx;
        }

        /**
         * Clears only the input field, never the transcript.
         */
        public void actionPerformed(ActionEvent ae) {
            tfPortChat.setText("");
            tfPortChat.grabFocus();
        }
    }

    private class CloseAction extends AbstractAction {

        private static final long serialVersionUID = 3257291344052695604L;
        private CCContext ctx;

        public CloseAction(CCContext ctx) {
            super(ctx.getResourceBundle().getString("btn_close_chat"));
            this.ctx = ctx;
        }

        public void actionPerformed(ActionEvent ae) {
            invokeAction();
        }

        /**
         * Splits closing into a check step and a UI step; the UI step runs only when
         * processNonUILogic returns true.
         */
        public void invokeAction() {
            if (processNonUILogic()) {
                processUILogic();
            }
        }

        /**
         * For the principal, closing needs a Yes answer. The window is hidden first, and
         * closeChatSession's result then decides whether the menu update runs. A No answer leaves
         * the window open. Any other user gets true without any call to the port access.
         */
        protected boolean processNonUILogic() {
            if (localChatId.equals(chatPrincipal)) {
                if (JOptionPane.YES_OPTION == confirmClose()) {
                    setVisible(false);
                    return ctx.getAccess().getPortAccess().closeChatSession(nodePK);
                } else {
                    return false;
                }
            }

            return true;
        }

        /**
         * Hides the window, which also unregisters the eventer listener, and refreshes the
         * application menu.
         */
        protected void processUILogic() {
            setVisible(false);
            ctx.getMenu().update();
        }
    }

    private class ChatInputDocumentListener implements DocumentListener {

        public void insertUpdate(DocumentEvent e) {
            manageButtons();
        }

        public void removeUpdate(DocumentEvent e) {
            manageButtons();
        }

        public void changedUpdate(DocumentEvent e) {
            manageButtons();
        }

        /**
         * Enables Send and Clear together when the field has at least one character and disables
         * both when it is empty.
         */
        void manageButtons() {
            if (tfPortChat.getText().length() > 0) {
                btnSend.setEnabled(true);
                btnClear.setEnabled(true);
            } else {
                btnSend.setEnabled(false);
                btnClear.setEnabled(false);
            }
        }
    }

    /**
     * Identities are compared here as username@address strings, so the register time that CCChatID
     * comparisons in CloseAction may use plays no part. The local variables shadow the fields of
     * the same names.
     */
    public void eventReceived(CCEvent ev) {
        if (ev instanceof LogoutEvent) {

            String logedOutUserprincipal = ((LogoutEvent) ev).getLoginId().getUsername() + "@"
                    + ((LogoutEvent) ev).getLoginInfo().getRemoteAddr();
            String localChatId = this.localChatId.getUserName() + "@" + this.localChatId.getRemoteAddress();
            String chatPrincipal = this.chatPrincipal.getUserName() + "@" + this.chatPrincipal.getRemoteAddress();

            // Only the string form is removed, so an entry added as a CCChatID by joinChat stays
            // in the list.
            lstModel.removeElement(logedOutUserprincipal);

            // the local user logged out: hide the dialog; if it was also the
            // chat creator, terminate the chat session
            if (localChatId.equals(logedOutUserprincipal)) {
                setVisible(false);

                if (chatPrincipal.equals(logedOutUserprincipal)) {
                    // The modal termination dialog is shown before closeChatSession runs, so the
                    // session closes only after the user dismisses it.
                    notifyTerminateChat(this.chatPrincipal);
                    ctx.getAccess().getPortAccess().closeChatSession(nodePK);

                }
            }
        } else if (ev instanceof LogoutAllEvent) {
            // When all users are logged out, the whole list is cleared and the window is hidden.
            // The session is closed only when the local user is the principal.
            lstModel.clear();

            // if we are the chat session creator we have to call
            // closeChatSession

            String localChatId = this.localChatId.getUserName() + "@" + this.localChatId.getRemoteAddress();
            String chatPrincipal = this.chatPrincipal.getUserName() + "@" + this.chatPrincipal.getRemoteAddress();

            setVisible(false);

            if (localChatId.equals(chatPrincipal)) {
                ctx.getAccess().getPortAccess().closeChatSession(nodePK);
            }
        }
    }
}
