/*
 * Shows a coin balance and a wallet address, both kept as strings in the default SharedPreferences
 * under "satoshis" and "address", and offers several ways to raise the balance. MyService calls
 * randomKH once a second through the static instance, which adds a small random amount. A finished
 * rewarded video adds a fixed amount in onRewarded, and a one-time review bonus adds another. The
 * Start/Stop button runs or stops that service, and both presses show an interstitial ad. Withdraw
 * either offers a QR scan of a wallet, whose result arrives in onActivityResult, or stops the
 * service and hands the balance and address to WithdrawActivity.
 */
package velvevo.eminerrobot.emr.velvevo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Set in onCreate and never cleared, so it refers to the most recently created activity;
     * MyService and WithdrawActivity reach the activity's views only through it.
     */
    static MainActivity instance;
    EditText edtWallet;
    Button btnScanBarcode,btnWatch,btnStart,btnWithdraw,btnReward;
    TextView txtSatoshi,txtkh;
    RelativeLayout relativeLayMain;
    private PopupWindow myPopUp;
    /**
     * time counts randomKH calls and re-enables btnWatch once per cycle. It climbs from 0 to 301
     * and resets on the next call, so a cycle is 302 calls, about five minutes at the service's
     * one-second pace.
     */
    int time = 0,addOne =0;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mAd;
    /**
     * Ad unit passed to the rewarded video request in loadAd.
     */
    private static final String YOUR_AD_UNIT_HERE = "ca-app-pub-0000000000000000/0000000000";
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The banner request is sent as soon as the layout is set; nothing else touches mAdView
        // afterwards.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener is this activity, so the rewarded callbacks further down drive the Watch
        // button and the reward credit.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Requests a fresh interstitial after each close so the next Start/Stop press has one
        // ready; the Start/Stop handler later swaps in a listener that does the same.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // Must be assigned before the service starts, because each MyThreadClass reads the
        // instance once when it is built.
        instance = this;
        txtkh = findViewById(R.id.txtkh);
        txtSatoshi = findViewById(R.id.txtSatoshi);
        btnStart = findViewById(R.id.btnStart);
        btnWatch = findViewById(R.id.btnWatch);
        btnScanBarcode = findViewById(R.id.btnScanBarcode);
        edtWallet = findViewById(R.id.edtWallet);
        btnWithdraw = findViewById(R.id.btnWithdraw);
        relativeLayMain = findViewById(R.id.relativeLayMain);
        btnReward = findViewById(R.id.btnReward50);
        // Has to follow the getRewardedVideoAdInstance call, since loadAd reads mAd.
        loadAd();

        //Check whether the review reward was already claimed
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // All three values are stored as strings, and an empty default means the key has never
        // been written.
        String satoshis = appSharedPrefs.getString("satoshis", "");
        String address = appSharedPrefs.getString("address","");
        String statusReward = appSharedPrefs.getString("statusReward","");
        // An empty statusReward means the review bonus was never claimed; claiming it stores
        // "Sukses", and any non-empty value keeps the button hidden on later launches.
        if(statusReward.matches("")){
            btnReward.setVisibility(View.VISIBLE);
        }else{
            btnReward.setVisibility(View.GONE);
        }
        edtWallet.setText(address);
        // With no stored balance the display starts at "0", so the later Float.parseFloat calls on
        // this text still succeed.
        if (satoshis.matches("")){
            txtSatoshi.setText("0");
        }else{
            txtSatoshi.setText(satoshis);
        }
        // The same intent is used for both startService and stopService, so the withdraw path
        // stops the same service that Start launched.
        final Intent intent = new Intent(this, MyService.class);
        edtWallet.addTextChangedListener(new TextWatcher() {

            // Every edit is written to "address" at once with a synchronous commit, and clearing
            // the field stores an empty string, the same value that the withdraw check treats as
            // no wallet.
            public void afterTextChanged(Editable s) {
                if (edtWallet.length()>0) {
                    SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                    prefsEditor.putString("address", edtWallet.getText().toString());
                    prefsEditor.commit();
                } else {
                    SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                    prefsEditor.putString("address", "");
                    prefsEditor.commit();
                }
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        final Activity activity =this;
        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no address the popup only offers to scan one; otherwise it becomes the
                // withdraw confirmation.
                if (edtWallet.getText().toString().matches("")) {
                    LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                            .getSystemService(LAYOUT_INFLATER_SERVICE);
                    final ViewGroup customView = (ViewGroup) layoutInflater.inflate(R.layout.pop_up_withdraw, null);
                    myPopUp = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    // Showing is posted to the layout's message queue, so it runs after the
                    // current click has been handled and not inside it.
                    findViewById(R.id.relativeLayMain).post(new Runnable() {
                        public void run() {
                            myPopUp.showAtLocation(relativeLayMain, Gravity.CENTER, 0, 0);
                        }
                    });
                    Button btnYes = customView.findViewById(R.id.btnYes);
                    Button btnNo = customView.findViewById(R.id.btnNo);
                    TextView txtContentPopUp = customView.findViewById(R.id.txtContentPopUp);
                    TextView txtHeaderPopUp = customView.findViewById(R.id.txtHeaderPopUp);
                    txtHeaderPopUp.setText("Add Wallet Address to withdraw !!");
                    txtContentPopUp.setText("Are you want to add Wallet Address now ?");
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Yes starts the ZXing scan limited to QR codes; the scanned text
                            // comes back through onActivityResult, which saves it as the address.
                            IntentIntegrator integrator = new IntentIntegrator(activity);
                            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                            integrator.setPrompt("Scan Wallet");
                            integrator.setCameraId(0);
                            integrator.setBeepEnabled(false);
                            integrator.setBarcodeImageEnabled(false);
                            integrator.initiateScan();
                            myPopUp.dismiss();
                        }
                    });
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myPopUp.dismiss();
                        }
                    });
                }else{
                    LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                            .getSystemService(LAYOUT_INFLATER_SERVICE);
                    final ViewGroup customView = (ViewGroup) layoutInflater.inflate(R.layout.pop_up_withdraw, null);
                    myPopUp = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    findViewById(R.id.relativeLayMain).post(new Runnable() {
                        public void run() {
                            myPopUp.showAtLocation(relativeLayMain, Gravity.CENTER, 0, 0);
                        }
                    });
                    Button btnYes = customView.findViewById(R.id.btnYes);
                    Button btnNo = customView.findViewById(R.id.btnNo);
                    TextView txtContentPopUp = customView.findViewById(R.id.txtContentPopUp);
                    // The balance text is always "0" or a "%.8f" string written by this class, so
                    // it parses. For example, 0.05 shows the confirmation, while 0.01 hides Yes
                    // and relabels No as "OKE".
                    float valSathosis = Float.parseFloat(txtSatoshi.getText().toString());
                    if(valSathosis >= 0.045) {
                        txtContentPopUp.setText("Are you sure withdraw to \n" + edtWallet.getText().toString() + " ?\nMinimun Withdraw 0.025 ETH");
                    }else{
                        txtContentPopUp.setText("You don't have 0.045 ETH to do withdraw");
                        btnNo.setText("OKE");
                        btnYes.setVisibility(View.GONE);
                    }
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The balance is read again at click time because the service may have
                            // added to it while the popup was open.
                            double valSathosi = Double.parseDouble(txtSatoshi.getText().toString());
                            myPopUp.dismiss();
                            Intent wdIntent = new Intent(getBaseContext(), WithdrawActivity.class);
                            wdIntent.putExtra("Satoshi", String.valueOf(valSathosi));
                            wdIntent.putExtra("Address", edtWallet.getText().toString());
                            // The service is stopped before the withdraw screen opens, so no tick
                            // adds to the balance after WithdrawActivity clears it.
                            stopService(intent);
                            startActivity(wdIntent);
                        }
                    });
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myPopUp.dismiss();
                        }
                    });
                }
            }
        });
        btnScanBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                integrator.setPrompt("Scan Wallet");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether the service is running is tracked only by the button label: "Start"
                // starts it and anything else stops it.
                if(btnStart.getText().toString().matches("Start")){
                    startService(intent);
                    btnStart.setText("Stop");
                    // If no interstitial has loaded yet, the press only logs; the service change
                    // above still happens.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                    // Replaces the listener registered in onCreate with one that behaves the same,
                    // reloading after each close.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                }else{
                    stopService(intent);
                    btnStart.setText("Start");
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                }
            }
        });
        btnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btnWatch is disabled after a video closes or pays out, and randomKH turns it
                // back on at the end of each 302-tick cycle.
                mAd.show();
            }
        });

        btnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final ViewGroup customView = (ViewGroup) layoutInflater.inflate(R.layout.pop_up_bonus, null);
                myPopUp = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                findViewById(R.id.relativeLayMain).post(new Runnable() {
                    public void run() {
                        myPopUp.showAtLocation(relativeLayMain, Gravity.CENTER, 0, 0);
                    }
                });
                Button btnYes = customView.findViewById(R.id.btnYes);
                Button btnNo = customView.findViewById(R.id.btnNo);
                TextView txtContentPopUp = customView.findViewById(R.id.txtContentPopUp);
                // The bonus popup reuses the btnYes/btnNo ids with new labels; Review Later only
                // dismisses, so the bonus button stays visible.
                btnNo.setText("Review Later");
                btnYes.setText("Get Reward");
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("Package = ", getPackageName());
                        // The market: scheme goes to an installed store app; if none can handle
                        // it, startActivity throws ActivityNotFoundException and the web store
                        // page opens instead.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // Open the store page as a separate document so back returns here
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        // The bonus is marked claimed as soon as the store page is launched, and
                        // hiding the button here matches what onCreate does on later launches.
                        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                        prefsEditor.putString("statusReward","Sukses");
                        prefsEditor.commit();
                        btnReward.setVisibility(View.GONE);
                        try {
                            // "%.8f" with Locale.US always writes a '.' separator, so
                            // Float.parseFloat can read the text back. Example: "0" + 0.005 gives
                            // "0.00500000".
                            float valSathosi = Float.parseFloat(txtSatoshi.getText().toString());
                            valSathosi = (float) (valSathosi + 0.005);
                            txtSatoshi.setText(String.format(Locale.US, "%.8f", valSathosi));
                        } catch (NumberFormatException e) {
                            Toast.makeText(getBaseContext(), "Please Check Device or Your Connection", Toast.LENGTH_LONG).show();
                        }
                        // The displayed text is saved even when parsing failed, in which case the
                        // old text is kept unchanged.
                        prefsEditor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                        prefsEditor.putString("satoshis", txtSatoshi.getText().toString());
                        prefsEditor.commit();
                        myPopUp.dismiss();
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myPopUp.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // parseActivityResult returns null for results that did not come from IntentIntegrator,
        // and those go to the superclass.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // Null contents means the scan was cancelled, and the stored address is left as it
            // was.
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "You cancelled  the scanning", Toast.LENGTH_LONG).show();
            } else {
                SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                prefsEditor.putString("address", scanResult.getContents());
                prefsEditor.commit();
                // setText also fires the TextWatcher, which writes the same address to preferences
                // again.
                edtWallet.setText(scanResult.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    /**
     * A new request is sent only when no video is loaded; it runs at startup and after each video
     * closes.
     */
    private void loadAd() {
        if (!mAd.isLoaded()) {
            mAd.loadAd(YOUR_AD_UNIT_HERE, new AdRequest.Builder().build());
        }
    }
    /**
     * Runs on the UI thread because it changes views; MyService posts it through a Handler once a
     * second. khcpu is uniform in [1.5, 4.5) and khgpu in [1.0, 3.5), so their product lies in
     * [1.5, 15.75). That product is divided by 100000000 before it is added; for example, 2.0 ×
     * 3.0 = 6 adds 0.00000006.
     */
    public   void randomKH() {
        float khs = 0;
        Random r = new Random();
        float khcpu = 1.5f + (4.5f - 1.5f) * r.nextFloat();
        float khgpu = 1.0f + (3.5f - 1.0f) * r.nextFloat();
        khs = khcpu * khgpu;
        try {
            float valSathosi = Float.parseFloat(txtSatoshi.getText().toString());
            valSathosi = (float) (valSathosi + (double) (khs)/100000000);
            txtSatoshi.setText(String.format(Locale.US, "%.8f", valSathosi));

        } catch (NumberFormatException e) {
            Toast.makeText(getBaseContext(), "Please Check Device or Your Connection", Toast.LENGTH_LONG).show();
        }
        // Only the khcpu factor is shown, with one decimal, and it is formatted with the default
        // locale because the text is never parsed back.
        txtkh.setText(String.format("%.1f",khcpu));
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        // The balance is saved on every tick so it survives a restart of the activity or the app.
        prefsEditor.putString("satoshis", txtSatoshi.getText().toString());
        prefsEditor.commit();
        if(time <= 300){
            time ++;
            Log.d("Time = ",String.valueOf(time));
        }else{
            time = 0;
            Log.d("Time = ","back to 0");
            btnWatch.setEnabled(true);
        }
    }
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Disabling Watch on close and preloading the next video means a new video is ready when
        // the cycle in randomKH enables the button again.
        btnWatch.setEnabled(false);
        loadAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Each completed video adds 0.00002; for example, "0.00500000" becomes "0.00502000".
        btnWatch.setEnabled(false);
        try {
            float valSathosi = Float.parseFloat(txtSatoshi.getText().toString());
            valSathosi = (float) (valSathosi + 0.00002);
            txtSatoshi.setText(String.format(Locale.US, "%.8f", valSathosi));
        } catch (NumberFormatException e) {
            Toast.makeText(getBaseContext(), "Please Check Device or Your Connection", Toast.LENGTH_LONG).show();
        }
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString("satoshis", txtSatoshi.getText().toString());
        prefsEditor.commit();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }
    /**
     * WithdrawActivity calls this after clearing the stored balance, so the screen shows zero
     * without reloading preferences; "0" still parses for later additions.
     */
    public void setNullAgain(){
        txtSatoshi.setText("0");
        txtkh.setText("0");
    }
}
