/*
 * Orders chat entries with HierComparator. Strings are used directly, CCChatID entries by a
 * derived key, and anything else by its toString text.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.chat.objects.CCChatID;

public class ChatInfoComparator extends CCComparator {

	public ChatInfoComparator( int mode ) {
		super(HierComparator.getInstance());
	}

	@Override
	protected String getValueForObject(Object obj) {
		if ( obj instanceof String ){
			return (String)obj;
		}else if ( obj instanceof CCChatID ) {
			CCChatID info = (CCChatID)obj;
			// The key joins user name, remote address and registration time with no separator
			// between them.
			return info.getUserName() + info.getRemoteAddress() + info.getRegisteredTime();
		}else{
			return obj.toString();
		}
	}

}
