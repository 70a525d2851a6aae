/*
 * Renders list entries as text: a backup shows its name and its creation time formatted by the
 * pattern given at construction, null shows as blank, and any other value uses its toString; the
 * standard list renderer then applies colours and selection.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;

import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ApplianceBackupListCellRenderer extends DefaultListCellRenderer {
	
	/**
	 * Built once in the constructor and reused for every cell.
	 */
	protected SimpleDateFormat formatter;
	
	public ApplianceBackupListCellRenderer(String format) {
		super();
		formatter = new SimpleDateFormat(format);
	}
	
	@Override
	public Component getListCellRendererComponent(JList list,
			Object obj,
			int row,
			boolean sel,
			boolean hasFocus) {
		
		String txt=null;		
		
		if (obj==null) { //$NON-NLS-1$
			txt = ""; //$NON-NLS-1$
		} else if (obj instanceof ApplianceBackup) {
			ApplianceBackup deviceBckup = (ApplianceBackup)obj;
			// For example, a backup named nightly shows as "nightly, " followed by its formatted
			// creation time.
			String strCreationTime = formatter.format(deviceBckup.getCreationTime());
			String backupName = deviceBckup.getName();
			txt = backupName + ", " + strCreationTime;
			
		} else {
			txt = obj.toString();
		}
		
		// Passing the text rather than the backup lets the default renderer set the label text and
		// the selection colours.
		return super.getListCellRendererComponent(list, txt, row, sel, hasFocus);
	}
	

}
