/*
 * Shows settings stored through AppUtils: push and play checkboxes, a "방해시간" toggle that shows or
 * hides start and end time rows, and a consent row shown only when ConsentForm.isUserInEea is
 * true. Each checkbox click reads the stored flag, writes its inverse and then redraws from
 * storage, so the widgets follow the saved values. Times are stored as separate hour and minute
 * ints and shown in 12-hour form by formatTime. Closing always returns RESULT_OK to the caller.
 */
package com.peltetor.baseapp.view;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import consent.ConsentForm;

import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseActivity;
import com.newtrot.hoon7080.R;

public class SettingActivity extends BaseActivity {
    private Toolbar toolbar;
    private LinearLayout playLayout, timeLayout, startLayout, endLayout, agreeLayout;
    private TextView startText, endText;
    private CheckBox sleepCheck, pushCheck, playCheck;

    /**
     * Turns a 24-hour hour and minute into "AM hh:mm" or "PM hh:mm" with both parts zero-padded.
     * Example: 22 and 5 gives 22 - 12 = 10, hence "PM 10:05"; 12 and 0 gives "PM 12:00"; 8 and 0
     * gives "AM 08:00".
     */
    private String formatTime(int h, int m) {
        String mstr = "";
        String hstr = "";
        String ap;

        if(m < 10) {
            mstr = "0" + m;
        } else {
            mstr = "" + m;
        }

        if(h - 12 > 0) {
            ap = "PM";
            if(h - 12 < 10) {
                hstr = "0" + (h - 12);
            } else {
                hstr = "" + (h - 12);
            }
        } else if(h - 12 == 0) {
            ap = "PM";
            hstr = "12";
        } else {
            // Hours 0 to 11 keep their value, so midnight shows as "AM 00:00" rather than 12.
            ap = "AM";
            if(h < 10) {
                hstr = "0" + h;
            } else {
                hstr = "" + h;
            }
        }

        return ap + " " + hstr + ":" + mstr;
    }


    private void loadCheckStates() {
        // Defaults differ: push counts as on and play as off until a value is saved.
        pushCheck.setChecked(AppUtils.getSettingBoolean(getApplicationContext(), "푸시", true));
        playCheck.setChecked(AppUtils.getSettingBoolean(getApplicationContext(), "화면", false));
    }

    private void updateTimeVisibility() {
        // Both the checkbox and the time rows follow the stored flag, which defaults to false.
        if (AppUtils.getSettingBoolean(getApplicationContext(), "방해시간", false)) {
            sleepCheck.setChecked(true);
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            sleepCheck.setChecked(false);
            timeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // An empty intent with RESULT_OK is set before super.finish, so the caller gets OK whether
        // or not anything changed; the exit animation is applied after finishing.
        setResult(RESULT_OK, intent);

        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        setContentView(R.layout.activity_setting);

        playLayout = findViewById(R.id.play_linear);
        sleepCheck = findViewById(R.id.sleep_img);
        timeLayout = findViewById(R.id.time_linear);
        startLayout = findViewById(R.id.start_linear);
        endLayout = findViewById(R.id.end_linear);
        pushCheck = findViewById(R.id.push_btn);
        startText = findViewById(R.id.start_text);
        endText = findViewById(R.id.end_text);
        playCheck = findViewById(R.id.play_btn);
        agreeLayout = findViewById(R.id.agree_linear);


        // Toolbar 셋팅
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.setting_txt));

        if (AppUtils.getSettingString(this, "screen").equals("true")) {
            playLayout.setVisibility(View.VISIBLE);
        } else {
            playLayout.setVisibility(View.GONE);
        }

        pushCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads with the same default as loadCheckStates, so the first click flips the
                // value that was shown.
                AppUtils.putSettingBoolean(getApplicationContext(), "푸시", !AppUtils.getSettingBoolean(getApplicationContext(), "푸시", true));
                loadCheckStates();
            }
        });

        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.putSettingBoolean(getApplicationContext(), "화면", !AppUtils.getSettingBoolean(getApplicationContext(), "화면", false));
                loadCheckStates();
            }
        });

        sleepCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored flag, then updateTimeVisibility shows or hides the time rows
                // to match it.
                boolean sleep = !AppUtils.getSettingBoolean(getApplicationContext(), "방해시간", false);
                AppUtils.putSettingBoolean(getApplicationContext(), "방해시간", sleep);
                sleepCheck.setChecked(sleep);
                updateTimeVisibility();
            }
        });

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the stored start time, default 22:00, in 12-hour mode
                // because of the false argument; on set, both parts are saved and the label is
                // redrawn by reading them back.
                new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int iHour, int iMinute) {
                        AppUtils.putTimerInt(SettingActivity.this, "시작시", iHour);
                        AppUtils.putTimerInt(SettingActivity.this, "시작분", iMinute);
                        startText.setText(formatTime(AppUtils.getTimerInt(getApplicationContext(), "시작시", 22), AppUtils.getTimerInt(getApplicationContext(), "시작분", 0)));
                    }
                }, AppUtils.getTimerInt(getApplicationContext(), "시작시", 22), AppUtils.getTimerInt(getApplicationContext(), "시작분", 0), false).show();
            }
        });

        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the start picker but with the "종료" keys and a default of 08:00.
                new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int iHour, int iMinute) {
                        AppUtils.putTimerInt(SettingActivity.this, "종료시", iHour);
                        AppUtils.putTimerInt(SettingActivity.this, "종료분", iMinute);
                        endText.setText(formatTime(AppUtils.getTimerInt(getApplicationContext(), "종료시", 8), AppUtils.getTimerInt(getApplicationContext(), "종료분", 0)));
                    }
                }, AppUtils.getTimerInt(getApplicationContext(), "종료시", 8), AppUtils.getTimerInt(getApplicationContext(), "종료분", 0), false).show();
            }
        });

        // Labels are filled from storage with the same defaults the pickers use.
        startText.setText(formatTime(AppUtils.getTimerInt(getApplicationContext(), "시작시", 22), AppUtils.getTimerInt(getApplicationContext(), "시작분", 0)));
        endText.setText(formatTime(AppUtils.getTimerInt(getApplicationContext(), "종료시", 8), AppUtils.getTimerInt(getApplicationContext(), "종료분", 0)));

        // The consent row is clickable only when it is shown, and the consent result is ignored.
        if (ConsentForm.isUserInEea(this)) {
            agreeLayout.setVisibility(View.VISIBLE);

            agreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    consentForm.requestConsent(new ConsentForm.ConsentCallback() {
                        @Override
                        public void onConsentResult(boolean consentInformationState, int consentStatus) {

                        }
                    });
                }
            });
        } else {
            agreeLayout.setVisibility(View.GONE);
        }

        updateTimeVisibility();
        loadCheckStates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case android.R.id.home: {
                // The up button goes through finish, so the result and the exit animation are
                // applied.
                finish();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }

        }
    }
}
