package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Key of a web browser interface; it extends InterfacePK directly, as PowerControlInterfacePK
 * does.
 */
public class WebBrowserInterfacePK extends InterfacePK {

	private static final long serialVersionUID = 8101563360989827785L;

	public WebBrowserInterfacePK() {
		super();
	}

	public WebBrowserInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof WebBrowserInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
