/*
 * Request for a named point with a latitude string, zoom level and source code; zoom starts at 1,
 * an operation id equal to ApiConstants.failureCode is stored as 999, and the group id falls back
 * to 134.
 */
package com.jaldevex.cloud.dispatch.geo;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;

import java.math.BigDecimal;

public class GeoPointRequest extends CloudRequest {

    String name;
    String latitude;
    int zoom = 1;
    int source;

    @Override
    public void setOperationId(int operationId) {
        // an unset operation id falls back to 999
        if (operationId == ApiConstants.failureCode)
            operationId = 999;
        super.setOperationId(operationId);
    }

    @Override
    public int getGroupId() {
        // fixed group id while no operation id is set
        if (super.getOperationId() <= 0) return 134;
        return super.getGroupId();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(String latitude) {
        // Normalizes to six decimals, rounding half-up: "12.3456789" becomes "12.345679" and "5"
        // becomes "5.000000"; a null or non-numeric string throws and leaves the old value in
        // place.
        this.latitude = new BigDecimal(latitude).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getZoom() {
        return zoom;
    }

    public String getName() {
        return name;
    }

    public int getSource() {
        return source;
    }

    public String getLatitude() {
        return latitude;
    }
}
