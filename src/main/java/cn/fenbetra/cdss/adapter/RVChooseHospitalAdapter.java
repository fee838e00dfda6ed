/*
 * Shows a flat list of hospitals, one row each, with the name, distance and address taken from the
 * HospitalBean at that position. A tap anywhere on a row's root view passes the row position to
 * the listener set through setOnItemClickHospitalListener, and getItem turns that position back
 * into a bean.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.HospitalBean;
import cn.fenbetra.cdss.interfaces.OnItemClickListener;

import java.util.List;

public class RVChooseHospitalAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list, used as is; a null list gives an empty adapter.
     */
    private List<HospitalBean> mDatas;
    private OnItemClickHospitalListener onItemClickListener;

    public RVChooseHospitalAdapter(Context context, List<HospitalBean> list) {

        this.context = context;
        mDatas = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // There is only one row layout and one holder type, so viewType is ignored.
        return new RVHospitalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_hospital_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof RVHospitalViewHolder) {
            ((RVHospitalViewHolder) holder).bindView(position);
        }
    }

    /**
     * Lets a click listener map the reported position back to its bean.
     */
    public HospitalBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {

        return mDatas == null ? 0 : mDatas.size();
    }

    private class RVHospitalViewHolder extends RecyclerView.ViewHolder {

        private TextView mTVName;
        private TextView mTVDistance;
        private TextView mTVAddress;
        private View mViewRoot;

        public RVHospitalViewHolder(View itemView) {
            super(itemView);

            mTVName = itemView.findViewById(R.id.item_hospital_layout_TV_Name);
            mTVDistance = itemView.findViewById(R.id.item_hospital_layout_TV_Distance);
            mTVAddress = itemView.findViewById(R.id.item_hospital_layout_TV_Address);
            mViewRoot = itemView.findViewById(R.id.item_hospital_layout_Root);
        }

        /**
         * The position is captured when the row is bound, and that captured value is what a click
         * reports.
         */
        private void bindView(final int position) {

            HospitalBean bean = mDatas.get(position);

            mTVName.setText(bean.getName());
            mTVDistance.setText(bean.getDistance());
            mTVAddress.setText(bean.getAddress());

            // Logs the coordinates at error level on every bind.
            Log.e("TAG", "bindView: " + bean.getLat() + "-" + bean.getLng());

            mViewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener is read at click time, so one set after binding still receives
                    // clicks; with none set, taps do nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Listener type taken by this adapter; it adds nothing, so onItemClick comes from
     * OnItemClickListener.
     */
    public static abstract class OnItemClickHospitalListener implements OnItemClickListener {

    }

    public void setOnItemClickHospitalListener(OnItemClickHospitalListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }
}
