/*
 * Has no fields or methods; only its type distinguishes this command.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class ProcessExpiredUserLockoutsCommand extends AbstractCommand {

    private static final long serialVersionUID = -5579321112235397860L;

}
