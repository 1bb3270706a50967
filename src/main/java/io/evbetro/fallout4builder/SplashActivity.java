package io.evbetro.fallout4builder;

import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends android.support.v7.app.c {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_splash);

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }
}
