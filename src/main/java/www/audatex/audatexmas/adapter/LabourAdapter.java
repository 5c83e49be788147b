/*
 * Binds a list of Labour records to rows of the show_labour layout, showing each item's name,
 * repair type, formatted price, remark, a two-digit serial number and an image loaded with Glide.
 * onCreateViewHolder inflates a row, LabourViewHolder looks up its views once, and
 * onBindViewHolder fills them from the item at that position. Tapping a row's image opens it in a
 * full-screen, zoomable PhotoView dialog that closes on tap. The context passed in is used for
 * inflation, Glide loads and the dialog, so the full-screen view appears only when it is an
 * Activity.
 */
package www.audatex.audatexmas.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;
import java.util.Locale;

import www.audatex.audatexmas.R;
import www.audatex.audatexmas.bean.Labour;

    public class LabourAdapter extends RecyclerView.Adapter<LabourAdapter.LabourViewHolder> {

        private Context context;
        /**
         * Stored by reference rather than copied, so later changes by the caller show up after a
         * notify call; a null list counts as empty in getItemCount.
         */
        private List<Labour> labourItems;

        public LabourAdapter(Context context, List<Labour> labourItems) {
            this.context = context;
            this.labourItems = labourItems;
        }

        @NonNull
        @Override
        public LabourViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.show_labour, parent, false);
            return new LabourViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LabourViewHolder holder, int position) {
            // 获取当前项
            Labour labour = labourItems.get(position);

            holder.tvLabourName.setText(labour.getLabourName());
            holder.tvType.setText(labour.getRepairType());
            // getAmount() must not be null here; formatPrice turns zero or negative amounts into
            // "无".
            holder.tvPrice.setText(formatPrice(labour.getAmount().doubleValue()));
            holder.tvRemark.setText(labour.getRemark());

            // 显示图片
            if (labour.getSource() != null) {  // 检查 source 数据
                holder.ivsource.setTag(labour.getSource());
                Glide.with(context).load(labour.getSource()).into(holder.ivsource);  // 使用 Glide 加载图片
            } else {
                // A recycled row drops the image and tag of the item it showed before.
                Glide.with(context).clear(holder.ivsource);
                holder.ivsource.setTag(null);
            }
            // 获取每个 item 对应的图片地址
            String source = labour.getSource();
            // The lambda captures this bind's source, and every rebind replaces the listener, so a
            // recycled row opens its current item's image; a null or empty source makes the tap do
            // nothing.
            holder.ivsource.setOnClickListener(v -> {
                if (source != null && !source.isEmpty()) {
                    showFullImageDialog(source);  // 显示全屏图片
                }
            });


                // 编号按位置计算，避免视图复用时序号错乱
                holder.tvSerial.setText(String.format(Locale.getDefault(), "%02d.", position + 1));
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of throwing.
            return labourItems == null ? 0 : labourItems.size();
        }

        static class LabourViewHolder extends RecyclerView.ViewHolder {
            TextView tvLabourName, tvType, tvPrice, tvRemark, tvSerial;
            ImageView ivsource;

            LabourViewHolder(@NonNull View itemView) {
                super(itemView);
                tvLabourName = itemView.findViewById(R.id.tv_project);
                tvType = itemView.findViewById(R.id.tv_type);
                tvPrice = itemView.findViewById(R.id.tv_price);
                tvRemark = itemView.findViewById(R.id.tv_remark);
                tvSerial = itemView.findViewById(R.id.tv_serial);
                ivsource = itemView.findViewById(R.id.iv_source);
            }
        }

        private void showFullImageDialog(String imageUrl) {
            // A Dialog needs an Activity window, so a non-Activity context or a finishing Activity
            // returns without showing anything.
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            PhotoView photoView = new PhotoView(context);
            // Glide fills the PhotoView asynchronously, so the dialog may appear before the image
            // does.
            Glide.with(context).load(imageUrl).into(photoView);
            dialog.setContentView(photoView);
            dialog.show();
            photoView.setOnClickListener(v -> dialog.dismiss());
        }


        private String formatQuantity(int quantity) {
            return "x" + quantity;
        }

        private String formatPrice(double price) {
            // For example, 35 becomes "¥35.00" and 0 becomes "无"; the decimal separator follows
            // the default locale.
            return price > 0 ? String.format(Locale.getDefault(), "¥%.2f", price) : "无";
        }

    }
