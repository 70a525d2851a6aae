package com.cydavik.cc.bl.user.objects;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The kind of client a login comes from. A fixed set of instances; they compare by name, and a
 * deserialized one resolves to the matching constant.
 */
public final class CCLoginType implements Serializable {

	private static final long serialVersionUID = 3906931163596436279L;

	/** The Swing admin client. */
	public static final CCLoginType CC_GUI = new CCLoginType("CC_GUI");
	/** The HTML client. */
	public static final CCLoginType HTML_CLIENT = new CCLoginType("HTML_CLIENT");
	/** A login through a bookmarked interface URL. */
	public static final CCLoginType BOOKMARK = new CCLoginType("BOOKMARK");
	/** A web service client. */
	public static final CCLoginType WEB_SERVICE = new CCLoginType("WEB_SERVICE");
	/** Work run by the task scheduler. */
	public static final CCLoginType TASK_SCHEDULER = new CCLoginType("TASK_SCHEDULER");
	/** Work of the server itself. */
	public static final CCLoginType SYSTEM = new CCLoginType("SYSTEM");
	/** The Swing client started as UserStation admin. */
	public static final CCLoginType USERSTATION_ADMIN = new CCLoginType("USERSTATION_ADMIN");

	/**
	 * Every constant must be listed here: readResolve searches only this array, so a constant left
	 * out would deserialize as a separate instance.
	 */
	private static final CCLoginType[] VALUES = { CC_GUI, HTML_CLIENT, BOOKMARK, WEB_SERVICE,
			TASK_SCHEDULER, SYSTEM, USERSTATION_ADMIN };

	private final String name;

	private CCLoginType(String name) {
		this.name = name;
	}

	/**
	 * The type of a login whose client does not say otherwise: the admin client.
	 */
	public static CCLoginType getDefault() {
		return CC_GUI;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	public boolean equals(Object obj) {
		// Compares by name rather than identity, because readResolve keeps the stream copy when
		// its name matches no constant.
		return obj instanceof CCLoginType && name.equals(((CCLoginType) obj).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * Maps a deserialized instance back to the constant of the same name so that == keeps working;
	 * an unknown name keeps the stream copy.
	 */
	private Object readResolve() throws ObjectStreamException {
		for (int i = 0; i < VALUES.length; i++) {
			if (VALUES[i].name.equals(name)) {
				return VALUES[i];
			}
		}
		return this;
	}
}
