package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.UserContext;

/**
 * This strategy hides and disables the menu item or button while the
 * logged-in user has no permissions.
 */
public class PasswordChangeRequiredStrategy extends DefaultMenuStrategy {

    private UserContext userContext;

    public PasswordChangeRequiredStrategy(CCContext ctx) {
        super(ctx);
    }

    /**
     * Enabled unless a logged-in user has no permissions. With no user context the item stays
     * enabled.
     */
    @Override
    public boolean shouldEnable() {
        userContext = ctx.getUserContext();
        if (userContext != null && userContext.isUserLoggedWithNoPermissions()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Visibility follows the same rule as enabling.
     */
    public boolean shouldShow() {
        return shouldEnable();
    }
}
