// Stand-in for the missing classes of the Telmezo look and feel (com.telmezo.plaf), which no registry serves: the root pane of the Telmezo windows (frame or applet), which takes TelmezoRootPaneUI.
package com.telmezo.plaf;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

public class TelmezoRootPane extends JRootPane {
	private static final long serialVersionUID = 1L;

	private final RootPaneContainer owner;

	public TelmezoRootPane(RootPaneContainer owner) {
		this.owner = owner;
	}

	/** The frame or applet this root pane belongs to. */
	public RootPaneContainer getOwner() {
		return owner;
	}

	public void updateUI() {
		setUI(new TelmezoRootPaneUI());
	}
}
