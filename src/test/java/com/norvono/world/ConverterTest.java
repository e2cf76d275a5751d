package com.norvono.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.RatesServer;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    private static HttpServer rates;

    @BeforeClass
    public static void startRates() throws IOException {
        rates = RatesServer.start(0, Paths.get("stubs/server/rates.properties"));
        System.setProperty("rates.url", "http://127.0.0.1:" + rates.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopRates() {
        rates.stop(0);
    }

    /** Runs the main looper until the condition holds: replies and filter results come from other threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity activity, int rowId, int id) {
        return ((TextView) activity.findViewById(rowId).findViewById(id)).getText().toString();
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the picker from a row of MainActivity, types the query and taps the first row left. */
    private static void pick(MainActivity main, int rowId, String query) throws InterruptedException {
        main.findViewById(rowId).performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        CurrencySelectorActivity picker = Robolectric.buildActivity(CurrencySelectorActivity.class, opened).setup().get();
        ListView list = picker.findViewById(R.id.listCurrencies);
        ((EditText) picker.findViewById(R.id.editSearch)).setText(query);
        waitFor(() -> list.getAdapter().getCount() < 32);
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String convert(MainActivity main, String amount) throws InterruptedException {
        ((EditText) main.findViewById(R.id.editAmount)).setText(amount);
        main.findViewById(R.id.btnConvert).performClick();
        TextView result = main.findViewById(R.id.txtResult);
        waitFor(() -> result.length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return result.getText().toString();
    }

    @Test
    public void splashOpensMainAfterOneSecond() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void convertsAmountAtServerRateAndClosesLoadingDialog() throws InterruptedException {
        MainActivity main = startMain();

        assertEquals("100.00 USD = 86.21 EUR", convert(main, "100"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
    }

    @Test
    public void pickedCurrencyIsShownAndUsed() throws InterruptedException {
        MainActivity main = startMain();

        pick(main, R.id.targetCurrency, "pound");

        assertEquals("GBP", text(main, R.id.targetCurrency, R.id.txtCurrencyCode));
        assertEquals("British Pound Sterling", text(main, R.id.targetCurrency, R.id.txtCurrencyName));
        assertEquals("10.00 USD = 7.50 GBP", convert(main, "10"));
    }

    @Test
    public void pickedBaseCurrencyComesBackAtNextStart() throws InterruptedException {
        pick(startMain(), R.id.baseCurrency, "yen");

        Context context = RuntimeEnvironment.getApplication();
        assertEquals("JPY", context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE).getString(AppUtils.defaultCurrencyKey, null));
        MainActivity next = startMain();
        assertEquals("JPY", text(next, R.id.baseCurrency, R.id.txtCurrencyCode));
        assertEquals("EUR", text(next, R.id.targetCurrency, R.id.txtCurrencyCode));
    }

    @Test
    public void dialogOfFinishingActivityStaysUntilItsWindowGoes() {
        MainActivity main = startMain();
        Dialog dialog = new Dialog(main);
        dialog.show();

        main.finish();
        AppUtils.dismissDialogWithCheck(dialog);
        assertTrue(dialog.isShowing());

        Dialog other = new Dialog(startMain());
        other.show();
        AppUtils.dismissDialogWithCheck(other);
        assertFalse(other.isShowing());
    }

    @Test
    public void filterMatchesCodeOrNameIgnoringCaseAndWidensAgain() throws InterruptedException {
        CurrencySelectorActivity picker = Robolectric.buildActivity(CurrencySelectorActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.listCurrencies);
        EditText search = picker.findViewById(R.id.editSearch);

        search.setText("KR");
        waitFor(() -> list.getAdapter().getCount() != 32);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((com.norvono.world.model.Currency) list.getAdapter().getItem(i)).getCode());
        }
        // KRW by its code; NOK, ISK and SEK by their names (Krone, Krona).
        assertEquals(List.of("NOK", "ISK", "SEK", "KRW"), codes);

        search.setText("");
        waitFor(() -> list.getAdapter().getCount() == 32);
    }

    @Test
    public void emptyAmountIsToldAndNotSent() {
        MainActivity main = startMain();

        main.findViewById(R.id.btnConvert).performClick();

        assertEquals(main.getString(R.string.enter_amount), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", ((TextView) main.findViewById(R.id.txtResult)).getText().toString());
    }

    @Test
    public void serverErrorIsTold() throws InterruptedException {
        MainActivity main = startMain();
        Intent unknown = new Intent().putExtra(AppUtils.codeKey, "XXX").putExtra(AppUtils.nameKey, "Unknown").putExtra(AppUtils.flagKey, R.drawable.eur);
        main.findViewById(R.id.targetCurrency).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, unknown);

        assertEquals("", convert(main, "5"));
        assertEquals(main.getString(R.string.rate_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
