/*
 * Shows and edits the repair estimate for one vehicle order, which arrives in the launching Intent
 * under "ORDER_DATA". onCreate fills three row lists (parts, labour, paint) from the order, and
 * buttons add empty rows. Text watchers on each row's price and quantity fields recompute the
 * section's running total, and updateTotal shows all four sums. A row's photo is taken or picked,
 * compressed to JPEG and uploaded on a background thread, and the returned URL is kept as the row
 * image view's tag. Saving reads every row back into the order and posts it; sending saves without
 * waiting for the reply, then opens the next screen.
 */
package www.audatex.audatexmas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import www.audatex.audatexmas.api.ApiService;
import www.audatex.audatexmas.bean.Labour;
import www.audatex.audatexmas.bean.Paint;
import www.audatex.audatexmas.bean.Part;
import www.audatex.audatexmas.bean.User;
import www.audatex.audatexmas.bean.UserRoles;
import www.audatex.audatexmas.bean.VehicleInfo;
import www.audatex.audatexmas.tools.RetrofitClient;

/**
 * Keeps the order and the three running totals as instance state. The row views inside the three
 * containers are the working copy of the estimate, and saveEstimate reads them back directly
 * rather than from any separate list.
 */
public class OrderEstimateActivity extends AppCompatActivity {

    // 必要变量
    private static final int REQUEST_PERMISSION = 100;
    /**
     * Request codes for startActivityForResult. onActivityResult tells a camera reply from a
     * gallery reply by these, and onRequestPermissionsResult only acts on REQUEST_PERMISSION
     * (100).
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_GALLERY = 102;

    /**
     * The image to upload next. takePhoto sets it before launching the camera, because the camera
     * reply carries no data and onActivityResult uploads whatever this field holds. A gallery
     * reply overwrites it with the picked URI.
     */
    private Uri selectedFileUri;

    private LinearLayout containerParts, containerLabour, containerPaint;
    private TextView tvTotal, tv_part_total, tv_labour_total, tv_paint_total;
    /**
     * Section sums in currency units. They start at 0, initializeData adds the stored values, and
     * each watcher resets its own sum to 0 and rebuilds it from every row in its container.
     */
    private double partTotal, labourTotal;
    private double paintTotal = 0;
    /**
     * The next serial number for each section, starting at 1. Each built row takes one, and no
     * code decrements them. The "%02d." format turns 1 into "01." and 123 into "123.".
     */
    private int partCounter = 1;
    private int labourCounter = 1;
    private int paintCounter = 1;

    /**
     * The order being edited, deserialised from the Intent extra. onCreate dereferences it
     * immediately, so the launching Intent must carry it. saveEstimate overwrites its three lists
     * and its estimated amount.
     */
    private VehicleInfo vehicleInfo;

    /**
     * The views and containers are looked up and setupButtonListeners runs before initializeData.
     * initializeData adds rows to the containers and ends in updateTotal, which writes to the
     * total TextViews, so both need those fields set first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_order_estimate);

        // A tap on the bare background closes the soft keyboard, using that view's window token.
        findViewById(R.id.root_layout).setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        vehicleInfo = (VehicleInfo) getIntent().getSerializableExtra("ORDER_DATA");

        // The history and basic-information screens both receive the same order object through the
        // "ORDER_DATA" extra.
        findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderEstimateActivity.this, LogRecordingActivity.class);
                intent.putExtra("ORDER_DATA", vehicleInfo);
                startActivity(intent);
            }
        });

        findViewById(R.id.basic_information_viewing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderEstimateActivity.this, OrderActivity.class);
                intent.putExtra("ORDER_DATA", vehicleInfo);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album screen receives only the order number, not the whole order.
                Intent intent = new Intent(OrderEstimateActivity.this, PhotosActivity.class);
                intent.putExtra("orderNumber", vehicleInfo.getOrderNumber());  // 关键参数传递
                startActivity(intent);
            }
        });

        ((TextView) findViewById(R.id.license_plate)).setText(vehicleInfo.getLicensePlate());
        ((TextView) findViewById(R.id.vin)).setText("车架号：" + vehicleInfo.getVin());
        ((TextView) findViewById(R.id.vehicle_model)).setText("车型：" + vehicleInfo.getVehicleModel());

        containerParts = findViewById(R.id.container_parts);
        containerLabour = findViewById(R.id.container_labour);
        containerPaint = findViewById(R.id.container_paint);
        tvTotal = findViewById(R.id.tv_total);
        tv_part_total = findViewById(R.id.tv_part_total);
        tv_labour_total = findViewById(R.id.tv_labour_total);
        tv_paint_total = findViewById(R.id.tv_paint_total);
        setupButtonListeners();

        initializeData();

        // Save passes jump=true, so saveToDatabase returns to FoundationActivity once the server
        // accepts the order. Send goes through sendEstimate, which saves with jump=false.
        findViewById(R.id.btn_save).setOnClickListener(v -> saveEstimate(true));
        findViewById(R.id.btn_send).setOnClickListener(v -> sendEstimate());
        findViewById(R.id.close_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving. finish() removes this screen, so Back from
                // FoundationActivity does not return to the unsaved estimate.
                Intent intent = new Intent(OrderEstimateActivity.this, FoundationActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Reads the logged-in user as JSON from the "user_prefs" preferences under "user_data", parses
     * it with Gson, and returns true only for the PartsPricer role. A stored user is a
     * precondition: with no entry, Gson returns null and the getUserRoles call throws. Each part
     * row calls this again, so the preferences are parsed once per row.
     */
    private boolean isInventoryEditable() {
        SharedPreferences sp = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        String userJson = sp.getString("user_data", null);
        Gson gson = new Gson();
        User user = gson.fromJson(userJson, User.class);

        UserRoles roles = user.getUserRoles();

        // The constant is on the left, so a user with a null role gives false instead of throwing.
        return UserRoles.PartsPricer.equals(roles);
    }

    /**
     * Builds the rows from the order's three lists and seeds each total from the stored values
     * instead of re-reading the fields. Parts add unitPrice × quantity; for example, 120.5 × 2
     * adds 241.0. Labour and paint add their stored amount as it is. updateTotal runs once after
     * all three sections are built.
     */
    private void initializeData() {
        if (vehicleInfo.getParts() != null && vehicleInfo.getParts().size() != 0) {
            for (int i = 0; i < vehicleInfo.getParts().size(); i++) {
                Part part = vehicleInfo.getParts().get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_part, containerParts, false);
                PartViewHolder holder = new PartViewHolder(view);
                holder.partName.setText(part.getPartName());
                holder.partNumber.setText(part.getPartNumber());
                holder.quantity.setText(String.valueOf(part.getQuantity()));
                holder.unitPrice.setText(String.valueOf(part.getUnitPrice()));
                holder.remarks.setText(part.getRemarks());
                holder.instock.setText(part.getInstock());
                if (part.getSource() != null) {
                    holder.ivsource.setTag(part.getSource());
                    Glide.with(this).load(part.getSource()).into(holder.ivsource);
                }

                // The part's gid is stored on the row so that saveEstimate can write it back. Rows
                // added with createPartInputRow never get this tag, so they save with a null gid.
                view.setTag(R.id.tag_part_gid, part.getGid());
                if (part.getInstock() != null) {
                    // Stock text containing "无" is shown in orange (#FFA500); other text keeps the
                    // layout's colour.
                    if (part.getInstock().contains("无")) {
                        holder.instock.setTextColor(Color.parseColor("#FFA500"));
                    }
                }

                if (part.getRepairType() != null) {
                    // This path sets no adapter, so it relies on the item_part layout supplying
                    // the spinner's entries. A repair type not in them selects the first entry.
                    ArrayAdapter adapter = (ArrayAdapter) holder.spMaintenanceType.getAdapter();
                    int position = adapter.getPosition(part.getRepairType());
                    if (position < 0) {
                        position = 0;
                    }
                    holder.spMaintenanceType.setSelection(position);
                } else {
                    holder.spMaintenanceType.setSelection(0);
                }

                // A null gid, or one of exactly four digits, gets a plain serial. Any other gid
                // gets a red asterisk through Html.fromHtml. For example, gid "0012" shows "01.",
                // and gid "A17" shows "01." followed by a red "*".
                String baseText = String.format(Locale.getDefault(), "%02d.", partCounter);
                if (part.getGid() == null || part.getGid().matches("\\d{4}")) {
                    holder.tvSerial.setText(baseText);
                } else {
                    String fullText = baseText + "<font color='#FF0000'>*</font>";
                    holder.tvSerial.setText(Html.fromHtml(fullText));
                }

                partCounter++;

                // This uses the stored price and quantity, not the field text. The watchers
                // attached below replace this sum the first time any part field changes.
                partTotal += part.getUnitPrice() * part.getQuantity();

                EditText etPrice = view.findViewById(R.id.et_price);
                EditText etQuantity = view.findViewById(R.id.et_quantity);

                // Both fields get a watcher, so editing either price or quantity recomputes
                // partTotal. The recomputation scans every part row, whichever field fired.
                etPrice.addTextChangedListener(new PriceTextWatcher(etPrice));
                etQuantity.addTextChangedListener(new PriceTextWatcher(etPrice));

                ImageView ivCamera = view.findViewById(R.id.iv_camera);
                ImageView iv_source = view.findViewById(R.id.iv_source);
                // The camera icon opens the photo chooser for this row. Tapping the thumbnail
                // opens the full-screen viewer only when a URL has been stored in its tag, either
                // from the order or from an upload.
                ivCamera.setOnClickListener(v -> uploadPhotos(iv_source));
                iv_source.setOnClickListener(v -> {
                    String url = (String) iv_source.getTag();
                    if (url != null && !url.isEmpty()) {
                        showFullImageDialog(url);
                    }
                });

                // Only a parts-pricer can edit the stock field. For other roles it is disabled and
                // cannot take focus.
                boolean isEditable = isInventoryEditable();
                holder.instock.setEnabled(isEditable);
                holder.instock.setFocusable(isEditable);
                holder.instock.setFocusableInTouchMode(isEditable);

                containerParts.addView(view);
            }
        }

        // Labour rows follow the same pattern as part rows. Unlike parts, a null repair type
        // leaves the spinner at its layout default instead of forcing the first entry. Here too no
        // adapter is set, so the lookup relies on the item_labour layout supplying the spinner's
        // entries.
        if (vehicleInfo.getLabours() != null && vehicleInfo.getLabours().size() != 0) {
            for (int i = 0; i < vehicleInfo.getLabours().size(); i++) {
                Labour labour = vehicleInfo.getLabours().get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_labour, containerLabour, false);
                HourViewHolder holder = new HourViewHolder(view);
                holder.hourName.setText(labour.getLabourName());
                // The stored man-hours go into the quantity field and the stored amount into the
                // price field. The labour watcher later prices a row with nonzero hours from the
                // sheet-metal rate rather than from this amount.
                holder.hourQuantity.setText(String.valueOf(labour.getManHour()));
                holder.hourPrice.setText(String.valueOf(labour.getAmount()));
                holder.remarks.setText(labour.getRemark());
                if (labour.getRepairType() != null) {
                    ArrayAdapter adapter = (ArrayAdapter) holder.spRepairType.getAdapter();
                    int position = adapter.getPosition(labour.getRepairType());
                    if (position < 0) {
                        position = 0;
                    }
                    holder.spRepairType.setSelection(position);
                }

                if (labour.getSource() != null) {
                    holder.ivsource.setTag(labour.getSource());
                    Glide.with(this).load(labour.getSource()).into(holder.ivsource);
                }

                holder.tvSerial.setText(String.format(Locale.getDefault(), "%02d.", labourCounter));
                labourCounter++;

                // The stored amount is added as it is, not recomputed from hours × rate.
                labourTotal += labour.getAmount();

                EditText etPrice = view.findViewById(R.id.et_price);
                EditText etQuantity = view.findViewById(R.id.et_quantity);

                etPrice.addTextChangedListener(new LabourTextWatcher(etPrice));
                etQuantity.addTextChangedListener(new LabourTextWatcher(etPrice));

                ImageView ivCamera = view.findViewById(R.id.iv_camera);
                ImageView iv_source = view.findViewById(R.id.iv_source);

                ivCamera.setOnClickListener(v -> uploadPhotos(iv_source));

                iv_source.setOnClickListener(v -> {
                    String url = (String) iv_source.getTag();
                    if (url != null && !url.isEmpty()) {
                        showFullImageDialog(url);
                    }
                });

                containerLabour.addView(view);
            }
        }

        // Paint rows reuse HourViewHolder, so item_paint must use the same view ids as
        // item_labour, including et_number for the repair-type spinner.
        if (vehicleInfo.getPaints() != null && vehicleInfo.getPaints().size() != 0) {
            for (int i = 0; i < vehicleInfo.getPaints().size(); i++) {
                Paint paint = vehicleInfo.getPaints().get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_paint, containerPaint, false);
                HourViewHolder holder = new HourViewHolder(view);
                holder.hourName.setText(paint.getLabourName());
                holder.hourQuantity.setText(String.valueOf(paint.getManHour()));
                holder.hourPrice.setText(String.valueOf(paint.getAmount()));
                holder.remarks.setText(paint.getRemark());

                if (paint.getRepairType() != null) {
                    ArrayAdapter adapter = (ArrayAdapter) holder.spRepairType.getAdapter();
                    int position = adapter.getPosition(paint.getRepairType());
                    if (position < 0) {
                        position = 0;
                    }
                    holder.spRepairType.setSelection(position);
                }

                if (paint.getSource() != null) {
                    holder.ivsource.setTag(paint.getSource());
                    Glide.with(this).load(paint.getSource()).into(holder.ivsource);
                }

                holder.tvSerial.setText(String.format(Locale.getDefault(), "%02d.", paintCounter));
                paintCounter++;

                // As with labour, the stored amount is added without recomputation.
                paintTotal += paint.getAmount();

                EditText etPrice = view.findViewById(R.id.et_price);
                EditText etQuantity = view.findViewById(R.id.et_quantity);

                etPrice.addTextChangedListener(new PaintTextWatcher(etPrice));
                etQuantity.addTextChangedListener(new PaintTextWatcher(etPrice));

                ImageView ivCamera = view.findViewById(R.id.iv_camera);
                ImageView iv_source = view.findViewById(R.id.iv_source);

                ivCamera.setOnClickListener(v -> uploadPhotos(iv_source));

                iv_source.setOnClickListener(v -> {
                    String url = (String) iv_source.getTag();
                    if (url != null && !url.isEmpty()) {
                        showFullImageDialog(url);
                    }
                });

                containerPaint.addView(view);
            }
        }

        // Shows the seeded totals once all three sections are built.
        updateTotal();
    }

    // 设置按钮监听
    private void setupButtonListeners() {
        // 零件
        findViewById(R.id.btn_add_part).setOnClickListener(v -> addPartItem(createPartInputRow()));

        // Adds five empty rows, with five consecutive serials. Each addition calls updateTotal,
        // but empty rows add nothing until their fields are edited.
        findViewById(R.id.btn_batch_part).setOnClickListener(v -> {
            for (int i = 0; i < 5; i++) {
                addPartItem(createPartInputRow());
            }
        });

        // 工时
        findViewById(R.id.btn_add_labour).setOnClickListener(v -> addLabourItem(createLabourInputRow()));

        findViewById(R.id.btn_batch_labour).setOnClickListener(v -> {
            for (int i = 0; i < 5; i++) {
                addLabourItem(createLabourInputRow());
            }
        });

        // 钣喷
        findViewById(R.id.btn_add_paint).setOnClickListener(v -> addPaintItem(createPaintInputRow()));

        // 钣喷批量
        findViewById(R.id.btn_batch_paint).setOnClickListener(v -> {
            for (int i = 0; i < 5; i++) {
                addPaintItem(createPaintInputRow());
            }
        });
    }

    // 创建零件录入行
    private View createPartInputRow() {
        // Inflates with attachToRoot false so that the caller decides when the row joins the
        // container. The serial counter advances here, before the row is added.
        View view = LayoutInflater.from(this).inflate(R.layout.item_part, containerParts, false);

        // 获取当前行的 EditText
        EditText etPrice = view.findViewById(R.id.et_price);
        EditText etQuantity = view.findViewById(R.id.et_quantity);

        TextView tv_serial = view.findViewById(R.id.tv_serial);
        tv_serial.setText(String.format(Locale.getDefault(), "%02d.", partCounter));
        partCounter++;

        // The stock field's editability follows the user's role, as for rows loaded from the
        // order.
        EditText et_inventory = view.findViewById(R.id.et_inventory);
        boolean isEditable = isInventoryEditable();
        et_inventory.setEnabled(isEditable);
        et_inventory.setFocusable(isEditable);
        et_inventory.setFocusableInTouchMode(isEditable);

        Spinner spMaintenanceType = view.findViewById(R.id.sp_maintenance_type);
        // New part rows get their spinner entries from the maintenance_methods array, and the
        // first entry is selected.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,
                R.array.maintenance_methods,
                android.R.layout.simple_spinner_item
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMaintenanceType.setAdapter(adapter);
        spMaintenanceType.setSelection(0);

        ImageView ivCamera = view.findViewById(R.id.iv_camera);
        ImageView iv_source = view.findViewById(R.id.iv_source);

        ivCamera.setOnClickListener(v -> uploadPhotos(iv_source));

        iv_source.setOnClickListener(v -> {
            String url = (String) iv_source.getTag();
            if (url != null && !url.isEmpty()) {
                showFullImageDialog(url);
            }
        });

        // Both watchers trigger a full recomputation of partTotal over all part rows.
        etPrice.addTextChangedListener(new PriceTextWatcher(etPrice));
        etQuantity.addTextChangedListener(new PriceTextWatcher(etPrice));
        return view;
    }

    /**
     * Shows the image full screen in a PhotoView (pinch-zoomable), loaded by Glide straight from
     * the URL. A tap anywhere on the image closes the dialog.
     */
    private void showFullImageDialog(String imageUrl) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView photoView = new PhotoView(this);
        Glide.with(this).load(imageUrl).into(photoView);
        dialog.setContentView(photoView);
        dialog.show();

        photoView.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Both the camera and the gallery option need camera and storage permission. When either is
     * missing, the permissions are requested and the method returns without showing the popup, so
     * the user must tap the camera icon again after granting. The popup is created as focusable,
     * so a touch outside it closes it.
     */
    private void uploadPhotos(ImageView targetImageView) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_photo_chooser, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        if (!hasCameraAndStoragePermissions()) {
            requestCameraAndStoragePermissions();
            return;
        }

        View btnTakePhoto = popupView.findViewById(R.id.btn_take_photo);
        btnTakePhoto.setOnClickListener(v -> {
            takePhoto(targetImageView);
            popupWindow.dismiss();
        });

        View btnChooseGallery = popupView.findViewById(R.id.btn_choose_gallery);
        btnChooseGallery.setOnClickListener(v -> {
            chooseFromGallery(targetImageView);
            popupWindow.dismiss();
        });

        // The chooser popup opens anchored just below the row's image view.
        popupWindow.showAsDropDown(targetImageView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_PERMISSION is handled. It re-checks the actual permission state instead of
        // reading grantResults, and it only shows a toast; it does not reopen the chooser.
        if (requestCode == REQUEST_PERMISSION) {
            if (!hasCameraAndStoragePermissions()) {
                Toast.makeText(this, "需要相机和存储权限以使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean hasCameraAndStoragePermissions() {
        // Camera access also needs the device to report some camera. On a device without one this
        // check fails whatever is granted, so the chooser never opens there.
        boolean cameraAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);

        boolean storageAccess = hasStorageAccess();

        return cameraAccess && storageAccess;
    }

    /**
     * API 34 and above: full image and video access, or access to user-selected media only. API
     * 33: image access. Below 33: API 29 and above passes with no permission, and older versions
     * need WRITE_EXTERNAL_STORAGE.
     */
    private boolean hasStorageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            boolean mediaImages = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;

            boolean selectedAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED;

            return mediaImages || selectedAccess;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestCameraAndStoragePermissions() {
        // Below API 23, permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        List<String> permissionsToRequest = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.CAMERA);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                // getPermissionInfo throws NameNotFoundException when the platform does not define
                // the partial-media permission. In that case the code requests full image access
                // instead.
                getPackageManager().getPermissionInfo(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, 0);
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                }
            } catch (PackageManager.NameNotFoundException e) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(Manifest.permission.READ_MEDIA_IMAGES);
                }
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // All in one request with code REQUEST_PERMISSION: Android runs only one request at a
        // time, so a second batch would be dropped and its code never handled.
        int batchSize = permissionsToRequest.size();
        // batchSize equals the list size, so the loop runs once with i = 0 and the code is 100.
        // For example, three missing permissions make one request of three. With nothing missing,
        // batchSize is 0, the condition 0 < 0 fails and no request is made.
        for (int i = 0; i < permissionsToRequest.size(); i += batchSize) {
            String[] batch = permissionsToRequest.subList(i, Math.min(i + batchSize, permissionsToRequest.size())).toArray(new String[0]);
            ActivityCompat.requestPermissions(this, batch, REQUEST_PERMISSION + i);
        }
    }

    /**
     * The row image view waiting for a camera or gallery result. takePhoto and chooseFromGallery
     * share this single field, so only one pick can be pending; a later pick replaces the earlier
     * target.
     */
    private ImageView currentTargetImageView;

    /**
     * Launches the camera with EXTRA_OUTPUT pointing at a new temp file, so the photo is written
     * there and the reply carries no image data. When createImageFile returns null, nothing is
     * launched and no message is shown.
     */
    private void takePhoto(ImageView targetImageView) {
        this.currentTargetImageView = targetImageView;
        Intent dispatchTakePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = createImageFile();
        if (photoFile != null) {
            Uri photoUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }

            selectedFileUri = photoUri;
            dispatchTakePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(dispatchTakePictureIntent, REQUEST_CAMERA);
        }
    }

    private File createImageFile() {
        // The name is "JPEG_" plus a timestamp such as 20240105_143000 plus "_"; createTempFile
        // appends a unique suffix and ".jpg". The file goes into the app-specific external
        // Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        try {
            return File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * From KitKat on, ACTION_OPEN_DOCUMENT is used, which grants the persistable read permission
     * that onActivityResult takes. Earlier versions fall back to ACTION_GET_CONTENT. Only image
     * types are offered.
     */
    private void chooseFromGallery(ImageView targetImageView) {
        this.currentTargetImageView = targetImageView;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }

        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the target thumbnail is left as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GALLERY && data != null) {
                selectedFileUri = data.getData();
                // The persistable grant keeps the picked document readable beyond this activity's
                // lifetime.
                getContentResolver().takePersistableUriPermission(selectedFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uploadLargeFile(selectedFileUri, currentTargetImageView);
            } else if (requestCode == REQUEST_CAMERA) {
                // The camera reply is matched by request code alone; the photo is the file whose
                // URI takePhoto stored in selectedFileUri.
                uploadLargeFile(selectedFileUri, currentTargetImageView);
            }
        }
    }

    /**
     * Does the upload on a plain background thread, because call.execute() blocks. UI changes are
     * posted back through runOnUiThread. Every exception, including one from an image that cannot
     * be decoded, ends in a toast and a log entry; the thumbnail changes only on a successful
     * response.
     */
    private void uploadLargeFile(Uri uri, ImageView targetImageView) {
        new Thread(() -> {
            try {
                ContentResolver resolver = getContentResolver();

                InputStream inputStream = compressImage(resolver, uri);
                // For a ByteArrayInputStream, available() returns all remaining bytes, here the
                // full compressed size. That size becomes the body's content length.
                long fileSize = inputStream.available();

                // The name comes from the source URI, not from the compressed bytes. For a camera
                // photo it is the temp file's name.
                String fileName = getFileName(uri);

                // A fixed text form part with the value "record" is sent alongside the "file"
                // part.
                RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "record");

                // The progress listener is an empty lambda; the stream is uploaded without
                // progress updates.
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", fileName, new ProgressRequestBody(inputStream, "image/jpeg", fileSize, (bytesWritten, contentLength) -> {}));

                ApiService apiService = RetrofitClient.getClient(this).create(ApiService.class);
                Call<Map<String, Object>> call = apiService.attachments(requestBody, filePart);
                Response<Map<String, Object>> response = call.execute();

                runOnUiThread(() -> {
                    if (response.isSuccessful()) {
                        // A successful response must contain a "url" entry. Its string form is
                        // stored as the thumbnail's tag, which saveEstimate later writes to the
                        // row's source.
                        Map<String, Object> map = response.body();
                        String url = map.get("url").toString();
                        targetImageView.setTag(url);
                        Glide.with(this).load(url).into(targetImageView);
                        Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "上传失败: " + response.code(), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    Toast.makeText(this, "上传错误: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("UploadError", "上传错误", e);
                });
            }
        }).start();
    }

    /**
     * Decodes the whole image at full resolution in RGB_565, which uses 2 bytes per pixel instead
     * of 4. It then encodes JPEG at quality 80 and lowers the quality by 10 while the result
     * exceeds 500 × 1024 bytes. The steps run 80, 70, 60, 50, 40, 30, so there are at most five
     * re-encodes. At 30 it stops even if the output is still larger.
     */
    private InputStream compressImage(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        InputStream inputStream = resolver.openInputStream(uri);
        // decodeStream returns null for data it cannot decode. The compress call below then
        // throws, and uploadLargeFile's catch reports the error.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

        while (outputStream.size() > 500 * 1024 && quality > 30) {
            outputStream.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }

        // The bitmap can be released here because the encoded bytes are already in outputStream.
        bitmap.recycle();

        return new ByteArrayInputStream(outputStream.toByteArray());
    }

    /**
     * A request body that streams an InputStream in 4 KB chunks and reports progress after each
     * chunk. writeTo reads the stream to its end and closes it, so one instance holds its bytes
     * for a single write only.
     */
    public static class ProgressRequestBody extends RequestBody {
        private final InputStream inputStream;
        private final String mediaType;
        private final long contentLength;
        private final ProgressListener listener;

        public interface ProgressListener {
            void onProgress(long bytesWritten, long contentLength);
        }

        public ProgressRequestBody(InputStream inputStream, String mediaType, long contentLength, ProgressListener listener) {
            this.inputStream = inputStream;
            this.mediaType = mediaType;
            this.contentLength = contentLength;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(mediaType);
        }

        @Override
        public long contentLength() {
            // OkHttp uses this value as the part's Content-Length, so it must match the number of
            // bytes the stream yields.
            return contentLength;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // For example, 10,000 bytes reach the listener as 4096, 8192 and then 10000.
            byte[] buffer = new byte[4096];
            long written = 0;
            int read;

            try {
                while ((read = inputStream.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    written += read;
                    listener.onProgress(written, contentLength);
                }
            } finally {
                // The stream is closed even when writing to the sink fails.
                inputStream.close();
            }
        }
    }

    /**
     * For content URIs, which include the FileProvider camera URI, the provider is queried for its
     * display name. Otherwise, or when the query yields no row, the name falls back to the last
     * path segment; "/storage/x/JPEG_a.jpg" gives "JPEG_a.jpg".
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    result = cursor.getString(index);
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Builds an empty labour row. No spinner adapter is set here, unlike for paint rows, so the
     * spinner keeps whatever entries the item_labour layout supplies.
     */
    private View createLabourInputRow() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_labour, containerLabour, false);

        // 获取当前行的 EditText
        EditText etPrice = view.findViewById(R.id.et_price);
        EditText etQuantity = view.findViewById(R.id.et_quantity);

        TextView tv_serial = view.findViewById(R.id.tv_serial);
        tv_serial.setText(String.format(Locale.getDefault(), "%02d.", labourCounter));
        labourCounter++;

        ImageView ivCamera = view.findViewById(R.id.iv_camera);
        ImageView iv_source = view.findViewById(R.id.iv_source);

        ivCamera.setOnClickListener(v -> uploadPhotos(iv_source));

        iv_source.setOnClickListener(v -> {
            String url = (String) iv_source.getTag();
            if (url != null && !url.isEmpty()) {
                showFullImageDialog(url);
            }
        });

        // The tag is the index the row will take, because the caller adds it right after. With two
        // rows present, the tag is 2.
        view.setTag(containerLabour.getChildCount());

        etPrice.addTextChangedListener(new LabourTextWatcher(etPrice));
        etQuantity.addTextChangedListener(new LabourTextWatcher(etPrice));
        return view;
    }

    /**
     * Builds an empty paint row. Its spinner, found by the id et_number, gets entries from
     * repair_methods_paint with the first one selected.
     */
    private View createPaintInputRow() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_paint, containerPaint, false);

        // 获取当前行的 EditText
        EditText etPrice = view.findViewById(R.id.et_price);
        EditText etQuantity = view.findViewById(R.id.et_quantity);

        TextView tv_serial = view.findViewById(R.id.tv_serial);
        tv_serial.setText(String.format(Locale.getDefault(), "%02d.", paintCounter));
        paintCounter++;

        Spinner spRepairType = view.findViewById(R.id.et_number);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.repair_methods_paint, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRepairType.setAdapter(adapter);
        spRepairType.setSelection(0);

        ImageView ivCamera = view.findViewById(R.id.iv_camera);
        ImageView iv_source = view.findViewById(R.id.iv_source);

        ivCamera.setOnClickListener(v -> uploadPhotos(iv_source));

        iv_source.setOnClickListener(v -> {
            String url = (String) iv_source.getTag();
            if (url != null && !url.isEmpty()) {
                showFullImageDialog(url);
            }
        });

        // As for labour rows, the tag is the index the row will take once added.
        view.setTag(containerPaint.getChildCount());

        etPrice.addTextChangedListener(new PaintTextWatcher(etPrice));
        etQuantity.addTextChangedListener(new PaintTextWatcher(etPrice));
        return view;
    }

    // 添加零件行
    private void addPartItem(View view) {
        // The new row is empty, so the totals shown do not change.
        containerParts.addView(view);
        updateTotal();
    }

    // 添加工时行
    private void addLabourItem(View view) {
        containerLabour.addView(view);
        updateTotal();
    }

    // 添加钣喷行
    private void addPaintItem(View view) {
        containerPaint.addView(view);
        updateTotal();
    }

    // 更新总价
    private void updateTotal() {
        // String.format without a Locale uses the default locale, which decides the decimal
        // separator. For example, 241 + 300 + 150.5 shows "估价金额：￥691.50".
        double total = partTotal + labourTotal + paintTotal;
        tvTotal.setText(String.format("估价金额：￥%.2f", total));
        tv_part_total.setText(String.format("零件合计：￥%.2f", partTotal));
        tv_labour_total.setText(String.format("工时合计：￥%.2f", labourTotal));
        tv_paint_total.setText(String.format("油漆合计：￥%.2f", paintTotal));
    }

    // 价格文本监听器（用于动态计算）
    class PriceTextWatcher implements TextWatcher {
        private final EditText targetEditText;
        private boolean isSelfUpdate = false;

        public PriceTextWatcher(EditText editText) {
            this.targetEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isSelfUpdate) return;
            isSelfUpdate = true;

            recalculateTotal();

            formatCurrencyDisplay();

            isSelfUpdate = false;
        }

        /**
         * For each row, every character other than digits and dots is removed from the price, so
         * "¥12.50" becomes "12.50" and "-5" becomes 5. A price with two or more dots, such as
         * "1.2.3", is flagged and the row is skipped. An empty price counts as 0 and an empty
         * quantity as 1. A non-numeric quantity puts the error on the price field and leaves the
         * row out of the total.
         */
        private void recalculateTotal() {
            partTotal = 0.0;
            for (int i = 0; i < containerParts.getChildCount(); i++) {
                View partView = containerParts.getChildAt(i);
                EditText etPrice = partView.findViewById(R.id.et_price);
                EditText etQuantity = partView.findViewById(R.id.et_quantity);

                try {
                    String priceStr = etPrice.getText().toString().replaceAll("[^\\d.]", "");
                    if (priceStr.indexOf('.') != priceStr.lastIndexOf('.')) {
                        etPrice.setError("无效金额格式");
                        continue;
                    }

                    double price = priceStr.isEmpty() ? 0 : Double.parseDouble(priceStr);
                    double quantity = etQuantity.getText().toString().isEmpty() ? 1 : Double.parseDouble(etQuantity.getText().toString());
                    partTotal += price * quantity;
                } catch (NumberFormatException e) {
                    etPrice.setError("请输入有效数字");
                }
            }
            updateTotal();
        }

        private void formatCurrencyDisplay() {
        }
    }

    // 价格文本监听器（用于动态计算）
    class LabourTextWatcher implements TextWatcher {
        private final EditText targetEditText;
        private boolean isSelfUpdate = false;

        public LabourTextWatcher(EditText editText) {
            this.targetEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isSelfUpdate) return;
            isSelfUpdate = true;

            recalculateTotal();

            formatCurrencyDisplay();

            isSelfUpdate = false;
        }

        /**
         * An empty quantity counts as 0. A zero quantity adds the typed price. A nonzero quantity
         * adds quantity × the order's sheet-metal rate and ignores the price; for example, 2.5
         * hours at 80 adds 200. When the rate is null, the row adds nothing.
         * vehicleInfo.getManHour() must be non-null once any row has hours.
         */
        private void recalculateTotal() {
            labourTotal = 0.0;
            for (int i = 0; i < containerLabour.getChildCount(); i++) {
                View labourView = containerLabour.getChildAt(i);
                EditText etPrice = labourView.findViewById(R.id.et_price);
                EditText etQuantity = labourView.findViewById(R.id.et_quantity);

                try {
                    String priceStr = etPrice.getText().toString().replaceAll("[^\\d.]", "");
                    if (priceStr.indexOf('.') != priceStr.lastIndexOf('.')) {
                        etPrice.setError("无效金额格式");
                        continue;
                    }

                    double price = priceStr.isEmpty() ? 0 : Double.parseDouble(priceStr);
                    double quantity = etQuantity.getText().toString().isEmpty() ? 0 : Double.parseDouble(etQuantity.getText().toString());
                    if (isZeroOrEmpty(quantity)) {
                        labourTotal += price;
                    } else {
                        BigDecimal sheetMetalRate = vehicleInfo.getManHour().getSheetMetal();
                        if (sheetMetalRate != null) {
                            labourTotal += quantity * Double.parseDouble(String.valueOf(sheetMetalRate));
                        }
                    }
                } catch (NumberFormatException e) {
                    etPrice.setError("请输入有效数字");
                }
            }
            updateTotal();
        }

        private void formatCurrencyDisplay() {
        }
    }

    // 价格文本监听器（用于动态计算）
    class PaintTextWatcher implements TextWatcher {
        private final EditText targetEditText;
        private boolean isSelfUpdate = false;

        public PaintTextWatcher(EditText editText) {
            this.targetEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isSelfUpdate) return;
            isSelfUpdate = true;

            recalculateTotal();

            formatCurrencyDisplay();

            isSelfUpdate = false;
        }

        /**
         * Paint rows use the same rule as labour, including the sheet-metal rate: a zero or empty
         * quantity adds the typed price, and otherwise quantity × rate is added. For example, 1.5
         * × 60 adds 90.
         */
        private void recalculateTotal() {
            paintTotal = 0.0;
            for (int i = 0; i < containerPaint.getChildCount(); i++) {
                View paintView = containerPaint.getChildAt(i);
                EditText etPrice = paintView.findViewById(R.id.et_price);
                EditText etQuantity = paintView.findViewById(R.id.et_quantity);

                try {
                    String priceStr = etPrice.getText().toString().replaceAll("[^\\d.]", "");
                    if (priceStr.indexOf('.') != priceStr.lastIndexOf('.')) {
                        etPrice.setError("无效金额格式");
                        continue;
                    }

                    double price = priceStr.isEmpty() ? 0 : Double.parseDouble(priceStr);
                    double quantity = etQuantity.getText().toString().isEmpty() ? 0 : Double.parseDouble(etQuantity.getText().toString());
                    if (isZeroOrEmpty(quantity)) {
                        paintTotal += price;
                    } else {
                        BigDecimal sheetMetalRate = vehicleInfo.getManHour().getSheetMetal();
                        if (sheetMetalRate != null) {
                            paintTotal += quantity * Double.parseDouble(String.valueOf(sheetMetalRate));
                        }
                    }
                } catch (NumberFormatException e) {
                    etPrice.setError("请输入有效数字");
                }
            }
            updateTotal();
        }

        private void formatCurrencyDisplay() {
        }
    }

    /**
     * Treats anything within 1e-9 of zero as zero, so 0.0000000001 hours counts as none. The
     * callers pass a double, which is boxed here, so the value is never null.
     */
    private boolean isZeroOrEmpty(Double value) {
        return Math.abs(value) < 1e-9;
    }

    // 保存估价单
    private boolean saveEstimate(boolean jump) {
        // 收集零件数据
        List<Part> partList = new ArrayList<>();
        for (int i = 0; i < containerParts.getChildCount(); i++) {
            View partView = containerParts.getChildAt(i);
            Spinner spMaintenanceType = partView.findViewById(R.id.sp_maintenance_type);
            EditText etName = partView.findViewById(R.id.et_name);
            EditText etPartNumber = partView.findViewById(R.id.et_part_number);
            EditText etQuantity = partView.findViewById(R.id.et_quantity);
            EditText etPrice = partView.findViewById(R.id.et_price);
            EditText etRemark = partView.findViewById(R.id.et_remark);
            EditText et_inventory = partView.findViewById(R.id.et_inventory);
            ImageView iv_source = partView.findViewById(R.id.iv_source);

            // Rows loaded from the order carry their gid. Rows added on this screen give null.
            String partGid = (String) partView.getTag(R.id.tag_part_gid);

            try {
                Part part = new Part();
                part.setGid(partGid);
                part.setPartName(etName.getText().toString().trim());
                part.setPartNumber(etPartNumber.getText().toString().trim());
                // The part quantity must be a whole number, so "2.5" fails. The error is then
                // shown on the price field.
                part.setQuantity(etQuantity.getText().toString().trim().isEmpty() ? 1 : Integer.parseInt(etQuantity.getText().toString().trim()));
                part.setUnitPrice(etPrice.getText().toString().trim().isEmpty() ? 0.0 : Double.parseDouble(etPrice.getText().toString().trim()));
                part.setRemarks(etRemark.getText().toString().trim());
                part.setInstock(et_inventory.getText().toString().trim());
                // A row without an uploaded or loaded photo saves a null source.
                part.setSource((String) iv_source.getTag());
                part.setRepairType(spMaintenanceType.getSelectedItem().toString());
                partList.add(part);
            } catch (NumberFormatException e) {
                etPrice.setError("请输入有效价格");
                return false;
            }
        }

        List<Labour> labourList = new ArrayList<>();
        for (int i = 0; i < containerLabour.getChildCount(); i++) {
            View labourView = containerLabour.getChildAt(i);
            EditText etName = labourView.findViewById(R.id.et_name);
            EditText etQuantity = labourView.findViewById(R.id.et_quantity);
            EditText etPrice = labourView.findViewById(R.id.et_price);
            EditText etRemark = labourView.findViewById(R.id.et_remark);
            ImageView iv_source = labourView.findViewById(R.id.iv_source);
            Spinner spRepairType = labourView.findViewById(R.id.et_number);

            try {
                Labour labour = new Labour();
                labour.setLabourName(etName.getText().toString().trim());
                labour.setRepairType(spRepairType.getSelectedItem().toString());
                double quantity = etQuantity.getText().toString().trim().isEmpty() ? 0.0 : Double.parseDouble(etQuantity.getText().toString().trim());
                double price = etPrice.getText().toString().trim().isEmpty() ? 0.0 : Double.parseDouble(etPrice.getText().toString().trim());
                // With nonzero hours and a known rate, the amount is hours × rate and the typed
                // price is dropped. Otherwise the typed price becomes the amount. For example, 3
                // hours at a rate of 50 saves 150 whatever the price field holds.
                if (!isZeroOrEmpty(quantity)) {
                    BigDecimal sheetMetalRate = vehicleInfo.getManHour().getSheetMetal();
                    if (sheetMetalRate != null) {
                        labour.setManHour(quantity);
                        labour.setAmount(quantity * Double.parseDouble(String.valueOf(sheetMetalRate)));
                    } else {
                        labour.setManHour(quantity);
                        labour.setAmount(price);
                    }
                } else {
                    labour.setManHour(quantity);
                    labour.setAmount(price);
                }
                labour.setRemark(etRemark.getText().toString().trim());
                labour.setSource((String) iv_source.getTag());
                labour.setLabourCode("");
                labourList.add(labour);
            } catch (NumberFormatException e) {
                etQuantity.setError("请输入有效数量");
                return false;
            }
        }

        List<Paint> paintList = new ArrayList<>();
        for (int i = 0; i < containerPaint.getChildCount(); i++) {
            View paintView = containerPaint.getChildAt(i);
            EditText etName = paintView.findViewById(R.id.et_name);
            EditText etQuantity = paintView.findViewById(R.id.et_quantity);
            EditText etPrice = paintView.findViewById(R.id.et_price);
            EditText etRemark = paintView.findViewById(R.id.et_remark);
            ImageView iv_source = paintView.findViewById(R.id.iv_source);
            Spinner spRepairType = paintView.findViewById(R.id.et_number);

            try {
                Paint paint = new Paint();
                paint.setLabourName(etName.getText().toString().trim());
                paint.setRepairType(spRepairType.getSelectedItem().toString());
                double quantity = etQuantity.getText().toString().trim().isEmpty() ? 0.0 : Double.parseDouble(etQuantity.getText().toString().trim());
                double price = etPrice.getText().toString().trim().isEmpty() ? 0.0 : Double.parseDouble(etPrice.getText().toString().trim());
                // Paint follows the labour rule: nonzero hours with a sheet-metal rate saves hours
                // × rate, and otherwise the typed price.
                if (!isZeroOrEmpty(quantity)) {
                    BigDecimal sheetMetalRate = vehicleInfo.getManHour().getSheetMetal();
                    if (sheetMetalRate != null) {
                        paint.setManHour(quantity);
                        paint.setAmount(quantity * Double.parseDouble(String.valueOf(sheetMetalRate)));
                    } else {
                        paint.setManHour(quantity);
                        paint.setAmount(price);
                    }
                } else {
                    paint.setManHour(quantity);
                    paint.setAmount(price);
                }
                paint.setRemark(etRemark.getText().toString().trim());
                paint.setSource((String) iv_source.getTag());
                paint.setLabourCode("");
                paintList.add(paint);
            } catch (NumberFormatException e) {
                etQuantity.setError("请输入有效价格");
                return false;
            }
        }

        vehicleInfo.setParts(partList);
        vehicleInfo.setLabours(labourList);
        vehicleInfo.setPaints(paintList);
        // The estimate uses the running totals from the last watcher or initializeData pass, not a
        // sum of the amounts built above.
        vehicleInfo.setEstimatedAmount(partTotal + labourTotal + paintTotal);

        saveToDatabase(jump);
        return true;
    }

    // 保存到数据库
    private void saveToDatabase(boolean jump) {
        // Both dates are sent as null in the posted order.
        vehicleInfo.setCreatorDate(null);
        vehicleInfo.setModifiedDate(null);

        ApiService api = RetrofitClient.getClient(this).create(ApiService.class);
        // The call is asynchronous. With jump set the screen navigates once the order is saved;
        // an error status or a network failure is shown and keeps the user on this screen.
        api.createOrder(vehicleInfo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status shows its code and keeps the user here, even when jump is set.
                if (!response.isSuccessful()) {
                    Toast.makeText(OrderEstimateActivity.this, "保存失败: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (jump) {
                    Intent intent = new Intent(OrderEstimateActivity.this, FoundationActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(OrderEstimateActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 发送估价单
    private void sendEstimate() {
        // saveEstimate(false) only enqueues the request, so the next screen opens without waiting
        // for the server. If validation stops the save, the user stays here to mend the row.
        if (!saveEstimate(false)) {
            return;
        }
        // The next screen receives the same order object with the lists just rebuilt by
        // saveEstimate.
        Intent intent = new Intent(this, SendOrderActivity.class);
        intent.putExtra("ORDER_DATA", vehicleInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Caches the views of one item_part row for initializeData. The ids are the same ones the
     * watchers and saveEstimate look up, so a change to an id in the layout must be made in all
     * those places.
     */
    private static class PartViewHolder {
        EditText partName;
        Spinner spMaintenanceType;
        EditText partNumber;
        EditText quantity;
        EditText unitPrice;
        EditText remarks;
        EditText instock;
        TextView tvSerial;
        ImageView ivsource;

        PartViewHolder(View view) {
            partName = view.findViewById(R.id.et_name);
            spMaintenanceType = view.findViewById(R.id.sp_maintenance_type);
            partNumber = view.findViewById(R.id.et_part_number);
            quantity = view.findViewById(R.id.et_quantity);
            unitPrice = view.findViewById(R.id.et_price);
            remarks = view.findViewById(R.id.et_remark);
            instock = view.findViewById(R.id.et_inventory);
            tvSerial = view.findViewById(R.id.tv_serial);
            ivsource = view.findViewById(R.id.iv_source);
        }
    }

    /**
     * Shared by labour and paint rows, so both layouts need these ids. The repair-type spinner is
     * found by the id et_number.
     */
    private static class HourViewHolder {
        EditText hourName;
        EditText hourQuantity;
        EditText hourPrice;
        EditText remarks;
        Spinner spRepairType;
        TextView tvSerial;
        ImageView ivsource;

        HourViewHolder(View view) {
            hourName = view.findViewById(R.id.et_name);
            hourQuantity = view.findViewById(R.id.et_quantity);
            hourPrice = view.findViewById(R.id.et_price);
            remarks = view.findViewById(R.id.et_remark);
            spRepairType = view.findViewById(R.id.et_number);
            tvSerial = view.findViewById(R.id.tv_serial);
            ivsource = view.findViewById(R.id.iv_source);
        }
    }
}
