package velvevo.eminerrobot.emr.velvevo;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static MainActivity open(String satoshis, String address) {
        prefs().edit().putString("satoshis", satoshis).putString("address", address).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void opensShowingTheSavedState() {
        prefs().edit().putString("statusReward", "Sukses").commit();
        MainActivity activity = open("0.01000000", "0xwallet");
        assertEquals("0.01000000", activity.txtSatoshi.getText().toString());
        assertEquals("0xwallet", activity.edtWallet.getText().toString());
        assertEquals(View.GONE, activity.btnReward.getVisibility());
    }

    @Test
    public void opensWithNothingSaved() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0", activity.txtSatoshi.getText().toString());
        assertEquals("", activity.edtWallet.getText().toString());
        assertEquals(View.VISIBLE, activity.btnReward.getVisibility());
    }
}
