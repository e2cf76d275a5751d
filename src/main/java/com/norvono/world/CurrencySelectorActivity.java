package com.norvono.world;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Picks a currency: what is typed filters the list by code or name, and a tapped row is returned
 * as the activity result by CurrencyAdapter.
 */
public class CurrencySelectorActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_selector);

        final CurrencyAdapter adapter = new CurrencyAdapter(this, AppUtils.getCurrencies());
        ((ListView) findViewById(R.id.listCurrencies)).setAdapter(adapter);

        ((EditText) findViewById(R.id.editSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
