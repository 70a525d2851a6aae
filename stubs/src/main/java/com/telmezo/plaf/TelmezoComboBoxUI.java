// Stand-in for the missing classes of the Telmezo look and feel (com.telmezo.plaf), which no registry serves: the combo box, Metal's as the Telmezo look and feel installs it.
package com.telmezo.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class TelmezoComboBoxUI extends MetalComboBoxUI {

	public static ComponentUI createUI(JComponent c) {
		return new TelmezoComboBoxUI();
	}
}
