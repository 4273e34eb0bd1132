/*
 * Sets this app's inherited launch fields (start activity class, resource version, Google Play
 * downloader version and file size), then hands off to the parent activity's onCreate.
 */
package com.fenvono.drawSlasher;

import android.os.Bundle;
import android.util.Log;

public class MassAndroidActivity extends MassAndroidGoogleVersionActivity {
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.w("RLHAndroidActivity", "onCreate 1");
		
        startActivityClass_ = MassAndroidActivity.class;
        resourcesVersion_ = RESOURCES_VERSION_HD_ONLY;
        googlePlayDownloaderMainVersion_ = 930105;
        googlePlayDownloaderMainFileSize_ = 291783603L;
 
        // The fields are assigned first so their values are already in place when the inherited
        // onCreate runs.
        super.onCreate(savedInstanceState);

    }

}
