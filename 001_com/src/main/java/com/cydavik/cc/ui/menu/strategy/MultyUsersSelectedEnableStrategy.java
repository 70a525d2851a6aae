/*
 * Enables or disables a users menu item depending on whether the users pane holds a multiple
 * selection; the straight parameter chooses which of the two outcomes enables it.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.CCContext;

import java.util.Collection;

/**
 * 
 * Return TRUE if NO or only ONE user is selected; with the "straight"
 * parameter set, return TRUE if multiple users are selected.
 *
 */
public class MultyUsersSelectedEnableStrategy extends DefaultMenuStrategy {

    private static final String PARAM_STRAIGHT = "straight";
    private boolean straight = false;

    public MultyUsersSelectedEnableStrategy(final CCContext ctx) {
        super(ctx);
    }

    @Override
    public void setParameter(final String name, final String value) {
        if (PARAM_STRAIGHT.equals(name)) {
            // Boolean.valueOf leaves straight false for any value other than "true", ignoring
            // case.
            straight = Boolean.valueOf(value);
        }
    }

    @Override
    public boolean shouldEnable() {
        boolean multyUsersSelection = false;
        final Collection coll = ctx.getMainPane().getUsersPane().getSelectedObjects();
        // One selected UserPK, or no selection, is not multiple; two items, or one item of another
        // type, is. With straight false, a single selected user gives true.
        if (coll != null && !coll.isEmpty()
                && (coll.size() != 1 || !(coll.iterator().next() instanceof UserPK))) {
            multyUsersSelection = true;
        } else {
            multyUsersSelection = false;
        }
        return straight ? multyUsersSelection : !multyUsersSelection; 
    }

}
