package com.jaldevex.cloud.report.item;

import com.jaldevex.cloud.model.StatusModel;

/**
 * Holds a numeric type id and a label on top of what StatusModel carries.
 */
public class Item extends StatusModel {
	private int typeId;
	private String label;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
}
