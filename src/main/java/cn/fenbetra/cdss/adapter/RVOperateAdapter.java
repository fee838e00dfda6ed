/*
 * Builds one row per patient transfer record, and row 0 is treated differently from every later
 * row. onCreateViewHolder inflates the same layout for every row. bindView then sets the titles
 * and visibility from the position alone and fills the contents from mDatas at that position. The
 * list is held by reference, so its size is read on each getItemCount call.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.ui.ItemETAndTVLayout;

import java.util.List;

public class RVOperateAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept as the caller's list and never copied, so the caller's changes show up on the next
     * bind; null counts as zero rows.
     */
    private List<PatientBean.PatientTransferInfoBean> mDatas;

    public RVOperateAdapter(Context context, List<PatientBean.PatientTransferInfoBean> beanList) {
        this.context = context;
        this.mDatas = beanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVOperateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_operate_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RVOperateViewHolder) {
            ((RVOperateViewHolder) holder).bindView(position);
        }
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    private class RVOperateViewHolder extends RecyclerView.ViewHolder {
        private ItemETAndTVLayout mIETATVLayoutPerson;
        private ItemETAndTVLayout mIETATVLayoutDate;
        private ItemETAndTVLayout mIETATVLayoutFromHospital;
        private ItemETAndTVLayout mIETATVLayoutToHospital;

        public RVOperateViewHolder(View view) {
            super(view);
            mIETATVLayoutPerson = view.findViewById(R.id.item_operate_layout_IETATVLayout_Person);
            mIETATVLayoutDate = view.findViewById(R.id.item_operate_layout_IETATVLayout_Date);
            mIETATVLayoutFromHospital = view.findViewById(R.id.item_operate_layout_IETATVLayout_From_Hospital);
            mIETATVLayoutToHospital = view.findViewById(R.id.item_operate_layout_IETATVLayout_To_Hospital);
        }

        private void bindView(int position) {
            // Titles depend only on position: row 0 gets one set of labels and every later row
            // another, so moving a record to index 0 changes how it is labelled.
            mIETATVLayoutDate.setTitle(position == 0 ? "首诊时间" : "转诊时间");
            mIETATVLayoutPerson.setTitle(position == 0 ? "首诊医生" : "转诊医生");

            // Uses GONE rather than INVISIBLE, so on row 0 the receiving-hospital line takes no
            // space. Later rows must set VISIBLE again because holders are recycled between
            // positions.
            mIETATVLayoutFromHospital.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            mIETATVLayoutToHospital.setTitle(position == 0 ? "首诊医院" : "转出医院");
            // This title is the same at every position, so it is set unconditionally.
            mIETATVLayoutFromHospital.setTitle("转入医院");
            PatientBean.PatientTransferInfoBean patientTransferInfoBean = mDatas.get(position);
            mIETATVLayoutPerson.setContent(patientTransferInfoBean.getCreateName());
            // A 19-character value is cut to characters 0 to 9. Values of 10 characters or fewer
            // are shown whole, and an empty one empties the field.
            if (!TextUtils.isEmpty(patientTransferInfoBean.getCreateDate()) && patientTransferInfoBean.getCreateDate().length() > 10) {
                mIETATVLayoutDate.setContent(patientTransferInfoBean.getCreateDate().substring(0, 10));
            } else {
                mIETATVLayoutDate.setContent(patientTransferInfoBean.getCreateDate());
            }
            // The layout titled for the receiving hospital gets getToName, and the other hospital
            // layout gets getFromName.
            mIETATVLayoutFromHospital.setContent(patientTransferInfoBean.getToName());
            mIETATVLayoutToHospital.setContent(patientTransferInfoBean.getFromName());
        }
    }
}
