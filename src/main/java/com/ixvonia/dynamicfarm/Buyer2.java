/*
 * Collects a home buyer's closing-cost amounts on four tabs and either passes them to the next
 * screen or totals and e-mails them. On the CONV, FHA and VA tabs, each Continue button strips the
 * currency text from its own tab's fields and starts Buyer3 with those amounts plus the values
 * this activity received in its intent. The CASH tab requests an escrow figure through wsTitle,
 * shows half of it, and on Calculate sums the cash closing cost and balance due inside
 * Wsdl2CodeFinished, where AsyncCounter decides whether a result only fills the escrow field or
 * also recomputes the totals. Send packs the CASH figures into a Buyer object, and
 * DownloadFilesTask loads two e-mail templates off the UI thread, fills them and opens an e-mail
 * chooser. Every amount field is rewritten as US currency while it changes, by a TextWatcher that
 * detaches itself while it rewrites the text.
 */
package com.ixvonia.dynamicfarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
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
 * Implements IWsdl2CodeEvents so it can hand itself to wsTitle as the listener, and escrow results
 * come back through Wsdl2CodeFinished. State is kept in fields: onCreate fills them from the
 * intent or the saved bundle, the click handlers read them, and the callback updates ESCROW,
 * AsyncCounter and the CASH output fields.
 */
public class Buyer2 extends Activity implements IWsdl2CodeEvents
{
	protected ImageView imgMenuBack;
	/**
	 * Fee inputs for the three loan tabs, one set per tab: no suffix is the CONV tab, _FHA and _VA
	 * the other two. Each Continue button reads only its own tab's set, so a value typed on one
	 * tab is not carried to another.
	 */
	protected EditText HazardView,HazardView_FHA,HazardView_VA, NewView, NewView_FHA, NewView_VA, DocView, DocView_FHA, DocView_VA, InspectionView, InspectionView_FHA, InspectionView_VA, RecordingView, RecordingView_FHA, RecordingView_VA,FedexView,FedexView_FHA,FedexView_VA, WarrantyView, WarrantyView_FHA, WarrantyView_VA, EndorView, EndorView_FHA, EndorView_VA;
	/**
	 * Cash-tab inputs. Each one is currency-formatted as it changes, then parsed again after
	 * removing "$" and "," both by the totals in Wsdl2CodeFinished and by Send.
	 */
	protected EditText HazardView_CASH, WarrantyView_CASH,TransactionView_CASH, MiscView_CASH, SellerView_CASH, EarnestView_CASH;
	/**
	 * Cash-tab outputs set only by code: the escrow share from the service result, and the total
	 * and balance computed after Calculate. Send parses all three, so they must hold numbers
	 * before an e-mail can be built.
	 */
	protected TextView EscrowView_CASH, TotalCostView_CASH, BalanceView_CASH;
	protected Button ButtonContinue, ButtonContinue_FHA, ButtonContinue_VA, ButtonBack, ButtonBack_FHA, ButtonBack_VA, ButtonCalculate_CASH, ButtonBack_CASH, ButtonSend_CASH;
	protected TextView emailaddr;
	protected TabHost tabMenu;
	protected Dialog myDialog;
	/**
	 * The activity itself, kept so the anonymous listeners and the inner task can use it as a
	 * Context and as the web service listener without writing Buyer2.this.
	 */
	Context ctx;
	/**
	 * Values carried in from the previous screen as strings, or restored from the saved bundle.
	 * ESCROW is the one exception: it starts empty and is set from the service result. The CASH
	 * sums parse PRICE, INSPECTION, RECORDING and TRANSFER with Float.parseFloat, so those must
	 * hold plain numbers such as "250000".
	 */
	String APIKEY="", PRICE="", LESS="", LOANAMOUNT="", YEARS="", PERC="", PRIMARY="", TAB="", INSPECTION="", RECORDING="", TRANSFER="", TRANSFERCHECK="", ESCROW="";
	/**
	 * Counts getEscrow results since the totals were last computed. The request from onCreate
	 * brings it to 1, and the result of a Calculate press brings it to 2. That triggers the totals
	 * and resets it to 1, provided an escrow value has been stored.
	 */
	int AsyncCounter = 0;
	/**
	 * More carried values. NAME, ADDRESS and CITY go into the e-mail and are also passed on to
	 * Buyer3, while LESSPERC is only passed on.
	 */
	String NAME = "", ADDRESS = "", CITY = "", LESSPERC = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every view id looked up below. findViewById returns null for a
		// missing id, and the later setOnClickListener or addTextChangedListener call on that view
		// would then throw.
		setContentView(R.layout.buyer2);
		ctx = this;
		
		NewView = (EditText) findViewById(R.id.textNewView);
		DocView = (EditText) findViewById(R.id.textDocView);
		InspectionView = (EditText) findViewById(R.id.textInspectionView);
		RecordingView = (EditText) findViewById(R.id.textRecordingView);
		HazardView = (EditText) findViewById(R.id.textHazardView);
		WarrantyView = (EditText) findViewById(R.id.textWarrantyView);
		EndorView = (EditText) findViewById(R.id.textEndorView);
		FedexView = (EditText) findViewById(R.id.textFedexView);
		ButtonBack = (Button) findViewById(R.id.btnback);
		ButtonContinue = (Button) findViewById(R.id.btncontinue);
		imgMenuBack = (ImageView)findViewById(R.id.back_btn);
		
		NewView_FHA = (EditText) findViewById(R.id.textNewView_FHA);
		DocView_FHA = (EditText) findViewById(R.id.textDocView_FHA);
		InspectionView_FHA = (EditText) findViewById(R.id.textInspectionView_FHA);
		RecordingView_FHA = (EditText) findViewById(R.id.textRecordingView_FHA);
		HazardView_FHA = (EditText) findViewById(R.id.textHazardView_FHA);
		WarrantyView_FHA = (EditText) findViewById(R.id.textWarrantyView_FHA);
		EndorView_FHA = (EditText) findViewById(R.id.textEndorView_FHA);
		FedexView_FHA = (EditText) findViewById(R.id.textFedexView_FHA);
		ButtonBack_FHA = (Button) findViewById(R.id.btnback_FHA);
		ButtonContinue_FHA = (Button) findViewById(R.id.btncontinue_FHA);
		
		NewView_VA = (EditText) findViewById(R.id.textNewView_VA);
		DocView_VA = (EditText) findViewById(R.id.textDocView_VA);
		InspectionView_VA = (EditText) findViewById(R.id.textInspectionView_VA);
		RecordingView_VA = (EditText) findViewById(R.id.textRecordingView_VA);
		HazardView_VA = (EditText) findViewById(R.id.textHazardView_VA);
		WarrantyView_VA = (EditText) findViewById(R.id.textWarrantyView_VA);
		EndorView_VA = (EditText) findViewById(R.id.textEndorView_VA);
		FedexView_VA = (EditText) findViewById(R.id.textFedexView_VA);
		EscrowView_CASH = (TextView) findViewById(R.id.textEscrowView_CASH);
		ButtonBack_VA = (Button) findViewById(R.id.btnback_VA);
		ButtonContinue_VA = (Button) findViewById(R.id.btncontinue_VA);
		
		HazardView_CASH = (EditText) findViewById(R.id.textHazardView_CASH);
		WarrantyView_CASH = (EditText) findViewById(R.id.textWarrantyView_CASH);
		TransactionView_CASH = (EditText) findViewById(R.id.textBrokerTView_CASH);
		MiscView_CASH = (EditText) findViewById(R.id.textMiscView_CASH);
		SellerView_CASH = (EditText) findViewById(R.id.textSellerCreditView_CASH);
		TotalCostView_CASH = (TextView) findViewById(R.id.textTotalClosingView_CASH);
		EarnestView_CASH = (EditText) findViewById(R.id.textEarnestView_CASH);
		BalanceView_CASH = (TextView) findViewById(R.id.textBalanceDueView_CASH);
		ButtonCalculate_CASH = (Button) findViewById(R.id.btncalculate_CASH);
		ButtonBack_CASH = (Button) findViewById(R.id.btnback_CASH);
		ButtonSend_CASH = (Button) findViewById(R.id.btnsendemail_CASH);
		
		TextView mtitle = (TextView) findViewById(R.id.titleTxt);
		mtitle.setText("Buyer");
	    
		// On a fresh start the carried values come from the intent extras. After a recreation the
		// same keys are read back from the bundle written by onSaveInstanceState, so the two key
		// lists and the one in onSaveInstanceState must stay in step.
		if(savedInstanceState==null){
			// The starting intent must carry extras, because getExtras returns null when there are
			// none and the getString calls would then throw. A key the sender left out reads as
			// null.
			Bundle extras = getIntent().getExtras();
			APIKEY = extras.getString("APIKEY");
			TAB = extras.getString("TAB");
			PRICE = extras.getString("PRICE");
			LESS = extras.getString("LESS");
			LOANAMOUNT = extras.getString("LOANAMOUNT");
			YEARS = extras.getString("YEARS");
			PERC = extras.getString("PERC");
			PRIMARY = extras.getString("PRIMARY");
			INSPECTION = extras.getString("INSPECTION");
			RECORDING = extras.getString("RECORDING");
			TRANSFER = extras.getString("TRANSFER");
			TRANSFERCHECK = extras.getString("TRANSFERCHECK");
			NAME = extras.getString("NAME");
			ADDRESS = extras.getString("ADDRESS");
			CITY = extras.getString("CITY");
			LESSPERC = extras.getString("LESSPERC");
			}
		else {
			// getSerializable returns Object, so each value is cast back to String. A key missing
			// from the bundle reads as null.
			APIKEY= (String) savedInstanceState.getSerializable("APIKEY");
			TAB= (String) savedInstanceState.getSerializable("TAB");
			PRICE= (String) savedInstanceState.getSerializable("PRICE");
			LESS= (String) savedInstanceState.getSerializable("LESS");
			LOANAMOUNT= (String) savedInstanceState.getSerializable("LOANAMOUNT");
			YEARS= (String) savedInstanceState.getSerializable("YEARS");
			PERC= (String) savedInstanceState.getSerializable("PERC");
			PRIMARY= (String) savedInstanceState.getSerializable("PRIMARY");
			INSPECTION= (String) savedInstanceState.getSerializable("INSPECTION");
			RECORDING= (String) savedInstanceState.getSerializable("RECORDING");
			TRANSFER= (String) savedInstanceState.getSerializable("TRANSFER");
			TRANSFERCHECK= (String) savedInstanceState.getSerializable("TRANSFERCHECK");
			NAME= (String) savedInstanceState.getSerializable("NAME");
			ADDRESS= (String) savedInstanceState.getSerializable("ADDRESS");
			CITY= (String) savedInstanceState.getSerializable("CITY");
			LESSPERC= (String) savedInstanceState.getSerializable("LESSPERC");
		}
		
		// setup has to run before addTab, because this TabHost is found by id rather than hosted
		// by a TabActivity. The tabs are added in the order CONV, FHA, VA, CASH, which fixes the
		// indices 0 to 3 used by the switch below and by setTabColor.
		tabMenu = (TabHost) findViewById(R.id.tabhost);
		tabMenu.setup();
		TabHost.TabSpec tab =tabMenu.newTabSpec("CONV");
		tab.setContent(R.id.CONV);
		tab.setIndicator("CONV");
		tabMenu.addTab(tab);
		tab =tabMenu.newTabSpec("FHA");
		tab.setContent(R.id.FHA);
		tab.setIndicator("FHA");
		tabMenu.addTab(tab);
		tab =tabMenu.newTabSpec("VA");
		tab.setContent(R.id.VA);
		tab.setIndicator("VA");
		tabMenu.addTab(tab);
		tab =tabMenu.newTabSpec("CASH");
		tab.setContent(R.id.CASH);
		tab.setIndicator("CASH");
		tabMenu.addTab(tab);
		// Opens the tab named by TAB: "VA", for example, selects index 2. Any other value,
		// including the "" that the CONV path uses, falls to CONV. TAB must not be null, since a
		// switch on a null String throws NullPointerException.
		switch(TAB)
		{
		case "FHA": {
			tabMenu.setCurrentTab(1);
			break;
			}
		case "VA":{
			tabMenu.setCurrentTab(2);
			break;
			}
		case "CASH": {
			tabMenu.setCurrentTab(3);
			break;
		}
		default:
		 {
			tabMenu.setCurrentTab(0);
		    break;
		    }
		}
		 // Colors the indicators once for the starting tab. The listener below repeats this on
		 // every change, so the selected tab stays white with black text.
		 setTabColor(tabMenu);
		 // When the activity was opened on the CASH tab, picking a loan tab starts Buyer1 with
		 // only the API key and the chosen tab id, such as "FHA". This activity is not finished,
		 // so Back returns to it. When it was opened on any other tab, switching tabs only
		 // recolors the indicators.
		 tabMenu.setOnTabChangedListener(new OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
				 setTabColor(tabMenu);
				   if(tabId.equals("FHA") || tabId.equals("CONV") || tabId.equals("VA")) {
					   if(TAB.equals("CASH")) {
						   Intent intent = new Intent(ctx, Buyer1.class);
						   intent.putExtra("APIKEY", APIKEY);
						   intent.putExtra("TAB", tabId);
						   Buyer2.this.startActivity(intent);
					   }
				   }
				}});  
		// Styles every tab indicator and makes its title fill the indicator's height, centred.
		// Because this pass resets every background to the activity color, the current tab has to
		// be highlighted again right after the loop.
		for(int x=0;x<tabMenu.getTabWidget().getChildCount();x++)
		   {
		    tabMenu.getTabWidget().getChildAt(x).setBackgroundColor(getResources().getColor(R.color.back_color_activities));
		    TextView tv = (TextView) tabMenu.getTabWidget().getChildAt(x).findViewById(android.R.id.title);
		    tv.setTextColor(Color.WHITE);
		    tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			tv.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			tv.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		   }
		tabMenu.getTabWidget().getChildAt(tabMenu.getCurrentTab()).setBackgroundColor(Color.WHITE);
		TextView tvcur = (TextView) tabMenu.getCurrentTabView().findViewById(android.R.id.title);
		tvcur.setTextColor(Color.BLACK);
	
		// The header back image and the four Back buttons all just close this activity, which
		// returns to the previous screen on the back stack with nothing passed back.
		imgMenuBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ButtonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ButtonBack_FHA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ButtonBack_VA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ButtonBack_CASH.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Sends the CONV figures on to Buyer3. TAB is sent as "" for this tab, while the FHA and
		// VA buttons send their own names. Each amount has "$" and "," removed, so "$1,234.56" is
		// sent as "1234.56", and a field never typed in is sent as "".
		ButtonContinue.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ctx, Buyer3.class);
				intent.putExtra("APIKEY", APIKEY);
				intent.putExtra("TAB", "");
				intent.putExtra("PRICE", PRICE);
				intent.putExtra("LESS", LESS);
				intent.putExtra("LOANAMOUNT", LOANAMOUNT);
				intent.putExtra("YEARS", YEARS);
				intent.putExtra("PERC", PERC);
				intent.putExtra("PRIMARY", PRIMARY);
				intent.putExtra("NEW", NewView.getText().toString().replaceAll("[$,]", "")); 
				intent.putExtra("FEDEX", FedexView.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("ENDOR", EndorView.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("DOC", DocView.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("INSP", InspectionView.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("RECORD", RecordingView.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("HAZARD", HazardView.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("WARRANTY", WarrantyView.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("NAME", NAME);
				intent.putExtra("ADDRESS", ADDRESS);
				intent.putExtra("CITY", CITY);
				intent.putExtra("LESSPERC", LESSPERC);
				startActivity(intent);
			}
		});       
		
		// The same hand-off as the CONV button, but reading the _FHA fields and sending TAB "FHA".
		// PRICE through PRIMARY and NAME through LESSPERC are passed through unchanged from what
		// this activity received.
		ButtonContinue_FHA.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ctx, Buyer3.class);
				intent.putExtra("APIKEY", APIKEY);
				intent.putExtra("TAB", "FHA");
				intent.putExtra("PRICE", PRICE);
				intent.putExtra("LESS", LESS);
				intent.putExtra("LOANAMOUNT", LOANAMOUNT);
				intent.putExtra("YEARS", YEARS);
				intent.putExtra("PERC", PERC);
				intent.putExtra("PRIMARY", PRIMARY);
				intent.putExtra("NEW", NewView_FHA.getText().toString().replaceAll("[$,]", "")); 
				intent.putExtra("FEDEX", FedexView_FHA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("ENDOR", EndorView_FHA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("DOC", DocView_FHA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("INSP", InspectionView_FHA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("RECORD", RecordingView_FHA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("HAZARD", HazardView_FHA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("WARRANTY", WarrantyView_FHA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("NAME", NAME);
				intent.putExtra("ADDRESS", ADDRESS);
				intent.putExtra("CITY", CITY);
				intent.putExtra("LESSPERC", LESSPERC);
				startActivity(intent);
			}
		});
		
		// VA version of the hand-off. Its extras differ from the other two buttons only in the TAB
		// value and in which fields the amounts are read from.
		ButtonContinue_VA.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ctx, Buyer3.class);
				intent.putExtra("APIKEY", APIKEY);
				intent.putExtra("TAB", "VA");
				intent.putExtra("PRICE", PRICE);
				intent.putExtra("LESS", LESS);
				intent.putExtra("LOANAMOUNT", LOANAMOUNT);
				intent.putExtra("YEARS", YEARS);
				intent.putExtra("PERC", PERC);
				intent.putExtra("PRIMARY", PRIMARY);
				intent.putExtra("NEW", NewView_VA.getText().toString().replaceAll("[$,]", "")); 
				intent.putExtra("FEDEX", FedexView_VA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("ENDOR", EndorView_VA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("DOC", DocView_VA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("INSP", InspectionView_VA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("RECORD", RecordingView_VA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("HAZARD", HazardView_VA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("WARRANTY", WarrantyView_VA.getText().toString().replaceAll("[$,]", ""));
				intent.putExtra("NAME", NAME);
				intent.putExtra("ADDRESS", ADDRESS);
				intent.putExtra("CITY", CITY);
				intent.putExtra("LESSPERC", LESSPERC);
				startActivity(intent);
			}
		});
		
		// Asks for the escrow figure again for the carried price. The totals are not computed in
		// this handler: when the result arrives, AsyncCounter goes above 1 and Wsdl2CodeFinished
		// fills in the total and balance. If starting the request throws, the exception message is
		// shown in an alert.
		ButtonCalculate_CASH.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				// ctx is this activity, which implements IWsdl2CodeEvents, so the cast succeeds
				// and this activity is the listener given to wsTitle.
				wsTitle parent = new wsTitle((IWsdl2CodeEvents) ctx);
				try {
			        			parent.getEscrowAsync(APIKEY, PRICE);
		        			}
			        		 catch (Exception e) {
			        			showAlertDialog("Message", e.getMessage(), ctx);
			        		}
			}});
		ButtonSend_CASH.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				// Builds the data for the e-mail from the CASH fields. Every parsed field must
				// hold a number after "$" and "," are removed, so Calculate has to have filled the
				// total and balance fields first; else the user is asked to.
				try {
				Buyer objbuyer = new Buyer();
				// TAB is the tab this activity was opened with, which need not be the CASH tab the
				// button sits on. It fills the {Tab} placeholder in both templates.
				objbuyer.tab = TAB;
				objbuyer.name = NAME;
				objbuyer.propertyAddress = ADDRESS;
				objbuyer.city = CITY;
				// Only the exact text "Yes" marks a primary home; "No", "yes" or anything else
				// gives false. The e-mail itself shows the PRIMARY text, not this flag.
				if (PRIMARY.equals("Yes"))
					objbuyer.primaryHome = true;
				else
					objbuyer.primaryHome = false;
				// The carried strings are parsed as given. A PRICE of "250000" works, but a value
				// containing "$" or "," throws NumberFormatException and ends in the prompt below.
				objbuyer.salePrice = Float.parseFloat(PRICE); 
				objbuyer.inspection = Float.parseFloat(INSPECTION);
				objbuyer.transferTaxes = Float.parseFloat(TRANSFER);
				objbuyer.recordingFee = Float.parseFloat(RECORDING);
				// For example "$1,234.56" becomes "1234.56" and parses to 1234.56. A cash field
				// left empty becomes "" and goes to the catch instead.
				objbuyer.escrow = Float.parseFloat(EscrowView_CASH.getText().toString().replaceAll("[$,]", ""));
				objbuyer.hazardInsurance = Float.parseFloat(HazardView_CASH.getText().toString().replaceAll("[$,]", ""));
				objbuyer.homeWarranty =Float.parseFloat(WarrantyView_CASH.getText().toString().replaceAll("[$,]", ""));
				objbuyer.brokerTransaction = Float.parseFloat(TransactionView_CASH.getText().toString().replaceAll("[$,]", ""));
				objbuyer.miscellaneous =Float.parseFloat(MiscView_CASH.getText().toString().replaceAll("[$,]", ""));
				objbuyer.sellerCredit =Float.parseFloat(SellerView_CASH.getText().toString().replaceAll("[$,]", ""));
				// The total and balance are read from their display fields, so they reflect the
				// last Calculate. If an amount is edited afterwards and Calculate is not pressed
				// again, the older totals are sent.
				objbuyer.totalClosingCost = Float.parseFloat(TotalCostView_CASH.getText().toString().replaceAll("[$,]", ""));
				objbuyer.balanceDue =Float.parseFloat(BalanceView_CASH.getText().toString().replaceAll("[$,]", ""));
				objbuyer.earnestMoney =Float.parseFloat(EarnestView_CASH.getText().toString().replaceAll("[$,]", "")); 
				// The Buyer goes to a background task that loads the templates, so this handler
				// returns at once and the chooser appears when the task finishes.
				callEmailClient(objbuyer);
				}
				catch (NumberFormatException e)
				{
					showAlertDialog("Message", "Please fill in every amount and Calculate first", ctx);
				}
				
				}});
		
		
		
		// Keeps NewView in US currency form while the user types, reading all of its digits as
		// cents. Typing 4 after "$1.23" gives "$1.234", whose digits 1234 show as "$12.34".
		// Deleting from "$12.34" gives "$12.3", whose digits 123 show as "$1.23". The same body is
		// repeated below for every amount field, each copy bound to its own view.
		NewView.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(NewView.getText())){
		                // The watcher detaches itself before setText and attaches again
		                // afterwards. Without this, its own rewrite would call onTextChanged
		                // again, and again, for every rewrite.
		                NewView.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    // The first replaceAll drops "$", "," and "."; the second drops
		                    // anything else that is not a digit. So "$1,234.5x6" keeps 123456, and
		                    // dividing by 100 gives back 1234.56.
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    // The currency format is the US one, whatever the device's locale,
		                    // because re-reading the value relies on that text using only "$", ","
		                    // and "." besides digits.
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    NewView.setText(formatted);
		                    // Moves the caret to the end, so the next digit typed is appended and
		                    // shifts the whole value one place left.
		                    NewView.setSelection(formatted.length());
		                }
		                NewView.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// FHA copy of the new-loan field, sent as NEW. Pasted text is read the same way, so "1500"
		// counts as 1500 cents and shows "$15.00".
		NewView_FHA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(NewView_FHA.getText())){
		                NewView_FHA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    NewView_FHA.setText(formatted);
		                    NewView_FHA.setSelection(formatted.length());
		                }
		                NewView_FHA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// VA copy of the new-loan field, sent as NEW. A field emptied in one step, for example by
		// selecting all and deleting, fails the length check and stays blank instead of becoming
		// "$0.00", and Continue then sends "".
		NewView_VA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(NewView_VA.getText())){
		                NewView_VA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    NewView_VA.setText(formatted);
		                    NewView_VA.setSelection(formatted.length());
		                }
		                NewView_VA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// CONV doc field, sent as DOC. Every change rereads all the digits, so leading zeros drop
		// out: typing 7 after "$0.05" gives digits 0057, which is read as 57 and shown as "$0.57".
		DocView.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(DocView.getText())){
		                DocView.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    DocView.setText(formatted);
		                    DocView.setSelection(formatted.length());
		                }
		                DocView.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// FHA doc field, sent as DOC. The currency format adds the thousands separators, so digits
		// 123456 show as "$1,234.56".
		DocView_FHA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(DocView_FHA.getText())){
		                DocView_FHA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    DocView_FHA.setText(formatted);
		                    DocView_FHA.setSelection(formatted.length());
		                }
		                DocView_FHA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// VA doc field, sent as DOC. v / 100 is not exact in binary; 29 / 100, for example, is
		// slightly below 0.29. The two-decimal currency format rounds it back to "$0.29".
		DocView_VA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(DocView_VA.getText())){
		                DocView_VA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    DocView_VA.setText(formatted);
		                    DocView_VA.setSelection(formatted.length());
		                }
		                DocView_VA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
        // CONV inspection amount, sent as INSP once "$" and "," are stripped. It is separate from
        // the carried INSPECTION value used by the CASH tab.
        InspectionView.addTextChangedListener(new TextWatcher() {

            private String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(!s.toString().equals(InspectionView.getText())){
                        InspectionView.removeTextChangedListener(this);

                        if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
                        {
                            double v;
                            v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
                            String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
                            InspectionView.setText(formatted);
                            InspectionView.setSelection(formatted.length());
                        }
                        InspectionView.addTextChangedListener(this);
                    }
                }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        
        // FHA inspection amount, sent as INSP by ButtonContinue_FHA.
        InspectionView_FHA.addTextChangedListener(new TextWatcher() {

            private String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(!s.toString().equals(InspectionView_FHA.getText())){
                        InspectionView_FHA.removeTextChangedListener(this);

                        if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
                        {
                            double v;
                            v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
                            String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
                            InspectionView_FHA.setText(formatted);
                            InspectionView_FHA.setSelection(formatted.length());
                        }
                        InspectionView_FHA.addTextChangedListener(this);
                    }
                }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        
        // VA inspection amount, sent as INSP by ButtonContinue_VA.
        InspectionView_VA.addTextChangedListener(new TextWatcher() {

            private String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(!s.toString().equals(InspectionView_VA.getText())){
                        InspectionView_VA.removeTextChangedListener(this);

                        if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
                        {
                            double v;
                            v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
                            String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
                            InspectionView_VA.setText(formatted);
                            InspectionView_VA.setSelection(formatted.length());
                        }
                        InspectionView_VA.addTextChangedListener(this);
                    }
                }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
		
        // CONV recording amount, sent as RECORD. It is separate from the carried RECORDING value
        // used in the CASH total.
        RecordingView.addTextChangedListener(new TextWatcher() {

            private String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(!s.toString().equals(RecordingView.getText())){
                    	RecordingView.removeTextChangedListener(this);

                        if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
                        {
                            double v;
                            v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
                            String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
                            RecordingView.setText(formatted);
                            RecordingView.setSelection(formatted.length());
                        }
                        RecordingView.addTextChangedListener(this);
                    }
                }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        
        // FHA recording amount, sent as RECORD by ButtonContinue_FHA.
        RecordingView_FHA.addTextChangedListener(new TextWatcher() {

            private String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(!s.toString().equals(RecordingView_FHA.getText())){
                    	RecordingView_FHA.removeTextChangedListener(this);

                        if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
                        {
                            double v;
                            v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
                            String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
                            RecordingView_FHA.setText(formatted);
                            RecordingView_FHA.setSelection(formatted.length());
                        }
                        RecordingView_FHA.addTextChangedListener(this);
                    }
                }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        
        // VA recording amount, sent as RECORD by ButtonContinue_VA.
        RecordingView_VA.addTextChangedListener(new TextWatcher() {

            private String current = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(!s.toString().equals(RecordingView_VA.getText())){
                    	RecordingView_VA.removeTextChangedListener(this);

                        if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
                        {
                            double v;
                            v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
                            String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
                            RecordingView_VA.setText(formatted);
                            RecordingView_VA.setSelection(formatted.length());
                        }
                        RecordingView_VA.addTextChangedListener(this);
                    }
                }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
      
		
		// CONV hazard insurance amount, sent as HAZARD. The CASH tab has its own hazard field,
		// which feeds the cash total.
		HazardView.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(HazardView.getText())){
		                HazardView.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    HazardView.setText(formatted);
		                    HazardView.setSelection(formatted.length());
		                }
		                HazardView.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// FHA hazard amount, sent as HAZARD by ButtonContinue_FHA.
		HazardView_FHA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(HazardView_FHA.getText())){
		                HazardView_FHA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    HazardView_FHA.setText(formatted);
		                    HazardView_FHA.setSelection(formatted.length());
		                }
		                HazardView_FHA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// VA hazard amount, sent as HAZARD by ButtonContinue_VA.
		HazardView_VA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(HazardView_VA.getText())){
		                HazardView_VA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    HazardView_VA.setText(formatted);
		                    HazardView_VA.setSelection(formatted.length());
		                }
		                HazardView_VA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// CONV warranty amount, sent as WARRANTY by ButtonContinue.
		WarrantyView.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(WarrantyView.getText())){
		                WarrantyView.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    WarrantyView.setText(formatted);
		                    WarrantyView.setSelection(formatted.length());
		                }
		                WarrantyView.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// FHA warranty amount, sent as WARRANTY by ButtonContinue_FHA.
		WarrantyView_FHA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(WarrantyView_FHA.getText())){
		                WarrantyView_FHA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    WarrantyView_FHA.setText(formatted);
		                    WarrantyView_FHA.setSelection(formatted.length());
		                }
		                WarrantyView_FHA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// VA warranty amount, sent as WARRANTY by ButtonContinue_VA.
		WarrantyView_VA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(WarrantyView_VA.getText())){
		                WarrantyView_VA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    WarrantyView_VA.setText(formatted);
		                    WarrantyView_VA.setSelection(formatted.length());
		                }
		                WarrantyView_VA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// CONV amount sent under the ENDOR key by ButtonContinue.
		EndorView.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(EndorView.getText())){
		                EndorView.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    EndorView.setText(formatted);
		                    EndorView.setSelection(formatted.length());
		                }
		                EndorView.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// FHA amount sent under the ENDOR key by ButtonContinue_FHA.
		EndorView_FHA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(EndorView_FHA.getText())){
		                EndorView_FHA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    EndorView_FHA.setText(formatted);
		                    EndorView_FHA.setSelection(formatted.length());
		                }
		                EndorView_FHA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// VA amount sent under the ENDOR key by ButtonContinue_VA.
		EndorView_VA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(EndorView_VA.getText())){
		                EndorView_VA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    EndorView_VA.setText(formatted);
		                    EndorView_VA.setSelection(formatted.length());
		                }
		                EndorView_VA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// CONV amount sent under the FEDEX key by ButtonContinue.
		FedexView.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(FedexView.getText())){
		                FedexView.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    FedexView.setText(formatted);
		                    FedexView.setSelection(formatted.length());
		                }
		                FedexView.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// FHA amount sent under the FEDEX key by ButtonContinue_FHA.
		FedexView_FHA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(FedexView_FHA.getText())){
		                FedexView_FHA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    FedexView_FHA.setText(formatted);
		                    FedexView_FHA.setSelection(formatted.length());
		                }
		                FedexView_FHA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// VA amount sent under the FEDEX key by ButtonContinue_VA.
		FedexView_VA.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(FedexView_VA.getText())){
		                FedexView_VA.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    FedexView_VA.setText(formatted);
		                    FedexView_VA.setSelection(formatted.length());
		                }
		                FedexView_VA.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// Cash hazard insurance. It is added into the closing cost in Wsdl2CodeFinished and sent
		// as hazardInsurance by Send, so an empty field blocks both.
		HazardView_CASH.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(HazardView_CASH.getText())){
		            	HazardView_CASH.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    HazardView_CASH.setText(formatted);
		                    HazardView_CASH.setSelection(formatted.length());
		                }
		                HazardView_CASH.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// Cash home warranty. It is added into the closing cost and sent as homeWarranty.
		WarrantyView_CASH.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(WarrantyView_CASH.getText())){
		            	WarrantyView_CASH.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    WarrantyView_CASH.setText(formatted);
		                    WarrantyView_CASH.setSelection(formatted.length());
		                }
		                WarrantyView_CASH.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// Cash broker transaction amount. It is added into the closing cost and sent as
		// brokerTransaction.
		TransactionView_CASH.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(TransactionView_CASH.getText())){
		            	TransactionView_CASH.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    TransactionView_CASH.setText(formatted);
		                    TransactionView_CASH.setSelection(formatted.length());
		                }
		                TransactionView_CASH.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// Cash miscellaneous amount. It is added into the closing cost and sent as miscellaneous.
		MiscView_CASH.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(MiscView_CASH.getText())){
		            	MiscView_CASH.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    MiscView_CASH.setText(formatted);
		                    MiscView_CASH.setSelection(formatted.length());
		                }
		                MiscView_CASH.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// Cash seller credit, the one amount subtracted from the closing cost. A credit of
		// "$1,000.00", for example, lowers the total by 1000.
		SellerView_CASH.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(SellerView_CASH.getText())){
		            	SellerView_CASH.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    SellerView_CASH.setText(formatted);
		                    SellerView_CASH.setSelection(formatted.length());
		                }
		                SellerView_CASH.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// Cash earnest money. It is not part of the closing cost; it is subtracted from price plus
		// closing cost to give the balance due.
		EarnestView_CASH.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(EarnestView_CASH.getText())){
		            	EarnestView_CASH.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    v = Double.parseDouble(s.toString().replaceAll("[$,.]", "").replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    EarnestView_CASH.setText(formatted);
		                    EarnestView_CASH.setSelection(formatted.length());
		                }
		                EarnestView_CASH.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		EscrowView_CASH.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(EscrowView_CASH.getText())){
		            	EscrowView_CASH.removeTextChangedListener(this);

		                // This is a read-only field filled by code rather than by typing. Unlike
		                // the input watchers, it accepts text with a single decimal digit, such as
		                // "500.0"; the code fills it with two decimals, such as "500.00".
		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    String temp = s.toString().replaceAll("[$,.]", "");
		                    // a single decimal digit is padded so the value is read in cents
		                    String decpos = s.toString().substring(s.toString().indexOf("."));
		                    // decpos runs from the first "." to the end, so "500.0" gives ".0", of
		                    // length 2, and one "0" is appended to make 50000 cents. The text must
		                    // contain a "."; otherwise indexOf returns -1 and substring(-1)
		                    // throws. The "%.2f" text that code writes here always has one.
		                    if (decpos.length() < 3)
		                    	temp = temp + "0"; 
		                    v = Double.parseDouble(temp.replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    EscrowView_CASH.setText(formatted);
		                    
		                }
		                EscrowView_CASH.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		// Reformats the total that Wsdl2CodeFinished writes with "%.2f": "3200.00" is read as
		// 320000 cents and shows as "$3,200.00". Like the escrow watcher, it needs a "." in the
		// text.
		TotalCostView_CASH.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(TotalCostView_CASH.getText())){
		            	TotalCostView_CASH.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    String temp = s.toString().replaceAll("[$,.]", "");
		                    String decpos = s.toString().substring(s.toString().indexOf("."));
		                    if (decpos.length() < 3)
		                    	temp = temp + "0";
		                    v = Double.parseDouble(temp.replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    TotalCostView_CASH.setText(formatted);
		                    
		                }
		                TotalCostView_CASH.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		BalanceView_CASH.addTextChangedListener(new TextWatcher() {

		    private String current = "";

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		            if(!s.toString().equals(BalanceView_CASH.getText())){
		            	BalanceView_CASH.removeTextChangedListener(this);

		                if (s.toString().length() > 0) //prevent exception caused by Double.parseDouble("")
		                {
		                    double v;
		                    String temp = s.toString().replaceAll("[$,.]", "");
		                    // Uses the same padding rule as the escrow and total fields.
		                    // Text such as "248200.00" becomes "$248,200.00".
		                    String decpos = s.toString().substring(s.toString().indexOf("."));
		                    if (decpos.length() < 3)
		                    	temp = temp + "0";
		                    v = Double.parseDouble(temp.replaceAll("[^\\d]",""));
		                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((v / 100));
		                    BalanceView_CASH.setText(formatted);
		                    
		                }
		                BalanceView_CASH.addTextChangedListener(this);
		            }
		        }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {

		    }

		});
		
		
		// Starts the escrow request with the carried API key and price as soon as the screen
		// opens, so the CASH tab shows escrow before Calculate is pressed. A failure while
		// starting it shows the exception message in an alert.
		wsTitle parent = new wsTitle((IWsdl2CodeEvents) ctx);
		try {
		parent.getEscrowAsync(APIKEY, PRICE);
		}
		catch (Exception e)
		{
			showAlertDialog("Message", e.getMessage(), ctx);
		}
	}

	/** Keeps the values that onCreate reads back from the saved bundle when the activity is recreated. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// ESCROW and AsyncCounter are not stored. After a recreation they start again at "" and 0,
		// and onCreate requests the escrow once more.
		super.onSaveInstanceState(outState);
		outState.putSerializable("APIKEY", APIKEY);
		outState.putSerializable("TAB", TAB);
		outState.putSerializable("PRICE", PRICE);
		outState.putSerializable("LESS", LESS);
		outState.putSerializable("LOANAMOUNT", LOANAMOUNT);
		outState.putSerializable("YEARS", YEARS);
		outState.putSerializable("PERC", PERC);
		outState.putSerializable("PRIMARY", PRIMARY);
		outState.putSerializable("INSPECTION", INSPECTION);
		outState.putSerializable("RECORDING", RECORDING);
		outState.putSerializable("TRANSFER", TRANSFER);
		outState.putSerializable("TRANSFERCHECK", TRANSFERCHECK);
		outState.putSerializable("NAME", NAME);
		outState.putSerializable("ADDRESS", ADDRESS);
		outState.putSerializable("CITY", CITY);
		outState.putSerializable("LESSPERC", LESSPERC);
	}
	
	/**
	 * Handles results from wsTitle by method name. A getEscrow result either reports "No" or
	 * stores the value and shows half of it. The totals block then runs once AsyncCounter is above
	 * 1 and an escrow value has been stored.
	 */
	@Override
	public void Wsdl2CodeFinished(String methodName, Object Data)
	{
		// A sendBuyerNotificacion result only produces a toast; Data is not read for it.
		if(methodName.equals("sendBuyerNotificacion"))
		{
			Toast.makeText(ctx, "Email Sent", Toast.LENGTH_LONG).show();
		}
		if(methodName.equals("getEscrow"))
		{	
			// The counter goes up before the "No" check, so a missing rate still counts. While
			// ESCROW is still "", the totals block stays skipped.
			AsyncCounter += 1;
			// Data must not be null here, since toString is called on it. Only the exact text "No"
			// counts as a missing rate.
			if(Data.toString().equals("No"))
			{
				Toast.makeText(ctx, "Rate not found", Toast.LENGTH_LONG).show();
			}
			else
			{
			ESCROW = Data.toString();
				// The field shows half the returned escrow. A result of "1000" shows "500.00",
				// which the escrow watcher reformats to "$500.00".
				Float f = Float.parseFloat(ESCROW) / 2;
				// Locale.US keeps "." as the decimal mark, which the escrow watcher looks for when
				// it reformats the text.
				String rounded = String.format(Locale.US, "%.2f", f);
				EscrowView_CASH.setText(rounded);
			}
		}
		// the first escrow result only fills the field; later ones (Calculate) also recompute the
		// totals, once an escrow rate has been found
		if (AsyncCounter > 1 && ESCROW.length() > 0) {
			// Resetting to 1 rather than 0 means the next getEscrow result, from the next
			// Calculate, computes the totals again. If that later result is "No", ESCROW keeps the
			// last value found and the totals use it.
			AsyncCounter = 1;
			// Closing cost = inspection + ESCROW/2 + recording + transfer + hazard + warranty +
			// broker + misc - seller credit. For example, 400 + 500 + 100 + 2000 + 600 + 300 + 250
			// + 50 - 1000 = 3200. Each input field must be non-empty, because Float.parseFloat
			// throws on "", so an empty one leaves the totals and asks for the amounts.
			try {
			Float p = Float.parseFloat(INSPECTION) + Float.parseFloat(ESCROW)/2 + Float.parseFloat(RECORDING) + Float.parseFloat(TRANSFER) + Float.parseFloat(HazardView_CASH.getText().toString().replaceAll("[$,]", "")) + Float.parseFloat(WarrantyView_CASH.getText().toString().replaceAll("[$,]", "")) + Float.parseFloat(TransactionView_CASH.getText().toString().replaceAll("[$,]", "")) + Float.parseFloat(MiscView_CASH.getText().toString().replaceAll("[$,]", "")) - Float.parseFloat(SellerView_CASH.getText().toString().replaceAll("[$,]", ""));
			// Locale.US gives a "." decimal mark, which the total watcher needs in order to
			// reformat "3200.00" into "$3,200.00".
			String roundedp = String.format(Locale.US, "%.2f", p);
			TotalCostView_CASH.setText(roundedp);
			// Balance due = sale price + closing cost - earnest money. With PRICE "250000", the
			// 3200 total above and an earnest field of "$5,000.00", pp is 248200.
			Float pp = Float.parseFloat(PRICE) + p - Float.parseFloat(EarnestView_CASH.getText().toString().replaceAll("[$,]", ""));
			String roundedpp = String.format(Locale.US, "%.2f", pp);
			BalanceView_CASH.setText(roundedpp);
			}
			catch (NumberFormatException e)
			{
				showAlertDialog("Message", "Please fill in every amount", ctx);
			}
		}
	}
	
	
	/**
	 * Colors all tab indicators: unselected tabs get the activity background with white titles,
	 * and the current tab gets white with a black title. onTabChanged calls it after the current
	 * tab has already switched, so getCurrentTab names the newly chosen tab.
	 */
	public void setTabColor(TabHost tabhost) {
	  
	   for(int i=0; i<tabhost.getTabWidget().getChildCount();i++)
	   {
	       tabhost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.back_color_activities)); //unselected
	       TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
	       tv.setTextColor(Color.WHITE);
	   }
	  if (tabhost.getCurrentTab()==0)
		  tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.WHITE); //1st tab selected
	  else
		  tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.WHITE); //selected
	  TextView tvcur = (TextView) tabhost.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
	  tvcur.setTextColor(Color.BLACK);
	}
	
	
	/**
	 * Creates a new DownloadFilesTask for every send, because a single AsyncTask instance can be
	 * executed only once.
	 */
	private void callEmailClient(Buyer objbuyer) {
		DownloadFilesTask task = new DownloadFilesTask();
		task.execute(objbuyer);
	}
	
	/**
	 * Loads the e-mail templates in a background thread, fills them in and
	 * hands the result to an e-mail client.
	 */
	private 	class DownloadFilesTask extends AsyncTask<Buyer, Integer, String> {
		/**
		 * Both templates are built in doInBackground and filled in onPostExecute, which AsyncTask
		 * runs afterwards on the UI thread. These fields carry the text from one step to the
		 * other.
		 */
		String template = "";
		String template2 = "";
		/**
		 * The Buyer given to execute, kept here so that onPostExecute can read its amounts.
		 */
		Buyer buyerobject;
		
		@Override
		protected String doInBackground(Buyer... params) {

			// callEmailClient passes exactly one Buyer, so only the first parameter is read.
			buyerobject = params[0]; //Get object from params
			
			try {
				// load the template
				URL url = new URL(System.getProperty("dynamicfarm.templates", "http://templates.example/") + "buyernotif_cash.html");
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						url.openStream()));
				String line = "";
				// readLine strips line endings and nothing is added back, so the end of each line
				// is joined directly to the start of the next.
				while ((line = reader.readLine()) != null) {
					template = template + line;
				}
				reader.close();
			} catch (Exception e) {
				// toasts must be shown on the UI thread
				final String error = e.toString();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Buyer2.this.ctx,
								"Load template error:" + error,
								Toast.LENGTH_LONG).show();
					}
				});
			}
			
			
			// The second template is loaded even if the first failed. Each failure is reported
			// separately and leaves that template empty or partly read, and the task still goes on
			// to fill and send.
			try {
				// load the template
				URL url = new URL(System.getProperty("dynamicfarm.templates", "http://templates.example/") + "buyernotif_cash_gmail.html");
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						url.openStream()));
				String line = "";
				while ((line = reader.readLine()) != null) {
					// Each line is followed by "\n" and then the system line separator, keeping a
					// line-by-line layout in the plain-text body.
					template2 = template2 + line + "\n" + System.getProperty(
							"line.separator");
				}
				reader.close();
			} catch (Exception e) {
				// toasts must be shown on the UI thread
				final String error = e.toString();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Buyer2.this.ctx,
								"Load template error:" + error,
								Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return template;
		}

		@Override
		protected void onPostExecute(String result) {

			// The pattern gives grouped dollars with two decimals: 248200 becomes "$248,200.00"
			// and 0.5 becomes "$0.50".
			DecimalFormat df = new DecimalFormat("$#,###,###,##0.00");
			
			// Replace CONSTS by dollar amount from calculation
			template = template.replace("{Tab}", buyerobject.tab);
			// String.replace swaps every occurrence of a placeholder and treats it as literal
			// text, so the braces need no escaping. Appending "" turns a null value into the text
			// "null" instead of letting replace throw.
			template = template.replace("{Name}", buyerobject.name + "");
			template = template.replace("{PropertyAddress}",
					buyerobject.propertyAddress + "");
			// {PrimaryHome} takes the carried PRIMARY text, such as "Yes", rather than the Buyer's
			// boolean.
			template = template.replace("{PrimaryHome}", PRIMARY + "");
			template = template.replace("{City}", buyerobject.city + "");
			// The Float amounts are widened for DecimalFormat, so a sale price of 250000 shows as
			// "$250,000.00".
			template = template.replace("{SalePrice}",
					df.format( buyerobject.salePrice));
			template = template.replace("{Inspection}",
					df.format( buyerobject.inspection));
			template = template.replace("{TransferTaxes}",
					df.format( buyerobject.transferTaxes));
			template = template.replace("{RecordingFee}",
					df.format( buyerobject.recordingFee));
			template = template.replace("{Escrow}",
					df.format( buyerobject.escrow));
			template = template.replace("{HazardInsurance}",
					df.format( buyerobject.hazardInsurance));
			template = template.replace("{HomeWarranty}",
					df.format( buyerobject.homeWarranty));
			template = template.replace("{Miscellaneous}",
					df.format( buyerobject.miscellaneous));
			template = template.replace("{TotalClosingCost}",
					df.format( buyerobject.totalClosingCost));
			template = template.replace("{SellerCredit}",
					df.format( buyerobject.sellerCredit));
			template = template.replace("{BalanceDue}",
					df.format( buyerobject.balanceDue));
			template = template.replace("{BrokerTransaction}",
					df.format( buyerobject.brokerTransaction));
			template = template.replace("{EarnestMoney}",
					df.format( buyerobject.earnestMoney));
			
			
			// The plain-text template gets the same replacements as the first one. A placeholder
			// added to one template has to be added to both lists.
			template2 = template2.replace("{Tab}", buyerobject.tab);
			template2 = template2.replace("{Name}", buyerobject.name + "");
			template2 = template2.replace("{PropertyAddress}",
					buyerobject.propertyAddress + "");
			template2 = template2.replace("{PrimaryHome}", PRIMARY + "");
			template2 = template2.replace("{City}", buyerobject.city + "");
			template2 = template2.replace("{SalePrice}",
					df.format( buyerobject.salePrice));
			template2 = template2.replace("{Inspection}",
					df.format( buyerobject.inspection));
			template2 = template2.replace("{TransferTaxes}",
					df.format( buyerobject.transferTaxes));
			template2 = template2.replace("{RecordingFee}",
					df.format( buyerobject.recordingFee));
			template2 = template2.replace("{Escrow}",
					df.format( buyerobject.escrow));
			template2 = template2.replace("{HazardInsurance}",
					df.format( buyerobject.hazardInsurance));
			template2 = template2.replace("{HomeWarranty}",
					df.format( buyerobject.homeWarranty));
			template2 = template2.replace("{Miscellaneous}",
					df.format( buyerobject.miscellaneous));
			template2 = template2.replace("{TotalClosingCost}",
					df.format( buyerobject.totalClosingCost));
			template2 = template2.replace("{SellerCredit}",
					df.format( buyerobject.sellerCredit));
			template2 = template2.replace("{BalanceDue}",
					df.format( buyerobject.balanceDue));
			template2 = template2.replace("{BrokerTransaction}",
					df.format( buyerobject.brokerTransaction));
			template2 = template2.replace("{EarnestMoney}",
					df.format( buyerobject.earnestMoney));
			
			
			// Send information via email
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that declare they handle e-mail
			// messages.
			emailIntent.setType("message/rfc822");
			// The body is the filled plain-text template. No recipient is set, so the user enters
			// one in the chosen app.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, template2);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Buyer\u2019s Cost Breakdown");

			try {
				// The chooser is titled "Choose an Email client :". If starting it throws
				// ActivityNotFoundException, a toast reports that instead.
				Buyer2.this.startActivity(Intent.createChooser(emailIntent,
						"Choose an Email client :"));
			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(Buyer2.this.ctx,
						"There are no email clients installed.",
						Toast.LENGTH_LONG).show();
			}

		}
		
	}
	
	
	
	/**
	 * Shows the second argument as the dialog title, with a single Ok button that cancels the
	 * dialog. Callers pass "Message" first and the text to show second.
	 */
	public void showAlertDialog(String msg, String title, Context context) {
		  AlertDialog.Builder builder = new AlertDialog.Builder(context);
		  builder.setTitle(title);
		  builder.setPositiveButton("Ok",
		    new DialogInterface.OnClickListener() {
		     @Override
		     public void onClick(DialogInterface dialog, int which) {
		      dialog.cancel();
		     }
		    });
		  AlertDialog alert = builder.create();
		  alert.show();
		 }

	/**
	 * The request-start, request-end and exception callbacks do nothing here. No progress is
	 * shown, and an exception reported through Wsdl2CodeFinishedWithException does not reach the
	 * user.
	 */
	@Override
	public void Wsdl2CodeStartedRequest() {
		
	}

	@Override
	public void Wsdl2CodeEndedRequest() {
		
	}

	@Override
	public void Wsdl2CodeFinishedWithException(Exception ex) {
		
	}

}
