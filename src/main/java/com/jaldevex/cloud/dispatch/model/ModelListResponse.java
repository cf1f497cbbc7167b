package com.jaldevex.cloud.dispatch.model;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Segment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <h1>The response model that contains a list of models</h1>
 * */
public class ModelListResponse extends ApiResponse {

    /**
     * Starts empty, so callers get an empty list rather than null before setModels.
     */
    ArrayList<Segment> models = new ArrayList<>();

    /**
     * This the constructor for contructing object.
     *
     * @param responseObject The json object parsed
     */
    public ModelListResponse(JSONObject responseObject) {
        super(responseObject);
    }

    /**
     * This method sets the list of Models to the container.
     *
     * @param models Model list
     */
    public void setModels(ArrayList<Segment> models) {
        this.models = models;
    }

    /**
     * This method gets the list of Models from the container.
     *
     * @return models Model list
     */
    public ArrayList<Segment> getModels() {
        return models;
    }
}
