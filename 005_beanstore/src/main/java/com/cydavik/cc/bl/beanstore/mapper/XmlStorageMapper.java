package com.cydavik.cc.bl.beanstore.mapper;

import com.cydavik.cc.bl.beanstore.BeanStoreException;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XmlStorageMapper extends BaseStorageMapper {

	private Log log = LogFactory.getLog(XmlStorageMapper.class);

	private ByteArrayOutputStream os = new ByteArrayOutputStream(4000);

	private XmlStorageMapper.DecodeExceptionListener decListener = new DecodeExceptionListener();

	private XmlStorageMapper.EncodeExceptionListener encListener = new EncodeExceptionListener();

	/**
	 * Held only so the encode listener can name the bean's class in its log message.
	 */
	private Object currentlyEncodedBean;

	/**
	 * First exception reported by an encoder or decoder listener during the current call.
	 */
	private Exception codingError;

	/**
	 * Synchronized because the buffer and currentlyEncodedBean are shared between calls.
	 */
	protected synchronized byte[] getData(Object bean) {
		currentlyEncodedBean = bean;
		codingError = null;

		os.reset();
		XMLEncoder enc = new XMLEncoder(os);
		// Encoding errors go to the listener, which logs and records them; the call then fails
		// instead of returning bytes that describe the bean only partly.
		enc.setExceptionListener(encListener);
		enc.writeObject(bean);
		enc.close();
		if (codingError != null) {
			throw BeanStoreException.wrapException(codingError, "Error while encoding bean with class '" + (bean == null ? null : bean.getClass().getName()) + "'");
		}
		return os.toByteArray();
	}

	protected synchronized Object getBean(byte[] data) {
		codingError = null;
		XMLDecoder dec = new XMLDecoder(new ByteArrayInputStream(data));
		// Decoding errors are likewise logged and recorded; the call then fails instead of
		// returning an incomplete result.
		dec.setExceptionListener(decListener);
		try {
			Object result = dec.readObject();
			if (codingError != null) {
				throw BeanStoreException.wrapException(codingError, "Error while decoding bean");
			}
			return result;
		} finally {
			dec.close();
		}
	}

	private final class EncodeExceptionListener implements ExceptionListener {
		public void exceptionThrown(Exception e) {
			log.warn("Exception thrown while encoding bean with class '" + (currentlyEncodedBean == null ? null : currentlyEncodedBean.getClass().getName()) + "'", e);
			if (codingError == null) {
				codingError = e;
			}
		}
	}

	private final class DecodeExceptionListener implements ExceptionListener {
		public void exceptionThrown(Exception e) {
			log.warn("Exception thrown while decoding bean", e);
			if (codingError == null) {
				codingError = e;
			}
		}
	}
}
