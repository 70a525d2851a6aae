package com.telmezo.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.metal.MetalSplitPaneUI;

/**
 * Metal split pane look whose only change is the Telmezo divider.
 */
public class TelmezoSplitPaneUI  extends MetalSplitPaneUI {
    public static ComponentUI createUI(final JComponent x) {
        return new TelmezoSplitPaneUI();
    }

    @Override
    public BasicSplitPaneDivider createDefaultDivider() {
        return new TelmezoSplitPaneDivider(this);
    }
    
}
