/*
 * Supplies the command and trigger for the base plugin's hourly client clock synchronization job.
 * The base class schedules this job only when the "SynchronizeClientsClocks" property reads
 * "true".
 */
package com.cydavik.cc.bl.scheduler.plugins;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.common.SynchronizeClientsClocksCommand;

import java.util.Date;

import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

public class SynchronizeClientsClocksSchedulerPlugin
    extends AbstractCCCommandSchedulerPlugin {

    /**
     * 60 × 60 × 1000 = 3,600,000 ms, so the trigger fires once an hour.
     */
    private static final int REPEAT_INTERVAL = 60 * 60 * 1000;

    @Override
    protected Command getCommand() {
        return new SynchronizeClientsClocksCommand();
    }

    @Override
    protected Trigger getTrigger() {
        // Group and name are left unset here because the base class assigns both once this method
        // returns.
        SimpleTrigger trigger = new SimpleTrigger();
        trigger.setStartTime(new Date());
        trigger.setEndTime(null);
        trigger.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
        trigger.setRepeatInterval(REPEAT_INTERVAL);
        trigger.setMisfireInstruction(4);
        trigger.setVolatility(false);
        return trigger;
    }
}
