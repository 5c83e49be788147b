/*
 * Loads one vehicle order by the number passed in the launching intent, then shows its plate, VIN,
 * model, its parts, labour and paint lists and their totals. onCreate starts the asynchronous
 * lookup in selectOrder and wires buttons that pass the loaded vehicleInfo on to other screens;
 * that field is filled only once the lookup's success callback has run. selectOrder chooses which
 * action buttons show from the order state and the stored current user. For a pending order with
 * currentStatus 1 it calls receiveCases at once, and a successful receive reopens this screen with
 * the same order number so everything is reloaded.
 */
package www.audatex.audatexmas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import www.audatex.audatexmas.adapter.LabourAdapter;
import www.audatex.audatexmas.adapter.PaintAdapter;
import www.audatex.audatexmas.adapter.PartAdapter;
import www.audatex.audatexmas.api.ApiService;
import www.audatex.audatexmas.bean.Labour;
import www.audatex.audatexmas.bean.Paint;
import www.audatex.audatexmas.bean.Part;
import www.audatex.audatexmas.bean.States;
import www.audatex.audatexmas.bean.User;
import www.audatex.audatexmas.bean.VehicleInfo;
import www.audatex.audatexmas.tools.RetrofitClient;

public class OrderUpdateActivity extends AppCompatActivity {
    /**
     * Set only in selectOrder's success callback; this is the object every forwarding button sends
     * on as "ORDER_DATA".
     */
    private VehicleInfo vehicleInfo;
    /**
     * Running sums filled by viewVehicleInfo; as fields they start at zero and each call adds to
     * them.
     */
    private double partTotal;
    private double   paintTotal=0;

    private double labourTotal;
    private RecyclerView rvParts;
    private PartAdapter partAdapter;
    private RecyclerView rvLabor;
    private LabourAdapter labourAdapter;
    private RecyclerView rvPaint;
    private PaintAdapter paintAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_order_update);
        // 获取目标单号
        String orderNumber = getIntent().getStringExtra("orderNumber");
        //查询车辆信息
        selectOrder(orderNumber);
        //定义跳转至修改日志页面按钮
        findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The log screen gets the whole loaded order object, not just its number.
                Intent intent = new Intent(OrderUpdateActivity.this,LogRecordingActivity.class);
                intent.putExtra("ORDER_DATA", vehicleInfo);
                startActivity(intent);
            }
        });
        //定义跳转至报价修改页面按钮
        findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderUpdateActivity.this,OrderEstimateActivity.class);
                intent.putExtra("ORDER_DATA", vehicleInfo);
                startActivity(intent);
                // Finishing here makes the editor replace this screen on the back stack instead of
                // sitting on top of it.
                finish();
            }
        });
        //定义发送案件按钮
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderUpdateActivity.this,SendOrderActivity.class);
                intent.putExtra("ORDER_DATA", vehicleInfo);
                startActivity(intent);
            }
        });
        //定义接收案件按钮
        findViewById(R.id.btn_receive).setOnClickListener(view -> receiveCases(vehicleInfo.getOrderNumber()));
        //定义跳转至案件相片页面按钮
        findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderUpdateActivity.this,PhotosActivity.class);
                // The album screen needs only the order number from the launching intent, so it
                // does not depend on the lookup having finished.
                intent.putExtra("orderNumber",orderNumber);
                startActivity(intent);
            }
        });
        //定义跳转至估价基础信息页面按钮
        findViewById(R.id.basic_information_viewing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderUpdateActivity.this, ShowOrderActivity.class);
                intent.putExtra("ORDER_DATA", vehicleInfo);
                // Forwards currentStatus with the same default of 1 that selectOrder uses when the
                // extra is absent.
                intent.putExtra("currentStatus", getIntent().getIntExtra("currentStatus", 1));
                startActivity(intent);
                // Closed like the edit path, so returning from the basic-information screen does
                // not land back here.
                finish();
            }
        });
        // 定义退出本页按钮
        ImageButton btnBack =  findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed(); // 退出当前Activity
            }
        });
    }

    //定义接收案件方法
    private void receiveCases(String orderNumber) {

        // A client is built from this activity's context on every call.
        ApiService api = RetrofitClient.getClient(this).create(ApiService.class);
        Call<ResponseBody> call = api.receiveCasesVehicleInfo(orderNumber);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success a fresh copy of this screen is started with the same order number and
                // this one finishes, so the order is fetched again and the buttons are recomputed
                // for its new state; the new intent carries no currentStatus, so there it reads as
                // 1.
                if (response.isSuccessful()) {
                    Intent intent = new Intent(OrderUpdateActivity.this,OrderUpdateActivity.class);
                    intent.putExtra("orderNumber", vehicleInfo.getOrderNumber());
                    startActivity(intent);
                    finish();
                }else{
                    // Any non-success HTTP status is reported as the case having already been
                    // claimed, whatever the code.
                    Toast.makeText(OrderUpdateActivity.this, "案件已被领取。", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null to the toast.
                Toast.makeText(OrderUpdateActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //定义查询单据相关信息方法
    private void selectOrder(String orderNumber) {

        ApiService api = RetrofitClient.getClient(this).create(ApiService.class);
        // Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread,
        // which is why they can touch views directly.
        Call<VehicleInfo> call = api.selectVehicleInfo(orderNumber);
        call.enqueue(new Callback<VehicleInfo>() {
            @Override
            public void onResponse(Call<VehicleInfo> call, Response<VehicleInfo> response) {
                if (response.isSuccessful()) {
                    vehicleInfo=response.body();
                    //读取当前用户信息
                    SharedPreferences  sp   = getSharedPreferences("user_prefs", MODE_PRIVATE);
                    // Returns null when no user has been stored under "user_data".
                    String userDataJson = sp.getString("user_data", null);
                    User currentUser=new Gson().fromJson(userDataJson, User.class);
                    // Three outcomes: a pending order is either received at once or offered
                    // through the receive button only; an order last modified by the current user
                    // (matched on realName) and in draft or processing shows edit and send;
                    // anything else hides all three buttons.
                    if (States.PENDING.equals(vehicleInfo.getStates())) {
                        //currentStatus 为 1 时直接领取案件，否则显示领取按钮
                        int currentStatus=getIntent().getIntExtra("currentStatus", 1);
                        if(currentStatus==1){
                            // On success receiveCases replaces this screen, so the content drawn
                            // below on this instance is shown only until the reload.
                            receiveCases(vehicleInfo.getOrderNumber());
                        }else {
                            findViewById(R.id.btnEdit).setVisibility(View.GONE);
                            findViewById(R.id.btn_send).setVisibility(View.GONE);
                            findViewById(R.id.btn_receive).setVisibility(View.VISIBLE);
                        }

                    }else if(vehicleInfo.getModifiedBy().equals(currentUser.getRealName())
                            && (States.DRAFT.equals(vehicleInfo.getStates()) || States.PROCESSING.equals(vehicleInfo.getStates()))
                    ){
                        findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_receive).setVisibility(View.GONE);
                    }else {
                        findViewById(R.id.btnEdit).setVisibility(View.GONE);
                        findViewById(R.id.btn_send).setVisibility(View.GONE);
                        findViewById(R.id.btn_receive).setVisibility(View.GONE);
                    }
                    // Reached in every success branch, including the automatic-receive one.
                    viewVehicleInfo(vehicleInfo);

                } else {
                    // Without the order the screen has nothing to show or hand on, so it closes.
                    Toast.makeText(OrderUpdateActivity.this, "数据加载失败: " + response.code(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            @Override
            public void onFailure(Call<VehicleInfo> call, Throwable t) {
                Toast.makeText(OrderUpdateActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                // A network failure also closes the screen after the toast, for the same reason as
                // an HTTP error.
                finish();
            }
        });
    }

    //定义显示车辆信息方法
    private void viewVehicleInfo(VehicleInfo vehicleInfo) {
        //车牌号码
        TextView tvLicensePlate = findViewById(R.id.license_plate);
        tvLicensePlate.setText(vehicleInfo.getLicensePlate());
        //车架号
        TextView tvVin = findViewById(R.id.vin);
        tvVin.setText("车架号：" + vehicleInfo.getVin());
        //车型
        TextView tvVehicleModel = findViewById(R.id.vehicle_model);
        tvVehicleModel.setText("车型：" + vehicleInfo.getVehicleModel());
        // 初始化 RecyclerView
        rvParts =  findViewById(R.id.rvParts);
        // Each of the three lists gets its own vertical LinearLayoutManager.
        rvParts.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the order's list as it stands, which may be null; the totals below
        // check for null and empty before looping.
        partAdapter = new PartAdapter(this, vehicleInfo.getParts());
        rvParts.setAdapter(partAdapter);
        // 初始化 RecyclerView
        rvLabor =findViewById(R.id.rvLabor);
        rvLabor.setLayoutManager(new LinearLayoutManager(this));
        labourAdapter = new LabourAdapter(this, vehicleInfo.getLabours());
        rvLabor.setAdapter(labourAdapter);
        // 初始化 RecyclerView
        rvPaint = findViewById(R.id.rvPaint);
        rvPaint.setLayoutManager(new LinearLayoutManager(this));
        paintAdapter = new PaintAdapter(this, vehicleInfo.getPaints());
        rvPaint.setAdapter(paintAdapter);
        //合计零件费用
        if (vehicleInfo.getParts() != null && vehicleInfo.getParts().size() != 0) {
            for (Part p : vehicleInfo.getParts()) {
                // Parts are priced as unit price times quantity, e.g. 150.00 × 2 plus 80.00 × 1
                // gives 380.00.
                partTotal = partTotal + (p.getUnitPrice() * p.getQuantity());
            }
        }

        //合计工时费用
        if (vehicleInfo.getLabours() != null && vehicleInfo.getLabours().size() != 0) {
            for (Labour l : vehicleInfo.getLabours()) {
                // Labour and paint items carry a ready amount that is summed as is, with no
                // quantity factor.
                labourTotal = labourTotal + l.getAmount();
            }
        }
        //合计油漆费用
        if (vehicleInfo.getPaints() != null && vehicleInfo.getPaints().size() != 0) {
            for (Paint p : vehicleInfo.getPaints()) {
                paintTotal = paintTotal + p.getAmount();
            }
        }

        // 显示各项合计
        TextView tvPartTotal = findViewById(R.id.tv_part_total);
        // %.2f rounds to two decimals, so 1234.5 shows as ￥1234.50.
        tvPartTotal.setText(String.format("零件合计：￥%.2f", partTotal));
        TextView tvLabourTotal = findViewById(R.id.tv_labour_total);
        tvLabourTotal.setText(String.format("工时合计：￥%.2f", labourTotal));
        TextView tvPaintTotal = findViewById(R.id.tv_paint_total);
        tvPaintTotal.setText(String.format("油漆合计：￥%.2f", paintTotal));
        TextView tvTotal = findViewById(R.id.tv_total);
        // The estimate is the plain sum of the three totals, e.g. 380.00 + 120.00 + 200.00 shows
        // ￥700.00.
        tvTotal.setText(String.format("估价金额：￥%.2f", partTotal + labourTotal + paintTotal));
    }
}
