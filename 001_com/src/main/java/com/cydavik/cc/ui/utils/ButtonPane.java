/*
 * Panel laying out a row or column of buttons with 4-pixel gaps, built from a mixed array of
 * Actions and components.
 */
package com.cydavik.cc.ui.utils;

import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ButtonPane extends JPanel {

	public ButtonPane(){
		this(new Object[0], false);
	}

	public ButtonPane(Object[] buttons, boolean vertical){
		// Vertical gives GridLayout(0, 1), one column with rows as needed; otherwise GridLayout(1,
		// 0), one row.
		setLayout(new GridLayout(vertical ? 0 : 1, vertical ? 1 : 0, 4, 4));
		addAll(buttons);
	}

	public void addButton(Action action){
		JButton button = new JButton(action);
		addButton(button);
	}

	public void addButton(JComponent button){
		add(button);
	}
	
	public void addAll(Object[] buttons){
		for(int i=0; i<buttons.length; i++){
			Object object = buttons[i];
			// Any other element, null included, throws, leaving earlier elements already added.
			if(object instanceof JComponent)
				addButton((JComponent)object);
			else if(object instanceof Action)
				addButton((Action)object);
			else
				throw new IllegalArgumentException("All objects in array should be Action or JComponent instances.");
		}
	}
	
	public void setButtons(Object[] buttons){
		removeAll();
		addAll(buttons);
		repaint();
		// revalidate makes the layout recompute for the new set.
		revalidate();
	}
}
