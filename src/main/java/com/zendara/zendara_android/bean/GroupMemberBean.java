/*
 * Holder for a member's display name and the sort letters used for ordering and letter headers;
 * callers read the first character of sortLetters, so it must not be empty.
 */
package com.zendara.zendara_android.bean;

/**
 * 订阅号列表的一项：名字和排序用的首字母
 */
public class GroupMemberBean {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
