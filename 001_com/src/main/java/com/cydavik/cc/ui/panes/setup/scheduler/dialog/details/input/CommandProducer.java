/*
 * Pane contract for turning the current form input into a scheduler command.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;

public interface CommandProducer {
	Command getCommand();
}
