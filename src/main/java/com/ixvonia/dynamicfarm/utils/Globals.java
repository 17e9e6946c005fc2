package com.ixvonia.dynamicfarm.utils;

import com.ixvonia.dynamicfarm.models.Farms;

import java.util.ArrayList;

/** Holds the records of the farm that the user opened, shared by FarmList and PropertyDetail. */
public class Globals {

	private static final Globals instance = new Globals();

	private ArrayList<Farms> farm = new ArrayList<Farms>();

	public static Globals getInstance() {
		return instance;
	}

	public ArrayList<Farms> getFarm() {
		return farm;
	}

	public void setFarm(ArrayList<Farms> farm) {
		this.farm = farm;
	}
}
