// Stand-in for the GeTui keep-alive SDK's activity (com.sdk.plus, not served): a transparent
// activity that the SDK opens to wake the app; it closes at once.
package com.sdk.plus;

import android.app.Activity;
import android.os.Bundle;

public class EnhActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
