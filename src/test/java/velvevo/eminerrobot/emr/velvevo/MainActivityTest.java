/*
 * Robolectric tests that drive MainActivity, and once WithdrawActivity, through real clicks and
 * check the balance, wallet field and buttons against the default SharedPreferences keys
 * "satoshis", "address" and "statusReward". The helpers seed that store before the activity is
 * built, so its startup reads the seeded values. Popups are posted to the main looper, so popUp()
 * idles the looper before it takes the newest window. With the ad stubs, a rewarded video plays
 * through inside show(), so rewards are credited before performClick returns.
 */
package velvevo.eminerrobot.emr.velvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the same default store the activity reads and writes, so tests can both seed it and
     * check what the activity saved.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static MainActivity open(String satoshis, String address) {
        // commit writes synchronously, so both values are in place before the activity's startup
        // reads them.
        prefs().edit().putString("satoshis", satoshis).putString("address", address).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a button of the main screen and returns the popup it posts on relativeLayMain. */
    private static PopupWindow popUp(View button) {
        button.performClick();
        // Without idling, the posted popup would not exist yet, and getLatestPopupWindow would
        // return an older window or null.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popUp = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Requiring the window to be showing keeps a popup left over from an earlier click from
        // passing as the new one.
        assertTrue(popUp.isShowing());
        return popUp;
    }

    private static String text(PopupWindow popUp, int id) {
        // Buttons extend TextView, so this also reads button labels such as btnNo's "OKE".
        return ((TextView) popUp.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void opensShowingTheSavedState() {
        // A saved "Sukses" reward status is what makes the activity hide btnReward at startup.
        prefs().edit().putString("statusReward", "Sukses").commit();
        MainActivity activity = open("0.01000000", "0xwallet");
        assertEquals("0.01000000", activity.txtSatoshi.getText().toString());
        assertEquals("0xwallet", activity.edtWallet.getText().toString());
        assertEquals(View.GONE, activity.btnReward.getVisibility());
    }

    @Test
    public void opensWithNothingSaved() {
        // Robolectric gives each test a fresh application, so the store starts empty; the activity
        // then shows "0" and an empty wallet.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0", activity.txtSatoshi.getText().toString());
        assertEquals("", activity.edtWallet.getText().toString());
        assertEquals(View.VISIBLE, activity.btnReward.getVisibility());
    }

    @Test
    public void typedWalletIsSaved() {
        MainActivity activity = open("", "");
        // The address is saved on every text change, with no separate save step.
        activity.edtWallet.setText("0xtyped");
        assertEquals("0xtyped", prefs().getString("address", null));
        // Clearing the field stores an empty string rather than removing the key.
        activity.edtWallet.setText("");
        assertEquals("", prefs().getString("address", null));
    }

    @Test
    public void scannedWalletIsSavedAndShown() {
        MainActivity activity = open("", "");
        activity.btnScanBarcode.performClick();
        // The scan button launches the zxing CaptureActivity for a result, asking only for QR
        // codes.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertEquals("QR_CODE", scan.intent.getStringExtra("SCAN_FORMATS"));

        // Replying to the same intent matches the pending request code, so the activity's result
        // handling runs. A cancel only shows a toast (its text has two spaces) and leaves the
        // wallet empty.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("You cancelled  the scanning", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.edtWallet.getText().toString());

        // The scanned text arrives in the SCAN_RESULT extra; it is both saved and shown in the
        // field.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "0xscanned"));
        assertEquals("0xscanned", prefs().getString("address", null));
        assertEquals("0xscanned", activity.edtWallet.getText().toString());
    }

    @Test
    public void startButtonStartsAndStopsMining() {
        MainActivity activity = open("", "");
        // The first click starts MyService and relabels the button "Stop"; the second stops that
        // same intent and restores "Start".
        activity.btnStart.performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        assertEquals("Stop", activity.btnStart.getText().toString());
        activity.btnStart.performClick();
        assertEquals(started, shadowOf(activity).getNextStoppedService());
        assertEquals("Start", activity.btnStart.getText().toString());
    }

    @Test
    public void runningServiceMinesOnceASecondUntilStopped() throws InterruptedException {
        MainActivity activity = open("", "");
        ServiceController<MyService> service = Robolectric.buildService(MyService.class,
                new Intent(activity, MyService.class)).create().startCommand(0, 1);
        // Polls for up to 3 s (30 × 100 ms), idling the main looper each time so that work the
        // service posts there reaches the views.
        for (int i = 0; i < 30 && activity.txtSatoshi.getText().toString().equals("0"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String balance = activity.txtSatoshi.getText().toString();
        // The balance keeps eight decimals, and the first four must still be zero after the first
        // update, e.g. "0.00000231".
        assertTrue(balance, balance.matches("0\\.0000\\d{4}") && Float.parseFloat(balance) > 0);
        assertEquals(balance, prefs().getString("satoshis", null));
        // txtkh must hold a number from 1.5 to 4.5 once the service has run.
        float khs = Float.parseFloat(activity.txtkh.getText().toString());
        assertTrue(khs >= 1.5f && khs <= 4.5f);

        service.destroy();
        // The service stops itself some time after destroy, so the test polls for up to 3 s
        // instead of checking at once.
        for (int i = 0; i < 30 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void watchedVideoRewardsAndMiningEnablesTheNextOne() {
        MainActivity activity = open("", "");
        // The stubbed video rewards synchronously: 0 + 0.00002 gives "0.00002000", and the watch
        // button is disabled until enough randomKH calls.
        activity.btnWatch.performClick();
        assertEquals("0.00002000", activity.txtSatoshi.getText().toString());
        assertEquals("0.00002000", prefs().getString("satoshis", null));
        assertFalse(activity.btnWatch.isEnabled());

        // 300 calls are not enough to re-enable watching, but 302 are, so the button comes back on
        // the 301st or 302nd call.
        for (int i = 0; i < 300; i++) {
            activity.randomKH();
        }
        assertFalse(activity.btnWatch.isEnabled());
        activity.randomKH();
        activity.randomKH();
        assertTrue(activity.btnWatch.isEnabled());

        float before = Float.parseFloat(activity.txtSatoshi.getText().toString());
        activity.btnWatch.performClick();
        float after = Float.parseFloat(activity.txtSatoshi.getText().toString());
        // The tolerance is a little over one unit of the eighth decimal, so rounding of the shown
        // balance cannot fail the 0.00002 step.
        assertEquals(0.00002, after - before, 0.000000015);
    }

    @Test
    public void withdrawWithoutWalletOrBalanceOnlyAsks() {
        MainActivity activity = open("", "");
        PopupWindow popUp = popUp(activity.btnWithdraw);
        // An empty wallet field blocks the withdraw; Yes closes the popup and opens the scanner
        // instead.
        assertEquals("Add Wallet Address to withdraw !!", text(popUp, R.id.txtHeaderPopUp));
        popUp.getContentView().findViewById(R.id.btnYes).performClick();
        assertFalse(popUp.isShowing());
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.edtWallet.setText("0xwallet");
        // 0.044 is below the 0.045 minimum, so the popup turns into a notice: btnYes is hidden and
        // btnNo reads "OKE".
        activity.txtSatoshi.setText("0.04400000");
        popUp = popUp(activity.btnWithdraw);
        assertEquals("You don't have 0.045 ETH to do withdraw", text(popUp, R.id.txtContentPopUp));
        assertEquals("OKE", text(popUp, R.id.btnNo));
        assertEquals(View.GONE, popUp.getContentView().findViewById(R.id.btnYes).getVisibility());
        popUp.getContentView().findViewById(R.id.btnNo).performClick();
        assertFalse(popUp.isShowing());
        // Dismissing the notice starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void confirmedWithdrawOpensTheWithdrawScreen() {
        // 0.05 meets the 0.045 minimum and a wallet is set, so the confirm popup quotes the
        // address.
        MainActivity activity = open("0.05000000", "0xwallet");
        activity.txtkh.setText("3.2");
        PopupWindow popUp = popUp(activity.btnWithdraw);
        assertTrue(text(popUp, R.id.txtContentPopUp).contains("0xwallet"));
        popUp.getContentView().findViewById(R.id.btnYes).performClick();
        // Confirming stops MyService before the withdraw screen opens.
        assertEquals(MyService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        Intent withdraw = shadowOf(activity).getNextStartedActivity();
        // The balance "0.05000000" is passed as "0.05", without trailing zeros.
        assertEquals("0.05", withdraw.getStringExtra("Satoshi"));
        assertEquals("0xwallet", withdraw.getStringExtra("Address"));

        // Starting the withdraw screen resets the live main screen: the saved balance becomes "",
        // and txtSatoshi and txtkh go back to "0".
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class, withdraw).setup().get();
        assertEquals("0.05", screen.txtBTC.getText().toString());
        assertEquals("0xwallet", screen.txtAddress.getText().toString());
        assertEquals("", prefs().getString("satoshis", null));
        assertEquals("0", activity.txtSatoshi.getText().toString());
        assertEquals("0", activity.txtkh.getText().toString());

        MainActivity.instance = null; // the process was killed while the withdraw screen was shown
        // With no instance to reset, the screen still shows the amount, because it comes from the
        // intent extras.
        screen = Robolectric.buildActivity(WithdrawActivity.class, withdraw).setup().get();
        assertEquals("0.05", screen.txtBTC.getText().toString());
    }

    @Test
    public void reviewRewardOpensTheStorePageOnce() {
        MainActivity activity = open("0.01000000", "");
        PopupWindow popUp = popUp(activity.btnReward);
        // Declining leaves statusReward unset, so the reward can still be claimed later.
        popUp.getContentView().findViewById(R.id.btnNo).performClick();
        assertFalse(popUp.isShowing());
        assertEquals(null, prefs().getString("statusReward", null));

        popUp = popUp(activity.btnReward);
        assertEquals("Get Reward", text(popUp, R.id.btnYes));
        popUp.getContentView().findViewById(R.id.btnYes).performClick();
        // 0.01 + 0.005 = 0.015, which is shown and saved as "0.01500000". The claim is recorded as
        // "Sukses", which also hides the button for later starts.
        assertEquals(Uri.parse("market://details?id=velvevo.eminerrobot.emr.velvevo"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertEquals("Sukses", prefs().getString("statusReward", null));
        assertEquals(View.GONE, activity.btnReward.getVisibility());
        assertEquals("0.01500000", activity.txtSatoshi.getText().toString());
        assertEquals("0.01500000", prefs().getString("satoshis", null));
        assertFalse(popUp.isShowing());
    }

    @Test
    public void reviewRewardOpensTheWebPageWithoutAStoreApp() {
        MainActivity activity = open("", "");
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=velvevo.eminerrobot.emr.velvevo"));
        // Only the web URL gets a handler. With checkActivities on, starting the unresolved market
        // intent throws, and the activity falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web,
                new android.content.pm.ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        popUp(activity.btnReward).getContentView().findViewById(R.id.btnYes).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
