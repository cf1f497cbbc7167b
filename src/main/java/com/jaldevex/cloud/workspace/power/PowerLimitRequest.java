/*
 * Request that carries a list of PowerLimit records. When the CloudRequest base has no operation
 * id set (zero or below), it falls back to ErrorCodes.POWER_LIMIT and group 135.
 */
package com.jaldevex.cloud.workspace.power;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;
import java.util.List;

public class PowerLimitRequest extends CloudRequest
{
    /**
     * Starts as an empty list, so getPowerLimits returns null only if setPowerLimits was given
     * null.
     */
    private List<PowerLimit> powerLimits = new ArrayList<>();

    public void setPowerLimits(List<PowerLimit> powerLimits) {
        this.powerLimits = powerLimits;
    }

    @Override
    public int getOperationId() {
        if(super.getOperationId() <= 0)
            return ErrorCodes.POWER_LIMIT;

        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        // The group fallback depends on the operation id, not the group id. Once an operation id
        // is set, the base group id is returned even if it is unset.
        if(super.getOperationId() <= 0)
            return 135;

        return super.getGroupId();
    }

    public List<PowerLimit> getPowerLimits() {
        return powerLimits;
    }
}
