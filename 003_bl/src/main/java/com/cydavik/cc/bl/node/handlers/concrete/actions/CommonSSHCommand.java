/*
 * Contract for a command run against an SSH shell's streams, returning text.
 */
package com.cydavik.cc.bl.node.handlers.concrete.actions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CommonSSHCommand
{
    public String execute(InputStream in, OutputStream out, Object param) throws IOException;
}
