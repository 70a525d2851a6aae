/*
 * Picks the Swing component that displays one report detail value: a wrapping text area, a text
 * field or a label, chosen from the requested item type and the value's length.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.ui.utils.component.BTextField;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class DefaultReportDetailsItemRenderer implements ReportDetailsItemRenderer
{
    private static final int DEFAULT_MAX_ROW_LENGHT = 66;
    private int maxRowLength = DEFAULT_MAX_ROW_LENGHT;
    private boolean switchOnHyphenation = true;

    public DefaultReportDetailsItemRenderer(){}

    public JComponent getReportDetailsComponent(ReportTableDetailsDialog dialog, String itemType, String value)
    {
        // A null type falls back to a text field.
        if(itemType == null)
        {
            itemType = "JTEXTFIELD";
        }
        // With hyphenation on, length overrides the requested type: at the default limit of 66, a
        // 70-character value becomes a wrapping text area even if a label was asked for. Value
        // must be non-null here.
        if(switchOnHyphenation && value.length() > maxRowLength)
        {
            itemType = "JTEXTAREA";
        }
        if("JTEXTAREA".equals(itemType))
        {
            final JTextArea jTextArea = new JTextArea();
            jTextArea.setWrapStyleWord(true);
            jTextArea.setLineWrap(true);
            jTextArea.setText( value );
            return jTextArea;
        }
        else
        if("JTEXTFIELD".equals(itemType))
        {
            final BTextField bTextField = new BTextField();
            bTextField.setText(value);
            return bTextField;
        }
        else
        {//	Label
            // Any type other than the two named ones yields a plain label.
            return new JLabel(value);
        }
    }

    public boolean isSwitchOnHyphenation() {
        return switchOnHyphenation;
    }

    public void setSwitchOnHyphenation(boolean switchOnHyphenation) {
        this.switchOnHyphenation = switchOnHyphenation;
    }

    public int getMaxRowLength() {
        return maxRowLength;
    }

    /**
     * There is no range check; with 0 and hyphenation on, every non-empty value goes to a text
     * area.
     */
    public void setMaxRowLength(int maxRowLength) {
        this.maxRowLength = maxRowLength;
    }
}
