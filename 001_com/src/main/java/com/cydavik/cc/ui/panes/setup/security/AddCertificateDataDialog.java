/*
 * Collects the parameters for a new certificate in a modal dialog: the cipher, the private key
 * length, the validity period in days, the subject fields, an optional e-mail address and a
 * challenge password. initComponents must run before show, because it builds every field the
 * getters read and makes the dialog modal. show clears the ok and isCanceled flags and blocks
 * until the dialog is hidden; the caller then reads isOk or isCanceled and uses the getters.
 * OkAction.validate checks the input in a fixed order and returns the first error message, and the
 * same check decides isSaveRequired for the OK button's StateController.
 */
package com.cydavik.cc.ui.panes.setup.security;

import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AddCertificateDataDialog extends CCDialog implements ActionListener {
    
    /**
     * Each display value is what the cipher combo box shows, and getCipher maps the selected
     * display value to the lower-case value next to it.
     */
    public static final String DES_3_ENCRYPTION_DISPLAY_VALUE = "DES 3";
    public static final String DES_3_ENCRYPTION_REAL_VALUE = "des3";
    public static final String AES_128_ENCRYPTION_DISPLAY_VALUE = "AES-128";
    public static final String AES_128_ENCRYPTION_REAL_VALUE = "aes128";
    public static final String AES_256_ENCRYPTION_DISPLAY_VALUE = "AES-256";
    public static final String AES_256_ENCRYPTION_REAL_VALUE = "aes256";
    
    private JComboBox cboxEncriptyonMode;
    private JLabel lblEncriptyonMode;
    private JLabel lblBits;
    private JComboBox cboxBits;
    private JLabel lblPeriod;
    private JTextField tfPeriod;
    private JLabel lblDomain;
    private LimitedLengthTextField tfDomain;
    private JLabel lblCountryName;
    private JComboBox cboxCountryName;
    private JLabel lblStateName;
    private LimitedLengthTextField tfStateName;
    private JLabel lblLocality;
    private LimitedLengthTextField tfLocality;
    private JLabel lblCompany;
    private LimitedLengthTextField tfCompany;
    private JLabel lblDepartment;
    private LimitedLengthTextField tfDepartment;
    private JLabel lblEmail;
    private LimitedLengthTextField tfEmail;
    private JButton btnOk;
    private JButton btnCancel;
    /**
     * Only OkAction.actionPerformed sets ok, and show resets it, so it tells whether the latest
     * showing ended through the OK button.
     */
    private boolean ok;
    private JLabel lblChallengePass;
    private LimitedLengthPasswordField tfChallengePass;
    private boolean isCanceled = false;
    GregorianCalendar serverDate, maxDate;

    public AddCertificateDataDialog(CCContext ctx, Component parent, String title) {
        super(ctx, parent, title);
        ((JComponent)getContentPane()).putClientProperty("help_page", "addCertificateData.html");
        // The server time is read once here, so a dialog that stays open or is shown again checks
        // periods against the server time at construction, not at the moment OK is pressed.
        serverDate = (GregorianCalendar)ctx.getAccess().getServerDate();
        //the end date must not be after January 1, 2038
        maxDate = new GregorianCalendar(2038, Calendar.JANUARY, 1, 0, 0);
    }

    @Override
    public void initComponents() {
        setModal(true);
        initValidator();
        getMainPanel().setLayout(new GridBagLayout());
        lblEncriptyonMode = new JLabel(resource.getString("lbl_encryption_details_required"), SwingConstants.LEFT);
        getMainPanel().add(lblEncriptyonMode, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        lblBits = new JLabel(resource.getString("lbl_private_key_length_required"));
        getMainPanel().add(lblBits, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        lblPeriod = new JLabel(resource.getString("lbl_validity_period"), SwingConstants.LEFT);
        getMainPanel().add(lblPeriod, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 70, 2, 2), 0, 0));
        // These three ciphers are the only items, so getCipher reaches its empty fallback only
        // when nothing is selected.
        cboxEncriptyonMode = new JComboBox(new Object[]{AES_128_ENCRYPTION_DISPLAY_VALUE,
        AES_256_ENCRYPTION_DISPLAY_VALUE,DES_3_ENCRYPTION_DISPLAY_VALUE});
        getMainPanel().add(cboxEncriptyonMode, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 110), 0, 0));
        
        List<String> lst = new ArrayList<String>();
        lst.add("AES_CONFIGURATION");
        Map<String, String> config = ctx.getAccess().getConfigurationAccess().getConfiguration(lst);
        // Boolean.valueOf gives true only for the text "true" in any letter case; a missing key
        // gives null and so false, which means DES 3 is preselected unless the setting is exactly
        // true.
        boolean isAesConigurationChecked = Boolean.valueOf(config.get("AES_CONFIGURATION"));
        if(isAesConigurationChecked) {
            cboxEncriptyonMode.setSelectedItem(AES_128_ENCRYPTION_DISPLAY_VALUE);            
        }
        else {
            cboxEncriptyonMode.setSelectedItem(DES_3_ENCRYPTION_DISPLAY_VALUE);
        }
        cboxBits = new JComboBox(new Object[]{"4096", "2048", "1024"});
        cboxBits.putClientProperty("help_page", "addCertificateData.html#bits");
        getMainPanel().add(cboxBits, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 30), 0, 0));
        if(isAesConigurationChecked) {
            cboxBits.setSelectedItem("2048");            
        }
        else {
            cboxBits.setSelectedItem("2048");
        }
        tfPeriod = new IntTextField(1, 9999);
        // Preferred and minimum widths are both pinned at 60 pixels, so GridBagLayout, which uses
        // fill NONE here, neither widens nor shrinks the field.
        tfPeriod.setPreferredSize(new Dimension(60, tfPeriod.getPreferredSize().height));
        tfPeriod.setMinimumSize(new Dimension(60, tfPeriod.getPreferredSize().height));
        tfPeriod.putClientProperty("help_page", "addCertificateData.html#period");
        getMainPanel().add(tfPeriod, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 70, 2, 0), 0, 0));
        lblCountryName = new JLabel(resource.getString("lbl_country_code_required"), SwingConstants.LEFT);
        getMainPanel().add(lblCountryName, new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        // The combo box lists every code the access layer returns, in its iteration order; an
        // empty collection leaves no selection, and getCountryName then fails.
        Collection countryCodes = ctx.getAccess().getAllCountryCodes();
        cboxCountryName = new JComboBox(countryCodes.toArray());        
        cboxCountryName.putClientProperty("help_page", "addCertificateData.html#countryName");
        getMainPanel().add(cboxCountryName, new GridBagConstraints(0, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 130), 0, 0));
        lblStateName = new JLabel(resource.getString("lbl_state_required"), SwingConstants.LEFT);
        getMainPanel().add(lblStateName, new GridBagConstraints(0, 4, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        lblLocality = new JLabel(resource.getString("lbl_city_required"), SwingConstants.LEFT);
        getMainPanel().add(lblLocality, new GridBagConstraints(2, 4, 1, 1, 0.9, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        tfStateName = new LimitedLengthTextField(128);
        tfStateName.setColumns(24);
        tfStateName.putClientProperty("help_page", "addCertificateData.html#stateName");
        getMainPanel().add(tfStateName, new GridBagConstraints(0, 5, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        tfLocality = new LimitedLengthTextField(128);
        tfLocality.setColumns(24);
        tfLocality.putClientProperty("help_page", "addCertificateData.html#locality");
        getMainPanel().add(tfLocality, new GridBagConstraints(2, 5, 1, 1, 0.9, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 40), 0, 0));
        lblCompany = new JLabel(resource.getString("lbl_company_name_required"), SwingConstants.LEFT);
        getMainPanel().add(lblCompany, new GridBagConstraints(0, 6, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        lblDepartment = new JLabel(resource.getString("lbl_division_name_required"), SwingConstants.LEFT);
        getMainPanel().add(lblDepartment, new GridBagConstraints(2, 6, 1, 1, 0.9, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        tfCompany = new LimitedLengthTextField(64);
        tfCompany.setColumns(32);
        tfCompany.putClientProperty("help_page", "addCertificateData.html#organization");
        getMainPanel().add(tfCompany, new GridBagConstraints(0, 7, 2, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 40), 0, 0));
        tfDepartment = new LimitedLengthTextField(64);
        tfDepartment.setColumns(24);
        tfDepartment.putClientProperty("help_page", "addCertificateData.html#organizationUnit");
        getMainPanel().add(tfDepartment, new GridBagConstraints(2, 7, 1, 1, 0.9, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 30), 0, 0));
        lblDomain = new JLabel(resource.getString("lbl_domain_name_required"), SwingConstants.LEFT);
        getMainPanel().add(lblDomain, new GridBagConstraints(0, 8, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));        
        lblChallengePass = new JLabel(resource.getString("lbl_challenge_password"), SwingConstants.LEFT);
        getMainPanel().add(lblChallengePass, new GridBagConstraints(2, 8, 1, 1, 0.9, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));        
        tfDomain = new LimitedLengthTextField(255);
        tfDomain.setColumns(32);
        tfDomain.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
        getMainPanel().add(tfDomain, new GridBagConstraints(0, 9, 2, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 40), 0, 0));
        tfChallengePass = new LimitedLengthPasswordField(64);        
        tfChallengePass.putClientProperty("help_page", "addCertificateData.html#commonName");
        getMainPanel().add(tfChallengePass, new GridBagConstraints(2, 9, 1, 1, 0.9, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 40), 0, 0));
        lblEmail = new JLabel(resource.getString("lbl_admin_email"), SwingConstants.LEFT);
        getMainPanel().add(lblEmail, new GridBagConstraints(0, 10, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        tfEmail = new LimitedLengthTextField(255);
        tfEmail.setColumns(64);
        tfEmail.putClientProperty("help_page", "addCertificateData.html#email");
        getMainPanel().add(tfEmail, new GridBagConstraints(0, 11, 3, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        final OkAction okAction = new OkAction();
        btnOk = new JButton(okAction);
        btnOk.putClientProperty("help_page", "addCertificateData.html#okButton");
        // isSaveRequired reruns OkAction.validate and returns true only when validate returns no
        // message, so the controller and the OK action share one rule for complete input.
        StateController objOkApplyStateController = new StateController(btnOk, ctx) {
            public boolean isSaveRequired() {
                String strErrMsg = okAction.validate();
                if(strErrMsg != null) {
                    return false;
                }
                
                return true;
            }
        };

        // The controller is kept only in this client property under the OK_APPLY_BUTTON key, so
        // renaming the key cuts the button off from it.
        btnOk.putClientProperty("OK_APPLY_BUTTON", objOkApplyStateController);
        
        // HideAction hides the dialog, while this dialog, registered as an extra listener, records
        // the cancel in actionPerformed; both run for the same click.
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.addActionListener(this);
        btnCancel.putClientProperty("help_page", "addCertificateData.html#cancelButton");
        getMainPanel().add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 12, 3, 1, 0.1, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 4, 5), 0, 0));
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnOk, btnCancel}, false);
        getMainPanel().add(pnlButtons, new GridBagConstraints(2, 13, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(4, 40, 4, 5), 0, 0));

        // pack computes the natural size first; the width is then raised to at least 625 and the
        // height is fixed at 400. For example, a packed width of 580 gives 625 by 400, and 700
        // gives 700 by 400.
        pack();
        if (getSize().width < 625) {
            setSize(625, 400);
        } else {
            setSize(getSize().width, 400);
        }
        setLocationRelativeTo(ctx.getOptionComponent());
        setResizable(false);
    }
    
    /**
     * Both flags are reset before super.show because the dialog is modal: super.show blocks until
     * OK or Cancel hides it, so when it returns the flags describe only this showing.
     */
    public void show(){
        ok = false;
        isCanceled = false;
        super.show();
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Asks for the dialog without subject alternative name fields. This dialog has none (the
     * certificate commands build the SANs themselves), so the request is already met.
     */
    public void hideSAN() {
    }
    
    /**
     * isCanceled is cleared on every show and set to true when the user cancels.
     */
    public boolean isCanceled(){
        return isCanceled;
    }

    /**
     * Returns the selected key length as text, always one of the three listed values, with 2048
     * preselected.
     */
    public String getBits() {
        return cboxBits.getSelectedItem().toString();
    }

    /**
     * Returns the raw field text, which is a valid number of days only after validate has passed.
     */
    public String getPeriod() {
        return tfPeriod.getText();
    }

    /**
     * The common name is the domain field, which validate requires to be a network address or an
     * IP address.
     */
    public String getCommonName() {
        return tfDomain.getText();
    }
    
    /**
     * Calls toString on the selected code, so it throws a NullPointerException when the combo box
     * has no selection.
     */
    public String getCountryName(){
        return cboxCountryName.getSelectedItem().toString();
    }

    public String getStateName() {
        return tfStateName.getText();
    }
    
    public String getLocality(){
        return tfLocality.getText();
    }

    public String getOrganization() {
        return tfCompany.getText();
    }
    
    public String getOrganizationUnit(){
        return tfDepartment.getText();
    }
    
    public String getEmail(){
        return tfEmail.getText();
    }

    /**
     * Maps the selected display value back to its lower-case value; for example, AES-256 gives
     * aes256. A null selection becomes the text "null" through string concatenation, matches none
     * of the values, and so yields the empty string.
     */
    public String getCipher() {
        String encryption = (cboxEncriptyonMode.getSelectedItem() + "");
        if (encryption.equals(AES_128_ENCRYPTION_DISPLAY_VALUE)) {
            return AES_128_ENCRYPTION_REAL_VALUE;
        } else if (encryption.equals(AES_256_ENCRYPTION_DISPLAY_VALUE)) {
            return AES_256_ENCRYPTION_REAL_VALUE;
        } else if (encryption.equals(DES_3_ENCRYPTION_DISPLAY_VALUE)) {
            return DES_3_ENCRYPTION_REAL_VALUE;
        }
        return "";
    }
    
    /**
     * getPassword returns a char array, and its contents are copied into a new String here.
     */
    public String getChallengePassword(){
        return new String(tfChallengePass.getPassword());
    }
    
    
    /**
     * OkAction is both the OK button's action and the Validator the StateController consults;
     * actionPerformed only records ok and hides the dialog, leaving every check to validate.
     */
    private class OkAction extends AbstractAction implements Validator {

        private static final long serialVersionUID = 1L;

        public OkAction() {
            super(resource.getString("btn_ok"));
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        /**
         * Checks run in a fixed order and the first failure wins: the period, then state,
         * locality, company and department, then the domain's presence and format, then the
         * e-mail. Returns null when everything passes.
         */
        public String validate() {
            int iPeriod;
            if (ValidationUtils.checkEmptyString(tfPeriod.getText())) {
                return resource.getString("hdr_certificate_period_miss");
            } else if (!ValidationUtils.validateNumber(tfPeriod.getText())) {
                return resource.getString("hdr_certificate_period_error");
            } else {
                iPeriod = Integer.parseInt(tfPeriod.getText());
                // A new calendar is built from serverDate's fields down to the second, because add
                // changes the calendar it is called on; adding to serverDate itself would shift
                // the base on every validation.
                GregorianCalendar tempDate = new GregorianCalendar(serverDate.get(Calendar.YEAR), serverDate.get(Calendar.MONTH),
                        serverDate.get(Calendar.DAY_OF_MONTH), serverDate.get(Calendar.HOUR_OF_DAY), serverDate.get(Calendar.MINUTE),
                        serverDate.get(Calendar.SECOND));
                // For a period of 30, the end falls 30 days after the server time; add rolls over
                // months and years, so only the comparison with maxDate limits long periods.
                tempDate.add(Calendar.DAY_OF_MONTH, iPeriod);
                if(tempDate.after(maxDate)){
                    return resource.getString("hdr_certificate_date_range_error");
                }
                
            }
            if (ValidationUtils.checkEmptyString(tfStateName.getText())) {
                return resource.getString("hdr_certificate_state_miss");
            } else if (ValidationUtils.checkEmptyString(tfLocality.getText())) {
                return resource.getString("hdr_certificate_locality_miss");
            } else if (ValidationUtils.checkEmptyString(tfCompany.getText())) {
                return resource.getString("hdr_certificate_organization_miss");
            } else if (ValidationUtils.checkEmptyString(tfDepartment.getText())) {
                return resource.getString("hdr_certificate_organization_unit_miss");
            } else if (ValidationUtils.checkEmptyString(tfDomain.getText())) {
                return resource.getString("hdr_certificate_common_name_miss");
            } else if (!ValidationUtils.validateNetworkAddress(tfDomain.getText())
                    && !ValidationUtils.validateIPAddress(tfDomain.getText())) {
                // Reached only when the domain is neither a network address nor an IP address;
                // passing either check is enough.
                return resource.getString("hdr_certificate_common_name_error");
            } else if(!ValidationUtils.checkEmptyString(tfEmail.getText())){
                // The e-mail is optional: an empty field skips both checks, while a filled one
                // must pass validateMail and validateSingleMail, and failing either gives the same
                // message.
                if(!ValidationUtils.validateMail(tfEmail.getText())){
                   return resource.getString("hdr_certificate_email_error");
                } else if(!ValidationUtils.validateSingleMail(tfEmail.getText())){
                   return resource.getString("hdr_certificate_email_error");
                }
            } 

            return null;
        }

        /**
         * ok is set before the dialog is hidden, so the caller sees true once its modal show call
         * returns.
         */
        public void actionPerformed(ActionEvent e) {
            ok = true;
            setVisible(false);
        }
    }// class OkAction

    public String getInvitationMessage() {
        return resource.getString("hdr_add_certificate_data_invitation");
    }

    /**
     * Reacts only to the cancel button: the action command must equal the localized cancel label,
     * and only then is isCanceled set.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(resource.getString("btn_cancel"))) {
            isCanceled = true;
        }
    }
}
