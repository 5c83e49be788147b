/*
 * Shows a read-only view of the order passed under "ORDER_DATA". Plate, VIN, assigned staff,
 * insurance data and labour-hour values are copied straight from the VehicleInfo and its optional
 * and man-hour parts. The model names are resolved over the network in two chained steps: the main
 * model list is fetched and matched by code, and only after a match is found is the sub-model list
 * for that code fetched and matched. The back button opens OrderUpdateActivity instead of
 * returning to the previous screen.
 */
package www.audatex.audatexmas;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import www.audatex.audatexmas.api.ApiService;
import www.audatex.audatexmas.bean.Manufacturer;
import www.audatex.audatexmas.bean.VehicleInfo;
import www.audatex.audatexmas.tools.RetrofitClient;

public class ShowOrderActivity extends AppCompatActivity {

    private VehicleInfo vehicleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_show_order);

        TextView vehicleModelTv = findViewById(R.id.et_vehicle_model);
        TextView subModelTv = findViewById(R.id.et_sub_model);
        vehicleInfo = (VehicleInfo) getIntent().getSerializableExtra("ORDER_DATA");

        //返回上一个页面
        View backOrder = findViewById(R.id.btn_back);
        backOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by opening OrderUpdateActivity with the order number and the list
                // tab's status and finishing this screen, rather than popping the back stack.
                Intent intent = new Intent(ShowOrderActivity.this, OrderUpdateActivity.class);
                intent.putExtra("orderNumber", vehicleInfo.getOrderNumber());
                // If the caller passed no "currentStatus", 1 is forwarded.
                intent.putExtra("currentStatus", getIntent().getIntExtra("currentStatus", 1));

                startActivity(intent);
                finish();
            }
        });
        // 基础信息
        TextView licensePlate = findViewById(R.id.et_license_plate);
        licensePlate.setText(vehicleInfo.getLicensePlate());
        TextView vinTv = findViewById(R.id.et_vin);
        vinTv.setText(vehicleInfo.getVin());

        if (vehicleInfo != null) {
            String mainModel = vehicleInfo.getVehicleModel();
            String subModel = vehicleInfo.getSubModels();

            // 先获取主车型
            if (!TextUtils.isEmpty(mainModel)) {
                fetchMainModelName(mainModel, vehicleModelTv, subModel, subModelTv);
            } else {
                vehicleModelTv.setText("车型信息缺失");
            }
        }


        // 任务人员
        TextView etServiceAdvisor = findViewById(R.id.etServiceAdvisor);
        // The staff names shown here are the ones stored on the order itself; no user list is
        // fetched on this screen.
        etServiceAdvisor.setText(vehicleInfo.getOptional().getServiceAdvisor());
        TextView etPanelTechnician = findViewById(R.id.etPanelTechnician);
        etPanelTechnician.setText(vehicleInfo.getOptional().getBodyTechnician());
        TextView etElectricTechnician = findViewById(R.id.etElectricTechnician);
        etElectricTechnician.setText(vehicleInfo.getOptional().getMechanicalTechnician());
        TextView etPartsPrice = findViewById(R.id.etPartsPrice);
        etPartsPrice.setText(vehicleInfo.getOptional().getPartPricing());
        TextView etDMSNumber = findViewById(R.id.etDMSNumber);
        etDMSNumber.setText(vehicleInfo.getOptional().getDmsNumber());

        // 保险信息
        TextView etInsuranceCompany = findViewById(R.id.etInsuranceCompany);
        etInsuranceCompany.setText(vehicleInfo.getOptional().getInsuranceCompany());
        TextView etDamageAmount = findViewById(R.id.etDamageAmount);
        etDamageAmount.setText(vehicleInfo.getOptional().getDamageInsuranceAmount().toString());
        TextView etPolicyNumber = findViewById(R.id.etPolicyNumber);
        etPolicyNumber.setText(vehicleInfo.getOptional().getPolicyNumber());
        TextView etRemark = findViewById(R.id.etRemark);
        etRemark.setText(vehicleInfo.getOptional().getRemark());

        // 工时信息
        TextView laborRate = findViewById(R.id.etLaborRate);
        laborRate.setText(vehicleInfo.getManHour().getWorkingHoursDescription());
        TextView tvMechanical = findViewById(R.id.tvMechanical);
        tvMechanical.setText(vehicleInfo.getManHour().getMachineRepair().toString());
        TextView tvElectrical = findViewById(R.id.tvElectrical);
        tvElectrical.setText(vehicleInfo.getManHour().getElectricalEquipment().toString());
        TextView tvPanel = findViewById(R.id.tvPanel);
        tvPanel.setText(vehicleInfo.getManHour().getSheetMetal().toString());
        TextView tvPainting = findViewById(R.id.tvPainting);
        tvPainting.setText(vehicleInfo.getManHour().getSprayPainting().toString());
        TextView etPartDiscount = findViewById(R.id.etPartDiscount);
        etPartDiscount.setText(vehicleInfo.getManHour().getPartsDiscount().toString());


    }

    // 获取车型的中文描述【先读取主车型再读子车型】
    // 异步获取主车型名称
    private void fetchMainModelName(String mainModelCode,
                                    TextView mainModelTv,
                                    String subModelCode,
                                    TextView subModelTv) {
        Retrofit retrofit = RetrofitClient.getClient(this);
        ApiService apiService = retrofit.create(ApiService.class);

        Call<List<Manufacturer>> call = apiService.getVehicleModels();
        call.enqueue(new Callback<List<Manufacturer>>() {
            @Override
            public void onResponse(Call<List<Manufacturer>> call, Response<List<Manufacturer>> response) {
                // An error status or an empty body changes nothing, so the view keeps its layout
                // text, and nothing is logged.
                if (response.isSuccessful() && response.body() != null) {
                    for (Manufacturer model : response.body()) {
                        if (model.getCode().equals(mainModelCode)) {
                            String mainModelText = model.getDescription();
                            mainModelTv.setText(mainModelText);

                            // 主车型获取成功后获取子车型
                            if (!TextUtils.isEmpty(subModelCode)) {
                                // The sub-model request runs only when the order also has a
                                // sub-model code.
                                fetchSubModelName(mainModelCode, subModelCode, subModelTv);
                            }
                            return;
                        }
                    }
                    // Reached only when no entry matched, for example when the code is absent from
                    // the list.
                    mainModelTv.setText("未知车型代码: " + mainModelCode);
                }
            }

            @Override
            public void onFailure(Call<List<Manufacturer>> call, Throwable t) {
                mainModelTv.setText("加载失败");
                Log.e("ShowOrder", "主车型请求失败", t);
            }
        });
    }

    // 异步获取子车型名称
    private void fetchSubModelName(String mainModelCode, String subModelCode, TextView subModelTv) {
        Retrofit retrofit = RetrofitClient.getClient(this);
        ApiService apiService = retrofit.create(ApiService.class);

        Call<List<Manufacturer>> call = apiService.getSubModels(mainModelCode);
        call.enqueue(new Callback<List<Manufacturer>>() {
            @Override
            public void onResponse(Call<List<Manufacturer>> call, Response<List<Manufacturer>> response) {
                // As with the main model, an error status or an empty body leaves the sub-model
                // view unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    for (Manufacturer subModel : response.body()) {
                        if (subModel.getCode().equals(subModelCode)) {
                            subModelTv.setText(subModel.getDescription());
                            return;
                        }
                    }
                    subModelTv.setText("未知子车型代码: " + subModelCode);
                }
            }

            @Override
            public void onFailure(Call<List<Manufacturer>> call, Throwable t) {
                // A network failure shows a short failure text and logs the exception under the
                // "ShowOrder" tag.
                subModelTv.setText("加载失败");
                Log.e("ShowOrder", "子车型请求失败", t);
            }
        });
    }
}
