package com.cydavik.cc.bl.beanstore;

import com.cydavik.cc.bl.beanstore.config.BeanStoreConfig;
import com.cydavik.cc.bl.beanstore.config.Index;
import com.cydavik.cc.bl.beanstore.config.IndexItem;
import com.cydavik.cc.bl.beanstore.interfaces.Storage;
import com.cydavik.cc.bl.beanstore.interfaces.StorageMapper;

import java.io.InputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores JavaBeans by id in a Storage, through a StorageMapper, with some bean properties copied
 * into index columns so that beans can be found by them. Built from a descriptor read by
 * BeanStoreConfig. The relation arguments take the REL_ codes of Storage.
 */
public class BeanStore {

	private Storage storage;

	private StorageMapper mapper;

	private Index index;

	public BeanStore(InputStream descriptor) {
		BeanStoreConfig config = BeanStoreConfig.read(descriptor);
		this.storage = config.getStorage();
		this.mapper = config.getMapper();
		this.index = config.getIndex();
	}

	/**
	 * @throws BeanNotFoundException if no bean has the id
	 */
	public Object getBean(int id) {
		return mapper.mapStorageItem(storage.getStorageItem(id));
	}

	/**
	 * Returns the beans found for the ids (never null); ids without a bean are left out.
	 */
	public Object[] getBeans(int[] ids) {
		StorageItem[] items = storage.getStorageItems(ids);
		// Sized for all ids. A null array from the storage gives an empty result, not null.
		List beans = new ArrayList(items == null ? 0 : items.length);
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				// Null entries are ids with no bean. Skipping them means result positions need not
				// match the positions of the ids.
				if (items[i] != null) {
					beans.add(mapper.mapStorageItem(items[i]));
				}
			}
		}
		return beans.toArray();
	}

	/**
	 * Inserts the bean, or replaces the stored bean with the same id.
	 */
	public void putBean(Object bean) {
		storage.putStorageItem(mapper.mapObject(bean));
	}

	/**
	 * @throws BeanNotFoundException if no bean has the id
	 */
	public void deleteBean(int id) {
		storage.deleteStorageItem(id);
	}

	/**
	 * Returns the beans whose indexed property matches the value, or null when none does.
	 */
	public Object[] findBeans(String property, Object value, int relation) {
		Object typed = toColumnType(property, value, relation);
		// A value that cannot take the column's type ends the search with null, as when nothing
		// matches, and the storage is never asked.
		if (typed == NO_MATCH) {
			return null;
		}
		// findBeanIds makes the same call with false, since it reads only the ids.
		StorageItem[] items = storage.getStorageItems(property, typed, relation, true);
		if (items == null) {
			return null;
		}
		Object[] beans = new Object[items.length];
		for (int i = 0; i < items.length; i++) {
			beans[i] = mapper.mapStorageItem(items[i]);
		}
		return beans;
	}

	/**
	 * Same match as findBeans, but only the ids; null when none matches.
	 */
	public int[] findBeanIds(String property, Object value, int relation) {
		Object typed = toColumnType(property, value, relation);
		if (typed == NO_MATCH) {
			return null;
		}
		StorageItem[] items = storage.getStorageItems(property, typed, relation, false);
		if (items == null) {
			return null;
		}
		int[] ids = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			ids[i] = items[i].getId();
		}
		return ids;
	}

	/**
	 * Indexed property expression to the column that holds its value.
	 */
	public Map getPropertyToColumnMap() {
		// A later index item with the same property expression replaces an earlier one in the map.
		Map map = new HashMap();
		List items = index.getIndexItems();
		for (int i = 0; i < items.size(); i++) {
			IndexItem item = (IndexItem) items.get(i);
			map.put(item.getPropertyExpression(), item.getColumnName());
		}
		return map;
	}

	/**
	 * A marker distinct from every caller value, null included, and compared by identity.
	 */
	private static final Object NO_MATCH = new Object();

	/**
	 * Callers pass values as they have them (often strings); an equality test needs the column's
	 * type, so "12" becomes 12 for an integer column. A value that cannot have the column's type
	 * matches nothing. LIKE and ILIKE compare text, so their value stays a string.
	 */
	private Object toColumnType(String property, Object value, int relation) {
		if (value == null || relation == Storage.REL_LIKE || relation == Storage.REL_ILIKE) {
			return value;
		}
		IndexItem item = index.getIndexItem(property);
		// A property with no index item keeps its value as given.
		if (item == null) {
			return value;
		}
		// Trimmed so that " 12 " still converts, to 12 for an INTEGER column.
		String text = value.toString().trim();
		try {
			switch (item.getJdbcType()) {
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				// Integer.valueOf fails past the int range, e.g. "3000000000", which then matches
				// nothing. A Long value is converted through its text.
				return (value instanceof Integer) ? value : Integer.valueOf(text);
			case Types.BIGINT:
				return (value instanceof Long) ? value : Long.valueOf(text);
			case Types.BOOLEAN:
			case Types.BIT:
				if (value instanceof Boolean) {
					return value;
				}
				// Only "true" or "false", in any case, count. "yes" or "1" match nothing, where
				// Boolean.valueOf alone would give false.
				if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
					return Boolean.valueOf(text);
				}
				return NO_MATCH;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				// Non-string values become text for a text column, e.g. 12 becomes "12".
				return value.toString();
			default:
				// Other column types, such as dates, get the value unchanged.
				return value;
			}
		} catch (NumberFormatException e) {
			return NO_MATCH;
		}
	}
}
