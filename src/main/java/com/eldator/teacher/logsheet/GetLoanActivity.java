/*
 * Landing screen for the loan feature. It reads the staff ID and school name from its intent. When
 * Apply Now is pressed, it opens FormGetLoanActivity with both values under the same extra keys.
 */
package com.eldator.teacher.logsheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.eldator.topschool.teacher.R;

public class GetLoanActivity extends AppCompatActivity {
    Button btnApplyNow;
    String userId;
    String schoolName;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_loan);

        // Set before initializeUI because the click listener uses it for the intent and the toast.
        context = GetLoanActivity.this;
        getIntentData();
        initializeUI();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("StaffID");
            schoolName = intent.getStringExtra("SCHOOL_NAME");

        }
    }

    private void initializeUI() {
        btnApplyNow = (Button) findViewById(R.id.GetLoanActivityButton);

        btnApplyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the staff ID is required. A missing school name is still forwarded as null,
                // while a missing staff ID shows an error toast and opens nothing.
                if (userId != null) {
                    Intent intent = new Intent(context, FormGetLoanActivity.class);
                    intent.putExtra("StaffID", userId);
                    intent.putExtra("SCHOOL_NAME", schoolName);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "Something Went Wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
