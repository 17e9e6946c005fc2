/*
 * Shows a buyer's estimated closing costs and monthly payment on CONV, FHA and VA tabs, working
 * from amounts that earlier screens pass in as String extras. onCreate reads those amounts, or
 * their saved copies, builds the tabs and adds currency-formatting watchers to the result views.
 * It then asks wsTitle for the title and escrow rates, and the replies come back through
 * Wsdl2CodeFinished, which fills those two views. Each Calculate button sends the same pair of
 * requests again, and once both replies are in, the closing total, cash to close and monthly
 * payment parts are written to the views of the tab named by TAB. The send buttons copy the inputs
 * and the formatted result texts into a Buyer object, and DownloadFilesTask fetches two mail
 * templates, fills their placeholders and hands the text to a mail app.
 */
package com.ixvonia.dynamicfarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.dynamicfarm.webservices.Buyer;
import com.ixvonia.dynamicfarm.webservices.IWsdl2CodeEvents;
import com.ixvonia.dynamicfarm.webservices.wsTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Implements IWsdl2CodeEvents so that each wsTitle created with this activity as its listener
 * delivers its replies to Wsdl2CodeFinished. The activity also serves as ctx for the toasts,
 * dialogs and intents below.
 */
public class Buyer5 extends Activity implements IWsdl2CodeEvents
{
	/**
	 * Routes each reply by methodName. The getAlta and getEscrow branches each add one to
	 * AsyncCounter, whether or not a rate came back. The block at the end acts only once two such
	 * replies have arrived since the last reset. sendBuyerNotificacion only shows a toast and does
	 * not count toward the pair.
	 */
	@Override public void Wsdl2CodeFinished(String methodName, Object Data) 
	{
		if (methodName.equals("sendBuyerNotificacion"))
		{  
			   Toast.makeText(ctx, "Email Sent", Toast.LENGTH_LONG).show();
		}
		if (methodName.equals("getAlta"))
		{  
			   // Counted before the reply is checked, so a "No" still completes the pair. The
			   // totals then use the OWNERTITLE already held, which is "0" until some rate has
			   // arrived.
			   AsyncCounter++;
			   if (Data.toString().equals("No"))
			   {
			      Toast.makeText(ctx, "Rate not found", Toast.LENGTH_LONG).show();
			   }
			   else
			   {
			      // The raw reply text is kept here, and the totals parse this field, not the
			      // view. The view gets the same text and its watcher reformats it, so a reply of
			      // "800" is stored as "800" and shown as $800.00.
			      OWNERTITLE = Data.toString();
			      // The target view follows TAB at the time the reply arrives, not at the time of
			      // the click. Switching between CONV, FHA and VA while a request is out therefore
			      // sends the value to the newly chosen tab. Any TAB other than "FHA" or "VA"
			      // falls to the conventional views.
			      switch(TAB) 
			      {
			      case "FHA" :
			    	  TitleView_FHA.setText(OWNERTITLE);
			      break;
			      case "VA" :
			    	  TitleView_VA.setText(OWNERTITLE);
			      break;
			      default : 
			    	  TitleView.setText(OWNERTITLE);
			      }
			   }
		}
		if (methodName.equals("getEscrow"))
		{  
			   // Counted the same way as getAlta. On a "No" answer ESCROW keeps its earlier value,
			   // which is "0" before any rate has come back.
			   AsyncCounter++;
			   if (Data.toString().equals("No"))
			   {
			      Toast.makeText(ctx, "Rate not found", Toast.LENGTH_LONG).show();
			   }
			   else
			   {
			      // The full rate is kept in ESCROW and only half is shown. The totals below halve
			      // ESCROW again, so the shown figure and the summed figure agree. For example, a
			      // reply of "900" is shown as 450.00.
			      float myFloatValue = Float.parseFloat(ESCROW = Data.toString());
			      myFloatValue /= 2;
			      switch(TAB) 
			      {
			      case "FHA" :
			    	  EscrowView_FHA.setText(String.format(Locale.US, "%.2f", myFloatValue));
			      break;
			      case "VA" :
			    	  EscrowView_VA.setText(String.format(Locale.US, "%.2f", myFloatValue));
			      break;
			      default : 
			    	  EscrowView.setText(String.format(Locale.US, "%.2f", myFloatValue));
			      }
			   }
		}
		// Runs after every reply. The first reply of a pair leaves AsyncCounter at 1, and nothing
		// more happens. With two replies, both branches reset the counter to 0, so the next pair
		// counts from zero again.
		if (AsyncCounter > 1)
		{
			// True only for the pair sent at the end of onCreate. Its replies fill the title and
			// escrow views, but no totals are computed, so the cash, payment, PMI, insurance and
			// tax views are not filled by this code until a Calculate button is pressed.
			if (AsyncInit == "Yes")
			{
				AsyncInit = "No";
				AsyncCounter = 0;
			}
			else
			{
				AsyncCounter = 0;
				//Totals
				try {
				// Any NumberFormatException from here to the last setText skips every remaining
				// step. A fee that does not parse therefore leaves all result views with their
				// earlier text, and only the dialog appears.
				float TotalClosingCost = 0f;
				// Every fee arrives as a String extra and is parsed here on each calculation. A fee
				// left empty on an earlier screen does not parse, and the user is asked for it.
				// SELLERC is the only term subtracted. ESCROW is halved to match the escrow view.
				// For example, fees summing to 5000 with SELLERC 1000, OWNERTITLE 800 and ESCROW
				// 900 give 5000 - 1000 + 800 + 450 = 5250.0.
				TotalClosingCost = Float.parseFloat(CPL) + Float.parseFloat(NEW) + Float.parseFloat(DOC) + Float.parseFloat(INSP) +
				            Float.parseFloat(RECORD) + Float.parseFloat(TRANSFER) + Float.parseFloat(HAZARD) +
				            Float.parseFloat(WARRANTY) + Float.parseFloat(ENDOR) + Float.parseFloat(FEDEX) +
				            Float.parseFloat(BROKERT) + Float.parseFloat(MISC) + Float.parseFloat(LOANL) - Float.parseFloat(SELLERC) +
				            Float.parseFloat(OWNERTITLE) + (Float.parseFloat(ESCROW)/2);
				
				//Cash
				float CashToClose = 0f;
				// Cash to close adds the prepaid total and the down payment to the closing total,
				// then takes off the earnest money. For example, TOTALP 1500, a closing total of
				// 5250, LESS 25000 and EARNEST 2000 give 1500 + 5250 + 25000 - 2000 = 29750.0.
				CashToClose = Float.parseFloat(TOTALP) + TotalClosingCost + Float.parseFloat(LESS) - Float.parseFloat(EARNEST);
								
				//PRINCIPAL + INTEREST
				float PI = 0f;
				// PRATE is the monthly rate as a fraction, so a PERC of "6" gives 6 / 100 / 12 =
				// 0.005.
				float PRATE = 0f;
				// Unlike the other inputs, a PERC that does not parse is passed over here instead
				// of reaching the outer catch. PRATE then stays 0.
				try
				{
				    PRATE = (Float.parseFloat(PERC)/100)/12;   //(APR / 12)
				}
				catch (Exception e)
				{} 
				// A YEARS of "30" gives 30 * 12 = 360 monthly payments. The loan amount on the
				// next line feeds both the payment and the PMI bands below.
				float PNPER = Float.parseFloat(YEARS) * 12f; //Months
				float PPV = Float.parseFloat(LOANAMOUNT);    //Loan Amount
				// PMT returns the payment as a negative number, so PI is negative from here on.
				// With PRATE 0.005, 360 months and a loan of 200000 it gives about -1199.101, and
				// the rounding below leaves -1199.1.
				PI = PMT(PRATE,PNPER,PPV);
				// Math.round on a float returns an int, and the division by 10 afterwards keeps
				// one decimal. Insurance, taxes, PMI and the total payment are rounded to tenths
				// the same way.
				PI = Math.round(PI*10);
				PI = PI/10;
				float Insurance= 0f;
				// Insurance spreads the yearly hazard premium over twelve months. A HAZARD of 1000
				// gives 83.333..., then 833.33 after multiplying by 10, which rounds to 833, so
				// 83.3.
				Insurance = Float.parseFloat(HAZARD)/12;
				Insurance = Math.round(Insurance*10);
				Insurance= Insurance/10;
				
				// The property tax line is half of PROPTAX, rounded to tenths. For example, 3000
				// gives 1500.0, and 1234.56 gives 617.28, then 6172.8, which rounds to 6173, so
				// 617.3.
				float TAXES = (Float.parseFloat(PROPTAX)/2);
				TAXES = Math.round(TAXES*10);
				TAXES = TAXES/10;

				//PMI
				float PPRICE = Float.parseFloat(PRICE);
				// PMIRate stays 0 when the loan is at or below 80% of the price, so no PMI
				// applies in that case.
				float PMIRate = 0f;
		        // Each band compares the loan with the price. Above 80% and below 85% gives
		        // 0.0039, from 85% up to below 90% gives 0.0053, and 90% or more gives 0.0079. For
		        // example, a price of 200000 and a loan of 172000 is 86%, which falls in the
		        // middle band.
		        if (PPV > PPRICE*.80 & PPV < PPRICE*.85)
		        {
		            PMIRate = Float.parseFloat("0.0039");
		        }
		        else
		        {
				    if (PPV >= PPRICE*.85 & PPV < PPRICE*.90)
				    {
					    PMIRate = Float.parseFloat("0.0053");
				    }
				    else
				    {
					    if (PPV >= PPRICE*.90)
					    {
						    PMIRate = Float.parseFloat("0.0079");
					    }
				    }
		        }
		        // PMIRate is a yearly rate on the loan amount, divided into a monthly charge. For
		        // example, a price of 250000 and a loan of 225000 is 90%, so the rate is 0.0079.
		        // 225000 * 0.0079 / 12 = 148.125, which rounds to 148.1.
		        float PMITotal = PPV * (PMIRate / 12);
		        PMITotal = Math.round(PMITotal*10);
			    PMITotal = PMITotal/10;
			    // VA results never carry PMI. The value is zeroed before it enters the total, and
			    // the VA branch below has no PMI view to fill.
			    if (TAB.equals("VA")) //Doesn't apply to VA
			    {
				    PMITotal = 0;
			    }
			    //PI + Insurance + PMI + Taxes
			    float TotalPayment = Math.abs(PI) + Insurance + PMITotal + TAXES;
			    TotalPayment = Math.round(TotalPayment*10);
			    TotalPayment = TotalPayment/10;
				// Setting these texts fires each view's currency TextWatcher, which turns "1199.10"
				// into a formatted currency string. The send handlers later parse that formatted
				// text back.
				switch(TAB) 
				{
				case "FHA" :
					TotalCostView_FHA.setText(String.format(Locale.US, "%.2f", TotalClosingCost));
					CashView_FHA.setText(String.format(Locale.US, "%.2f", CashToClose));
					PrincipalView_FHA.setText(String.format(Locale.US, "%.2f", PI));
					InsuranceView_FHA.setText(String.format(Locale.US, "%.2f", Insurance));
					PropertyTax_FHA.setText(String.format(Locale.US, "%.2f", TAXES));
					PMTView_FHA.setText(String.format(Locale.US, "%.2f", PMITotal));
					MonthlyView_FHA.setText(String.format(Locale.US, "%.2f", TotalPayment));
				break;
				case "VA" :
					TotalCostView_VA.setText(String.format(Locale.US, "%.2f", TotalClosingCost));
					CashView_VA.setText(String.format(Locale.US, "%.2f", CashToClose));
					PrincipalView_VA.setText(String.format(Locale.US, "%.2f", PI));
					InsuranceView_VA.setText(String.format(Locale.US, "%.2f", Insurance));
					PropertyTax_VA.setText(String.format(Locale.US, "%.2f", TAXES));
					MonthlyView_VA.setText(String.format(Locale.US, "%.2f", TotalPayment));
				break;
				default : 
					// Reached for "CONV" and for any other TAB value, since the conventional views
					// are the default target.
					TotalCostView.setText(String.format(Locale.US, "%.2f", TotalClosingCost));
					CashView.setText(String.format(Locale.US, "%.2f", CashToClose));
					PrincipalView.setText(String.format(Locale.US, "%.2f", PI));
					InsuranceView.setText(String.format(Locale.US, "%.2f", Insurance));
					PropertyTax.setText(String.format(Locale.US, "%.2f", TAXES));
					PMTView.setText(String.format(Locale.US, "%.2f", PMITotal));
					MonthlyView.setText(String.format(Locale.US, "%.2f", TotalPayment));
				}
				}
				catch (NumberFormatException e)
				{
					// Raised when any input used above fails to parse, for example an amount left
					// empty on an earlier screen. AsyncCounter was already reset before the try,
					// so the next Calculate starts counting from zero.
					showAlertDialog("Message", "Please fill in every amount", ctx);
				}
			}
		}
	}

  /**
   * Left empty, so no progress indicator is shown while a request runs.
   */
  @Override public void Wsdl2CodeStartedRequest() 
  {
  }
  @Override public void Wsdl2CodeEndedRequest() 
  {
  }
  /**
   * Nothing happens here. If a request ends through this callback, it adds nothing to
   * AsyncCounter, and its pair does not reach the totals.
   */
  @Override public void Wsdl2CodeFinishedWithException(Exception el) 
  {  	
  }

  /**
   * The inputs arrive as String extras and stay as text. Each calculation and each send parses
   * them again, so an empty or non-numeric value fails only when it is used.
   */
  String APIKEY = ""; 
  String PRICE = ""; 
  String LESS = ""; 
  String LOANAMOUNT = "";
  String YEARS = "";
  String PERC = "";
  /**
   * Compared with "Yes" when sending, so any other text counts as not a primary home. The raw text
   * also fills the {PrimaryHome} placeholder.
   */
  String PRIMARY = "";
  String NEW = "";
  String FEDEX = "";
  String ENDOR = "";
  String DOC = "";
  String INSP = "";
  String RECORD = "";
  String HAZARD = "";
  String WARRANTY = "";
  String TRANSFER = "";
  String CPL = "";
  String BROKERT = "";
  String MISC = "";
  String LOANL = "";
  String SELLERC = "";
  /**
   * Both start at "0" so that the totals can run before a rate has arrived, or after the service
   * answers "No". Each rate reply replaces them.
   */
  String OWNERTITLE = "0";
  String ESCROW = "0";
  String HOME = "";
  String PROPTAX = "";
  String PREPAID = "";
  String TOTALP = "";
  String EARNEST = "";
  /**
   * Names the tab whose views receive results. It comes from the extras or the saved state, and
   * after that from the tab listener for every tab except CASH.
   */
  String TAB = "";
  String NAME = "";
  String ADDRESS = "";
  String CITY = "";
  String LESSPERC = "";
  /**
   * Counts getAlta and getEscrow replies since the last reset. The totals run when it reaches 2.
   */
  int AsyncCounter = 0;
  /**
   * "Yes" marks the pair started in onCreate, whose replies only fill views. It is set to "No"
   * once that pair completes, or when a Calculate starts a pair of its own.
   */
  String AsyncInit;
  protected ImageView imgMenuBack;
  protected Button ButtonBack,ButtonCalculate,ButtonSend;
  protected TextView InsuranceView,TitleView,TitleView_FHA,TitleView_VA;
  protected TextView EscrowView,EscrowView_FHA,EscrowView_VA;
  protected TextView TotalCostView,TotalCostView_FHA,TotalCostView_VA;
  protected TextView CashView,CashView_FHA,CashView_VA;
  protected TextView PMTView,PMTView_FHA,PrincipalView,PrincipalView_FHA,PrincipalView_VA;
  protected TextView PropertyTax,PropertyTax_FHA,PropertyTax_VA;
  protected TextView MonthlyView,MonthlyView_FHA,MonthlyView_VA;
  protected Button ButtonBack_FHA,ButtonBack_VA,ButtonCalculate_FHA,ButtonCalculate_VA;
  protected Button ButtonSend_FHA,ButtonSend_VA;
  protected TextView InsuranceView_FHA,InsuranceView_VA;
  protected TabHost tabMenu;
  protected Dialog myDialog;
  protected TextView emailaddr;
  protected ImageButton menuOptions;
  /**
   * Set to this activity in onCreate. It is the Context for toasts, dialogs and intents, and, cast
   * to IWsdl2CodeEvents, the listener given to each wsTitle.
   */
  Context ctx;
  
  /**
   * Wires up the screen and then starts the first title and escrow lookup. The text watchers are
   * attached before that request is sent, so the first replies written to the views are already
   * formatted.
   */
  @Override protected void onCreate(Bundle savedInstanceState) 
  { 
	super.onCreate(savedInstanceState); 
	setContentView(R.layout.buyer5); 
	// Must be set before any listener or request below uses ctx.
	ctx = this;
    ButtonBack = (Button) findViewById(R.id.btnback);		
    ButtonCalculate = (Button) findViewById(R.id.btncontinue);		
    imgMenuBack = (ImageView) findViewById(R.id.back_btn);
    // Each tab has its own set of result views: the unsuffixed ones belong to CONV, and the _FHA
    // and _VA ones to the other two tabs. The VA tab has no PMI view.
    InsuranceView = (TextView)findViewById(R.id.textInsuranceView);
    TitleView = (TextView)findViewById(R.id.textTitleView);
    EscrowView = (TextView)findViewById(R.id.textEscrowView);
    TotalCostView = (TextView)findViewById(R.id.textTotalClosingView);
    CashView = (TextView)findViewById(R.id.textCashView);
    PMTView = (TextView)findViewById(R.id.textPMIView);
    PrincipalView = (TextView)findViewById(R.id.textPrincipalView);
    PropertyTax = (TextView)findViewById(R.id.textPropTax2View);
    MonthlyView = (TextView)findViewById(R.id.textTotalMonthlyView);
    ButtonSend = (Button) findViewById(R.id.btnsendemail_b);		
   //FHA
    ButtonBack_FHA = (Button) findViewById(R.id.btnback_FHA);
    ButtonCalculate_FHA = (Button) findViewById(R.id.btncontinue_FHA);		
    InsuranceView_FHA = (TextView)findViewById(R.id.textInsuranceView_FHA);
    TitleView_FHA = (TextView)findViewById(R.id.textTitleView_FHA);
    EscrowView_FHA = (TextView)findViewById(R.id.textEscrowView_FHA);
    TotalCostView_FHA = (TextView)findViewById(R.id.textTotalClosingView_FHA);
    CashView_FHA = (TextView)findViewById(R.id.textCashView_FHA);
    PMTView_FHA = (TextView)findViewById(R.id.textPMIView_FHA);
    PrincipalView_FHA = (TextView)findViewById(R.id.textPrincipalView_FHA);
    PropertyTax_FHA = (TextView)findViewById(R.id.textPropTax2View_FHA);
    MonthlyView_FHA = (TextView)findViewById(R.id.textTotalMonthlyView_FHA);
    ButtonSend_FHA = (Button) findViewById(R.id.btnsendemail_fha);		
   //VA
    ButtonBack_VA = (Button) findViewById(R.id.btnback_VA);
    ButtonCalculate_VA = (Button) findViewById(R.id.btncontinue_VA);		
    InsuranceView_VA = (TextView)findViewById(R.id.textInsuranceView_VA);
    TitleView_VA = (TextView)findViewById(R.id.textTitleView_VA);
    EscrowView_VA = (TextView)findViewById(R.id.textEscrowView_VA);
    TotalCostView_VA = (TextView)findViewById(R.id.textTotalClosingView_VA);
    CashView_VA = (TextView)findViewById(R.id.textCashView_VA);
    PrincipalView_VA = (TextView)findViewById(R.id.textPrincipalView_VA);
    PropertyTax_VA = (TextView)findViewById(R.id.textPropTax2View_VA);
    MonthlyView_VA = (TextView)findViewById(R.id.textTotalMonthlyView_VA);
    ButtonSend_VA = (Button) findViewById(R.id.btnsendemail_va);	
    TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
    titleTxt.setText("Buyer");

    // A fresh start reads the intent extras. A recreated activity reads the copies written by
    // onSaveInstanceState under the same keys, so TAB and the amounts survive a rotation.
    if (savedInstanceState == null) 
    {
      Bundle extras = getIntent().getExtras();
      APIKEY = extras.getString("APIKEY");
      TAB = extras.getString("TAB");
      PRICE = extras.getString("PRICE");
      LESS = extras.getString("LESS");
      LOANAMOUNT = extras.getString("LOANAMOUNT");
      YEARS = extras.getString("YEARS");
      PERC = extras.getString("PERC");
      PRIMARY = extras.getString("PRIMARY");
      NEW = extras.getString("NEW");
      FEDEX = extras.getString("FEDEX");
      ENDOR = extras.getString("ENDOR");
      DOC = extras.getString("DOC");
      INSP = extras.getString("INSP"); 
      RECORD = extras.getString("RECORD");
      HAZARD = extras.getString("HAZARD");
      WARRANTY = extras.getString("WARRANTY");
      TRANSFER = extras.getString("TRANSFER");
      CPL = extras.getString("CPL");
      BROKERT = extras.getString("BROKERT");
      MISC = extras.getString("MISC"); 
      LOANL = extras.getString("LOANL");
      SELLERC = extras.getString("SELLERC");
      HOME = extras.getString("HOME");
      PROPTAX = extras.getString("PROPTAX");
      PREPAID = extras.getString("PREPAID");
      TOTALP = extras.getString("TOTALP"); 
      EARNEST = extras.getString("EARNEST");
      NAME = extras.getString("NAME");
      ADDRESS = extras.getString("ADDRESS");
      CITY = extras.getString("CITY");
      LESSPERC = extras.getString("LESSPERC");
    }
    else
    {
	  APIKEY = (String) savedInstanceState.getSerializable("APIKEY");
	  TAB = (String) savedInstanceState.getSerializable("TAB");
	  PRICE = (String) savedInstanceState.getSerializable("PRICE");
	  LESS = (String) savedInstanceState.getSerializable("LESS");
	  LOANAMOUNT = (String) savedInstanceState.getSerializable("LOANAMOUNT");
	  YEARS = (String) savedInstanceState.getSerializable("YEARS");
      PERC = (String) savedInstanceState.getSerializable("PERC");
	  PRIMARY = (String) savedInstanceState.getSerializable("PRIMARY");
	  WARRANTY = (String) savedInstanceState.getSerializable("WARRANTY");
	  NEW = (String) savedInstanceState.getSerializable("NEW");
	  FEDEX = (String) savedInstanceState.getSerializable("FEDEX");
	  ENDOR = (String) savedInstanceState.getSerializable("ENDOR");
	  DOC = (String) savedInstanceState.getSerializable("DOC");
	  INSP = (String) savedInstanceState.getSerializable("INSP");
	  RECORD = (String) savedInstanceState.getSerializable("RECORD");
	  HAZARD = (String) savedInstanceState.getSerializable("HAZARD");
	  TRANSFER = (String) savedInstanceState.getSerializable("TRANSFER");
	  CPL = (String) savedInstanceState.getSerializable("CPL");
	  BROKERT = (String) savedInstanceState.getSerializable("BROKERT");
	  MISC = (String) savedInstanceState.getSerializable("MISC");
	  LOANL = (String) savedInstanceState.getSerializable("LOANL");
	  SELLERC = (String) savedInstanceState.getSerializable("SELLERC");
	  HOME = (String) savedInstanceState.getSerializable("HOME");
	  PROPTAX = (String) savedInstanceState.getSerializable("PROPTAX");
	  PREPAID = (String) savedInstanceState.getSerializable("PREPAID");
	  TOTALP = (String) savedInstanceState.getSerializable("TOTALP");
	  EARNEST = (String) savedInstanceState.getSerializable("EARNEST");
	  NAME = (String) savedInstanceState.getSerializable("NAME");
	  ADDRESS = (String) savedInstanceState.getSerializable("ADDRESS");
	  CITY = (String) savedInstanceState.getSerializable("CITY");
	  LESSPERC = (String) savedInstanceState.getSerializable("LESSPERC");
    }
    
    // setup() has to run before any tab is added, because this TabHost comes from the layout
    // instead of a TabActivity.
    tabMenu = (TabHost) findViewById(R.id.tabhost);
    tabMenu.setup();

    // Tabs are added in the order CONV, FHA, VA, CASH, so their indexes run from 0 to 3. The
    // switch below relies on FHA being 1 and VA being 2.
    TabHost.TabSpec spec = tabMenu.newTabSpec("CONV");
    spec.setContent(R.id.CONV);
    spec.setIndicator("CONV");
    tabMenu.addTab(spec);
    
    spec = tabMenu.newTabSpec("FHA"); 
    spec.setContent(R.id.FHA);
    spec.setIndicator("FHA");
    tabMenu.addTab(spec);
    
    spec = tabMenu.newTabSpec("VA"); 
    spec.setContent(R.id.VA);
    spec.setIndicator("VA");
    tabMenu.addTab(spec);
    
    spec = tabMenu.newTabSpec("CASH");
    spec.setContent(R.id.CASH);
    spec.setIndicator("CASH");
    tabMenu.addTab(spec);

    //Switch to saved tab only on FHA or VA
    switch(TAB) 
    {
    case "FHA" :
    	tabMenu.setCurrentTab(1);
    break;
    case "VA" :
    	tabMenu.setCurrentTab(2);
    break;
    default : 
    	tabMenu.setCurrentTab(0);
    }
    
    // Runs before the change listener is attached, so choosing the starting tab does not call
    // onTabChanged, and TAB keeps the value it was given.
    setTabColor(tabMenu);

    tabMenu.setOnTabChangedListener(new TabHost.OnTabChangeListener() 
    {
	    // Colours are redone on every change, including a move to CASH.
	    public void onTabChanged(String tabId)
	    {
	    	setTabColor(tabMenu);
	        // Choosing CASH does not show a result here. It opens Buyer1 with TAB set to "CASH"
	        // and passes only the API key along. Any other tab becomes TAB, so that its Calculate
	        // fills its own views.
	        if(!tabId.equals("CASH"))
	        {
	          TAB = tabId;
	        }
	        else
	        {
	          Intent goCASH;
			  goCASH = new Intent(ctx, Buyer1.class);
			  goCASH.putExtra("APIKEY", APIKEY);
			  goCASH.putExtra("TAB","CASH");
			  startActivity(goCASH);
	        }
	    }
    });

    // Same colouring as setTabColor, plus centring each title and stretching it to the tab's
    // height. That sizing is done only here and is not repeated on tab changes.
    for (int i = 0; i < tabMenu.getTabWidget().getChildCount(); i++) 
    {
    	tabMenu.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.back_color_activities)); 
    	TextView tv = (TextView) tabMenu.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    // Highlights the tab chosen by the switch above, with a white background and black title, as
    // setTabColor does.
    tabMenu.getTabWidget().getChildAt(tabMenu.getCurrentTab()).setBackgroundColor(Color.WHITE); 
    TextView tv = (TextView) tabMenu.getCurrentTabView().findViewById(android.R.id.title); 
    tv.setTextColor(Color.BLACK);

    // The back image and the three Back buttons all call finish(), closing this activity and
    // returning to the screen below it.
    imgMenuBack.setOnClickListener(new View.OnClickListener() 
    {
   	  @Override
   	  public void onClick(View v) 
   	  {
   	       finish();
   	  }
    });		
    ButtonBack.setOnClickListener(new View.OnClickListener() 
    {
   	  @Override
   	  public void onClick(View v) 
   	  {
   	       finish();
   	  }
    });	
    ButtonBack_FHA.setOnClickListener(new View.OnClickListener() 
    {
   	  @Override
   	  public void onClick(View v) 
   	  {
   	       finish();
   	  }
    });	
    ButtonBack_VA.setOnClickListener(new View.OnClickListener() 
    {
   	  @Override
   	  public void onClick(View v) 
   	  {
   	       finish();
   	  }
    });	
    // Each wsTitle is built with this activity as its listener, so both replies reach
    // Wsdl2CodeFinished. The two requests are sent in separate try blocks, so a failure to start
    // one does not stop the other.
    ButtonCalculate.setOnClickListener(new View.OnClickListener() 
    {
    	@Override
    	public void onClick(View v) 
    	{
    		// Reset so that this click's two replies count from zero, and are totalled, even if an
    		// earlier pair is still only half answered.
    		AsyncCounter = 0;
    		AsyncInit = "No";
			wsTitle ws = new wsTitle((IWsdl2CodeEvents) ctx);
			try
			{
			   // The title lookup is keyed by the loan amount, and the escrow lookup below by the
			   // sale price.
			   ws.getAltaAsync(APIKEY,LOANAMOUNT);
			}
			catch (Exception e)
			{
			   showAlertDialog("Message", e.getMessage(),ctx);		
			}
			try
			{
			   ws.getEscrowAsync(APIKEY,PRICE);
			}
			catch (Exception e)
			{
			   showAlertDialog("Message", e.getMessage(),ctx);		
			}
    	}
    });	
    // Same lookup as the conventional Calculate. Which views receive the results depends on TAB,
    // which follows the chosen tab.
    ButtonCalculate_FHA.setOnClickListener(new View.OnClickListener() 
    {
  	  @Override
  	  public void onClick(View v) 
  	  {
  		  //Calculate
  		    AsyncCounter = 0;
  		    AsyncInit = "No";
  			wsTitle ws = new wsTitle((IWsdl2CodeEvents) ctx);
  			try
  			{
  			   ws.getAltaAsync(APIKEY,LOANAMOUNT);
  			}
  			catch (Exception e)
  			{
  			   showAlertDialog("Message", e.getMessage(),ctx);		
  			}
  			try
  			{
  			   ws.getEscrowAsync(APIKEY,PRICE);
  			}
  			catch (Exception e)
  			{
  			   showAlertDialog("Message", e.getMessage(),ctx);		
  			}
  	  }
    });	
    // Same as the FHA handler. With TAB set to "VA", the results leave out PMI and go to the VA
    // views.
    ButtonCalculate_VA.setOnClickListener(new View.OnClickListener() 
    {
  	  @Override
  	  public void onClick(View v) 
  	  {
  		  //Calculate
  		    AsyncCounter = 0;
  		    AsyncInit = "No";
  			wsTitle ws = new wsTitle((IWsdl2CodeEvents) ctx);
  			try
  			{
  			   ws.getAltaAsync(APIKEY,LOANAMOUNT);
  			}
  			catch (Exception e)
  			{
  			   showAlertDialog("Message", e.getMessage(),ctx);		
  			}
  			try
  			{
  			   ws.getEscrowAsync(APIKEY,PRICE);
  			}
  			catch (Exception e)
  			{
  			   showAlertDialog("Message", e.getMessage(),ctx);		
  			}
  	  }
    });	
    // Collects the inputs and the displayed results of the conventional tab and emails them. The
    // results are read back from the view texts, so Calculate must have run first, or those texts
    // will not parse and the user is asked to calculate.
    ButtonSend.setOnClickListener(new View.OnClickListener() 
    {
    	@Override
    	public void onClick(View v) 
    	{
    		try {
    		Buyer ws = new Buyer();
    		// The tab name picks the mail templates in DownloadFilesTask, here
    		// buyernotif_CONV.html and buyernotif_CONV_gmail.html.
    		ws.tab = "CONV";
    		ws.name = NAME;
    		ws.propertyAddress = ADDRESS;
    		ws.city = CITY;
    		// Only the exact text "Yes" marks a primary home, so "yes" or an empty value give
    		// false.
    		if (PRIMARY.equals("Yes"))
    		{
    			ws.primaryHome = true;
    		}
    		else
    		{
    			ws.primaryHome = false;
    		}
     		// The input amounts are parsed from the stored strings, not from any view, so they are
     		// the values the calculation used.
     		ws.loanAmount = Float.parseFloat(LOANAMOUNT);
    		// YEARS is parsed as an integer here, and PERC as a float, as in the calculation, so a
    		// rate such as "6.5" is kept.
    		ws.years = Integer.parseInt(YEARS);
    		ws.loanPerc = Float.parseFloat(PERC);
    		ws.salePrice = Float.parseFloat(PRICE);
    	    ws.lessDownPmt = Float.parseFloat(LESS);
    	    ws.newFinance = Float.parseFloat(NEW);
    	    ws.documentDelivery = Float.parseFloat(DOC);
    	    ws.inspection = Float.parseFloat(INSP);
    	    ws.recordingFee = Float.parseFloat(RECORD);
    	    ws.hazardInsurance = Float.parseFloat(HAZARD);
    	    ws.homeWarranty = Float.parseFloat(WARRANTY);
    	    ws.endrosements = Float.parseFloat(ENDOR);
    	    ws.fedexFee = Float.parseFloat(FEDEX);
    	    ws.cPLFee = Float.parseFloat(CPL);
    	    ws.brokerTransaction = Float.parseFloat(BROKERT);
    	    ws.miscellaneous = Float.parseFloat(MISC);
    	    ws.loanLenderCosts = Float.parseFloat(LOANL);
    	    ws.sellerCredit = Float.parseFloat(SELLERC);
    	    ws.transferTaxes = Float.parseFloat(TRANSFER);
    	    ws.homeowner = Float.parseFloat(HOME);
    	    ws.propertyTaxes = Float.parseFloat(PROPTAX);
    	    ws.prepaidInterest = Float.parseFloat(PREPAID);
    	    ws.totalPrepaid = Float.parseFloat(TOTALP);
    	    ws.earnestMoney = Float.parseFloat(EARNEST);
    	    // Result figures are read back from the view texts, which the watchers turned into
    	    // currency. Stripping "$" and "," turns "$1,199.10" back into "1199.10".
    	    ws.titleInsurance = Float.parseFloat(TitleView.getText().toString().replaceAll("[$,]",""));
    	    ws.escrow = Float.parseFloat(EscrowView.getText().toString().replaceAll("[$,]",""));
    	    ws.totalClosingCost = Float.parseFloat(TotalCostView.getText().toString().replaceAll("[$,]",""));
    	    ws.estimatedCash = Float.parseFloat(CashView.getText().toString().replaceAll("[$,]",""));
    	    ws.principalInterest = Float.parseFloat(PrincipalView.getText().toString().replaceAll("[$,]",""));
    	    ws.pMI = Float.parseFloat(PMTView.getText().toString().replaceAll("[$,]",""));
    	    ws.homeownerInsurance = Float.parseFloat(InsuranceView.getText().toString().replaceAll("[$,]",""));
    	    ws.propertyTaxesTotal = Float.parseFloat(PropertyTax.getText().toString().replaceAll("[$,]",""));
    	    ws.totalMonthlyPayment = Float.parseFloat(MonthlyView.getText().toString().replaceAll("[$,]",""));
    		// Reached only when every value parsed, because any NumberFormatException above jumps
    		// to the catch. A partly filled Buyer therefore never reaches the mail step.
    		callEmailClient(ws);
    		}
    		catch (NumberFormatException e)
    		{
    			showAlertDialog("Message", "Please fill in every amount and Calculate first", ctx);
    		}
    	}
    });	
    ButtonSend_FHA.setOnClickListener(new View.OnClickListener() 
    {
    	@Override
    	public void onClick(View v) 
    	{
    		try {
    		Buyer ws = new Buyer();
    		// FHA uses its own templates and its own result views. The inputs are the same shared
    		// fields the other tabs use.
    		ws.tab = "FHA";
    		ws.name = NAME;
    		ws.propertyAddress = ADDRESS;
    		ws.city = CITY;
    		if (PRIMARY.equals("Yes"))
    		{
    			ws.primaryHome = true;
    		}
    		else
    		{
    			ws.primaryHome = false;
    		}
     		ws.loanAmount = Float.parseFloat(LOANAMOUNT);
    		ws.years = Integer.parseInt(YEARS);
    		ws.loanPerc = Float.parseFloat(PERC);
    		ws.salePrice = Float.parseFloat(PRICE);
    	    ws.lessDownPmt = Float.parseFloat(LESS);
    	    ws.newFinance = Float.parseFloat(NEW);
    	    ws.documentDelivery = Float.parseFloat(DOC);
    	    ws.inspection = Float.parseFloat(INSP);
    	    ws.recordingFee = Float.parseFloat(RECORD);
    	    ws.hazardInsurance = Float.parseFloat(HAZARD);
    	    ws.homeWarranty = Float.parseFloat(WARRANTY);
    	    ws.endrosements = Float.parseFloat(ENDOR);
    	    ws.fedexFee = Float.parseFloat(FEDEX);
    	    ws.cPLFee = Float.parseFloat(CPL);
    	    ws.brokerTransaction = Float.parseFloat(BROKERT);
    	    ws.miscellaneous = Float.parseFloat(MISC);
    	    ws.loanLenderCosts = Float.parseFloat(LOANL);
    	    ws.sellerCredit = Float.parseFloat(SELLERC);
    	    ws.transferTaxes = Float.parseFloat(TRANSFER);
    	    ws.homeowner = Float.parseFloat(HOME);
    	    ws.propertyTaxes = Float.parseFloat(PROPTAX);
    	    ws.prepaidInterest = Float.parseFloat(PREPAID);
    	    ws.totalPrepaid = Float.parseFloat(TOTALP);
    	    ws.earnestMoney = Float.parseFloat(EARNEST);
    	    ws.titleInsurance = Float.parseFloat(TitleView_FHA.getText().toString().replaceAll("[$,]",""));
    	    ws.escrow = Float.parseFloat(EscrowView_FHA.getText().toString().replaceAll("[$,]",""));
    	    ws.totalClosingCost = Float.parseFloat(TotalCostView_FHA.getText().toString().replaceAll("[$,]",""));
    	    ws.estimatedCash = Float.parseFloat(CashView_FHA.getText().toString().replaceAll("[$,]",""));
    	    ws.principalInterest = Float.parseFloat(PrincipalView_FHA.getText().toString().replaceAll("[$,]",""));
    	    // On FHA the PMI view's value goes into mIP, which fills the {MIP} placeholder instead
    	    // of {PMI}.
    	    ws.mIP = Float.parseFloat(PMTView_FHA.getText().toString().replaceAll("[$,]",""));
    	    ws.homeownerInsurance = Float.parseFloat(InsuranceView_FHA.getText().toString().replaceAll("[$,]",""));
    	    ws.propertyTaxesTotal = Float.parseFloat(PropertyTax_FHA.getText().toString().replaceAll("[$,]",""));
    	    ws.totalMonthlyPayment = Float.parseFloat(MonthlyView_FHA.getText().toString().replaceAll("[$,]",""));
    		callEmailClient(ws);
    		}
    		catch (NumberFormatException e)
    		{
    			showAlertDialog("Message", "Please fill in every amount and Calculate first", ctx);
    		}
    	}
    });	
    ButtonSend_VA.setOnClickListener(new View.OnClickListener() 
    {
    	@Override
    	public void onClick(View v) 
    	{
    		try {
    		Buyer ws = new Buyer();
    		// The VA send sets neither pMI nor mIP, since the VA tab has no PMI view to read.
    		ws.tab = "VA";
    		ws.name = NAME;
    		ws.propertyAddress = ADDRESS;
    		ws.city = CITY;
    		if (PRIMARY.equals("Yes"))
    		{
    			ws.primaryHome = true;
    		}
    		else
    		{
    			ws.primaryHome = false;
    		}
     		ws.loanAmount = Float.parseFloat(LOANAMOUNT);
    		ws.years = Integer.parseInt(YEARS);
    		ws.loanPerc = Float.parseFloat(PERC);
    		ws.salePrice = Float.parseFloat(PRICE);
    	    ws.lessDownPmt = Float.parseFloat(LESS);
    	    ws.newFinance = Float.parseFloat(NEW);
    	    ws.documentDelivery = Float.parseFloat(DOC);
    	    ws.inspection = Float.parseFloat(INSP);
    	    ws.recordingFee = Float.parseFloat(RECORD);
    	    ws.hazardInsurance = Float.parseFloat(HAZARD);
    	    ws.homeWarranty = Float.parseFloat(WARRANTY);
    	    ws.endrosements = Float.parseFloat(ENDOR);
    	    ws.fedexFee = Float.parseFloat(FEDEX);
    	    ws.cPLFee = Float.parseFloat(CPL);
    	    ws.brokerTransaction = Float.parseFloat(BROKERT);
    	    ws.miscellaneous = Float.parseFloat(MISC);
    	    ws.loanLenderCosts = Float.parseFloat(LOANL);
    	    ws.sellerCredit = Float.parseFloat(SELLERC);
    	    ws.transferTaxes = Float.parseFloat(TRANSFER);
    	    ws.homeowner = Float.parseFloat(HOME);
    	    ws.propertyTaxes = Float.parseFloat(PROPTAX);
    	    ws.prepaidInterest = Float.parseFloat(PREPAID);
    	    ws.totalPrepaid = Float.parseFloat(TOTALP);
    	    ws.earnestMoney = Float.parseFloat(EARNEST);
    	    ws.titleInsurance = Float.parseFloat(TitleView_VA.getText().toString().replaceAll("[$,]",""));
    	    ws.escrow = Float.parseFloat(EscrowView_VA.getText().toString().replaceAll("[$,]",""));
    	    ws.totalClosingCost = Float.parseFloat(TotalCostView_VA.getText().toString().replaceAll("[$,]",""));
    	    ws.estimatedCash = Float.parseFloat(CashView_VA.getText().toString().replaceAll("[$,]",""));
    	    ws.principalInterest = Float.parseFloat(PrincipalView_VA.getText().toString().replaceAll("[$,]",""));
    	    ws.homeownerInsurance = Float.parseFloat(InsuranceView_VA.getText().toString().replaceAll("[$,]",""));
    	    ws.propertyTaxesTotal = Float.parseFloat(PropertyTax_VA.getText().toString().replaceAll("[$,]",""));
    	    ws.totalMonthlyPayment = Float.parseFloat(MonthlyView_VA.getText().toString().replaceAll("[$,]",""));
    		callEmailClient(ws);
    		}
    		catch (NumberFormatException e)
    		{
    			showAlertDialog("Message", "Please fill in every amount and Calculate first", ctx);
    		}
    	}
    });	

	// Formats the text as US currency each time it is set. The watcher removes itself before its
	// own setText and adds itself back afterwards, so the reformatted text does not call this
	// method again.
	InsuranceView.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(InsuranceView.getText())) {
	            if (s.toString().length() > 0) {
	                InsuranceView.removeTextChangedListener(this);
	                // Strips "$", "," and "." so that, with two decimals present, the digits left
	                // are the amount in cents. For example, "83.30" becomes "8330".
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                // This watcher needs a "." in the text, because with none indexOf gives -1 and
	                // substring(-1) throws. The calculation always supplies one through "%.2f", so
	                // the padding below adds nothing for its values.
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                // Removing every non-digit also drops a minus sign, so a negative value is
	                // shown as positive.
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                // The cents are divided back by 100 and formatted as US currency, whatever the
	                // device's locale. The send handlers expect "$" and "," in this output when they
	                // strip it.
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                InsuranceView.setText(formated);
	                InsuranceView.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// Same formatter for the FHA insurance view. A value of "100.00" becomes 10000 cents and is
	// shown as $100.00.
	InsuranceView_FHA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(InsuranceView_FHA.getText())) {
	            if (s.toString().length() > 0) {
	                InsuranceView_FHA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                InsuranceView_FHA.setText(formated);
	                InsuranceView_FHA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// Same formatter for the VA insurance view. "83.30" becomes 8330 cents and is shown as $83.30.
	InsuranceView_VA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(InsuranceView_VA.getText())) {
	            if (s.toString().length() > 0) {
	                InsuranceView_VA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                InsuranceView_VA.setText(formated);
	                InsuranceView_VA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// Unlike the other watchers, this one also accepts text with no decimal point, because the
	// title rate is set straight from the service reply and not through "%.2f".
	TitleView.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(TitleView.getText())) {
	            if (s.toString().length() > 0) {
	                TitleView.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                // No "." means a whole amount. ".00" is appended, and that "." is then removed
	                // with the other non-digits, so "800" becomes "80000" cents and is shown as
	                // $800.00.
	                if (filter < 0) {
	                	cleanString = cleanString+".00";
	                } else {
	                    // A single decimal digit gets a zero: "800.5" becomes "8005" plus "0",
	                    // which is 80050 cents, shown as $800.50.
	                    if (s.toString().substring(filter).length() < 3) {
	                    	cleanString = cleanString+"0";
	                    }
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                TitleView.setText(formated);
	                TitleView.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// Same whole-amount and one-decimal handling for the FHA title view. A reply of "1250.5" is
	// shown as $1,250.50.
	TitleView_FHA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(TitleView_FHA.getText())) {
	            if (s.toString().length() > 0) {
	                TitleView_FHA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (filter < 0) {
	                	cleanString = cleanString+".00";
	                } else {
	                    if (s.toString().substring(filter).length() < 3) {
	                    	cleanString = cleanString+"0";
	                    }
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                TitleView_FHA.setText(formated);
	                TitleView_FHA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// Same handling for the VA title view. A reply of "1250" becomes "125000" cents and is shown
	// as $1,250.00.
	TitleView_VA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(TitleView_VA.getText())) {
	            if (s.toString().length() > 0) {
	                TitleView_VA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (filter < 0) {
	                	cleanString = cleanString+".00";
	                } else {
	                    if (s.toString().substring(filter).length() < 3) {
	                    	cleanString = cleanString+"0";
	                    }
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                TitleView_VA.setText(formated);
	                TitleView_VA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// Receives the negative payment from the calculation. "-1199.10" loses its minus sign here and
	// is shown as $1,199.10, the text the conventional send later parses into principalInterest.
	PrincipalView.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(PrincipalView.getText())) {
	            if (s.toString().length() > 0) {
	                PrincipalView.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                PrincipalView.setText(formated);
	                PrincipalView.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// FHA principal view. The sign is dropped here in the same way, so the FHA payment also shows
	// as a positive amount.
	PrincipalView_FHA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(PrincipalView_FHA.getText())) {
	            if (s.toString().length() > 0) {
	                PrincipalView_FHA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                PrincipalView_FHA.setText(formated);
	                PrincipalView_FHA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// VA principal view, formatted the same way. A payment written as "-954.30" is shown as
	// $954.30.
	PrincipalView_VA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(PrincipalView_VA.getText())) {
	            if (s.toString().length() > 0) {
	            	PrincipalView_VA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                PrincipalView_VA.setText(formated);
	                PrincipalView_VA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// PMI view of the conventional tab. "148.10" is shown as $148.10, and a PMITotal of 0, written
	// as "0.00", is shown as $0.00.
	PMTView.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(PMTView.getText())) {
	            if (s.toString().length() > 0) {
	                PMTView.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                PMTView.setText(formated);
	                PMTView.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// FHA PMI view. Its formatted text is what the FHA send reads into mIP.
	PMTView_FHA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(PMTView_FHA.getText())) {
	            if (s.toString().length() > 0) {
	                PMTView_FHA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                PMTView_FHA.setText(formated);
	                PMTView_FHA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// Cash to close is usually the largest figure shown. "29750.00" becomes 2975000 cents and is
	// shown as $29,750.00, with grouping commas that the send handler strips again.
	CashView.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(CashView.getText())) {
	            if (s.toString().length() > 0) {
	                CashView.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                CashView.setText(formated);
	                CashView.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// FHA cash view, with the same cents handling as the conventional cash view.
	CashView_FHA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(CashView_FHA.getText())) {
	            if (s.toString().length() > 0) {
	                CashView_FHA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                CashView_FHA.setText(formated);
	                CashView_FHA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// VA cash view, with the same cents handling as the other two cash views.
	CashView_VA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(CashView_VA.getText())) {
	            if (s.toString().length() > 0) {
	                CashView_VA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                CashView_VA.setText(formated);
	                CashView_VA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// Receives half the escrow rate: a reply of "900" arrives here as "450.00" and is shown as
	// $450.00.
	EscrowView.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(EscrowView.getText())) {
	            if (s.toString().length() > 0) {
	                EscrowView.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                EscrowView.setText(formated);
	                EscrowView.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// FHA escrow view. It gets the same halved rate as the other escrow views when TAB is "FHA".
	EscrowView_FHA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(EscrowView_FHA.getText())) {
	            if (s.toString().length() > 0) {
	                EscrowView_FHA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                EscrowView_FHA.setText(formated);
	                EscrowView_FHA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// VA escrow view. It gets the same halved rate as the other escrow views when TAB is "VA".
	EscrowView_VA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(EscrowView_VA.getText())) {
	            if (s.toString().length() > 0) {
	                EscrowView_VA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                EscrowView_VA.setText(formated);
	                EscrowView_VA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// Closing total of the conventional tab. "5250.00" becomes 525000 cents and is shown as
	// $5,250.00.
	TotalCostView.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(TotalCostView.getText())) {
	            if (s.toString().length() > 0) {
	                TotalCostView.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                TotalCostView.setText(formated);
	                TotalCostView.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// FHA closing total, formatted the same way as the conventional total.
	TotalCostView_FHA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(TotalCostView_FHA.getText())) {
	            if (s.toString().length() > 0) {
	                TotalCostView_FHA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                TotalCostView_FHA.setText(formated);
	                TotalCostView_FHA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// VA closing total, formatted the same way as the conventional total.
	TotalCostView_VA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(TotalCostView_VA.getText())) {
	            if (s.toString().length() > 0) {
	                TotalCostView_VA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                TotalCostView_VA.setText(formated);
	                TotalCostView_VA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// Half of PROPTAX. For example, "1500.00" is shown as $1,500.00.
	PropertyTax.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(PropertyTax.getText())) {
	            if (s.toString().length() > 0) {
	                PropertyTax.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                PropertyTax.setText(formated);
	                PropertyTax.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// FHA property tax view, with the same halved figure and formatting.
	PropertyTax_FHA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(PropertyTax_FHA.getText())) {
	            if (s.toString().length() > 0) {
	                PropertyTax_FHA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                PropertyTax_FHA.setText(formated);
	                PropertyTax_FHA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// VA property tax view, with the same halved figure and formatting.
	PropertyTax_VA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(PropertyTax_VA.getText())) {
	            if (s.toString().length() > 0) {
	                PropertyTax_VA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                PropertyTax_VA.setText(formated);
	                PropertyTax_VA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// Monthly total. For example, "2782.40" is shown as $2,782.40, the text the conventional send
	// parses into totalMonthlyPayment.
	MonthlyView.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(MonthlyView.getText())) {
	            if (s.toString().length() > 0) {
	                MonthlyView.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                MonthlyView.setText(formated);
	                MonthlyView.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

	// FHA monthly total. It includes PMI, unlike the VA total.
	MonthlyView_FHA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(MonthlyView_FHA.getText())) {
	            if (s.toString().length() > 0) {
	                MonthlyView_FHA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                MonthlyView_FHA.setText(formated);
	                MonthlyView_FHA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  
	
	// VA monthly total. It holds principal, insurance and taxes only, since PMI is zeroed for VA.
	MonthlyView_VA.addTextChangedListener(new TextWatcher() {

	    private String current = "";

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        if (!s.toString().equals(MonthlyView_VA.getText())) {
	            if (s.toString().length() > 0) {
	                MonthlyView_VA.removeTextChangedListener(this);
	                String cleanString = s.toString().replaceAll("[$,.]", "");
	                int filter = s.toString().indexOf(".");
	                if (s.toString().substring(filter).length() < 3) {
	                	cleanString = cleanString+"0";
	                }
	                double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
	                String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	                MonthlyView_VA.setText(formated);
	                MonthlyView_VA.addTextChangedListener(this);
	            }
	        }
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    @Override
	    public void afterTextChanged(Editable s) {}
	});  

  	// Set before sending, because a reply that found AsyncInit still null would fail the "Yes"
  	// test and go straight to the totals.
  	AsyncInit = "Yes";
	// Runs on every creation, including after a rotation, so OWNERTITLE and ESCROW are fetched
	// again each time.
	wsTitle ws = new wsTitle((IWsdl2CodeEvents) ctx);
	try
	{
	   ws.getAltaAsync(APIKEY,LOANAMOUNT);
	}
	catch (Exception e)
	{
	   showAlertDialog("Message", e.getMessage(),ctx);		
	}
	try
	{
	   ws.getEscrowAsync(APIKEY,PRICE);
	}
	catch (Exception e)
	{
	   showAlertDialog("Message", e.getMessage(),ctx);		
	}

  }		

  /** Keeps the values that onCreate reads back from the saved state when the activity is recreated. */
  @Override protected void onSaveInstanceState(Bundle outState) 
  {
	// Only the input strings are saved. OWNERTITLE, ESCROW, AsyncCounter and AsyncInit are not, so
	// after recreation they start from their initial values, and the request at the end of
	// onCreate fills the rates again.
	super.onSaveInstanceState(outState);
	outState.putSerializable("APIKEY", APIKEY);
	outState.putSerializable("TAB", TAB);
	outState.putSerializable("PRICE", PRICE);
	outState.putSerializable("LESS", LESS);
	outState.putSerializable("LOANAMOUNT", LOANAMOUNT);
	outState.putSerializable("YEARS", YEARS);
	outState.putSerializable("PERC", PERC);
	outState.putSerializable("PRIMARY", PRIMARY);
	outState.putSerializable("WARRANTY", WARRANTY);
	outState.putSerializable("NEW", NEW);
	outState.putSerializable("FEDEX", FEDEX);
	outState.putSerializable("ENDOR", ENDOR);
	outState.putSerializable("DOC", DOC);
	outState.putSerializable("INSP", INSP);
	outState.putSerializable("RECORD", RECORD);
	outState.putSerializable("HAZARD", HAZARD);
	outState.putSerializable("TRANSFER", TRANSFER);
	outState.putSerializable("CPL", CPL);
	outState.putSerializable("BROKERT", BROKERT);
	outState.putSerializable("MISC", MISC);
	outState.putSerializable("LOANL", LOANL);
	outState.putSerializable("SELLERC", SELLERC);
	outState.putSerializable("HOME", HOME);
	outState.putSerializable("PROPTAX", PROPTAX);
	outState.putSerializable("PREPAID", PREPAID);
	outState.putSerializable("TOTALP", TOTALP);
	outState.putSerializable("EARNEST", EARNEST);
	outState.putSerializable("NAME", NAME);
	outState.putSerializable("ADDRESS", ADDRESS);
	outState.putSerializable("CITY", CITY);
	outState.putSerializable("LESSPERC", LESSPERC);
  }
  
  /**
   * Paints every tab with the activity background colour and white title text, then gives the
   * current tab a white background and black title. Called once from onCreate and again on every
   * tab change.
   */
  public void setTabColor(TabHost tabhost) 
  {
	  for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) 
	  {
	    	tabhost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.back_color_activities)); 
	    	TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
	        tv.setTextColor(Color.WHITE);
	  }
	  if (tabhost.getCurrentTab() == 0)		
	  {
		  tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.WHITE); 
	  }
	  else
	  {
	 	  tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.WHITE); 
	  }
   TextView tvcur = (TextView) tabhost.getCurrentTabView().findViewById(android.R.id.title); 
   tvcur.setTextColor(Color.BLACK);
  }	  
  
  /**
   * Builds a dialog with pTitle as its title and one Ok button that dismisses it. pMessage is not
   * shown. Callers pass "Message" first and the text to display second, so that text appears as
   * the title.
   */
  public void showAlertDialog(String pMessage, String pTitle, Context context )
  {
	 AlertDialog.Builder builder = new AlertDialog.Builder(context);
	 builder.setTitle(pTitle);              
     builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
     {
      @Override
      public void onClick(DialogInterface dialog, int which) 
      {
    	  dialog.cancel();		
      }
     });
	  AlertDialog dialog = builder.create();	
      dialog.show();
  }	  

  /**
   * Returns the level payment for pv at rate ir over np periods as -(ir * pv * g) / (g - 1), where
   * g = (1 + ir)^np. It is negative for a positive loan. For example, ir 0.005, np 360 and pv
   * 200000 give g ≈ 6.0226, and -0.005 * 200000 * 6.0226 / 5.0226 ≈ -1199.10.
   */
  public float PMT(float ir, float np, float pv) 
  {
                float pmt;

                // pmt holds the growth factor (1 + ir)^np, computed in double and narrowed to
                // float.
                pmt = (float) Math.pow(1 + ir, np);
                return -ir * pv * pmt / (pmt - 1);
  }
  
    /**
     * Starts a new DownloadFilesTask for each send, because an AsyncTask instance can run only
     * once. The template downloads then happen off the main thread.
     */
    private void callEmailClient(final Buyer ws) 
    {
		new DownloadFilesTask().execute(ws);
	}
   
	/**
	 * Fetches the two templates for the Buyer's tab in the background, then fills both on the main
	 * thread and opens a mail chooser. The fields carry the data from doInBackground to
	 * onPostExecute, which reads them instead of its result argument.
	 */
	private class DownloadFilesTask extends AsyncTask<Buyer, Integer, String> 
	{
	    /**
	     * Each send creates a new task, so these start empty every time.
	     */
	    String template = "";
	    String template2 = "";
	    Buyer buyerobject;
	    protected String doInBackground(Buyer... param) 
	    {
	            buyerobject = param[0];
	            URL newurl = null;

	            try 
	            {
	                 // The base address comes from the dynamicfarm.templates system property, or
	                 // the fixed default when it is unset. The file name includes the tab, for
	                 // example buyernotif_FHA.html.
	                 newurl = new URL(System.getProperty("dynamicfarm.templates", "https://templates.example/") + "buyernotif_"+buyerobject.tab.toString()+".html");
	                 BufferedReader in = new BufferedReader(new InputStreamReader(newurl.openStream()));
	                 String inputLine;

	                 // Lines are joined with no separator between them.
	                 while ((inputLine = in.readLine()) != null)
	                       template += inputLine;
	                 in.close();  
	            } 
	            catch (Exception e)
	            {
	            	 //Loading Template error (toasts must be shown on the UI thread)
	                 final String error = e.toString();
	                 runOnUiThread(new Runnable() {
	                     public void run() {
	                         Toast.makeText(ctx,"Load template error:" + error, Toast.LENGTH_LONG).show();
	                     }
	                 });
	            }
	            // Runs even if the first template failed, so each template loads or fails on its
	            // own. A failed one is left empty or partly read.
	            try 
	            {
	                 newurl = new URL(System.getProperty("dynamicfarm.templates", "https://templates.example/") + "buyernotif_"+buyerobject.tab.toString()+"_gmail.html");
	                 BufferedReader in = new BufferedReader(new InputStreamReader(newurl.openStream()));
	                 String inputLine;

	                 // Each line is followed by "\n" and the platform line separator. On Android
	                 // that separator is also "\n", so the plain-text body has a blank line after
	                 // each template line.
	                 while ((inputLine = in.readLine()) != null)
	                	 template2 += inputLine+"\n"+System.getProperty("line.separator");
	                 in.close();  
	            } 
	            catch (Exception e)
	            {
	            	 //Loading Template error (toasts must be shown on the UI thread)
	                 final String error = e.toString();
	                 runOnUiThread(new Runnable() {
	                     public void run() {
	                         Toast.makeText(ctx,"Load template error:" + error, Toast.LENGTH_LONG).show();
	                     }
	                 });
	            }
	            return template;	    	
	    }

	    @Override
	    protected void onPostExecute(String result) 
	    { 
	    	// Rounds to cents and groups thousands, so 1199.1 becomes $1,199.10 and 0 becomes
	    	// $0.00. The "$" is a literal prefix. Unlike the watchers, this format takes its
	    	// grouping and decimal symbols from the device's default locale.
	    	DecimalFormat df = new DecimalFormat("$#,###,###,##0.00");
	    	// Text fields go in through ""+, so a null name, address or city appears as "null".
	    	// Years is inserted as a plain integer and PrimaryHome as the raw PRIMARY text.
	    	// Placeholders are matched case-sensitively, so {propertyTaxes} and
	    	// {PropertyTaxesTotal} are separate keys.
	    	template = template.replace("{Tab}", buyerobject.tab).replace("{Name}",""+buyerobject.name).replace("{PropertyAddress}",""+buyerobject.propertyAddress)
	    	                   .replace("{PrimaryHome}",""+PRIMARY).replace("{City}",""+buyerobject.city)
	    	                   .replace("{LoanAmount}", df.format(buyerobject.loanAmount)).replace("{Years}", ""+buyerobject.years)
	    	                   .replace("{LoanPerc}", df.format(buyerobject.loanPerc)).replace("{SalePrice}", df.format(buyerobject.salePrice))
	    	                   .replace("{LessDownPmt}", df.format(buyerobject.lessDownPmt)).replace("{Inspection}", df.format(buyerobject.inspection))
	    	                   .replace("{TransferTaxes}", df.format(buyerobject.transferTaxes)).replace("{RecordingFee}", df.format(buyerobject.recordingFee))
	    	                   .replace("{Escrow}", df.format(buyerobject.escrow)).replace("{HazardInsurance}", df.format(buyerobject.hazardInsurance)) 
	    	                   .replace("{HomeWarranty}", df.format(buyerobject.homeWarranty)).replace("{Miscellaneous}", df.format(buyerobject.miscellaneous)) 
	    	                   .replace("{TotalClosingCost}", df.format(buyerobject.totalClosingCost)).replace("{SellerCredit}", df.format(buyerobject.sellerCredit)) 
	    	                   .replace("{BalanceDue}", df.format(buyerobject.balanceDue)).replace("{BrokerTransaction}", df.format(buyerobject.brokerTransaction)) 
	    	                   .replace("{EarnestMoney}", df.format(buyerobject.earnestMoney)).replace("{NewFinance}", df.format(buyerobject.newFinance))
	    	                   .replace("{DocumentDelivery}", df.format(buyerobject.documentDelivery)).replace("{Endrosements}", df.format(buyerobject.endrosements))   
		                       .replace("{FedexFee}", df.format(buyerobject.fedexFee)).replace("{CPLFee}", df.format(buyerobject.cPLFee))
		                       .replace("{LoanLenderCosts}", df.format(buyerobject.loanLenderCosts)).replace("{Homeowner}", df.format(buyerobject.homeowner))
		                       .replace("{propertyTaxes}", df.format(buyerobject.propertyTaxes)).replace("{PrepaidInterest}", df.format(buyerobject.prepaidInterest))
		                       .replace("{TotalPrepaid}", df.format(buyerobject.totalPrepaid)).replace("{EarnestMoney}", df.format(buyerobject.earnestMoney))
	    	                   .replace("{TitleInsurance}",df.format(buyerobject.titleInsurance)).replace("{TotalClosingCost}", df.format(buyerobject.totalClosingCost))
	    	                   .replace("{EstimatedCash}", df.format(buyerobject.estimatedCash)).replace("{PrincipalInterest}", df.format(buyerobject.principalInterest))
	    	                   .replace("{PMI}", df.format(buyerobject.pMI)).replace("{MIP}", df.format(buyerobject.mIP))
	    	                   .replace("{HomeownerInsurance}", df.format(buyerobject.homeownerInsurance)).replace("{PropertyTaxesTotal}", df.format(buyerobject.propertyTaxesTotal))
	    	                   .replace("{TotalMonthlyPayment}", df.format(buyerobject.totalMonthlyPayment));

	    	// Create the body of the mail
	    	template2 = template2.replace("{Tab}", buyerobject.tab).replace("{Name}",""+buyerobject.name).replace("{PropertyAddress}",""+buyerobject.propertyAddress)
	    	                   .replace("{PrimaryHome}",""+PRIMARY).replace("{City}",""+buyerobject.city)
	    	                   .replace("{LoanAmount}", df.format(buyerobject.loanAmount)).replace("{Years}", ""+buyerobject.years)
	    	                   .replace("{LoanPerc}", df.format(buyerobject.loanPerc)).replace("{SalePrice}", df.format(buyerobject.salePrice))
	    	                   .replace("{LessDownPmt}", df.format(buyerobject.lessDownPmt)).replace("{Inspection}", df.format(buyerobject.inspection))
	    	                   .replace("{TransferTaxes}", df.format(buyerobject.transferTaxes)).replace("{RecordingFee}", df.format(buyerobject.recordingFee))
	    	                   .replace("{Escrow}", df.format(buyerobject.escrow)).replace("{HazardInsurance}", df.format(buyerobject.hazardInsurance)) 
	    	                   .replace("{HomeWarranty}", df.format(buyerobject.homeWarranty)).replace("{Miscellaneous}", df.format(buyerobject.miscellaneous)) 
	    	                   .replace("{TotalClosingCost}", df.format(buyerobject.totalClosingCost)).replace("{SellerCredit}", df.format(buyerobject.sellerCredit)) 
	    	                   .replace("{BalanceDue}", df.format(buyerobject.balanceDue)).replace("{BrokerTransaction}", df.format(buyerobject.brokerTransaction)) 
	    	                   .replace("{EarnestMoney}", df.format(buyerobject.earnestMoney)).replace("{NewFinance}", df.format(buyerobject.newFinance))
	    	                   .replace("{DocumentDelivery}", df.format(buyerobject.documentDelivery)).replace("{Endrosements}", df.format(buyerobject.endrosements))   
		                       .replace("{FedexFee}", df.format(buyerobject.fedexFee)).replace("{CPLFee}", df.format(buyerobject.cPLFee))
		                       .replace("{LoanLenderCosts}", df.format(buyerobject.loanLenderCosts)).replace("{Homeowner}", df.format(buyerobject.homeowner))
		                       .replace("{propertyTaxes}", df.format(buyerobject.propertyTaxes)).replace("{PrepaidInterest}", df.format(buyerobject.prepaidInterest))
		                       .replace("{TotalPrepaid}", df.format(buyerobject.totalPrepaid)).replace("{EarnestMoney}", df.format(buyerobject.earnestMoney))
	    	                   .replace("{TitleInsurance}",df.format(buyerobject.titleInsurance)).replace("{TotalClosingCost}", df.format(buyerobject.totalClosingCost))
	    	                   .replace("{EstimatedCash}", df.format(buyerobject.estimatedCash)).replace("{PrincipalInterest}", df.format(buyerobject.principalInterest))
	    	                   .replace("{PMI}", df.format(buyerobject.pMI)).replace("{MIP}", df.format(buyerobject.mIP))
	    	                   .replace("{HomeownerInsurance}", df.format(buyerobject.homeownerInsurance)).replace("{PropertyTaxesTotal}", df.format(buyerobject.propertyTaxesTotal))
	    	                   .replace("{TotalMonthlyPayment}", df.format(buyerobject.totalMonthlyPayment));
	    	
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            // Only template2 becomes the mail body, sent as plain EXTRA_TEXT. The message/rfc822
            // type asks for apps that handle mail messages.
            i.putExtra(Intent.EXTRA_TEXT, template2);
            i.putExtra(Intent.EXTRA_SUBJECT, "Buyer\u2019s Cost Breakdown");
            try 
            {
                // The chooser lets the user pick a mail app each time. If no app can take the
                // intent, the toast below is shown instead.
                startActivity(Intent.createChooser(i, "Choose an Email client :"));
            }
            catch (ActivityNotFoundException ex) 
            {
                Toast.makeText(ctx, "There are no email clients installed.", Toast.LENGTH_LONG).show();
            }
	    }
	    
	   
	 }   
}
