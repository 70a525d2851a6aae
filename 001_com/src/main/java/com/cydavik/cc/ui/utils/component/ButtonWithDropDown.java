/*
 * Pairs a main button with a drop-down button inside a toolbar that cannot float. Action
 * listeners, the action command and the tooltip go to the main button only, while enabling covers
 * both buttons. The drop-down button's clicks come to this class, so setMenu must be called before
 * the drop-down is first clicked.
 */
package com.cydavik.cc.ui.utils.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public class ButtonWithDropDown extends JToolBar implements ActionListener {
	public ButtonWithDropDown(Icon buttonIcon, Icon dropDownIcon) {
		super(javax.swing.JToolBar.HORIZONTAL);
		setRollover(true);
		setFloatable(false);
		button = new JButton(buttonIcon);
		menuButton = new JButton(dropDownIcon);
		menuButton.addActionListener(this);
		button.setBorder(new EmptyBorder(5, 6, 5, 6));
		menuButton.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(button);
		add(menuButton);
		button.setFocusPainted(false);
		button.setFocusable(false);
		menuButton.setFocusPainted(false);
		menuButton.setFocusable(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	public void addActionListener(ActionListener l) {
		button.addActionListener(l);
	}

	public void setActionCommand(String actionCommand) {
		button.setActionCommand(actionCommand);
	}

	/**
	 * A click hides the menu if it is showing. Otherwise it shows the menu just below the
	 * drop-down button, but only when the menu has items.
	 */
	public void actionPerformed(ActionEvent e) {
		if (menu.isVisible())
			menu.setVisible(false);
		else {
			if (menu.getComponentCount() > 0)
				menu.show(menuButton, 0, menuButton.getHeight());
		}
	}

	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		// The null checks let this run before the constructor has created the buttons.
		if (button != null)
			button.setOpaque(isOpaque);
		if (menuButton != null)
			menuButton.setOpaque(isOpaque);
	}

	public void setMenu(JPopupMenu menu) {
		this.menu = menu;
	}

	public void setEnabled(boolean b) {
		button.setEnabled(b);
		menuButton.setEnabled(b);
	}
	
	public void setToolTipText(String text) {
		button.setToolTipText(text);
	}

	private JButton button;

	private JButton menuButton;

	private JPopupMenu menu;
}
