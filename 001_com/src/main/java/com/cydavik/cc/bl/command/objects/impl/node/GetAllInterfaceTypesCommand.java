package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the node interface types; visible restricts to the current ones.
 */
public class GetAllInterfaceTypesCommand extends AbstractCommand {

	private static final long serialVersionUID = -213911360702673515L;

	/**
	 * This defaults to false, so all interface types are requested unless setVisible(true) is
	 * called.
	 */
	private boolean visible;

	public GetAllInterfaceTypesCommand() {
		super();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
