package com.cydavik.cc.bl.command.objects.impl.config;

import com.cydavik.cc.bl.command.objects.Command;

/**
 * Command to launch the guided setup wizard
 *
 */
public class ShowGuidedSetupCommand implements Command {
    private static final long serialVersionUID = -1596359406416160566L;
}
