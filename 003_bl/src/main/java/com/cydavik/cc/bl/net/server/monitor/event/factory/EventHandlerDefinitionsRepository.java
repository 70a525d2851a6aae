/*
 * Parses events.xml as a SAX handler and indexes the handler definitions it finds. Each Event
 * element appends a new definition, and child elements fill it from their trimmed text as they
 * close. The closing Event tag registers the definition by event code when its type attribute is
 * RDM, or by response class name when it is CSC. getHandlerDefinition resolves a response object
 * through the matching index. The recognised elements fail the parse unless the EventResponses
 * root has been opened first.
 */
package com.cydavik.cc.bl.net.server.monitor.event.factory;

import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCProtocolResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EventHandlerDefinitionsRepository extends DefaultHandler {

	private static final String ELEMENT_ROOT = "EventResponses";
	private static final String ELEMENT_EVENT = "Event";
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ATTRIBUTE_NAME = "name";
	private static final String VALUE_TYPE_RDM = "RDM";
	private static final String VALUE_TYPE_CSC = "CSC";
	private static final String ELEMENT_NAME = "Name";
	private static final String ELEMENT_EVENT_CODE = "EventCode";
	private static final String ELEMENT_DELAY = "Delay";
	private static final String ELEMENT_RESPONSE_CLASS = "ResponseClass";
	private static final String ELEMENT_HANDLER_CLASS = "HandlerClass";
	private static final String ELEMENT_HANDLER_PARAMS = "HandlerParam";


	/**
	 * Type attribute of the Event being read, consulted when that Event closes.
	 */
	private String type;
	private String name; //For holding the value of  "name" attribute in  Handler Parameters
	
	//buf<----- holds all the characters that come in between the elements. 
	private final StringBuffer buf = new StringBuffer();
	private final ArrayList definitions = new ArrayList();
	private final Hashtable rdmEventCodeToDefinition = new Hashtable();
	private final Hashtable cscEventClassToDefinition = new Hashtable();
	private boolean rootReaded;

	/**
	 * RDM responses are matched by their event code and CSC responses by their runtime class's
	 * fully qualified name, which must equal the ResponseClass text exactly. Anything else, or an
	 * RDM response without a code, yields null.
	 */
	public EventHandlerDefinition getHandlerDefinition(Object response) {
		if (response instanceof RDMEventResponse) {
			String eventCode = ((RDMEventResponse) response).getEventCode();
			if (eventCode != null) {
				return (EventHandlerDefinition) rdmEventCodeToDefinition.get(eventCode);
			}
		} else if (response instanceof CSCProtocolResponse) {
			return (EventHandlerDefinition) cscEventClassToDefinition
					.get(response.getClass().getName());
		}
		return null;
	}

	public Collection getDefinitions() {
		return definitions;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if (ELEMENT_ROOT.equals(qName)) {
			this.rootReaded = true;
		} else if (ELEMENT_EVENT.equals(qName)) {
			this.assertRootReaded();
			definitions.add(new EventHandlerDefinition());
			this.type = attributes.getValue(ATTRIBUTE_TYPE);
		} else if(ELEMENT_HANDLER_PARAMS.equals(qName)){
			this.assertRootReaded();
			this.name = attributes.getValue(ATTRIBUTE_NAME);
		}
		// Clearing here means an end tag sees only the text since the most recent start tag, so a
		// leaf element such as Name gets just its own text.
		buf.delete(0, buf.length());
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// The parser may deliver one text node in several calls, so pieces are appended.
		buf.append(ch, start, length);
	}

	private void assertRootReaded() throws SAXException{
		if (!this.rootReaded) {
			throw new SAXException("Missing root element: " + ELEMENT_ROOT);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String content = buf.toString().trim();
		// Child elements belong to the most recently started Event, which is the last entry in the
		// list.
		EventHandlerDefinition def = (EventHandlerDefinition) definitions
				.get(definitions.size() - 1);

		if (qName.equals(ELEMENT_NAME)) {
			this.assertRootReaded();
			def.setName(content);
		} else if (qName.equals(ELEMENT_EVENT_CODE)) {
			this.assertRootReaded();
			def.setEventCode(content);
		} else if (qName.equals(ELEMENT_RESPONSE_CLASS)) {
			this.assertRootReaded();
			def.setResponseClass(content);
		} else if (qName.equals(ELEMENT_HANDLER_CLASS)) {
			this.assertRootReaded();
			def.setHandlerClass(content);
		} else if (qName.equals(ELEMENT_DELAY)) {
			this.assertRootReaded();
			// A non-numeric Delay throws NumberFormatException and ends the parse.
			def.setDelay(Long.parseLong(content));
		} else if (qName.equals(ELEMENT_EVENT)) {
			this.assertRootReaded();
			if (type.equals(VALUE_TYPE_RDM)) {
				// A later Event with the same key replaces the earlier one in the lookup, though
				// both stay in the definitions list; an Event of another type is listed but never
				// looked up.
				rdmEventCodeToDefinition.put(def.getEventCode(), def);
			} else if (type.equals(VALUE_TYPE_CSC)) {
				cscEventClassToDefinition.put(def.getResponseClass(), def);
			}
		} else if(ELEMENT_HANDLER_PARAMS.equals(qName)){
			this.assertRootReaded();
			Map handlerParams = def.getHandlerParameters();
			if(handlerParams == null){
				handlerParams = new HashMap();
				def.setHandlerParameters(handlerParams);
			}
			// A repeated parameter name within one Event keeps only its last value.
			handlerParams.put(name, content);
		}
	}
}
