package com.jaldevex.cloud.response.rate;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.Segment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A class to handle Rate List Response
 *
 */
public class RateDataResponse extends ApiResponse
{

    /**
     * Rate segments start as an empty list and total as 0 until set.
     */
    ArrayList<Segment> rates = new ArrayList<>();
    int total;

    public RateDataResponse(JSONObject response)
    {
        super(response);
    }


    /**
     * Sets the response segments
     *
     * @param rateSegments The fetched rate responses
     */
    public void setRates(ArrayList<Segment> rateSegments)
    {
        // Stores the caller's list itself; null here makes getRates return null.
        rates = rateSegments;
    }


    /**
     * Set the total rates fetched as a response
     *
     * @param total Total rates fetched as the response
     */
    public void setTotal(int total)
    {
        this.total = total;
    }


    /**
     * Get the fetched responses for the requested rate
     *
     * @return The fetched responses for the requested rate
     */
    public ArrayList<Segment> getRates()
    {
        return rates;
    }


    /**
     * Get the count of the total rates fetched as a response
     *
     * @return The total rates fetched as a response
     */
    public int getTotal()
    {
        return total;
    }
}
