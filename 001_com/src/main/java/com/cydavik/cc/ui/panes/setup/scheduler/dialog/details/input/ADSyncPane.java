/*
 * Task input pane for a periodic synchronization task with no options: it shows a single localized
 * label and always returns a SynchronizeADConfigurationCommand.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADConfigurationCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;

import java.awt.GridBagLayout;

import javax.swing.JLabel;

public class ADSyncPane extends BaseTaskInputPane {

    private CCContext ctx;

    public ADSyncPane(final CCContext ctx, final TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
        this.ctx = ctx;
    }

    @Override protected void initComponents() {
        setLayout(new GridBagLayout());

        add(new JLabel(resource.getString("lbl_task_manager_periodic_ad_sync_all")));
    }

    /**
     * Builds a new command on each call with the fixed arguments null and false, so nothing in
     * this pane changes the command.
     */
    @Override public Command getCommand() {
        return new SynchronizeADConfigurationCommand(null, false);
    }
}
