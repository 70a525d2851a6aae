package com.cydavik.cc.ui.utils.actions;

import com.cydavik.cc.ui.CCContext;

import javax.swing.Icon;

/**
 * Class which using {@link Progressor} to show in progress in UI.
 * Extends the {@link CCAction}.
 *
 */
@SuppressWarnings("serial")
public abstract class CCProgressAction extends CCGlassAction {

	private Progressor progresser;

	/**
	 * Constructor.
	 * @param ctx Context for the action
	 * @param name Name of the action
	 */
	public CCProgressAction(CCContext ctx, String name) {
		// The main pane acts as the default Progressor.
		this(ctx, ctx.getMainPane() ,name);
	}

	/**
	 * Constructor.
	 * @param ctx Context for the action
	 * @param prog Progressor for showing progress
	 * @param name Name of the Action
	 */
	public CCProgressAction(CCContext ctx, Progressor prog, String name) {
		super(ctx, name);
		this.ctx = ctx;
		this.progresser = prog;
	}

	/**
	 * Constructor.
	 * @param ctx Context for the Action
	 * @param name Name of the Action
	 * @param icon Icon of the Action
	 */
	public CCProgressAction(CCContext ctx, String name, Icon icon) {
		// This constructor leaves progresser null; preExecute fills it from the main pane.
		super(ctx, name, icon);
		this.ctx = ctx;
	}

	protected abstract String getStatusMessage();

	@Override
	protected void preExecute() {
		// Also covers a null Progressor passed to the constructor.
		if (progresser == null) {
			progresser = ctx.getMainPane();
		}

		progresser.startProgressing(getStatusMessage());
	}

	/**
	 * @param keepPreviosStatusBarMessage true will keep the previous statusbar Message and inly stop the Animation
	 */
	protected void postExecute(boolean keepPreviosStatusBarMessage) {
		postExecute(null, null, keepPreviosStatusBarMessage);
	}

	@Override
	protected void postExecute(Object obj) {
		postExecute(obj, null, false);
	}

	/**
	 * @param actionResult result of execute, probably also a Exception
	 * @param postMessage if null, default message will be used
	 * @param keepPreviousStatusBarMessage true to not change the statusbar message
	 * @see #postExecute(Object)
	 */
	protected void postExecute(Object actionResult, String postMessage, boolean keepPreviousStatusBarMessage) {
		// Guards the case where postExecute runs without a prior preExecute.
		if (progresser == null) {
			progresser = ctx.getMainPane();
		}

		if (postMessage != null) {
			// keepPreviousStatusBarMessage wins over postMessage, so a given message is dropped
			// when it is true.
			if (keepPreviousStatusBarMessage) {
				progresser.stopProgressing(true);
			} else {
				progresser.stopProgressing(postMessage);
			}
		} else {

			if (keepPreviousStatusBarMessage) {
				progresser.stopProgressing(true);
			} else {
				progresser.stopProgressing();
			}
		}
	}


}
