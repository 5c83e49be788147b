/*
 * Sends the order passed under the intent extra "ORDER_DATA" to either one staff member or one
 * department. onCreate fills the department spinner and starts an async fetch of users, whose real
 * names become tappable rows in staffContainer. The selection lives in two fields, selectedStaff
 * (empty string means none) and selectedDepartment (null means none). Choosing one side hides the
 * other side's card and clears its selection. The send button builds a PushRecord from whichever
 * side is set, posts it, and on success moves on to FoundationActivity.
 */
package www.audatex.audatexmas;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import www.audatex.audatexmas.api.ApiService;
import www.audatex.audatexmas.bean.PushRecord;
import www.audatex.audatexmas.bean.User;
import www.audatex.audatexmas.bean.UserRoles;
import www.audatex.audatexmas.bean.VehicleInfo;
import www.audatex.audatexmas.tools.RetrofitClient;

public class SendOrderActivity extends AppCompatActivity {

    /**
     * Holds the real name of the chosen staff row, or an empty string when none is chosen. Rows
     * are matched by name, so two users with the same real name count as the same selection:
     * tapping the second one while the first is selected deselects instead of switching.
     */
    private String selectedStaff = "";
    private VehicleInfo vehicleInfo;
    /**
     * Stays null while the spinner shows its prompt at position 0.
     */
    private UserRoles selectedDepartment;
    private CardView cardStaff;//工作人员卡片
    private CardView cardDepartment;//部门卡片
    /**
     * Filled by createStaffItems with a title, then one TextView row and one divider per user;
     * clearStaffSelection walks these children.
     */
    private LinearLayout staffContainer; //工作人员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_order);

        vehicleInfo = (VehicleInfo) getIntent().getSerializableExtra("ORDER_DATA");

        cardStaff = findViewById(R.id.card_staff);
        cardDepartment = findViewById(R.id.card_department);

        staffContainer = findViewById(R.id.staff_container);
        initDepartmentSpinner();
        loadStaffData();   // 加载工作人员数据

        // 发送按钮点击事件
        findViewById(R.id.btn_send).setOnClickListener(v -> validateBeforeSend());

        ImageButton btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void loadStaffData() {
        // The progress bar is a placeholder that stays in the container until the request returns,
        // and both callbacks remove it.
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        staffContainer.addView(progressBar);

        ApiService apiService = RetrofitClient.getClient(this).create(ApiService.class);
        Call<List<User>> call = apiService.selectUser();
        // Retrofit on Android delivers these callbacks on the main thread, so they can change
        // views directly.
        call.enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                staffContainer.removeView(progressBar);
                // Any HTTP response lands here. A non-success status also shows the failure
                // toast; it or an empty body gives null, which leaves only the title. The progress
                // bar is also removed by removeAllViews inside createStaffItems.
                if (!response.isSuccessful()) {
                    Toast.makeText(SendOrderActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
                createStaffItems(response.body());
            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
                // Unlike an error status, a network failure leaves the container completely empty,
                // without even the title.
                staffContainer.removeView(progressBar);
                Toast.makeText(SendOrderActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds the container from scratch, so n users give 1 + 2n children: for example, 3 users
     * give a title, 3 rows and 3 dividers, 7 views in all.
     */
    private void createStaffItems(List<User> staffList) {
        staffContainer.removeAllViews();

        // 添加标题
        TextView title = new TextView(this);
        title.setText("发送估价单给以下工作人员");
        title.setTextColor(Color.parseColor("#666666"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        staffContainer.addView(title);

        // 响应无内容时不添加工作人员项
        if (staffList == null) {
            return;
        }

        // 添加工作人员项
        for (User staff : staffList) {
            // The real name is both the row label and the identifier later sent as the target of
            // an individual push.
            createStaffItem(staff.getRealName());
            addDivider();
        }
    }

    /**
     * The divider is a plain View rather than a TextView, so clearStaffSelection leaves its grey
     * background alone.
     */
    private void addDivider() {
        View divider = new View(this);
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1 // 线条高度1px
        ));
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        staffContainer.addView(divider);
    }

    private void createStaffItem(String staffName) {
        TextView item = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertical margins and padding are given in dp; at a density of 2.0, for example, the 8dp
        // margin becomes 16px and the 16dp side padding becomes 32px.
        params.setMargins(0, dpToPx(8), 0, dpToPx(8));
        item.setLayoutParams(params);

        item.setText(staffName);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));

        // 选中效果
        item.setOnClickListener(v -> {
            // Tapping the row that is already selected toggles it off and shows both cards again.
            if (selectedStaff.equals(staffName)) {//已经选中

                selectedStaff = "";
                ((TextView) v).setBackgroundColor(Color.TRANSPARENT);
                cardDepartment.setVisibility(View.VISIBLE);
                cardStaff.setVisibility(View.VISIBLE);
            }else{//第一次选中

                // Every row is reset first, so only the tapped row ends up highlighted.
                clearStaffSelection();
                selectedStaff = staffName;
                ((TextView) v).setBackgroundColor(Color.parseColor("#E3F2FD"));
                cardDepartment.setVisibility(View.GONE);
                // Resetting the spinner to the prompt runs its listener for position 0, which
                // nulls selectedDepartment, so only the staff side stays set.
                clearDepartmentSelection();
            }
        });

        staffContainer.addView(item);
    }

    /**
     * applyDimension returns a float and the cast truncates it: 12dp at density 2.625 is 31.5,
     * which becomes 31px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Every UserRoles constant is listed, but position 0 always shows the prompt text instead of
     * its own name. Choosing it means "no department", so the first constant can never be sent as
     * a department.
     */
    private void initDepartmentSpinner() {
        Spinner spinner = findViewById(R.id.sp_department);

        // 获取全部部门枚举
        UserRoles[] roles = UserRoles.values();
        List<UserRoles> items = new ArrayList<>();
        items.addAll(Arrays.asList(roles));

        // 创建自定义适配器
        ArrayAdapter<UserRoles> adapter = new ArrayAdapter<UserRoles>(
                this,
                android.R.layout.simple_spinner_item,
                items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);

                // getView draws the closed spinner and getDropDownView draws the open list, so
                // both need the same prompt-or-name logic.
                if (position == 0) {
                    // 第一个位置显示提示文字
                    view.setText("请选择部门");
                    view.setTextColor(Color.GRAY);
                } else {
                    // 其他位置显示本地化名称
                    view.setText(getLocalizedName(getItem(position)));
                    view.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);

                if (position == 0) {
                    view.setText("请选择部门");
                    view.setTextColor(Color.GRAY);
                } else {
                    view.setText(getLocalizedName(getItem(position)));
                    view.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        spinner.setAdapter(adapter);

        // 设置选择监听器
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt; any other position selects that role, hides the staff
                // card and drops any staff choice.
                if (position == 0) {
                    selectedDepartment = null;
                    cardStaff.setVisibility(View.VISIBLE);
                } else {
                    selectedDepartment = (UserRoles) parent.getItemAtPosition(position);
                    cardStaff.setVisibility(View.GONE);
                    clearStaffSelection(); // 清除工作人员选择
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the staff card is shown so a person can still be chosen.
                cardStaff.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Paints every TextView child transparent, including the title. The dividers are plain Views
     * and keep their colour.
     */
    private void clearStaffSelection() {
        selectedStaff = "";
        for (int i = 0; i < staffContainer.getChildCount(); i++) {
            View child = staffContainer.getChildAt(i);
            if (child instanceof TextView) {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
    private void clearDepartmentSelection() {
        Spinner spinner = findViewById(R.id.sp_department);
        // Spinner calls its listener only when the position changes; if the prompt is already
        // shown, selectedDepartment is already null.
        spinner.setSelection(0); // 重置到"请选择"状态
    }

    // 本地化名称获取方法
    private String getLocalizedName(UserRoles role) {
        switch (role) {
            case ServiceAdvisor:
                return getString(R.string.role_service_advisor);
            case BodyTechnician:
                return getString(R.string.role_body_technician);
            case AutoTechnician:
                return getString(R.string.role_auto_technician);
            case PartsPricer:
                return getString(R.string.role_parts_pricer);
            default:
                return "";
        }

    }



    /**
     * Staff takes priority when both are set. With selectedStaff empty and selectedDepartment
     * PartsPricer, pushType becomes "DEPARTMENT" and targetId becomes the constant name
     * "PartsPricer", not its localized label.
     */
    private void validateBeforeSend() {
        if (selectedStaff.isEmpty() && selectedDepartment == null) {
            Toast.makeText(this, "请选择接收方（工作人员或部门）", Toast.LENGTH_SHORT).show();
            return;
        }
        EditText etMessage = findViewById(R.id.et_message);
        PushRecord pushRecord = new PushRecord();
        pushRecord.setOrderNumber(vehicleInfo.getOrderNumber());
        pushRecord.setPushType((!selectedStaff.isEmpty() ? "INDIVIDUAL" : "DEPARTMENT"));
        pushRecord.setTargetId((!selectedStaff.isEmpty() ? selectedStaff : selectedDepartment.name()));
        // The message is trimmed; an empty message is still sent.
        pushRecord.setMessage(etMessage.getText().toString().trim());
        pushRecord.setReceived(true);

        ApiService apiService = RetrofitClient.getClient(this).create(ApiService.class);
        Call<ResponseBody> call = apiService.sendCase(pushRecord);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a success counts as sent; this screen then opens FoundationActivity and
                // closes itself. An error status or a network failure keeps it open with a toast.
                if (!response.isSuccessful()) {
                    Toast.makeText(SendOrderActivity.this, "发送失败: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(SendOrderActivity.this, "案件已发送！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SendOrderActivity.this, FoundationActivity.class);
                startActivity(intent);
                finish();
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(SendOrderActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
