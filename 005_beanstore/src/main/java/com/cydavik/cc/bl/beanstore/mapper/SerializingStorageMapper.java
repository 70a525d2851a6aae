/*
 * Encodes beans with Java serialization into a single byte buffer reused across calls, and decodes
 * stored bytes back into objects. Both methods are synchronized because that buffer belongs to the
 * instance and is shared.
 */
package com.cydavik.cc.bl.beanstore.mapper;

import com.cydavik.cc.bl.beanstore.BeanStoreException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializingStorageMapper extends BaseStorageMapper {

	private ByteArrayOutputStream os = new ByteArrayOutputStream(2000);

	protected synchronized byte[] getData(Object bean) {
		// Clears the bytes of the previous bean so the output holds only this one.
		os.reset();

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(os);
			oos.writeObject(bean);
		} catch(IOException e) {
			throw BeanStoreException.wrapException(e, "Error while serializing bean with class '" + bean.getClass().getName() + "'");
		} finally {
			try {
				// Closing flushes data the object stream still buffers; without it the bytes read
				// at the end could be incomplete.
				oos.close();
			} catch (IOException e) {
				// Should never happen
			}
		}

		// toByteArray returns a new array, so the caller's copy stays intact when the buffer is
		// reset on the next call.
		return os.toByteArray();
	}

	protected synchronized Object getBean(byte[] data) {
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			return ois.readObject();
		} catch (Exception e) {
			throw BeanStoreException.wrapException(e, "Error while deserializing bean");
		}
	}

}
