/*
 * Shows the signed-in user's profile from the JSON stored under "user_data" in the "user_prefs"
 * preferences, or fixed guest placeholders when the "is_guest" flag is set. onCreateView runs its
 * steps in a set order: views are looked up first, then the guest flag is read, because both the
 * click handlers and the data binding branch on it. The logout button either goes straight to the
 * login screen for a guest or clears stored credentials, notifies the server and then goes to
 * login. A change-password dialog checks the input locally, submits it, and on success logs the
 * user out.
 */
package www.audatex.audatexmas;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import www.audatex.audatexmas.api.ApiService;
import www.audatex.audatexmas.bean.User;
import www.audatex.audatexmas.bean.UserRoles;
import www.audatex.audatexmas.tools.RetrofitClient;

public class PersonFragment extends Fragment {
    /**
     * Looked up once in initViews and filled either by bindUserDataToViews or by setupGuestUI.
     */
    private TextView
            tvNameValue,
            tvPhoneValue,
            tvCompanyValue,
            tvDepartmentValue,
            tvRoleValue,
            tvVersion;

    private Button btnLogout;
    private Button btnChangePassword;
    private TextView tvPrivacyPolicy;
    private TextView tvUserAgreement;

    /**
     * One Gson instance reused for parsing the stored user.
     */
    private Gson gson = new Gson();
    private User currentUser;
    /**
     * Set by checkGuestMode; read by the logout button at click time and by loadUserInformation.
     */
    private boolean isGuestMode = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        // Must run first, since checkGuestMode changes the visibility and text of views looked up
        // here.
        initViews(view);
        // Runs before loadUserInformation, which chooses guest or user display from isGuestMode.
        checkGuestMode();
        setupClickListeners(view);
        loadUserInformation();
        return view;
    }

    private void initViews(View view) {
        tvNameValue = view.findViewById(R.id.tv_name_value);
        tvPhoneValue = view.findViewById(R.id.tv_phone_value);
        tvCompanyValue = view.findViewById(R.id.tv_company_value);
        tvDepartmentValue = view.findViewById(R.id.tv_department_value);
        tvRoleValue = view.findViewById(R.id.tv_role_value);
        tvVersion = view.findViewById(R.id.tv_version);
        btnLogout = view.findViewById(R.id.btn_logout);
        btnChangePassword = view.findViewById(R.id.btn_change_password);
        tvPrivacyPolicy = view.findViewById(R.id.tv_privacy_policy);
        tvUserAgreement = view.findViewById(R.id.tv_user_agreement);
    }

    private void checkGuestMode() {
        SharedPreferences prefs = requireContext()
                .getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        // A missing key reads as false, i.e. the signed-in mode.
        isGuestMode = prefs.getBoolean("is_guest", false);
        if (isGuestMode) {
            btnChangePassword.setVisibility(View.GONE);
            // In guest mode the logout button serves as the way to log in, and password change is
            // hidden.
            btnLogout.setText("登录账号");
        }
    }

    private void setupClickListeners(View view) {
        btnChangePassword.setOnClickListener(v -> showChangePasswordDialog());
        // The branch is taken at click time from the current isGuestMode value.
        btnLogout.setOnClickListener(v -> {
            if (isGuestMode) {
                navigateToLogin();
            } else {
                performLogout();
            }
        });
        // Both links open through whatever app handles ACTION_VIEW for a web address.
        tvPrivacyPolicy.setOnClickListener(v ->
                openWebPage("https://apps.company.example/static/privacy.htm"));
        tvUserAgreement.setOnClickListener(v ->
                openWebPage("https://apps.company.example/static/user.htm"));
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void loadUserInformation() {
        // Only a JSON parse error is caught; stored text that is not valid user JSON ends in a
        // toast instead of filled fields.
        try {
            SharedPreferences sp = requireContext()
                    .getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
            String userDataJson = sp.getString("user_data", null);

            if (isGuestMode) {
                setupGuestUI();
            } else {
                // Both a missing value and an empty string lead to showEmptyState, which leaves
                // the layout's own text in place.
                if (userDataJson != null && !userDataJson.isEmpty()) {
                    currentUser = gson.fromJson(userDataJson, User.class);
                    bindUserDataToViews();
                } else {
                    showEmptyState();
                }
            }

        } catch (JsonSyntaxException e) {
            showError("数据解析失败");
        }
    }

    private void setupGuestUI() {
        tvNameValue.setText("访客用户");
        tvPhoneValue.setText("未绑定");
        tvCompanyValue.setText("访客企业");
        tvDepartmentValue.setText("访客部门");
        tvRoleValue.setText("访客");
    }

    private void bindUserDataToViews() {
        // Each field falls back to placeholder text when its value is null.
        tvNameValue.setText(
                currentUser.getName() != null ?
                        currentUser.getName() : "未设置");

        tvPhoneValue.setText(
                currentUser.getAccountNumber() != null ?
                        formatPhoneNumber(currentUser.getAccountNumber()) : "未绑定");

        tvCompanyValue.setText(
                currentUser.getRealName() != null ?
                        currentUser.getRealName() : "未知企业");

        tvDepartmentValue.setText(
                getDepartmentName(currentUser.getUserRoles()));

        tvRoleValue.setText(
                getRoleDisplayName(currentUser.getUserRoles()));
        tvVersion.setText("版本：V25.7.1.01");
    }

    private void showEmptyState() {
    }

    private void showChangePasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Inflated without a parent because the dialog supplies its own container through setView.
        View dialogView = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_change_password, null);

        TextInputEditText etOldPassword = dialogView.findViewById(R.id.et_old_password);
        TextInputEditText etNewPassword = dialogView.findViewById(R.id.et_new_password);
        TextInputEditText etConfirmPassword = dialogView.findViewById(R.id.et_confirm_password);

        builder.setView(dialogView)
                .setTitle("修改密码")
                .setPositiveButton("确认修改", (dialog, which) -> {
                    // Trimming means surrounding spaces do not count, e.g. "  abc  " becomes "abc"
                    // with length 3 and is rejected by the six-character rule.
                    String oldPassword = etOldPassword.getText().toString().trim();
                    String newPassword = etNewPassword.getText().toString().trim();
                    String confirmPassword = etConfirmPassword.getText().toString().trim();

                    if (validatePasswordInput(oldPassword, newPassword, confirmPassword)) {
                        submitPasswordChange(oldPassword, newPassword);
                    }
                })
                .setNegativeButton("取消", null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only after show(), which is why this follows dialog.show().
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary));
    }

    /**
     * Checks run in order and stop at the first failure with its own toast, e.g. an empty old
     * password is reported even when the new ones also mismatch.
     */
    private boolean validatePasswordInput(String oldPwd, String newPwd, String confirmPwd) {
        if (oldPwd.isEmpty()) {
            Toast.makeText(requireContext(), "旧密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Counts characters, so exactly six passes and five fails.
        if (newPwd.length() < 6) {
            Toast.makeText(requireContext(), "新密码至少需要6位", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(requireContext(), "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submitPasswordChange(String oldPwd, String newPwd) {
        final ProgressDialog progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage("正在修改密码...");
        progressDialog.setCancelable(false);  // 防止用户取消对话框
        progressDialog.show();
        ApiService api = RetrofitClient.getClient(getContext()).create(ApiService.class);
        Call<ResponseBody> call = api.changePassword(oldPwd,newPwd);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A fragment detached meanwhile (its activity recreated) has lost the dialog's
                // window and has no context for toasts or the logout.
                if (!isAdded()) return;
                // The progress dialog is dismissed only after confirming the fragment is still
                // attached.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), "密码修改成功,请重新登录！", Toast.LENGTH_SHORT).show();
                    // A successful change logs out, so the user must sign in again with the new
                    // password.
                    performLogout();
                } else {
                    Toast.makeText(getContext(), "修改失败: " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                progressDialog.dismiss();
                Toast.makeText(getContext(), "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void performLogout() {
        // Stored credentials are cleared before navigating, so the login screen starts without
        // them.
        clearUserData();
        navigateToLogin();
        showLogoutToast();
    }

    private void clearUserData() {
        SharedPreferences sp = requireContext()
                .getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        // Removes the three credential keys only; "is_guest" and any other entries stay.
        sp.edit()
                .remove("username")
                .remove("password")
                .remove("user_data")
                .apply();
        // The server logout is sent without waiting; both callbacks ignore the result, and local
        // data is already cleared whatever happens.
        ApiService api = RetrofitClient.getClient(getContext()).create(ApiService.class);
        Call<String> call = api.logout();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void navigateToLogin() {
        Intent intent = new Intent(requireActivity(), loginActivity.class);
        startActivity(intent);
        // Finishing the host activity keeps the back button from returning to this profile.
        requireActivity().finish();
    }

    private void showLogoutToast() {
        Toast.makeText(requireContext(), "已安全退出登录", Toast.LENGTH_SHORT).show();
    }

    private void showError(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    private String formatPhoneNumber(String raw) {
        // Only an 11-character value of digits is masked, e.g. "13812345678" becomes
        // "138****5678"; any other length, or 11 characters containing non-digits, is returned
        // unchanged.
        return raw != null && raw.length() == 11 ?
                raw.replaceAll("(\\d{3})(\\d{4})(\\d{4})", "$1****$3") : raw;
    }

    /**
     * A null role and any role not listed both fall back to the same default department text.
     */
    private String getDepartmentName(UserRoles role) {
        if (role == null) return "其他部门";
        switch (role) {
            case ServiceAdvisor: return "前台经理";

            case BodyTechnician: return "车间/钣金组";
            case AutoTechnician: return "车间/机电组";
            case PartsPricer: return "车间/配件组";


            default: return "其他部门";
        }
    }

    /**
     * Same mapping pattern as getDepartmentName, with its own default for null or unlisted roles.
     */
    private String getRoleDisplayName(UserRoles role) {
        if (role == null) return "普通员工";
        switch (role) {
            case ServiceAdvisor:        return "服务顾问";

            case BodyTechnician:    return "钣金技师";
            case AutoTechnician:    return "机电技师";
            case PartsPricer:      return "配件核价";

            default:                return "普通员工";
        }
    }
}
