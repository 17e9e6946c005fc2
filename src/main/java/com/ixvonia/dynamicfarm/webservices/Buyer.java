package com.ixvonia.dynamicfarm.webservices;

/**
 * The figures of a buyer's cost breakdown, as the buyer screens fill them for the e-mail.
 */
public class Buyer {

	public String tab, name, propertyAddress, city;
	public boolean primaryHome;
	public int years;
	public float loanPerc;
	public float salePrice, loanAmount, lessDownPmt, newFinance, documentDelivery, inspection, recordingFee;
	public float hazardInsurance, homeWarranty, endrosements, fedexFee, cPLFee, brokerTransaction, miscellaneous;
	public float loanLenderCosts, sellerCredit, transferTaxes, homeowner, propertyTaxes, prepaidInterest;
	public float totalPrepaid, earnestMoney, titleInsurance, escrow, totalClosingCost, balanceDue, estimatedCash;
	public float principalInterest, pMI, mIP, homeownerInsurance, propertyTaxesTotal, totalMonthlyPayment;
}
