/*
 * Shows the photo attachments recorded for one order. On creation it takes the order number from
 * the launching intent and fetches that order's event logs asynchronously. It keeps only the
 * entries of the annex type and fills a container with one fixed-size thumbnail per entry. Tapping
 * a thumbnail opens the same content URL in a full-screen zoomable dialog. The pending request is
 * stored in a field so that onDestroy can cancel it.
 */
package www.audatex.audatexmas;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import www.audatex.audatexmas.api.ApiService;
import www.audatex.audatexmas.bean.EventLog;
import www.audatex.audatexmas.bean.EventLogType;
import www.audatex.audatexmas.tools.RetrofitClient;

public class PhotosActivity  extends AppCompatActivity {

    /** The pending log request, cancelled when the screen is destroyed. */
    private Call<List<EventLog>> logsCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        viewPhotos(getIntent().getStringExtra("orderNumber"));
    }

    private void viewPhotos(String orderNumber) {


        // The call is stored before it is enqueued, so onDestroy can cancel it while it is still
        // in flight.
        logsCall = RetrofitClient.getClient(this)
                .create(ApiService.class)
                .getLogs(orderNumber);
        logsCall.enqueue(new Callback<List<EventLog>>() {
                    @Override
                    public void onResponse(Call<List<EventLog>> call, Response<List<EventLog>> response) {
                        // An unsuccessful HTTP status or an empty body leaves the screen unchanged
                        // and shows no toast.
                        if (response.isSuccessful() && response.body() != null) {
                            // groupingBy maps each type to its entries, and get returns null when
                            // no entry has the annex type. For example, logs typed X, ANNEX, ANNEX
                            // give a two-element list, while logs typed only X give null.
                            List<EventLog> photos = response.body().stream()
                                    .collect(Collectors.groupingBy(EventLog::getType))
                                    .get(EventLogType.ANNEX);
                            if (photos == null || photos.isEmpty()) {
                                Toast.makeText(PhotosActivity.this, "无照片", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            loadThumbnails(photos);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<EventLog>> call, Throwable t) {
                        // Retrofit calls this only for network or conversion errors; HTTP error
                        // codes arrive in onResponse instead. A call cancelled at destroy is quiet.
                        if (call.isCanceled()) return;
                        Toast.makeText(PhotosActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null until viewPhotos has assigned it.
        if (logsCall != null) logsCall.cancel();
    }

    private void loadThumbnails(List<EventLog> photos) {
        LinearLayout thumbnailContainer = findViewById(R.id.thumbnailContainer);
        // Clearing the container first keeps a repeated load from appending a second set of
        // thumbnails.
        thumbnailContainer.removeAllViews(); // 清空已有view

        for (EventLog log: photos){
            ImageView iv = new ImageView(this);

            // 设置宽度和边距
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    160, 120);
            // The LayoutParams constructor takes raw pixels, so each thumbnail is 160 by 120
            // pixels whatever the screen density, and Glide decodes the image at that same size.
            params.setMargins(4, 0, 4, 0); // 左右留出小间距
            iv.setLayoutParams(params);
            // CENTER_CROP fills the whole box and trims whatever overflows it, rather than
            // letterboxing.
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Glide 加载，限制大小
            Glide.with(this)
                    .load(log.getContent())
                    .override(160, 120)  // 缩略图加载尺寸小
                    .into(iv);

            /**
             * 点击查看大图
             */
            iv.setOnClickListener(view -> {
                // Each listener captures its own log entry, so a tap opens that entry's URL, this
                // time loaded without the thumbnail size limit.
                showFullScreenImage(log.getContent());
            });

            thumbnailContainer.addView(iv);
        }
    }

    private void showFullScreenImage(String imageUrl) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView photoView = new PhotoView(this);

        Glide.with(this)
                .load(imageUrl)
                .into(photoView);

        dialog.setContentView(photoView);
        dialog.show();

        // Tapping anywhere on the full-screen image closes the dialog.
        photoView.setOnClickListener(v -> dialog.dismiss());
    }
}
