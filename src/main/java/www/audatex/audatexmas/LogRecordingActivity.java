/*
 * Shows an order's event history. The order arrives as a serialized VehicleInfo extra, and its
 * order number is sent to the logs endpoint. Each entry of the answer is inflated as a row into
 * log_list. The callbacks run on the main thread because RetrofitClient posts them there, so
 * showLogs can touch views directly. A transport failure shows a toast, while an unsuccessful HTTP
 * answer or an empty body leaves the list blank.
 */
package www.audatex.audatexmas;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import www.audatex.audatexmas.api.ApiService;
import www.audatex.audatexmas.bean.EventLog;
import www.audatex.audatexmas.bean.EventLogType;
import www.audatex.audatexmas.bean.VehicleInfo;
import www.audatex.audatexmas.databinding.ItemLogBinding;
import www.audatex.audatexmas.tools.RetrofitClient;

/**
 * History of the order passed as "ORDER_DATA": one item_log row per event, with what happened,
 * who and when.
 */
public class LogRecordingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_recording);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        // Callers must pass ORDER_DATA, because the order number is read from it without a null
        // check.
        VehicleInfo vehicleInfo = (VehicleInfo) getIntent().getSerializableExtra("ORDER_DATA");
        ApiService api = RetrofitClient.getClient(this).create(ApiService.class);
        api.getLogs(vehicleInfo.getOrderNumber()).enqueue(new Callback<List<EventLog>>() {
            @Override
            public void onResponse(Call<List<EventLog>> call, Response<List<EventLog>> response) {
                // Non-2xx answers and null bodies are dropped without any message, unlike
                // transport failures, which reach onFailure.
                if (response.isSuccessful() && response.body() != null) {
                    showLogs(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<EventLog>> call, Throwable t) {
                Toast.makeText(LogRecordingActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLogs(List<EventLog> logs) {
        LinearLayout list = findViewById(R.id.log_list);
        // One formatter serves the whole list. Gson in RetrofitClient parsed the dates with the
        // same pattern, so the times show as the server sent them.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        for (EventLog log : logs) {
            // Passing true attaches each row to the list as it is inflated, so the rows keep the
            // order of the server's answer.
            ItemLogBinding row = ItemLogBinding.inflate(getLayoutInflater(), list, true);
            // A photo entry's content is a URL, so a fixed label replaces it on screen.
            row.logAction.setText(log.getType() == EventLogType.ANNEX ? "上传照片" : log.getContent());
            row.logOperator.setText(log.getOperator());
            // A missing date yields an empty time text rather than an exception.
            row.logTime.setText(log.getCreateDate() != null ? format.format(log.getCreateDate()) : "");
        }
    }
}
