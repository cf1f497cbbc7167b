/*
 * An ArchiveRequest that adds a since value to the inherited limit and start index; the start
 * index is set from a double and kept as six-decimal text.
 */
package com.jaldevex.cloud.archive.l;

import com.jaldevex.cloud.archive.ArchiveRequest;

import java.math.BigDecimal;

public class ScheduleSinceRequest extends ArchiveRequest {
	/**
	 * Defaults to 0 until setSince is called.
	 */
	long since;

	// stored as plain text with six decimals, rounded half up
	public void setStartIndex(double startIndex) {
		// For example, 3.0000004 rounds to "3.000000" and 3.0000005 rounds up to "3.000001"; NaN
		// or infinity throws NumberFormatException.
		java.math.BigDecimal bd = new java.math.BigDecimal(startIndex);
		bd = bd.setScale(6, BigDecimal.ROUND_HALF_UP);
		this.startIndex = bd.toPlainString();
	}

	public void setSince(long since) {
		this.since = since;
	}

	@Override
	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public String getStartIndex() {
		return startIndex;
	}

	@Override
	public int getLimit() {
		return limit;
	}

	public long getSince() {
		return since;
	}
}
