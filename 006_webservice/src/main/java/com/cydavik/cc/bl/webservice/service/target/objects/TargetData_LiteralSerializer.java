/*
 * Writes a TargetData as a run of repeated interfacesData elements followed by one name element,
 * and reads that shape back. initialize must run first: it fetches the InterfaceData serializer
 * and the string serializer from the registry, and both directions use those fields. Each
 * interfacesData element is handed to the InterfaceData serializer, so the nested content is read
 * and written by that serializer, not here. On reading, the repeated elements are collected into a
 * list and then turned into an array.
 */
package com.cydavik.cc.bl.webservice.service.target.objects;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class TargetData_LiteralSerializer
    extends
        LiteralObjectSerializerBase
    implements
        Initializable {

    private final static javax.xml.namespace.QName ns1_interfacesData_QNAME = new QName("", "interfacesData");
    /**
     * The schema type InterfaceData in the service's types namespace; it selects which registered
     * serializer initialize gets for the nested elements.
     */
    private final static javax.xml.namespace.QName TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "InterfaceData");
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myns1_InterfaceData_com_cydavik_cc_bl_webservice_service_target_objects_InterfaceData_QNAME_Serializer;
    private final static javax.xml.namespace.QName ns1_name_QNAME = new QName("", "name");
    private final static javax.xml.namespace.QName TYPE_QNAME_2 = SchemaConstants.QNAME_TYPE_STRING;
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myns1_string__java_lang_String_String_Serializer;

    public TargetData_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle
    ) {
        this(type, encodingStyle, false);
    }

    public TargetData_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle,
        boolean encodeType
    ) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception {
        ns1_myns1_InterfaceData_com_cydavik_cc_bl_webservice_service_target_objects_InterfaceData_QNAME_Serializer = (
            CombinedSerializer)registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData.class,
                TYPE_QNAME
            );
        ns1_myns1_string__java_lang_String_String_Serializer = (
            CombinedSerializer)registry.getSerializer(
                "",
                java.lang.String.class,
                TYPE_QNAME_2
            );

    }

    public Object doDeserialize(
        XMLReader reader,
        SOAPDeserializationContext context
    ) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.objects.TargetData instance = new com.cydavik.cc.bl.webservice.service.target.objects.TargetData();
        Object member = null;
        javax.xml.namespace.QName elementName = null;
        // Holds InterfaceData items while the repeated elements are read; created only when at
        // least one is present.
        List tempList = null;

        reader.nextElementContent();
        elementName = reader.getName();
        // With no leading interfacesData element, the else branch stores a zero-length array, so
        // the property is never null after reading.
        if (reader.getState() == XMLReader.START && elementName.equals(ns1_interfacesData_QNAME)) {
            tempList = new ArrayList();
            // Reads consecutive interfacesData elements until the reader reaches a start tag with
            // another name, or a state that is not a start tag. Example: three interfacesData
            // followed by name give a list of three; the loop breaks at name, which the next block
            // reads.
            for(;;) {
                elementName = reader.getName();
                if (reader.getState() == XMLReader.START) {
                    if (elementName.equals(ns1_interfacesData_QNAME)) {
                        member = ns1_myns1_InterfaceData_com_cydavik_cc_bl_webservice_service_target_objects_InterfaceData_QNAME_Serializer.deserialize(
                            ns1_interfacesData_QNAME,
                            reader,
                            context
                        );
                        tempList.add(member);
                        reader.nextElementContent();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            // toArray with a presized array gives an InterfaceData[] holding exactly the collected
            // items.
            instance.setInterfacesData(
                (com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData[])tempList.toArray(new com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData[tempList.size()])
            );
        } else {
            instance.setInterfacesData(
                new com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData[0]
            );
        }

        // name is optional; when it is absent the property stays as the new TargetData had it.
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_name_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_name_QNAME,
                    reader,
                    context
                );
                instance.setName(
                    (java.lang.String)member
                );
                reader.nextElementContent();
            }
        }

        // Throws if anything other than the end tag follows, such as an interfacesData element
        // appearing after name.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return (java.lang.Object)instance;
    }

    public void doSerializeAttributes(
        Object obj, 
        XMLWriter writer, 
        SOAPSerializationContext context
    ) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.objects.TargetData instance = (com.cydavik.cc.bl.webservice.service.target.objects.TargetData)obj;

    }

    public void doSerialize(
        Object obj, 
        XMLWriter writer,
        SOAPSerializationContext context
    ) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.objects.TargetData instance = (com.cydavik.cc.bl.webservice.service.target.objects.TargetData)obj;

        // A null array and a zero-length one both write no interfacesData elements, and both read
        // back as a zero-length array.
        if (instance.getInterfacesData() != null) {
            for(int i = 0; i < instance.getInterfacesData().length; i++) {
                ns1_myns1_InterfaceData_com_cydavik_cc_bl_webservice_service_target_objects_InterfaceData_QNAME_Serializer.serialize(
                    instance.getInterfacesData()[i],
                    ns1_interfacesData_QNAME,
                    null,
                    writer,
                    context
                );
            }
        }

        // name is written after all interfacesData elements, matching the order doDeserialize
        // expects.
        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getName(),
            ns1_name_QNAME,
            null,
            writer,
            context
        );

    }
}
