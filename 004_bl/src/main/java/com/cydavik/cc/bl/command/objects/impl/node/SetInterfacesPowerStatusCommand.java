/*
 * Holds a request to apply one power control operation to a list of interface keys, together with
 * an interval value and an optional node group key. Both constructors end in the four-argument
 * one, so every field except the task flag is fixed at construction. The flag starts false and
 * changes only through setIsTask.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

import java.util.List;

/**
 * Command carrying a power control operation for a list of interfaces.
 */
public class SetInterfacesPowerStatusCommand extends AbstractCommand {

    private static final long serialVersionUID = 6614355959525320831L;
    /**
     * Raw List. The constructor stores the caller's list without copying it or checking its
     * element types.
     */
    private List interfacePKs;

    private PowerControlOperation operation;

    private Integer sequenceInterval;

    private NodeGroupPK nodeGroupPK;

    private boolean isTask;

    public SetInterfacesPowerStatusCommand(final List interfacePKs,
            final PowerControlOperation operation, final Integer sequenceInterval) {
        // Delegates with a null node group key, so getNodeGroupPK returns null for commands built
        // this way.
        this(interfacePKs, operation, sequenceInterval, null);
    }

    public SetInterfacesPowerStatusCommand(final List interfacePKs,
            final PowerControlOperation operation,
            final Integer sequenceInterval, final NodeGroupPK ngPK) {
        this.interfacePKs = interfacePKs;
        this.operation = operation;
        this.sequenceInterval = sequenceInterval;
        this.nodeGroupPK = ngPK;
    }

    /**
     * @return the interfacePks
     */
    public List getInterfacePKs() {
        return this.interfacePKs;
    }

    /**
     * @return the operation
     */
    public PowerControlOperation getOperation() {
        return this.operation;
    }

    /**
     * @return the sequenceInterval
     */
    public Integer getSequenceInterval() {
        return this.sequenceInterval;
    }

    /**
     * @return the nodeGroupPK
     */
    public NodeGroupPK getNodeGroupPK() {
        return this.nodeGroupPK;
    }

    /**
     * Returns false unless setIsTask was called, because no constructor sets this flag.
     */
    public boolean isTask() {
        return this.isTask;
    }

    public void setIsTask(final boolean isTask) {
        this.isTask = isTask;
    }
}
