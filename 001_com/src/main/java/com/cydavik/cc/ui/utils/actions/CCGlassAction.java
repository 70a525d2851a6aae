package com.cydavik.cc.ui.utils.actions;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GlassPane;

import javax.swing.Icon;

/**
 * Action you can use to block the GUI with the GlassPane if you need.
 */
@SuppressWarnings("serial")
public abstract class CCGlassAction extends CCAction {

	private GlassPane glassPane;
	
	public CCGlassAction(CCContext ctx, String name) {
		super(ctx, name);
	}

	public CCGlassAction(CCContext ctx, String name, Icon icon) {
		super(ctx, name, icon);
	}

	/**
	 * Locks the GUI by covering UI with GlassPane
	 * @see GlassPane
	 */
	@Override
	protected void lockUI() {
		
		// The pane is created lazily on first lock and reused for later invocations of this
		// action.
		if (glassPane == null) {
			glassPane = new GlassPane(ctx.getRootPane()); 
		}
		
		if (glassPane != null) {
			glassPane.setMounted(true);
		}
	}

	/**
	 * Unmounts the GlassPane
	 * @see GlassPane
	 */
	@Override
	protected void unlockUI() {
		// Unlocking before any lock is a no-op since no pane exists yet.
		if (glassPane != null) {
			glassPane.setMounted(false);
		}
	}

}
