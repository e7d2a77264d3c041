/*
 * Activity that only inflates the av_ring layout when created, with no state or logic.
 */
package com.braretor.driver.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.braretor.driver.R;

public class RingAV extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_ring);
    }
}
