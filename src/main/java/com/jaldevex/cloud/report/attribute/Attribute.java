/*
 * Status model extended with an int type id, a label and an int flags field, all plain fields set
 * and read through accessors.
 */
package com.jaldevex.cloud.report.attribute;

import com.jaldevex.cloud.model.StatusModel;

public class Attribute extends StatusModel {
	private int typeId;
	private String label;
	private int flags;
	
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
	
	public int getFlags() {
		return flags;
	}
	
	public void setFlags(int flags) {
		this.flags = flags;
	}
}
