package com.cydavik.cc.bl.command.objects;

/**
 * Marks a command during whose execution the session inactivity timer is paused.
 */
public interface TimerPausableCommand extends Command {

}
