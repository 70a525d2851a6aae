/*
 * Modal Swing dialog telling the user the running JRE is older than required and offering to
 * download Java or continue. The constructor loads a resource bundle for every text and builds the
 * layout. The caller calls show(), which blocks until OK hides the dialog, then reads the
 * selection with getJreChoice. The required version shown is the constructor argument, or
 * JreDetectorApplet.REQUIRED_JAVA_VERSION when that is null.
 */
package com.cydavik.cc.ui.jredetector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SelectJreDialog extends JDialog{
    private static final long serialVersionUID = 1519089953326413658L;
    
    /**
     * Client-property key under which components record their help page name; this class only
     * writes it.
     */
    public static final String HELP_PAGE = "help_page";
    private static final String MESSAGE_RESOURCE_LOCATION = "com.cydavik.cc.ui.resources.JreDetectorResource";
    
    //option constants.
    public static final int OPTION_DOWNLOAD_JAVA = 0;
    public static final int OPTION_CONTINUE = 1;
    
   
    /**
     * Null when the bundle cannot be found; every label is looked up through it by
     * getResourceString.
     */
    protected ResourceBundle resource;
    
    private JRadioButton rbtDownloadJava;
    private JRadioButton rbtContinue;
    private String requiredVersion;
    
    public SelectJreDialog(String requiredVersion) {
        super();
        this.requiredVersion = requiredVersion;
        try{
            this.resource = ResourceBundle.getBundle(MESSAGE_RESOURCE_LOCATION);
        }catch(MissingResourceException defaultLocaleEx){
            defaultLocaleEx.printStackTrace();
            this.resource = null;
        }
        initComponents();
    }
    
    protected void initComponents(){
        ((JComponent)getContentPane()).putClientProperty(HELP_PAGE, "selectJreDialog.html");
        // Modal, so show() does not return to the caller until OKActionListener hides the dialog;
        // JreDetectorApplet.init depends on this to read the choice afterwards.
        this.setModal(true);
        setTitle(this.getResourceString("jre_incompatibility_title"));
        JPanel pnlMain = new JPanel();
        getContentPane().add(pnlMain, BorderLayout.CENTER);
        
        pnlMain.setLayout( new GridBagLayout() );
        
        
        String headerText = this.getResourceString("select_option_label");

        // Fills format arguments 0 and 1 with the running java.version and the required version.
        headerText = MessageFormat.format(headerText, new Object[]{
                System.getProperty("java.version"), 
                this.requiredVersion == null ? 
                		JreDetectorApplet.REQUIRED_JAVA_VERSION : this.requiredVersion});
        
        // The header area is styled as a bold wrapping label: not editable, no border, panel
        // colours, and 70 columns to set its preferred width.
        JTextArea taSelectJre = new JTextArea(headerText);
        taSelectJre.setLineWrap(true);
        taSelectJre.setWrapStyleWord(true);
        taSelectJre.setEditable(false);
        taSelectJre.setBorder(null);
        taSelectJre.setBackground(pnlMain.getBackground());
        taSelectJre.setDisabledTextColor(pnlMain.getForeground());
        taSelectJre.setFont(taSelectJre.getFont().deriveFont(Font.BOLD));
        taSelectJre.setColumns(70);
        pnlMain.add(taSelectJre, new GridBagConstraints(0, 0, 1, 1, 1d, 1d, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 5, 2, 5), 0, 0));
        
        String text = this.getResourceString("general_text_message");
        JTextArea taText = new JTextArea(text);
        taText.setEditable(false);
        taText.setWrapStyleWord(true);
        taText.setLineWrap(true);
        taText.setBackground(pnlMain.getBackground());
        
        JScrollPane jspText = new JScrollPane(taText);
        // Preferred size is 200 wide and 50 pixels taller than the scroll pane's default preferred
        // height.
        jspText.setPreferredSize(new Dimension(200, (int)jspText.getPreferredSize().getHeight()+50));
        // Row 1 has vertical weight 3 against row 0's weight 1, so the scrolled message gets three
        // quarters of any extra height and fills both directions.
        pnlMain.add(jspText, new GridBagConstraints(0, 1, 1, 1, 1d, 3d,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 5, 2, 5), 0, 0));
        
        //radio buttons for options.
        ButtonGroup buttonGroup = new ButtonGroup();
        
        rbtDownloadJava = new JRadioButton(this.getResourceString("download_from_cc_option"));
        rbtDownloadJava.putClientProperty(HELP_PAGE, "selectJreDialog.html#downloadFromCC");
        // Both radio buttons share one ButtonGroup, so selecting one clears the other.
        buttonGroup.add(rbtDownloadJava);
        pnlMain.add(rbtDownloadJava, new GridBagConstraints(0, 2, 1, 1, 0d, 0d,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        
        rbtContinue = new JRadioButton(this.getResourceString("continue_option"));
        rbtContinue.putClientProperty(HELP_PAGE, "selectJreDialog.html#continue");
        buttonGroup.add(rbtContinue);
        pnlMain.add(rbtContinue, new GridBagConstraints(0, 4, 1, 1, 0d, 0d,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        
        //OK button for exit the dialog
        JButton btnOk = new JButton(this.getResourceString("ok_button_label"));
        btnOk.addActionListener(new OKActionListener());
        pnlMain.add(btnOk, new GridBagConstraints(0, 5, 2, 1, 0d, 0d,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 12, 5), 0, 0));
        
        
        pack();
        
    }
    
    public void show(){
        // Preselects the download option on every show, so pressing OK without a change, or
        // closing the window, yields OPTION_DOWNLOAD_JAVA.
        this.rbtDownloadJava.setSelected(true);
        setLocationRelativeTo(getParent());
        super.show();
    }
    
    public int getJreChoice(){
        // Any state where download is not selected maps to OPTION_CONTINUE.
        if (this.rbtDownloadJava.isSelected()){
            return SelectJreDialog.OPTION_DOWNLOAD_JAVA;
        }else{
            return SelectJreDialog.OPTION_CONTINUE;
        }
    }
    
    private String getResourceString(String key){
        return this.resource.getString(key);
    }
    
    private class OKActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            // Hiding the dialog ends the blocking modal show() and returns control to the caller.
            setVisible(false);
        }
        
    }
}
