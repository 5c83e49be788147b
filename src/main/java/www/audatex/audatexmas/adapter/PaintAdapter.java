/*
 * Shows paint line items in a RecyclerView, one show_paint row per entry. onBindViewHolder copies
 * each item's labour name, repair type, amount, remark and image into the holder's cached views,
 * and numbers the row from its position. Tapping an image with a non-empty source opens
 * showFullImageDialog, a full-screen zoomable view that closes when tapped. The list is held by
 * reference, so changes to it need the usual RecyclerView notify calls before rows redraw.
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
import www.audatex.audatexmas.bean.Paint;

public class PaintAdapter extends RecyclerView.Adapter<PaintAdapter.PaintViewHolder> {
    private Context context;
    /**
     * A null list gives zero rows through getItemCount instead of failing.
     */
    private List<Paint> paintItems;

    public PaintAdapter(Context context, List<Paint> paintItems) {
        this.context = context;
        this.paintItems = paintItems;
    }

    @NonNull
    @Override
    public PaintViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself, and passing the parent
        // still lets the row's layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.show_paint, parent, false);
        return new PaintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaintViewHolder holder, int position) {
        Paint paintItem = paintItems.get(position);
        holder.tvLabourName.setText(paintItem.getLabourName());
        holder.tvType.setText(paintItem.getRepairType());
        // The amount becomes a double for formatPrice, so a zero or negative amount shows 无
        // instead of a price.
        holder.tvPrice.setText(formatPrice(paintItem.getAmount().doubleValue()));
        holder.tvRemark.setText(paintItem.getRemark());
        if (paintItem.getSource() != null){
            holder.ivsource.setTag(paintItem.getSource());
            Glide.with(context)
                    .load(paintItem.getSource())
                    .into(holder.ivsource);
        } else {
            // A recycled row drops the image and tag of the item it showed before.
            Glide.with(context).clear(holder.ivsource);
            holder.ivsource.setTag(null);
        }

        // 处理图片点击事件
        final String source = paintItem.getSource();
        // The source is captured at bind time, so a tap opens this row's image even after the
        // holder is reused, and a null or empty source ignores the tap.
        holder.ivsource.setOnClickListener(v -> {
            if (source != null && !source.isEmpty()) {
                showFullImageDialog(source);
            }
        });
        // 设置流水号 (格式化为01, 02, 03...)
        String serialNumber = String.format(Locale.getDefault(), "%02d.", position + 1);
        // The serial follows the adapter position, not the item: position 0 gives 01., position 11
        // gives 12., and past 99 it widens to 100.
        holder.tvSerial.setText(serialNumber);
    }

    @Override
    public int getItemCount() {
        return paintItems == null ? 0 : paintItems.size();
    }

    static class PaintViewHolder extends RecyclerView.ViewHolder {
        TextView tvLabourName;
        TextView tvType;
        TextView tvPrice;
        TextView tvRemark;
        TextView tvSerial;
        ImageView ivsource;

        /**
         * Each child is looked up once per holder, so later binds reuse these references instead
         * of searching the view tree again.
         */
        PaintViewHolder(View itemView) {
            super(itemView);
            tvLabourName = itemView.findViewById(R.id.tv_project);
            tvType = itemView.findViewById(R.id.tv_type);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvRemark = itemView.findViewById(R.id.tv_remark);
            tvSerial = itemView.findViewById(R.id.tv_serial);
            ivsource = itemView.findViewById(R.id.iv_source);
        }
    }

    private void showFullImageDialog(String source) {
        // 检查Activity是否仍然有效
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            // A Dialog needs a running Activity's window, so with any other context or a finishing
            // Activity nothing is shown.
            return;
        }
        // 创建全屏对话框
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // 创建PhotoView实例
        PhotoView photoView = new PhotoView(context);

        // 使用基础版本的Glide加载图片
        Glide.with(context)
                .load(source)
                .into(photoView);

        dialog.setContentView(photoView);
        // Glide loads asynchronously, so the dialog can open before the image appears.
        dialog.show();

        // 点击关闭对话框
        photoView.setOnClickListener(v -> dialog.dismiss());
    }

    private String formatQuantity(int quantity) {
        return "x" + quantity;
    }

    /**
     * Uses the default locale with two decimals: 12.5 gives ¥12.50, 0.004 rounds to ¥0.00, and 0
     * or below gives 无.
     */
    private String formatPrice(double price) {
        if (price > 0) {
            return String.format(Locale.getDefault(), "¥%.2f", price);
        } else {
            return "无";
        }
    }
}
