package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * This command ends user chat sessions for a port that has been disabled or has transitioned from an enabled
 * occupied state to an enabled unoccupied state.
 *
 */
public class ProcessClosedPortChatSessionsCommand extends AbstractCommand {
    /**
     * Has no fields; which ports to process is left to whoever runs the command.
     */
    private static final long serialVersionUID = 3258408452245108532L;

}
