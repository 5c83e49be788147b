/*
 * Lets a user create a new vehicle repair order, or edit one passed in as the ORDER_DATA extra,
 * and then opens OrderEstimateActivity with the result. onCreate wires the views. The brand and
 * sub-model spinners are filled from the server through ApiService in one of three ways: the user
 * picks a brand, a 17-character VIN is looked up, or, in edit mode, saved codes are re-selected in
 * callbacks that run after each list arrives. Staff and labour-rate fields open dialogs built from
 * server lists. A plate or VIN photo is taken or picked, recompressed to JPEG on a background
 * thread and uploaded, and the recognised text is written back into the matching field.
 * getVehicleInfoFromUI reads the form into the VehicleInfo that createOrder and updateOrder send.
 */
package www.audatex.audatexmas;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import www.audatex.audatexmas.api.ApiService;
import www.audatex.audatexmas.bean.ManHour;
import www.audatex.audatexmas.bean.Manufacturer;
import www.audatex.audatexmas.bean.Optional;
import www.audatex.audatexmas.bean.User;
import www.audatex.audatexmas.bean.UserRoles;
import www.audatex.audatexmas.bean.Vehicle;
import www.audatex.audatexmas.bean.VehicleInfo;
import www.audatex.audatexmas.tools.RetrofitClient;

/**
 * The spinner adapters are filled asynchronously. Code that selects an entry by its code therefore
 * runs inside a load callback, not straight after the request is made.
 */
public class OrderActivity extends AppCompatActivity {

    private Button add_part_hours_button;
    private Button save_button;
    /**
     * Holds the brand list from the last loadVehicleModels() call without a callback. The callback
     * variant fills the adapter but leaves this field as it was.
     */
    private List<Manufacturer> vehicleModels;
    private ArrayAdapter<Manufacturer> subModelAdapter;
    /**
     * Sent with each photo upload and with the saved order, so uploads and the order share one
     * key. A new order uses the current time in milliseconds as decimal digits; an edited order
     * keeps its own number.
     */
    private String orderNumber;
    /**
     * REQUEST_PERMISSION goes to requestPermissions and is checked in onRequestPermissionsResult.
     * REQUEST_CAMERA and REQUEST_GALLERY go to startActivityForResult and tell onActivityResult
     * where the image URI comes from.
     */
    private static final int REQUEST_PERMISSION = 100;
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_GALLERY = 102;
    private EditText etLicensePlate, etVin;
    private Spinner spinnerVehicleModel, spinnerSubModel;
    /**
     * The order received through the ORDER_DATA extra; null means a new order. updateOrder copies
     * the fields this screen does not edit from it.
     */
    private VehicleInfo vehicleInfo;
    private ManufacturerAdapter mainModelAdapter;
    private Spinner spinnerInsuranceCompany;
    /**
     * Set by takePhoto before the camera starts, because onActivityResult reads it back for camera
     * results instead of the returned Intent. Gallery results replace it with the picked document.
     */
    private Uri selectedFileUri;
    private String currentUploadType; // LicensePlate/VIN


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_order);

        // 点击空白处隐藏软键盘
        View rootLayout = findViewById(R.id.root_layout);
        rootLayout.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        // Provisional number for a new order; it is replaced further down when an order is being
        // edited.
        orderNumber = String.valueOf(System.currentTimeMillis());
        etLicensePlate = findViewById(R.id.et_license_plate);
        etVin = findViewById(R.id.et_vin);
        spinnerVehicleModel = findViewById(R.id.et_vehicle_model);
        spinnerSubModel = findViewById(R.id.et_sub_model);
        add_part_hours_button = findViewById(R.id.add_part_hours_button);
        save_button = findViewById(R.id.save_button);

        // 初始化Adapter
        initSpinnerAdapters();

        // 1. 初始化Spinner
        spinnerInsuranceCompany = findViewById(R.id.etInsuranceCompany);

        // 2. 创建Adapter
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,
                R.array.insurance_companies, // 数据源
                android.R.layout.simple_spinner_item
        );

        // 3. 设置下拉样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 4. 绑定Adapter
        spinnerInsuranceCompany.setAdapter(adapter);

        // In edit mode, assignment() may move this selection when the saved company matches an
        // entry.
        spinnerInsuranceCompany.setSelection(0);  // 设置默认选中第一项

        // Read after both spinner adapters exist. Null when the screen opens for a new order.
        vehicleInfo = (VehicleInfo) getIntent().getSerializableExtra("ORDER_DATA");

        // 设置监听
        spinnerVehicleModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside 0..getCount()-1 are ignored, so getItem below is only asked
                // for entries that exist.
                if (position < 0 || position >= mainModelAdapter.getCount()) {
                    return;
                }

                // 防止重复触发相同选择
                if (position == lastSelectedPosition) return;

                // 获取数据并加载子车型
                lastSelectedPosition = position;
                // lastSelectedPosition starts at -1, so the first real selection always loads
                // sub-models, and picking the same brand again makes no new request. The field
                // keeps its value when the brand list is refilled, so a new list whose selection
                // lands on the same index does not reload.
                Manufacturer selected = mainModelAdapter.getItem(position);

                if (selected != null && !TextUtils.isEmpty(selected.getCode())) {
                    // No callback is passed, so the sub-model spinner just shows the new list on
                    // its default first entry.
                    loadSubModels(selected.getCode(), null);
                } else {
                    // A brand without a code is only logged. The previous sub-model list stays on
                    // screen.
                    Log.e("Spinner", "Invalid data at position: " + position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Empties the sub-model list when no brand is selected, so it does not keep
                // entries for a brand that is no longer chosen.
                subModelAdapter.clear();
                subModelAdapter.notifyDataSetChanged();
            }
        });

        // Edit mode. The existing order number replaces the generated one, and saving goes through
        // updateOrder instead of the add button. It comes after the listener above, so that
        // assignment() replaces it with the one that re-selects the saved sub-model.
        if (vehicleInfo != null) {
            orderNumber = vehicleInfo.getOrderNumber();

            add_part_hours_button.setVisibility(View.GONE);
            save_button.setVisibility(View.VISIBLE);

            // assignment() starts network loads whose callbacks fill the spinners later; the rest
            // of onCreate carries on at once.
            assignment();
        } else {
            // Only a new order takes the default rate; an edited one keeps its own.
            fetchDefaultManHourRate();
        }



        // Validation runs before createOrder, which repeats it. The estimate screen opens as soon
        // as the request is queued, without waiting for the server, and gets its own fresh
        // snapshot of the fields.
        add_part_hours_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateInput()) {
                    return;
                }
                if(!validateInputVIN()){
                    return;
                }

                createOrder();

                Intent intent = new Intent(OrderActivity.this, OrderEstimateActivity.class);
                intent.putExtra("ORDER_DATA", getVehicleInfoFromUI());
                startActivity(intent);
                // finish() removes this screen, so going back from the estimate does not return to
                // the form.
                finish();
            }
        });
        // Only visible in edit mode. updateOrder navigates by itself once the server accepts the
        // save.
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOrder();
            }
        });




        // 车牌识别
        findViewById(R.id.identify_license_plates).setOnClickListener(view -> {
            // Set before the chooser opens because the upload started from onActivityResult sends
            // it. The upload callback also reads it to decide whether the recognised text goes
            // into the plate field or the VIN field.
            currentUploadType = "LicensePlate";

            View popupView = LayoutInflater.from(this)
                    .inflate(R.layout.popup_photo_chooser, null);

            // The popup is focusable, so a touch outside it or back dismisses it. Each tap on the
            // button inflates a new one.
            PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true // focusable
            );

            // Without both permissions no popup is shown. The permission request appears instead,
            // and the user taps the button again once access is granted.
            if (hasCameraAndStoragePermissions()) {
                popupView.findViewById(R.id.btn_take_photo).setOnClickListener(v -> {
                    takePhoto();
                    popupWindow.dismiss();
                });

                popupView.findViewById(R.id.btn_choose_gallery).setOnClickListener(v -> {
                    chooseFromGallery();
                    popupWindow.dismiss();
                });

                // showAsDropDown anchors the popup below the tapped button.
                popupWindow.showAsDropDown(view);

            } else {
                requestCameraAndStoragePermissions();
            }
        });

        // VIN识别
        findViewById(R.id.identify_vin).setOnClickListener(view -> {
            // Same flow as the plate button; only the upload type differs.
            currentUploadType = "VIN";

            View popupView = LayoutInflater.from(this)
                    .inflate(R.layout.popup_photo_chooser, null);

            PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true // focusable
            );

            if (hasCameraAndStoragePermissions()) {
                popupView.findViewById(R.id.btn_take_photo).setOnClickListener(v -> {
                    takePhoto();
                    popupWindow.dismiss();
                });

                popupView.findViewById(R.id.btn_choose_gallery).setOnClickListener(v -> {
                    chooseFromGallery();
                    popupWindow.dismiss();
                });

                popupWindow.showAsDropDown(view);

            } else {
                requestCameraAndStoragePermissions();
            }
        });

        // 返回
        findViewById(R.id.close_order).setOnClickListener(view -> onBackPressed());

        // 确保失去焦点时触发验证
        etLicensePlate.setOnFocusChangeListener((v, hasFocus) -> {
            // Validating when focus leaves colours the plate red or black and shows a toast as the
            // user moves on.
            if (!hasFocus) {
                validateInput();
            }
        });

        etVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever the text is exactly 17 characters, including when the upload
                // callback writes a recognised VIN. The text set by assignment() comes before this
                // watcher is added, so it does not fire then.
                if (s.length() == 17) {
                    validateInputVIN(); // VIN验证并查询
                    vinQuery();
                }
            }
        });

        EditText etServiceAdvisor = findViewById(R.id.etServiceAdvisor);
        ImageView ivServiceAdvisor = findViewById(R.id.ivServiceAdvisor);

        EditText etPanelTechnician = findViewById(R.id.etPanelTechnician);
        ImageView ivPanelTechArrow = findViewById(R.id.ivPanelTechArrow);

        EditText etElectricTechnician = findViewById(R.id.etElectricTechnician);
        ImageView ivElectricTechArrow = findViewById(R.id.ivElectricTechArrow);

        EditText etPartsPrice = findViewById(R.id.etPartsPrice);
        ImageView ivPartsPriceArrow = findViewById(R.id.ivPartsPriceArrow);

        // One listener serves all four pickers: the view's tag is sent to selectUsers as the role
        // name. Each field and its arrow carry the same tag, so either one opens the same list.
        View.OnClickListener listener = v -> {
            String advisor = (String) v.getTag();
            handleAdvisorSelection(advisor);
        };

        // The tag strings below are the role names requested for each picker.
        etServiceAdvisor.setTag("ServiceAdvisor");
        etServiceAdvisor.setOnClickListener(listener);
        ivServiceAdvisor.setTag("ServiceAdvisor");
        ivServiceAdvisor.setOnClickListener(listener);

        etPanelTechnician.setTag("BodyTechnician");
        etPanelTechnician.setOnClickListener(listener);
        ivPanelTechArrow.setTag("BodyTechnician");
        ivPanelTechArrow.setOnClickListener(listener);

        etElectricTechnician.setTag("AutoTechnician");
        etElectricTechnician.setOnClickListener(listener);
        ivElectricTechArrow.setTag("AutoTechnician");
        ivElectricTechArrow.setOnClickListener(listener);

        etPartsPrice.setTag("PartsPricer");
        etPartsPrice.setOnClickListener(listener);
        ivPartsPriceArrow.setTag("PartsPricer");
        ivPartsPriceArrow.setOnClickListener(listener);

        // 工时费率选择
        EditText etLaborRate = findViewById(R.id.etLaborRate);
        ImageView ivPaintArrow = findViewById(R.id.ivPaintArrow);

        // Both the field and its arrow fetch the whole rate list again on every tap.
        View.OnClickListener rateListener = v -> handleWorkingHoursSelection();

        etLaborRate.setOnClickListener(rateListener);
        ivPaintArrow.setOnClickListener(rateListener);

    }

    /**
     * Fills the labour-rate description and the related hour and discount fields from the first
     * entry the server returns. An empty list, an unsuccessful response or a network failure
     * leaves them blank; a failure is only logged.
     */
    private void fetchDefaultManHourRate() {
        Retrofit retrofit = RetrofitClient.getClient(this);
        ApiService apiService = retrofit.create(ApiService.class);

        apiService.selectWorkingHours().enqueue(new Callback<List<ManHour>>() {
            @Override
            public void onResponse(Call<List<ManHour>> call, Response<List<ManHour>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // 取第一条数据作为默认工时费率
                    ManHour defaultRate = response.body().get(0);

                    // Retrofit on Android delivers callbacks on the main thread; runOnUiThread
                    // keeps the view updates there in any case.
                    runOnUiThread(() -> {
                        // 设置默认描述
                        EditText etLaborRate = findViewById(R.id.etLaborRate);
                        etLaborRate.setText(defaultRate.getWorkingHoursDescription());

                        // 同步更新其他字段
                        updateOtherFields(defaultRate);
                    });
                }
            }

            @Override
            public void onFailure(Call<List<ManHour>> call, Throwable t) {
                Log.e("OrderActivity", "工时费率加载失败", t);
            }
        });
    }


    /**
     * Creates both spinner adapters with empty lists. loadVehicleModels and loadSubModels fill
     * them later, and every later lookup goes through these two instances.
     */
    private void initSpinnerAdapters() {
        // 品牌Spinner（复用原有ManufacturerAdapter）
        mainModelAdapter = new ManufacturerAdapter(this, new ArrayList<>());
        spinnerVehicleModel.setAdapter(mainModelAdapter);

        // 子车型Spinner（直接使用ArrayAdapter）
        subModelAdapter = new ArrayAdapter<Manufacturer>(this, R.layout.spinner_item, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                Manufacturer item = getItem(position);
                textView.setText(item != null ? item.getDescription() : "");
                return textView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
                Manufacturer item = getItem(position);
                textView.setText(item != null ? item.getDescription() : "");
                return textView;
            }
        };
        // The dropdown rows use a different layout from the closed spinner given to the
        // constructor.
        subModelAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerSubModel.setAdapter(subModelAdapter);
    }

    // region 数据加载方法
    private void loadVehicleModels() {
        // 显示加载动画
        showLoading(true);

        // Loads the brand list with no follow-up action. The adapter is replaced, the list is kept
        // in vehicleModels, and the first brand is selected.
        Retrofit retrofit = RetrofitClient.getClient(this);
        ApiService apiService = retrofit.create(ApiService.class);

        apiService.getVehicleModels().enqueue(new Callback<List<Manufacturer>>() {
            @Override
            public void onResponse(Call<List<Manufacturer>> call, Response<List<Manufacturer>> response) {
                showLoading(false);
                if (response.isSuccessful() && response.body() != null) {
                    vehicleModels = response.body();
                    mainModelAdapter.clear();
                    mainModelAdapter.addAll(vehicleModels);


                    // Posted so the selection runs after the spinner has taken in the new
                    // contents, with no animation. Selecting position 0 can let the current brand
                    // listener load that brand's sub-models.
                    spinnerVehicleModel.post(() -> spinnerVehicleModel.setSelection(0, false));
                }
            }

            @Override
            public void onFailure(Call<List<Manufacturer>> call, Throwable t) {
                showLoading(false);
                showError("网络连接异常");
            }
        });

    }


    /**
     * Replaces the sub-model list with the children of parentCode and then runs on, if one is
     * given. Callers pass a Runnable so that a saved or VIN-derived sub-model is selected only
     * after the list has arrived. A non-success response or a network failure shows a toast and
     * skips on.
     */
    private void loadSubModels(String parentCode, Runnable on) {
        showLoading(true);

        Retrofit retrofit = RetrofitClient.getClient(this);
        ApiService apiService = retrofit.create(ApiService.class);

        apiService.getSubModels(parentCode).enqueue(new Callback<List<Manufacturer>>() {
            @Override
            public void onResponse(Call<List<Manufacturer>> call, Response<List<Manufacturer>> response) {
                showLoading(false);
                if (response.isSuccessful() && response.body() != null) {
                    // clear followed by addAll replaces the list rather than merging it, so
                    // switching brands does not mix sub-models from two brands.
                    subModelAdapter.clear();
                    subModelAdapter.addAll(response.body());
                    subModelAdapter.notifyDataSetChanged();

                    if (on != null) {
                        on.run();
                    }

                } else {
                    // Reached both for a non-success status and for a missing body.
                    showError("子车型数据格式错误");
                }
            }

            @Override
            public void onFailure(Call<List<Manufacturer>> call, Throwable t) {
                showLoading(false);
                showError("网络连接异常: " + t.getMessage());
            }
        });
    }

    /**
     * Index of the brand whose sub-models were last requested by the onCreate listener; -1 means
     * none yet.
     */
    private int lastSelectedPosition = -1;


    /**
     * Copies the received order into the form. Brand and sub-model cannot be set directly because
     * both lists come from the server. The brand is therefore selected in the load callback, and a
     * replacement brand listener selects the saved sub-model code once that brand's sub-models
     * arrive. The other fields are set straight from the order's Optional and ManHour parts.
     */
    private void assignment(){
        // 1.车牌信息
        etLicensePlate.setText(vehicleInfo.getLicensePlate());// 车牌
        etVin.setText(vehicleInfo.getVin());// VIN

        // 2.车型
        String mainModel = vehicleInfo.getVehicleModel();
        if (mainModel != null) {
            // 车型数据加载完成后设置选择
            Runnable selectMainModel = () -> {
                // getPositionByCode gives -1 when the saved code is not in the list; the spinner
                // then stays where the load left it.
                int mainModelPosition = mainModelAdapter.getPositionByCode(mainModel);
                if (mainModelPosition != -1) {
                    spinnerVehicleModel.setSelection(mainModelPosition);
                }
            };

            // The response arrives after this method returns, so the listener installed below is
            // already in place when this brand is selected.
            loadVehicleModels(selectMainModel);
        }
        // 2.2 二级车型
        String subModel = vehicleInfo.getSubModels();
        // With no saved sub-model, the onCreate listener stays in place.
        if (subModel != null) {
            // Replaces the onCreate listener for the rest of the screen's life. Later brand
            // changes also reload sub-models, with no repeat guard, and try to re-select the saved
            // sub-model code.
            spinnerVehicleModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Manufacturer selected = mainModelAdapter.getItem(position);
                    if (selected != null) {
                        // 加载该品牌下的子车型
                        loadSubModels(selected.getCode(), () -> {
                            // 在子车型加载完成后设置选择
                            if (subModel != null) {
                                // Finds the first entry whose code equals the saved one; with no
                                // match the spinner keeps its default.
                                for (int i = 0; i < subModelAdapter.getCount(); i++) {
                                    Manufacturer subitem = subModelAdapter.getItem(i);
                                    if (subitem != null && subModel.equals(subitem.getCode())) {
                                        spinnerSubModel.setSelection(i);
                                        break;
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // 3.顾问信息
        TextView serviceAdvisor = findViewById(R.id.etServiceAdvisor);
        TextView bodyTechnician = findViewById(R.id.etPanelTechnician);
        TextView mechanicalTechnician = findViewById(R.id.etElectricTechnician);
        TextView partPricing = findViewById(R.id.etPartsPrice);
        TextView dmsNumberEditText = findViewById(R.id.etDMSNumber);

        serviceAdvisor.setText(vehicleInfo.getOptional().getServiceAdvisor());
        bodyTechnician.setText(vehicleInfo.getOptional().getBodyTechnician());
        mechanicalTechnician.setText(vehicleInfo.getOptional().getMechanicalTechnician());
        partPricing.setText(vehicleInfo.getOptional().getPartPricing());
        dmsNumberEditText.setText(vehicleInfo.getOptional().getDmsNumber());

        // 4.理赔信息
        String insuranceCompany = vehicleInfo.getOptional().getInsuranceCompany();
        System.out.println("----------------------："+insuranceCompany);
        // An empty saved company keeps the first entry chosen in onCreate. Matching ignores case
        // and surrounding spaces, so " abc " matches "ABC", and the first equal entry wins.
        if (!TextUtils.isEmpty(insuranceCompany)) {
            String[] companies = getResources().getStringArray(R.array.insurance_companies);
            for (int i = 0; i < companies.length; i++) {
                if (insuranceCompany.trim().equalsIgnoreCase(companies[i].trim())) {
                    spinnerInsuranceCompany.setSelection(i);
                    break;
                }
            }
        }

        TextView damageInsuranceAmount = findViewById(R.id.etDamageAmount);
        TextView policyNumber = findViewById(R.id.etPolicyNumber);
        TextView remark = findViewById(R.id.etRemark);

        damageInsuranceAmount.setText(vehicleInfo.getOptional().getDamageInsuranceAmount().toString());
        policyNumber.setText(vehicleInfo.getOptional().getPolicyNumber());
        remark.setText(vehicleInfo.getOptional().getRemark());


        // 5.工时费率
        TextView laborRate = findViewById(R.id.etLaborRate);
        TextView machineRepairHours = findViewById(R.id.etPriceDate);
        TextView electricalHours = findViewById(R.id.etWorkingHours);
        TextView sheetMetalHours = findViewById(R.id.etMetalerHours);
        TextView paintingHours = findViewById(R.id.etPaintingHours);
        TextView partDiscount = findViewById(R.id.etPartDiscount);

        // These values are shown through toString as stored. updateOtherFields, by contrast,
        // writes the hours with two decimals and the discount multiplied by 100.
        laborRate.setText(vehicleInfo.getManHour().getWorkingHoursDescription());
        machineRepairHours.setText(vehicleInfo.getManHour().getMachineRepair().toString());
        electricalHours.setText(vehicleInfo.getManHour().getElectricalEquipment().toString());
        sheetMetalHours.setText(vehicleInfo.getManHour().getSheetMetal().toString());
        paintingHours.setText(vehicleInfo.getManHour().getSprayPainting().toString());
        partDiscount.setText(vehicleInfo.getManHour().getPartsDiscount().toString());
    }

    // region 智能选择器
    private void handleWorkingHoursSelection() {
        // 实现工时费率选择器（弹窗/底部菜单）

        Retrofit retrofit = RetrofitClient.getClient(this);
        // Fetches the full rate list on each call. The dialog opens only when the response
        // succeeds with a body.
        ApiService apiService = retrofit.create(ApiService.class);

        apiService.selectWorkingHours().enqueue(new Callback<List<ManHour>>() {
            @Override
            public void onResponse(Call<List<ManHour>> call, Response<List<ManHour>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // 获取成功，显示选择对话框
                    List<ManHour> rateList = response.body();
                    showWorkingHoursSelectionDialog(rateList);
                } else {
                    showError("数据加载失败");
                }
            }

            @Override
            public void onFailure(Call<List<ManHour>> call, Throwable t) {
                showError("网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * items is built in list order, so the index "which" picked in the dialog points to the same
     * ManHour in list.
     */
    private void showWorkingHoursSelectionDialog(List<ManHour> list) {

        // 转换为显示数据
        String[] items = list.stream()
                .map(ManHour::getWorkingHoursDescription)
                .toArray(String[]::new);

        new AlertDialog.Builder(this)
                .setTitle("选择工时费率")
                .setItems(items, (dialog, which) -> {
                    EditText etLaborRate = findViewById(R.id.etLaborRate);

                    etLaborRate.setText(items[which]);

                    // 同步更新其他费率字段
                    updateOtherFields(list.get(which));
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Writes the hour fields of manHour with two decimals and the parts discount as a whole-number
     * percentage.
     */
    private void updateOtherFields(ManHour manHour) {
        // 更新机修工时
        TextView machineRepairHours = findViewById(R.id.etPriceDate);
        // %.2f rounds to two places, so 12.5 is shown as 12.50. getVehicleInfoFromUI reads this
        // text back through parse.
        machineRepairHours.setText(String.format("%.2f", manHour.getMachineRepair()));

        // 更新电气工时
        TextView electricalHours = findViewById(R.id.etWorkingHours);
        electricalHours.setText(String.format("%.2f", manHour.getElectricalEquipment()));

        // 更新钣金工时
        TextView sheetMetalHours = findViewById(R.id.etMetalerHours);
        sheetMetalHours.setText(String.format("%.2f", manHour.getSheetMetal()));

        // 更新喷漆工时
        TextView paintingHours = findViewById(R.id.etPaintingHours);
        paintingHours.setText(String.format("%.2f", manHour.getSprayPainting()));

        // 更新配件折扣（转换为百分比）
        TextView partDiscount = findViewById(R.id.etPartDiscount);
        // Example: 0.855 × 100 = 85.500, which HALF_UP at scale 0 shows as 86; 0.85 gives 85.
        BigDecimal discountPercentage = manHour.getPartsDiscount().multiply(new BigDecimal("100"));
        partDiscount.setText(discountPercentage.setScale(0, RoundingMode.HALF_UP).toString()); // 精度设置
    }


    /**
     * role is one of the tags set in onCreate and is passed to selectUsers unchanged. The dialog
     * is shown only for a successful response with a body.
     */
    private void handleAdvisorSelection(String role) {
        Retrofit retrofit = RetrofitClient.getClient(this);
        ApiService apiService = retrofit.create(ApiService.class);

        apiService.selectUsers(role).enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // 获取成功，显示选择对话框
                    List<User> userList = response.body();
                    showUserSelectionDialog(userList);
                } else {
                    showError("数据加载失败");
                }
            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
                showError("网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * Dialog labels are the users' real names in list order. The target field and the title come
     * from the role of the first user in the response, not from the tag that was requested. With
     * an empty list the title is the not-found text and the dialog has no items, so the null
     * target is never written to.
     */
    private void showUserSelectionDialog(List<User> userList) {
        // 转换为显示数据
        String[] items = userList.stream()
                .map(User::getRealName)
                .toArray(String[]::new);

        EditText targetEditText;
        String dialogTitle = "未找到用户！"; // 默认标题

        if (userList.size() > 0) {
            User firstUser = userList.get(0);
            UserRoles userRole = firstUser.getUserRoles();

            // 根据角色动态绑定
            if (userRole == UserRoles.ServiceAdvisor) {
                targetEditText = findViewById(R.id.etServiceAdvisor);
                dialogTitle = "选择服务顾问";
            } else if (userRole == UserRoles.BodyTechnician) {
                targetEditText = findViewById(R.id.etPanelTechnician);
                dialogTitle = "选择钣金技师";
            } else if (userRole == UserRoles.AutoTechnician) {
                targetEditText = findViewById(R.id.etElectricTechnician);
                dialogTitle = "选择机电技师";
            } else if (userRole == UserRoles.PartsPricer) {
                targetEditText = findViewById(R.id.etPartsPrice);
                dialogTitle = "选择配件核价";
            } else {
                targetEditText = null; // 未匹配角色
            }
        } else {
            targetEditText = null; // 无用户数据
        }

        new AlertDialog.Builder(this)
                .setTitle(dialogTitle) // 直接通过上面逻辑设置标题
                .setItems(items, (dialog, which) -> targetEditText.setText(items[which]))
                .setNegativeButton("取消", null)
                .show();
    }
    /**
     * Short toast used for load and network errors.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds a new VehicleInfo from the current form and leaves the vehicleInfo field untouched;
     * the local variable of the same name hides it. Brand and sub-model are stored as codes and
     * empty text fields as empty strings. Numeric fields go through parse, which throws
     * NumberFormatException for text it cannot read.
     */
    private VehicleInfo getVehicleInfoFromUI() {
        VehicleInfo vehicleInfo = new VehicleInfo();
        // orderNumber ties this snapshot to the photos uploaded under the same number.
        vehicleInfo.setOrderNumber(orderNumber);

        Optional optional = new Optional();

        // 车牌号码
        vehicleInfo.setLicensePlate(etLicensePlate.getText().toString().trim());
        // VIN码
        vehicleInfo.setVin(etVin.getText().toString().trim());

        // getSelectedItemPosition is negative when the spinner has no selection, for example
        // before the brand list arrives; the model code is then left unset.
        if (spinnerVehicleModel.getSelectedItemPosition() >= 0) {
            Manufacturer selected = (Manufacturer) spinnerVehicleModel.getSelectedItem();
            if (selected != null) {
                vehicleInfo.setVehicleModel(selected.getCode());
            }
        }
        if (spinnerSubModel.getSelectedItemPosition() >= 0) {
            Manufacturer subModel = (Manufacturer) spinnerSubModel.getSelectedItem();
            if (subModel != null) {
                vehicleInfo.setSubModels(subModel.getCode());
            }
        }

        // 服务顾问
        TextView serviceAdvisor = findViewById(R.id.etServiceAdvisor);
        optional.setServiceAdvisor(serviceAdvisor.getText().toString().trim());
        // 钣金技师
        TextView bodyTechnician = findViewById(R.id.etPanelTechnician);
        optional.setBodyTechnician(bodyTechnician.getText().toString().trim());
        // 机电技师
        TextView mechanicalTechnician = findViewById(R.id.etElectricTechnician);
        optional.setMechanicalTechnician(mechanicalTechnician.getText().toString().trim());
        // 配件核价
        TextView partPricing = findViewById(R.id.etPartsPrice);
        optional.setPartPricing(partPricing.getText().toString().trim());
        // DMS工单号
        TextView dmsNumber = findViewById(R.id.etDMSNumber);
        optional.setDmsNumber(dmsNumber.getText().toString().trim());
        // The DMS number is stored twice: inside optional and as the order's dmsOrder.
        vehicleInfo.setDmsOrder(optional.getDmsNumber());
        // 保险公司
        String selectedInsurance = spinnerInsuranceCompany.getSelectedItem().toString();
        // The insurance spinner is filled from a resource array in onCreate, so it has a selection
        // here as long as that array is not empty.
        optional.setInsuranceCompany(selectedInsurance);
        // 定损金额
        TextView damageInsuranceAmount = findViewById(R.id.etDamageAmount);
        // A blank amount becomes zero through parse.
        optional.setDamageInsuranceAmount(parse(damageInsuranceAmount.getText().toString().trim()));
        // 保单号
        TextView policyNumber = findViewById(R.id.etPolicyNumber);
        optional.setPolicyNumber(policyNumber.getText().toString().trim());
        // 备注信息
        TextView remark = findViewById(R.id.etRemark);
        optional.setRemark(remark.getText().toString().trim());

        vehicleInfo.setOptional(optional);

        ManHour manHour = new ManHour();
        // 工时费率
        TextView laborRate = findViewById(R.id.etLaborRate);
        manHour.setWorkingHoursDescription(laborRate.getText().toString().trim());
        // 机修工时
        TextView machineRepairHours = findViewById(R.id.etPriceDate);
        manHour.setMachineRepair(parse(machineRepairHours.getText().toString().trim()));
        // 电气工时
        TextView electricalHours = findViewById(R.id.etWorkingHours);
        manHour.setElectricalEquipment(parse(electricalHours.getText().toString().trim()));
        // 钣金工时
        TextView sheetMetalHours = findViewById(R.id.etMetalerHours);
        manHour.setSheetMetal(parse(sheetMetalHours.getText().toString().trim()));
        // 喷漆工时
        TextView paintingHours = findViewById(R.id.etPaintingHours);
        manHour.setSprayPainting(parse(paintingHours.getText().toString().trim()));
        // 配件折扣
        TextView partDiscount = findViewById(R.id.etPartDiscount);
        manHour.setPartsDiscount(parse(partDiscount.getText().toString().trim()));

        vehicleInfo.setManHour(manHour);

        return vehicleInfo;
    }

    // 智能处理各种数值格式的方法
    private BigDecimal parse(String text) {
        // Empty or blank text becomes zero. Commas are dropped as thousands separators, so
        // "1,234.50" becomes 1234.50. Any other text the BigDecimal constructor cannot read, such
        // as "12a", throws NumberFormatException to the caller.
        if (text == null || text.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        // 处理带千分位的数字字符串
        String cleaned = text.trim().replace(",", "");

        return new BigDecimal(cleaned);
    }

    /**
     * Sends the form as a new order. The caller opens the estimate right after this returns, so
     * the result only shows up later as a toast.
     */
    private void createOrder() {
        // 验证数据（可扩展）

        String dataStr = spinnerSubModel.toString().trim();
        if (!validateInput()) {
            return;
        }
        if(!validateInputVIN()){
            return;
        }

        if (dataStr.isEmpty()) {
            return;
        } else {
            Retrofit retrofit = RetrofitClient.getClient(this);

            ApiService apiService = retrofit.create(ApiService.class); // 创建接口实例

            apiService.createOrder(getVehicleInfoFromUI()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    System.out.println("-------:   " + response.body());
                    // The screen has moved on to the estimate; the toast tells that the order was
                    // not stored, and saving the estimate sends it again.
                    if (!response.isSuccessful()) {
                        showError("保存失败: " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showError("网络错误: " + t.getMessage());
                }
            });


        }
    }

    /**
     * Saves an edited order. The form supplies the fields this screen edits and the received order
     * supplies the rest; the same createOrder endpoint is used, with the existing order number.
     */
    private void updateOrder() {
        // 只需要上面的BasicInfo
        vehicleInfo.setCreatorDate(null);
        vehicleInfo.setModifiedDate(null);

        // 提交数据
        VehicleInfo newData =  getVehicleInfoFromUI();

        // The screen does not edit claim, parts, labours, paints or the estimated amount, so they
        // are carried over from the order that was passed in.
        newData.setClaim(vehicleInfo.getClaim());
        newData.setParts(vehicleInfo.getParts());
        newData.setLabours(vehicleInfo.getLabours());
        newData.setPaints(vehicleInfo.getPaints());
        newData.setEstimatedAmount(vehicleInfo.getEstimatedAmount());

        Retrofit retrofit = RetrofitClient.getClient(this);

        ApiService apiService = retrofit.create(ApiService.class); // 创建接口实例

        // Navigation happens once the order is saved. An error status or a network failure is
        // shown and keeps the user on this screen.
        apiService.createOrder(newData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    showError("保存失败: " + response.code());
                    return;
                }
                Intent intent = new Intent(OrderActivity.this, OrderEstimateActivity.class);
                // newData goes to the estimate screen rather than the received order, so that
                // screen sees the values just saved.
                intent.putExtra("ORDER_DATA", newData);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showError("网络错误: " + t.getMessage());
            }
        });

    }

    // endregion

    // region 输入验证
    private boolean validateInput() {
        // Checks the trimmed plate against the pattern below. The field turns red with a toast
        // when the text is empty or does not match, and back to black when it matches.
        String plateNumber = etLicensePlate.getText().toString().trim();

        // 车牌号正则
        Boolean isValid = plateNumber.matches("^([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-HJ-NP-Z](([0-9A-HJ-NP-Z]{5}[DF])|([DF]([A-HJ-NP-Z0-9])[0-9]{4})|([0-9A-HJ-NP-Z]{4}[0-9A-HJ-NP-Z警港澳挂学领])))$");

        if (plateNumber.isEmpty()) {
            etLicensePlate.setTextColor(Color.RED);
            Toast.makeText(this, "车牌号码不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!isValid) {
            etLicensePlate.setTextColor(Color.RED);
            Toast.makeText(this, "车牌号格式不正确！", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            etLicensePlate.setTextColor(Color.BLACK);
            return true;
        }
    }

    private boolean validateInputVIN() {
        // Checks length only: any 17 trimmed characters pass, and 17 spaces trim to empty and
        // fail. Failures turn the text red with a toast; a passing VIN turns it back to black.
        String vin = etVin.getText().toString().trim();

        if (vin.isEmpty()) {
            etVin.setTextColor(Color.RED);
            Toast.makeText(this, "VIN码不能为空", Toast.LENGTH_SHORT).show();

            return false;
        } else if (vin.length() != 17) {
            etVin.setTextColor(Color.RED);
            Toast.makeText(this, "VIN码必须为17位", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            etVin.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Looks up the brand and sub-model for a VIN and selects them. A VIN that is empty or not
     * exactly 17 characters after trimming returns without a request.
     */
    private void vinQuery() {
        String vin = etVin.getText().toString().trim();
        if (vin.isEmpty() || vin.length() != 17) {
            return;
        }

        // 1. 显示加载状态
        ProgressBar progressBar = findViewById(R.id.progressBar);
        // The progress bar is looked up on each call and hidden in both callbacks.
        progressBar.setVisibility(View.VISIBLE);

        // 2. 发送VIN查询请求
        Retrofit retrofit = RetrofitClient.getClient(this);
        ApiService apiService = retrofit.create(ApiService.class);
        apiService.vinQuery(vin).enqueue(new Callback<Vehicle>() {
            @Override
            public void onResponse(Call<Vehicle> call, Response<Vehicle> response) {
                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful() && response.body() != null) {
                    // 3. 解析返回的VIN信息
                    Vehicle vehicle = response.body();
                    // The codes are built by concatenation: manufacture code "M", model code "X"
                    // and sub-model code "S" give "MX", compared with brand codes, and "MXS",
                    // compared with sub-model codes.
                    String mainModelCode = vehicle.getVehicleIdentification().getManufactureCode() +
                            vehicle.getVehicleIdentification().getModelCodeAX();
                    String subModelCode = vehicle.getVehicleIdentification().getManufactureCode() +
                            vehicle.getVehicleIdentification().getModelCodeAX() +
                            vehicle.getVehicleIdentification().getSubModelCodeAX();

                    // 4. 匹配主车型和子车型
                    if (mainModelAdapter.getCount() == 0) {
                        loadVehicleModels(() -> matchModelAndSubModel(mainModelCode, subModelCode));
                    } else {
                        matchModelAndSubModel(mainModelCode, subModelCode);
                    }
                } else {
                    // After a failed lookup the brands are still loaded, so the user can choose
                    // one by hand.
                    loadVehicleModels();

                    // 提示用户手动选择
                    Toast.makeText(OrderActivity.this, "VIN定型失败，请手动选择车型", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Vehicle> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

                loadVehicleModels();
                Toast.makeText(OrderActivity.this, "VIN查询失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Refills the brand adapter and then runs callback. Unlike the no-argument version, it neither
     * stores vehicleModels nor changes the selection, leaving that to the callback. On failure the
     * callback is not run.
     */
    private void loadVehicleModels(Runnable callback) {
        showLoading(true);

        Retrofit retrofit = RetrofitClient.getClient(this);
        ApiService apiService = retrofit.create(ApiService.class);
        apiService.getVehicleModels().enqueue(new Callback<List<Manufacturer>>() {
            @Override
            public void onResponse(Call<List<Manufacturer>> call, Response<List<Manufacturer>> response) {
                showLoading(false);
                if (response.isSuccessful() && response.body() != null) {
                    mainModelAdapter.clear();
                    mainModelAdapter.addAll(response.body());
                    if (callback != null) callback.run();
                }
            }

            @Override
            public void onFailure(Call<List<Manufacturer>> call, Throwable t) {
                showLoading(false);
                showError("网络连接异常");

            }
        });
    }

    /**
     * Selects the brand whose code equals mainModelCode, loads its sub-models, then selects the
     * one equal to subModelCode. A missing brand means nothing is selected or loaded; a missing
     * sub-model leaves the loaded list on its default.
     */
    private void matchModelAndSubModel(String mainModelCode, String subModelCode) {
        // 按车型代码匹配主车型
        int mainModelPosition = mainModelAdapter.getPositionByCode(mainModelCode);
        if (mainModelPosition != -1) {
            spinnerVehicleModel.setSelection(mainModelPosition);
            // 加载该品牌下的子车型
            loadSubModels(mainModelAdapter.getItem(mainModelPosition).getCode(), () -> {
                // 在子车型加载完成后设置选择
                for (int i = 0; i < subModelAdapter.getCount(); i++) {
                    Manufacturer subitem = subModelAdapter.getItem(i);
                    // Calling equals on subModelCode copes with items whose code is null.
                    if (subitem != null && subModelCode.equals(subitem.getCode())) {
                        spinnerSubModel.setSelection(i);
                        break;
                    }
                }
            });
        }
    }

    // endregion

    // region 辅助方法
    private void showLoading(boolean show) {
    }

    /**
     * Falls back to a new, unattached View when nothing has focus, so there is still a view to
     * take a window token from.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) view = new View(this);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // endregion

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the combined request code is handled. The outcome is judged by checking the
        // permissions again rather than reading grantResults, and nothing is reopened: after
        // granting, the user taps the recognise button again.
        if (requestCode == REQUEST_PERMISSION) {
            if (!hasCameraAndStoragePermissions()) {
                Toast.makeText(this, "需要相机和存储权限以使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 权限检查方法
    private boolean hasCameraAndStoragePermissions() {
        // Camera use needs both the permission and some device camera; storage access is decided
        // per Android version by hasStorageAccess.
        boolean cameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);

        boolean storageGranted = hasStorageAccess();

        return cameraGranted && storageGranted;
    }

    private boolean hasStorageAccess() {
        // On Android 14 and later, either full image and video access or access to user-selected
        // media is enough. Android 13 needs image access, Android 10 to 12 need nothing here, and
        // older versions need write access to external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // Android 14及以上

            boolean fullAccess = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;

            boolean partialAccess = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED;

            return fullAccess || partialAccess;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13
            return ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10-12
            return true; // 分区存储无需主动声明权限
        }
        else { // Android 9及以下
            return ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    // 权限请求方法
    private void requestCameraAndStoragePermissions() {
        // Runtime permissions exist from Android 6, so earlier versions request nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        // Collects only permissions not yet granted, split by Android version in the same bands as
        // hasStorageAccess.
        List<String> permissions = new ArrayList<>();

        // 相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        // Android 14 特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // getPermissionInfo throws NameNotFoundException when the platform does not define the
            // user-selected permission; the catch then asks for image access instead.
            try {
                // 尝试获取部分访问权限
                getPackageManager().getPermissionInfo(
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, 0);

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 不支持部分访问，请求完全访问
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_IMAGES)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                }
            }

            // 确保完全访问权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_VIDEO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
        }
        // Android 13
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        }
        // Android 9及以下
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // All in one request with code REQUEST_PERMISSION: Android runs only one request at a
        // time, so a second batch would be dropped and its code never handled.
        int batchSize = permissions.size();
        // batchSize equals the list size, so the body runs at most once, with i = 0, and the code
        // sent is exactly REQUEST_PERMISSION. Three missing permissions give one request with code
        // 100; an empty list makes no call.
        for (int i = 0; i < permissions.size(); i += batchSize) {
            int end = Math.min(i + batchSize, permissions.size());
            String[] batch = permissions.subList(i, end).toArray(new String[0]);
            ActivityCompat.requestPermissions(this, batch, REQUEST_PERMISSION + i);
        }
    }

    /**
     * Starts the camera with an output URI for a new file. If the file cannot be created, the
     * camera is not started and nothing is shown.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 创建临时文件
        File photoFile = createImageFile();
        if (photoFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                selectedFileUri = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider", photoFile);
            } else {
                selectedFileUri = Uri.fromFile(photoFile);
            }

            // The camera writes the full image to this URI instead of returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    // 生成临时文件路径
    private File createImageFile() {
        // createTempFile inserts random digits between the prefix and ".jpg", so two photos taken
        // in the same second still get different files. The folder is the app's own pictures
        // directory on external storage.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            return File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning null tells takePhoto to skip the camera.
            return null;
        }
    }

    private void chooseFromGallery() {
        Intent intent;
        // ACTION_OPEN_DOCUMENT returns a document URI, whose read access onActivityResult keeps
        // with takePersistableUriPermission. Older versions use ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*"); // 仅限图片文件
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Gallery results carry their URI in the returned
        // Intent; camera results reuse the selectedFileUri set by takePhoto, since the image was
        // written there.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GALLERY && data != null) {
                selectedFileUri = data.getData();
                // Keeps read access to the picked document beyond this Activity's lifetime.
                getContentResolver().takePersistableUriPermission(
                        selectedFileUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                );
                uploadLargeFile(selectedFileUri);
            } else if (requestCode == REQUEST_CAMERA) {
                uploadLargeFile(selectedFileUri);
            }
        }
    }

    /**
     * Compresses and uploads on a new thread so that decoding and re-encoding the image stay off
     * the main thread. The request is queued with enqueue, so its callbacks run on the main
     * thread, where the recognised text is written. Exceptions thrown while preparing the upload
     * are shown through runOnUiThread.
     */
    private void uploadLargeFile(Uri fileUri) {
        new Thread(() -> {
            try {
                ContentResolver resolver = getContentResolver();

                // 压缩图片
                InputStream inputStream = compressImage(resolver, fileUri);

                // For the ByteArrayInputStream returned by compressImage, available() is the full
                // byte count, and it is used as the Content-Length.
                final long fileSize = inputStream.available();
                final String fileName = getFileName(fileUri);

                // 准备请求体
                RequestBody orderNumberBody = RequestBody.create(
                        MediaType.parse("text/plain"), orderNumber);
                // currentUploadType is read here and again in the callback. Both reads see the
                // same value unless the other recognise button is tapped while the upload runs.
                RequestBody uploadTypeBody = RequestBody.create(
                        MediaType.parse("text/plain"), currentUploadType);

                // 创建带进度的RequestBody
                RequestBody requestFile = new ProgressRequestBody(
                        inputStream,
                        "image/jpeg",
                        fileSize,
                        (uploaded, total) -> {}
                );


                // The file part is named "file" and carries the name from getFileName; the
                // progress listener passed above does nothing.
                MultipartBody.Part body = MultipartBody.Part.createFormData(
                        "file", fileName, requestFile);

                // 执行上传
                Retrofit retrofit = RetrofitClient.getClient(this);
                ApiService apiService = retrofit.create(ApiService.class);

                apiService.uploadLargeFile(
                        orderNumberBody,
                        uploadTypeBody,
                        body
                ).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A success with an empty body shows the same failure toast as an error
                        // status or a network failure.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // LicensePlate fills the plate field; any other type fills the VIN
                                // field, which can then start a VIN lookup when the text is 17
                                // characters.
                                if("LicensePlate".equals(currentUploadType)) {
                                    etLicensePlate.setText(response.body().trim());
                                } else {
                                    etVin.setText(response.body().trim());
                                }
                            } else {
                                Toast.makeText(OrderActivity.this, "识别失败！", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(OrderActivity.this, "识别失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(OrderActivity.this, "识别失败！", Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                runOnUiThread(() ->{
                    // An exception whose message contains the image-too-large text is shown as it
                    // is, in a long toast; other exceptions go to handleUploadError.
                    if(e.getMessage() != null && e.getMessage().contains("图片过大")){
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }else{
                        handleUploadError(e);
                    }
                });
            }
        }).start();
    }

    // 图片压缩方法
    private InputStream compressImage(ContentResolver resolver, Uri uri)
            throws IOException {
        // 1. 解码选项
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving the decoded bitmap's memory while
        // keeping its full pixel size.
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 节省内存

        // 2. 解码图片
        InputStream originalStream = resolver.openInputStream(uri);
        // decodeStream returns null for data it cannot decode. compress below then throws, and
        // uploadLargeFile reports the exception.
        Bitmap bitmap = BitmapFactory.decodeStream(originalStream, null, options);
        originalStream.close();

        // 3. 质量调整
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 80 is the first attempt; a result of 512000 bytes or less skips the loop.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

        // 4. 二次压缩（如果仍然过大）
        int quality = 80;
        // Re-encodes at 10 points lower quality until the JPEG is at most 512000 bytes or quality
        // reaches 30, which means at most six encodings (80, 70, 60, 50, 40, 30). Example: 700000
        // bytes at 80 and 450000 at 70 stops after the second encoding.
        while (baos.size() > 512000 && quality > 30) { // 目标500KB
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        // The bitmap is freed once encoded; the bytes live on in the returned stream.
        bitmap.recycle();
        return new ByteArrayInputStream(baos.toByteArray());
    }

    // 获取真实文件名
    private String getFileName(Uri uri) {
        // For content URIs the provider's display name is used. Otherwise, or when the query has
        // no row, the name is the last path segment, so "/a/b/JPEG_1.jpg" gives "JPEG_1.jpg".
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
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
     * Turns an upload response into a success toast or a toast showing the HTTP status code.
     */
    private void handleUploadResponse(Response<String> response) {
        if (response.isSuccessful()) {
            Toast.makeText(this,"上传成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "上传失败: " + response.code(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the exception message in a toast and logs the stack trace under the UploadError tag.
     */
    private void handleUploadError(Exception e) {
        Toast.makeText(this, "上传错误: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        Log.e("UploadError", "上传错误", e);
    }

    /**
     * 带上传进度回调的请求体
     */
    public static class ProgressRequestBody extends RequestBody {
        /**
         * Streams an already prepared InputStream as the request body and reports the running byte
         * count to a listener after each chunk. contentLength is sent as the Content-Length, so it
         * has to equal the number of bytes the stream yields.
         */
        private final InputStream inputStream;
        private final String mediaType;
        private final long contentLength;
        private final ProgressListener listener;

        public interface ProgressListener {
            /**
             * Called on the thread that writes the body, after each chunk.
             */
            void onProgress(long uploadedBytes, long totalBytes);
        }

        public ProgressRequestBody(InputStream inputStream, String mediaType,
                                   long contentLength, ProgressListener listener) {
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
            // The caller supplies the exact size, so the length is known up front rather than
            // reported as unknown.
            return contentLength;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            byte[] buffer = new byte[4096]; // 4KB缓冲
            int bytesRead;
            long uploadedBytes = 0;
            try {
                // Copies up to 4096 bytes at a time. A 10000-byte stream takes reads of 4096, 4096
                // and 1808 and reports 4096, 8192 and 10000.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    sink.write(buffer, 0, bytesRead);
                    uploadedBytes += bytesRead;
                    // 触发进度回调
                    listener.onProgress(uploadedBytes, contentLength);
                }
            } finally {
                // The stream is closed even when a write fails, so each instance can send its
                // bytes only once.
                inputStream.close();
            }
        }
    }

    // 自定义适配器
    public class ManufacturerAdapter extends ArrayAdapter<Manufacturer> {
        /**
         * Uses the platform's simple spinner item and dropdown layouts; rows show the description
         * instead of the object's toString.
         */
        public ManufacturerAdapter(@NonNull Context context, List<Manufacturer> list) {
            super(context, android.R.layout.simple_spinner_item, list);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            Manufacturer item = getItem(position);
            if (item != null) {
                view.setText(item.getDescription()); // 直接显示完整描述
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            Manufacturer item = getItem(position);
            if (item != null) {
                view.setText(item.getDescription()); // 显示完整描述
            }
            return view;
        }


        /**
         * Linear search returning the first index whose code equals the given one, or -1 for a
         * null code or no match. Callers test for -1 before selecting.
         */
        public int getPositionByCode(String code) {
            if (code == null) return -1;
            for (int i = 0; i < getCount(); i++) {
                Manufacturer item = getItem(i);
                if (item != null && code.equals(item.getCode())) {
                    return i;
                }
            }
            return -1;
        }
    }


}
