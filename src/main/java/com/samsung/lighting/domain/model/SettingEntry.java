/*
 * Holds one setting's title, summary text and an int range from minLevel to maxLevel, with both
 * levels defaulting to 0 and no check that minLevel is at most maxLevel.
 */
package com.samsung.lighting.domain.model;

public class SettingEntry {

	private int minLevel;
	private int maxLevel;

	private String title;
	private String summary;

	public int getMinLevel() {
		return minLevel;
	}

	public void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}


}
