package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Raised after a node was deleted; the login names the session that deleted it, if known.
 */
public class DeleteNodeEvent extends NodeEvent {
	private static final long serialVersionUID = 3184302798846705217L;

	private CCLoginID loginId;
	private CCLoginInfo loginInfo;

	public DeleteNodeEvent(NodePK nodePK, CCLoginID loginId, CCLoginInfo loginInfo) {
		super(nodePK);
		this.loginId = loginId;
		this.loginInfo = loginInfo;
	}

	/**
	 * Without a session, the login id and info are null, so listeners must not assume a login is
	 * present.
	 */
	public DeleteNodeEvent(NodePK nodePK) {
		this(nodePK, null, null);
	}

	public CCLoginID getLoginId() {
		return loginId;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}
}
