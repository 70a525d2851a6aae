package com.cydavik.cc.bl.command.objects;

import java.io.Serializable;

/**
 * A request sent from a client to the server, where the command processor hands it to the
 * executor registered for its class. Commands cross the wire, so they are serializable.
 */
public interface Command extends Serializable {

}
