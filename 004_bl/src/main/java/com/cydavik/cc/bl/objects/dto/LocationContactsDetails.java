package com.cydavik.cc.bl.objects.dto;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Location and contact details for a node or device. The primary and second contact each carry a
 * name, a phone number and a mobile number.
 */
public class LocationContactsDetails extends DTOObject {

    private static final long serialVersionUID = -43883115576811709L;
    private Integer id;
    private String department;
    private String site;
    private String location;
    private String primaryName;
    private String primaryTel;
    private String primaryCell;
    private String secondName;
    private String secondTel;
    private String secondCell;
    private NodePK nodePK;
    private AppliancePK devicePK;

    /**
     * The no-argument constructor starts every text field as an empty string rather than null. The
     * id and both keys stay null.
     */
    public LocationContactsDetails() {
        super();
        department = "";
        site = "";
        location = "";
        primaryName = "";
        primaryTel = "";
        primaryCell = "";
        secondName = "";
        secondTel = "";
        secondCell = "";
    }

    /**
     * This constructor stores its arguments as given, so null strings remain null here, unlike the
     * no-argument constructor. The id is left null and must be set through setId.
     */
    public LocationContactsDetails(String department, String site, String location, String primaryName, String primaryTel, String primaryCell,
                                   String secondName, String secondTel, String secondCell, NodePK nodePK, AppliancePK devicePK) {

        this.department = department;
        this.site = site;
        this.location = location;
        this.primaryName = primaryName;
        this.primaryTel = primaryTel;
        this.primaryCell = primaryCell;
        this.secondName = secondName;
        this.secondTel = secondTel;
        this.secondCell = secondCell;
        this.nodePK = nodePK;
        this.devicePK = devicePK;
    }

    /**
     * @return Returns the id.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return Returns the department.
     */
    public String getDepartment() {
        return department;
    }

    /**
     * @param department The department to set.
     */
    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * @return Returns the site.
     */
    public String getSite() {
        return site;
    }

    /**
     * @param site The site to set.
     */
    public void setSite(String site) {
        this.site = site;
    }

    /**
     * @return Returns the location.
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location The location to set.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return Returns the primaryName.
     */
    public String getPrimaryName() {
        return primaryName;
    }

    /**
     * @param primaryName The primaryName to set.
     */
    public void setPrimaryName(String primaryName) {
        this.primaryName = primaryName;
    }

    /**
     * @return Returns the primaryTel.
     */
    public String getPrimaryTel() {
        return primaryTel;
    }

    /**
     * @param primaryTel The primaryTel to set.
     */
    public void setPrimaryTel(String primaryTel) {
        this.primaryTel = primaryTel;
    }


    /**
     * @return Returns the primaryCell.
     */
    public String getPrimaryCell() {
        return primaryCell;
    }

    /**
     * @param primaryCell The primaryCell to set.
     */
    public void setPrimaryCell(String primaryCell) {
        this.primaryCell = primaryCell;
    }


    /**
     * @return Returns the second name.
     */
    public String getSecondName() {
        return secondName;
    }

    /**
     * @param secondName The secondName to set.
     */
    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    /**
     * @return Returns the second name telephone number.
     */
    public String getSecondTel() {
        return secondTel;
    }

    /**
     * @param secondTel The second name telephone number to set.
     */
    public void setSecondTel(String secondTel) {
        this.secondTel = secondTel;
    }

    /**
     * @return Returns the secondCell.
     */
    public String getSecondCell() {
        return secondCell;
    }

    /**
     * @param secondCell The secondCell to set.
     */
    public void setSecondCell(String secondCell) {
        this.secondCell = secondCell;
    }


    /**
     * @return Returns the nodePK.
     */
    public NodePK getNodePK() {
        return nodePK;
    }

    /**
     * @param nodePK The nodePK to set.
     */
    public void setNodePK(NodePK nodePK) {
        this.nodePK = nodePK;
    }

    /**
     * @return Returns the devicePK.
     */
    public AppliancePK getDevicePK() {
        return devicePK;
    }

    /**
     * @param devicePK The devicePK to set.
     */
    public void setDevicePK(AppliancePK devicePK) {
        this.devicePK = devicePK;
    }

}
