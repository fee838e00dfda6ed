/*
 * Shows a list of hospitals, each row with name, distance and address, plus a phone icon that
 * appears only when the hospital has a contact. The view holder binds the bean at its position and
 * wires two taps. A tap on the row calls onItemClick and a tap on the phone icon calls
 * onItemClickPhone, both through the listener set with setOnItemClickHospitalListener.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.HospitalBean;
import cn.fenbetra.cdss.interfaces.OnItemClickListener;

import java.util.List;

public class RVHospitalAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HospitalBean> mDatas;
    private OnItemClickHospitalListener onItemClickListener;

    public RVHospitalAdapter(Context context, List<HospitalBean> list) {
        this.context = context;
        this.mDatas = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVHospitalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hospital_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates RVHospitalViewHolder, so this check passes for every
        // holder it made.
        if (holder instanceof RVHospitalViewHolder) {
            RVHospitalViewHolder viewHolder = (RVHospitalViewHolder) holder;
            viewHolder.bindView(position);
        }

    }

    public HospitalBean getItem(int position) {
        // There is no bounds check, so a position outside the list throws from List.get.
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return mDatas == null ? 0 : mDatas.size();
    }

    private class RVHospitalViewHolder extends RecyclerView.ViewHolder {
        private TextView mTVName;
        private TextView mTVDistance;
        private TextView mTVAddress;
        private View mViewRoot;
        private ImageView mIVPhoneNum;

        public RVHospitalViewHolder(View itemView) {
            super(itemView);
            mTVName = itemView.findViewById(R.id.item_hospital_layout_TV_Name);
            mTVDistance = itemView.findViewById(R.id.item_hospital_layout_TV_Distance);
            mTVAddress = itemView.findViewById(R.id.item_hospital_layout_TV_Address);
            mViewRoot = itemView.findViewById(R.id.item_hospital_layout_Root);
            mIVPhoneNum = itemView.findViewById(R.id.item_hospital_layout_TV_PhoneNum);

        }

        private void bindView(final int position) {
            HospitalBean bean = mDatas.get(position);
            mTVName.setText(bean.getName());
            mTVDistance.setText(bean.getDistance());
            mTVAddress.setText(bean.getAddress());
            // A null or empty contact hides the phone icon with GONE, so it also gives up its
            // space in the row.
            mIVPhoneNum.setVisibility(TextUtils.isEmpty(bean.getContact())?View.GONE:View.VISIBLE);
            Log.e("TAG", "bindView: " + bean.getLat() + "-" + bean.getLat());

            // The listener field is read on each click, so a listener set after binding is still
            // used; the position is the one captured when the row was bound.
            mViewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            mIVPhoneNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickPhone(position);
                    }
                }
            });

        }
    }

    public void setOnItemClickHospitalListener(OnItemClickHospitalListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Adds a phone-tap callback to the row-click callback inherited from OnItemClickListener.
     */
    public abstract static class OnItemClickHospitalListener implements OnItemClickListener {

        protected abstract void onItemClickPhone(int position);
    }
}
