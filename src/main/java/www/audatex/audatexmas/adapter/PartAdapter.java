/*
 * Shows spare-part line items in a RecyclerView, one show_part row per entry. onBindViewHolder
 * fills the name, part number, quantity, unit price, remark and stock text from each item, and
 * loads its image with Glide. It also colours the stock text and marks the serial with a red star
 * depending on the item's gid. Tapping an image with a non-empty source opens showFullImageDialog
 * full screen. Every bind sets or resets each styled value, because holders are reused across
 * positions.
 */
package www.audatex.audatexmas.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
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
import www.audatex.audatexmas.bean.Part;

public class PartAdapter extends RecyclerView.Adapter<PartAdapter.PartViewHolder> {
    private Context context;
    /**
     * Kept by reference, and a null list yields zero rows.
     */
    private List<Part> partItems;

    public PartAdapter(Context context, List<Part> partItems) {
        this.context = context;
        this.partItems = partItems;
    }

    @NonNull
    @Override
    public PartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.show_part, parent, false);
        return new PartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PartViewHolder holder, int position) {
        Part part = partItems.get(position);
        holder.tvPartName.setText(part.getPartName());
        holder.tvPartNumber.setText(part.getPartNumber());
        // Quantity gets an x prefix, so 3 becomes x3.
        holder.tvQuantity.setText(formatQuantity(part.getQuantity()));
        // Shows the unit price, not quantity times price, and zero or below shows 无.
        holder.tvPrice.setText(formatPrice(part.getUnitPrice()));
        holder.tvRemark.setText(part.getRemarks());
        if (part.getSource() != null){
            holder.ivsource.setTag(part.getSource());
            Glide.with(context)
                    .load(part.getSource())
                    .into(holder.ivsource);
        } else {
            // A recycled row drops the image and tag of the part it showed before.
            Glide.with(context).clear(holder.ivsource);
            holder.ivsource.setTag(null);
        }

        // 处理图片点击事件
        final String source = part.getSource();
        // The source is captured at bind time, so a tap opens this part's image even after reuse,
        // and a null or empty source ignores the tap.
        holder.ivsource.setOnClickListener(v -> {
            if (source != null && !source.isEmpty()) {
                showFullImageDialog(source);
            }
        });

        // 检查库存信息，设置颜色
        if (part.getInstock() != null && part.getInstock().contains("无")) {
            // Any stock text containing 无 turns orange, and a null stock takes the else branch.
            holder.tvInventory.setTextColor(Color.parseColor("#FFA500")); // 橙色
        } else {
            // Copying the quantity view's colour list returns a row that was orange for an earlier
            // part to the normal colour.
            holder.tvInventory.setTextColor(holder.tvQuantity.getTextColors());
        }
        holder.tvInventory.setText(part.getInstock());

        // 设置流水号并根据gid值决定是否添加星号
        String serialNumber = String.format(Locale.getDefault(), "%02d.", position + 1);
        // matches needs the whole gid to be four digits: 1234 gets no star, 12345 or 12A4 get one,
        // and a null gid gets none.
        if (part.getGid() != null && !part.getGid().matches("\\d{4}")) {
            // 添加红色星号
            String serialWithStar = serialNumber + "<font color='#FF0000'>*</font>";
            // Html.fromHtml turns the font tag into a coloured span, so only the star is red, for
            // example 03.* on the third row.
            holder.tvSerial.setText(Html.fromHtml(serialWithStar));
        } else {
            // Plain text here also clears any star left by the holder's previous part.
            holder.tvSerial.setText(serialNumber);
        }
    }

    @Override
    public int getItemCount() {
        return partItems == null ? 0 : partItems.size();
    }

    static class PartViewHolder extends RecyclerView.ViewHolder {
        TextView tvPartName;
        TextView tvPartNumber;
        TextView tvQuantity;
        TextView tvPrice;
        TextView tvRemark;
        TextView tvSerial;
        ImageView ivsource;
        TextView tvInventory;

        PartViewHolder(View itemView) {
            super(itemView);
            tvPartName = itemView.findViewById(R.id.tv_description);
            tvPartNumber = itemView.findViewById(R.id.tv_part_number);
            tvQuantity = itemView.findViewById(R.id.tv_quantity);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvRemark = itemView.findViewById(R.id.tv_remark);
            tvSerial = itemView.findViewById(R.id.tv_serial);
            tvInventory = itemView.findViewById(R.id.tv_inventory);
            ivsource = itemView.findViewById(R.id.iv_source);
        }
    }

    private void showFullImageDialog(String source) {
        // 检查Activity是否仍然有效
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            // A Dialog needs a running Activity's window, so with any other context or a finishing
            // Activity the tap does nothing.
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
        dialog.show();

        // 点击关闭对话框
        photoView.setOnClickListener(v -> dialog.dismiss());
    }

    private String formatQuantity(int quantity) {
        return "x" + quantity;
    }

    private String formatPrice(double price) {
        if (price > 0) {
            // Two decimals in the default locale: 12.5 gives ¥12.50, and 0 or below gives 无.
            return String.format(Locale.getDefault(), "¥%.2f", price);
        } else {
            return "无";
        }
    }
}
