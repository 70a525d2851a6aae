/*
 * Holds one bulk-import pairing of a group name with an AD module string. Two instances count as
 * equal when both strings match.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.users;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

public class AdModule extends BulkImportObject
{
	private static final long serialVersionUID = -8568901348207377895L;

	private String groupName;
	private String adModule;

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getAdModule()
	{
		return adModule;
	}

	public void setAdModule(String adModule)
	{
		this.adModule = adModule;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof AdModule)
		{
			// This calls equals on the other object's values. A null group name or module there
			// throws a NullPointerException, while a null here just compares unequal.
			if(((AdModule)obj).getGroupName().equals(groupName))
			{
				if(((AdModule)obj).getAdModule().equals(adModule))
				{
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}

}
