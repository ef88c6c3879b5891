/*
 * Shows the balance and address passed in the "Satoshi" and "Address" extras. It then sets the
 * stored balance to an empty string and resets MainActivity's display through its static instance,
 * so the next tick starts counting from zero.
 */
package velvevo.eminerrobot.emr.velvevo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

public class WithdrawActivity extends AppCompatActivity {
    TextView txtBTC,txtAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        String btc = getIntent().getStringExtra("Satoshi");
        String address = getIntent().getStringExtra("Address");
        Log.d("Satoshi = ",btc + " add = "+address);
        txtBTC = findViewById(R.id.txtBTC);
        txtAddress = findViewById(R.id.txtAddress);
        double ethValue = Double.parseDouble(btc)/100000000;
        txtBTC.setText(btc);
        txtAddress.setText(address);
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        // The empty string is the value MainActivity's onCreate treats as never set, so a fresh
        // launch shows "0".
        prefsEditor.putString("satoshis","");
        prefsEditor.commit();
        MainActivity activity = MainActivity.instance;
        // No MainActivity may exist yet, in which case only the stored value is cleared.
        if (activity != null) {
            activity.setNullAgain();
        }
    }
}
