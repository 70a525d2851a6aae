package com.cydavik.cc.bl.command.objects;

/**
 * Marks a command that may be run by the task scheduler.
 */
public interface SchedulableCommand extends Command {

}
