package com.ixvonia.dynamicfarm.models;

/** A status that a farm record can take: its id, name and colour. */
public class Status {

	private String id, name, color;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
