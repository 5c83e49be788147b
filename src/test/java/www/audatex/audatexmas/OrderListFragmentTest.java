/*
 * Drives FoundationActivity's order list under Robolectric against a backend that the class rule
 * keeps for the whole class, so orders made by one test stay visible to the others. seed() fills
 * that backend once. open() signs a user in, builds the activity and waits for a bound first row.
 * loadMore, search and tab then act on that activity and wait for an expected row count, and
 * plates() reads every row through the adapter's own binding. Tests that make their own orders use
 * plates that no other test matches when it searches.
 */
package www.audatex.audatexmas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import www.audatex.audatexmas.adapter.OrderListAdapter;
import www.audatex.audatexmas.bean.VehicleInfo;

/** The order list and closing an order, in FoundationActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {
    /**
     * Set by open() or directly by a test. Helpers read it afterwards, so they only work once a
     * test has opened the screen.
     */
    private FoundationActivity activity;
    private RecyclerView list;

    @ClassRule
    public static final ExternalResource BACKEND = TestSupport.backend();
    private static boolean seeded;

    @Before
    public void seed() throws Exception {
        if (seeded) {
            return;
        }
        seeded = true;
        // Makes twelve orders, two more than the first page of ten, so one load-more adds exactly
        // two rows. For example, i = 12 gives number L1012 and plate 沪B10012, which the list shows
        // first.
        TestSupport.signIn("zhangsan");
        for (int i = 1; i <= 12; i++) {
            TestSupport.order("L" + (1000 + i), "沪B" + (10000 + i));
        }
        // Three orders in other states: one sent to a person, one sent to a department, and one
        // closed. The per-tab assertions below rely on these.
        TestSupport.order("S2001", "苏E20001");
        TestSupport.send("S2001", "INDIVIDUAL", "李四");
        TestSupport.order("S2002", "苏E20002");
        TestSupport.send("S2002", "DEPARTMENT", "BodyTechnician");
        TestSupport.order("S2003", "苏E20003");
        TestSupport.api().closeOrder("S2003").execute();
        // A second user receives the department order, which then shows on the in-progress tab.
        TestSupport.signIn("lisi");
        TestSupport.api().receiveCasesVehicleInfo("S2002").execute();
    }

    private void open(String user) throws Exception {
        // Signs in before building the activity, because setup() starts the list load as the
        // signed-in user.
        TestSupport.signIn(user);
        activity = Robolectric.buildActivity(FoundationActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerViewCases);
        // Waits for a laid-out holder at position 0 as well as a non-zero count, because tests
        // read views from that holder right away.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
    }

    /** The plates of all rows, each bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private List<String> plates() {
        // The unchecked cast lets createViewHolder and bindViewHolder be called on the adapter's
        // own holder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> plates = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is bound for each position, so rows that are not laid out on screen
            // are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            plates.add(((TextView) holder.itemView.findViewById(R.id.tv_license_plate)).getText().toString());
        }
        return plates;
    }

    private void loadMore(int expected) throws Exception {
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // Starts from the idle state, so autoLoadMore is not issued while an earlier refresh or
        // load is still running.
        TestSupport.waitFor(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        // expected is the total row count after the load, not the page size. With 10 rows shown,
        // loadMore(12) means page 2 brought two rows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == expected);
    }

    private void search(String keyword, int expected) throws Exception {
        TextInputEditText search = activity.findViewById(R.id.et_search);
        search.setText(keyword);
        // Sends the editor action that the keyboard's search key would send.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == expected);
    }

    private void tab(int position) {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(position).select();
    }

    @Test
    public void listShowsRowsPagesAndOpensDetail() throws Exception {
        open("zhangsan");
        // First page only: 10 of the 12 seeded orders, and the spinner is hidden once they arrive.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("沪B10012", ((TextView) row.findViewById(R.id.tv_license_plate)).getText().toString());
        assertEquals("车架号：LFV3A23C8L3001012", ((TextView) row.findViewById(R.id.tv_vin)).getText().toString());
        assertEquals("当前处理：张三", ((TextView) row.findViewById(R.id.tv_processor)).getText().toString());

        // The second load finds no third page, so the count stays at 12. The wait for idle keeps
        // the assertion from reading mid-load.
        loadMore(12);
        loadMore(12);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        TestSupport.waitFor(() -> refresh.getState() == RefreshState.None);
        assertEquals(12, list.getAdapter().getItemCount());

        // Tapping the row content starts the detail screen for that row's order, with status 1,
        // the to-do tab's status.
        row.findViewById(R.id.swipe_content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderUpdateActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L1012", detail.getStringExtra("orderNumber"));
        assertEquals(1, detail.getIntExtra("currentStatus", 0));
    }

    /** Search and a tab change start again at page 1, so load-more brings the next page of the new result. */
    @Test
    public void searchAndTabChangeResetPaging() throws Exception {
        open("zhangsan");
        // After page 2, "沪B1" matches all twelve plates yet shows only 10 rows. The next load
        // brings 12, so paging restarted at page 1 rather than asking for page 3.
        loadMore(12);
        search("沪B1", 10);
        loadMore(12);

        // The tab change also empties the search box, so tab 0 again shows the unfiltered first
        // page of 10.
        tab(2);
        TestSupport.waitFor(() -> plates().equals(List.of("苏E20002")));
        assertEquals("", ((TextInputEditText) activity.findViewById(R.id.et_search)).getText().toString());
        tab(0);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        loadMore(12);
    }

    /** Tabs 0 to 3 ask for statuses 1 to 4: to-do, done, in progress, closed. */
    @Test
    public void eachTabShowsItsOrders() throws Exception {
        open("lisi");
        TestSupport.waitFor(() -> plates().equals(List.of("苏E20002", "苏E20001")));
        tab(1);
        // An empty tab shows the empty view rather than rows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0 && activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        tab(2);
        TestSupport.waitFor(() -> plates().equals(List.of("苏E20002")));
        tab(3);
        TestSupport.waitFor(() -> plates().equals(List.of("苏E20003")));

        open("zhangsan");
        // Tab 3 and then tab 1 are selected without waiting in between, and the list must end on
        // tab 1's rows.
        tab(3);
        tab(1);
        TestSupport.waitFor(() -> plates().equals(List.of("苏E20002", "苏E20001")));
    }

    /** A recycled row bound to an order without a modified date shows no date. */
    @Test
    public void rowWithoutDateClearsRecycledDate() {
        VehicleInfo dated = new VehicleInfo();
        // Any non-null date will do. The second order has none, so binding it into the same holder
        // must clear the text.
        dated.setModifiedDate(new Date(0));
        OrderListAdapter adapter = new OrderListAdapter(new ArrayList<>(List.of(dated, new VehicleInfo())));
        // A real list from a built activity serves as the parent the holder is inflated into.
        list = Robolectric.buildActivity(FoundationActivity.class).setup().get().findViewById(R.id.recyclerViewCases);
        OrderListAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_update_time)).getText().toString());
    }

    /** The error view replaces the list only when nothing is shown; otherwise only a toast. */
    @Test
    public void failingLoadShowsErrorViewOnlyWhenEmpty() throws Exception {
        open("zhangsan");
        // Logging out through the API ends the session, so the screen's next requests get 401.
        TestSupport.api().logout().execute();
        // The failed page leaves the count at 10. Rows are still shown, so only a toast appears
        // and the error view stays hidden.
        loadMore(10);
        TestSupport.waitFor(() -> "数据加载失败: 401".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.errorView).getVisibility());
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        TestSupport.waitFor(() -> refresh.getState() == RefreshState.None);
        // A failed pull-to-refresh also keeps the current rows and list visible.
        refresh.autoRefresh();
        TestSupport.waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());

        // The search empties the list before its request fails, so with nothing shown the error
        // view takes over.
        search("沪B", 0);
        TestSupport.waitFor(() -> activity.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
    }

    /** A DMS number typed on the order screen shows in the order's row. */
    @Test
    public void rowShowsDmsNumberTypedOnOrderScreen() throws Exception {
        TestSupport.signIn("wangwu");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ((EditText) order.findViewById(R.id.et_license_plate)).setText("川F20410");
        ((EditText) order.findViewById(R.id.et_vin)).setText("LFV3A23C8L3002041");
        ((EditText) order.findViewById(R.id.etDMSNumber)).setText("DMS-2041");
        // Submits the new order. The loop below polls the backend until the order is listed for
        // that plate, and it returns false on any exception so a failed query only means waiting
        // longer.
        order.findViewById(R.id.add_part_hours_button).performClick();
        TestSupport.waitFor(() -> {
            try {
                return TestSupport.api().selectOrderByPage(1, "川F20410", 1, 10).execute().body().getData().size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        // This user has no other orders, so row 0 is the one just made.
        open("wangwu");
        TextView dms = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_dms_order);
        assertEquals("DMS单号：DMS-2041", dms.getText().toString());
    }

    private AlertDialog swipeAndAct(int position) throws Exception {
        View content = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.swipe_content);
        long now = SystemClock.uptimeMillis();
        // A down press 5 px from the right edge and an up press at x = 5 make a leftward swipe
        // over almost the whole width, which reveals the row's action button.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, content.getWidth() - 5, 10, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 10, 0));
        // The holder is looked up again on each check because the row may be rebound while it
        // opens.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_action).getVisibility() == View.VISIBLE);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_action).performClick();
        // Returns the confirm dialog the action button opens, so the caller picks which button to
        // press.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void swipeConfirmClosesOrderAndCancelOrRefusalKeepsIt() throws Exception {
        TestSupport.signIn("sunqi");
        for (int i = 1; i <= 3; i++) {
            TestSupport.order("C300" + i, "浙D3000" + i);
        }
        open("sunqi");
        // The three new plates share the prefix "浙D3000", which no seeded order matches, so
        // exactly these three are listed, newest first.
        search("浙D3000", 3);

        // Cancelling closes the swipe and keeps all three rows.
        swipeAndAct(0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_action).getVisibility() != View.VISIBLE);
        assertEquals(3, list.getAdapter().getItemCount());

        // Confirming closes the newest order (C3003), so it leaves the list.
        swipeAndAct(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "案件已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("浙D30002", "浙D30001"), plates());

        // Closing C3002 behind the screen's back makes the screen's own close get 409. The row
        // stays and the swipe closes.
        TestSupport.api().closeOrder("C3002").execute();
        swipeAndAct(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "关闭失败: 409".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("浙D30002", "浙D30001"), plates());
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_action).getVisibility() != View.VISIBLE);

        // The close is answered after the list was left for the profile.
        search("浙D30001", 1);
        // Switches to the profile right after confirming. The wait below lets the close answer
        // arrive while the list is no longer shown, and the later 409 proves the order was closed
        // anyway.
        swipeAndAct(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_person);
        TestSupport.waitFor(TestSupport::answered);
        assertEquals(409, TestSupport.api().closeOrder("C3001").execute().code());
    }

    @Test
    public void guestConfirmRemovesRowLocally() throws Exception {
        // commit() writes the flag before the activity is built. No user is signed in, and the
        // guest list starts with 10 rows.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putBoolean("is_guest", true).commit();
        activity = Robolectric.buildActivity(FoundationActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerViewCases);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // A guest confirm removes the row on the device only, leaving 9.
        swipeAndAct(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "模拟删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, list.getAdapter().getItemCount());
    }
}
