/*
 * Holds one bulk-import pairing of a group name with a policy string. Equality needs both strings
 * to match, and the group name is checked first.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.users;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

public class Policy extends BulkImportObject
{
	private static final long serialVersionUID = -8568901348207377895L;

	private String groupName;
	private String policy;

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getPolicy()
	{
		return policy;
	}

	public void setPolicy(String policy)
	{
		this.policy = policy;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Policy)
		{
			// This calls equals on the other object's values. A null group name or policy there
			// throws a NullPointerException, while a null here just compares unequal.
			if(((Policy)obj).getGroupName().equals(groupName))
			{
				if(((Policy)obj).getPolicy().equals(policy))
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
