/*
 * Adds nothing to ModelList; its constructor only passes the JSONObject up.
 */
package com.jaldevex.cloud.report.schedule;

import com.jaldevex.cloud.report.channel.ModelList;

import org.json.JSONObject;

public class ExtendedModelList extends ModelList {
	
	public ExtendedModelList(JSONObject obj) {
		super(obj);
	}
	
}
