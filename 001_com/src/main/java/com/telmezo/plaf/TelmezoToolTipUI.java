/*
 * Metal tooltip UI that forces the look-and-feel's main font onto tooltips before painting them.
 * createUI returns one static instance, so all tooltips share it. On a font-name mismatch, paint
 * builds a plain font of the same size, stores it as the ToolTip.font UI default, sets it on the
 * component, and then lets Metal paint.
 */
package com.telmezo.plaf;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToolTipUI;

public class TelmezoToolTipUI extends MetalToolTipUI {

    private static final String TOOLTIP_STRING = "ToolTip.font";

    static TelmezoToolTipUI sharedInstance = new TelmezoToolTipUI();

    public static ComponentUI createUI(JComponent c) {
        return sharedInstance;
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicToolTipUI#paint(java.awt.Graphics, javax.swing.JComponent)
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        Font font = c.getFont();
        if (!font.getName().equals(TelmezoLookAndFeel.getMainFontNAme())) {
            // Set telmezo font to ToolTipUI properties
            Font tooltipFont = new Font(TelmezoLookAndFeel.getMainFontNAme(), Font.PLAIN, font.getSize());
            UIManager.getDefaults().put(TOOLTIP_STRING, tooltipFont);
            c.setFont(tooltipFont);
        }
        super.paint(g, c);
    }
}
