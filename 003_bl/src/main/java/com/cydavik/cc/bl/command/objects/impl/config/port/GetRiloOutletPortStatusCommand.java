package com.cydavik.cc.bl.command.objects.impl.config.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;

/**
 * Command naming the outlet port whose status is requested.
 */
public class GetRiloOutletPortStatusCommand extends AbstractCommand {

	protected RiloPortPK riloPortPK;

    /** Serializable  
	 */
	private static final long serialVersionUID = -930526604278229807L;

	/**
	 * The no-argument constructor leaves riloPortPK null until setRiloPortPK is called.
	 */
	public GetRiloOutletPortStatusCommand() {
	}
	
	
	/**
	 * Main constructor.
	 * @param pk primary key object of Rilo port.
	 */
	public GetRiloOutletPortStatusCommand(RiloPortPK pk) {
	    this.riloPortPK = pk;
	}

	/**
	 * Returns the primary key object of Rilo port.
	 */
    public RiloPortPK getRiloPortPK() {
        return riloPortPK;
    }

	/**
	 * Sets the primary key object of Rilo port.
	 */
    public void setRiloPortPK(RiloPortPK riloPortPK) {
        this.riloPortPK = riloPortPK;
    }
}
