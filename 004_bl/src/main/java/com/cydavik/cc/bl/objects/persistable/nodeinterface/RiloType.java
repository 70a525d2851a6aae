package com.cydavik.cc.bl.objects.persistable.nodeinterface;

/**
 * machine types
 */
public interface RiloType {
	/**
	 * RILO types
	 */
	public static final Integer ILO = new Integer(1);
	/**
	 * These are distinct Integer objects, so implementors must compare them with equals, not ==.
	 */
	public static final Integer ILO2 = new Integer(2);
	public static final Integer RILOE = new Integer(3);
	public static final Integer RILOE2 = new Integer(4);
	
	/**
	 * The STR_ constants match ILO through RILOE2 one to one in getRiloeNamedType.
	 */
	public static final String STR_ILO		= "iLO"; 	// System management card name
	public static final String STR_ILO2	= "iLO2"; 	// System management card name
	public static final String STR_RILOE	= "RILOE"; 	// System management card name
	public static final String STR_RILOE2	= "RILOEII";// System management card name
	
	public Integer getRiloeType();
	
	public void setRiloeType(Integer riloeType);
	
	public String getRiloeNamedType();

}
