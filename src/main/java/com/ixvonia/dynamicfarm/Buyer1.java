package com.ixvonia.dynamicfarm;

/** The buyer's sale and loan, the extras that Buyer2 reads; started with APIKEY and TAB. */
public class Buyer1 extends Form {

	public Buyer1() {
		super(R.layout.buyer1, "Buyer", Buyer2.class);
	}
}
