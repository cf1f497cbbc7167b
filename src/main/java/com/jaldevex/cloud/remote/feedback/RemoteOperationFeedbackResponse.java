/*
 * Response carrying a list of RemoteOperationFeedbackUpdateModel entries next to ApiResponse's
 * data; the list starts empty and setFeedbacks replaces it with the given reference, so
 * getFeedbacks stays non-null unless null is set.
 */
package com.jaldevex.cloud.remote.feedback;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.remote.RemoteOperationFeedbackUpdateModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class RemoteOperationFeedbackResponse extends ApiResponse{

    ArrayList<RemoteOperationFeedbackUpdateModel> feedbacks = new ArrayList<>();

    public RemoteOperationFeedbackResponse(JSONObject responseObject) {
        super(responseObject);
    }

    public void setFeedbacks(ArrayList<RemoteOperationFeedbackUpdateModel> feedbacks) {
        this.feedbacks = feedbacks;
    }

    public ArrayList<RemoteOperationFeedbackUpdateModel> getFeedbacks() {
        return feedbacks;
    }
}
