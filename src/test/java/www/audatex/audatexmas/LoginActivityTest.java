/*
 * Drives the launcher-started login activity under Robolectric, against the backend resource from
 * TestSupport.backend(). It covers the first-start terms dialog, leaving or entering as guest,
 * signing in with remember-me, and the local and server error messages. Every activity is built
 * from the package's launch intent. State passes between steps only through the "user_prefs"
 * shared preferences, which tests seed before building an activity and read back afterwards.
 */
package www.audatex.audatexmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Consent and log in, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * As a class rule, the resource starts once before the first test of the class and stops after
     * the last, so all tests share one backend.
     */
    @ClassRule
    public static final ExternalResource BACKEND = TestSupport.backend();

    /**
     * Uses the intent the package manager returns as this package's launcher entry, so the
     * activity starts with the action and categories of a launcher start.
     */
    private static Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void firstStartShowsTermsAndAgreeEnablesLogin() {
        // setup() runs the activity through create, start and resume, so a dialog shown during
        // start-up already exists when the next line looks for it.
        loginActivity activity = Robolectric.buildActivity(loginActivity.class, launcher()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The positive button agrees to the terms; the dismissal is posted, so the main looper is
        // idled before checking that the dialog is gone.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Button login = activity.findViewById(R.id.loginButton);
        // Agreeing in the dialog alone leaves login disabled; only ticking the agree checkbox
        // enables it.
        assertFalse(login.isEnabled());
        ((CheckBox) activity.findViewById(R.id.agreeCheckBox)).setChecked(true);
        assertTrue(login.isEnabled());

        // Robolectric records started activities instead of launching them, so the policy link is
        // checked by the action of the next recorded intent.
        activity.findViewById(R.id.privacyPolicyLink).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void disagreeLeavesAndGuestEntersMainScreen() {
        loginActivity leaving = Robolectric.buildActivity(loginActivity.class, launcher()).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button declines the terms; after idling, the activity must be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(leaving.isFinishing());

        // A second instance shows the dialog again; its neutral button enters as guest, opens
        // FoundationActivity and sets is_guest.
        loginActivity guest = Robolectric.buildActivity(loginActivity.class, launcher()).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FoundationActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).getBoolean("is_guest", false));
    }

    /**
     * Seeds both agreement flags before building, so the activity starts past the terms step with
     * the login form usable.
     */
    private static loginActivity agreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit()
                .putBoolean("has_agreed_to_terms", true).putBoolean("agree_status", true).commit();
        return Robolectric.buildActivity(loginActivity.class, launcher()).setup().get();
    }

    @Test
    public void loginStoresUserAndOpensMainScreenThenRemembersIt() throws Exception {
        loginActivity activity = agreed();
        ((EditText) activity.findViewById(R.id.username)).setText("zhangsan");
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        ((CheckBox) activity.findViewById(R.id.rememberMe)).setChecked(true);
        activity.findViewById(R.id.loginButton).performClick();

        // Login goes to the backend off the click, so the test polls until the activity finishes
        // instead of checking right after the click.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(FoundationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String user = RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).getString("user_data", null);
        // The stored user data holds the display name the backend returns for the account, not the
        // username that was typed.
        assertTrue(user.contains("张三"));

        // With remember-me set, a new instance fills the username and signs in again by itself,
        // finishing without any click.
        loginActivity next = Robolectric.buildActivity(loginActivity.class, launcher()).setup().get();
        assertEquals("zhangsan", ((EditText) next.findViewById(R.id.username)).getText().toString());
        TestSupport.waitFor(next::isFinishing);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldsAToast() throws Exception {
        loginActivity activity = agreed();
        activity.findViewById(R.id.loginButton).performClick();
        // Empty fields are refused locally with a toast, before any request is sent.
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.username)).setText("zhangsan");
        ((EditText) activity.findViewById(R.id.password)).setText("wrong");
        activity.findViewById(R.id.loginButton).performClick();
        // A wrong password shows the server's message as a toast, and the activity stays open.
        TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noAutoLoginAsGuestOrWithoutRememberMe() throws Exception {
        // Guest flag plus stored credentials: the checkbox reflects the stored credentials, yet no
        // automatic login may follow.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putBoolean("is_guest", true)
                .putString("username", "zhangsan").putString("password", "123456").commit();
        loginActivity asGuest = agreed();
        assertTrue(((CheckBox) asGuest.findViewById(R.id.rememberMe)).isChecked());
        // Sleeping half a second and then idling the main looper lets any delayed or
        // background-posted login reach the activity before the check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(asGuest.isFinishing());

        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putBoolean("is_guest", false)
                .remove("username").remove("password").commit();
        // With credentials removed and the guest flag cleared, remember-me starts unticked and
        // again nothing signs in.
        loginActivity forgotten = agreed();
        assertFalse(((CheckBox) forgotten.findViewById(R.id.rememberMe)).isChecked());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(forgotten.isFinishing());
    }
}
