package com.cydavik.cc.bl.objects.dto.upload;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Describes one uploaded file, together with the login identity and login info of the user who
 * sent it.
 */
public class UploadRequest extends DTOObject {
	private CCLoginID id;
	private CCLoginInfo info;
	private String name;
	/**
	 * The size is a long, so files of 2 GB or more still fit.
	 */
	private long size;
	private String mime;
	/**
	 * This holds one of the *_UPLOAD codes. A type that is never set stays 0, which is
	 * UNKNOWN_UPLOAD.
	 */
	private int type;
	
	/**
	 * These codes are plain ints with no enum behind them. setType does not check the range, so
	 * any int can be stored.
	 */
	public static final int UNKNOWN_UPLOAD = 0;
	public static final int FIRMWARE_UPLOAD = 1;
	public static final int APPLICATION_UPLOAD = 2;
	public static final int CERTIFICATE_UPLOAD = 3;
	public static final int CUSTOM_FILE_UPLOAD = 4;
	
	private static final long serialVersionUID = -4869438545585663311L;

	/**
	 * @return the id
	 */
	public CCLoginID getId() {
		return id;
	}
	/**
	 * @return the info
	 */
	public CCLoginInfo getInfo() {
		return info;
	}
	/**
	 * @return the mime
	 */
	public String getMime() {
		return mime;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the size
	 */
	public long getSize() {
		return size;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(CCLoginID id) {
		this.id = id;
	}
	/**
	 * @param info the info to set
	 */
	public void setInfo(CCLoginInfo info) {
		this.info = info;
	}
	/**
	 * @param mime the mime to set
	 */
	public void setMime(String mime) {
		this.mime = mime;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param size the size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}
	/**
	 * @param type the upload type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the upload type
	 */
	public int getType() {
		return type;
	}

}
