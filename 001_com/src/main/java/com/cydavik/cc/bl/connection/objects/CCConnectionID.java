package com.cydavik.cc.bl.connection.objects;

import java.io.Serializable;

/**
 * Identifies a connection held by the connection manager. Implementations compare and hash by
 * value, and their toString gives the text form that travels in URLs.
 */
public interface CCConnectionID extends Serializable {

}
