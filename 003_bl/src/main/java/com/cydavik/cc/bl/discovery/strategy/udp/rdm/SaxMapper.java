/*
 * Contract for turning XML into an object through a SAX parsing handler.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.rdm;

import org.xml.sax.helpers.DefaultHandler;

public interface SaxMapper {
    boolean isXmlFormatSupported(String xml);
    DefaultHandler getSaxDefaultHandler();
    Object getMappedObject();
}
