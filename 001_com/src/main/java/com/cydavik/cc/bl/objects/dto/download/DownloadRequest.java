package com.cydavik.cc.bl.objects.dto.download;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * A request to download a file (e.g. a backup) from the server, with the caller's login.
 */
public class DownloadRequest extends DTOObject {

	private static final long serialVersionUID = 478895171906764446L;

	/**
	 * The caller's login id and info travel with the file name. All three start null.
	 */
	private CCLoginID id;
	private CCLoginInfo info;
	private String name;

	public CCLoginID getId() {
		return this.id;
	}

	public void setId(CCLoginID id) {
		this.id = id;
	}

	public CCLoginInfo getInfo() {
		return this.info;
	}

	public void setInfo(CCLoginInfo info) {
		this.info = info;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
