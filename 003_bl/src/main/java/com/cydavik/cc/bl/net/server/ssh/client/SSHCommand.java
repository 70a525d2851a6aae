/*
 * Callback that connect runs once on a new shell's streams, before relaying begins.
 */
package com.cydavik.cc.bl.net.server.ssh.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SSHCommand {
    public void execute(InputStream inputStream, OutputStream outputStream,  Object params) throws IOException;
}
