/*
 * Robolectric tests of guest sign-up. Login's guest button leads to SelectCountry, where a country
 * picked through the search dialog is saved. Depending on the test, the backend stub then records
 * a new user, refuses a taken id, or receives nothing because no country was chosen.
 * chooseCountryAndSave drives the shared path up to the save click, and each test then waits on
 * the main looper for the outcome it expects. Each test's results are read from the AppEnvironment
 * rule's backend stub.
 */
package com.ixnebex.snakeandladderapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * JUnit creates a new test instance per method, so each test gets its own environment, and
     * `env.backend` is the stub whose users and calls the assertions inspect.
     */
    @Rule
    public final AppEnvironment env = new AppEnvironment();

    /** Login → guest → SelectCountry: picks a country from the filtered list and saves. */
    private SelectCountry chooseCountryAndSave() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.iv_guest_login).performClick();
        // Robolectric only records the started intent and does not launch it, so SelectCountry is
        // built next with this same intent to keep whatever extras Login put on it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectCountry.class.getName(), next.getComponent().getClassName());
        SelectCountry select = Robolectric.buildActivity(SelectCountry.class, next).setup().get();

        select.findViewById(R.id.ll_country).performClick();
        // Lets the country dialog's fragment transaction run, so the tag lookup below finds it.
        Loopers.idleFrames();
        EditText search = select.getSupportFragmentManager()
                .findFragmentByTag("SelectCountryDialogFragment").requireView().findViewById(R.id.et_search_country);
        // The list is searched for from the search field's parent view, so this relies on both
        // views sharing one parent in the dialog layout.
        RecyclerView countries = ((android.view.View) search.getParent()).findViewById(R.id.rv_country);
        search.setText("Norw");
        // "Norw" should narrow the list to a single row, and the count is polled rather than read
        // at once because the adapter may update after setText returns.
        Loopers.idleMainLooperUntil(() -> countries.getAdapter().getItemCount() == 1, 10_000);
        Loopers.idleFrames();
        // With exactly one row left, child 0 is the Norway row.
        countries.getChildAt(0).performClick();
        Loopers.idleFrames();
        assertEquals("Norway", ((TextView) select.findViewById(R.id.tv_country_selected)).getText().toString());

        // Returns right after the click so callers can choose what to wait for: the activity
        // finishing on success, or a toast on refusal.
        select.findViewById(R.id.iv_save_country).performClick();
        return select;
    }

    @Test
    public void guestSignsUpAndLandsOnTheHomeScreen() {
        SelectCountry select = chooseCountryAndSave();
        Loopers.idleMainLooperUntil(() -> select.isFinishing(), 10_000);

        // The guest account is keyed by the device id, which is also the user name the home screen
        // shows below.
        BackendStub.User user = env.backend.user(AppEnvironment.DEVICE_ID);
        assertEquals("Norway", user.country);
        assertEquals("guest", user.loggedInWith);
        Intent home = shadowOf(select).getNextStartedActivity();
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(AppEnvironment.DEVICE_ID,
                ((TextView) homeActivity.findViewById(R.id.tv_user_name_home)).getText().toString());
        // A newly created guest starts with 10000 coins.
        assertEquals("10000", ((TextView) homeActivity.findViewById(R.id.tv_user_coin)).getText().toString());

        // signed in: the launcher goes straight on to the home screen
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void savingWithoutACountryOnlyAsksForOne() {
        // Built without Login's intent, and no country is ever chosen before saving.
        SelectCountry select = Robolectric.buildActivity(SelectCountry.class).setup().get();
        select.findViewById(R.id.iv_save_country).performClick();
        assertEquals("Select Country", ShadowToast.getTextOfLatestToast());
        // The missing country is caught before any "new_user" request reaches the backend.
        assertTrue(env.backend.calls("new_user").isEmpty());
    }

    @Test
    public void aTakenNameIsRefused() {
        // Registering the device id first makes the guest's name already taken.
        env.backend.addUser(AppEnvironment.DEVICE_ID);
        SelectCountry select = chooseCountryAndSave();
        // On refusal the activity stays open, so the test waits for the toast instead of for
        // finishing.
        Loopers.idleMainLooperUntil(() -> ShadowToast.getLatestToast() != null, 10_000);

        assertEquals("User Id Already Exists", ShadowToast.getTextOfLatestToast());
        assertTrue(!select.isFinishing());
        // The refused sign-up must leave the app signed out.
        assertTrue(!AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getBoolean("isLogin"));
    }
}
