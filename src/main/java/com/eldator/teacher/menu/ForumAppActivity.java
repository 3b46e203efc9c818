package com.eldator.teacher.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Forum entry from the dashboard. No forum service is known, so it only tells the user so.
 */
public class ForumAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Forum");
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("The forum is not available yet.");
        setContentView(message);
    }
}
