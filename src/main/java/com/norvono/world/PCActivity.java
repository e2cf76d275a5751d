package com.norvono.world;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The private chat with the analyst.
 */
public class PCActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setTitle("Личный чат");
    }
}
