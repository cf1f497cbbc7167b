/*
 * Holds a profile request: a date and hour split into year, month, day and hour, plus a label and
 * a kind, with default operation and group ids used while the inherited operation id is zero or
 * negative.
 */
package com.jaldevex.cloud.dispatch.profile;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class ProfileRequest extends CloudRequest{

	/**
	 * The int fields start at 0 and label at null until set; no setter checks a range.
	 */
	int year ;
	int month ;
	int day ;
	int hour ; 
	String label;
	int kind;
	
	@Override
	public int getOperationId(){
		if (super.getOperationId() <=0){
			return ErrorCodes.OP_PROFILE;
		}
		
		return super.getOperationId();
	};
	
	@Override
	public int getGroupId(){
		if (super.getOperationId() <=0){
			return 190;
		}
		
		return super.getGroupId();
	};
	
	public void setLabel(String label) {
		this.label = label;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}


	public void setKind(int kind) {
		this.kind = kind;
	}
	
	public int getYear() {
		return year;
	}
	public int getMonth() {
		return month;
	}
	public int getDay() {
		return day;
	}
	public int getHour() {
		return hour;
	}


	public int getKind() {
		return kind;
	}
	public String getLabel() {
		return label;
	}
	
}
