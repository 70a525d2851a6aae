/*
 * Converts between a new InetAddressSetDefinition and a literal XML element with four repeated
 * child groups, read and written in a fixed order: include-single and exclude-single as strings,
 * include-range and exclude-range as AddressRange values. initialize fetches the string and
 * AddressRange serializers from the type mapping registry. It must run before either direction,
 * because doDeserialize and doSerialize both call through those fields. doDeserialize walks the
 * children in one forward pass of the reader, so each group must be contiguous and in order.
 * doSerialize writes the groups in that same order, and null arrays come back as empty ones when
 * the output is read again.
 */
package com.cydavik.cc.bl.webservice.common.noc;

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

public class InetAddressSetDefinition_LiteralSerializer
   extends LiteralObjectSerializerBase
   implements Initializable
{
   /**
    * Child element names are unqualified (empty namespace), while the AddressRange type name below
    * carries a namespace; the equals checks in doDeserialize only match names that agree exactly,
    * namespace included.
    */
   private static final QName includeSingleQName = new QName("", "include-single");
   private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;
   private CombinedSerializer stringSerializer;
   private static final QName includeRangeQName = new QName("", "include-range");
   private static final QName addressRangeTypeQName = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0", "address-range");
   /**
    * Set once in initialize and null until then; both include-range and exclude-range go through
    * it.
    */
   private CombinedSerializer addressRangeSerializer;
   private static final QName excludeSingleQName = new QName("", "exclude-single");
   private static final QName excludeRangeQName = new QName("", "exclude-range");
   
   public InetAddressSetDefinition_LiteralSerializer(QName type, String encodingStyle) {
      this(type, encodingStyle, false);
   }
   
   public InetAddressSetDefinition_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
      super(type, true, encodingStyle, encodeType);
   }
   
   public void initialize(InternalTypeMappingRegistry registry) throws Exception {
      // Each lookup keys on the Java class plus the XML type name, and the cast throws
      // ClassCastException if the registry returns anything that is not a CombinedSerializer.
      stringSerializer = (CombinedSerializer)registry.getSerializer("", java.lang.String.class, stringTypeQName);
      addressRangeSerializer = (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.common.noc.AddressRange.class, addressRangeTypeQName);
   }
   
   public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
      InetAddressSetDefinition instance = new InetAddressSetDefinition();
      Object member = null;
      // Moves from the wrapper start tag to its first child start tag, or to the wrapper end tag
      // when there are no children; every group block below starts from the position left by the
      // one before.
      reader.nextElementContent();
      
      // Deserialize optional "include-single" element.
      QName elementName = reader.getName();
      // This test repeats the loop's first test so that an absent group takes the else branch and
      // gets an empty array rather than null. Example: children include-single a, include-single
      // b, exclude-range r give includeSingle {a, b}, includeRange {}, excludeSingle {},
      // excludeRange {r}.
      if (reader.getState() == javax.xml.stream.XMLStreamReader.START_ELEMENT && elementName.equals(includeSingleQName)) {
         List list = new ArrayList();
         
         // Read zero or more elements
         while (true) {
            elementName = reader.getName();
            // Stops at the first sibling with another name or at the wrapper end tag, and leaves
            // the reader there for the next group's test.
            if (reader.getState() != javax.xml.stream.XMLStreamReader.START_ELEMENT || !elementName.equals(includeSingleQName)) break;
            list.add(stringSerializer.deserialize(includeSingleQName, reader, context));
            // Each deserialize call leaves the reader on the child's end tag, so this step is
            // needed to reach the next sibling or the wrapper end.
            reader.nextElementContent();
         }
         
         // toArray with a String[] of the list's size fills and returns that array, so its runtime
         // type is String[] and the cast holds.
         String[] values = (String[])list.toArray(new String[list.size()]);
         
         // Set member variable value
         instance.setIncludeSingle((String[])values);
      } else {
         String[] values = new String[0];
         instance.setIncludeSingle(values);
      }
      
      // Deserialize optional "include-range" element.
      elementName = reader.getName();
      if (reader.getState() == javax.xml.stream.XMLStreamReader.START_ELEMENT && elementName.equals(includeRangeQName)) {
         List list = new ArrayList();
         
         // Read zero or more elements
         while (true) {
            elementName = reader.getName();
            if (reader.getState() != javax.xml.stream.XMLStreamReader.START_ELEMENT || !elementName.equals(includeRangeQName)) break;
            list.add(addressRangeSerializer.deserialize(includeRangeQName, reader, context));
            reader.nextElementContent();
         }
         
         AddressRange[] values = (AddressRange[])list.toArray(new AddressRange[list.size()]);
         
         // Set member variable value
         instance.setIncludeRange((AddressRange[])values);
      } else {
         AddressRange[] values = new AddressRange[0];
         instance.setIncludeRange(values);
      }
      
      // Deserialize optional "exclude-single" element.
      elementName = reader.getName();
      // Groups are matched only in this order, so an include-single or include-range child placed
      // after an exclude element is never consumed and the reader stays on its start tag.
      if (reader.getState() == javax.xml.stream.XMLStreamReader.START_ELEMENT && elementName.equals(excludeSingleQName)) {
         List list = new ArrayList();
         
         // Read zero or more elements
         while (true) {
            elementName = reader.getName();
            if (reader.getState() != javax.xml.stream.XMLStreamReader.START_ELEMENT || !elementName.equals(excludeSingleQName)) break;
            list.add(stringSerializer.deserialize(excludeSingleQName, reader, context));
            reader.nextElementContent();
         }
         
         String[] values = (String[])list.toArray(new String[list.size()]);
         
         // Set member variable value
         instance.setExcludeSingle((String[])values);
      } else {
         String[] values = new String[0];
         instance.setExcludeSingle(values);
      }
      
      // Deserialize optional "exclude-range" element.
      elementName = reader.getName();
      if (reader.getState() == javax.xml.stream.XMLStreamReader.START_ELEMENT && elementName.equals(excludeRangeQName)) {
         List list = new ArrayList();
         
         // Read zero or more elements
         while (true) {
            elementName = reader.getName();
            if (reader.getState() != javax.xml.stream.XMLStreamReader.START_ELEMENT || !elementName.equals(excludeRangeQName)) break;
            list.add(addressRangeSerializer.deserialize(excludeRangeQName, reader, context));
            reader.nextElementContent();
         }
         
         AddressRange[] values = (AddressRange[])list.toArray(new AddressRange[list.size()]);
         
         // Set member variable value
         instance.setExcludeRange((AddressRange[])values);
      } else {
         AddressRange[] values = new AddressRange[0];
         instance.setExcludeRange(values);
      }
      
      // Fails if any child was left unread, for example groups out of order or an unknown element
      // name, because the reader then sits on a START_ELEMENT instead of the wrapper's end tag.
      XMLReaderUtil.verifyReaderState(reader, javax.xml.stream.XMLStreamReader.END_ELEMENT);
      
      return instance;
   }
   
   /**
    * Writes no attributes; all four fields travel as child elements.
    */
   public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      InetAddressSetDefinition instance = (InetAddressSetDefinition)obj;
      
   }
   
   /**
    * Null arrays are skipped and empty arrays write nothing, so both read back as empty arrays;
    * each array item becomes one sibling element, in array order.
    */
   public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
      InetAddressSetDefinition instance = (InetAddressSetDefinition)obj;
      
      // Serialize "include-single", which is an optional sequence field
      if (instance.getIncludeSingle() != null) {
         for (int i = 0; i < instance.getIncludeSingle().length; i++) {
            // Serialize element "include-single"
            stringSerializer.serialize(instance.getIncludeSingle()[i], includeSingleQName, null, writer, context);
         }
      }
      
      // Serialize "include-range", which is an optional sequence field
      if (instance.getIncludeRange() != null) {
         for (int i = 0; i < instance.getIncludeRange().length; i++) {
            // Serialize element "include-range"
            addressRangeSerializer.serialize(instance.getIncludeRange()[i], includeRangeQName, null, writer, context);
         }
      }
      
      // Serialize "exclude-single", which is an optional sequence field
      if (instance.getExcludeSingle() != null) {
         for (int i = 0; i < instance.getExcludeSingle().length; i++) {
            // Serialize element "exclude-single"
            stringSerializer.serialize(instance.getExcludeSingle()[i], excludeSingleQName, null, writer, context);
         }
      }
      
      // Serialize "exclude-range", which is an optional sequence field
      if (instance.getExcludeRange() != null) {
         for (int i = 0; i < instance.getExcludeRange().length; i++) {
            // Serialize element "exclude-range"
            addressRangeSerializer.serialize(instance.getExcludeRange()[i], excludeRangeQName, null, writer, context);
         }
      }
      
   }
}
