/*
 * Lists the day's lectures, passed as a JSON array string in the "array" extra, as cards in a
 * vertical RecyclerView. The array is parsed once in onCreate and handed whole to
 * SubmitLogSheetAdapter, which builds each card and submits its report.
 */
package com.eldator.teacher.logsheet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eldator.constants.Constants;
import com.eldator.topschool.teacher.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows one card per lecture of the day passed in the "array" extra. Each card submits its own
 * report through SubmitLogSheetAdapter.
 */
public class SubmitLogSheetReportActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_log_sheet_report);
        setTitle("Submit Log Sheet");
        // The bar colour comes from a colour string in Constants, parsed by Color.parseColor.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Constants.ACTIONBAR_BACKGROUND)));

        recyclerView = (RecyclerView) findViewById(R.id.SubmitLogSheetReportRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        try {
            // A missing or malformed extra makes the parse throw; the error is only logged, no
            // adapter is set, and the screen shows an empty list.
            JSONArray array = new JSONArray(getIntent().getStringExtra("array"));
            recyclerView.setAdapter(new SubmitLogSheetAdapter(this, array));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
