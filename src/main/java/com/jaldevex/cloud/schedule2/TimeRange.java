/*
 * A request holding a start and an end value as longs, with no check that start comes before end.
 * Its operation and group ids fall back to ErrorCodes.TIME_RANGE_OPERATION and 417 when the
 * inherited values are zero or negative.
 */
package com.jaldevex.cloud.schedule2;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class TimeRange extends CloudRequest {

    long start;
    long end;

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0) {
            return ErrorCodes.TIME_RANGE_OPERATION;
        }
        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        // An inherited group id of 0 yields 417, while an inherited 9 is returned unchanged.
        if (super.getGroupId() <= 0) {
            return 417;
        }
        return super.getGroupId();
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
