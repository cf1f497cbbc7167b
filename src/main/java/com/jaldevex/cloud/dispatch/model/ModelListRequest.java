package com.jaldevex.cloud.dispatch.model;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.Segment;

import java.util.ArrayList;

/**
 * <h1>The request model that contains a list of models</h1>
 */
public class ModelListRequest extends CloudRequest {

    ArrayList<Segment> models = new ArrayList<>();

    /**
     * This method replaces the list of models with a list holding only the given model.
     * @param model Model to be put in the list
     */
    public void addModel (Segment model){
        ArrayList<Segment> list = new ArrayList<>();
        list.add(model);
        setModels(list);
    }

    /**
     * This method sets the list of models.
     *
     * @param models Model list
     */
    public void setModels(ArrayList<Segment> models) {
        this.models = models;
    }

    /**
     * Returns 130 until a positive operation id is set, then defers to the superclass.
     */
    @Override
    public int getGroupId() {
        // fixed group id while no operation id is set
        if (super.getOperationId() <= 0) return 130;
        return super.getGroupId();
    }

    public ArrayList<Segment> getModels() {
        return models;
    }
}
