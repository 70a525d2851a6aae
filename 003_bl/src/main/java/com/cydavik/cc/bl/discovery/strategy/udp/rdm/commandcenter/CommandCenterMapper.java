/*
 * SAX handler that builds a CommandCenter from XML starting with <CommandCenter_Device. The root's
 * attributes give version, type and model, and end tags of leaf elements copy their trimmed text
 * into scalar fields or append it to an address list. Two flags, set at the EntryPoints and
 * BackupEntryPoints start tags and cleared at their end tags, route each addresses element to one
 * list. Each root start tag creates a new CommandCenter, so the mapped object is the last one
 * parsed.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.rdm.commandcenter;

import com.cydavik.cc.bl.discovery.strategy.udp.rdm.SaxMapper;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommandCenterMapper extends DefaultHandler implements SaxMapper {

    CommandCenter commandCenter;
    StringBuffer buf = new StringBuffer();
    /**
     * The flags persist across elements and are cleared only by the matching end tag; with neither
     * set an addresses element is ignored, and with both set entry points take it.
     */
    boolean inEntryPoints;
    boolean inBackupEntryPoints;

    public DefaultHandler getSaxDefaultHandler() {
        return this;
    }

    public boolean isXmlFormatSupported(String xml) {
        return xml != null && xml.startsWith("<CommandCenter_Device");
    }

    public Object getMappedObject() {
        return commandCenter;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Each start tag clears the buffer, so at an end tag it holds only text since the latest
        // start tag, which is a leaf's own content.
        buf.delete(0, buf.length());
        if ("CommandCenter_Device".equals(qName)) {
            commandCenter = new CommandCenter();
            commandCenter.setVersion(attributes.getValue("Version"));
            commandCenter.setType(attributes.getValue("Type"));
            commandCenter.setModel(attributes.getValue("Model"));
        } else if ("EntryPoints".equals(qName)) {
            inEntryPoints = true;
            String active = attributes.getValue("active-mode");
            if (active != null) {
                // Boolean.valueOf gives true only for true in any case, so values such as yes or 1
                // become false.
                commandCenter.setClusterActiveMode(Boolean.valueOf(active));
            }
        } else if ("BackupEntryPoints".equals(qName)) {
            inBackupEntryPoints = true;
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
        if ("CCMode".equals(qName)) {
            commandCenter.setClusterMode(content);
        } else if ("Name".equals(qName)) {
            commandCenter.setName(content);
        } else if ("ClusterName".equals(qName)) {
            commandCenter.setClusterName(content);
        } else if ("addresses".equals(qName)) {
            if (inEntryPoints) {
                if (commandCenter.getEntryPoints() == null) {
                    commandCenter.setEntryPoints(new LinkedList<String>());
                }
                commandCenter.getEntryPoints().add(content);
            } else if (inBackupEntryPoints) {
                if (commandCenter.getBackupEntryPoints() == null) {
                    commandCenter.setBackupEntryPoints(new LinkedList<String>());
                }
                commandCenter.getBackupEntryPoints().add(content);
            }
        } else if ("AdapterAddress".equals(qName)) {
            // Adapter addresses are collected wherever they appear, independent of the two flags.
            if (commandCenter.getAdapterAddresses() == null) {
                commandCenter.setAdapterAddresses(new LinkedList<String>());
            }
            commandCenter.getAdapterAddresses().add(content);
        } else if ("EntryPoints".equals(qName)) {
            inEntryPoints = false;
        } else if ("BackupEntryPoints".equals(qName)) {
            inBackupEntryPoints = false;
        } else if ("NeighborhoodName".equals(qName)) {
            commandCenter.setNeighborhoodName(content);
        }
    }

}
