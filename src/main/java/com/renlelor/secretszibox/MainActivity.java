/*
 * Shows the activity_main layout, inside which the tests find the navigation host that switches
 * game screens.
 */
package com.renlelor.secretszibox;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
