package com.cydavik.cc.bl.objects.persistable.nodeinterface;

/**
 * ILO, ILO2, RILOE, RILOEII interface abstract type
 */
public interface RiloType {
    /**
     * Interface fields are implicitly public static final. The numeric codes are what getRiloeType
     * stores; the STR_ names below are the display forms.
     */
    public Integer ILO = new Integer(1);
    public Integer ILO2 = new Integer(2);
    public Integer RILOE = new Integer(3);
    public Integer RILOE2 = new Integer(4);
    public Integer ILO3 = new Integer(5);
    public Integer ILO4 = new Integer(6);
    public Integer ILO5 = new Integer(7);

    public String STR_ILO = "iLO";
    public String STR_ILO2 = "iLO2";
    public String STR_RILOE = "RILOE";
    public String STR_RILOE2 = "RILOEII";
    public String STR_ILO3 = "iLO3";
    public String STR_ILO4 = "iLO4";
    public String STR_ILO5 = "iLO5";

    public Integer getRiloeType();

    public void setRiloeType(Integer riloeType);

    /**
     * Returns ILO/RILO named type
     * @return iLO, iLO2, RILOE, RILOEII, iLO5, or if none of these, null
     */
    public String getRiloeNamedType();
}
