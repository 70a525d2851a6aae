/*
 * Command subclass with no state of its own beyond its serialization version.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class SyncNodeNamesCommand extends AbstractCommand {

    private static final long serialVersionUID = 7604181347945457898L;

}
