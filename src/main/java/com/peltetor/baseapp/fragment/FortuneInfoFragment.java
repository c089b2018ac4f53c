/*
 * Collects a name, sex, calendar type, birth date and birth time for a fortune request, and keeps
 * every choice in the fortune store read and written through AppUtils rather than in fields. Each
 * check box and the time dialog write one key and then call applySavedValues, which redraws the
 * controls from that store. The date picker writes year, month and day and redraws the date label
 * itself. The result button saves the typed name, reads every key back, sends them to the luck
 * service through Retrofit with the period "day", and opens FortuneResultActivity with the parsed
 * result.
 */
package com.peltetor.baseapp.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseFragment;
import com.peltetor.baseapp.server.FortuneResult;
import com.peltetor.baseapp.server.NetWorkApi;
import com.peltetor.baseapp.view.FortuneResultActivity;
import com.newtrot.hoon7080.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lint's ValidFragment check is suppressed for the class; it keeps the public no-argument
 * constructor and reads no arguments.
 */
@SuppressLint("ValidFragment")
public class FortuneInfoFragment extends BaseFragment {

    /**
     * The two rows open the birth-time list dialog and the date picker when tapped.
     */
    private LinearLayout timeLayout, birthLayout;
    private AppCompatButton resultButton;
    private AppCompatEditText nameEdit;
    /**
     * Labels only: the values behind them live in the fortune store and are re-read on every
     * redraw.
     */
    private TextView timeText, birthText;

    /**
     * Order matters: the time dialog's switch maps positions 0 to 12 to the even hour codes "0" to
     * "24" in steps of two and position 13 to "3", and applySavedValues maps those codes back to
     * the same indexes, so adding or reordering an entry means changing both.
     */
    private CharSequence[] items={"朝子(00:00~01:30)", "丑(01:31~03:30)", "寅(03:31~05:30)", "卯(05:31~07:30)", "辰(07:31~09:30)", "巳(09:31~11:30)",
            "午(11:31~13:30)", "未(13:31~15:30)", "申(15:31~17:30)", "酉(17:31~19:30)", "戌(19:31~21:30)", "亥(21:31~23:30)", "夜子(23:31~24:00)", "생시 모름"};
    /**
     * Used as radio groups: the sex pair stores "M" or "F", and the three calendar boxes store
     * "0", "1" and "2" under the key "sol".
     */
    private CheckBox maleCheck, femaleCheck, solarCheck, lunarCheck, leapCheck;

    /**
     * Used only for the date label; the stored year, month and day stay plain integer strings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일");
    /**
     * One instance is shared by the first draw and the date-picker callback; each use sets year,
     * month and date again before formatting.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Instantiates a new fortune info fragment.
     */
    @SuppressLint("ValidFragment")
    public FortuneInfoFragment() {
    }

    /**
     * Creates a new instance of this fragment.
     */
    public static FortuneInfoFragment newInstance() {
        FortuneInfoFragment fragment = new FortuneInfoFragment();
        // The bundle is empty and nothing reads it; all screen state comes from the fortune store.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are checked but nothing is read from them.
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every lookup below expects its id in this layout; a missing id gives null and fails when
        // its listener is set.
        View view = inflater.inflate(R.layout.activity_fortuneinfo, container, false);
        resultButton = view.findViewById(R.id.result_btn);
        nameEdit = view.findViewById(R.id.name_edit);
        timeLayout = view.findViewById(R.id.time_linear);
        birthLayout = view.findViewById(R.id.birth_linear);
        maleCheck = view.findViewById(R.id.sex_check1);
        femaleCheck = view.findViewById(R.id.sex_check2);
        leapCheck = view.findViewById(R.id.sol_check3);
        solarCheck = view.findViewById(R.id.sol_check1);
        lunarCheck = view.findViewById(R.id.sol_check2);
        birthText = view.findViewById(R.id.birth_text);
        timeText = view.findViewById(R.id.time_text);
        // A CheckBox toggles itself when clicked, and the redraw right after overrides that
        // toggle, so clicking the already checked box leaves it checked and the pair acts like
        // radio buttons.
        maleCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.putFortuneString(activity, "sex", "M");
                applySavedValues();
            }
        });
        femaleCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.putFortuneString(activity, "sex", "F");
                applySavedValues();
            }
        });
        // Writes the calendar-type code: "0" here, "1" for the lunar box and "2" for the leap box.
        solarCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.putFortuneString(activity, "sol", "0");
                applySavedValues();
            }
        });
        lunarCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.putFortuneString(activity, "sol", "1");
                applySavedValues();
            }
        });
        leapCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.putFortuneString(activity, "sol", "2");
                applySavedValues();
            }
        });
        // Stored strings go straight into Calendar fields, whose MONTH is zero-based, so the
        // stored month is read as Calendar's index. The date picker also delivers a zero-based
        // month, so a picked March is stored as "2" and formats as March. A stored value that is
        // not a number makes parseInt throw here.
        calendar.set(Calendar.YEAR, Integer.parseInt(AppUtils.getFortuneString(activity, "year", "1990")));
        calendar.set(Calendar.MONTH, Integer.parseInt(AppUtils.getFortuneString(activity, "month", "1")));
        calendar.set(Calendar.DATE, Integer.parseInt(AppUtils.getFortuneString(activity, "day", "1")));
        // The label is drawn from the store once here and again after each date pick.
        birthText.setText(dateFormat.format(calendar.getTime()));
        birthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is seeded from the same stored values and defaults, so it opens on
                // the date shown in the label.
                DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Stored as decimal strings; the label is then rebuilt by reading the
                        // store back, not from the callback arguments, so the label always matches
                        // what will be sent.
                        AppUtils.putFortuneString(activity, "year", year+"");
                        AppUtils.putFortuneString(activity, "month", month+"");
                        AppUtils.putFortuneString(activity, "day", day+"");
                        calendar.set(Calendar.YEAR, Integer.parseInt(AppUtils.getFortuneString(activity, "year", "1990")));
                        calendar.set(Calendar.MONTH, Integer.parseInt(AppUtils.getFortuneString(activity, "month", "1")));
                        calendar.set(Calendar.DATE, Integer.parseInt(AppUtils.getFortuneString(activity, "day", "1")));
                        birthText.setText(dateFormat.format(calendar.getTime()));
                    }
                }, Integer.parseInt(AppUtils.getFortuneString(activity, "year", "1990")), Integer.parseInt(AppUtils.getFortuneString(activity, "month", "1")), Integer.parseInt(AppUtils.getFortuneString(activity, "day", "1")));
                dialog.show();
            }
        });
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("시간설정");
                // Tapping an entry both stores its code and redraws the label; the dialog's own
                // list comes from the same items array.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Worked mapping: position 3 stores "6", position 12 stores "24". Position
                        // 13 stores "3", a code no other entry uses, so applySavedValues can tell
                        // it apart.
                        switch (item) {
                            case 0:
                                AppUtils.putFortuneString(activity, "hour", "0");
                                break;
                            case 1:
                                AppUtils.putFortuneString(activity, "hour", "2");
                                break;
                            case 2:
                                AppUtils.putFortuneString(activity, "hour", "4");
                                break;
                            case 3:
                                AppUtils.putFortuneString(activity, "hour", "6");
                                break;
                            case 4:
                                AppUtils.putFortuneString(activity, "hour", "8");
                                break;
                            case 5:
                                AppUtils.putFortuneString(activity, "hour", "10");
                                break;
                            case 6:
                                AppUtils.putFortuneString(activity, "hour", "12");
                                break;
                            case 7:
                                AppUtils.putFortuneString(activity, "hour", "14");
                                break;
                            case 8:
                                AppUtils.putFortuneString(activity, "hour", "16");
                                break;
                            case 9:
                                AppUtils.putFortuneString(activity, "hour", "18");
                                break;
                            case 10:
                                AppUtils.putFortuneString(activity, "hour", "20");
                                break;
                            case 11:
                                AppUtils.putFortuneString(activity, "hour", "22");
                                break;
                            case 12:
                                AppUtils.putFortuneString(activity, "hour", "24");
                                break;
                            case 13:
                                AppUtils.putFortuneString(activity, "hour", "3");
                                break;
                        }
                        // Redraws the time label from the code just stored before the dialog
                        // closes.
                        applySavedValues();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name stops here with a prompt and sends nothing.
                if(!nameEdit.getText().toString().isEmpty() && nameEdit.getText().toString()!=null) {
                    // Saved before the request so the name is restored into the field next time
                    // and can be put into the result screen's intent.
                    AppUtils.putFortuneString(activity, "name", nameEdit.getText().toString());
                    // The activity's luckRetrofit field is used right after initLuckRetrofit is
                    // given the base URL, so the init call must come first.
                    activity.initLuckRetrofit("https://fortune.example/luck/api/");
                    // Arguments go in the order name, calendar type, sex, year, month, day, hour
                    // code, period, each with the same defaults used elsewhere in this class.
                    // enqueue runs the call asynchronously and returns at once.
                    activity.luckRetrofit.create(NetWorkApi.class).FortuneResult(AppUtils.getFortuneString(activity, "name", ""), AppUtils.getFortuneString(activity, "sol", "0"), AppUtils.getFortuneString(activity, "sex", "M"), AppUtils.getFortuneString(activity, "year", "1990"), AppUtils.getFortuneString(activity, "month", "1"), AppUtils.getFortuneString(activity, "day", "1"), AppUtils.getFortuneString(activity, "hour", "0"), "day").enqueue(new Callback<FortuneResult>() {
                        @Override
                        public void onResponse(Call<FortuneResult> call, Response<FortuneResult> response) {
                            // Nothing opens once the user has left the screen, and an error status,
                            // which has no body, is a failure. The result screen receives body()
                            // under "data", with type "day".
                            if (!isAdded()) return;
                            // The failure path ignores its Throwable, so passing null only shows
                            // the network error message.
                            if (response.body() == null) {
                                onFailure(call, null);
                                return;
                            }
                            FortuneResult item = response.body();
                            Intent i = new Intent(activity, FortuneResultActivity.class);
                            // The name is read from the store, which holds the value just sent.
                            i.putExtra("name", AppUtils.getFortuneString(activity, "name", ""));
                            i.putExtra("type", "day");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", item);
                            i.putExtras(bundle);
                            startActivity(i);
                        }

                        @Override
                        public void onFailure(Call<FortuneResult> call, Throwable t) {
                            // Every failure, including an empty body, shows the same short
                            // network-error toast.
                            Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    Toast.makeText(activity, "이름을 입력해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The name is restored first and the other controls redrawn last, so the screen opens
        // showing the stored choices.
        nameEdit.setText(AppUtils.getFortuneString(activity, "name", ""));
        applySavedValues();
        return view;
    }

    /**
     * Redraws every control but the name field from the stored values, so a typed name survives the
     * other choices. It is called after each change and once when the view is created.
     */
    private void applySavedValues(){
        // Any stored sex other than "M" shows the female box as checked.
        if(AppUtils.getFortuneString(activity, "sex", "M").equals("M")) {
            maleCheck.setChecked(true);
            femaleCheck.setChecked(false);
        }else{
            maleCheck.setChecked(false);
            femaleCheck.setChecked(true);
        }
        // A missing key already matches this first test through its default "0"; any stored value
        // other than "0" or "1" checks the third box.
        if(AppUtils.getFortuneString(activity, "sol", "0").equals("0")) {
            solarCheck.setChecked(true);
            lunarCheck.setChecked(false);
            leapCheck.setChecked(false);
        }else if(AppUtils.getFortuneString(activity, "sol", "1").equals("1")){
            solarCheck.setChecked(false);
            lunarCheck.setChecked(true);
            leapCheck.setChecked(false);
        }else{
            solarCheck.setChecked(false);
            lunarCheck.setChecked(false);
            leapCheck.setChecked(true);
        }
        // Each hour code selects the label at the matching items index; an unknown code, such as
        // "5", leaves the label unchanged.
        if(AppUtils.getFortuneString(activity, "hour", "0").equals("0")) {
            timeText.setText(items[0]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("2")){
            timeText.setText(items[1]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("4")){
            timeText.setText(items[2]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("6")){
            timeText.setText(items[3]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("8")){
            timeText.setText(items[4]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("10")){
            timeText.setText(items[5]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("12")){
            timeText.setText(items[6]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("14")){
            timeText.setText(items[7]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("16")){
            timeText.setText(items[8]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("18")){
            timeText.setText(items[9]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("20")){
            timeText.setText(items[10]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("22")){
            timeText.setText(items[11]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("24")){
            timeText.setText(items[12]);
        }else if(AppUtils.getFortuneString(activity, "hour", "0").equals("3")){
            // The code "3" written by the last dialog entry shows the last label.
            timeText.setText(items[13]);
        }
    }
}
