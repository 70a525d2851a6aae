/*
 * SAX handler that builds an RdmDevice from an XML reply starting with <CSC_Info: a Device
 * element's attributes set product name, type, version and model, and a Name element's trimmed
 * text sets the name.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.rdm;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CscInfoMapper extends DefaultHandler implements SaxMapper {

    RdmDevice device;
    StringBuffer buf = new StringBuffer();

    @Override
    public DefaultHandler getSaxDefaultHandler() {
        return this;
    }

    @Override
    public boolean isXmlFormatSupported(String xml) {
        // A plain prefix test, so leading whitespace or an XML declaration before <CSC_Info makes
        // the reply unsupported.
        return xml != null && xml.startsWith("<CSC_Info");
    }

    @Override
    public Object getMappedObject() {
        return device;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Clearing on every start tag leaves buf holding only text since the latest start tag,
        // which for a leaf such as Name is its own content.
        buf.delete(0, buf.length());
        if ("Device".equals(qName)) {
            device = new RdmDevice();
            device.setProductName(attributes.getValue("ProductName"));
            device.setType(attributes.getValue("Type"));
            device.setVersion(attributes.getValue("Version"));
            device.setModel(attributes.getValue("Model"));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        buf.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        String content = buf.toString().trim();
        if ("Name".equals(qName)) {
            device.setName(content);
        }
    }
}
