/*
 * Shows one active-user login record in a modal, read-only details dialog with Print and Close
 * buttons. The constructor first runs initComponents, which gives the content pane a grid-bag
 * layout and makes the dialog modal, then binds Escape on that pane. It then calls setValues,
 * which fills a scrolling panel with label/field pairs read from the record, adds the buttons, and
 * sizes and places the window. The Print button routes back through actionPerformed, which prints
 * only the field panel.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.reports.ActiveUsersPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The implicit super() call runs the CCReportDetailsDialog constructor, so each instance gets a
 * fresh JFrame owner from getFrame.
 */
public class ActiveUsersDetailsDialog extends CCReportDetailsDialog
    implements ActionListener
{
    static final long serialVersionUID = 0l;
    /**
     * Lower bounds applied after pack(); a packed size smaller in either dimension is raised to
     * these values, and larger sizes are kept.
     */
    public static final int DEFAULT_MIN_DIALOG_WIDTH = 500;
    public static final int DEFAULT_MIN_DIALOG_HEIGHT = 250;
    /**
     * Action command set on the Print button and matched in actionPerformed.
     */
    public static final String CMD_PRINT = "CMD_PRINT";
    
    private CCContext ctx;
    private CCResourceBundle resource;
    private Container contentPane;
    private JPanel pnlMainPane;
    /**
     * Every title and field text is read from this record once, in setValues, so the fields hold
     * strings taken at construction time.
     */
    private ActiveUsersPane.AppletLoginInfo logRecord;
        
    public ActiveUsersDetailsDialog(
                    CCContext ctx, 
                    ActiveUsersPane.AppletLoginInfo logRecord){
	    this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.logRecord = logRecord;
        
        // initComponents must run before setValues because it assigns contentPane, which setValues
        // adds the scroll pane and buttons to; in the reverse order that field would still be
        // null.
        initComponents();
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever child has focus; the cast relies on
        // the content pane being a JPanel, which is what JDialog creates by default.
        KeyStroke escKeyStroke = 
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ((JPanel)this.getContentPane()).registerKeyboardAction(
            new CCDialog.EscapeListener(this), escKeyStroke, 
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        // setValues also packs and positions the window, so it has to run after all setup.
        setValues();
    }

    
    /**
     * sets up the content pane layout and makes the dialog modal
     */
    protected void initComponents() {
        contentPane = getContentPane();
        contentPane.setLayout( new GridBagLayout() );
        // Being modal, setVisible(true) blocks the caller until the dialog is hidden.
        setModal(true);
    }
    
    private void setValues(){
        // The user name is passed as the single argument of the title message.
        setTitle(this.resource.getMessage(
                "dlg_active_users_report_details", 
                new Object[]{this.logRecord.getName()}));
        this.pnlMainPane = new JPanel();
        // The scroll pane lets content larger than the window be scrolled; printing uses
        // pnlMainPane itself, not this scroll pane.
        JScrollPane jspPnlMain = new JScrollPane(pnlMainPane);
        GridBagConstraints apgc = null;
        pnlMainPane.setLayout(new GridBagLayout());
        // One-pixel gray line on the bottom edge only, separating the fields from the buttons
        // below.
        pnlMainPane.setBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));

        // Each label and each field takes its own row through currentRow++, so the seven
        // label/field pairs fill rows 0 to 13; every component spans two columns, has weightx 1.0
        // and fills horizontally.
        int currentRow = 0;
        JLabel lblUserName = new JLabel(
            this.resource.getString("lbl_active_users_report_user_name"));
        // Labels get a 10-pixel top inset and fields only 2, which keeps each field visually
        // grouped with the label above it.
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(10, 2, 2, 2), 0, 0);
        pnlMainPane.add(lblUserName, apgc);
        
        // The date pattern is read from the resource bundle, and this one formatter serves both
        // the access and the register time.
        SimpleDateFormat sdf = new SimpleDateFormat(
            this.resource.getString("format_time_reports"));
        
        JTextField tfUserName = new JTextField(this.logRecord.getName());
        // All fields are set non-editable, so the dialog only displays the record.
        tfUserName.setEditable(false);
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(2, 2, 2, 2), 0, 0);
        pnlMainPane.add(tfUserName, apgc);
        
        JLabel lblAccessDate = new JLabel(
            this.resource.getString("lbl_active_users_report_access_date"));
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(10, 2, 2, 2), 0, 0);
        pnlMainPane.add(lblAccessDate, apgc);

        JTextField tfAccessDate = new JTextField(
            sdf.format(this.logRecord.getAccessTime()));
        tfAccessDate.setEditable(false);
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(2, 2, 2, 2), 0, 0);
        pnlMainPane.add(tfAccessDate, apgc);
        
        JLabel lblRegisterDate = new JLabel(
            this.resource.getString(
                "lbl_active_users_report_register_date"));
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(10, 2, 2, 2), 0, 0);
        pnlMainPane.add(lblRegisterDate, apgc);

        JTextField tfRegisterDate = new JTextField(
            sdf.format(this.logRecord.getRegisterTime()));
        tfRegisterDate.setEditable(false);
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(2, 2, 2, 2), 0, 0);
        pnlMainPane.add(tfRegisterDate, apgc);

        
        JLabel lblRemoteAddress = new JLabel(
            this.resource.getString(
                "lbl_active_users_report_remote_address"));
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(10, 2, 2, 2), 0, 0);
        pnlMainPane.add(lblRemoteAddress, apgc);

        JTextField tfRemoteAddress = new JTextField(
            this.logRecord.getRemoteAddress());
        tfRemoteAddress.setEditable(false);
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(2, 2, 2, 2), 0, 0);
        pnlMainPane.add(tfRemoteAddress, apgc);

       
        JLabel lblRmoteHost = new JLabel(
            this.resource.getString("lbl_active_users_report_remote_host"));
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(10, 2, 2, 2), 0, 0);
        pnlMainPane.add(lblRmoteHost, apgc);

        JTextField tfRemoteHost = new JTextField(
            this.logRecord.getRemoteHost());
        tfRemoteHost.setEditable(false);
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(2, 2, 2, 2), 0, 0);
        pnlMainPane.add(tfRemoteHost, apgc);

       
        JLabel lblServerNode = new JLabel(
            this.resource.getString(
                "lbl_active_users_report_server_node"));
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(10, 2, 2, 2), 0, 0);
        pnlMainPane.add(lblServerNode, apgc);

        JTextField tfServerNode = new JTextField(
            this.logRecord.getServerNodeName());
        tfServerNode.setEditable(false);
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(2, 2, 2, 2), 0, 0);
        pnlMainPane.add(tfServerNode, apgc);
        

        JLabel lblLoginType = new JLabel(
            this.resource.getString("lbl_active_users_report_login_type"));
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(10, 2, 2, 2), 0, 0);
        pnlMainPane.add(lblLoginType, apgc);

        // The login type is shown through its toString() text.
        JTextField tfLoginType = new JTextField(
            this.logRecord.getLoginType().toString());
        tfLoginType.setEditable(false);
        apgc = new GridBagConstraints(
            0, currentRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(2, 2, 2, 2), 0, 0);
        pnlMainPane.add(tfLoginType, apgc);

        
        // The scroll pane takes cell (0,0) with weights 1,1 and fills both ways, so it absorbs all
        // extra space when the window grows.
        this.contentPane.add(
            jspPnlMain, new GridBagConstraints(0, 0, 1, 1, 1, 1, 
                            GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH,
                            new Insets(2, 2, 2, 2), 0, 0));

        //add buttons Print and Close to the bottom of the dialog panel
        final JButton btnClose = new JButton(
            new HideAction(this, this.resource.getString("btn_close")));
        // Print is wired to this dialog's actionPerformed through CMD_PRINT, while Close carries
        // its own HideAction.
        final JButton btnPrint = 
            new JButton(this.resource.getString("btn_print"));
        btnPrint.setActionCommand(CMD_PRINT);
        btnPrint.addActionListener(this);
        final JPanel pnlButtons = 
            GUIUtils.constructButtonsPane(
                new Object[]{ btnPrint, btnClose },
                false);
        // The button row sits in row 1 with weighty 0 and no fill, anchored bottom-right, so it
        // keeps its preferred size while the scroll pane grows.
        this.contentPane.add(pnlButtons, 
                            new GridBagConstraints(0, 1, 1, 1, 1, 0,
                                    GridBagConstraints.SOUTHEAST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 2, 2, 2), 0, 0));

        // pack() sets the preferred size first; the two checks below only raise it, e.g. a packed
        // 380 x 420 window becomes 500 x 420.
        pack();
        int dialogWidth = (int)this.getSize().getWidth();
        if(dialogWidth < DEFAULT_MIN_DIALOG_WIDTH){
            dialogWidth = DEFAULT_MIN_DIALOG_WIDTH;
        }
        int dialogHeight = (int)this.getSize().getHeight();
        if(dialogHeight < DEFAULT_MIN_DIALOG_HEIGHT){
            dialogHeight = DEFAULT_MIN_DIALOG_HEIGHT;
        }
        this.setSize(dialogWidth, dialogHeight);
        // Centered over the context's option component.
        this.setLocationRelativeTo(this.ctx.getOptionComponent());

    }
    
    
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Only the Print command is handled and any other command is ignored; printing pnlMainPane
        // leaves the buttons and scroll bars out of the printout.
        if(cmd.equals(CMD_PRINT)){
            PrintUtilities.printComponent(this.pnlMainPane);
        }
    }

    
}
