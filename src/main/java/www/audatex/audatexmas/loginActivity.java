/*
 * Shows a login screen that requires acceptance of the terms, signs in with HTTP Basic credentials
 * through Retrofit, and offers a guest mode. Everything is kept in the "user_prefs"
 * SharedPreferences: the saved username and password, has_agreed_to_terms, agree_status, is_guest
 * and the signed-in user as JSON. onCreate either forces the terms dialog or restores the
 * agreement checkbox and may log in automatically. Both a successful login and guest entry write
 * the agreement flags, start FoundationActivity and finish this activity; the dialog alone saves
 * nothing.
 */
package www.audatex.audatexmas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import www.audatex.audatexmas.api.ApiService;
import www.audatex.audatexmas.bean.User;
import www.audatex.audatexmas.tools.RetrofitClient;
import www.audatex.audatexmas.tools.WebSocketManager;

public class loginActivity extends AppCompatActivity {
    private EditText usernameEditText, passwordEditText;
    private CheckBox rememberMeCheckBox, agreeCheckBox;
    private Button loginButton, guestButton;
    private TextView privacyPolicyLink, serviceAgreementLink;
    private SharedPreferences sharedPreferences;
    /**
     * Loaded in checkLoginStatus and set true in memory by the agree checkbox or the dialog's
     * positive button, but written to preferences only by handleLoginSuccess and enterGuestMode.
     */
    private boolean hasAgreedToTerms = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        checkLoginStatus();
        // Listeners must be set before the agree checkbox is restored below, so setChecked(true)
        // fires the listener that enables loginButton, which checkLoginStatus has just disabled.
        setupListeners();

        // 强制显示协议对话框
        if (!hasAgreedToTerms) {
            // The dialog appears on every launch until a login or guest entry has saved
            // has_agreed_to_terms.
            showTermsAgreementDialog();
        } else {
            // 用户已同意协议
            agreeCheckBox.setChecked(sharedPreferences.getBoolean("agree_status", false));

            // 如果需要记住密码且不是游客状态，自动登录
            if (rememberMeCheckBox.isChecked() && !isGuestMode()) {
                // Auto-login happens only when terms were saved as agreed, checkLoginStatus found
                // both credentials, and the last session was not a guest one; it calls
                // attemptLogin directly, so it does not pass through the agree-checkbox check in
                // the button handler.
                attemptLogin();
            }
        }
    }

    private void initViews() {
        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);
        rememberMeCheckBox = findViewById(R.id.rememberMe);
        agreeCheckBox = findViewById(R.id.agreeCheckBox);
        loginButton = findViewById(R.id.loginButton);
        guestButton = findViewById(R.id.guestButton);
        privacyPolicyLink = findViewById(R.id.privacyPolicyLink);
        serviceAgreementLink = findViewById(R.id.serviceAgreementLink);
        sharedPreferences = getSharedPreferences("user_prefs", MODE_PRIVATE);
    }

    private boolean isGuestMode() {
        // Set true by enterGuestMode and false by handleLoginSuccess; false when never written.
        return sharedPreferences.getBoolean("is_guest", false);
    }

    private void checkLoginStatus() {
        String savedUsername = sharedPreferences.getString("username", "");
        String savedPassword = sharedPreferences.getString("password", "");
        hasAgreedToTerms = sharedPreferences.getBoolean("has_agreed_to_terms", false);

        // Fields are filled only when both saved values are non-empty; checking rememberMe here is
        // what makes onCreate try auto-login.
        if (!savedUsername.isEmpty() && !savedPassword.isEmpty()) {
            usernameEditText.setText(savedUsername);
            passwordEditText.setText(savedPassword);
            rememberMeCheckBox.setChecked(true);
        }

        // 初始禁用登录按钮
        loginButton.setEnabled(false);
    }

    private void setupListeners() {
        privacyPolicyLink.setOnClickListener(v -> {
            Log.d("LoginActivity", "Privacy policy link clicked");
            openWebPage("https://apps.vendor.example/static/privacy.htm");
        });

        serviceAgreementLink.setOnClickListener(v -> {
            Log.d("LoginActivity", "Service agreement link clicked");
            openWebPage("https://apps.vendor.example/static/user.htm");
        });

        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d("LoginActivity", "Agree checkbox changed to: " + isChecked);
            // The login button follows the checkbox, but unchecking never resets hasAgreedToTerms
            // once it is true.
            loginButton.setEnabled(isChecked);
            // 记录用户是否同意协议
            if (isChecked) {
                hasAgreedToTerms = true;
            }
        });

        loginButton.setOnClickListener(v -> {
            Log.d("LoginActivity", "Login button clicked, agree status: " + agreeCheckBox.isChecked());

            // 再次确认用户是否已同意协议
            if (!agreeCheckBox.isChecked()) {
                Toast.makeText(this, "请先阅读并同意服务协议和隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }

            // 执行登录逻辑
            attemptLogin();
        });

        guestButton.setOnClickListener(v -> {
            Log.d("LoginActivity", "Guest mode selected");
            enterGuestMode();
        });
    }

    /**
     * Any failure to start the intent, for example when no app handles it, ends in a toast instead
     * of a crash.
     */
    private void openWebPage(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a modal dialog with three choices: exit the app, enter guest mode, or accept and stay
     * on the login screen.
     */
    private void showTermsAgreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("服务协议与隐私政策");

        // 创建带有可点击链接的文本
        SpannableString message = new SpannableString("您需要同意用户协议和隐私政策后才能使用定损通APP。\n\n如您不同意，很遗憾我们将无法为您提供服务。\n\n您可通过阅读完整版《定损通服务协议》和《定损通隐私政策》来了解详细信息。");

        // 添加《定损通服务协议》的点击事件
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebPage("https://apps.vendor.example/static/user.htm");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // 添加《定损通隐私政策》的点击事件
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebPage("https://apps.vendor.example/static/privacy.htm");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // 设置点击范围
        int userAgreementStart = message.toString().indexOf("《定损通服务协议》");
        // The end is exclusive: a nine-character title starting at index 60 spans 60 up to 69.
        int userAgreementEnd = userAgreementStart + "《定损通服务协议》".length();
        int privacyPolicyStart = message.toString().indexOf("《定损通隐私政策》");
        int privacyPolicyEnd = privacyPolicyStart + "《定损通隐私政策》".length();

        // The click span and the color span share each range; EXCLUSIVE_EXCLUSIVE keeps them from
        // spreading to adjacent text.
        message.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(privacyPolicySpan, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(this);
        textView.setText(message);
        // Without LinkMovementMethod, the ClickableSpans in a plain TextView would not react to
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setPadding(50, 30, 50, 30);

        // 设置按钮和点击事件
        builder.setView(textView);
        // Back and outside taps cannot close the dialog, so the user must pick one of its buttons.
        builder.setCancelable(false);

        // 不同意并退出
        builder.setNegativeButton("不同意并退出", (dialog, which) -> {
            finish();
        });

        // 游客模式体验（中间位置）
        builder.setNeutralButton("游客模式体验", (dialog, which) -> {
            enterGuestMode();
        });

        // 同意并使用
        builder.setPositiveButton("同意并使用", (dialog, which) -> {
            // Only the in-memory flag changes; the login button stays disabled until the agree
            // checkbox is checked.
            hasAgreedToTerms = true;
            // 不在这里保存协议状态，等到登录或进入游客模式时再保存
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // 设置按钮文字颜色
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // 设置按钮颜色
        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.orange));
        neutralButton.setTextColor(ContextCompat.getColor(this, R.color.gray));
        negativeButton.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
    }

    private void attemptLogin() {
        String username = usernameEditText.getText().toString().trim();
        // Both values are trimmed, so whitespace-only input counts as empty and the request is not
        // sent.
        String password = passwordEditText.getText().toString().trim();

        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
            return;
        }

        login(username, password);
    }

    private void login(String username, String password) {
        String credentials = username + ":" + password;
        // NO_WRAP keeps the Base64 text on one line, because a line break would corrupt the
        // Authorization header value.
        String basicAuth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        Retrofit retrofit = RetrofitClient.getClient(this);
        ApiService apiService = retrofit.create(ApiService.class);
        Call<User> call = apiService.login(basicAuth);

        // The request runs asynchronously; its result arrives through this Callback rather than
        // through a return value.
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                // isSuccessful covers only 2xx status codes; other statuses land in the else
                // branch rather than in onFailure.
                if (response.isSuccessful()) {
                    User user = response.body();
                    handleLoginSuccess(username, password, user);
                } else {
                    String errorMessage = "登录失败，请重试";
                    try {
                        // The server's error body text replaces the default message; if reading it
                        // throws IOException, the default message stays.
                        errorMessage = response.errorBody().string();
                    } catch (IOException ignored) {
                    }
                    Toast.makeText(loginActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                // Reached on transport failures such as no connection, not on HTTP error statuses.
                Toast.makeText(loginActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    // 游客模式进入逻辑
    private void enterGuestMode() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Guest entry marks the terms as agreed even if the checkbox is unchecked; agree_status
        // records the checkbox state at that moment.
        editor.putBoolean("is_guest", true)
                .putBoolean("has_agreed_to_terms", true)
                .putBoolean("agree_status", agreeCheckBox.isChecked());
        editor.apply();

        startActivity(new Intent(this, FoundationActivity.class));
        finish();
    }

    private void handleLoginSuccess(String username, String password, User user) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The whole User object is stored as JSON under user_data.
        String userDataJson = new Gson().toJson(user);

        // 保存用户数据和同意状态
        editor.putString("user_data", userDataJson)
                .putBoolean("has_agreed_to_terms", true)
                .putBoolean("agree_status", agreeCheckBox.isChecked())
                .putBoolean("is_guest", false);

        // Unchecking rememberMe deletes any saved credentials, so the next launch neither prefills
        // the fields nor logs in automatically.
        if (rememberMeCheckBox.isChecked()) {
            editor.putString("username", username).putString("password", password);
        } else {
            editor.remove("username").remove("password");
        }
        editor.apply();

        // Connects the WebSocket before starting the next screen; finish removes the login screen
        // from the back stack.
        WebSocketManager.connect(this);
        startActivity(new Intent(this, FoundationActivity.class));
        finish();
    }
}
