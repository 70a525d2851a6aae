/*
 * Opens the add window through the windows manager at 620 by 740, passing the context and a null
 * appliance so the dialog starts without an existing record.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

import java.awt.Dimension;

public class AddPowerIQAction extends BaseAction {
	private static final long serialVersionUID = 0L;

	public AddPowerIQAction(CCContext context) {
		super(context);
	}

	@Override
	public void invokeAction() {
		ctx.getWindowsManager().showWindow(AddPowerIQDialog.class,
				new Object[] { ctx, null }, new Dimension(620, 740));
	}
}
