package com.norvono.world;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.Log;

import com.norvono.world.model.Currency;

import java.util.ArrayList;

/**
 * Shared preference key names plus list and dialog helpers.
 */
public class AppUtils {

    public static String prefsName = "MyAppPrfs";
    public static String defaultCurrencyKey = "defaultCurrency";
    public static String isDefaultCurrencyKey = "isDefaultCurrency";

    public static String positionKey = "position";
    public static String flagKey = "flag";
    public static String codeKey = "code";
    public static String nameKey = "name";

    /**
     * Builds a new list on every call, so a caller may filter or reorder its copy without
     * affecting later calls.
     */
    public static ArrayList<Currency> getCurrencies() {

        ArrayList<Currency> currencies = new ArrayList<Currency>();

        currencies.add(new Currency("EUR", "Euro", R.drawable.eur));
        currencies.add(new Currency("MXN", "Mexican Peso", R.drawable.mxn));
        currencies.add(new Currency("AUD", "Australian Dollar", R.drawable.aud));
        currencies.add(new Currency("HKD", "Hong Kong Dollar", R.drawable.hkd));
        currencies.add(new Currency("RON", "Romanian Leu", R.drawable.ron));
        currencies.add(new Currency("HRK", "Croatian Kuna", R.drawable.hrk));
        currencies.add(new Currency("CHF", "Swiss Franc", R.drawable.chf));
        currencies.add(new Currency("IDR", "Indonesian Rupiah", R.drawable.idr));
        currencies.add(new Currency("CAD", "Canadian Dollar", R.drawable.cad));
        currencies.add(new Currency("USD", "United States Dollar", R.drawable.usd));
        currencies.add(new Currency("ZAR", "South African Rand", R.drawable.zar));
        currencies.add(new Currency("JPY", "Japanese Yen", R.drawable.jpy));
        currencies.add(new Currency("BRL", "Brazilian Real", R.drawable.brl));
        currencies.add(new Currency("HUF", "Hungarian Forint", R.drawable.huf));
        currencies.add(new Currency("CZK", "Czech Koruna", R.drawable.czk));
        currencies.add(new Currency("NOK", "Norwegian Krone", R.drawable.nok));
        currencies.add(new Currency("INR", "Indian Ruppe", R.drawable.inr));
        currencies.add(new Currency("PLN", "Polish Zloty", R.drawable.pln));
        currencies.add(new Currency("ISK", "Icelandic Krona", R.drawable.isk));
        currencies.add(new Currency("PHP", "Philippine Peso", R.drawable.php));
        currencies.add(new Currency("SEK", "Swedish Krona", R.drawable.sek));
        currencies.add(new Currency("ILS", "Israeli Shekel", R.drawable.ils));
        currencies.add(new Currency("GBP", "British Pound Sterling", R.drawable.gbp));
        currencies.add(new Currency("SGD", "Singapore Dollar", R.drawable.sgd));
        currencies.add(new Currency("CNY", "Chinese Yuan", R.drawable.cny));
        // The drawable is named _try because try is a Java keyword and cannot be a resource field
        // name.
        currencies.add(new Currency("TRY", "Turkish Lira", R.drawable._try));
        currencies.add(new Currency("MYR", "Malaysian Ringgit", R.drawable.myr));
        currencies.add(new Currency("RUB", "Russian Ruble", R.drawable.rub));
        currencies.add(new Currency("NZD", "New Zealand Dollar", R.drawable.nzd));
        currencies.add(new Currency("KRW", "South Korean Won", R.drawable.krw));
        currencies.add(new Currency("THB", "Thai Baht", R.drawable.thb));
        currencies.add(new Currency("BGN", "Bulgarian Lev", R.drawable.bgn));

        return currencies;
    }

    /**
     * Dismisses only a non-null dialog that is showing. When its owner is an activity, that
     * activity must also be neither finishing nor destroyed.
     */
    public static void dismissDialogWithCheck(Dialog dialog) {

        Log.d("DIALOG", "Dismiss Dialog With Check");

        if (dialog != null && dialog.isShowing()) {

            // The dialog's context wraps its owning activity, so unwrapping once reaches it. A
            // context that is not a ContextWrapper throws ClassCastException here.
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();

            if (context instanceof Activity) {

                Activity activity = (Activity) context;

                // isDestroyed exists only from API 17, so older versions check isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        dismissDialogSafely(dialog);
                    }

                } else if (!activity.isFinishing()) {

                    dismissDialogSafely(dialog);
                }

            } else {

                // With no activity to check, the dialog is dismissed without lifecycle checks.
                dismissDialogSafely(dialog);
            }
        }
    }

    /**
     * Every exception from dismiss is logged and swallowed, so callers never see a failure.
     * Dismissing after the window has detached throws IllegalArgumentException. The finally log
     * runs on every call.
     */
    public static void dismissDialogSafely(Dialog dialog) {

        try {

            dialog.dismiss();

        } catch (final IllegalArgumentException e) {

            Log.d("DIALOG", "Dismiss Dialog With Try Catch : " + e.getMessage());

        } catch (final Exception e) {

            Log.d("DIALOG", "Dismiss Dialog With Try Catch : " + e.getMessage());

        } finally {

            Log.d("DIALOG", "Dismiss Dialog With Try Catch : finally ");
        }
    }
}
