/*
 * Maps one port element of an RDM reply into a bean. parseTreeNode first empties the associated
 * outlet list. It then copies the element's id and attributes through the setters and walks the
 * children for the name, associated port and outlets, serial settings and a Unicode name. getName
 * returns that Unicode name when it is non-blank, otherwise the plain name; toString dumps the
 * fields as text. The public constants are fixed string codes, in the same string form that the
 * parsed fields keep.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class RDMPortResponse extends RDMAbstractProtocolResponse {
    public static final String KVM_CLASS = "KVM";
    public static final String SERIAL_CLASS = "Serial";
    public static final String OUTLET_CLASS = "Outlet";
    public static final String VIRTUAL_CLASS = "Virtual";
    
    public static final String POWERPORT_TYPE = "VT100PowerPort";
    public static final String POWERSTRIP_TYPE = "PowerStrip";
    public static final String VIRTUAL_BLADE_CHASSIS_TYPE = "VirtualBladeChassis";
    
    public static final String PORT_GHOSTED = "1";
    public static final String PORT_NOT_GHOSTED = "0";
    
    public static final String POWER_SUPPLY_ACTIVE = "1";
    public static final String POWER_SUPPLY_INAACTIVE = "0";
    
    protected String id;
    protected String clazz;
    protected String connection;
    protected String status;
    protected String statAvailable;
    protected String type;
    protected String internal;
    protected String name;
    protected String associatedPort;
    /**
     * Raw list of ConnID strings, one per AssociatedOutlet child, in document order. toString
     * casts every entry to String, so only strings belong here.
     */
    protected ArrayList associatedOutlets = new ArrayList();

    private static final long serialVersionUID = 2692206961669279304L;

    protected String application;
    protected String dataRate;
    protected String parity;
    protected String flowControl;
    private String index;
    private String ghost;
    private String powerSupplyActive;
    
    /**
     * Set only from a UCName child during parsing; it has no setter.
     */
    private String extendedPortName;
    private String dataBits;
    
    public String getClazz() {
        return clazz;
    }

    public String getConnection() {
        return connection;
    }

    public String getId() {
        return id;
    }

    /**
     * Prefers the UCName value. An extendedPortName of "Rack 1" is returned as is, while null, ""
     * or "   " falls back to name.
     */
    public String getName() {
        if(extendedPortName != null && extendedPortName.trim().length() != 0)
            return extendedPortName;
        else
            return name;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAssociatedPort() {
        return associatedPort;
    }

    public void setAssociatedPort(String associatedPort) {
        this.associatedPort = associatedPort;
    }
    
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getGhost() {
        return ghost;
    }
    
    public void setGhost(String ghost) {
        this.ghost = ghost;
    }
    
    public String getPowerSupplyActive() {
        return powerSupplyActive;
    }
    
    public void setPowerSupplyActive(String powerSupplyActive) {
        this.powerSupplyActive = powerSupplyActive;
    }

    public void parseTreeNode(final TreeNode node) {
        super.parseTreeNode( node );
        
        // Cleared before the null check, so even a null node leaves no outlets from an earlier
        // parse. The other fields are not reset here.
        associatedOutlets.clear();
        
        if (node == null)
            return;
        
        // Attribute names are matched exactly as written, including the lower case "index". Each
        // value goes through its setter.
        setId( node.getId() );
        setClazz( node.getAttribute( "Class" ) );
        setConnection( node.getAttribute( "Connection" ) );
        setStatus( node.getAttribute( "Status" ) );
        setStatAvailable( node.getAttribute( "StatAvailable" ) );
        setType( node.getAttribute( "Type" ) );
        setInternal( node.getAttribute( "Internal" ) );
        setIndex( node.getAttribute( "index" ) );
        setGhost( node.getAttribute( "Ghost" ) );
        
        TreeIter iter = node.getChilds();
        // Child names are compared exactly and unmatched children are skipped. A repeated
        // single-value child overwrites the earlier one, while each AssociatedOutlet adds another
        // entry.
        while(iter.hasNext()) {
            TreeNode tn = iter.next();
            if (tn.getName().equals("Name")) {
                setName( tn.getText() );
            } else if (tn.getName().equals("AssociatedPort")) {
                setAssociatedPort( tn.getAttribute( "ConnID" ) );
            } else if (tn.getName().equals("AssociatedOutlet")) {
                // Only the outlet's ConnID attribute is kept. It is appended to the same list that
                // getAssociatedOutlets hands out.
                getAssociatedOutlets().add( tn.getAttribute( "ConnID" ) );
            }else if (tn.getName().equals("Application")) {
                setApplication(tn.getText());
            }else if (tn.getName().equals("DataRate")) {
                setDataRate(tn.getText());
            }else if (tn.getName().equals("Parity")) {
                setParity(tn.getText());
            }else if (tn.getName().equals("DataBits")) {
                setDataBits(tn.getText());
            }else if (tn.getName().equals("FlowControl")) {
                setFlowControl(tn.getText());
            }else if ("UCName".equals( tn.getName() )) {
                extendedPortName = decodeExtendedPortName(tn.getText());
            }
        }
    }
    
    /**
     * Returns the text unchanged, so the stored Unicode name equals the UCName text.
     */
    private String decodeExtendedPortName(String readedText) {
        return readedText;
    }

    @Override
    public String toString() {
        // Prints the raw name field rather than getName, so a UCName value does not show. The
        // outlet count line comes before the listing of each outlet.
        StringBuffer sb = new StringBuffer();
        
        sb.append( "\n\n==========PORT==========\n" );
        sb.append( "Id" + " = " + this.id + "\n" );
        sb.append( "Class" + " = " + this.clazz + "\n" );
        sb.append( "Connection" + " = " + this.connection + "\n" );
        sb.append( "Status" + " = " + this.status + "\n" );
        sb.append("StatAvaialble" + " = " + this.statAvailable + "\n");
        sb.append( "Type" + " = " + this.type + "\n" );
        sb.append( "Internal" + " = " + this.internal + "\n" );
        sb.append( "Name" + " = " + this.name + "\n" );
        sb.append( "Associated Port" + " = " + this.associatedPort + "\n" );
        sb.append( "Associated Outlet" + " = " + this.associatedOutlets.size() + "\n" );
        sb.append( "DataBits" + " = " + this.dataBits + "\n" );
        for (Iterator iter = associatedOutlets.iterator(); iter.hasNext();) {
            String element = (String) iter.next();
            sb.append( "\t" + "Outlet" + " = " + element + "\n" );
        }
        sb.append( "========================\n\n" );
        
        
        return sb.toString();
    }

    
    /**
     * Returns the internal list itself. Changes a caller makes alter this response and are wiped
     * by the next parseTreeNode.
     */
    public Collection getAssociatedOutlets() {
        return this.associatedOutlets;
    }

    public String getInternal() {
        return this.internal;
    }
    
    public void setInternal(String internal) {
        this.internal = internal;
        
    }

    public String getApplication() {
        return this.application;
    }

    public void setApplication(String application) {
        this.application = application;
        
    }
    
    public String getDataRate() {
        return this.dataRate;
    }

    public void setDataRate(String dataRate) {
        this.dataRate = dataRate;
    }


    public String getFlowControl() {
        return this.flowControl;
    }

    public void setFlowControl(String flowControl) {
        this.flowControl = flowControl;
        
    }

    public String getParity() {
        return this.parity;
    }

    public void setParity(String parity) {
        this.parity = parity;
        
    }

    public String getStatAvailable() {
        return this.statAvailable;
    }
    
    public void setStatAvailable(String statAvailable) {
        this.statAvailable = statAvailable;
    }

    public String getDataBits() {
        return dataBits;
    }

    public void setDataBits(String dataBits) {
        this.dataBits = dataBits;
    }

}
