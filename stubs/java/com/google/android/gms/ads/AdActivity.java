// Stand-in for the AdMob SDK's full-screen ad activity: there is no ad to show, so it closes itself.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once, while the SDK's AdActivity shows the ad.
        finish();
    }
}
