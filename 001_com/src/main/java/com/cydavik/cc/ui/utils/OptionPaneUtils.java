package com.cydavik.cc.ui.utils;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Utility class to hold methods that help to display message with a JOptionPane
 * 
 */
public class OptionPaneUtils {

	/**
	 * Shows a message of the given type.
	 * 
	 */
	public static void showMessage(CCContext ctx, String value, String title,
			int type) {

		// The dialog is placed over the context's option component, not over a caller-supplied
		// parent.
		JOptionPane.showMessageDialog(ctx.getOptionComponent(), value, title,
				type);
	}

	/**
	 * Shows a message of the given type.
	 * 
	 */
	public static void showMessage(Component parent, String value,
			String title, int type) {

		JOptionPane.showMessageDialog(parent, value, title, type);
	}

	/**
	 * Shows a warning message. Uses the default settings for the icon.
	 * 
	 */
	public static void showWarningMessage(Component parent, CCContext ctx,
			String infoValue) {
		// The title comes from the "msg_warning" resource key, so the caller supplies only the
		// body text.
		showMessage(parent, infoValue, ctx.getResourceBundle().getString(
				"msg_warning"), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shows an error message. Uses the default settings for the icon.
	 * 
	 */
	public static void showErrorMessage(CCContext ctx, String errorValue) {
		showMessage(ctx, errorValue, ctx.getResourceBundle().getString(
				"msg_error"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows an error message. Uses the default settings for the icon.
	 * 
	 */
	public static void showErrorMessage(Component owner, CCContext ctx,
			String errorValue) {
		// Uses the owner's frame as parent, so the dialog is centered on the window containing the
		// owner rather than on the owner itself.
		JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(owner),
				errorValue, ctx.getResourceBundle().getString("msg_error"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Finds an error message using the given resource key and passes the given
	 * values on to the <code>getMessage</code> method.
	 * 
	 */
	public static void showErrorMessageByKey(CCContext ctx, String errorKey,
			Object[] values) {

		showErrorMessage(ctx, ctx.getResourceBundle().getMessage(errorKey,
				values));
	}

	/**
	 * Finds an error message using the given resource key and passes the given
	 * values on to the <code>getMessage</code> method.
	 * 
	 */
	public static void showErrorMessageByKey(Component owner, CCContext ctx,
			String errorKey, Object[] values) {

		showErrorMessage(owner, ctx, ctx.getResourceBundle().getMessage(
				errorKey, values));
	}

	/**
	 * Finds an error message using the given resource key.
	 * 
	 */
	public static void showErrorMessageByKey(CCContext ctx, String errorKey) {
		// Null values are passed on to getMessage, meaning the message has no substitutions.
		showErrorMessageByKey(ctx, errorKey, null);
	}

	/**
	 * Finds an error message using the given resource key.
	 * 
	 */
	public static void showErrorMessageByKey(Component owner, CCContext ctx,
			String errorKey) {
		showErrorMessageByKey(owner, ctx, errorKey, null);
	}

	/**
	 * Shows an info message. Uses the default settings for the icon.
	 * 
	 */
	public static void showInfoMessage(CCContext ctx, String infoValue) {
		showMessage(ctx, infoValue, ctx.getResourceBundle().getString(
				"msg_info"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows an info message. Uses the default settings for the icon.
	 * 
	 */
	public static void showInfoMessage(Component owner, CCContext ctx,
			String infoValue) {
		showMessage(owner, infoValue, ctx.getResourceBundle().getString(
				"msg_info"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Finds an info message using the given resource key and passes the given
	 * values on to the <code>getMessage</code> method.
	 * 
	 */
	public static void showInfoMessageByKey(CCContext ctx, String infoKey,
			Object[] values) {

		showInfoMessage(ctx, ctx.getResourceBundle()
				.getMessage(infoKey, values));
	}

	/**
	 * Finds an info message using the given resource key.
	 * 
	 */
	public static void showInfoMessageByKey(CCContext ctx, String infoKey) {
		showInfoMessageByKey(ctx, infoKey, null);
	}

	/**
	 * Show a long info message, more than the wrapping provided by the
	 * JOptionPane. The message given will automatically be broken into multiple
	 * lines delimeted by the characterPerLine argument.
	 * 
	 * @param ctx the CCContext to get the localized string
	 * @param parent the parent component to host the modal dialog
	 * @param msg The message to be displayed
	 * @param title the title of the message
	 * @param characterPerLine the number of character at which to break a line 
	 */
	public static void showLongInfoMessage(CCContext ctx, Component parent, String msg, String title, int characterPerLine) {
		// Long message dialogs wrap text through JOptionPane's getMaxCharactersPerLineCount, which
		// NarrowOptionPane overrides.
		NarrowOptionPane pane = new NarrowOptionPane(characterPerLine);
		pane.setMessage(msg);
		pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog = pane.createDialog(parent, title);
		// Dialogs from createDialog are modal, so this call blocks until the user closes the
		// dialog.
		dialog.show();
	}
	
	/**
	 * Show a long info message, more than the wrapping provided by the
	 * JOptionPane.  The message given will automatically be broken into multiple
	 * lines delimeted by the pre-defined amount of characters.
	 * 
	 * @param parent the parent component to host the modal dialog
	 * @param msg The message to be displayed
	 * @param resource the resource bundle
	 */
	public static void showLongInfoMessage(Component parent, String msg, CCResourceBundle resource) {
		String title = resource.getString("msg_info");
		
		// Info and warning messages wrap at 50 characters per line; error messages wrap at 90.
		int characterPerLine = 50;
		NarrowOptionPane pane = new NarrowOptionPane(characterPerLine);
		pane.setMessage(msg);
		pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog = pane.createDialog(parent, title);
		dialog.show();
	}

	public static void showLongWarningMessage(Component parent, String msg, CCResourceBundle resource) {
		String title = resource.getString("msg_warning");
		
		int characterPerLine = 50;
		NarrowOptionPane pane = new NarrowOptionPane(characterPerLine);
		pane.setMessage(msg);
		pane.setMessageType(JOptionPane.WARNING_MESSAGE);
		JDialog dialog = pane.createDialog(parent, title);
		dialog.show();
	}
	
	public static void showLongErrorMessage(Component parent, String msg, CCResourceBundle resource) {
		String title = resource.getString("msg_error");
		
		int characterPerLine = 90;
		NarrowOptionPane pane = new NarrowOptionPane(characterPerLine);
		pane.setMessage(msg);
		pane.setMessageType(JOptionPane.ERROR_MESSAGE);
		JDialog dialog = pane.createDialog(parent, title);
		dialog.show();
	}
	
	/**
	 * Overrides the per-line limit that JOptionPane uses when it splits a long string message into
	 * lines.
	 */
	private static class NarrowOptionPane extends JOptionPane {
		int maxCharactersPerLineCount;

		NarrowOptionPane(int maxCharactersPerLineCount) {
			super();
			this.maxCharactersPerLineCount = maxCharactersPerLineCount;
		}

		public int getMaxCharactersPerLineCount() {
			return maxCharactersPerLineCount;
		}
	}
	
	/**
	 * Returns 0 for restart now, 1 for restart later, 2 for cancel, or JOptionPane.CLOSED_OPTION
	 * (-1) if the dialog is closed.
	 */
	public static int showRestartDialog(CCContext ctx, String message) {
		CCResourceBundle resource = ctx.getResourceBundle();
		Object[] options = { resource.getString("btn_restart_now"),
				resource.getString("btn_restart_later"),
				resource.getString("btn_cancel") };

		// The three custom options replace the buttons that YES_NO_OPTION would give; "restart
		// now" is the default.
		return JOptionPane.showOptionDialog(ctx
				.getOptionComponent(), message, resource
				.getString("msg_info"), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	}
	
	/**
	 * Returns 0 for yes, 1 for remind me later, or -1 if the dialog is closed without a choice.
	 */
	public static int showReminderDialog(CCContext ctx, String message) {
		CCResourceBundle resource = ctx.getResourceBundle();
		Object[] options = { resource.getString("btn_yes"),
				resource.getString("btn_remind_me_later") };

		return JOptionPane.showOptionDialog(ctx
				.getOptionComponent(), message, resource
				.getString("msg_registration"), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, options, options[0]);
	}
}
