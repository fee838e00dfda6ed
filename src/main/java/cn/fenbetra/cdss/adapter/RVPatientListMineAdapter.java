/*
 * Lists patients as rows with name, hospital, a trimmed creation date, a gender icon and an age.
 * bindView reads the patient at each position from mDatas and wires a tap on the row root to the
 * listener's onClickItem. The OnItemClickListener interface and its abstract
 * OnItemRefuceClickListener variant define what a caller can be told. The only call this adapter
 * makes is onClickItem.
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

import java.util.List;

public class RVPatientListMineAdapter extends RecyclerView.Adapter {

    private List<PatientBean> mDatas;
    private Context context;
    private String type = "";
    private OnItemClickListener onItemClickListener;

    public RVPatientListMineAdapter(Context context, List<PatientBean> beanList) {
        this.context = context;
        this.mDatas = beanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PatientsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_patient_mine_layout, parent, false));
    }

    /**
     * No bounds check, so callers must pass a position below getItemCount().
     */
    public PatientBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PatientsViewHolder) {
            ((PatientsViewHolder) holder).bindView(position);
        }
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onStatus is declared for implementers, but this adapter only ever calls onClickItem.
     */
    public interface OnItemClickListener {
        void onClickItem(int position);

        void onStatus(int position, int status);

    }

    /**
     * Adds onRefuse with an empty default body. Subclasses still have to implement both interface
     * methods themselves.
     */
    public abstract static class OnItemRefuceClickListener implements OnItemClickListener {

        public void onRefuse(int position, int status) {
        }

    }

    private class PatientsViewHolder extends RecyclerView.ViewHolder {
        private TextView mTVdate;
        private TextView mTVhospital;
        private TextView mTVname;
        private View mViewRoot;
        private ImageView mIVgender;
        private TextView mTVage;
        private View mViewTopBlank;


        public PatientsViewHolder(View itemView) {
            super(itemView);
            mTVname = itemView.findViewById(R.id.item_patient_mine_layout_TV_name);
            mTVhospital = itemView.findViewById(R.id.item_patient_mine_layout_TV_hospital);
            mTVdate = itemView.findViewById(R.id.item_patient_mine_layout_TV_date);
            mViewRoot = itemView.findViewById(R.id.item_patient_mine_layout_LLayout_root);
            mIVgender = itemView.findViewById(R.id.item_patient_mine_layout_IV_gender);
            mTVage = itemView.findViewById(R.id.item_patient_mine_layout_TV_age);
            mViewTopBlank = itemView.findViewById(R.id.item_patient_mine_layout_View_Top_Blank);
        }

        void bindView(final int position) {
            // Hidden on every bind, so no row shows the top spacer.
            mViewTopBlank.setVisibility(View.GONE);
            PatientBean mPatientBody = mDatas.get(position);
            mTVname.setText(mPatientBody.getName());
            mTVhospital.setText(mPatientBody.getHospitalName());
            // Keeps only the first 10 characters: a 19-character value shows characters 0 to 9, a
            // value of exactly 10 shows whole, and anything shorter shows blank.
            mTVdate.setText(mPatientBody.getCreateDate().length() >= 10 ? mPatientBody.getCreateDate().substring(0, 10) : "");
            // INVISIBLE keeps the icon's space, so names and ages stay aligned whether or not a
            // gender is present.
            if (TextUtils.isEmpty(mPatientBody.getGender())) {
                mIVgender.setVisibility(View.INVISIBLE);
            } else {
                mIVgender.setVisibility(View.VISIBLE);
                // Any gender text containing the male character gets the male icon; any other
                // non-empty text gets the female icon.
                boolean isMale = mPatientBody.getGender().contains("男");
                mIVgender.setImageResource(isMale ? R.mipmap.gender_male_icon : R.mipmap.gender_female_icon);
            }

            // Zero or a negative age hides the label but keeps its space. An age of 35, for
            // instance, shows as 35 followed by the age suffix.
            if (mPatientBody.getAge() > 0) {
                mTVage.setVisibility(View.VISIBLE);
                mTVage.setText(mPatientBody.getAge() + "岁");
            } else
                mTVage.setVisibility(View.INVISIBLE);
            // The listener field is read at tap time, so a listener set after binding still
            // receives clicks.
            mViewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onItemClickListener)
                        onItemClickListener.onClickItem(position);
                }
            });
        }
    }
}
