package com.cydavik.cc.ui.main;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.telmezo.plaf.border.TextFieldBorder;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.logger.LoggerListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * Console appender that shows all log messages on a text area
 * 
 */
public class CommandCenterLogConsole extends JPanel implements LoggerListener {
	/**
	 * Maximum number of lines kept in the console; older lines are dropped from the top.
	 */
	private static final int PAGE_SIZE = 50;
	private static final String CRLF = "\r\n";

	// Text area that shows all the messages
	private JTextArea taLogs;

	// Scroll pane that holds the text area
	private JScrollPane jspTaLogs;
	
	// Initializes this appender
	public CommandCenterLogConsole(CCContext ctx) {
		
		ctx.getLog().getDebug().addDebugListener(this);
		
		this.setLayout(new GridBagLayout());
		
		// We create the text area that will show all the log messages

		taLogs = new JTextArea();
		taLogs.setBorder(null);

		// The text area is read only
		taLogs.setEditable(false);
		
		// Add the text area component to a scroll pane
		jspTaLogs = new JScrollPane(taLogs);
		jspTaLogs.setBorder(new TextFieldBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, null));
		CollapsablePane twister = new CollapsablePane(jspTaLogs, ctx.getResourceBundle().getString("mi_log_console"));
		this.add(twister,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Trims the text area to about PAGE_SIZE lines and moves the caret near the end so the view
	 * follows new output. Must run on the EDT.
	 */
	private void checkLines()
	{
		// Check how many lines we have
		int logsSize = taLogs.getLineCount();
		// If we passed the PAGE_SIZE we just clear the text area from the
		// beginning to the last page
		if (logsSize > PAGE_SIZE)
		{
			// With 60 lines, change is 10 and everything up to the end of line index 10 is
			// removed, leaving 49 lines. A BadLocationException leaves the text untouched.
			try {
				// Calculate the amount of rows to move from the beginnings
				int change = logsSize - PAGE_SIZE;
				// Gets the offset of the new first line which we'll use as boundary
				int offset = taLogs.getLineEndOffset(change);
				// Replaces the range we pre calculated with ""
				taLogs.replaceRange("", 0, offset);
			} catch (BadLocationException e) {
			}
		}

		// If no lines then no caret moving
		if (taLogs.getLineCount() == 0)
			return;

		// Finally we try to move the caret to the last line
		try {
			// Get the last line start offset
			int pos = taLogs.getLineStartOffset(taLogs.getLineCount() - 1);
			// Offset 0 means there is only one line, so there is no earlier position to move to.
			if (pos == 0)
				return;

			// move the caret and scroll
			taLogs.setCaretPosition(pos - 1);
		} catch (BadLocationException e) {
		}
	}
	
	@Override
	public void printException(final Throwable th) {

		// The text area is changed only inside this runnable, which runOnEDT runs on the event
		// dispatch thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				taLogs.append(th.toString());
				taLogs.append(CRLF);
				checkLines();
			}
		};

		runOnEDT(runnable);
	}

	@Override
	public void printString(final String txt) {
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				taLogs.append(txt);
				taLogs.append(CRLF);
				checkLines();
			}
		};

		runOnEDT(runnable);
	}

	/**
	 * Runs immediately when already on the EDT, so messages logged from Swing code appear in
	 * order; otherwise the runnable is queued with invokeLater.
	 */
	private void runOnEDT(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}
	
	public void clearLog() {
		this.taLogs.setText("");
	}
	
}
