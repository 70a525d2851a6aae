/*
 * Swing panel for the certificate step of the Active Directory module setup. It lets the user pick
 * automatic or manual import, browse for a .cer file and upload it through the context's upload
 * access, and accept, reject or delete the certificate. The constructor builds the widgets first
 * and then reads the stored alias from the options map; setData swaps in new options and reads
 * them again. The alias name is the shared state that decides which controls are live. While a
 * non-empty alias is stored, the import radio buttons are off and delete is on. A successful
 * delete clears the alias and turns the import controls back on.
 */
package com.cydavik.cc.ui.panes.setup.security.ad;

import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.security.ADModuleOptionsPanel;
import com.cydavik.cc.ui.utils.ProgressDialog;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Each button's behaviour comes from an inner CCProgressAction or AbstractAction subclass, and
 * every one of them reads and toggles this panel's fields directly.
 */
public class ADCertificateOptionsPanel extends JPanel {
    private static final long serialVersionUID = 4355900320931407170L;
    
    private CCContext ctx;
    
    private JTextArea taCertificate;
    private JLabel lblCertificate;
    
    private JRadioButton rbAutomatic;
    private JRadioButton rbManual;
    private JTextField  tfFileName;
    private JButton     btnBrowse;
    
    private JButton btnAccept;
    private JButton btnReject;
    
    private ADModuleOptionsPanel modulePanel;
    /**
     * Holds the alias read from the "ldapCertificateAliasName" option. It stays null until
     * populateData finds that key, and it goes back to null after a successful delete.
     */
    private String certificateAliasName;

    /**
     * Source map for populateData; setData replaces it with an LdapOptions, which the assignment
     * shows is a SecurityOptions subtype.
     */
    private SecurityOptions options;

    private JButton btnDelete;
    
    /**
     * initComponents must run before populateData, because populateData calls setEnabled on
     * buttons created there. The options argument must be non-null, since populateData
     * dereferences it straight away.
     */
    public ADCertificateOptionsPanel(final CCContext ctx, final JaasPolicyModule module, SecurityOptions options, final ADModuleOptionsPanel modulePanel){
        super();
        
        this.ctx = ctx;
        this.modulePanel = modulePanel;
        this.options = options;
        
        initComponents();
        populateData();
    }
    
    /**
     * Turns the advanced panel's base DN into a dotted domain by keeping only the values of its dc
     * components. For example, "CN=Users,DC=corp,DC=example" builds "corp.example." and the last
     * dot is then cut, giving "corp.example". It returns null when the base DN is null or has no
     * dc part.
     */
    private String parseBaseDN(){
        String base = this.modulePanel.getAdvancedOptionsPanel().getBaseDN();
        String domain = "";
        if(null != base) {
            StringTokenizer t  = new StringTokenizer(base, ",");
            while(t.hasMoreTokens()) {
                String token = t.nextToken();
                String [] result = token.split("=");
                // Only the key is trimmed and compared case-insensitively, so "DC", "dc" and " Dc"
                // all match, while the value is copied as written.
                if("dc".equalsIgnoreCase(result[0].trim())) {
                    domain += result[1]+".";
                }
            }
        }
        if(domain.length()>0) {
            return domain.substring(0, domain.length()-1);
        } else {
            return null;
        }
    }
    
     /**
      * Builds the controls, tags each one with a "help_page" client property naming its help
      * anchor, and lays them out on a GridBag. Browse, accept and reject start disabled. The
      * enabled state of delete and the radio buttons is settled afterwards by populateData.
      */
     public void initComponents(){
        setLayout(new GridBagLayout());
        
        this.rbAutomatic = new JRadioButton(new ImportAutomatic(this.ctx, this.ctx.getResourceBundle().getString("btn_automatic")));
        rbAutomatic.putClientProperty("help_page", "activeDirectoryModule.html#certificateAutomatic");
        this.rbManual    = new JRadioButton(new ImportManual());
        rbManual.putClientProperty("help_page", "activeDirectoryModule.html#certificateManual");
        this.rbManual.setText(this.ctx.getResourceBundle().getString("btn_manual"));
         
        // Grouping makes the automatic and manual choices mutually exclusive.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(this.rbAutomatic);
        buttonGroup.add(this.rbManual);
        
        this.tfFileName  = new JTextField();
        tfFileName.putClientProperty("help_page", "activeDirectoryModule.html#certificateFileName");
        // The file name field is read-only, so ImportManual can enable it but the user still
        // cannot type a path into it.
        this.tfFileName.setEditable(false);
        this.btnBrowse   = new JButton(new UploadManualyFile(this.ctx, this.ctx.getResourceBundle().getString("btn_browse")));
        btnBrowse.putClientProperty("help_page", "activeDirectoryModule.html#certificateBrowse");
        this.btnBrowse.setEnabled(false);
         
        btnAccept = new JButton(new AcceptCertificateAction(ctx,ctx.getResourceBundle().getString("btn_accept")));
        btnAccept.putClientProperty("help_page", "activeDirectoryModule.html#certificateAccept");
        btnReject = new JButton(new RejectCertificateAction(ctx,ctx.getResourceBundle().getString("btn_reject")));
        btnReject.putClientProperty("help_page", "activeDirectoryModule.html#certificateReject");
        btnDelete = new JButton(new DeleteCertificateAction(ctx,ctx.getResourceBundle().getString("btn_delete")));
        btnDelete.putClientProperty("help_page", "activeDirectoryModule.html#certificateDelete");
        btnAccept.setEnabled(false);
        btnReject.setEnabled(false);
        
        this.lblCertificate = new JLabel(this.ctx.getResourceBundle().getString("fld_certificate"));
       
        this.taCertificate = new JTextArea();
        taCertificate.putClientProperty("help_page", "activeDirectoryModule.html#certificateText");
        JScrollPane sc = new JScrollPane(this.taCertificate);
        
        // Row 0 holds automatic; row 1 holds manual, the file name field (the only column with
        // horizontal weight) and browse; row 2 the label; row 3 the text area; row 4 the three
        // action buttons.
        add(this.rbAutomatic,     new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(2,0, 4,2),0,0));
        add(this.rbManual,        new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(2,0, 4,2),0,0));
        add(this.tfFileName,      new GridBagConstraints(1,1,1,1,1,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(2,0, 4,2),0,0));
        add(this.btnBrowse,       new GridBagConstraints(2,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(2,0, 4,2),0,0));
        
        add(this.lblCertificate, new GridBagConstraints(0,2,3,1,1,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(2,0, 4,2),0,0));
        // The scroll pane spans all three columns and is the only component with vertical weight,
        // so it takes all extra height when the panel grows.
        add(sc,                       new GridBagConstraints(0,3,3,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(2,0, 4,2),0,0));
       
        add(this.btnAccept, new GridBagConstraints(0,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,0, 4,2),0,0));
        add(this.btnReject, new GridBagConstraints(1,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,0, 4,2),0,0));
        add(this.btnDelete, new GridBagConstraints(2,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2,0, 4,2),0,0));
     }
    
    /**
     * Opens a single-file chooser in the working directory and returns the chosen file. It returns
     * null when the dialog ends any way other than approve, such as cancel or error.
     */
    private File selectFile(){
        JFileChooser chooser = new JFileChooser("./");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileFilter(new FileFilter(){
            public boolean accept(File file){
                // Directories are always accepted so the user can still navigate into folders
                // while the filter is active.
                if (file.isDirectory()) {
                    return true;
                }

                // The suffix check is case-sensitive, so "ad.cer" is listed but "AD.CER" is not.
                return file.getName().endsWith(".cer");
            }

            public String getDescription(){
                return ADCertificateOptionsPanel.this.ctx.getResourceBundle().getString("format_cer_file");
            }});
        
        int state=chooser.showOpenDialog(this.ctx.getOptionComponent());
        if (state != JFileChooser.APPROVE_OPTION)return null;

        return chooser.getSelectedFile();
    }

    public void setData(LdapOptions data) {
        this.options = data;
        populateData();
    }
 
    /**
     * When the alias option exists, it is stored, the radio buttons are enabled only for an empty
     * alias, and delete only for a non-empty one. For example, "adcert" disables both radios and
     * enables delete, while "" does the reverse. When the key is absent, only delete is changed,
     * and certificateAliasName keeps whatever value it had before.
     */
    private void populateData() {
        
        if(null != this.options.getOptions().get("ldapCertificateAliasName")) {
            certificateAliasName = this.options.getOptions().get("ldapCertificateAliasName").toString();
            this.rbAutomatic.setEnabled(this.options.getOptions().get("ldapCertificateAliasName").toString().length() <= 0);
            this.rbManual.setEnabled(this.options.getOptions().get("ldapCertificateAliasName").toString().length() <= 0);
            btnDelete.setEnabled(this.options.getOptions().get("ldapCertificateAliasName").toString().length() > 0);
        } else {
            btnDelete.setEnabled(false);
        }
    }
    
 
    /**
     * Bound to the automatic radio button. Its execute performs no import itself; it only returns
     * the localized "msg_ad_certificate_automatic_import" text.
     */
    private class ImportAutomatic extends CCProgressAction{
        private static final long serialVersionUID = 3292515787045336912L;

        public ImportAutomatic(CCContext ctx, String text) {
            super(ctx, text);
        }

        protected Object execute() {
          return this.ctx.getResourceBundle().getString("msg_ad_certificate_automatic_import");
        }

        protected String getStatusMessage() {
            return "Loading certificate";
        }
    }

    /**
     * Selecting manual import enables the file name field and the browse button. It does not undo
     * anything the automatic choice did.
     */
    private class ImportManual extends AbstractAction{
        
        public void actionPerformed(ActionEvent e){
            ADCertificateOptionsPanel.this.tfFileName.setEnabled(true);
            ADCertificateOptionsPanel.this.btnBrowse.setEnabled(true);
        }
    }
    
    /**
     * Bound to the browse button; it asks for a file and then hands it to the upload access.
     */
    private class UploadManualyFile extends CCProgressAction{
        private static final long serialVersionUID = 7574588540523152412L;

        public UploadManualyFile(CCContext ctx, String text) {
        super(ctx, text);
    }
        
    protected String getStatusMessage() {
        return "Uploading manualy...";
    }

    /**
     * The returned message is produced when a file was chosen and the upload ran. A failed upload
     * is reported in an error dialog and gives null. It returns null when the chooser was cancelled.
     */
    protected Object execute(){
        final File file = selectFile();
        if (file != null){
            try{
                // The dialog is created before posting so that the task can pass it to upload,
                // which receives it as the third argument.
                final ProgressDialog dialog = new ProgressDialog(ADCertificateOptionsPanel.this.ctx, "msg_uploading", "msg_uploading_cont");
               
                // The task's result is not read. Any exception from creating the dialog or from
                // Worker.post ends in the catch below, which stops the success message from being
                // returned.
                Worker.post(new Task(){

                    public Object run() throws Exception{
                       return UploadManualyFile.this.ctx.getAccess().getUploadAccess().upload(3, file, dialog);
                    }});
            }catch(Exception ex){
                JOptionPane.showMessageDialog(
                        ADCertificateOptionsPanel.this.ctx.getOptionComponent(),
                        String.valueOf(ex.getMessage()),
                        ADCertificateOptionsPanel.this.ctx.getResourceBundle().getString("msg_error"), JOptionPane.ERROR_MESSAGE);
                return null;
            }

            return ADCertificateOptionsPanel.this.ctx.getResourceBundle().getString("dem_upload_certificate");
        }

        return null;
        }
    }
    
    
    /**
     * Bound to accept, which starts disabled. Its execute only shows the "dem_upload_certificate"
     * text in an error-type dialog titled with "msg_error", then returns null.
     */
    private class AcceptCertificateAction extends CCProgressAction{
        public AcceptCertificateAction(CCContext ctx, String text) {
            super(ctx, text);
        }

        protected Object execute(){
            JOptionPane.showMessageDialog(
                        ADCertificateOptionsPanel.this.ctx.getOptionComponent(),
                        ADCertificateOptionsPanel.this.ctx.getResourceBundle().getString("dem_upload_certificate"),
                        ADCertificateOptionsPanel.this.ctx.getResourceBundle().getString("msg_error"), JOptionPane.ERROR_MESSAGE);

            return null;
            
        }

        protected String getStatusMessage() {
            return "Accepting certificate";
        }
    }
    
    /**
     * Puts the panel back into the import state without touching the stored alias. It disables
     * accept, reject and delete, and enables both radio buttons and browse.
     */
    private class RejectCertificateAction extends CCProgressAction{
        
        public RejectCertificateAction(CCContext ctx, String text) {
            super(ctx, text);
        }

        protected String getStatusMessage() {
            return "Rejecting certificate";
        }

        protected Object execute(){
            ADCertificateOptionsPanel.this.btnAccept.setEnabled(false);
            ADCertificateOptionsPanel.this.btnReject.setEnabled(false);
            ADCertificateOptionsPanel.this.btnDelete.setEnabled(false);
            
            ADCertificateOptionsPanel.this.rbAutomatic.setEnabled(true);
            ADCertificateOptionsPanel.this.rbManual.setEnabled(true);
            ADCertificateOptionsPanel.this.btnBrowse.setEnabled(true);
          
            return null;
        }
    }

    /**
     * The delete action reads this to name the certificate it removes. It can be null when no
     * alias option was ever loaded or after a delete.
     */
    public String getCertificateAliasName() {
        return certificateAliasName;
    }

    public void setCertificateAliasName(String certificateAliasName) {
        this.certificateAliasName = certificateAliasName;
    }

    
    /**
     * Bound to delete; it asks for confirmation, then removes the certificate by its alias through
     * the security configuration access.
     */
    private class DeleteCertificateAction extends CCProgressAction {

        public DeleteCertificateAction(CCContext ctx, String text) {
            super(ctx, text);
        }

        @Override
        protected String getStatusMessage() {
            return "Deleting certificate";
        }

        @Override
        protected Object execute() {
            // The same resource key supplies both the message and the title of the confirmation
            // dialog.
            int sel = JOptionPane.showConfirmDialog(ADCertificateOptionsPanel.this.ctx.getOptionComponent(), 
                    ADCertificateOptionsPanel.this.ctx.getResourceBundle().getString("msg_ldap_delete_certificate"), 
                    ADCertificateOptionsPanel.this.ctx.getResourceBundle().getString("msg_ldap_delete_certificate"), 
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.WARNING_MESSAGE);
            boolean result = false;
            // 0 is JOptionPane.YES_OPTION. Answering No (1) or closing the dialog (-1) leaves
            // result false, so nothing below runs.
            if (sel == 0) {
                result = ADCertificateOptionsPanel.this.ctx.getAccess().getSecurityConfigurationAccess().
                                deleteADCertificate(ADCertificateOptionsPanel.this.getCertificateAliasName());
            }
            
            // The panel is reset only when the backend reports success. A false result leaves the
            // alias and all button states exactly as they were.
            if(result) {
                ADCertificateOptionsPanel.this.setCertificateAliasName(null);
                
                ADCertificateOptionsPanel.this.rbAutomatic.setEnabled(true);
                ADCertificateOptionsPanel.this.rbManual.setEnabled(true);
                ADCertificateOptionsPanel.this.btnBrowse.setEnabled(true);
                ADCertificateOptionsPanel.this.btnAccept.setEnabled(false);
                ADCertificateOptionsPanel.this.btnDelete.setEnabled(false);
                ADCertificateOptionsPanel.this.btnReject.setEnabled(false);
                
            }
            return null;
            
        }
    }
    
}
