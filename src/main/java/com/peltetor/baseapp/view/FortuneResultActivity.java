/*
 * Reads a FortuneResult and a name from the starting intent, shows the name and the overall
 * message, and lists the month entries in a vertical RecyclerView through MonthAdapter.
 */
package com.peltetor.baseapp.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.baseapp.BaseActivity;
import com.peltetor.baseapp.adapter.MonthAdapter;
import com.peltetor.baseapp.server.FortuneResult;
import com.newtrot.hoon7080.R;

/**
 * Shows the fortune result passed under "data" for the name passed under "name".
 */
public class FortuneResultActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView nameText, msgText;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortune_result);

        toolbar = findViewById(R.id.toolbar);
        nameText = findViewById(R.id.name_text);
        msgText = findViewById(R.id.msg_text);
        recyclerView = findViewById(R.id.recyclerView);

        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home, and onOptionsItemSelected answers it by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The intent must carry a FortuneResult under "data"; both the message and the month list
        // come from its getData().
        FortuneResult result = (FortuneResult) getIntent().getSerializableExtra("data");
        nameText.setText(getIntent().getStringExtra("name"));
        msgText.setText(result.getData().getMsg());
        // The RecyclerView lays out no rows until a layout manager is set.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MonthAdapter(this, result.getData().getMonth()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
