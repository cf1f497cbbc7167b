/*
 * Declares the three group-level outcomes an implementer receives, on top of the listener methods
 * it inherits.
 */
package com.evrabex.wiseconnect.group;

import com.evrabex.wiseconnect.util.OperationError;

/**
 * Callback of a group operation: the status once the lights have answered, an error, or data a
 * light sent back; with the {@link GroupOperationListener} calls (result codes, time of the
 * result, and the payload to answer a responding device with).
 */
public interface GroupOperationCallback extends GroupOperationListener {

    /** The operation went through; {@code lastOperated} is when the group was operated. */
    void notifyGroupStatus(WiSeMeshGroup group, int status, long lastOperated);

    /**
     * operationCode is the code of the operation the error belongs to.
     */
    void notifyGroupError(WiSeMeshGroup group, OperationError error, int operationCode);

    /**
     * data is an Object, so the receiver must cast it to suit the operationCode in hand.
     * updatedTime comes with it as a long.
     */
    void notifyGroupData(WiSeMeshGroup group, Object data, int operationCode, long updatedTime);
}
