/*
 * Builds a modal form from a collection of ApplicationStartupProperty objects. It sorts them by
 * their order value and lays out one labelled input per property on a GridBagLayout, chosen by
 * value type: a combo box, a check box, a clickable link or a text field. Each editable input goes
 * into the inputs list, tagged with its property under the CP_PROPERTY client key, which is how
 * OkAction and its validate method find the property again. validate checks only text fields and
 * returns the first error message or null. On OK the entered values are copied into paramValues
 * keyed by property name and the ok flag is set, so after the dialog closes isOk and
 * getParamValues give the outcome.
 */
package com.cydavik.cc.ui.panes.ports;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.browser.BrowserOpener;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ApplicationStartupParametersDialog extends CCDialog {

    /**
     * Client-property key under which every input component stores its ApplicationStartupProperty,
     * read back by OkAction when collecting and validating values.
     */
    private static final String CP_PROPERTY = "CP_PROPERTY";

    private static final String CP_PROPERTY_COMBO_VALUES = "CP_PROPERTY_COMBO_VALUES";

    /**
     * Value-type names compared with getValueType; a type matching none of the combo, check box or
     * link names gets a text field, and Integer only adds numeric checks in validate.
     */
    private static final String VALUE_TYPE_INTEGER = "Integer";

    private static final String VALUE_TYPE_COMBO = "Combo";

    private static final String VALUE_TYPE_CHECKBOX = "CheckBox";

    private static final String VALUE_TYPE_LINK = "Link";

    private JButton btnOk;

    private JButton btnCancel;

    /**
     * Set to true only by OkAction after all values are collected; it stays false when the dialog
     * is closed through Cancel.
     */
    private boolean ok;

    /**
     * Input components in layout order; link labels are never added, so they take no part in
     * validation or in the result map.
     */
    private List inputs = new ArrayList();

    private Collection startupProperties;

    /**
     * Property name to entered value, filled only by OkAction, so it stays empty if the dialog is
     * closed without pressing OK.
     */
    private Map paramValues = new HashMap();

    public ApplicationStartupParametersDialog(CCContext ctx,
            Collection startupProperties) throws HeadlessException {

        super(ctx);
        setResizable(false);
        setModal(true);

        this.startupProperties = startupProperties;

        createComponents();

        // pack runs first so getHeight reflects the laid-out rows; the width is then fixed at 450
        // and the height gets 40 extra pixels.
        pack();
        centerDialog(450, getHeight() + 40);
    }

    protected void initComponents() {
        initValidator();
    }

    private void createComponents() {
        // Next free grid row. Full-width rows advance it with gridy++, while paired items place at
        // gridy and gridy+1 without advancing so they can share rows.
        int gridy = 1;

        getMainPanel().setLayout(new GridBagLayout());

        // The cast requires the collection to be an ArrayList at runtime, and the sort reorders
        // the caller's own list in place; a null order on the first compared property throws
        // NullPointerException.
        Collections.sort((ArrayList) startupProperties, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((ApplicationStartupProperty) o1).getOrder().compareTo(
                        ((ApplicationStartupProperty) o2).getOrder());
            }
        });

        Iterator it = startupProperties.iterator();
        while (it.hasNext()) {
            ApplicationStartupProperty property = (ApplicationStartupProperty) it.next();
            // A display name is treated as a resource key and translated; without one the raw
            // property name is shown.
            String displayName =
                    (property.getDisplayName() != null)
                            ? resource.getString(property.getDisplayName())
                            : property.getPropertyName();
            // Required properties get a trailing asterisk; a null getIsRequired counts as not
            // required.
            JLabel lblPropertyName =
                    new JLabel(property.getIsRequired() != null
                            && property.getIsRequired().booleanValue() ? displayName + " *"
                            : displayName);
            // The screenSize label takes column 0 without advancing gridy, leaving column 1 of the
            // same row for the colorDepth label.
            if ("screenSize".equals(property.getPropertyName())) {
                getMainPanel()
                        .add(lblPropertyName,
                             new GridBagConstraints(0, gridy, 1, 1, 1.0, 0.0,
                                                    GridBagConstraints.LINE_START,
                                                    GridBagConstraints.NONE, new Insets(2, 5, 2, 2),
                                                    20, 0));
            } else if ("colorDepth".equals(property.getPropertyName())) {
                // Pairs with screenSize. With gridy 3: screenSize label at (0,3) and its combo at
                // (0,4); colorDepth label at (1,3), gridy becomes 4, its combo at (1,4), gridy
                // becomes 5. The grid only lines up if colorDepth sorts right after screenSize.
                getMainPanel().add(lblPropertyName,
                                   new GridBagConstraints(1, gridy++, 1, 1, 1.0, 0.0,
                                                          GridBagConstraints.LINE_START,
                                                          GridBagConstraints.NONE, new Insets(2, 0,
                                                                                              2, 2),
                                                          20, 0));
            } else if ("mapDrives".equals(property.getPropertyName())) {
                // The mapDrives label shares cell (0,gridy) with its check box, which has no left
                // inset, so the label's 20-pixel inset leaves room for the box; gridy is not
                // advanced.
                getMainPanel().add(lblPropertyName,
                                   new GridBagConstraints(0, gridy, 1, 1, 1.0, 0.0,
                                                          GridBagConstraints.LINE_START,
                                                          GridBagConstraints.NONE, new Insets(2, 20,
                                                                                              2, 2),
                                                          0, 0));
            } else if ("mapSmartCard".equals(property.getPropertyName())) {
                // mapSmartCard sits one row below mapDrives, at gridy+1, again without advancing
                // gridy.
                getMainPanel().add(lblPropertyName,
                                   new GridBagConstraints(0, gridy + 1, 1, 1, 1.0, 0.0,
                                                          GridBagConstraints.LINE_START,
                                                          GridBagConstraints.NONE, new Insets(2, 20,
                                                                                              2, 2),
                                                          0, 0));
            } else {
                // A link property first skips two rows, the ones at gridy and gridy+1 that
                // mapDrives and mapSmartCard fill without advancing; the skip happens for any link
                // property, whether or not those check boxes exist.
                if (VALUE_TYPE_LINK.equals(property.getValueType())) {
                    gridy += 2;
                }
                // Other labels span both columns on their own row, and the input goes on the next
                // row.
                getMainPanel()
                        .add(lblPropertyName,
                             new GridBagConstraints(0, gridy++, 2, 1, 0.0, 0.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL, new Insets(2, 5,
                                                                                              2, 0),
                                                    0, 0));
            }

            if (VALUE_TYPE_COMBO.equals(property.getValueType())) {
                // Combo values list items separated by '|' with an optional ':' and the
                // preselected item, e.g. "a|b|c:b" gives items a, b, c with b selected; a null
                // value throws NullPointerException at indexOf.
                String value = property.getPropertyValue();
                Object selectedValue = null;
                // Only the first colon splits; everything after it becomes the selected value.
                int selectedIndex = value.indexOf(":");
                if (selectedIndex != -1) {
                    selectedValue = value.substring(selectedIndex + 1, value.length());
                    value = value.substring(0, selectedIndex);
                }
                StringTokenizer st = new StringTokenizer(value, "|");
                Vector items = new Vector();
                while (st.hasMoreTokens()) {
                    Object next = st.nextToken();
                    // A token with a resource string is wrapped, so the combo shows the translated
                    // text while OK can still map it back to the key; a token without one is shown
                    // as is.
                    if ((next instanceof String)
                            && resource.getString((String) next) != null) {
                        LocalizedMessage message = new LocalizedMessage((String) next);
                        // The preselected token is swapped for its wrapper too, because
                        // setSelectedItem compares against the list items with equals.
                        if (next.equals(selectedValue)) {
                            selectedValue = message;
                        }
                        next = message;
                    }
                    items.add(next);
                }

                JComboBox cmbPropertyValue = new JComboBox(items);
                // An empty value yields no items, and then no selection is attempted.
                if (cmbPropertyValue.getItemCount() > 0) {
                    if (selectedIndex != -1) {
                        cmbPropertyValue.setSelectedItem(selectedValue);
                    } else {
                        cmbPropertyValue.setSelectedIndex(0);
                    }
                }

                cmbPropertyValue.putClientProperty("help_page",
                                                   "applicationStartupParameters.html#property");
                cmbPropertyValue.putClientProperty(CP_PROPERTY, property);
                // Same pairing as the labels: the screenSize combo goes one row below its label
                // without advancing, and the colorDepth combo takes column 1 and advances.
                if ("screenSize".equals(property.getPropertyName())) {
                    getMainPanel().add(cmbPropertyValue,
                                       new GridBagConstraints(0, gridy + 1, 1, 1, 1.0, 0.0,
                                                              GridBagConstraints.LINE_START,
                                                              GridBagConstraints.NONE, new Insets(
                                                                      2, 5, 2, 2), 20, 0));
                } else if ("colorDepth".equals(property.getPropertyName())) {
                    getMainPanel().add(cmbPropertyValue,
                                       new GridBagConstraints(1, gridy++, 1, 1, 1.0, 0.0,
                                                              GridBagConstraints.LINE_START,
                                                              GridBagConstraints.NONE, new Insets(
                                                                      2, 0, 2, 2), 20, 0));
                } else {
                    getMainPanel().add(cmbPropertyValue,
                                       new GridBagConstraints(0, gridy++, 2, 1, 1.0, 0.0,
                                                              GridBagConstraints.LINE_START,
                                                              GridBagConstraints.NONE, new Insets(
                                                                      2, 5, 2, 2), 20, 0));
                }
                inputs.add(cmbPropertyValue);
            } else if (VALUE_TYPE_CHECKBOX.equals(property.getValueType())) {

                // A CheckBox property named anything other than mapDrives or mapSmartCard gets a
                // label but no box, and nothing is added to inputs.
                JCheckBox mapDrivesCheckBox = null;
                JCheckBox mapSmartCardCheckBox = null;

                if ("mapDrives".equals(property.getPropertyName())) {
                    mapDrivesCheckBox = new JCheckBox();
                    mapDrivesCheckBox.putClientProperty("help_page",
                                                        "applicationStartupParameters.html#property");
                    mapDrivesCheckBox.putClientProperty(CP_PROPERTY, property);
                    getMainPanel()
                            .add(mapDrivesCheckBox,
                                 new GridBagConstraints(0, gridy, 1, 1, 1.0, 0.0,
                                                        GridBagConstraints.LINE_START,
                                                        GridBagConstraints.NONE,
                                                        new Insets(2, 0, 2, 2), 0, 0));
                    // new Boolean(String) is true only for a case-insensitive "true", so a null or
                    // any other value leaves the box unchecked.
                    mapDrivesCheckBox.setSelected(new Boolean(property.getPropertyValue()));
                    inputs.add(mapDrivesCheckBox);
                }

                if ("mapSmartCard".equals(property.getPropertyName())) {
                    mapSmartCardCheckBox = new JCheckBox();
                    mapSmartCardCheckBox.putClientProperty("help_page",
                                                           "applicationStartupParameters.html#property");
                    mapSmartCardCheckBox.putClientProperty(CP_PROPERTY, property);
                    getMainPanel().add(mapSmartCardCheckBox,
                                       new GridBagConstraints(0, gridy + 1, 1, 1, 1.0, 0.0,
                                                              GridBagConstraints.LINE_START,
                                                              GridBagConstraints.NONE, new Insets(
                                                                      2, 0, 2, 2), 0, 0));
                    mapSmartCardCheckBox.setSelected(new Boolean(property.getPropertyValue()));
                    inputs.add(mapSmartCardCheckBox);
                }

            } else if (VALUE_TYPE_LINK.equals(property.getValueType())) {
                // The first "CCSGADDRESS" in the value is replaced by the host address from the
                // context's access object; a null value throws NullPointerException here.
                final String url =
                        property.getPropertyValue().replaceFirst(
                                                                 "CCSGADDRESS",
                                                                 ctx.getAccess().getHostAddress());
                // The HTML markup draws the URL underlined and bold.
                final String link = "<HTML><u><b>" + url + "</b></u>";
                final JLabel lblLink = new JLabel(link);

                lblLink.setOpaque(true);
                lblLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                lblLink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);
                lblLink.addMouseListener(new MouseAdapter() {

                    // The browser opens on mouse press rather than on a full click.
                    public void mousePressed(MouseEvent e) {
                        try {
                            BrowserOpener.displayURL(url);
                        } catch (IOException ex) {
                        }
                    }
                });

                // The link spans both columns and is display-only, since it is not added to
                // inputs.
                getMainPanel().add(lblLink,
                                   new GridBagConstraints(0, gridy++, 2, 1, 1.0, 0.0,
                                                          GridBagConstraints.LINE_START,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(2, 5, 2, 2), 0, 0));
            } else {
                // password and targetUsername fields are built with 64, matching validate, which
                // exempts these two names from its 32-character limit; every other property,
                // Integer ones included, gets a BTextField.
                JTextField tfPropertyValue = new BTextField();
                if ("password".equals(property.getPropertyName())) {
                    tfPropertyValue = new LimitedLengthPasswordField(64);
                } else if ("targetUsername".equals(property.getPropertyName())) {
                    tfPropertyValue = new LimitedLengthTextField(64);
                }
                tfPropertyValue.putClientProperty("help_page",
                                                  "applicationStartupParameters.html#property");
                tfPropertyValue.putClientProperty(CP_PROPERTY, property);
                // A null value leaves the field with its initial text.
                if (property.getPropertyValue() != null) {
                    tfPropertyValue.setText(property.getPropertyValue());
                }
                getMainPanel().add(tfPropertyValue,
                                   new GridBagConstraints(0, gridy++, 2, 1, 1.0, 0.0,
                                                          GridBagConstraints.LINE_START,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(2, 5, 2, 2), 0, 0));
                inputs.add(tfPropertyValue);
            }
        }

        // OK runs OkAction; Cancel uses HideAction and never touches ok, so isOk stays false.
        btnOk = new JButton(new OkAction());
        btnOk.putClientProperty("help_page", "applicationStartupParameters.html#ok");
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "applicationStartupParameters.html#cancel");

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOk, btnCancel }, false);

        // The buttons go at gridy+1, one row past the last used row; weighty 1.0 with
        // LAST_LINE_END lets them take the spare height and sit at the bottom right.
        getMainPanel().add(pnlButtons,
                           new GridBagConstraints(0, gridy + 1, 2, 1, 1.0, 1.0,
                                                  GridBagConstraints.LAST_LINE_END,
                                                  GridBagConstraints.NONE, new Insets(2, 2, 2, 2),
                                                  0, 0));

        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(btnOk);
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Acts as the OK button's action and also implements DisableComponentValidator, whose validate
     * method supplies the error text for the form's text inputs.
     */
    private class OkAction extends AbstractAction implements DisableComponentValidator {

        public OkAction() {
            super(resource.getString("btn_ok"));
        }

        public void actionPerformed(ActionEvent e) {
            // Text fields that checkEmptyString judges empty are left out of the map rather than
            // stored as empty strings; non-empty text is stored trimmed.
            for (int i = 0; i < inputs.size(); i++) {
                Object obj = inputs.get(i);
                if (obj instanceof JTextField) {
                    JTextField input = (JTextField) obj;
                    if (!ValidationUtils.checkEmptyString(input.getText())) {
                        ApplicationStartupProperty property =
                                (ApplicationStartupProperty) input.getClientProperty(CP_PROPERTY);
                        paramValues.put(property.getPropertyName(), input.getText().trim());
                    }
                } else if (obj instanceof JComboBox) {
                    JComboBox input = (JComboBox) obj;
                    ApplicationStartupProperty property =
                            (ApplicationStartupProperty) input.getClientProperty(CP_PROPERTY);
                    Object selItem = input.getSelectedItem();
                    // Translated combo items are converted back to their resource key, so the map
                    // holds the key, not the text shown; untranslated tokens are stored as the
                    // token string.
                    if (selItem instanceof LocalizedMessage) {
                        selItem = ((LocalizedMessage) selItem).getKey();
                    }
                    paramValues.put(property.getPropertyName(), selItem);
                } else if (obj instanceof JCheckBox) {
                    JCheckBox input = (JCheckBox) obj;
                    ApplicationStartupProperty property =
                            (ApplicationStartupProperty) input.getClientProperty(CP_PROPERTY);
                    // Check boxes store the string "true" or "false".
                    String selected = String.valueOf(input.isSelected());
                    paramValues.put(property.getPropertyName(), selected);
                }
            }
            // ok is set only after every value is copied, then the dialog hides.
            ok = true;
            hide();
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        public boolean shouldDisableComponentOnError() {
            return true;
        }

        /**
         * Checks text fields only, in layout order, and returns the first problem as a localized
         * message, or null when all pass; combo boxes and check boxes are never checked.
         */
        public String validate() {
            for (int i = 0; i < inputs.size(); i++) {
                Object obj = inputs.get(i);
                if (obj instanceof JTextField) {
                    JTextField input = (JTextField) obj;

                    ApplicationStartupProperty property =
                            (ApplicationStartupProperty) input.getClientProperty(CP_PROPERTY);
                    // Unlike the label code, the display name here has no fallback to the property
                    // name.
                    String displayName = resource.getString(property.getDisplayName());

                    String propertyValue = input.getText();
                    // An empty value is an error only when the property is required; an optional
                    // empty field passes without any further checks.
                    if (ValidationUtils.checkEmptyString(propertyValue)) {
                        if (Boolean.TRUE.equals(property.getIsRequired())) {
                            return resource.getMessage("hdr_application_startup_properties_value_miss",
                                                       new String[] { displayName });
                        }
                    } else {
                        // Values longer than 32 characters are rejected, except for targetUsername
                        // and password, whose fields allow 64.
                        if (!"targetUsername".equals(property.getPropertyName())
                                && !"password".equals(property.getPropertyName())
                                && ValidationUtils
                                        .isLengthBiggerThan(propertyValue, 32)) {
                            return resource.getMessage("hdr_application_startup_properties_value_long",
                                                       new String[] { displayName });
                        }
                        if (VALUE_TYPE_INTEGER.equals(property.getValueType())) {
                            if (!ValidationUtils.validateNumber(propertyValue)) {
                                // When validateNumber rejects the text, the message states the
                                // allowed range if both bounds exist, and otherwise reports the
                                // value as wrong.
                                if (property.getMinValue() == null || property.getMaxValue() == null) {
                                    return resource.getMessage("hdr_application_startup_properties_value_wrong",
                                                               new String[] { propertyValue,
                                                                             displayName });
                                } else {
                                    return resource.getMessage("hdr_application_startup_properties_value_not_in_range",
                                                               new String[] { displayName,
                                                                             property.getMinValue()
                                                                                     .toString(),
                                                                             property.getMaxValue()
                                                                                     .toString() });
                                }
                            } else {
                                try {
                                    int intValue = (new Integer(propertyValue)).intValue();
                                    // Example: min 1, max 10 and input "0" give the not-in-range
                                    // message with 1 and 10; min 1 with no max gives the
                                    // below-minimum message with 1.
                                    if (property.getMinValue() != null
                                            && intValue < property.getMinValue().intValue()) {
                                        if (property.getMaxValue() != null) {
                                            return resource.getMessage("hdr_application_startup_properties_value_not_in_range",
                                                                       new String[] { displayName,
                                                                                     property.getMinValue()
                                                                                             .toString(),
                                                                                     property.getMaxValue()
                                                                                             .toString() });
                                        } else {
                                            return resource.getMessage("hdr_application_startup_properties_value_below_minimum",
                                                                       new String[] { displayName,
                                                                                     property.getMinValue()
                                                                                             .toString() });
                                        }
                                    }
                                    // Example: max 10, no min and input "12" give the over-maximum
                                    // message with 10; with a min as well, the not-in-range
                                    // message is used.
                                    if (property.getMaxValue() != null
                                            && intValue > property.getMaxValue().intValue()) {
                                        if (property.getMinValue() != null) {
                                            return resource.getMessage("hdr_application_startup_properties_value_not_in_range",
                                                                       new String[] { displayName,
                                                                                     property.getMinValue()
                                                                                             .toString(),
                                                                                     property.getMaxValue()
                                                                                             .toString() });
                                        } else {
                                            return resource.getMessage("hdr_application_startup_properties_value_over_maximum",
                                                                       new String[] { displayName,
                                                                                     property.getMaxValue()
                                                                                             .toString() });
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    // A parse failure is reported the same way as a validateNumber
                                    // rejection.
                                    if (property.getMinValue() == null || property.getMaxValue() == null) {
                                        return resource.getMessage("hdr_application_startup_properties_value_wrong",
                                                                   new String[] { propertyValue,
                                                                                 displayName });
                                    } else {
                                        return resource.getMessage("hdr_application_startup_properties_value_not_in_range",
                                                                   new String[] { displayName,
                                                                                 property.getMinValue()
                                                                                         .toString(),
                                                                                 property.getMaxValue()
                                                                                         .toString() });
                                    }
                                }
                            }
                        }

                    }

                }
            }
            // Reached only when every text field passed.
            return null;
        }
    }

    public String getInvitationMessage() {
        return resource.getString("hdr_application_startup_properties_invitation");
    }

    /**
     * Overrides Dialog.getTitle, so the localized title is returned no matter what title was set.
     */
    public String getTitle() {
        return resource.getString("tlt_application_startup_properties");
    }

    /**
     * Returns the live map, not a copy; it is filled only once OK has been pressed, which isOk
     * reports.
     */
    public Map getParamValues() {
        return paramValues;
    }

    /**
     * Combo item that displays translated text but remembers its resource key, so OkAction can
     * store the key.
     */
    private class LocalizedMessage {
        private String key;

        private String value;

        public LocalizedMessage(String key) {
            this.key = key;
            // The value is non-null when built by createComponents, which wraps a token only after
            // resource.getString returned non-null; equals and hashCode rely on that.
            this.value = resource.getString(key);
        }

        /**
         * The combo box renders items through toString, so the translated text is what the user
         * sees.
         */
        public String toString() {
            return value;
        }

        /**
         * Equality is by translated text, not by key, so two keys with the same translation
         * compare equal; hashCode uses the same text to stay consistent.
         */
        public boolean equals(Object obj) {
            boolean result = false;
            if (this == obj) {
                result = true;
            } else if (obj instanceof LocalizedMessage) {
                LocalizedMessage anotherObj = (LocalizedMessage) obj;
                result = value.equals(anotherObj.value);
            }
            return result;
        }

        public int hashCode() {
            return value.hashCode();
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    };

}
