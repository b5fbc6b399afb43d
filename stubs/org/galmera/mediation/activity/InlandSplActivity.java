/*
 * Stand-in for the ad SDK's full-screen splash ad screen (org.galmera.mediation, not served): it
 * shows a plain view with the word "Ad" and closes when tapped.
 */
package org.galmera.mediation.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class InlandSplActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView ad = new TextView(this);
        ad.setText("Ad");
        ad.setTextSize(32);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setTextColor(Color.WHITE);
        ad.setOnClickListener(v -> finish());
        setContentView(ad);
    }
}
