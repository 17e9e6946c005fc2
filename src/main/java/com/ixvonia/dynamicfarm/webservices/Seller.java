package com.ixvonia.dynamicfarm.webservices;

/**
 * The figures of a seller's cost breakdown, as Seller2 fills them for the e-mail.
 */
public class Seller {

	public String name, propertyAddress;
	public int brokeragePerc;
	public float salePrice, lessFirstMortgage, lessSecondMortgage, closingCosts, repairs, homeWarranty;
	public float miscellaneous, sellersEquity, brokerage, reconveyance, ownerTitleInsurance, escrow;
	public float transferTaxes, fedexFee, brokerTransaction, totalCosts, sellersApproxProc;
}
