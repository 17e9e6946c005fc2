package com.ixvonia.dynamicfarm;

/** The seller's sale, the extras that Seller2 reads; started with APIKEY. */
public class Seller1 extends Form {

	public Seller1() {
		super(R.layout.seller1, "Seller", Seller2.class);
	}
}
