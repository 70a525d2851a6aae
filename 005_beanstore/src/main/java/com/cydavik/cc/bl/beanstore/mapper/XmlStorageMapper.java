package com.cydavik.cc.bl.beanstore.mapper;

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
	 * Synchronized because the buffer and currentlyEncodedBean are shared between calls.
	 */
	protected synchronized byte[] getData(Object bean) {
		currentlyEncodedBean = bean;

		os.reset();
		XMLEncoder enc = new XMLEncoder(os);
		// Encoding errors go to the listener and are only logged, so the returned bytes can
		// describe the bean partly and no exception reaches the caller.
		enc.setExceptionListener(encListener);
		enc.writeObject(bean);
		enc.close();
		return os.toByteArray();
	}

	protected synchronized Object getBean(byte[] data) {
		XMLDecoder dec = new XMLDecoder(new ByteArrayInputStream(data));
		// Decoding errors are likewise only logged; readObject may then return an incomplete
		// result.
		dec.setExceptionListener(decListener);
		try {
			return dec.readObject();
		} finally {
			dec.close();
		}
	}

	private final class EncodeExceptionListener implements ExceptionListener {
		public void exceptionThrown(Exception e) {
			log.warn("Exception thrown while encoding bean with class '" + (currentlyEncodedBean == null ? null : currentlyEncodedBean.getClass().getName()) + "'");
		}
	}

	private final class DecodeExceptionListener implements ExceptionListener {
		public void exceptionThrown(Exception e) {
			log.warn("Exception thrown while decoding bean");
		}
	}
}
