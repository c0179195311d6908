// Stand-in for the zbar camera scanner (a device that can't run here): a screen with a plain placeholder where
// the camera preview would be; it decodes nothing.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

import com.garbemex.chargingpile.R;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
    }
}
