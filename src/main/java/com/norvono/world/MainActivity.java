package com.norvono.world;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.norvono.world.model.ConversionInfo;
import com.norvono.world.model.Currency;
import com.norvono.world.utils.ApiInterface;
import com.norvono.world.utils.RetrofitClient;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Converts an amount from the base currency to the target currency at the rate the rates server
 * gives. The picked base currency is kept as the default for the next start.
 */
public class MainActivity extends AppCompatActivity {

    private static final int PICK_BASE = 1;
    private static final int PICK_TARGET = 2;

    private Currency baseCurrency;
    private Currency targetCurrency;

    private EditText amountView;
    private TextView resultView;
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        amountView = findViewById(R.id.editAmount);
        resultView = findViewById(R.id.txtResult);

        baseCurrency = findCurrency("USD");
        targetCurrency = findCurrency("EUR");

        SharedPreferences prefs = getSharedPreferences(AppUtils.prefsName, MODE_PRIVATE);
        if (prefs.getBoolean(AppUtils.isDefaultCurrencyKey, false)) {
            Currency saved = findCurrency(prefs.getString(AppUtils.defaultCurrencyKey, ""));
            if (saved != null) {
                baseCurrency = saved;
            }
        }

        showCurrency(R.id.baseCurrency, baseCurrency, PICK_BASE);
        showCurrency(R.id.targetCurrency, targetCurrency, PICK_TARGET);

        findViewById(R.id.btnConvert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                convert();
            }
        });
    }

    private static Currency findCurrency(String code) {

        for (Currency currency : AppUtils.getCurrencies()) {
            if (currency.getCode().equals(code)) {
                return currency;
            }
        }
        return null;
    }

    private void showCurrency(int rowId, Currency currency, final int requestCode) {

        View row = findViewById(rowId);
        ((ImageView) row.findViewById(R.id.imgFlag)).setImageResource(currency.getFlag());
        ((TextView) row.findViewById(R.id.txtCurrencyCode)).setText(currency.getCode());
        ((TextView) row.findViewById(R.id.txtCurrencyName)).setText(currency.getName());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(MainActivity.this, CurrencySelectorActivity.class), requestCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        Currency picked = new Currency(data.getStringExtra(AppUtils.codeKey), data.getStringExtra(AppUtils.nameKey),
                data.getIntExtra(AppUtils.flagKey, 0));

        if (requestCode == PICK_BASE) {
            baseCurrency = picked;
            showCurrency(R.id.baseCurrency, picked, PICK_BASE);
            getSharedPreferences(AppUtils.prefsName, MODE_PRIVATE).edit()
                    .putString(AppUtils.defaultCurrencyKey, picked.getCode())
                    .putBoolean(AppUtils.isDefaultCurrencyKey, true)
                    .apply();
        } else if (requestCode == PICK_TARGET) {
            targetCurrency = picked;
            showCurrency(R.id.targetCurrency, picked, PICK_TARGET);
        }
        resultView.setText("");
    }

    private void convert() {

        final double amount;
        try {
            amount = Double.parseDouble(amountView.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.enter_amount, Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog = ProgressDialog.show(this, null, getString(R.string.loading));

        ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
        api.getCurrencyRate(targetCurrency.getCode(), baseCurrency.getCode()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                // Off Android, Retrofit answers on its own thread: views are touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.dismissDialogWithCheck(loadingDialog);
                        JsonObject body = response.body();
                        if (!response.isSuccessful() || body == null || !body.has("rates")
                                || !body.getAsJsonObject("rates").has(targetCurrency.getCode())) {
                            Toast.makeText(MainActivity.this, R.string.rate_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ConversionInfo info = new ConversionInfo();
                        info.setAmount(amount);
                        info.setRate(body.getAsJsonObject("rates").get(targetCurrency.getCode()).getAsDouble());
                        info.setBaseCurrency(baseCurrency);
                        info.setTargetCurrency(targetCurrency);
                        showResult(info);
                    }
                });
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.dismissDialogWithCheck(loadingDialog);
                        Toast.makeText(MainActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void showResult(ConversionInfo info) {

        resultView.setText(String.format(Locale.US, "%.2f %s = %.2f %s", info.getAmount(), info.getBaseCurrency().getCode(),
                info.getAmount() * info.getRate(), info.getTargetCurrency().getCode()));
    }
}
