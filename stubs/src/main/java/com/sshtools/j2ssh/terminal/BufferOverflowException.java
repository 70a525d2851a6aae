// Stand-in for the older J2SSH layout's terminal BufferOverflowException, which no registry serves; it is the served j2ssh-daemon's exception of the same name.
package com.sshtools.j2ssh.terminal;

public class BufferOverflowException extends com.sshtools.daemon.terminal.BufferOverflowException {
	private static final long serialVersionUID = 1L;

	public BufferOverflowException() {
		super();
	}
}
