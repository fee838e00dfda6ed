/*
 * Lists patients waiting to be received, showing name, age, date, hospital, distance and a gender
 * icon. bindViews fills each row from mDatas at that position and reports taps on the row root
 * through OnItemClickListener from the interfaces package. The listener can be set at any time,
 * because it is read only when a row is tapped.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.interfaces.OnItemClickListener;

import java.util.List;

public class RVWaitReceivedAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PatientBean> mDatas;
    /**
     * May stay null, in which case row taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public RVWaitReceivedAdapter(Context context, List<PatientBean> beanList) {
        this.context = context;
        this.mDatas = beanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVWaitReceivedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wait_received_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RVWaitReceivedViewHolder) {
            ((RVWaitReceivedViewHolder) holder).bindViews(position);
        }
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    private class RVWaitReceivedViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAge;
        private TextView tvDate;
        private TextView tvHospitalName;
        private TextView tvDistance;
        private ImageView ivGender;
        private View root;
        public RVWaitReceivedViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_wait_received_layout_TV_Name);
            tvAge = itemView.findViewById(R.id.item_wait_received_layout_TV_Age);
            tvDate = itemView.findViewById(R.id.item_wait_received_layout_TV_Date);
            tvHospitalName = itemView.findViewById(R.id.item_wait_received_layout_TV_HospitalName);
            tvDistance = itemView.findViewById(R.id.item_wait_received_layout_TV_Distance);
            ivGender = itemView.findViewById(R.id.item_wait_received_layout_IV_Gender);
            root = itemView.findViewById(R.id.item_wait_received_layout_Root);
        }

        private void bindViews(final int position) {
            PatientBean bean = mDatas.get(position);
            tvName.setText(bean.getName());
            // GONE collapses the age view, so an age of 0 removes it from the layout entirely
            // instead of leaving a gap.
            if (bean.getAge() == 0L)
                tvAge.setVisibility(View.GONE);
            else {
                tvAge.setVisibility(View.VISIBLE);
                tvAge.setText(bean.getAge() + "岁");
            }

            // A value longer than 10 characters keeps its first 10. Shorter or empty values pass
            // through unchanged.
            if (!TextUtils.isEmpty(bean.getCreateDate()) && bean.getCreateDate().length() > 10)
                tvDate.setText(bean.getCreateDate().substring(0, 10));
            else
                tvDate.setText(bean.getCreateDate());
            tvHospitalName.setText(bean.getHospitalName());
            tvDistance.setText(bean.getDistance());
            // Gender must be non-null here. Only the exact female string gives the female icon;
            // every other value shows the male icon.
            ivGender.setImageResource(bean.getGender().equals("女") ? R.mipmap.gender_female_icon : R.mipmap.gender_male_icon);
            // Captures this bind's position, which stays correct only until the data changes and
            // the row is rebound.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != onItemClickListener)
                        onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
