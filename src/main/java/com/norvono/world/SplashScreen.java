package com.norvono.world;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Splash screen shown for one second before the main screen opens.
 */
public class SplashScreen extends AppCompatActivity {

    // Opens the main screen once the delayed message arrives
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing takes the splash off the back stack, so Back from the main screen
                    // does not return here.
                    finish();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);

        Message message = new Message();
        message.what = 0;
        // Delay is in milliseconds; what must stay 0 to match the handler's case.
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    public void onDestroy() {
        // Back or a rotation ends this screen: its pending message must not open the main screen
        handler.removeMessages(0);
        super.onDestroy();
    }
}
