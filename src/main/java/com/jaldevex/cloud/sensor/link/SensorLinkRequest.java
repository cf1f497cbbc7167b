/*
 * Bundles sensor link models into a request whose validation covers each model and then the
 * request's own phone id and token. Setting models through addModel or setModels stores them and
 * immediately returns the validation result, so callers get a status code at set time. The
 * operation id falls back to a fixed value when the parent supplies none, and the group id falls
 * back to a fixed value when the parent's operation id is zero or negative.
 */
package com.jaldevex.cloud.sensor.link;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class SensorLinkRequest extends CloudRequest {

	private static final String LOG_TAG = "WiSeCloudSensorLinkRequest";
	ArrayList<SensorLinkModel> models = new ArrayList<SensorLinkModel>();

	/**
	 * Replaces the list with a new one-element list rather than appending to it.
	 */
	public int addModel(SensorLinkModel model) {
		ArrayList<SensorLinkModel> models = new ArrayList<SensorLinkModel>();
		models.add(model);
		return setModels(models);
	}

	public int setModels(ArrayList<SensorLinkModel> models) {
		this.models = models;
		return validateSubOrganization();
	}

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0)
			return ErrorCodes.SENSOR_LINK_OPERATION_ID;
		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// Tests the parent's operation id, not the overridden one, so the fallback from
		// getOperationId does not affect this choice of 150.
		if (super.getOperationId() <= 0)
			return 150;
		return super.getGroupId();
	}

	@Override
	public int validateSubOrganization() {
		String errorMessage = "";

		// The parent validation is not called here; this method's own checks decide the result.
		if (null == getModels() || getModels().size() == 0)
			errorMessage += "" + " || INVALID MODEL LIST";
		// every model must be valid before the request itself is checked
		if (null != models)
			for (SensorLinkModel model : models) {
				int modelStatus = model.validate();
				if (modelStatus != 0)
					return modelStatus;
			}
		// Reached only when every model passed. A null or empty list still reaches this point, and
		// its message makes the method return 207.
		if (getPhoneId() == -1)
			errorMessage += " || INVALID PHONE ID PARAM";
		if (TextUtils.isEmpty(getToken()))
			errorMessage += " || INVALID TOKEN";

		if (TextUtils.isEmpty(errorMessage))
			return 0;
		else {
			LogBridge.e(LOG_TAG, errorMessage);
			return 207;
		}
	}

	public ArrayList<SensorLinkModel> getModels() {
		return models;
	}

}
