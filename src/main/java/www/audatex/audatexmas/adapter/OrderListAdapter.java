/*
 * Shows VehicleInfo orders as swipeable item_case rows in a RecyclerView. updateList replaces the
 * held list in place and uses DiffUtil, keyed on order number, to send only the changes that
 * occurred. A left swipe of more than a quarter of a row's width records swipedPosition; binding
 * then reveals that row's action button and shifts its content left by the button's width. Only
 * one row is open at a time, because setSwipedPosition rebinds both the old and the new row. Row
 * taps and action-button taps are reported through OnItemClickListener and OnItemDeleteListener,
 * using the row's adapter position at tap time.
 */
package www.audatex.audatexmas.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import www.audatex.audatexmas.R;
import www.audatex.audatexmas.bean.VehicleInfo;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference, or a new empty list when given null; updateList clears
     * and refills this same object, so the caller's list changes too.
     */
    private final List<VehicleInfo> vehicleInfos;
    /**
     * -1 means no row is open; otherwise it indexes vehicleInfos and is compared with the bound
     * position in onBindViewHolder.
     */
    private int swipedPosition = -1; // 记录当前滑动的条目位置
    private int previousSwipedPosition = -1; // 记录之前滑动的条目位置


    public OrderListAdapter(List<VehicleInfo> vehicleInfoList) {
        this.vehicleInfos = (vehicleInfoList == null) ? new ArrayList<>() : vehicleInfoList;
    }

    /**
     * The diff is computed before the list is replaced and dispatched only after, so rebinding
     * reads the new data; newList must not be null because addAll needs it.
     */
    public void updateList(List<VehicleInfo> newList) {
        // 计算差异
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new VehicleDiffCallback(vehicleInfos, newList));

        // 安全更新数据
        vehicleInfos.clear();
        vehicleInfos.addAll(newList);

        // 应用差异
        diffResult.dispatchUpdatesTo(this);
    }

    static class VehicleDiffCallback extends DiffUtil.Callback {
        private final List<VehicleInfo> oldList;
        private final List<VehicleInfo> newList;

        public VehicleDiffCallback(List<VehicleInfo> oldItems, List<VehicleInfo> newItems) {
            // The copies keep what DiffUtil compares independent of later changes to vehicleInfos.
            this.oldList = new ArrayList<>(oldItems);
            this.newList = new ArrayList<>(newItems);
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are matched by order number, so an item whose order number is unchanged counts
            // as the same row and is rebound or moved rather than removed and reinserted;
            // getOrderNumber() of the old item must not be null.
            return oldList.get(oldItemPosition).getOrderNumber().equals(
                    newList.get(newItemPosition).getOrderNumber());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            VehicleInfo oldItem = oldList.get(oldItemPosition);
            VehicleInfo newItem = newList.get(newItemPosition);

            // Only the fields shown in the row are compared, so a difference in any of them makes
            // DiffUtil rebind that row; estimatedAmount is compared with == rather than
            // Objects.equals.
            return Objects.equals(oldItem.getLicensePlate(), newItem.getLicensePlate()) &&
                    Objects.equals(oldItem.getVehicleModel(), newItem.getVehicleModel()) &&
                    Objects.equals(oldItem.getSubModels(), newItem.getSubModels()) &&
                    Objects.equals(oldItem.getVin(), newItem.getVin()) &&
                    Objects.equals(oldItem.getDmsOrder(), newItem.getDmsOrder()) &&
                    oldItem.getEstimatedAmount() == newItem.getEstimatedAmount() &&
                    Objects.equals(oldItem.getModifiedBy(), newItem.getModifiedBy()) &&
                    Objects.equals(oldItem.getModifiedDate(), newItem.getModifiedDate());
        }
    }

    // ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView licensePlate; // 车牌号
        TextView vehicleModel; // 车型
        TextView subModels; // 子车型
        TextView vin; // 车架号
        TextView dmsOrder; // DMS单号
        TextView estimatedAmount; // 估价金额
        TextView modifiedBy; // 当前处理人
        TextView modifiedDate; // 当前处理时间
        public LinearLayout swipe_content;
        public Button btn_action;

        public ViewHolder(View itemView) {
            super(itemView);
            licensePlate = itemView.findViewById(R.id.tv_license_plate);
            vehicleModel = itemView.findViewById(R.id.tv_vehicle_model);
            subModels = itemView.findViewById(R.id.tv_sub_model);
            vin = itemView.findViewById(R.id.tv_vin);
            dmsOrder = itemView.findViewById(R.id.tv_dms_order);
            estimatedAmount = itemView.findViewById(R.id.tv_estimated_amount);
            modifiedBy = itemView.findViewById(R.id.tv_processor);
            modifiedDate = itemView.findViewById(R.id.tv_update_time);
            btn_action=itemView.findViewById(R.id.btn_action);
            swipe_content=itemView.findViewById(R.id.swipe_content);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_case, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VehicleInfo vehicleInfo = vehicleInfos.get(position);
        holder.licensePlate.setText(vehicleInfo.getLicensePlate());
        holder.vehicleModel.setText(vehicleInfo.getVehicleModel());
        holder.subModels.setText("/"+vehicleInfo.getSubModels());
        holder.vin.setText("车架号：" + vehicleInfo.getVin());
        holder.dmsOrder.setText("DMS单号：" + vehicleInfo.getDmsOrder());
        // Locale.CHINA fixes the decimal point, so 1234.5 shows as "估价金额：￥1234.50" on any device.
        holder.estimatedAmount.setText(String.format(Locale.CHINA, "估价金额：￥%.2f", vehicleInfo.getEstimatedAmount()));
        holder.modifiedBy.setText("当前处理：" + vehicleInfo.getModifiedBy());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // A null date sets empty text, so a recycled row does not keep the previous item's time.
        if (vehicleInfo.getModifiedDate() != null) {
            holder.modifiedDate.setText(sdf.format(vehicleInfo.getModifiedDate()));
        } else {
            holder.modifiedDate.setText("");
        }

        // 点击事件
        holder.swipe_content.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, because inserts
            // and removals shift rows; NO_POSITION during a pending layout change is ignored.
            int clickedPosition = holder.getAdapterPosition();
            if (clickedPosition == RecyclerView.NO_POSITION) return;
            if (listener != null) listener.onItemClick(clickedPosition);
        });

        // 左滑显示操作按钮
        holder.swipe_content.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                } else if (event.getAction() == MotionEvent.ACTION_UP && downX - event.getRawX() > v.getWidth() / 4f) {
                    setSwipedPosition(holder.getAdapterPosition());
                    // Consuming the up event keeps the click listener from firing for a swipe,
                    // while returning false for other events leaves normal taps working.
                    return true;
                }
                return false;
            }
        });

        // 删除按钮状态
        if (swipedPosition == position) {
            holder.btn_action.setVisibility(View.VISIBLE);
            holder.swipe_content.setTranslationX(-holder.btn_action.getWidth());
        } else {
            holder.btn_action.setVisibility(View.INVISIBLE);
            holder.swipe_content.setTranslationX(0);
        }

        // 删除按钮点击事件
        holder.btn_action.setOnClickListener(v -> {
            // The item passed along is read from the current list at this position, so it matches
            // the row shown even after updates.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;

            if (deleteListener != null) {
                deleteListener.onShowDeleteConfirmation(pos, vehicleInfos.get(pos));
            }
        });
    }

    // 设置滑动状态
    public void setSwipedPosition(int position) {
        // Swiping the row that is already open does nothing; otherwise, with row 2 open and row 5
        // swiped, rows 2 and 5 are both rebound, closing 2 and opening 5, and a position of -1
        // just closes the open row.
        if (position == this.swipedPosition) return;

        previousSwipedPosition = this.swipedPosition;
        this.swipedPosition = position;

        // 只更新变化的条目
        if (previousSwipedPosition != -1) {
            notifyItemChanged(previousSwipedPosition);
        }
        if (swipedPosition != -1) {
            notifyItemChanged(swipedPosition);
        }
    }

    // 重置滑动状态
    public void resetSwipedPosition() {
        // Rebinds the open row so it slides back; if no row is open nothing is notified.
        if (swipedPosition != -1) {
            int oldPosition = swipedPosition;
            swipedPosition = -1;
            notifyItemChanged(oldPosition);
        }
        previousSwipedPosition = -1;
    }

    // 恢复条目
    public void restoreItem(int position) {
        // Out-of-range positions are ignored; otherwise the row is rebound, which redraws its
        // shift and button visibility from the current swipe state.
        if (position < 0 || position >= vehicleInfos.size()) return;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return vehicleInfos.size();
    }

    /**
     * Either listener may be unset; both tap handlers check for null before calling.
     */
    private OnItemClickListener listener;
    private OnItemDeleteListener deleteListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemDeleteListener {
        /**
         * Called when a row's action button is tapped; the adapter removes nothing itself, so the
         * list is changed only through updateList.
         */
        void onShowDeleteConfirmation(int position, VehicleInfo item);
        void onItemDeleted(int position, VehicleInfo item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

}
