/*
 * Tests pricing in the estimate screen: rows loaded from an order, added rows, live section and
 * grand totals, input checks on save and send, stock editing by role, and row photos. open()
 * stores a one-row-per-section order on the backend as the given user, then builds the activity
 * from the server's copy. The row and text helpers read that activity, so open runs first. Saved
 * results are read back through TestSupport.api().
 */
package www.audatex.audatexmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.List;

import www.audatex.audatexmas.bean.Labour;
import www.audatex.audatexmas.bean.ManHour;
import www.audatex.audatexmas.bean.Paint;
import www.audatex.audatexmas.bean.Part;
import www.audatex.audatexmas.bean.VehicleInfo;

/** Pricing an order in its estimate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderEstimateActivityTest {
    @ClassRule
    public static final ExternalResource BACKEND = TestSupport.backend();

    /**
     * Holds the activity built by the latest open(); the helpers read it.
     */
    private OrderEstimateActivity activity;

    /** An order with one loaded row per section, stored on the server and opened as the app opens it. */
    private OrderEstimateActivity open(String user, String number) throws Exception {
        // Totals at open: parts 2 x 150 = 300, labour 120, paint 150, estimate 570. The order's
        // rate sets only sheet metal, at 100.
        TestSupport.signIn(user);
        VehicleInfo order = TestSupport.order(number, "川F12345");
        ManHour rate = new ManHour();
        rate.setSheetMetal(new BigDecimal("100"));
        order.setManHour(rate);
        Part part = new Part();
        part.setGid("12345");
        part.setPartName("前保险杠");
        part.setQuantity(2);
        part.setUnitPrice(150);
        part.setRepairType("修复");
        part.setInstock("无货");
        Labour labour = new Labour();
        labour.setLabourName("拆装前杠");
        labour.setRepairType("钣金");
        labour.setAmount(120.0);
        Paint paint = new Paint();
        paint.setLabourName("前杠喷漆");
        paint.setRepairType("半喷");
        paint.setManHour(1.5);
        paint.setAmount(150.0);
        order.setParts(List.of(part));
        order.setLabours(List.of(labour));
        order.setPaints(List.of(paint));
        TestSupport.api().createOrder(order).execute();
        VehicleInfo stored = TestSupport.api().selectVehicleInfo(number).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEstimateActivity.class).putExtra("ORDER_DATA", stored);
        // The server's copy is passed as ORDER_DATA, the same extra the order form uses to open
        // the estimate.
        activity = Robolectric.buildActivity(OrderEstimateActivity.class, intent).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the row at the given index in a section's container, counting loaded rows first.
     */
    private View row(int container, int index) {
        return ((LinearLayout) activity.findViewById(container)).getChildAt(index);
    }

    /**
     * setText fires the row's text watchers, so the totals update at once, with no extra step.
     */
    private static void set(View row, int id, String value) {
        ((EditText) row.findViewById(id)).setText(value);
    }

    @Test
    public void loadedRowsAddedRowsAndLiveSums() throws Exception {
        open("zhangsan", "R5001");
        View part = row(R.id.container_parts, 0);
        assertEquals("前保险杠", ((EditText) part.findViewById(R.id.et_name)).getText().toString());
        assertEquals("修复", ((Spinner) part.findViewById(R.id.sp_maintenance_type)).getSelectedItem().toString());
        // Loaded part rows are numbered from 01. followed by an asterisk.
        assertTrue(((TextView) part.findViewById(R.id.tv_serial)).getText().toString().startsWith("01.*"));
        // A part loaded as out of stock shows its stock text in orange.
        assertEquals(Color.parseColor("#FFA500"), ((EditText) part.findViewById(R.id.et_inventory)).getCurrentTextColor());
        assertEquals("钣金", ((Spinner) row(R.id.container_labour, 0).findViewById(R.id.et_number)).getSelectedItem().toString());
        assertEquals("半喷", ((Spinner) row(R.id.container_paint, 0).findViewById(R.id.et_number)).getSelectedItem().toString());
        assertEquals("零件合计：￥300.00", text(R.id.tv_part_total));
        assertEquals("工时合计：￥120.00", text(R.id.tv_labour_total));
        assertEquals("油漆合计：￥150.00", text(R.id.tv_paint_total));
        assertEquals("估价金额：￥570.00", text(R.id.tv_total));

        activity.findViewById(R.id.btn_add_part).performClick();
        activity.findViewById(R.id.btn_batch_labour).performClick();
        activity.findViewById(R.id.btn_add_paint).performClick();
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.container_parts)).getChildCount());
        // One labour row was loaded, so six rows after one batch click means the batch added five,
        // numbered on to 06.
        assertEquals(6, ((LinearLayout) activity.findViewById(R.id.container_labour)).getChildCount());
        assertEquals("06.", ((TextView) row(R.id.container_labour, 5).findViewById(R.id.tv_serial)).getText().toString());

        set(row(R.id.container_parts, 1), R.id.et_price, "10");
        // Setting the added part's price to 10 raises the part total from 300 to 310.
        assertEquals("零件合计：￥310.00", text(R.id.tv_part_total));
        set(row(R.id.container_labour, 1), R.id.et_quantity, "2");
        set(row(R.id.container_labour, 2), R.id.et_price, "30");
        assertEquals("工时合计：￥350.00", text(R.id.tv_labour_total));
        set(row(R.id.container_paint, 1), R.id.et_quantity, "0.5");
        assertEquals("油漆合计：￥200.00", text(R.id.tv_paint_total));
        // Labour rises from 120 to 350 and paint from 150 to 200, so the estimate is 310 + 350 +
        // 200 = 860.
        assertEquals("估价金额：￥860.00", text(R.id.tv_total));

        set(row(R.id.container_parts, 1), R.id.et_price, "1.2.3");
        assertEquals("无效金额格式", ((EditText) row(R.id.container_parts, 1).findViewById(R.id.et_price)).getError().toString());
    }

    @Test
    public void saveSendsRowsAndAmountSendAndCloseMoveOn() throws Exception {
        open("zhangsan", "R5002");
        activity.findViewById(R.id.btn_add_part).performClick();
        View added = row(R.id.container_parts, 1);
        set(added, R.id.et_name, "大灯");
        set(added, R.id.et_price, "800");
        set(added, R.id.et_quantity, "1.5");
        // A quantity of 1.5 on a part blocks the save: the error shows on the price field, and
        // nothing starts.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入有效价格", ((EditText) added.findViewById(R.id.et_price)).getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        set(added, R.id.et_quantity, "1");
        // With quantity 1 the save succeeds, finishes the screen and opens FoundationActivity.
        activity.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(FoundationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        VehicleInfo saved = TestSupport.api().selectVehicleInfo("R5002").execute().body();
        assertEquals(2, saved.getParts().size());
        assertEquals("12345", saved.getParts().get(0).getGid());
        assertEquals("大灯", saved.getParts().get(1).getPartName());
        assertEquals("更换", saved.getParts().get(1).getRepairType());
        // 1370 = loaded part 300 + new part 800 + labour 120 + paint 150. The new part is saved
        // with the default repair type, after the loaded part, which keeps its gid.
        assertEquals(1370.0, saved.getEstimatedAmount(), 0.001);

        open("zhangsan", "R5003").findViewById(R.id.btn_add_part).performClick();
        set(row(R.id.container_parts, 1), R.id.et_quantity, "1.5");
        // Send runs the same checks: an invalid row blocks it, nothing starts, and the server
        // still holds only the loaded part.
        activity.findViewById(R.id.btn_send).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(1, TestSupport.api().selectVehicleInfo("R5003").execute().body().getParts().size());
        set(row(R.id.container_parts, 1), R.id.et_quantity, "1");
        // A valid send opens SendOrderActivity with the order as ORDER_DATA.
        activity.findViewById(R.id.btn_send).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendOrderActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("R5003", ((VehicleInfo) send.getSerializableExtra("ORDER_DATA")).getOrderNumber());

        // Closing the order returns to FoundationActivity.
        open("zhangsan", "R5004").findViewById(R.id.close_order).performClick();
        assertEquals(FoundationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A refused or failed save says so and keeps the screen. */
    @Test
    public void refusedOrFailedSaveStays() throws Exception {
        open("zhangsan", "R5008");
        // TestSupport.refusedThenFailed is given the save button and the toast expected when the
        // server refuses it.
        TestSupport.refusedThenFailed(activity, R.id.btn_save, "保存失败: 401");
    }

    @Test
    public void stockIsEditableOnlyForPartsPricer() throws Exception {
        // For the first user, stock fields are disabled on both loaded and added rows; for the
        // second user they are enabled on both.
        open("zhangsan", "R5005").findViewById(R.id.btn_add_part).performClick();
        assertFalse(row(R.id.container_parts, 0).findViewById(R.id.et_inventory).isEnabled());
        assertFalse(row(R.id.container_parts, 1).findViewById(R.id.et_inventory).isEnabled());
        open("zhaoliu", "R5006").findViewById(R.id.btn_add_part).performClick();
        assertTrue(row(R.id.container_parts, 0).findViewById(R.id.et_inventory).isEnabled());
        assertTrue(row(R.id.container_parts, 1).findViewById(R.id.et_inventory).isEnabled());
    }

    @Test
    public void rowPhotoUploadsAndOpensFullScreen() throws Exception {
        open("zhangsan", "R5007");
        // Granting permissions and declaring a camera lets the row's camera icon open the chooser
        // popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        View labour = row(R.id.container_labour, 0);
        labour.findViewById(R.id.iv_camera).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_choose_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;

        // A plain 40x30 blue PNG, served through the shadow resolver under a content URI.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/9");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        View image = labour.findViewById(R.id.iv_source);
        // The upload is awaited by its success toast; the image view's tag then holds the uploaded
        // file's address on the test backend.
        TestSupport.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = (String) image.getTag();
        assertTrue(url.startsWith("http://127.0.0.1:8089/files/"));
        // Tapping the image opens a dialog whose content view is a zoomable PhotoView.
        image.performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertTrue(full.findViewById(android.R.id.content) != null
                && ((android.view.ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0) instanceof PhotoView);
    }
}
