/*
 * Activity that only inflates main_layout as its content view and adds no behavior of its own.
 */
package com.lorviza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eldator.topschool.teacher.R;

public class MainLayoutActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main_layout);
    }

}
