package com.jaldevex.cloud.response.list;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Token;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds fetched model tokens with a count and token; count starts at 0 and token at an empty
 * string until set.
 */
public class ModelDataResponse extends ApiResponse
{

    ArrayList<Token> models = new ArrayList<>();
    int count = 0;
    String token = "";

    public ModelDataResponse(JSONObject response)
    {
        super(response);
    }


    /**
     * Set all the fetched models
     *
     * @param modelTokens A list of all fetched models
     */
    public void setModels(ArrayList<Token> modelTokens)
    {
        // Keeps the given list reference; passing null makes getModels return null.
        models = modelTokens;
    }


    /**
     * Set the total number of fetched models
     *
     * @param count Count of fetched models
     */
    public void setCount(int count)
    {
        this.count = count;
    }


    /**
     * Set a token
     *
     * @param token A custom token
     */
    public void setToken(String token)
    {
        this.token = token;
    }


    /**
     * Get the total number of fetched models
     */
    public int getCount()
    {
        return count;
    }


    /**
     * Get the custom token
     */
    public String getToken()
    {
        return token;
    }


    /**
     * Get all the fetched models
     */
    public ArrayList<Token> getModels()
    {
        return models;
    }
}
