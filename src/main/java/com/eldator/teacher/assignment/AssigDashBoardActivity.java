/*
 * Offers two ways into assignments: creating one and viewing the submitted ones. Each opens its
 * screen and passes on the staff id and school name received in this screen's own intent. Both
 * click handlers stay on this screen and show a toast when the staff id extra was absent. The
 * school name is passed on as it is, even when null.
 */
package com.eldator.teacher.assignment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldator.topschool.teacher.R;

public class AssigDashBoardActivity extends AppCompatActivity {

    LinearLayout createAssignLayout, viewAssignLayout;
    String strStaffId = "";
    String strSchoolName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assig_dash_board);

        // getColor(int, Theme) needs API 23, so older devices keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.support.v7.app.ActionBar bar = getSupportActionBar();
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ButtonBackground, null)));
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Assignment");
        getIntentData();
        initializeUI();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing key. That replaces the "" default, and it
            // is the null the click handlers test for.
            strStaffId = intent.getStringExtra("StaffID");
            strSchoolName = intent.getStringExtra("SCHOOL_NAME");
        }

    }

    private void initializeUI() {
        createAssignLayout = (LinearLayout) findViewById(R.id.assignDashActivityCreateAssign);
        viewAssignLayout = (LinearLayout) findViewById(R.id.assignDashActivityViewAssign);

        createAssignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the staff id is checked before the next screen opens.
                if (strStaffId != null) {
                    Intent intent = new Intent(AssigDashBoardActivity.this, AssignmentTestActivity.class);
                    intent.putExtra("StaffID", strStaffId);
                    intent.putExtra("SCHOOL_NAME", strSchoolName);
                    startActivity(intent);
                } else {
                    Toast.makeText(AssigDashBoardActivity.this, "Something Went Wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewAssignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (strStaffId != null) {
                    Intent intent = new Intent(AssigDashBoardActivity.this, ViewSubmitAssignActivity.class);
                    intent.putExtra("StaffID", strStaffId);
                    intent.putExtra("SCHOOL_NAME", strSchoolName);
                    startActivity(intent);
                } else {
                    Toast.makeText(AssigDashBoardActivity.this, "Something Went Wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the Up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
