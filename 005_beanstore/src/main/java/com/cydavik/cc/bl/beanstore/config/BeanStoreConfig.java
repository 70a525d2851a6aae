/*
 * Parses a bean store XML descriptor and builds from it the Storage, StorageMapper and Index that
 * a BeanStore uses. read parses the stream with DOCTYPE declarations refused and always closes the
 * stream. It then reads the index first, so a bad index item fails before any class is loaded.
 * Next it instantiates storage and mapper by class name through reflection. Only once their
 * properties are set does it hand each of them the index. Every failure along the way comes out as
 * a BeanStoreException.
 */
package com.cydavik.cc.bl.beanstore.config;

import com.cydavik.cc.bl.beanstore.BeanStoreException;
import com.cydavik.cc.bl.beanstore.interfaces.DataIndex;
import com.cydavik.cc.bl.beanstore.interfaces.Storage;
import com.cydavik.cc.bl.beanstore.interfaces.StorageMapper;
import com.cydavik.cc.bl.beanstore.storage.jdbc.JdbcTypeHelper;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a bean store descriptor:
 *
 * <pre>
 * &lt;bean-store&gt;
 *   &lt;storage class="com.cydavik.cc.bl.beanstore.storage.DatabaseStorage"&gt;
 *     &lt;property name="dataTableName" value="t_appliance"/&gt;
 *     &lt;property name="connectionProvider" value="a.ConnectionProvider.Class"/&gt;
 *   &lt;/storage&gt;
 *   &lt;mapper class="com.cydavik.cc.bl.beanstore.mapper.SerializingStorageMapper"&gt;
 *     &lt;property name="idPropertyExpression" value="primaryKey.id"/&gt;
 *   &lt;/mapper&gt;
 *   &lt;index&gt;
 *     &lt;item property="name" column="name" type="VARCHAR"/&gt;
 *   &lt;/index&gt;
 * &lt;/bean-store&gt;
 * </pre>
 *
 * Each property calls the String setter of that name; the index is handed to the storage and the
 * mapper through their setDataIndex(DataIndex) method when they have one.
 */
public class BeanStoreConfig {

	private Storage storage;

	private StorageMapper mapper;

	private Index index;

	public static BeanStoreConfig read(InputStream in) {
		if (in == null) {
			throw new BeanStoreException("Bean store descriptor not found");
		}
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Any descriptor that contains a DOCTYPE declaration fails to parse. A parser that
			// does not support this feature makes setFeature throw, and that is wrapped like any
			// other parse failure.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(in);
		} catch (Exception e) {
			// The message is prepended to the cause's message, giving for example "Cannot read the
			// bean store descriptor : <parser message>".
			throw BeanStoreException.wrapException(e, "Cannot read the bean store descriptor");
		} finally {
			// Failures to close are swallowed, so they never replace the parse result or the parse
			// exception.
			try {
				in.close();
			} catch (Exception e) {
			}
		}

		Element root = doc.getDocumentElement();
		BeanStoreConfig config = new BeanStoreConfig();
		// A missing <index> element is allowed and yields an empty Index, whereas a missing
		// <storage> or <mapper> element throws.
		config.index = readIndex(child(root, "index", false));
		config.storage = (Storage) createObject(child(root, "storage", true), Storage.class);
		config.mapper = (StorageMapper) createObject(child(root, "mapper", true), StorageMapper.class);
		setDataIndex(config.storage, config.index);
		setDataIndex(config.mapper, config.index);
		return config;
	}

	public Storage getStorage() {
		return storage;
	}

	public StorageMapper getMapper() {
		return mapper;
	}

	public Index getIndex() {
		return index;
	}

	/**
	 * Searches all descendants by tag name, not only direct children, and returns the first match
	 * in document order. A second <storage> element, for example, is silently ignored.
	 */
	private static Element child(Element parent, String name, boolean required) {
		NodeList list = parent.getElementsByTagName(name);
		if (list.getLength() == 0) {
			if (required) {
				throw new BeanStoreException("Bean store descriptor has no <" + name + "> element");
			}
			return null;
		}
		return (Element) list.item(0);
	}

	/**
	 * A null element gives an empty Index. Absent attributes read as empty strings, so an item
	 * without a property or column fails the check below. The type is upper-cased first, so
	 * "varchar" and "VARCHAR" map to the same type.
	 */
	private static Index readIndex(Element element) {
		Index index = new Index();
		if (element == null) {
			return index;
		}
		NodeList items = element.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element e = (Element) items.item(i);
			IndexItem item = new IndexItem();
			item.setPropertyExpression(e.getAttribute("property"));
			item.setColumnName(e.getAttribute("column"));
			item.setJdbcType(JdbcTypeHelper.getJdbcTypeByString(e.getAttribute("type").toUpperCase()));
			if (item.getPropertyExpression().length() == 0 || item.getColumnName().length() == 0) {
				throw new BeanStoreException("Bean store index item needs a property and a column");
			}
			index.addIndexItem(item);
		}
		return index;
	}

	/**
	 * The named class needs an accessible no-argument constructor. A missing class or a failing
	 * constructor becomes a BeanStoreException whose message names the class.
	 */
	private static Object createObject(Element element, Class type) {
		String className = element.getAttribute("class");
		Object object;
		try {
			object = Class.forName(className).newInstance();
		} catch (Exception e) {
			throw BeanStoreException.wrapException(e, "Cannot instantiate '" + className + "'");
		}
		if (!type.isInstance(object)) {
			throw new BeanStoreException("'" + className + "' is not a " + type.getName());
		}
		// Unlike child(), this loop takes only direct child <property> elements; text and comment
		// nodes are skipped.
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && "property".equals(node.getNodeName())) {
				Element property = (Element) node;
				setProperty(object, property.getAttribute("name"), property.getAttribute("value"));
			}
		}
		return object;
	}

	private static void setProperty(Object object, String name, String value) {
		if (name.length() == 0) {
			throw new BeanStoreException("Bean store property without a name");
		}
		// Follows the JavaBeans naming pattern: "dataTableName" gives setDataTableName. Only a
		// public method taking exactly one String matches, so a setter that takes any other type
		// is reported as a missing property.
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			Method method = object.getClass().getMethod(setter, new Class[] { String.class });
			method.invoke(object, new Object[] { value });
		} catch (NoSuchMethodException e) {
			throw new BeanStoreException("'" + object.getClass().getName() + "' has no property '" + name + "'");
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper, so callers see the setter's own exception.
			throw wrapTarget(e, "Cannot set property '" + name + "' of '" + object.getClass().getName() + "'");
		} catch (Exception e) {
			throw BeanStoreException.wrapException(e, "Cannot set property '" + name + "' of '" + object.getClass().getName() + "'");
		}
	}

	/**
	 * An object without a public setDataIndex(DataIndex) is skipped without error. One that has
	 * the method but throws from it makes the whole read fail.
	 */
	private static void setDataIndex(Object object, DataIndex index) {
		Method method;
		try {
			method = object.getClass().getMethod("setDataIndex", new Class[] { DataIndex.class });
		} catch (NoSuchMethodException e) {
			return;
		}
		try {
			method.invoke(object, new Object[] { index });
		} catch (InvocationTargetException e) {
			throw wrapTarget(e, "Cannot set the index of '" + object.getClass().getName() + "'");
		} catch (Exception e) {
			throw BeanStoreException.wrapException(e, "Cannot set the index of '" + object.getClass().getName() + "'");
		}
	}

	/**
	 * An Error or other throwable that is not an Exception cannot go through wrapException, so it
	 * becomes the cause of a new BeanStoreException instead.
	 */
	private static BeanStoreException wrapTarget(InvocationTargetException e, String message) {
		Throwable target = e.getTargetException();
		if (target instanceof Exception) {
			return BeanStoreException.wrapException((Exception) target, message);
		}
		return new BeanStoreException(message, target);
	}
}
