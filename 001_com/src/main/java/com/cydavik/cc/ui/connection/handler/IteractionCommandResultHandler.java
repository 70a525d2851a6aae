/*
 * Asks the user every question carried by an interaction result and attaches the answers to that
 * same result. For each DefaultQuestionUserInputRequest it picks a parent window and shows one of
 * three dialogs: a details dialog, a choice dialog or a free-text input dialog. It then adds
 * exactly one response for that request. Requests of any other type are skipped without a
 * response.
 */
package com.cydavik.cc.ui.connection.handler;

import com.cydavik.cc.bl.command.io.objects.UserInputRequest;
import com.cydavik.cc.bl.command.io.objects.UserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputResponse;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.CommandResultUserIteraction;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.YesNoDetailsDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;

public class IteractionCommandResultHandler implements CommandResultHandler {
	private CCContext ctx;

	public IteractionCommandResultHandler(CCContext ctx) {
		this.ctx = ctx;
	}
	
	public CommandResult handle(CommandResult cmdRes) {
		Component parent = ctx.getOptionComponent();
		// The focused window, when one exists, replaces the context's option component as parent,
		// so dialogs open over whatever the user is working in.
		Window activeWindow = FocusManager.getCurrentManager().getActiveWindow();
		boolean isParentDialog = activeWindow instanceof Dialog;
		if (activeWindow != null){
			parent = activeWindow;
		}
		CommandResultUserIteraction result = (CommandResultUserIteraction) cmdRes;
		UserInputRequest requests[] = result.getUserInputRequest();
		for (int i = 0; i < requests.length; i++) {
			UserInputRequest curRequest = requests[i];
			if (curRequest instanceof DefaultQuestionUserInputRequest) {
				DefaultQuestionUserInputRequest defRequest = (DefaultQuestionUserInputRequest) curRequest;
				String message = defRequest.getQuestion();
				String details = defRequest.getDetails();
				message = GUIUtils.transformStringInHtmlForm(message, 80," ");
				DefaultQuestionUserInputRequest.Answer[] answers = defRequest.getAnswersAsAnswerInstances();
				if (answers != null) {
					int selection = -1;
					if (details != null) {
						YesNoDetailsDialog yesNoDetailsDialog = null;
						// A null active window gives an unparented details dialog; otherwise the
						// window is passed as a Dialog when it is one, and as a Frame otherwise.
						if (activeWindow == null) {
							yesNoDetailsDialog = new YesNoDetailsDialog(ctx);
						} else if (isParentDialog) {
							yesNoDetailsDialog = new YesNoDetailsDialog(ctx, (Dialog) activeWindow);
						} else {
							yesNoDetailsDialog = new YesNoDetailsDialog(ctx, (Frame) activeWindow);
						}
						selection = yesNoDetailsDialog.showErrorDialog(message, details);
					}  else {
						selection = JOptionPane.showOptionDialog(parent, message,
							ctx.getResourceBundle().getString("msg_alert"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
							null, answers, answers[0]);
					}
					DefaultQuestionUserInputRequest.Answer value = null;
					// A -1 selection, such as a dialog closed without a choice, yields a null
					// answer; otherwise the index picks the answer, so selection 1 returns
					// answers[1].
					if (selection != -1) {
						value = answers[selection];
					}
					DefaultQuestionUserInputRequest.Answer anses[] = { value };
					DefaultQuestionUserInputResponse response = new DefaultQuestionUserInputResponse(
							defRequest, anses);
					result.addUserInputResponse(new UserInputResponse[] { response });
				} else {
					// A null answer list means the question expects free text; the trimmed input,
					// or null on cancel, becomes the single response value.
					String userInput = JOptionPane.showInputDialog(parent, message,
							ctx.getResourceBundle().getString("msg_server_question"), JOptionPane.QUESTION_MESSAGE);
					// the dialog returns null when the user cancels it
					if (userInput != null) {
						userInput = userInput.trim();
					}
					DefaultQuestionUserInputResponse response = new DefaultQuestionUserInputResponse(
							defRequest, new String[] { userInput });
					result.addUserInputResponse(new UserInputResponse[] { response });
				}
			}
		}
		return result;
	}
}
