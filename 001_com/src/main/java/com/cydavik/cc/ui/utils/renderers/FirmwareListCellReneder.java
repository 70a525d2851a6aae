/*
 * Shows a firmware entry in a list as its title and version, plus a model suffix when a model is
 * set; null becomes an empty string and other objects use toString.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class FirmwareListCellReneder extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object obj,
			int row, boolean selected, boolean hasFocus) {
        String toDisplay = null;
        if (obj == null) {
        	toDisplay = "";
        } else if (obj instanceof Firmware){
        	toDisplay = ((Firmware) obj).getTitle() +", ver. " + ((Firmware) obj).getVersion();
        	// A null or empty model adds no suffix; title "A", version "2" and model "M" give "A,
        	// ver. 2-Model M".
        	String model = ((Firmware) obj).getModel();
            if ((model != null) && (model.length() > 0))
            	toDisplay += "-Model "+model;
        } else {
        	toDisplay = obj.toString();
        }

		return super.getListCellRendererComponent(list, toDisplay, row, selected, hasFocus);
    }

}
