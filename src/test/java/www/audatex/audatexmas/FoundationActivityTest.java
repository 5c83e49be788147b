/*
 * Drives FoundationActivity and its fragments under Robolectric against a backend started once for
 * the whole class. Login state is set before each activity is built, either through the user_prefs
 * preferences or with TestSupport.signIn, because the activity and its fragments read that state
 * during setup. Helpers switch to the profile tab, read view texts and fill the password dialog.
 * Steps that depend on a network answer or a pushed frame poll with TestSupport.waitFor instead of
 * assuming the answer has already arrived.
 */
package www.audatex.audatexmas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import www.audatex.audatexmas.bean.PushRecord;
import www.audatex.audatexmas.bean.User;
import www.audatex.audatexmas.bean.UserRoles;
import www.audatex.audatexmas.bean.VehicleInfo;
import www.audatex.audatexmas.tools.WebSocketManager;

/** Guest mode, main screen, profile and pushed cases. */
@RunWith(RobolectricTestRunner.class)
public class FoundationActivityTest {
    /**
     * As a ClassRule the backend starts before the first test and stops after the last, so data on
     * the server side, such as created orders and changed passwords, carries over between tests in
     * this class.
     */
    @ClassRule
    public static final ExternalResource BACKEND = TestSupport.backend();

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void guest() {
        // commit writes synchronously, unlike apply, so the activity built next already sees the
        // guest flag.
        context().getSharedPreferences("user_prefs", 0).edit().putBoolean("is_guest", true).commit();
    }

    private static FoundationActivity main() {
        // setup takes the activity through create, start, resume and visible, so the order-list
        // selection made in onCreate has already run when this returns.
        return Robolectric.buildActivity(FoundationActivity.class).setup().get();
    }

    private static View person(FoundationActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_person);
        // Fragment transactions are only scheduled by commit; idling the looper runs them so that
        // the profile fragment is in the container.
        shadowOf(Looper.getMainLooper()).idle();
        // requireView throws if the fragment has no view yet, so a transaction that did not run
        // fails here instead of giving a null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void guestSeesSampleOrdersSearchesAndIsRefusedTheDetail() {
        guest();
        FoundationActivity activity = main();
        // A guest must not be asked for the notification permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        RecyclerView list = activity.findViewById(R.id.recyclerViewCases);
        // Guest mode shows ten sample orders straight away.
        assertEquals(10, list.getAdapter().getItemCount());

        // The first row's plate is the query, so at least that row must match it.
        String plate = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_license_plate)).getText().toString();
        TextInputEditText search = activity.findViewById(R.id.et_search);
        search.setText(plate);
        // Sends the search action the way the keyboard's search key would, triggering the
        // fragment's filter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // At least one row and fewer than ten: the filter kept the match and dropped the others.
        assertTrue(list.getAdapter().getItemCount() >= 1 && list.getAdapter().getItemCount() < 10);

        // The click goes to swipe_content, the part of a row that opens the detail; a guest gets a
        // refusal toast instead.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swipe_content).performClick();
        assertEquals("访客模式下无法查看详情，请登录后操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestProfileShowsGuestDataAndLeadsToLogin() {
        guest();
        FoundationActivity activity = main();
        View profile = person(activity);
        assertEquals("访客用户", text(profile, R.id.tv_name_value));
        assertEquals("访客", text(profile, R.id.tv_role_value));
        // Guests cannot change a password, so that button is gone, and the logout button is
        // relabelled to lead to login instead.
        assertEquals(View.GONE, profile.findViewById(R.id.btn_change_password).getVisibility());
        assertEquals("登录账号", text(profile, R.id.btn_logout));
        profile.findViewById(R.id.btn_logout).performClick();
        // getNextStartedActivity removes and returns the oldest recorded start, so each check
        // consumes one intent.
        assertEquals(loginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A signed-in main screen asks for the notification permission; a guest's does not. */
    @Test
    public void navigationOpensNewOrderAndSwitchesScreens() throws Exception {
        TestSupport.signIn("zhangsan");
        FoundationActivity activity = main();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        // No item was tapped: setup alone installed the order list through the selection made in
        // onCreate.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof OrderListFragment);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        navigation.setSelectedItemId(R.id.navigation_order);
        // startActivity is recorded at once, so no idle is needed before checking it.
        assertEquals(OrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        person(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PersonFragment);
        navigation.setSelectedItemId(R.id.navigation_order_list);
        // Idled because switching back schedules a new replace transaction.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof OrderListFragment);
    }

    @Test
    public void profileShowsUserWithMaskedPhoneAndLinks() throws Exception {
        TestSupport.signIn("zhangsan");
        FoundationActivity activity = main();
        View profile = person(activity);
        assertEquals("zhangsan", text(profile, R.id.tv_name_value));
        // An 11-character phone keeps its first three and last four characters, and the four in
        // between become stars.
        assertEquals("138****5678", text(profile, R.id.tv_phone_value));
        assertEquals("张三", text(profile, R.id.tv_company_value));
        assertEquals("前台经理", text(profile, R.id.tv_department_value));
        assertEquals("服务顾问", text(profile, R.id.tv_role_value));

        profile.findViewById(R.id.tv_privacy_policy).performClick();
        // The policy and agreement links open ACTION_VIEW intents; only the action is checked, not
        // the address.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        profile.findViewById(R.id.tv_user_agreement).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        profile.findViewById(R.id.btn_logout).performClick();
        assertEquals(loginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("已安全退出登录", ShadowToast.getTextOfLatestToast());
        // Logging out removes the stored user, so a later start would not find a session.
        assertEquals(null, context().getSharedPreferences("user_prefs", 0).getString("user_data", null));
    }

    /** Phone masking only for 11 characters; department and role names for every role, null and unlisted ones. */
    @Test
    public void profileNamesForEveryRole() {
        // Each row holds a role's enum name, the expected department and the expected role label;
        // null and Placeholder both fall to the same default pair.
        String[][] expected = {
                {null, "其他部门", "普通员工"}, {"Placeholder", "其他部门", "普通员工"},
                {"BodyTechnician", "车间/钣金组", "钣金技师"}, {"AutoTechnician", "车间/机电组", "机电技师"},
                {"PartsPricer", "车间/配件组", "配件核价"}};
        for (String[] row : expected) {
            User user = new User();
            // Eight characters rather than eleven, so the phone must be shown unmasked.
            user.setAccountNumber("021-5555");
            // valueOf throws for a name missing from UserRoles, so every name listed above must
            // exist in the enum.
            user.setUserRoles(row[0] == null ? null : UserRoles.valueOf(row[0]));
            // The account is written straight to user_data, skipping login, so these checks
            // involve no server call.
            context().getSharedPreferences("user_prefs", 0).edit()
                    .putBoolean("is_guest", false).putString("user_data", new Gson().toJson(user)).commit();
            // A fresh activity for each role, because the profile reads the stored user when its
            // view is built.
            View profile = person(main());
            assertEquals("021-5555", text(profile, R.id.tv_phone_value));
            assertEquals(row[1], text(profile, R.id.tv_department_value));
            assertEquals(row[2], text(profile, R.id.tv_role_value));
        }
    }

    private static void changePassword(View profile, String oldPwd, String newPwd, String confirm) {
        profile.findViewById(R.id.btn_change_password).performClick();
        // Takes the dialog shown most recently, so it must be the one the button just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_old_password)).setText(oldPwd);
        ((TextView) dialog.findViewById(R.id.et_new_password)).setText(newPwd);
        ((TextView) dialog.findViewById(R.id.et_confirm_password)).setText(confirm);
        // Lets posted UI work settle after the fields were filled, before the positive button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the posted click runs, so the request is sent but its answer not yet handled.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void changePasswordChecksInputThenLogsOut() throws Exception {
        TestSupport.signIn("wangwu");
        // Saved credentials are planted so that the logout after a successful change can be seen
        // to clear the password.
        context().getSharedPreferences("user_prefs", 0).edit().putString("username", "wangwu").putString("password", "123456").commit();
        FoundationActivity activity = main();
        View profile = person(activity);

        // Invalid inputs are each rejected locally with a toast: an empty old password, a
        // five-character new one, and a confirmation that differs.
        changePassword(profile, "", "654321", "654321");
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
        changePassword(profile, "123456", "12345", "12345");
        assertEquals("新密码至少需要6位", ShadowToast.getTextOfLatestToast());
        changePassword(profile, "123456", "654321", "654322");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        changePassword(profile, "123456", "654321", "654321");
        // The valid change goes to the server; the test polls until its answer has logged the user
        // out and finished the activity.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("已安全退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals(loginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, context().getSharedPreferences("user_prefs", 0).getString("user_data", null));
        assertEquals(null, context().getSharedPreferences("user_prefs", 0).getString("password", null));
        // HTTP Basic header built from account:password in Base64 without line breaks, the form
        // that login expects.
        String basic = "Basic " + android.util.Base64.encodeToString("wangwu:654321".getBytes(), android.util.Base64.NO_WRAP);
        // A login with the new password succeeding shows that the server stored the change.
        assertTrue(TestSupport.api().login(basic).execute().isSuccessful());

        // The change is answered after the screen was recreated, as on a rotation.
        TestSupport.signIn("zhaoliu");
        ActivityController<FoundationActivity> rotated = Robolectric.buildActivity(FoundationActivity.class).setup();
        changePassword(person(rotated.get()), "123456", "654321", "654321");
        // recreate destroys the activity whose request is still in flight, so the answer arrives
        // for a screen that no longer exists.
        rotated.recreate();
        TestSupport.waitFor(TestSupport::answered);
        String changed = "Basic " + android.util.Base64.encodeToString("zhaoliu:654321".getBytes(), android.util.Base64.NO_WRAP);
        // The change still took effect on the server, even though the screen that sent it was
        // gone.
        assertTrue(TestSupport.api().login(changed).execute().isSuccessful());
    }

    @Test
    public void caseSentToThisUserShowsNotification() throws Exception {
        TestSupport.signIn("lisi");
        // Opens the push socket with the session of the account just signed in, which the case
        // below is addressed to.
        WebSocketManager.connect(context());
        // Gives the socket time to connect before the case is sent.
        Thread.sleep(1500);

        // Switches the session cookie for the following API calls; the socket opened earlier is
        // not reopened.
        TestSupport.signIn("zhangsan");
        VehicleInfo order = new VehicleInfo();
        order.setOrderNumber("P1");
        // Creates the order the case refers to.
        TestSupport.api().createOrder(order).execute();
        PushRecord record = new PushRecord();
        record.setOrderNumber("P1");
        // INDIVIDUAL with this targetId addresses one user: the one whose session the socket was
        // opened with.
        record.setPushType("INDIVIDUAL");
        record.setTargetId("李四");
        record.setMessage("请钣金报价");
        TestSupport.api().sendCase(record).execute();

        NotificationManager manager = context().getSystemService(NotificationManager.class);
        // Delivery comes over the socket on another thread, so the test polls until exactly one
        // notification exists.
        TestSupport.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The title joins a fixed prefix to the order number.
        assertEquals("新案件：P1", shadowOf(notification).getContentTitle().toString());
        assertEquals("请钣金报价", shadowOf(notification).getContentText().toString());
    }
}
