package com.norvono.world;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The chat of all players.
 */
public class CActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setTitle("Общий чат");
    }
}
