package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * Disable the menu if the selected manager type does NOT match the given mask.
 */
public class SelectedManagerEnableStrategy extends DefaultMenuStrategy {
	private final static String PARAM_MASK = "mask";
	private int mask = 0;

	public SelectedManagerEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public void setParameter(String name, String value) {
		if (PARAM_MASK.equals(name)) {
			this.mask = Integer.parseInt(value);
		}
	}

	@Override
	public boolean shouldEnable() {
		int value = this.ctx.getMainPane().getSelectedManager();
		// Enabled when every bit of the selected manager value is inside the mask, so a value of 0
		// always passes; with mask 6, a value of 2 passes and 3 fails.
		return (mask & value) == value;
	}

}
