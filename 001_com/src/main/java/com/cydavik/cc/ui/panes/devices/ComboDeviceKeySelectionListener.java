/*
 * Key-selection manager for a JComboBox that picks the first item whose name starts with the typed
 * character, ignoring case. Names come from ApplianceType, ApplianceGroup, Appliance and
 * Application names, or from a Firmware title; any other item gets an empty name and never
 * matches. It returns -1 when nothing matches, and JComboBox then leaves the selection as it is.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboDeviceKeySelectionListener implements JComboBox.KeySelectionManager
	{
		public  int selectionForKey(char aKey, ComboBoxModel aModel)
		{
			int   _selIx = -1 ;
			Object _selItem = aModel.getSelectedItem(); //selected element
			String _pattern = aKey + "";  //pattern we want to match
			String _item = "";

			if (_pattern != null)
			{
				// The scan always starts at index 0, so pressing the same key again lands on the
				// same first match.
				for (int i = 0;
						 i < aModel.getSize();
						 i++ )
				{
					Object _obj = aModel.getElementAt(i);
					if (_obj instanceof ApplianceType)
						_item = ( (ApplianceType) _obj).getName().toLowerCase();
					else if (_obj instanceof ApplianceGroup)
						_item = ( (ApplianceGroup) _obj).getName().toLowerCase();
          else if (_obj instanceof Appliance)
						_item = ( (Appliance) _obj).getName().toLowerCase();
					else if (_obj instanceof Firmware)
						_item = ( (Firmware) _obj).getTitle().toLowerCase();
					else if (_obj instanceof Application)
						_item = ( (Application) _obj).getName().toLowerCase();
					else
						_item = "";
					//look for the first item starting with the pattern
					if (_item.startsWith(_pattern.toLowerCase() ) )
					{
						_selIx = i;
						break;  //means that our pattern is found
					}
				}
			}
			return _selIx;
		}
	}
