/*
 * Shows a goodbye screen that runs the goodbye_activity animation on its text container and closes
 * itself after two seconds.
 */
package com.privedex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zendevel.controlcenter.R;

public class GoodbyeActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodbye);
        View viewAnim = findViewById(R.id.text_container);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.goodbye_activity);
        viewAnim.startAnimation(animation);
        // new Handler() binds to the looper of the thread running onCreate, the main thread, so
        // finish() runs there 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
