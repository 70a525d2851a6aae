/*
 * Converts TargetDeviceListResults to and from a literal element holding zero or more repeated
 * devices children, each one a TargetDevice. initialize must run before use, because it stores the
 * TargetDevice serializer that both directions call once per entry. Reading gathers consecutive
 * devices children into a list, in order, and turns it into an array. Writing emits one devices
 * element per array slot and nothing for a null array, so null and empty both come back as an
 * empty array.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

import com.cydavik.cc.bl.webservice.common.noc.TargetDevice;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class TargetDeviceListResults_LiteralSerializer
        extends LiteralObjectSerializerBase
        implements Initializable {
    /**
     * Unlike the other element names here, devices has an empty namespace, so a child qualified
     * with any namespace does not match.
     */
    private static final QName devicesQName = new QName("",
            "devices");
    private static final QName targetDeviceTypeQName = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0",
            "TargetDevice");
    private CombinedSerializer targetDeviceSerializer;

    public TargetDeviceListResults_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public TargetDeviceListResults_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        targetDeviceSerializer = (CombinedSerializer) registry.getSerializer("",
                TargetDevice.class,
                targetDeviceTypeQName);
    }

    public Object doDeserialize(XMLReader reader,
            SOAPDeserializationContext context)
            throws Exception {
        TargetDeviceListResults instance = new TargetDeviceListResults();
        Object member=null;
        List values;
        reader.nextElementContent();
        // The first devices child decides between collecting a list and the empty-array branch
        // below.
        if (reader.getState() == XMLReader.START &&
                reader.getName().equals(devicesQName)){
            QName elementQName0 = reader.getName();
            values = new ArrayList();
            while (true) {
                if (reader.getState() == XMLReader.START && elementQName0.equals(devicesQName)){
                    // No null check is made here, so whatever the device serializer returns,
                    // including null, is added to the list as is.
                    member = targetDeviceSerializer.deserialize(devicesQName, reader, context);
                    values.add(member);
                    reader.nextElementContent();
                }
                else break;
                // The loop stops at the first child that is not devices, or at the wrapper's end
                // tag, where the state is no longer START.
                elementQName0 = reader.getName();
            }
            // Three consecutive devices children give an array of length 3, in document order.
            instance.setDevices((TargetDevice[]) values.toArray(new TargetDevice[values.size()]));
        }
        else {
            // Reached when there are no children, or when the first child has another name; in
            // that second case the end-tag check below then throws.
            instance.setDevices(new TargetDevice[0]);
        }

        // Any non-devices element, whether it appears before or after the run of devices children,
        // makes this check fail.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj,
            XMLWriter writer,
            SOAPSerializationContext context)
            throws Exception {
        TargetDeviceListResults instance = (TargetDeviceListResults) obj;
    }

    public void doSerialize(Object obj,
            XMLWriter writer,
            SOAPSerializationContext context)
            throws Exception {
        TargetDeviceListResults instance = (TargetDeviceListResults) obj;
        // A null array writes no children at all, the same as a zero-length array, so after a
        // round trip null becomes an empty array.
        if (instance.getDevices() != null){
            for (int i = 0; i < instance.getDevices().length; i++){
                targetDeviceSerializer.serialize(instance.getDevices()[i], devicesQName, null, writer, context);
            }
        }
    }
}
