/*
 * Shows a read-only list of patients with name, gender icon and age. There is no click handling or
 * selection. Each bind reads the patient at that position from the caller's list, held by
 * reference.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.PatientBean;

import java.util.List;

public class RVSendPatientAdapter extends RecyclerView.Adapter {
    private List<PatientBean> mDatas;
    private Context context;

    public RVSendPatientAdapter(Context context, List<PatientBean> beanList) {
        this.context = context;
        this.mDatas = beanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVSendPatientViewHolder(LayoutInflater.from(context).inflate(R.layout.item_send_patient_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RVSendPatientViewHolder){
            ((RVSendPatientViewHolder) holder).bindView(position);
        }
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }


    private class RVSendPatientViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIVGender;
        private TextView mTVAge;
        private TextView mTVName;
        private TextView mTVTip;

        public RVSendPatientViewHolder(View itemView) {
            super(itemView);
            mTVName=itemView.findViewById(R.id.item_send_patient_layout_TV_name);
            mTVAge=itemView.findViewById(R.id.item_send_patient_layout_TV_age);
            mTVTip=itemView.findViewById(R.id.item_send_patient_layout_TV_tips);
            mIVGender=itemView.findViewById(R.id.item_send_patient_layout_IV_gender);
        }

        private void bindView(int position) {
            PatientBean patientBean = mDatas.get(position);
            mTVName.setText(patientBean.getName());
            // Only an exact match with the female string picks the female icon; any other value,
            // including an empty string, gets the male icon.
            mIVGender.setImageResource(patientBean.getGender().equals("女") ? R.mipmap.gender_female_icon : R.mipmap.gender_male_icon);
            // The age is shown on every row with the suffix added, including when it is 0.
            mTVAge.setText(patientBean.getAge()+"岁");
        }
    }
}
