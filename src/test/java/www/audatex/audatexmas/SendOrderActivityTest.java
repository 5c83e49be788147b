/*
 * Tests the screen that passes an order on to either a staff member or a department, under
 * Robolectric, against a backend the class rule keeps for the class. open() has one user create a
 * fresh order, opens the screen with it and waits until the staff list shows a known name. staff()
 * then finds an entry by its text, and visibility() reads a card's state. Each test uses its own
 * order number, so the receivers' to-do lists hold only the order that test sent.
 */
package www.audatex.audatexmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import www.audatex.audatexmas.bean.EventLog;
import www.audatex.audatexmas.bean.EventLogType;
import www.audatex.audatexmas.bean.PageResponse;
import www.audatex.audatexmas.bean.VehicleInfo;

/** Sending an order on to a staff member or a department. */
@RunWith(RobolectricTestRunner.class)
public class SendOrderActivityTest {
    @ClassRule
    public static final ExternalResource BACKEND = TestSupport.backend();

    private SendOrderActivity activity;

    private void open(String number) throws Exception {
        TestSupport.signIn("zhangsan");
        VehicleInfo order = TestSupport.order(number, "鲁G88888");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendOrderActivity.class).putExtra("ORDER_DATA", order);
        activity = Robolectric.buildActivity(SendOrderActivity.class, intent).setup().get();
        // The staff list loads after setup, and staff() returns null until it has.
        TestSupport.waitFor(() -> staff("李四") != null);
    }

    private TextView staff(String name) {
        LinearLayout list = activity.findViewById(R.id.staff_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Children that are not TextViews are skipped, and a name is matched only in full.
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(name)) {
                return (TextView) child;
            }
        }
        return null;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** A staff member and a department exclude each other; nothing chosen is refused. */
    @Test
    public void staffAndDepartmentExcludeEachOther() throws Exception {
        open("T6001");
        // With neither a person nor a department chosen, sending is refused with a toast.
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("请选择接收方（工作人员或部门）", ShadowToast.getTextOfLatestToast());

        // Tapping the chosen person again deselects them and brings the department card back.
        staff("李四").performClick();
        assertEquals(View.GONE, visibility(R.id.card_department));
        staff("李四").performClick();
        assertEquals(View.VISIBLE, visibility(R.id.card_department));

        staff("王五").performClick();
        Spinner departments = activity.findViewById(R.id.sp_department);
        assertEquals("钣金技师", ((TextView) departments.getAdapter().getView(2, null, departments)).getText().toString());
        // Picking a department hides the staff card and drops the person chosen before. Index 0 is
        // the no-department choice, so going back to it leaves nothing chosen and the send is
        // refused again.
        departments.setSelection(2);
        TestSupport.waitFor(() -> visibility(R.id.card_staff) == View.GONE);
        departments.setSelection(0);
        TestSupport.waitFor(() -> visibility(R.id.card_staff) == View.VISIBLE);
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("请选择接收方（工作人员或部门）", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sendingToStaffPutsOrderInTheirToDo() throws Exception {
        open("T6002");
        staff("李四").performClick();
        ((EditText) activity.findViewById(R.id.et_message)).setText("请钣金报价");
        activity.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("案件已发送！", ShadowToast.getTextOfLatestToast());
        assertEquals(FoundationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        List<EventLog> logs = TestSupport.api().getLogs("T6002").execute().body();
        assertTrue(logs.stream().anyMatch(l -> l.getType() == EventLogType.COMMENT && "请钣金报价".equals(l.getContent())));
        TestSupport.signIn("lisi");
        // The receiver's to-do page 1 (status 1, empty keyword, size 10) holds only this order.
        PageResponse<VehicleInfo> todo = TestSupport.api().selectOrderByPage(1, "", 1, 10).execute().body();
        assertEquals(List.of("T6002"), todo.getData().stream().map(VehicleInfo::getOrderNumber).collect(Collectors.toList()));
    }

    /** A refused or failed send says so and keeps the screen. */
    @Test
    public void refusedOrFailedSendStays() throws Exception {
        open("T6004");
        staff("李四").performClick();
        // The shared helper presses send, expecting the screen to stay and show the given failure
        // toast.
        TestSupport.refusedThenFailed(activity, R.id.btn_send, "发送失败: 401");
    }

    @Test
    public void sendingToDepartmentReachesItsMembers() throws Exception {
        open("T6003");
        ((Spinner) activity.findViewById(R.id.sp_department)).setSelection(4);
        TestSupport.waitFor(() -> visibility(R.id.card_staff) == View.GONE);
        activity.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(activity::isFinishing);
        TestSupport.signIn("zhaoliu");
        PageResponse<VehicleInfo> todo = TestSupport.api().selectOrderByPage(1, "", 1, 10).execute().body();
        assertEquals("T6003", todo.getData().get(0).getOrderNumber());
    }
}
