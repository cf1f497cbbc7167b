/*
 * Adds page number, sort key and page size to a cloud request, and falls back to scene defaults
 * when no operation id is set.
 */
package com.jaldevex.cloud.scene.request;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;

public class PagedRequest extends CloudRequest {

	private int page;
	
	private String sortBy = ApiConstants.token;
	
	private int pageLimit = ApiConstants.failureCode;
	
	
	@Override
	public int getOperationId() {
		if(super.getOperationId()<=0)
			return ErrorCodes.sceneOperationId;
		return super.getOperationId();
	}
	
	
	@Override
	public int getGroupId() {
		// The fallback to 104 depends on the parent's operation id, not its group id; with a
		// positive operation id, the parent's group id is returned as is.
		if(super.getOperationId()<=0)
			return 104;
		return super.getGroupId();
	}
	
	public void setSortBy(String value)
	{
		this.sortBy = value;
	}
	
	public void setPage(int page)
	{
		this.page = page;
	}
	
	public void setPageLimit(int pageLimit)
	{
		this.pageLimit = pageLimit;
	}
	
	// ================================== GETTERS ================================
	
	public int getPage()
	{
		return this.page;
	}
	
	public String getSortBy()
	{
		return this.sortBy;
	}
	
	public int getPageLimit()
	{
		return this.pageLimit;
	}
}
