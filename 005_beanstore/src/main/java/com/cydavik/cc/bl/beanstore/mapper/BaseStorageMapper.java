/*
 * Builds a StorageItem from a bean: it reads the id and each indexed property through Commons
 * BeanUtils property expressions, and a subclass turns the bean into bytes. mapStorageItem goes
 * the other way, passing the stored bytes to the subclass's getBean. The id expression and the
 * DataIndex must both be set before mapObject or getIndexMap is used.
 */
package com.cydavik.cc.bl.beanstore.mapper;

import com.cydavik.cc.bl.beanstore.BeanStoreException;
import com.cydavik.cc.bl.beanstore.StorageItem;
import com.cydavik.cc.bl.beanstore.interfaces.DataIndex;
import com.cydavik.cc.bl.beanstore.interfaces.StorageMapper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class BaseStorageMapper implements StorageMapper {

	private String idPropertyExpression;

	private DataIndex index;

	public void setIdPropertyExpression(String idPropertyExpression) {
		this.idPropertyExpression = idPropertyExpression;
	}

	public Object mapStorageItem(StorageItem nextItem) {
		return getBean(nextItem.getData());
	}

	protected abstract byte[] getData(Object bean);

	protected abstract Object getBean(byte[] data);

	public void setDataIndex(DataIndex index) {
		this.index = index;
	}

	public StorageItem mapObject(Object bean) {
		StorageItem storageItem = new StorageItem();
		storageItem.setClazz(bean.getClass().getName());

		Object id = null;
		try {
			id = PropertyUtils.getProperty(bean, this.idPropertyExpression);
		} catch (Exception e) {
			throw BeanStoreException.wrapException(e, "Error while getting the id of a bean using expression '" + idPropertyExpression + "'");
		}
		if(id == null)
			throw new BeanStoreException("The property expression for bean id '" + this.idPropertyExpression + "' returned null");
		// The id is converted through its text form, so a Long 42 becomes "42" and then 42. A
		// non-numeric id throws NumberFormatException, which is not wrapped.
		storageItem.setId(Integer.parseInt( id.toString() ) );

		// Index values are read before the data bytes are produced, so a failing index expression
		// stops the mapping before any encoding happens.
		storageItem.setIndexes(getIndexMap(bean));

		storageItem.setData(getData(bean));
		return storageItem;
	}

	public Map getIndexMap(Object bean)  {
		Map props = new HashMap();
		String exprs[] = index.getPropertyExpressions();
		int l = exprs.length;

		// An expression naming a missing property, or a map key that is absent, adds no entry to
		// the map. A property that resolves to null is still stored, with a null value.
		for(int i = 0; i < l; i++) {
			try {
				Object value = PropertyUtils.getProperty(bean, exprs[i]);
				props.put(exprs[i], value);
			} catch (NoSuchMethodException e) {

			} catch(IllegalArgumentException e) {
				// If the expression returns a key of a map, and the key doesn't exit, we will get this one
			}
			catch (Exception e) {
				throw BeanStoreException.wrapException(e, "Error while getting property from bean with class '" + bean.getClass().getName() + "' using property expression '" + exprs[i] + "'");
			}
		}
		return props;
	}
}
