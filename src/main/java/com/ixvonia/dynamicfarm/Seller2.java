/*
 * Works out a seller's cost sheet. The sale figures arrive as strings, either in the launching
 * intent or in the saved state. Equity, brokerage, transfer tax and reconveyance are worked out on
 * the device, while two asynchronous lookups through wsTitle supply the owner title and escrow
 * amounts. Those lookups answer through Wsdl2CodeFinished, which counts the answers in
 * AsyncCounter and, once a Calculate press has had both, sums every cost into TotCosts and the net
 * into TotalView. Each computed view has a TextWatcher that rewrites plain numbers as US currency.
 * The email button packs every figure into a Seller object, and DownloadFilesTask fills downloaded
 * HTML templates with it and hands the result to an email chooser.
 */
package com.ixvonia.dynamicfarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.dynamicfarm.webservices.IWsdl2CodeEvents;
import com.ixvonia.dynamicfarm.webservices.Seller;
import com.ixvonia.dynamicfarm.webservices.wsTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Implements IWsdl2CodeEvents so that each wsTitle built with this activity as its listener
 * delivers lookup results to Wsdl2CodeFinished.
 */
public class Seller2 extends Activity implements IWsdl2CodeEvents {

    protected Dialog myDialog;
    protected Spinner spinner;
    protected EditText FirstView, SecondView, PriceView, BrokerView;
    /**
     * Mostly computed outputs that onCreate makes non-typable; their text passes through the
     * currency watchers, so it usually holds values like "$1,530.00", and every later sum strips
     * "$" and "," before parsing.
     */
    protected TextView EquityView, BrokerageView, EscrowView, ReconView, TotCosts, TaxView, OwnerView, TotalView, emailaddr;
    /**
     * FedexView and BrokerView stay typable; each keystroke in them is reformatted as an amount
     * entered in cents.
     */
    protected EditText FedexView;
    protected ImageView imgMenuBack;
    protected ImageButton menuOptions;
    protected Button ButtonSend;
    protected Button ButtonBack;
    protected Button ButtonSendEmail;
    protected CheckBox Check1;
    protected CheckBox Check2;
    /**
     * Index of the last spinner item whose brokerage was computed; it stays 0 until onItemSelected
     * manages to parse PRICE.
     */
    protected int globalpos;
    /**
     * The activity itself, used as the dialog and toast context and cast to IWsdl2CodeEvents for
     * wsTitle.
     */
    Context ctx;
    /**
     * Figures are held as text and parsed with Float.parseFloat at each use, so an empty or
     * non-numeric value surfaces as a NumberFormatException in whichever handler reads it.
     */
    String NAME = "", ADDRESS = "", APIKEY = "", PRICE = "", FIRST = "", SECOND = "";
    /**
     * OWNERTITLE and ESCROW start as "0" so the total still parses when a lookup answers "No" and
     * leaves them unset.
     */
    String REPAIR = "", COSTS = "", WARRANTY = "", MISC = "", OWNERTITLE = "0", ESCROW = "0";
    /**
     * Counts lookup answers. A Calculate press sets it to 1 and each getHomeOwner or getEscrow
     * answer adds 1, so the totals run once it passes 2, which is after both answers. Starting
     * from 0, the two lookups sent from onCreate only bring it to 2, so they fill the owner and
     * escrow views without computing the totals.
     */
    int AsyncCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller2);
        // Assigned before any listener or lookup is created, because all of them use ctx.
        ctx = this;

        imgMenuBack = (ImageView) findViewById(R.id.back_btn);
        ButtonSend = (Button) findViewById(R.id.btnsend);
        ButtonBack = (Button) findViewById(R.id.btnback);
        ButtonSendEmail = (Button) findViewById(R.id.btnsendemail);
        EquityView = (TextView) findViewById(R.id.textEquityView);
        FirstView = (EditText) findViewById(R.id.textFirstView);
        SecondView = (EditText) findViewById(R.id.textSecondView);
        PriceView = (EditText) findViewById(R.id.textPriceView);
        BrokerageView = (TextView) findViewById(R.id.textBrokerageView);
        BrokerView = (EditText) findViewById(R.id.textBrokerFeeView);
        TotCosts = (TextView) findViewById(R.id.textTotCostsView);
        Check1 = (CheckBox) findViewById(R.id.checkBox1);
        Check2 = (CheckBox) findViewById(R.id.checkRecon);
        TaxView = (TextView) findViewById(R.id.textTaxesEditView);
        OwnerView = (TextView) findViewById(R.id.textOwnerFeeView);
        EscrowView = (TextView) findViewById(R.id.textEscrowFeeView);
        ReconView = (TextView) findViewById(R.id.textReconFeeView);
        FedexView = (EditText) findViewById(R.id.textFedexFeeView);
        TotalView = (TextView) findViewById(R.id.textTotSellerView);
        spinner = (Spinner) findViewById(R.id.percentage_spinner);
        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        titleTxt.setText("Seller");

        // With no key listener the keyboard cannot edit these computed fields, while setText still
        // updates them.
        EquityView.setKeyListener(null);
        OwnerView.setKeyListener(null);
        EscrowView.setKeyListener(null);
        TaxView.setKeyListener(null);
        BrokerageView.setKeyListener(null);
        TotCosts.setKeyListener(null);
        TotalView.setKeyListener(null);

        // A fresh start reads the figures from the intent extras. A recreation reads the copies
        // that onSaveInstanceState stored, including any "0.00" that a calculation put in place of
        // an empty mortgage.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            APIKEY = extras.getString("APIKEY");
            PRICE = extras.getString("PRICE");
            FIRST = extras.getString("FIRST");
            SECOND = extras.getString("SECOND");
            REPAIR = extras.getString("REPAIR");
            COSTS = extras.getString("COSTS");
            WARRANTY = extras.getString("WARRANTY");
            MISC = extras.getString("MISC");
            NAME = extras.getString("NAME");
            ADDRESS = extras.getString("ADDRESS");
        } else {
            // The keys must match those written in onSaveInstanceState; a key that is missing
            // yields null here.
            APIKEY = (String) savedInstanceState.getSerializable("APIKEY");
            PRICE = (String) savedInstanceState.getSerializable("PRICE");
            FIRST = (String) savedInstanceState.getSerializable("FIRST");
            SECOND = (String) savedInstanceState.getSerializable("SECOND");
            REPAIR = (String) savedInstanceState.getSerializable("REPAIR");
            COSTS = (String) savedInstanceState.getSerializable("COSTS");
            WARRANTY = (String) savedInstanceState.getSerializable("WARRANTY");
            MISC = (String) savedInstanceState.getSerializable("MISC");
            NAME = (String) savedInstanceState.getSerializable("NAME");
            ADDRESS = (String) savedInstanceState.getSerializable("ADDRESS");
        }

        // Both the header image and the back button only finish the activity.
        imgMenuBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        ButtonSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Empty mortgage strings would make Float.parseFloat throw. They are replaced with
                // "0.00", and the replacement persists in the fields for later calculations and
                // the email. An empty sale price asks the user for it.
                try {
                if (FIRST.length() == 0) {
                    FIRST = "0.00";
                }
                if (SECOND.length() == 0) {
                    SECOND = "0.00";
                }
                // Equity is the sale price minus both mortgages. Example: 300000 - 150000 - 20000
                // = 130000, written as "130000.00" and then shown by its watcher as "$130,000.00".
                float myEquity = Float.parseFloat(PRICE) - Float.parseFloat(FIRST) - Float.parseFloat(SECOND);
                // Brokerage is the sale price times the selected spinner percentage divided by
                // 100. With price 300000 and entry "6" it is 18000.00.
                float myBrokerage = Float.parseFloat(PRICE) * (Float.parseFloat((String) spinner.getItemAtPosition(globalpos)) / 100);

                // Locale.US keeps "." as the decimal point, so the watchers and the later parses
                // read the text the same way on every device locale.
                EquityView.setText(String.format(Locale.US, "%.2f", myEquity));
                BrokerageView.setText(String.format(Locale.US, "%.2f", myBrokerage));


                if (Check1.isChecked()) {

                    // The tax is the price in thousands times 5.1: 300000 / 1000 * 5.1 = 1530,
                    // written as "1530.00". Unchecked, the literal "$0.00" is written instead.
                    float myTax = (Float.parseFloat(PRICE) / 1000) * Float.parseFloat("5.1");
                    TaxView.setText(String.format(Locale.US, "%.2f", myTax));
                } else {
                    TaxView.setText("$0.00");
                }

                // Set to 1 before the lookups start, so the second answer raises the count to 3
                // and triggers the totals in Wsdl2CodeFinished.
                AsyncCounter = 1;
                // Both requests share one wsTitle. Their results come back through
                // Wsdl2CodeFinished rather than from these calls, so the views set above already
                // hold their values when the totals are summed.
                wsTitle w = new wsTitle((IWsdl2CodeEvents) ctx);
                try {

                    w.getHomeOwnerAsync(APIKEY, PRICE);
                } catch (Exception e) {
                    // An exception while starting a request is shown in a dialog, and the other
                    // request is still attempted.
                    showAlertDialog("Message", e.getMessage(), ctx);
                }

                try {

                    w.getEscrowAsync(APIKEY, PRICE);
                } catch (Exception e) {
                    showAlertDialog("Message", e.getMessage(), ctx);
                }
                } catch (NumberFormatException e) {
                    // Reached when PRICE, a mortgage or the spinner entry does not parse; the
                    // exception is thrown before either lookup starts.
                    showAlertDialog("Message", "Please fill in every amount", ctx);
                }

            }
        });


        ButtonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        ButtonSendEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An amount that is empty, or a total not yet calculated, does not parse, and the
                // user is asked for it.
                try {
                // Seller carries every figure as a number; its fields are filled here and read
                // later by DownloadFilesTask.onPostExecute.
                Seller sellerobject = new Seller();

                if (FIRST.length() == 0) {
                    FIRST = "0.00";
                }
                if (SECOND.length() == 0) {
                    SECOND = "0.00";
                }
                // Equity and brokerage are recomputed from the same formulas as Calculate rather
                // than read back from their views.
                float myEquity = Float.parseFloat(PRICE) - Float.parseFloat(FIRST) - Float.parseFloat(SECOND);
                float myBrokerage = Float.parseFloat(PRICE) * (Float.parseFloat((String) spinner.getItemAtPosition(globalpos)) / 100);

                sellerobject.name = NAME;
                sellerobject.propertyAddress = ADDRESS;

                sellerobject.salePrice = Float.parseFloat(PRICE);
                sellerobject.lessFirstMortgage = Float.parseFloat(FIRST);
                sellerobject.lessSecondMortgage = Float.parseFloat(SECOND);
                // These cost strings come straight from the extras and must parse here; an empty
                // one lands in the catch.
                sellerobject.closingCosts = Float.parseFloat(COSTS);
                sellerobject.repairs = Float.parseFloat(REPAIR);
                sellerobject.homeWarranty = Float.parseFloat(WARRANTY);
                sellerobject.miscellaneous = Float.parseFloat(MISC);
                sellerobject.sellersEquity = myEquity;
                sellerobject.brokerage = myBrokerage;
                // brokeragePerc uses Integer.parseInt, so the spinner entry must be a whole number
                // such as "6"; an entry like "5.5" throws and shows the dialog.
                sellerobject.brokeragePerc = Integer.parseInt((String) spinner.getItemAtPosition(globalpos));
                // The view amounts are stored in currency form, so "$" and "," are stripped first:
                // "$1,530.00" parses as 1530.0.
                sellerobject.reconveyance = Float.parseFloat(ReconView.getText().toString().replaceAll("[$,]", ""));
                sellerobject.ownerTitleInsurance = Float.parseFloat(OwnerView.getText().toString().replaceAll("[$,]", ""));
                sellerobject.escrow = Float.parseFloat(EscrowView.getText().toString().replaceAll("[$,]", ""));
                sellerobject.transferTaxes = Float.parseFloat(TaxView.getText().toString().replaceAll("[$,]", ""));
                sellerobject.fedexFee = Float.parseFloat(FedexView.getText().toString().replaceAll("[$,]", ""));
                sellerobject.brokerTransaction = Float.parseFloat(BrokerView.getText().toString().replaceAll("[$,]", ""));
                sellerobject.totalCosts = Float.parseFloat(TotCosts.getText().toString().replaceAll("[$,]", ""));
                sellerobject.sellersApproxProc = Float.parseFloat(TotalView.getText().toString().replaceAll("[$,]", ""));
                // Hands the filled object to the background template task; nothing is sent from
                // this handler directly.
                callEmailClient(sellerobject);
                } catch (NumberFormatException e) {
                    showAlertDialog("Message", "Please fill in every amount and Calculate first", ctx);
                }
            }
        });


        // Each watcher below follows one pattern: it detaches itself, strips the text to digits,
        // divides by 100, writes the US currency form and then reattaches. Detaching keeps its own
        // setText from calling onTextChanged again. This one formats the equity value set by
        // Calculate.
        EquityView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equals(EquityView.getText())) {
                    if (s.toString().length() > 0) {

                        EquityView.removeTextChangedListener(this);
                        String cleanString = s.toString().replaceAll("[$,.]", "");

                        // Digits are read as cents once "$", "," and "." are stripped. A single
                        // digit after the point gets a trailing 0 so the value is not shifted.
                        // Example: "2550.0" becomes "25500" then "255000", and /100 gives
                        // 2550.00. A value already formatted with two
                        // decimals, "$2,550.00", stays "255000". This relies on the text
                        // containing a "." because indexOf returns -1 otherwise.
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString = cleanString + "0";
                        }

                        // Anything that is not a digit is dropped before parsing, so only digits
                        // reach parseDouble.
                        double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));

                        // A US currency instance adds the "$" sign, thousands separators and two
                        // decimals: 255000 / 100 gives "$2,550.00".
                        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed / 100);

                        EquityView.setText(formatted);

                        EquityView.addTextChangedListener(this);
                    }

                }
            }
        });

        // Handles lookup text that may have no decimal point. "1250" has no ".", so two zeros are
        // appended, giving 125000 cents and "$1,250.00". "1250.5" gains one zero and becomes
        // "$1,250.50".
        OwnerView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equals(OwnerView.getText())) {
                    if (s.toString().length() > 0) {

                        OwnerView.removeTextChangedListener(this);
                        String cleanString = s.toString().replaceAll("[$,.]", "");
                        if (s.toString().indexOf(".") > 0) {
                            if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                                cleanString = cleanString + "0";
                            }
                        } else {
                            cleanString = cleanString + "00";
                        }

                        double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));

                        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed / 100);

                        OwnerView.setText(formatted);

                        OwnerView.addTextChangedListener(this);
                    }

                }
            }
        });

        // Receives the halved escrow as "900.00". That text already has two decimals, so nothing
        // is appended, and it shows as "$900.00".
        EscrowView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equals(EscrowView.getText())) {
                    if (s.toString().length() > 0) {

                        EscrowView.removeTextChangedListener(this);
                        String cleanString = s.toString().replaceAll("[$,.]", "");

                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString = cleanString + "0";
                        }

                        double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));

                        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed / 100);

                        EscrowView.setText(formatted);

                        EscrowView.addTextChangedListener(this);
                    }

                }
            }
        });

        // Brokerage text arrives from Calculate or from the spinner as, for example, "18000.00",
        // and is shown as "$18,000.00".
        BrokerageView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equals(BrokerageView.getText())) {
                    if (s.toString().length() > 0) {

                        BrokerageView.removeTextChangedListener(this);
                        String cleanString = s.toString().replaceAll("[$,.]", "");

                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString = cleanString + "0";
                        }

                        double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));

                        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed / 100);

                        BrokerageView.setText(formatted);

                        BrokerageView.addTextChangedListener(this);
                    }

                }
            }
        });

        // TotCosts receives "%.2f" text from Wsdl2CodeFinished, such as "123530.00", which becomes
        // "$123,530.00".
        TotCosts.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equals(TotCosts.getText())) {
                    if (s.toString().length() > 0) {

                        TotCosts.removeTextChangedListener(this);
                        String cleanString = s.toString().replaceAll("[$,.]", "");

                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString = cleanString + "0";
                        }

                        double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));

                        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed / 100);

                        TotCosts.setText(formatted);

                        TotCosts.addTextChangedListener(this);
                    }

                }
            }
        });

        // Proceeds arrive from Wsdl2CodeFinished as two-decimal text; "6470.00" becomes
        // "$6,470.00".
        TotalView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equals(TotalView.getText())) {
                    if (s.toString().length() > 0) {

                        TotalView.removeTextChangedListener(this);
                        String cleanString = s.toString().replaceAll("[$,.]", "");
                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString = cleanString + "0";
                        }

                        double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));

                        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed / 100);

                        TotalView.setText(formatted);

                        TotalView.addTextChangedListener(this);
                    }

                }
            }
        });

        // Tax text such as "1530.00" comes from the checkbox or from Calculate and shows as
        // "$1,530.00". The literal "$0.00" reformats to itself, because its digits "000" are 0
        // cents.
        TaxView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equals(TaxView.getText())) {
                    if (s.toString().length() > 0) {

                        TaxView.removeTextChangedListener(this);
                        String cleanString = s.toString().replaceAll("[$,.]", "");

                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString = cleanString + "0";
                        }

                        double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));

                        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed / 100);

                        TaxView.setText(formatted);

                        TaxView.addTextChangedListener(this);
                    }

                }
            }
        });

        // Checking Check2 writes "121.00", which shows as "$121.00"; unchecking writes "$0.00",
        // which stays as it is.
        ReconView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equals(ReconView.getText())) {
                    if (s.toString().length() > 0) {

                        ReconView.removeTextChangedListener(this);
                        String cleanString = s.toString().replaceAll("[$,.]", "");

                        if (s.toString().substring(s.toString().indexOf(".")).length() < 3) {
                            cleanString = cleanString + "0";
                        }

                        double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));

                        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed / 100);

                        ReconView.setText(formatted);

                        ReconView.addTextChangedListener(this);
                    }

                }
            }
        });

        // There is no decimal check here: every digit counts as a cent. Example: typing 5 gives
        // "$0.05", and typing 0 next makes "$0.050", which is read as 50 cents and shown as
        // "$0.50".
        FedexView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equals(FedexView.getText())) {
                    if (s.toString().length() > 0) {

                        FedexView.removeTextChangedListener(this);

                        String cleanString = s.toString().replaceAll("[$,.]", "");
                        double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
                        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed / 100);

                        FedexView.setText(formatted);
                        // The caret moves after the last character, so the next digit is added to
                        // the end of the cents rather than inserted in the middle of the text.
                        FedexView.setSelection(formatted.length());
                        FedexView.addTextChangedListener(this);
                    }

                }
            }
        });

        // Follows the same cents-entry rule as FedexView: typing 2, 5 and 0 gives "$0.02", then
        // "$0.25", then "$2.50".
        BrokerView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equals(BrokerView.getText())) {
                    if (s.toString().length() > 0) {

                        BrokerView.removeTextChangedListener(this);

                        String cleanString = s.toString().replaceAll("[$,.]", "");
                        double parsed = Double.parseDouble(cleanString.replaceAll("[^\\d]", ""));
                        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed / 100);

                        BrokerView.setText(formatted);
                        BrokerView.setSelection(formatted.length());
                        BrokerView.addTextChangedListener(this);
                    }

                }
            }
        });

        // The spinner entries come from percentage_array. Each must parse as a number for the
        // brokerage formulas and as an integer for the email.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.percentage_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);

        spinner.setAdapter(adapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                try {
                // The brokerage is computed before globalpos is stored, so an unparsable PRICE
                // leaves globalpos at its previous index while the dialog shows.
                float myBrokerage = Float.parseFloat(PRICE) * (Float.parseFloat((String) parent.getItemAtPosition(pos)) / 100);
                globalpos = pos;
                BrokerageView.setText(String.format(Locale.US, "%.2f", myBrokerage));
                } catch (NumberFormatException e) {
                    showAlertDialog("Message", "Please fill in every amount", ctx);
                }
            }


            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Selecting an item fires onItemSelected. That sets globalpos and fills BrokerageView
        // before the user interacts, once PRICE is a parseable number; else the user is asked for
        // the amounts. Index 5 must exist in percentage_array.
        spinner.setSelection(5);

        // Switches the tax between the price-based value and "$0.00". It does not recompute the
        // totals, which change only when the next pair of Calculate answers arrives.
        Check1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    try {
                    float myTax = (Float.parseFloat(PRICE) / 1000) * Float.parseFloat("5.1");

                    TaxView.setText(String.format(Locale.US, "%.2f", myTax));
                    } catch (NumberFormatException e) {
                        showAlertDialog("Message", "Please fill in every amount", ctx);
                    }
                } else {
                    TaxView.setText("$0.00");

                }
            }
        });


        // Writes a fixed 121.00 when checked and "$0.00" when not; like Check1, it leaves the
        // totals unchanged until the next Calculate.
        Check2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    float myRecon = Float.parseFloat("121.0");
                    ReconView.setText(String.format(Locale.US, "%.2f", myRecon));
                } else {
                    ReconView.setText("$0.00");
                }
            }
        });


        // At launch both rate lookups start, so the owner and escrow views fill without a
        // Calculate press. With AsyncCounter at 0, their two answers do not trigger the totals.
        wsTitle w = new wsTitle((IWsdl2CodeEvents) ctx);
        try {

            w.getHomeOwnerAsync(APIKEY, PRICE);
        } catch (Exception e) {
            showAlertDialog("Message", e.getMessage(), ctx);
        }

        try {

            w.getEscrowAsync(APIKEY, PRICE);
        } catch (Exception e) {
            showAlertDialog("Message", e.getMessage(), ctx);
        }

    }

    /** Keeps the values that onCreate reads back from the saved bundle when the activity is recreated. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("APIKEY", APIKEY);
        outState.putSerializable("PRICE", PRICE);
        outState.putSerializable("FIRST", FIRST);
        outState.putSerializable("SECOND", SECOND);
        outState.putSerializable("REPAIR", REPAIR);
        outState.putSerializable("COSTS", COSTS);
        outState.putSerializable("WARRANTY", WARRANTY);
        outState.putSerializable("MISC", MISC);
        outState.putSerializable("NAME", NAME);
        outState.putSerializable("ADDRESS", ADDRESS);
    }

    /**
     * Runs the template download off the main thread; the placeholders are filled and the email
     * chooser opened in onPostExecute, back on the UI thread.
     */
    private void callEmailClient(Seller sellerobject) {
        new DownloadFilesTask().execute(sellerobject);
    }

    /**
     * Sorts results by methodName. Each call handles one answer, so the totals check at the end
     * runs after every result.
     */
    public void Wsdl2CodeFinished(String methodName, Object Data) {
        if (methodName.equals("sendSellerNotificacion")) {
            Toast.makeText(ctx, "Email Sent", Toast.LENGTH_LONG).show();
        }

        if (methodName.equals("getHomeOwner")) {

            // The count rises even for a "No" answer, so a missing rate still lets the totals run,
            // using OWNERTITLE or ESCROW as last set, which starts as "0".
            AsyncCounter++;
            if (Data.toString().equals("No")) {
                showAlertDialog("Message", "Rate not found", ctx);
            } else {

                // OWNERTITLE keeps the raw answer text for the totals, while OwnerView gets the
                // watcher's currency form.
                OWNERTITLE = Data.toString();
                OwnerView.setText(OWNERTITLE);


            }

        }

        if (methodName.equals("getEscrow")) {

            AsyncCounter++;
            if (Data.toString().equals("No")) {
                showAlertDialog("Message", "Rate not found", ctx);
            } else {

                // ESCROW keeps the full answer; the halving is applied here for display and again
                // in the totals.
                ESCROW = Data.toString();
                // Only half of the returned escrow amount is displayed. Example: "1800" shows
                // 900.00, which the watcher renders as currency.
                float myESCROW = Float.parseFloat(ESCROW) / 2;
                EscrowView.setText(String.format(Locale.US, "%.2f", myESCROW));

            }

        }


        // Both rate lookups have answered: recompute the totals
        if (AsyncCounter > 2)
        {
            // Only the escrow lookup is halved, matching the seller share shown in EscrowView.
            // Example: ESCROW "1800" adds 900. If the tax text after removing "$" and "," has no
            // decimal point, ".00" is appended before parsing. Brokerage, recon, tax, broker and
            // Fedex amounts are read back from their formatted views, so this sum depends on the
            // watchers having already reformatted them. An empty amount asks the user for it.
            try {
            float myCosts = Float.parseFloat(REPAIR) + Float.parseFloat(COSTS) + Float.parseFloat(WARRANTY) + Float.parseFloat(MISC) + Float.parseFloat(OWNERTITLE) + Float.parseFloat(ESCROW) / 2 + Float.parseFloat(BrokerageView.getText().toString().replaceAll("[$,]", "")) + Float.parseFloat(ReconView.getText().toString().replaceAll("[$,]", "")) + (TaxView.getText().toString().replaceAll("[$,]", "").indexOf(".") < 1 ? Float.parseFloat(TaxView.getText().toString().replaceAll("[$,]", "") + ".00") : Float.parseFloat(TaxView.getText().toString().replaceAll("[$,]", ""))) + Float.parseFloat(BrokerView.getText().toString().replaceAll("[$,]", "")) + Float.parseFloat(FedexView.getText().toString().replaceAll("[$,]", ""));
            // Both results are written as plain two-decimal text and then turned into currency by
            // the TotCosts and TotalView watchers.
            TotCosts.setText(String.format(Locale.US, "%.2f", myCosts));
            // Example: price 300000, mortgages 150000 and 20000, and costs 123530 give proceeds of
            // 6470.00.
            float myProceeds = Float.parseFloat(PRICE) - Float.parseFloat(FIRST) - Float.parseFloat(SECOND) - myCosts;
            TotalView.setText(String.format(Locale.US, "%.2f", myProceeds));
            } catch (NumberFormatException e) {
                showAlertDialog("Message", "Please fill in every amount", ctx);
            }

            // Reset so that another pair of answers is needed before the totals run again.
            AsyncCounter = 1;
        }
    }

    /**
     * An error reported here shows nothing and does not change AsyncCounter.
     */
    public void Wsdl2CodeFinishedWithException(Exception ex) {

    }

    /**
     * The start and end of a request change nothing on screen.
     */
    public void Wsdl2CodeEndedRequest() {

    }

    public void Wsdl2CodeStartedRequest() {
    }


    /**
     * Fetches the two notification templates on a worker thread, then, on the UI thread, fills
     * them from the Seller and opens an email chooser.
     */
    private class DownloadFilesTask extends AsyncTask<Seller, Integer, String> {
        /**
         * template holds the first file joined with no line breaks; template2 holds the second
         * file with "\n" and the line separator after each line.
         */
        String template = "";
        String template2 = "";
        /**
         * Set in doInBackground and read in onPostExecute; only params[0] is used.
         */
        Seller sellerobject;

        protected String doInBackground(Seller... params) {
            sellerobject = params[0];

            // The dynamicfarm.templates system property can override the base address, and both
            // file names are appended to it.
            String baseURL = System.getProperty("dynamicfarm.templates", "http://templates.example/");

            try {
                URL url = new URL(baseURL + "sellernotif.html");
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

                String inputLine;
                // readLine drops line endings, so this copy becomes one continuous string.
                while ((inputLine = in.readLine()) != null)
                    template = template + inputLine;
                // On a failure a toast reports it, and template keeps whatever was read so far,
                // possibly nothing. The placeholders are still filled and the email is still
                // offered.
                in.close();
            } catch (Exception e) {
                // toasts must be shown on the UI thread
                final String error = e.toString();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ctx, "Load template error:" + error, Toast.LENGTH_LONG).show();
                    }
                });
            }


            try {
                URL url2 = new URL(baseURL + "sellernotif_gmail.html");
                BufferedReader in = new BufferedReader(new InputStreamReader(url2.openStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null)
                    template2 = template2 + inputLine + "\n" + System.getProperty("line.separator");
                in.close();
            } catch (Exception e) {
                // toasts must be shown on the UI thread
                final String error = e.toString();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ctx, "Load template error:" + error, Toast.LENGTH_LONG).show();
                    }
                });
            }

            return template;
        }

        @Override
        protected void onPostExecute(String result) {
            // Amounts use a literal "$" with grouping and two decimals: 1530.0 becomes "$1,530.00"
            // and 0 becomes "$0.00".
            DecimalFormat formatter = new DecimalFormat("$#,###,###,##0.00");
            // Each placeholder is replaced wherever it appears; a file that lacks a placeholder is
            // left unchanged, with no error.
            template = template.replace("{Tab}", "Seller");
            template = template.replace("{Name}", "" + sellerobject.name);
            template = template.replace("{PropertyAddress}", "" + sellerobject.propertyAddress);
            template = template.replace("{SalePrice}", formatter.format(sellerobject.salePrice));
            template = template.replace("{LessFirstMortgage}", formatter.format(sellerobject.lessFirstMortgage));
            template = template.replace("{LessSecondMortgage}", formatter.format(sellerobject.lessSecondMortgage));
            template = template.replace("{ClosingCosts}", formatter.format(sellerobject.closingCosts));
            template = template.replace("{Repairs}", formatter.format(sellerobject.repairs));
            template = template.replace("{HomeWarranty}", formatter.format(sellerobject.homeWarranty));
            template = template.replace("{Miscellaneous}", formatter.format(sellerobject.miscellaneous));
            // The percentage goes in as a plain integer, such as "6", without the currency format.
            template = template.replace("{BrokeragePerc}", String.valueOf(sellerobject.brokeragePerc));
            template = template.replace("{Brokerage}", formatter.format(sellerobject.brokerage));
            template = template.replace("{OwnerTitleInsurance}", formatter.format(sellerobject.ownerTitleInsurance));
            template = template.replace("{Escrow}", formatter.format(sellerobject.escrow));

            template = template.replace("{Reconveyance}", formatter.format(sellerobject.reconveyance));
            template = template.replace("{TransferTaxes}", formatter.format(sellerobject.transferTaxes));
            template = template.replace("{FedexFee}", formatter.format(sellerobject.fedexFee));
            template = template.replace("{BrokerTransaction}", formatter.format(sellerobject.brokerTransaction));

            template = template.replace("{SellersEquity}", formatter.format(sellerobject.sellersEquity));
            template = template.replace("{TotalCosts}", formatter.format(sellerobject.totalCosts));
            template = template.replace("{SellersApproxProc}", formatter.format(sellerobject.sellersApproxProc));

            //gmail version

            template2 = template2.replace("{Tab}", "Seller");
            // The second template gets the same substitutions, and it is the one placed in the
            // email body below.
            template2 = template2.replace("{Name}", "" + sellerobject.name);
            template2 = template2.replace("{PropertyAddress}", "" + sellerobject.propertyAddress);
            template2 = template2.replace("{SalePrice}", formatter.format(sellerobject.salePrice));
            template2 = template2.replace("{LessFirstMortgage}", formatter.format(sellerobject.lessFirstMortgage));
            template2 = template2.replace("{LessSecondMortgage}", formatter.format(sellerobject.lessSecondMortgage));
            template2 = template2.replace("{ClosingCosts}", formatter.format(sellerobject.closingCosts));
            template2 = template2.replace("{Repairs}", formatter.format(sellerobject.repairs));
            template2 = template2.replace("{HomeWarranty}", formatter.format(sellerobject.homeWarranty));
            template2 = template2.replace("{Miscellaneous}", formatter.format(sellerobject.miscellaneous));
            template2 = template2.replace("{BrokeragePerc}", String.valueOf(sellerobject.brokeragePerc));
            template2 = template2.replace("{Brokerage}", formatter.format(sellerobject.brokerage));
            template2 = template2.replace("{OwnerTitleInsurance}", formatter.format(sellerobject.ownerTitleInsurance));
            template2 = template2.replace("{Escrow}", formatter.format(sellerobject.escrow));

            template2 = template2.replace("{Reconveyance}", formatter.format(sellerobject.reconveyance));
            template2 = template2.replace("{TransferTaxes}", formatter.format(sellerobject.transferTaxes));
            template2 = template2.replace("{FedexFee}", formatter.format(sellerobject.fedexFee));
            template2 = template2.replace("{BrokerTransaction}", formatter.format(sellerobject.brokerTransaction));


            template2 = template2.replace("{SellersEquity}", formatter.format(sellerobject.sellersEquity));
            template2 = template2.replace("{TotalCosts}", formatter.format(sellerobject.totalCosts));
            template2 = template2.replace("{SellersApproxProc}", formatter.format(sellerobject.sellersApproxProc));

            // ACTION_SEND with the type "message/rfc822" asks the chooser for apps that accept
            // email messages.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");

            // The body is the filled second template, passed as plain text under EXTRA_TEXT.
            i.putExtra(Intent.EXTRA_TEXT, template2);
            i.putExtra(Intent.EXTRA_SUBJECT, "Seller\u2019s Cost Breakdown");

            try {
                // If no activity can handle the chooser intent, a toast says so instead of the
                // exception ending the activity.
                startActivity(Intent.createChooser(i, "Choose an Email client :"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ctx, "There are no email clients installed.", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Builds a single-button dialog with the title and the message. Ok only cancels it, with no
     * other side effect.
     */
    public void showAlertDialog(String title, String message, Context context) {
        // Every call builds and shows a new dialog, so two failed lookups show two dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }


}
