/*
 * Exercises the order form activity for a signed-in user against the shared test backend. It
 * covers defaults loaded from the server, plate and VIN checks, a VIN lookup that fills the model
 * lists, the staff and rate pickers, text recognition from camera and gallery photos, refused
 * permissions, and editing an existing order reached from its estimate. open() sets the activity
 * field that the text, edit, selectedCode, pick and choose helpers read, so each test opens the
 * form first. Results are checked on screen and by reading the order back through
 * TestSupport.api(). Native graphics mode lets the generated bitmaps be drawn and decoded for
 * real.
 */
package www.audatex.audatexmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import java.io.OutputStream;
import java.math.BigDecimal;

import www.audatex.audatexmas.bean.Manufacturer;
import www.audatex.audatexmas.bean.VehicleInfo;

/** New order, plate and VIN from a photo, editing an order's basic data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderActivityTest {
    /**
     * A 17-character VIN that the backend resolves to vehicle model 0101 and sub-model 010102, as
     * the lookup tests check.
     */
    private static final String VIN = "LFV3A23C8L3000001";

    @ClassRule
    public static final ExternalResource BACKEND = TestSupport.backend();

    /**
     * Holds the activity built by the latest open(); every helper below reads it.
     */
    private OrderActivity activity;

    private OrderActivity open(Intent intent) throws Exception {
        // Signs in before building, because the form's defaults and lists come from the backend as
        // that user.
        TestSupport.signIn("zhangsan");
        activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private EditText edit(int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns the code of the spinner's selected Manufacturer, or null when the spinner has no
     * selection, for example before its list has loaded.
     */
    private String selectedCode(int spinner) {
        Object item = ((Spinner) activity.findViewById(spinner)).getSelectedItem();
        return item == null ? null : ((Manufacturer) item).getCode();
    }

    /**
     * Taps a field, waits for its list dialog to show, clicks the row at the given index and idles
     * the looper so the choice reaches the form. The adapter's own row view is passed as the
     * clicked view, as a real tap would supply it.
     */
    private void pick(int field, int item) throws Exception {
        activity.findViewById(field).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newOrderFillsRatesLooksUpVinPicksStaffAndCreatesOrder() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
        // Defaults arrive asynchronously. Waiting for the rate name means the price fields are
        // already filled: prices show two decimals, and the discount shows as a whole number.
        TestSupport.waitFor(() -> text(R.id.etLaborRate).equals("标准费率"));
        assertEquals("80.00", text(R.id.etPriceDate));
        assertEquals("90.00", text(R.id.etWorkingHours));
        assertEquals("100.00", text(R.id.etMetalerHours));
        assertEquals("120.00", text(R.id.etPaintingHours));
        assertEquals("9", text(R.id.etPartDiscount));

        edit(R.id.et_license_plate).setText("京A12345");
        edit(R.id.et_vin).setText(VIN);
        // Typing a full VIN starts a lookup. The sub-model spinner is awaited first, because the
        // model spinner is checked only after it.
        TestSupport.waitFor(() -> "010102".equals(selectedCode(R.id.et_sub_model)));
        assertEquals("0101", selectedCode(R.id.et_vehicle_model));

        pick(R.id.etPanelTechnician, 0);
        assertEquals("李四", text(R.id.etPanelTechnician));
        // The parts pricer is chosen through its arrow icon rather than the text field; the chosen
        // name still lands in the field.
        pick(R.id.ivPartsPriceArrow, 0);
        assertEquals("赵六", text(R.id.etPartsPrice));
        // Picking the second rate replaces the rate fields, for example machine repair 80.00
        // becomes 120.50 and the discount 9 becomes 12.
        pick(R.id.etLaborRate, 1);
        assertEquals("4S店费率", text(R.id.etLaborRate));
        assertEquals("120.50", text(R.id.etPriceDate));
        assertEquals("12", text(R.id.etPartDiscount));
        ((Spinner) activity.findViewById(R.id.etInsuranceCompany)).setSelection(1);
        // The amount is typed with a thousands separator and must be stored as 1234.50, so the
        // separator is dropped before parsing.
        edit(R.id.etDamageAmount).setText("1,234.50");

        // The add-hours button opens the estimate with the order as ORDER_DATA while the save runs
        // separately, so the test polls until the server finds the order number.
        activity.findViewById(R.id.add_part_hours_button).performClick();
        Intent estimate = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderEstimateActivity.class.getName(), estimate.getComponent().getClassName());
        VehicleInfo sent = (VehicleInfo) estimate.getSerializableExtra("ORDER_DATA");
        TestSupport.waitFor(() -> {
            try {
                return TestSupport.api().selectVehicleInfo(sent.getOrderNumber()).execute().isSuccessful();
            } catch (Exception e) {
                return false;
            }
        });
        VehicleInfo stored = TestSupport.api().selectVehicleInfo(sent.getOrderNumber()).execute().body();
        assertEquals("京A12345", stored.getLicensePlate());
        assertEquals("010102", stored.getSubModels());
        assertEquals("李四", stored.getOptional().getBodyTechnician());
        assertEquals("中国平安", stored.getOptional().getInsuranceCompany());
        // BigDecimal.compareTo ignores scale, so 1234.5 and 1234.50 both match, where equals would
        // fail.
        assertEquals(0, new BigDecimal("1234.50").compareTo(stored.getOptional().getDamageInsuranceAmount()));
        // Sheet metal 150.00 comes from the second rate picked above, not from the default of
        // 100.00.
        assertEquals(0, new BigDecimal("150.00").compareTo(stored.getManHour().getSheetMetal()));
    }

    /** Plate and VIN checks on the add button and on leaving the plate field; an unknown VIN leaves the pick to the user. */
    @Test
    public void plateAndVinChecks() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
        activity.findViewById(R.id.add_part_hours_button).performClick();
        // An empty plate is refused first, before the VIN is looked at.
        assertEquals("车牌号码不能为空！", ShadowToast.getTextOfLatestToast());

        // The plate is checked when focus leaves it. A plate one character short turns the text
        // red and shows a format toast; a valid plate restores black on the next focus change.
        edit(R.id.et_license_plate).requestFocus();
        edit(R.id.et_license_plate).setText("京A1234");
        edit(R.id.et_vin).requestFocus();
        assertEquals("车牌号格式不正确！", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, edit(R.id.et_license_plate).getCurrentTextColor());
        edit(R.id.et_license_plate).setText("京A12345");
        edit(R.id.et_license_plate).requestFocus();
        edit(R.id.et_vin).requestFocus();
        assertEquals(Color.BLACK, edit(R.id.et_license_plate).getCurrentTextColor());

        // A 9-character VIN is refused on the add button, and no activity starts.
        edit(R.id.et_vin).setText("LFV3A23C8");
        activity.findViewById(R.id.add_part_hours_button).performClick();
        assertEquals("VIN码必须为17位", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A 17-character VIN the backend can't resolve shows a toast and fills the model spinner
        // with the full list, three entries here, for a manual pick.
        edit(R.id.et_vin).setText("LZZZZZZZZ12345678");
        TestSupport.waitFor(() -> "VIN定型失败，请手动选择车型".equals(ShadowToast.getTextOfLatestToast())
                && ((Spinner) activity.findViewById(R.id.et_vehicle_model)).getCount() == 3);
    }

    /** A new order the server refuses is named in a toast, though the estimate has opened. */
    @Test
    public void refusedNewOrderSaysSo() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
        edit(R.id.et_license_plate).setText("京A12345");
        edit(R.id.et_vin).setText(VIN);
        // Waits for the VIN lookup to be answered, then logs out, so the save made by the add
        // button is refused. The estimate opens anyway, and the 401 status appears in the toast.
        TestSupport.waitFor(TestSupport::answered);
        TestSupport.api().logout().execute();
        activity.findViewById(R.id.add_part_hours_button).performClick();
        TestSupport.waitFor(() -> "保存失败: 401".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Draws black 64-pixel text on a white 900x160 bitmap and returns it as lossless PNG bytes for
     * recognition. With no text the picture is blank.
     */
    private static byte[] picture(String text) {
        Bitmap bitmap = Bitmap.createBitmap(900, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        canvas.drawText(text, 30, 105, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Taps a recognition icon and returns the chooser popup it opened, taken from the application
     * shadow.
     */
    private PopupWindow choose(int icon) {
        activity.findViewById(icon).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The camera writes to the FileProvider file, the gallery returns a content URI; the text goes to the field of the icon tapped last. */
    @Test
    public void photosAreRecognizedIntoTheFieldOfTheIconTappedLast() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
        // Granting camera and media permissions and declaring a camera lets the icon open the
        // chooser instead of requesting permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);

        choose(R.id.identify_license_plates).getContentView().findViewById(R.id.btn_take_photo).performClick();
        // The camera intent names an output URI. The test writes the picture there through the
        // content resolver before delivering a result with no data, so the activity must read the
        // file it named itself.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(picture("京A12345"));
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> text(R.id.et_license_plate).equals("京A12345"));
        // The plate icon was tapped last, so recognized text goes only to the plate field, and the
        // VIN field stays empty.
        assertEquals("", text(R.id.et_vin));

        choose(R.id.identify_vin).getContentView().findViewById(R.id.btn_choose_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        // The gallery result returns a content URI whose stream is registered on the shadow
        // resolver, so the activity can open it like a real media item.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture(VIN)));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // A recognized VIN also triggers the model lookup, just as typing one does.
        TestSupport.waitFor(() -> text(R.id.et_vin).equals(VIN) && "010102".equals(selectedCode(R.id.et_sub_model)));

        choose(R.id.identify_vin).getContentView().findViewById(R.id.btn_choose_gallery).performClick();
        gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri blank = Uri.parse("content://media/external/images/media/8");
        // A picture with no text gives a failure toast instead of filling a field.
        shadowOf(activity.getContentResolver()).registerInputStream(blank, new ByteArrayInputStream(picture("")));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(blank));
        TestSupport.waitFor(() -> "识别失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutPermissionsNoChooserButARequest() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
        // Without granted permissions, tapping an icon requests them and shows no chooser. A
        // denial delivered with request code 100 then shows a toast.
        activity.findViewById(R.id.identify_vin).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要相机和存储权限以使用拍照功能", ShadowToast.getTextOfLatestToast());
    }

    /** An order whose sub-model and labour rate are not the first of their lists keeps them through editing. */
    @Test
    public void editingKeepsTheOrdersOwnChoicesAndSaves() throws Exception {
        // Stores an order whose model, sub-model and rate are not the first in their lists, reads
        // the server's copy back, and opens the form as the app does: through the estimate's
        // basic-information button.
        TestSupport.signIn("zhangsan");
        VehicleInfo order = TestSupport.order("E4001", "粤C54321");
        order.setVehicleModel("0201");
        order.setSubModels("020102");
        www.audatex.audatexmas.bean.Optional optional = new www.audatex.audatexmas.bean.Optional();
        optional.setBodyTechnician("李四");
        optional.setInsuranceCompany("太平洋保险");
        optional.setDamageInsuranceAmount(new BigDecimal("500"));
        order.setOptional(optional);
        www.audatex.audatexmas.bean.ManHour rate = new www.audatex.audatexmas.bean.ManHour();
        rate.setWorkingHoursDescription("4S店费率");
        rate.setMachineRepair(new BigDecimal("120.5"));
        rate.setElectricalEquipment(new BigDecimal("130"));
        rate.setSheetMetal(new BigDecimal("150"));
        rate.setSprayPainting(new BigDecimal("180"));
        rate.setPartsDiscount(new BigDecimal("12"));
        order.setManHour(rate);
        order.setEstimatedAmount(2461.0);
        TestSupport.api().createOrder(order).execute();
        VehicleInfo stored = TestSupport.api().selectVehicleInfo("E4001").execute().body();

        Intent toEstimate = new Intent(RuntimeEnvironment.getApplication(), OrderEstimateActivity.class).putExtra("ORDER_DATA", stored);
        OrderEstimateActivity estimate = Robolectric.buildActivity(OrderEstimateActivity.class, toEstimate).setup().get();
        estimate.findViewById(R.id.basic_information_viewing).performClick();
        // open() signs in again and builds the form from the intent the estimate started, so the
        // form receives the stored order.
        open(shadowOf(estimate).getNextStartedActivity());

        TestSupport.waitFor(() -> "020102".equals(selectedCode(R.id.et_sub_model)));
        // After the sub-model matches, one more second of main-looper time lets any later list
        // load or default fill run, so the checks catch a choice that gets overwritten.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("0201", selectedCode(R.id.et_vehicle_model));
        assertEquals("020102", selectedCode(R.id.et_sub_model));
        assertEquals("4S店费率", text(R.id.etLaborRate));
        assertEquals("150", text(R.id.etMetalerHours));
        assertEquals("李四", text(R.id.etPanelTechnician));
        assertEquals("太平洋保险", ((Spinner) activity.findViewById(R.id.etInsuranceCompany)).getSelectedItem().toString());

        // Saving finishes the form and reopens the estimate. The stored order keeps its sub-model,
        // its rate and the estimated amount of 2461.0 that was set before editing.
        activity.findViewById(R.id.save_button).performClick();
        TestSupport.waitFor(activity::isFinishing);
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderEstimateActivity.class.getName(), reopened.getComponent().getClassName());
        VehicleInfo saved = TestSupport.api().selectVehicleInfo("E4001").execute().body();
        assertEquals("020102", saved.getSubModels());
        assertEquals("4S店费率", saved.getManHour().getWorkingHoursDescription());
        assertEquals(0, new BigDecimal("150").compareTo(saved.getManHour().getSheetMetal()));
        assertEquals(2461.0, saved.getEstimatedAmount(), 0.001);
    }
}
