/*
 * Converts a CCSGUser to and from a literal XML element whose unqualified children carry its
 * eleven properties, passing each value to a string, boolean or int serializer that initialize
 * fetches once. doSerialize writes the children in one fixed order, and doDeserialize expects that
 * same order, taking a child only if it is the next element, so both methods must change together.
 * A missing child leaves the property as a new CCSGUser has it, except groups, which becomes an
 * empty array.
 */
package com.cydavik.cc.bl.webservice.service.user.objects;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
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

public class CCSGUser_LiteralSerializer extends LiteralObjectSerializerBase implements
		Initializable {
	// fields
	private static final QName EMAIL_ADDRESS_QNAME = new QName("", "emailAddress");

	private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;

	/**
	 * Shared by every string-typed child, including each groups entry; it stays null until
	 * initialize runs.
	 */
	private CombinedSerializer stringSerializer;

	private static final QName FORCE_PASSWORD_CHANGE_QNAME = new QName("", "forcePasswordChange");

	private static final QName BOOLEAN_TYPE_QNAME = SchemaConstants.QNAME_TYPE_BOOLEAN;

	/**
	 * Returns Boolean objects on read; doDeserialize rejects a null result because each value is
	 * unboxed with booleanValue().
	 */
	private CombinedSerializer booleanSerializer;

	private static final QName FULL_NAME_QNAME = new QName("", "fullName");

	private static final QName GROUPS_QNAME = new QName("", "groups");

	private static final QName LOGIN_ENABLED_QNAME = new QName("", "loginEnabled");

	private static final QName NAME_QNAME = new QName("", "name");

	private static final QName PASSWORD_QNAME = new QName("", "password");

	private static final QName PASSWORD_EXPIRATION_ENABLED_QNAME = new QName("",
			"passwordExpirationEnabled");

	private static final QName PASSWORD_EXPIRATION_PERIOD_QNAME = new QName("",
			"passwordExpirationPeriod");

	private static final QName INT_TYPE_QNAME = SchemaConstants.QNAME_TYPE_INT;

	/**
	 * Used only for passwordExpirationPeriod; the values it reads are cast to Integer and stored
	 * without the null check the booleans get.
	 */
	private CombinedSerializer integerSerializer;

	private static final QName PHONE_NUMBER_QNAME = new QName("", "phoneNumber");

	private static final QName REMOTE_AUTHENTICATION_QNAME = new QName("", "remoteAuthentication");

	public CCSGUser_LiteralSerializer(QName type, String encodingStyle) {
		this(type, encodingStyle, false);
	}

	public CCSGUser_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}

	/**
	 * All three lookups use the empty encoding namespace; booleans are keyed by the primitive
	 * boolean class and ints by Integer. This must run before serializing or deserializing,
	 * because both dereference these fields.
	 */
	public void initialize(InternalTypeMappingRegistry registry) throws Exception {
		stringSerializer =
				(CombinedSerializer) registry.getSerializer("", String.class,
						STRING_TYPE_QNAME);
		booleanSerializer =
				(CombinedSerializer) registry.getSerializer("", Boolean.TYPE,
						BOOLEAN_TYPE_QNAME);
		integerSerializer =
				(CombinedSerializer) registry.getSerializer("", Integer.class,
						INT_TYPE_QNAME);
	}

	public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context)
			throws Exception {
		// Starts from a fresh CCSGUser, so any property whose child is missing keeps the value
		// this constructor gives it.
		CCSGUser instance = new CCSGUser();
		Object member = null;
		QName elementName = null;
		List values = null;
		// Moves from the user element's start tag to its first child, or to the end tag if there
		// are no children.
		reader.nextElementContent();
		// Each block below tests whether the reader is on the start of the expected child, reads
		// it, then calls nextElementContent to move past it; a child that does not match is not
		// consumed.
		elementName = reader.getName();
		// element [emailAddress, type={http://www.w3.org/2001/XMLSchema}string]
		if (reader.getState() == XMLReader.START && elementName.equals(EMAIL_ADDRESS_QNAME)) {
			member =
					stringSerializer.deserialize(EMAIL_ADDRESS_QNAME, reader,
							context);
			instance.setEmailAddress((java.lang.String) member);
			reader.nextElementContent();
		}
		elementName = reader.getName();
		// element [forcePasswordChange, type={http://www.w3.org/2001/XMLSchema}boolean]
		if (reader.getState() == XMLReader.START
				&& elementName.equals(FORCE_PASSWORD_CHANGE_QNAME)) {
			member =
					booleanSerializer.deserialize(FORCE_PASSWORD_CHANGE_QNAME,
							reader, context);
			// The value is unboxed below, which cannot take null, so a null result raises a
			// DeserializationException instead of a NullPointerException.
			if (member == null) {
				throw new DeserializationException("literal.unexpectedNull");
			}
			instance.setForcePasswordChange(((java.lang.Boolean) member).booleanValue());
			reader.nextElementContent();
		}
		elementName = reader.getName();
		// element [fullName, type={http://www.w3.org/2001/XMLSchema}string]
		if (reader.getState() == XMLReader.START && elementName.equals(FULL_NAME_QNAME)) {
			member =
					stringSerializer.deserialize(FULL_NAME_QNAME, reader, context);
			instance.setFullName((java.lang.String) member);
			reader.nextElementContent();
		}
		elementName = reader.getName();
		// repeatable element [groups, type={http://www.w3.org/2001/XMLSchema}string]
		if (reader.getState() == XMLReader.START && elementName.equals(GROUPS_QNAME)) {
			// Collects every consecutive groups child; for example, three groups elements in a row
			// give a String array of length 3, and the loop stops at the first element that is not
			// groups.
			values = new ArrayList();
			for (;;) {
				elementName = reader.getName();
				if (reader.getState() != XMLReader.START || !elementName.equals(GROUPS_QNAME)) {
					break;
				}
				member =
						stringSerializer.deserialize(GROUPS_QNAME, reader, context);
				values.add(member);
				reader.nextElementContent();
			}
			// The presized String array makes toArray return a String[] with the entries in
			// document order.
			instance.setGroups((java.lang.String[]) values.toArray(new String[values.size()]));
		} else {
			// With no groups child the result is an empty array, not null, so a user serialized
			// with null groups, which writes no groups elements, reads back with an empty array.
			instance.setGroups(new java.lang.String[0]);
		}
		elementName = reader.getName();
		// element [loginEnabled, type={http://www.w3.org/2001/XMLSchema}boolean]
		if (reader.getState() == XMLReader.START && elementName.equals(LOGIN_ENABLED_QNAME)) {
			member =
					booleanSerializer.deserialize(LOGIN_ENABLED_QNAME, reader,
							context);
			if (member == null) {
				throw new DeserializationException("literal.unexpectedNull");
			}
			instance.setLoginEnabled(((java.lang.Boolean) member).booleanValue());
			reader.nextElementContent();
		}
		elementName = reader.getName();
		// element [name, type={http://www.w3.org/2001/XMLSchema}string]
		if (reader.getState() == XMLReader.START && elementName.equals(NAME_QNAME)) {
			member = stringSerializer.deserialize(NAME_QNAME, reader, context);
			instance.setName((java.lang.String) member);
			reader.nextElementContent();
		}
		elementName = reader.getName();
		// element [password, type={http://www.w3.org/2001/XMLSchema}string]
		if (reader.getState() == XMLReader.START && elementName.equals(PASSWORD_QNAME)) {
			member =
					stringSerializer.deserialize(PASSWORD_QNAME, reader, context);
			instance.setPassword((java.lang.String) member);
			reader.nextElementContent();
		}
		elementName = reader.getName();
		// element [passwordExpirationEnabled, type={http://www.w3.org/2001/XMLSchema}boolean]
		if (reader.getState() == XMLReader.START
				&& elementName.equals(PASSWORD_EXPIRATION_ENABLED_QNAME)) {
			member =
					booleanSerializer.deserialize(
							PASSWORD_EXPIRATION_ENABLED_QNAME, reader, context);
			if (member == null) {
				throw new DeserializationException("literal.unexpectedNull");
			}
			instance.setPasswordExpirationEnabled(((java.lang.Boolean) member).booleanValue());
			reader.nextElementContent();
		}
		elementName = reader.getName();
		// element [passwordExpirationPeriod, type={http://www.w3.org/2001/XMLSchema}int]
		if (reader.getState() == XMLReader.START
				&& elementName.equals(PASSWORD_EXPIRATION_PERIOD_QNAME)) {
			member =
					integerSerializer.deserialize(PASSWORD_EXPIRATION_PERIOD_QNAME,
							reader, context);
			// A null result is stored as it is, with no check.
			instance.setPasswordExpirationPeriod((java.lang.Integer) member);
			reader.nextElementContent();
		}
		elementName = reader.getName();
		// element [phoneNumber, type={http://www.w3.org/2001/XMLSchema}string]
		if (reader.getState() == XMLReader.START && elementName.equals(PHONE_NUMBER_QNAME)) {
			member =
					stringSerializer.deserialize(PHONE_NUMBER_QNAME, reader, context);
			instance.setPhoneNumber((java.lang.String) member);
			reader.nextElementContent();
		}
		elementName = reader.getName();
		// element [remoteAuthentication, type={http://www.w3.org/2001/XMLSchema}boolean]
		if (reader.getState() == XMLReader.START
				&& elementName.equals(REMOTE_AUTHENTICATION_QNAME)) {
			member =
					booleanSerializer.deserialize(REMOTE_AUTHENTICATION_QNAME,
							reader, context);
			if (member == null) {
				throw new DeserializationException("literal.unexpectedNull");
			}
			instance.setRemoteAuthentication(((java.lang.Boolean) member).booleanValue());
			reader.nextElementContent();
		}
		// Requires the user's end tag to come next. For example, children in the order name then
		// fullName: name is read, the reader is left on fullName because that block has already
		// run, and the check fails here. Any unknown child fails the same way.
		XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
		return instance;
	}

	public void doSerializeAttributes(Object obj, XMLWriter writer,
			SOAPSerializationContext context) throws Exception {
		CCSGUser instance = (CCSGUser) obj;
	}

	/**
	 * Writes every property unconditionally except groups, in the same order doDeserialize reads
	 * them; each boolean is boxed before it goes to the boolean serializer.
	 */
	public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context)
			throws Exception {
		CCSGUser instance = (CCSGUser) obj;
		// element [emailAddress, type={http://www.w3.org/2001/XMLSchema}string]
		stringSerializer.serialize(instance.getEmailAddress(), EMAIL_ADDRESS_QNAME, null,
				writer, context);
		// element [forcePasswordChange, type={http://www.w3.org/2001/XMLSchema}boolean]
		booleanSerializer.serialize(new java.lang.Boolean(instance.isForcePasswordChange()),
				FORCE_PASSWORD_CHANGE_QNAME, null, writer, context);
		// element [fullName, type={http://www.w3.org/2001/XMLSchema}string]
		stringSerializer.serialize(instance.getFullName(), FULL_NAME_QNAME, null, writer,
				context);
		// repeatable element [groups, type={http://www.w3.org/2001/XMLSchema}string]
		if (instance.getGroups() != null) {
			// A null groups array and an empty one both write no groups elements; otherwise each
			// entry becomes one groups element, in array order.
			for (int i = 0; i < instance.getGroups().length; i++) {
				stringSerializer.serialize(instance.getGroups()[i], GROUPS_QNAME, null, writer,
						context);
			}
		}
		// element [loginEnabled, type={http://www.w3.org/2001/XMLSchema}boolean]
		booleanSerializer.serialize(new java.lang.Boolean(instance.isLoginEnabled()),
				LOGIN_ENABLED_QNAME, null, writer, context);
		// element [name, type={http://www.w3.org/2001/XMLSchema}string]
				stringSerializer.serialize(instance.getName(), NAME_QNAME, null, writer,
				 context);
		// element [password, type={http://www.w3.org/2001/XMLSchema}string]
				stringSerializer.serialize(instance.getPassword(), PASSWORD_QNAME, null,
				 writer, context);
		// element [passwordExpirationEnabled, type={http://www.w3.org/2001/XMLSchema}boolean]
		booleanSerializer.serialize(
				new java.lang.Boolean(instance.isPasswordExpirationEnabled()),
				PASSWORD_EXPIRATION_ENABLED_QNAME, null, writer, context);
		// element [passwordExpirationPeriod, type={http://www.w3.org/2001/XMLSchema}int]
		integerSerializer.serialize(instance.getPasswordExpirationPeriod(),
				PASSWORD_EXPIRATION_PERIOD_QNAME, null, writer, context);
		// element [phoneNumber, type={http://www.w3.org/2001/XMLSchema}string]
		stringSerializer.serialize(instance.getPhoneNumber(), PHONE_NUMBER_QNAME, null,
				writer, context);
		// element [remoteAuthentication, type={http://www.w3.org/2001/XMLSchema}boolean]
		booleanSerializer.serialize(
				new java.lang.Boolean(instance.isRemoteAuthentication()),
				REMOTE_AUTHENTICATION_QNAME, null, writer, context);
	}
}
