/*
 * Border for text fields and other components. It paints an outer rectangle in an enabled or
 * disabled colour, plus an inner white rectangle when the component counts as enabled. A text
 * component counts as enabled only if it is both editable and enabled; any other component uses
 * isEnabled alone. The colours default to look-and-feel constants and can be replaced per
 * instance.
 */
package com.telmezo.plaf.border;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.ui.resources.CCConstantsGUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.text.JTextComponent;

public class TextFieldBorder extends AbstractBorder {

    protected Color borderEnabledColor = TelmezoLookAndFeel.DEFAULT_BLUE_COLOR;
    protected Color borderDisabledColor = TelmezoLookAndFeel.BASE_DISABLED_BG_COLOR;
    /**
     * Returned by getBorderInsets(Component). The two-argument form ignores this field and always
     * writes 2 on each side, so insets passed to the constructor affect only the one-argument
     * form.
     */
    private Insets insets = CCConstantsGUI.ALL_2_INSETS;

    /**
     * Constructor
     */
    public TextFieldBorder() {
        super();
    }

    public TextFieldBorder(Insets insets) {
        this.insets = insets;
    }

    /**
     * @param enabled color enabled
     * @param disabled color disabled
     */
    public TextFieldBorder(Color enabled, Color disabled) {
        super();
        // A null argument keeps the default colour instead of clearing it.
        if (enabled != null) {
            this.borderEnabledColor = enabled;
        }
        if (disabled != null) {
            this.borderDisabledColor = disabled;
        }
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.right = 2;
        insets.bottom = 2;
        insets.left = 2;
        insets.top = 2;
        return insets;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }

    @Override
    public void paintBorder(Component comp,
                            Graphics g,
                            int x,
                            int y,
                            int width,
                            int height) {

        Color oldColor = g.getColor();
        boolean isEnabled;

        if (comp instanceof JTextComponent) {
            JTextComponent tc = (JTextComponent) comp;
            isEnabled = tc.isEditable() && tc.isEnabled();
        } else {
            isEnabled = comp.isEnabled();
        }
        if (isEnabled) {
            g.setColor(borderEnabledColor);
            // Subtracting 1 and 3 keeps both frames inside the area. For a 100x20 field, the outer
            // outline spans 0,0 to 99,19 and the white inner one spans 1,1 to 98,18.
            g.drawRect(0, 0, width - 1, height - 1);
            g.setColor(Color.WHITE);
            g.drawRect(1, 1, width - 3, height - 3);
        } else {
            g.setColor(borderDisabledColor);
            g.drawRect(0, 0, width - 1, height - 1);
        }

        // Restoring the colour leaves the Graphics as the caller set it.
        g.setColor(oldColor);
    }
}
