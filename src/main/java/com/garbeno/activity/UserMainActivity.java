/*
 * Hosts the main screen, whose layout supplies the message log, and sends two menu items to the
 * About and Settings screens. The menu is inflated each time the options menu is created. Taps on
 * any other item fall through to the superclass, so they keep their default handling.
 */
package com.garbeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.garbeno.R;

/**
 * Main screen: the message log (ReceivedMessageFragment, from the layout), with About and Settings
 * in its menu.
 */
public class UserMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each matched item returns true to mark the tap as handled, so the event goes no further.
        if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
