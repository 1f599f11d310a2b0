package com.eldenix.android.guitarchord;

import static com.eldenix.android.guitarchord.AppTestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.navigation.Navigation;

import com.eldenix.android.guitarchord.db.DB;
import com.facebook.FacebookException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/** Job 12: the Facebook button, whose sign-in service is not available here. */
@RunWith(RobolectricTestRunner.class)
public class FacebookButtonTest {

    @Rule
    public final AppTestSupport.Online online = new AppTestSupport.Online();

    @Test
    public void unavailableFacebookSignInIsReportedAndThePasswordLoginStillWorks() {
        MainActivity main = AppTestSupport.startApp();
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_settings);
        AppTestSupport.waitFor("the settings", () -> main.findViewById(R.id.btnLogin) != null);
        main.findViewById(R.id.btnLogin).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        List<Throwable> reports = FirebaseCrashlytics.getInstance().recorded;
        int before = reports.size();
        login.findViewById(R.id.facebook_login_button).performClick();
        assertEquals(before + 1, reports.size());
        assertTrue(reports.get(before) instanceof FacebookException);

        EditText name = login.findViewById(R.id.editTextNameEmail);
        EditText password = login.findViewById(R.id.editTextPassword);
        assertTrue(name.isEnabled() && password.isEnabled());
        name.setText("demo");
        password.setText("demo123");
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
        login.findViewById(R.id.loginButton).performClick();
        AppTestSupport.waitFor("the login", login::isFinishing);
        assertEquals("demo", query(() -> DB.db.userDao().getUser()).username);
    }
}
