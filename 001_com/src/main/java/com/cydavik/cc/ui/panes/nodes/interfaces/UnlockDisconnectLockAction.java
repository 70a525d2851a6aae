/*
 * Removes a disconnect lock from the node behind the current selection, as a heavy action whose
 * only work is done in doNonUILogic. The UI hooks before and after are empty, and the status
 * message comes from the resource bundle.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;
import com.cydavik.cc.ui.utils.GUIUtils;

public class UnlockDisconnectLockAction extends BaseHeavyAction {

	public UnlockDisconnectLockAction(CCContext ctx) {
		super(ctx);
	}

	@Override
	protected String getStatusMessage() {
		return ctx.getResourceBundle().getString("stm_disconnect_interface");
	}

	@Override
	protected void doInitUILogic() {

	}

	@Override
	protected Object doNonUILogic() {

		// The node selection gives the first candidate key; a selected node without a primary key
		// leaves it null.
		NodePK npk = null;
		if (ctx.getMainPane().getSelectedNode() != null
				&& ctx.getMainPane().getSelectedNode().getPrimaryKey() != null) {
			npk = (NodePK) ctx.getMainPane().getSelectedNode().getPrimaryKey();
		}

		// A selected interface takes precedence: its owning node, looked up in the nodes cache,
		// replaces the key taken from the node selection.
		if (ctx.getMainPane().getSelectedInterface() != null) {
			InterfacePK ipk = (InterfacePK) ctx.getMainPane()
					.getSelectedInterface().getPrimaryKey();
			Node node = ctx.getNodesCache().getInterfaceNode(ipk);
			npk = (NodePK) node.getPrimaryKey();
		}

		if (npk == null)
			return null;

		// An unlock is requested only when the ports monitor reports the node as locked; if the
		// server call returns false, a server error message is shown.
		if (ctx.getDevicePortsMonitor().isNodeDisconnectLocked(npk)) {
			if (!access.getReportAccess().unlockDisconnectLock(npk)) {
				GUIUtils.showServerErrorMessage(ctx);
			}
		}

		return null;
	}

	@Override
	protected void doUpdateUILogic(Object obj) {

	}

}
