/*
 * Exercises the fortune form tab end to end under Robolectric. An empty name blocks submission
 * with a toast. A filled form starts FortuneResultActivity with the server answer. That activity
 * is then built from the same intent to check that it shows the name, the main message and twelve
 * month rows. The second test goes through HomeActivity directly and checks that an error answer,
 * or one that arrives after the activity is destroyed, opens nothing. Both tests rely on the
 * submit helper polling through TestHost, because the request completes off the main thread.
 */
package com.peltetor.baseapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.TestHost;
import com.peltetor.baseapp.server.FortuneResult;
import com.peltetor.baseapp.view.FortuneResultActivity;
import com.peltetor.baseapp.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FortuneInfoFragmentTest {
    @Test
    public void refusesEmptyNameThenSendsFormAndShowsEachAnswer() throws Exception {
        // ListTabs.open idles the main looper past the tabs' start delay, so the form is fully set
        // up before it is touched.
        FortuneInfoFragment tab = ListTabs.open(FortuneInfoFragment.class);
        View form = tab.getView();
        ShadowActivity home = shadowOf(tab.getActivity());
        View button = form.findViewById(R.id.result_btn);
        // With name_edit still empty, the click must stop at validation: a toast and no started
        // activity.
        button.performClick();
        assertEquals("이름을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        assertNull(home.getNextStartedActivity());

        ((TextView) form.findViewById(R.id.name_edit)).setText("홍길동");
        form.findViewById(R.id.sex_check2).performClick();
        Intent first = submit(button, home);
        // The form always sends the "day" type; the server answer travels as the serializable
        // "data" extra.
        assertEquals("day", first.getStringExtra("type"));
        FortuneResult answer = (FortuneResult) first.getSerializableExtra("data");
        // Building the result screen from the very intent the form started checks the hand-off:
        // what it renders must come from that extra, not from a new request.
        FortuneResultActivity result = Robolectric.buildActivity(FortuneResultActivity.class, first).setup().get();
        assertEquals("홍길동", ((TextView) result.findViewById(R.id.name_text)).getText().toString());
        assertEquals(answer.getData().getMsg(), ((TextView) result.findViewById(R.id.msg_text)).getText().toString());
        RecyclerView months = result.findViewById(R.id.recyclerView);
        assertEquals(12, months.getAdapter().getItemCount());
        // A holder for position 0 exists only because setup() has laid the list out; row 0 stands
        // for the first month and must show getMonth().get(0)'s message.
        View row = months.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1월", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        assertEquals(answer.getData().getMonth().get(0).getMsg(), ((TextView) row.findViewById(R.id.msg_text)).getText().toString());

        form.findViewById(R.id.sol_check2).performClick();
        // sol_check1 and sol_check2 act as one choice: checking the second must clear the first.
        assertTrue(((CheckBox) form.findViewById(R.id.sol_check2)).isChecked() && !((CheckBox) form.findViewById(R.id.sol_check1)).isChecked());
        form.findViewById(R.id.birth_linear).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so updateDate(1985, 4, 20) appears as "05" in
        // birth_text, with month and day padded to two digits.
        date.updateDate(1985, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's callback reaches birth_text only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1985년 05월 20일", ((TextView) form.findViewById(R.id.birth_text)).getText().toString());
        form.findViewById(R.id.time_linear).performClick();
        ListView hours = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 5 is the sixth entry of the hour list; the form copies that entry's label into
        // time_text.
        hours.performItemClick(null, 5, 5);
        assertEquals("巳(09:31~11:30)", ((TextView) form.findViewById(R.id.time_text)).getText().toString());
        // A second request with a different calendar choice, birth date and hour must get a
        // different answer, which shows the form sends these fields.
        FortuneResult other = (FortuneResult) submit(button, home).getSerializableExtra("data");
        assertNotEquals(answer.getData().getMsg() + answer.getData().getMonth().get(0).getMsg(),
                other.getData().getMsg() + other.getData().getMonth().get(0).getMsg());
    }

    @Test
    public void anErrorAnswerOrOneAfterTheUserLeftOpensNothing() throws Exception {
        // TestHost.start must run before HomeActivity is built.
        TestHost.start();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TextView) home.get().findViewById(R.id.name_edit)).setText("홍길동");
        View button = home.get().findViewById(R.id.result_btn);
        try (TestHost.Network network = new TestHost.Network("https://fortune.example")) {
            // Answering with status 500 must produce the network_error toast.
            network.answer(500);
            button.performClick();
            // The toast comes from a request finished off the main thread, so the test polls for
            // it instead of idling once.
            TestHost.runUntil(() -> ShadowToast.shownToastCount() == 1);
            assertEquals(home.get().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        }
        // An error answer must not open the result screen.
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        button.performClick();
        Thread.sleep(1000); // the answer waits on the main looper while the user leaves
        // Destroying before idle() means the queued answer runs only after the activity is gone;
        // it must then start nothing.
        home.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    /**
     * Clicks, then polls with peekNextStartedActivity, which leaves the intent in place, and
     * finally takes it with getNextStartedActivity. Taking it means the next submit waits for a
     * newer start instead of seeing this one again.
     */
    private static Intent submit(View button, ShadowActivity home) {
        button.performClick();
        TestHost.runUntil(() -> home.peekNextStartedActivity() != null);
        Intent next = home.getNextStartedActivity();
        assertEquals(FortuneResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
