package com.cydavik.cc.bl.event.objects.noc;

/**
 * Raised when the passcodes were exchanged with a CC-NOC.
 */
public class PasscodesExchangeNocEvent extends NOCEvent {
	private static final long serialVersionUID = 8522555041510237942L;

	/**
	 * Carries only the address, not the passcodes themselves.
	 */
	public PasscodesExchangeNocEvent(String nocIP) {
		super(nocIP);
	}
}
