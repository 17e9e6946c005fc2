package com.ixvonia.dynamicfarm;

/** The buyer's remaining costs, what Buyer5 reads beyond the extras that Buyer2 passes on. */
public class Buyer3 extends Form {

	public Buyer3() {
		super(R.layout.buyer3, "Buyer", Buyer5.class);
	}
}
