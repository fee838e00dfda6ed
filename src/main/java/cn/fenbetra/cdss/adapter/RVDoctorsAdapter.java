/*
 * Lists doctors grouped by hospital. Each DoctorBean is a group whose header shows the hospital
 * name and whose children are its doctors, with name, mobile number and medical title. A tap on a
 * doctor row calls OnChatItemClickListener.chat, and a tap on the phone icon calls phone. Both
 * callbacks receive only group and child positions, so the caller looks the doctor up in its own
 * list. Hospitals with an empty or null doctor list get neither a header nor rows.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.view.View;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.DoctorBean;

import java.util.List;

public class RVDoctorsAdapter extends GroupedRecyclerViewAdapter {
    private List<DoctorBean> mGroups;

    public RVDoctorsAdapter(Context context,List<DoctorBean> mGroups) {
        super(context);
        this.mGroups = mGroups;
    }

    /**
     * Leaves mGroups null, so getGroupCount reports zero groups.
     */
    public RVDoctorsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        DoctorBean group = mGroups.get(groupPosition);
        // A null doctor list counts as zero children.
        return group.getDoctorList() == null ? 0 : group.getDoctorList().size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        DoctorBean group = mGroups.get(groupPosition);
        // Matches getChildrenCount: a header appears exactly when the hospital has at least one
        // doctor, so empty hospitals leave no stray title.
        return group.getDoctorList() != null && group.getDoctorList().size() != 0;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_doctors_header_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_doctors_child_layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.item_doctors_header_layout, mGroups.get(groupPosition).getHospitalName());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        DoctorBean group = mGroups.get(groupPosition);
        DoctorBean.DoctorListBean bean = group.getDoctorList().get(childPosition);
        holder.setText(R.id.item_doctors_child_layout_TV,bean.getName());
        holder.setText(R.id.item_doctors_child_layout_TV_Phone,bean.getMobile());
        // Listeners are set again on each bind and capture the positions of that bind. The
        // listener field is read at tap time, so a listener set after binding still receives taps.
        holder.get(R.id.item_doctors_child_layout_Root)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onChatItemClickListener != null) {
                            onChatItemClickListener.chat(groupPosition, childPosition);
                        }
                    }
                });
        holder.setText(R.id.item_doctors_child_layout_TV_MedicalTitle, bean.getMedicalTitle());
        holder.get(R.id.item_doctors_child_layout_IV_phone)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onChatItemClickListener != null){
                            onChatItemClickListener.phone(groupPosition,childPosition);
                        }
                    }
                });
    }

    /**
     * Shared by the row and phone taps of every child. While it is null, taps are ignored.
     */
    private OnChatItemClickListener onChatItemClickListener;

    public void setOnChatItemClickListener(OnChatItemClickListener onChatItemClickListener) {
        this.onChatItemClickListener = onChatItemClickListener;
    }
    /**
     * chat fires for a tap anywhere on the row root, and phone fires for the phone icon. Both get
     * the hospital's group index and the doctor's index within it.
     */
    public static abstract class OnChatItemClickListener{
        public abstract void chat(int groupPosition, int childPosition);
        public abstract void phone(int groupPosition, int childPosition);
    }
}
