package io.evbetro.fallout4builder;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.transition.TransitionInflater;

public class SettingsActivity extends android.support.v7.app.c {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_container);

        // MainActivity starts this screen with a shared-element transition named "toolbar". That
        // transition needs this toolbar as its matching element.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        android.support.v7.app.a_2 actionBar = this.g();
        actionBar.a(true);
        actionBar.b(false);

        SettingsFragment settingsFragment = new SettingsFragment();
        // The transition is inflated from the application context and passed to the fragment
        // before the transaction is committed.
        Transition transition = TransitionInflater.from(getApplicationContext())
                .inflateTransition(R.transition.slide_start_nonav);
        settingsFragment.b(transition);

        f()
                .a()
                .b(R.id.settings_container, settingsFragment)
                .c();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
