/*
 * Request describing a viewport by its x and y bounds, zoom level and page count, plus the
 * subscription fields the alert subscription call sends. The bounds and zoom read -1 until set;
 * the page count and subscription fields read 0. When the inherited operation id is 0 or below, it
 * reports ErrorCodes.VIEWPORT_OPERATION_ID and group 101.
 */
package com.jaldevex.cloud.report.viewport;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class Viewport extends CloudRequest {
	/**
	 * Because the four bounds read -1 until their setters run, a check for an unset bound should
	 * compare with -1, not 0.
	 */
	int xMin = -1;
	int yMin = -1;
	int yMax = -1;
	int xMax = -1;
	int pageCount;
	int zoomLevel = -1;

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0) {
			// Uses VIEWPORT_OPERATION_ID, not the DEFAULT_OPERATION_ID that the alert, channel and
			// schedule requests fall back to.
			return ErrorCodes.VIEWPORT_OPERATION_ID;
		}

		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// The test reads the operation id, so operation id 0 gives group 101 even when a group id
		// was stored.
		if (super.getOperationId() <= 0) {
			return 101;
		}

		return super.getGroupId();
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setYMax(int yMax) {
		this.yMax = yMax;
	}

	public void setXMax(int xMax) {
		this.xMax = xMax;
	}

	public void setYMin(int yMin) {
		this.yMin = yMin;
	}

	public void setXMin(int xMin) {
		this.xMin = xMin;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getYMax() {
		return yMax;
	}

	public int getXMax() {
		return xMax;
	}

	public int getYMin() {
		return yMin;
	}

	public int getXMin() {
		return xMin;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

    // The subscription the alert subscription call sends.
    private int allPhone;
    /**
     * maskValue and userId are longs and the rest are ints, all 0 until set.
     */
    private long maskValue;
    private int subscriptionId;
    private int trackingSubscriptionId;
    private int subscriptionLevel;
    private long userId;

    public int getAllPhone() {
        return allPhone;
    }

    public void setAllPhone(int allPhone) {
        this.allPhone = allPhone;
    }

    public long getMaskValue() {
        return maskValue;
    }

    public void setMaskValue(long maskValue) {
        this.maskValue = maskValue;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public int getTrackingSubscriptionId() {
        return trackingSubscriptionId;
    }

    public void setTrackingSubscriptionId(int trackingSubscriptionId) {
        this.trackingSubscriptionId = trackingSubscriptionId;
    }

    public int getSubscriptionLevel() {
        return subscriptionLevel;
    }

    public void setSubscriptionLevel(int subscriptionLevel) {
        this.subscriptionLevel = subscriptionLevel;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
