/*
 * Renders list entries through the DefaultListCellRenderer label. A CCChatID shows as its user
 * name, @ and remote address, null shows as empty text, and anything else shows by toString.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.chat.objects.CCChatID;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a chat participant as user@address; plain strings are shown as they are.
 */
public class ChatUsersListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList list, Object obj, int row, boolean selected,
			boolean hasFocus) {
		String toDisplay;
		if (obj == null) {
			toDisplay = "";
		} else if (obj instanceof CCChatID) {
			CCChatID chatId = (CCChatID) obj;
			toDisplay = chatId.getUserName() + "@" + chatId.getRemoteAddress();
		} else {
			toDisplay = obj.toString();
		}
		// The text, not the object, goes to the superclass, which still sets the selection colours
		// and focus border as usual.
		return super.getListCellRendererComponent(list, toDisplay, row, selected, hasFocus);
	}
}
