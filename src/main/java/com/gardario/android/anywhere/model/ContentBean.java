/*
 * A plain mutable holder for one content entry: an expired flag, a name, a type and a sharing
 * flag. Nothing is validated.
 */
package com.gardario.android.anywhere.model;

public class ContentBean {

	private boolean expired;
	private String name;
	private String type;
	private boolean sharing;

	public boolean isExpired() {
		return expired;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isSharing() {
		return sharing;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSharing(boolean sharing) {
		this.sharing = sharing;
	}

	@Override
	public String toString() {
		// Quotes the two strings so that null and empty values can be told apart in log output.
		return "ContentBean{" +
				"expired=" + expired +
				", name='" + name + '\'' +
				", type='" + type + '\'' +
				", sharing=" + sharing +
				'}';
	}
}
