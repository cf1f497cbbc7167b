/*
 * Request carrying a list of RemoteOperationFeedbackUpdateModel entries plus a network id and an
 * HTTP method type, with a fallback group id of 140. addFeedback appends to the held list.
 * validateSubOrganization checks the phone id, the list and each of its entries, and the token,
 * logging every failure in one line and returning 203.
 */
package com.jaldevex.cloud.remote.feedback;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.remote.RemoteOperationFeedbackUpdateModel;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class RemoteOperationFeedbackRequest extends CloudRequest {

    private static final String FEEDBACK_REQUEST_TAG = "WiSeCloudRemoteOperationFeedbackRequest";

    ArrayList<RemoteOperationFeedbackUpdateModel> feedbacks = new ArrayList<>();

    /**
     * Appends to the list currently held, so after setFeedbacks the caller's own list grows too;
     * the setFeedbacks call re-stores the same reference.
     */
    public void addFeedback (RemoteOperationFeedbackUpdateModel feedback){
        feedbacks.add(feedback);
        setFeedbacks(feedbacks);
    }

    public void setFeedbacks(ArrayList<RemoteOperationFeedbackUpdateModel> feedbacks) {
        this.feedbacks = feedbacks;
    }

    @Override
    public int getGroupId() {
        // fixed group id while no operation id is set
        if (super.getOperationId() <= 0) return 140;
        return super.getGroupId();
    }

    @Override
    public int validateSubOrganization() {
        // The parent's result is discarded; only the checks below decide.
        super.validateSubOrganization();
        String errorString = "";

        if (getPhoneId() == ApiConstants.failureCode)
            errorString += " || INVALID OPERATION ID";

        // A null or empty list adds the list message once. Otherwise each invalid entry adds the
        // message again and logs its own errors through validate(), so two bad entries give two
        // copies.
        if (getFeedbacks() != null && getFeedbacks().size() > 0) {
            for (RemoteOperationFeedbackUpdateModel feedback : getFeedbacks()) {
                if (feedback.validate() != 0)
                    errorString += " || INVALID FEDABACK MODEL List";
            }
        } else {
            errorString += " || INVALID FEDABACK MODEL List";
        }

        if (TextUtils.isEmpty(getToken()))
            errorString += " || INVALID TOKEN";

        if (TextUtils.isEmpty(errorString))
            return 0;
        else {
            LogBridge.e(FEEDBACK_REQUEST_TAG, errorString);
            return 203;
        }
    }

    public ArrayList<RemoteOperationFeedbackUpdateModel> getFeedbacks() {
        return feedbacks;
    }

    /** HTTP method of the call (RequestBuilder numbering); unset leaves the manager's default. */
    private int type = ApiConstants.failureCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Network id copied into every feedback entry ("networkId"). */
    private long networkId;

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }
}
