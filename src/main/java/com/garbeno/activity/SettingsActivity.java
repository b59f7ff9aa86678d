package com.garbeno.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.garbeno.R;

/**
 * Sets what the alert reads: the tone volume, vibration and the mobile number to call.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
