package com.cydavik.cc.bl.objects.dto.node;

import java.util.Date;

/**
 * A node the user accessed recently, with the time of that access.
 */
public class RecentNode extends NodeViewData {

	private static final long serialVersionUID = 624866935541793610L;

	/**
	 * The Date is stored as given. Changing the passed Date afterwards changes this node's access
	 * time.
	 */
	private Date lastAcessedTime;

	public Date getLastAcessedTime() {
		return this.lastAcessedTime;
	}

	public void setLastAcessedTime(Date lastAcessedTime) {
		this.lastAcessedTime = lastAcessedTime;
	}
}
