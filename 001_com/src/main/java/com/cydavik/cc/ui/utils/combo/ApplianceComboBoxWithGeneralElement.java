/*
 * Puts a caller-given extra entry at index 0, ahead of the appliances, and selects it at
 * construction. getSelectedDevice casts the selection to Appliance, so check
 * isGeneralElementSelected first.
 */
package com.cydavik.cc.ui.utils.combo;

import java.util.Collection;

public class ApplianceComboBoxWithGeneralElement extends ApplianceComboBox {

    private final Object GENERAL_ELEMENT;

    public ApplianceComboBoxWithGeneralElement(Collection collAppliances, Object generalElement) {
        super(collAppliances);
        GENERAL_ELEMENT = generalElement;
        insertItemAt(generalElement, 0);
        setSelectedGeneralElement();
    }

    public void setSelectedGeneralElement() {
        setSelectedItem(GENERAL_ELEMENT);
    }

    public boolean isGeneralElementSelected() {
        // Throws if the general element passed to the constructor was null.
        return GENERAL_ELEMENT.equals(getSelectedItem());
    }
}
