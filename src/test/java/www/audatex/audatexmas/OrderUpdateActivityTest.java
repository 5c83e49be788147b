/*
 * Tests the order detail screen and the screens it opens (basic data, photos, history) under
 * Robolectric, against a backend the class rule keeps for the whole class. order() has one user
 * create a full order with one part, one labour row and one paint row, and returns the backend's
 * copy. detail() signs a viewer in and opens the detail for an order number and list-tab status,
 * waiting until the total is shown or the screen finishes. next() reads the intent the last click
 * started, so each click is followed by one next() call. Later tests build on orders made earlier
 * in the same test, with numbers U7001 to U7009 kept distinct.
 */
package www.audatex.audatexmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import www.audatex.audatexmas.bean.Labour;
import www.audatex.audatexmas.bean.ManHour;
import www.audatex.audatexmas.bean.Optional;
import www.audatex.audatexmas.bean.Paint;
import www.audatex.audatexmas.bean.Part;
import www.audatex.audatexmas.bean.States;
import www.audatex.audatexmas.bean.VehicleInfo;

/** Order detail and receiving, basic data view, photos, history. */
@RunWith(RobolectricTestRunner.class)
public class OrderUpdateActivityTest {
    @ClassRule
    public static final ExternalResource BACKEND = TestSupport.backend();

    /** A complete order created by zhangsan, with one row per section. */
    private static VehicleInfo order(String number, String model, String subModel) throws Exception {
        // Signs in first, so this user is the creator and holder of the order.
        TestSupport.signIn("zhangsan");
        // Posting the filled object again at the end gives the order both a create and a modify
        // event, the first two entries the history test expects.
        VehicleInfo order = TestSupport.order(number, "湘G66666");
        order.setVehicleModel(model);
        order.setSubModels(subModel);
        Optional optional = new Optional();
        optional.setServiceAdvisor("张三");
        optional.setInsuranceCompany("中国人保");
        optional.setDamageInsuranceAmount(new BigDecimal("800"));
        optional.setPolicyNumber("PN-1");
        order.setOptional(optional);
        ManHour rate = new ManHour();
        rate.setWorkingHoursDescription("标准费率");
        rate.setMachineRepair(new BigDecimal("80"));
        rate.setElectricalEquipment(new BigDecimal("90"));
        rate.setSheetMetal(new BigDecimal("100"));
        rate.setSprayPainting(new BigDecimal("120"));
        rate.setPartsDiscount(new BigDecimal("9"));
        order.setManHour(rate);
        // Worked sums shown on the detail: part 2 × 150 = 300, labour 120, paint 150, total 570.
        Part part = new Part();
        part.setPartName("前保险杠");
        part.setQuantity(2);
        part.setUnitPrice(150);
        Labour labour = new Labour();
        labour.setLabourName("拆装");
        labour.setAmount(120.0);
        Paint paint = new Paint();
        paint.setLabourName("喷漆");
        paint.setAmount(150.0);
        order.setParts(List.of(part));
        order.setLabours(List.of(labour));
        order.setPaints(List.of(paint));
        TestSupport.api().createOrder(order).execute();
        // Returns the order as re-read from the backend, so callers that post it again send the
        // backend's own rows.
        return TestSupport.api().selectVehicleInfo(number).execute().body();
    }

    private static OrderUpdateActivity detail(String user, String number, int status) throws Exception {
        TestSupport.signIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderUpdateActivity.class)
                .putExtra("orderNumber", number).putExtra("currentStatus", status);
        OrderUpdateActivity activity = Robolectric.buildActivity(OrderUpdateActivity.class, intent).setup().get();
        // Also stops waiting once the screen finishes, because a pending order opened from the
        // to-do tab receives itself and closes without showing a total.
        TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_total)).getText().length() > 0 || activity.isFinishing());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String next(Activity activity) {
        // Consumes one started intent per call and throws if no activity was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void holderSeesOrderWithSumsAndItsButtons() throws Exception {
        order("U7001", "0101", "010102");
        OrderUpdateActivity activity = detail("zhangsan", "U7001", 1);
        assertEquals("湘G66666", text(activity, R.id.license_plate));
        assertEquals("车架号：LFV3A23C8L3007001", text(activity, R.id.vin));
        assertEquals("零件合计：￥300.00", text(activity, R.id.tv_part_total));
        assertEquals("工时合计：￥120.00", text(activity, R.id.tv_labour_total));
        assertEquals("油漆合计：￥150.00", text(activity, R.id.tv_paint_total));
        assertEquals("估价金额：￥570.00", text(activity, R.id.tv_total));
        // Opened from to-do, the holder can edit and send, and needs no receive button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEdit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_send).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_receive).getVisibility());

        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(SendOrderActivity.class.getName(), next(activity));
        activity.findViewById(R.id.btn_album).performClick();
        assertEquals(PhotosActivity.class.getName(), next(activity));
        activity.findViewById(R.id.btn_history).performClick();
        assertEquals(LogRecordingActivity.class.getName(), next(activity));
        activity.findViewById(R.id.basic_information_viewing).performClick();
        assertEquals(ShowOrderActivity.class.getName(), next(activity));
        activity.findViewById(R.id.btnEdit).performClick();
        assertEquals(OrderEstimateActivity.class.getName(), next(activity));

        // Another user, to whom the order was never sent, gets none of the three action buttons.
        OrderUpdateActivity other = detail("lisi", "U7001", 3);
        assertEquals(View.GONE, other.findViewById(R.id.btnEdit).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.btn_send).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.btn_receive).getVisibility());
    }

    /** A pending order is received by itself from the to-do tab, by the button from another tab (also after the basic data and back), and a refused receive says so. */
    /** Binds a list's first row, whose image shows, then its second row into the same holder. */
    @SuppressWarnings("unchecked")
    private static View rebound(Activity activity, int list) throws Exception {
        // A fresh holder of view type 0 is bound twice. The first row's image loads later, so the
        // wait ensures there is a drawable that the second bind must then clear.
        RecyclerView rv = activity.findViewById(list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        ImageView image = holder.itemView.findViewById(R.id.iv_source);
        adapter.bindViewHolder(holder, 0);
        TestSupport.waitFor(() -> image.getDrawable() != null);
        adapter.bindViewHolder(holder, 1);
        // The second row has no source, so neither the previous image nor its tag may remain.
        assertNull(image.getTag());
        assertNull(image.getDrawable());
        return holder.itemView;
    }

    /** A recycled row keeps no image, tag or stock colour of the row it showed before. */
    @Test
    public void recycledRowsDropThePreviousRowsLook() throws Exception {
        VehicleInfo order = order("U7009", "0101", "010101");
        // A 4×4 PNG is uploaded as an attachment, and the returned "url" becomes the source of
        // each list's first row.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = (String) TestSupport.api().attachments(RequestBody.create(MediaType.parse("text/plain"), "p.png"),
                MultipartBody.Part.createFormData("file", "p.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())))
                .execute().body().get("url");
        // The two parts get different stock values, so a second bind must not keep the colour
        // chosen for the first.
        Part photographed = order.getParts().get(0);
        photographed.setSource(url);
        photographed.setInstock("无货");
        Part inStock = new Part();
        inStock.setInstock("有货");
        order.getLabours().get(0).setSource(url);
        order.getPaints().get(0).setSource(url);
        order.setParts(List.of(photographed, inStock));
        order.setLabours(List.of(order.getLabours().get(0), new Labour()));
        order.setPaints(List.of(order.getPaints().get(0), new Paint()));
        // The added labour and paint rows carry no source and only a zero amount.
        order.getLabours().get(1).setAmount(0.0);
        order.getPaints().get(1).setAmount(0.0);
        // Posts the order again, so each list now has two rows on the backend.
        TestSupport.api().createOrder(order).execute();

        OrderUpdateActivity activity = detail("zhangsan", "U7009", 1);
        View part = rebound(activity, R.id.rvParts);
        // After rebinding to the second part, the inventory text must be back in the same colour
        // as the quantity text.
        assertEquals(((TextView) part.findViewById(R.id.tv_quantity)).getCurrentTextColor(),
                ((TextView) part.findViewById(R.id.tv_inventory)).getCurrentTextColor());
        rebound(activity, R.id.rvLabor);
        rebound(activity, R.id.rvPaint);
    }

    @Test
    public void pendingOrdersAreReceived() throws Exception {
        order("U7002", "0101", "010101");
        order("U7003", "0101", "010101");
        TestSupport.send("U7002", "INDIVIDUAL", "李四");
        TestSupport.send("U7003", "DEPARTMENT", "BodyTechnician");

        // Opened from the to-do tab by its receiver, the order is received on its own. The screen
        // finishes and starts itself again with the same order number.
        OrderUpdateActivity fromToDo = detail("lisi", "U7002", 1);
        TestSupport.waitFor(fromToDo::isFinishing);
        Intent reopened = shadowOf(fromToDo).getNextStartedActivity();
        assertEquals("U7002", reopened.getStringExtra("orderNumber"));
        VehicleInfo received = TestSupport.api().selectVehicleInfo("U7002").execute().body();
        assertEquals(States.PROCESSING, received.getStates());
        assertEquals("李四", received.getModifiedBy());
        // The restarted screen now belongs to the receiver, so the edit button shows.
        OrderUpdateActivity asHolder = Robolectric.buildActivity(OrderUpdateActivity.class, reopened).setup().get();
        TestSupport.waitFor(() -> asHolder.findViewById(R.id.btnEdit).getVisibility() == View.VISIBLE);

        // From tab 3, another user sees the receive button but no edit. Pressing it is refused
        // with a toast.
        OrderUpdateActivity refused = detail("wangwu", "U7003", 3);
        assertEquals(View.VISIBLE, refused.findViewById(R.id.btn_receive).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.btnEdit).getVisibility());
        refused.findViewById(R.id.btn_receive).performClick();
        TestSupport.waitFor(() -> "案件已被领取。".equals(ShadowToast.getTextOfLatestToast()));

        // Opened from tab 2, the order is not received. A round trip through basic data and its
        // back button leaves it pending with the receive button still shown.
        OrderUpdateActivity viewing = detail("lisi", "U7003", 2);
        viewing.findViewById(R.id.basic_information_viewing).performClick();
        ShowOrderActivity basic = Robolectric.buildActivity(ShowOrderActivity.class, shadowOf(viewing).getNextStartedActivity()).setup().get();
        basic.findViewById(R.id.btn_back).performClick();
        OrderUpdateActivity back = Robolectric.buildActivity(OrderUpdateActivity.class, shadowOf(basic).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> back.findViewById(R.id.btn_receive).getVisibility() == View.VISIBLE);
        assertEquals(States.PENDING, TestSupport.api().selectVehicleInfo("U7003").execute().body().getStates());

        // The receive button received it, and the screen then finishes.
        OrderUpdateActivity byButton = detail("lisi", "U7003", 3);
        byButton.findViewById(R.id.btn_receive).performClick();
        TestSupport.waitFor(byButton::isFinishing);
        assertEquals(States.PROCESSING, TestSupport.api().selectVehicleInfo("U7003").execute().body().getStates());
    }

    @Test
    public void basicDataShowsEveryFieldAndModelNames() throws Exception {
        VehicleInfo order = order("U7004", "0101", "010102");
        // The basic data screen gets the whole order in the "ORDER_DATA" extra rather than a
        // number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowOrderActivity.class).putExtra("ORDER_DATA", order);
        ShowOrderActivity activity = Robolectric.buildActivity(ShowOrderActivity.class, intent).setup().get();
        // The model names appear after a lookup, so the test waits on the sub-model before
        // checking the other fields.
        TestSupport.waitFor(() -> text(activity, R.id.et_sub_model).equals("迈腾 2022款 2.0T"));
        assertEquals("一汽-大众 迈腾", text(activity, R.id.et_vehicle_model));
        assertEquals("湘G66666", text(activity, R.id.et_license_plate));
        assertEquals("张三", text(activity, R.id.etServiceAdvisor));
        assertEquals("中国人保", text(activity, R.id.etInsuranceCompany));
        assertEquals("800", text(activity, R.id.etDamageAmount));
        assertEquals("PN-1", text(activity, R.id.etPolicyNumber));
        assertEquals("标准费率", text(activity, R.id.etLaborRate));
        // The panel field shows the sheet-metal rate (100), and the labour-rate field shows the
        // rate description.
        assertEquals("100", text(activity, R.id.tvPanel));
        assertEquals("9", text(activity, R.id.etPartDiscount));

        activity.findViewById(R.id.btn_back).performClick();
        // Back starts the detail screen again with the order's number instead of just finishing.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderUpdateActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("U7004", back.getStringExtra("orderNumber"));
    }

    /** Unknown model and sub-model codes are shown with their message. */
    @Test
    public void unknownModelCodesAreNamed() throws Exception {
        VehicleInfo unknownModel = order("U7005", "9999", "999901");
        ShowOrderActivity first = Robolectric.buildActivity(ShowOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowOrderActivity.class).putExtra("ORDER_DATA", unknownModel)).setup().get();
        // An unknown model code is shown with the code in the message.
        TestSupport.waitFor(() -> text(first, R.id.et_vehicle_model).equals("未知车型代码: 9999"));

        VehicleInfo unknownSub = order("U7006", "0101", "019999");
        ShowOrderActivity second = Robolectric.buildActivity(ShowOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowOrderActivity.class).putExtra("ORDER_DATA", unknownSub)).setup().get();
        // Here the model code is known and only the sub-model is not.
        TestSupport.waitFor(() -> text(second, R.id.et_sub_model).equals("未知子车型代码: 019999"));
    }

    @Test
    public void photosShowAnnexEntriesOrSayNone() throws Exception {
        order("U7007", "0101", "010101");
        Intent none = new Intent(RuntimeEnvironment.getApplication(), PhotosActivity.class).putExtra("orderNumber", "U7007");
        Robolectric.buildActivity(PhotosActivity.class, none).setup();
        // An order with no uploads gives a toast instead of thumbnails.
        TestSupport.waitFor(() -> "无照片".equals(ShadowToast.getTextOfLatestToast()));

        for (int i = 0; i < 2; i++) {
            // Two three-byte JPEG uploads, each with the order number and a text part, give two
            // annex entries and so two thumbnails.
            TestSupport.api().uploadLargeFile(RequestBody.create(MediaType.parse("text/plain"), "U7007"),
                    RequestBody.create(MediaType.parse("text/plain"), "VIN"),
                    MultipartBody.Part.createFormData("file", "p.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3})))
                    .execute();
        }
        PhotosActivity activity = Robolectric.buildActivity(PhotosActivity.class, none).setup().get();
        LinearLayout thumbnails = activity.findViewById(R.id.thumbnailContainer);
        TestSupport.waitFor(() -> thumbnails.getChildCount() == 2);
        // Tapping a thumbnail opens a dialog with the full image.
        thumbnails.getChildAt(1).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());

        // Left before the entries arrive.
        TestSupport.freeze(true);
        try {
            ActivityController<PhotosActivity> left = Robolectric.buildActivity(PhotosActivity.class, none).setup();
            left.get().findViewById(R.id.btn_back).performClick();
            left.pause().stop().destroy();
        } finally {
            TestSupport.freeze(false);
        }
        TestSupport.waitFor(TestSupport::answered);
    }

    /** A failed query says so and closes the screen, which has no order to show or hand on. */
    @Test
    public void failedQuerySaysSoAndCloses() throws Exception {
        TestSupport.signIn("zhangsan");
        // With the backend stopped, the query fails. The screen shows a network-error toast and
        // finishes. The finally block restarts the backend for the remaining tests.
        TestSupport.stopBackend();
        try {
            // No currentStatus extra is given, so the screen is opened without a tab status.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderUpdateActivity.class).putExtra("orderNumber", "U7001");
            OrderUpdateActivity activity = Robolectric.buildActivity(OrderUpdateActivity.class, intent).setup().get();
            TestSupport.waitFor(activity::isFinishing);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络错误: "));
        } finally {
            TestSupport.startBackend();
        }
    }

    @Test
    public void historyListsEachEvent() throws Exception {
        VehicleInfo order = order("U7008", "0101", "010101");
        // Sending to a person adds a send event and a message event, and receiving adds one more,
        // giving five entries with the create and modify events.
        TestSupport.send("U7008", "INDIVIDUAL", "李四");
        TestSupport.signIn("lisi");
        TestSupport.api().receiveCasesVehicleInfo("U7008").execute();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogRecordingActivity.class).putExtra("ORDER_DATA", order);
        LogRecordingActivity activity = Robolectric.buildActivity(LogRecordingActivity.class, intent).setup().get();
        LinearLayout list = activity.findViewById(R.id.log_list);
        TestSupport.waitFor(() -> list.getChildCount() == 5);
        String[][] expected = {{"创建案件", "张三"}, {"修改案件", "张三"}, {"发送给 李四", "张三"}, {"请处理", "张三"}, {"领取案件", "李四"}};
        for (int i = 0; i < expected.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.log_action)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.log_operator)).getText().toString());
            // Each entry's time must read as year-month-day hours:minutes:seconds.
            assertTrue(((TextView) row.findViewById(R.id.log_time)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        }
        activity.findViewById(R.id.btn_back).performClick();
        // Back just finishes the history screen.
        assertTrue(activity.isFinishing());
    }
}
