/*
 * Carries one group operation request from WiSeMeshGroup, holding the target group, the operation
 * code and a result code, through validation to the handler that runs it.
 */
package com.evrabex.wiseconnect.group;

/**
 * <p>Class to store validate group operation data</p>
 */

public class GroupOperationData {

    /**
     * Stays -1 until a code is set, either by the two-argument constructor or by setOperationCode.
     */
    private int operationCode = -1;

    private boolean ready = false;


    /**
     * Package-private; WiSeMeshGroup.dispatchOperation stores the operation delay here through
     * setResultCode.
     */
    int resultCode = 0;


    private WiSeMeshGroup group;

    public GroupOperationData() {

    }


    public GroupOperationData(WiSeMeshGroup group, int operationCode) {
        this.operationCode = operationCode;
        this.group = group;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setGroup(WiSeMeshGroup group) {
        this.group = group;
    }

    public void setOperationCode(int operationCode) {
        this.operationCode = operationCode;

    }

    public boolean isReady() {
        return ready;
    }

    public WiSeMeshGroup getGroup() {
        return group;
    }

    public int getOperationCode() {
        return operationCode;
    }
}
