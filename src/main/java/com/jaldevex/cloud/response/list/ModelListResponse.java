/*
 * Cloud request holding a list of model tokens, appended singly or replaced whole, with group 132
 * while the operation id is zero or below.
 */
package com.jaldevex.cloud.response.list;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.model.Token;

import java.util.ArrayList;

public class ModelListResponse extends CloudRequest
{
    ArrayList<Token> models = new ArrayList<>();


    public void addModel(Token modelToken)
    {
        this.models.add(modelToken);
    }


    /**
     * Keeps the given list itself, so addModel appends to it.
     */
    public void setModels(ArrayList<Token> modelTokens)
    {
        models = modelTokens;
    }

    @Override
    public int getGroupId()
    {
        // Default group id while no operation id has been set
        if(super.getOperationId() <= 0)
            return 132;
        return super.getGroupId();
    }

    public ArrayList<Token> getModels()
    {
        return models;
    }

}
