/*
 * First-run guide. onCreate sets up a title-less full-screen window, clears AppConfig's
 * first-start flag, and pages through three guide layouts. Only the third page has a button that
 * calls finish. finish is overridden to start MainActivity and then close, so any call to finish
 * leads on to the main screen.
 */
package com.garbemex.chargingpile.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppConfig;
import com.garbemex.chargingpile.view.RecyclingPagerAdapter;

public class GuideActivity extends AppCompatActivity {
    private static final String TAG = GuideActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before super.onCreate and setContentView, because a window feature can't be
        // requested once content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        //标记已不是首次启动，以后不再显示引导页
        AppConfig.getInstance().setFirstStart(false);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MyPagerAdapter());

    }

    private class MyPagerAdapter extends RecyclingPagerAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // convertView is ignored, so each request inflates a fresh view. Only positions 0 to 2
            // get a view, which matches getCount.
            View  view = null;
            switch (position) {
                case 0:
                    view = View.inflate(GuideActivity.this, R.layout.guide_1, null);
                    break;
                case 1:
                    view = View.inflate(GuideActivity.this, R.layout.guide_2, null);
                    break;
                case 2:
                    view = View.inflate(GuideActivity.this, R.layout.guide_3, null);
                    // The guide_3 layout must contain R.id.next, otherwise this line throws a
                    // NullPointerException.
                    view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                finish();
                        }
                    });
                    break;
            }

            return view;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    public void finish() {
        // MainActivity is started before super.finish, so the guide is replaced rather than simply
        // closed.
        startActivity(new Intent(this, MainActivity.class));
        super.finish();
    }
}
