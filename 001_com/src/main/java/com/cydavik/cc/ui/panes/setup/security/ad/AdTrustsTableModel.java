/*
 * Table model showing domain trusts as a partner name and a localized direction label, and turning
 * edited labels back into direction codes. getValueAt and setValueAt convert between codes 0 to 3
 * and the four bundle labels. getTrusts reapplies the displayed labels to the trust objects before
 * returning them. setTrusts keeps the caller's list by reference, so edits change those trust
 * objects in place.
 */
package com.cydavik.cc.ui.panes.setup.security.ad;

import com.cydavik.cc.bl.objects.persistable.security.ADDomainTrust;
import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AdTrustsTableModel extends AbstractTableModel {

    /**
     * Two headings from the bundle; their count fixes the column count at two.
     */
    private List trustHeadings;

    private List trusts;

    private CCContext ctx;

    public AdTrustsTableModel(CCContext ctx, ArrayList trusts) {
        this.ctx = ctx;
        trustHeadings = new ArrayList();
        trustHeadings.add(ctx.getResourceBundle().getString("hdr_trust_partner"));
        trustHeadings.add(ctx.getResourceBundle().getString("hdr_trust_direction"));
    }

    public String getColumnName(int column) {
        // The column index must be 0 or 1, since the heading list has exactly two entries.
        return trustHeadings.get(column).toString();
    }

    public void setValueAt(Object obj, int row, int col) {
        // Only the direction column is written; partner names stay read-only, matching
        // isCellEditable.
        if (col != 1) {
            return;
        }
        ADDomainTrust domainTrust = (ADDomainTrust) trusts.get(row);
        // A label is matched against the four bundle strings by exact equality, so the incoming
        // label stores code 1. Any other value leaves the direction unchanged.
        if (obj instanceof String) {
            if (obj.equals(ctx.getResourceBundle().getString("msg_trust_direction_disabled"))) {
                domainTrust.setDirection(new Integer(0));
            } else if (obj.equals(ctx.getResourceBundle()
                    .getString("msg_trust_direction_incoming"))) {
                domainTrust.setDirection(new Integer(1));
            } else if (obj.equals(ctx.getResourceBundle()
                    .getString("msg_trust_direction_outgoing"))) {
                domainTrust.setDirection(new Integer(2));
            } else if (obj.equals(ctx.getResourceBundle().getString(
                    "msg_trust_direction_bidirectional"))) {
                domainTrust.setDirection(new Integer(3));
            }
        }
    }

    public int getColumnCount() {
        return trustHeadings.size();
    }

    public int getRowCount() {
        // A null list, as before setTrusts is called, yields an empty table.
        if (trusts == null) {
            return 0;
        }
        return trusts.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ADDomainTrust domainTrust = (ADDomainTrust) trusts.get(rowIndex);
        if (columnIndex == 0) {
            return domainTrust.getTrustPartnerName();
        }
        if (columnIndex == 1) {
            // Codes outside 0 to 3 return null, as does any column past the direction column.
            if (domainTrust.getDirection().intValue() == 0) {
                return ctx.getResourceBundle().getString("msg_trust_direction_disabled");
            } else if (domainTrust.getDirection().intValue() == 1) {
                return ctx.getResourceBundle().getString("msg_trust_direction_incoming");
            } else if (domainTrust.getDirection().intValue() == 2) {
                return ctx.getResourceBundle().getString("msg_trust_direction_outgoing");
            } else if (domainTrust.getDirection().intValue() == 3) {
                return ctx.getResourceBundle().getString("msg_trust_direction_bidirectional");
            }
        }
        return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            return true;
        }
        return false;
    }

    public void setTrusts(ArrayList trusts) {
        this.trusts = trusts;
    }

    public Collection getTrusts() {
        Collection newTrusts = new ArrayList();
        // Each row's label from getValueAt is compared back to the bundle strings and the matching
        // code is set on the trust, so a trust showing the outgoing label gets code 2. The
        // returned collection is new but holds the same trust objects.
        for (int counter = 0; counter < this.getRowCount(); counter++) {
            ADDomainTrust domainTrust = (ADDomainTrust) trusts.get(counter);
            String trustDirection = (String) this.getValueAt(counter, 1);
            if (trustDirection.equals(ctx.getResourceBundle().getString(
                    "msg_trust_direction_disabled"))) {
                domainTrust.setDirection(new Integer(0));
            } else if (trustDirection.equals(ctx.getResourceBundle().getString(
                    "msg_trust_direction_incoming"))) {
                domainTrust.setDirection(new Integer(1));
            } else if (trustDirection.equals(ctx.getResourceBundle().getString(
                    "msg_trust_direction_outgoing"))) {
                domainTrust.setDirection(new Integer(2));
            } else if (trustDirection.equals(ctx.getResourceBundle().getString(
                    "msg_trust_direction_bidirectional"))) {
                domainTrust.setDirection(new Integer(3));
            }
            newTrusts.add(domainTrust);
        }
        return newTrusts;
    }

}
