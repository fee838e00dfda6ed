/*
 * Chat tab: initViews makes two text views open SendPatientActivity and AddDoctorsActivity.
 * setListeners embeds the IM kit's conversation list for the stored user into the frag_chats_Frame
 * container.
 */
package cn.fenbetra.cdss.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.fenbetra.baselibrary.BaseFragment;
import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.activity.AddDoctorsActivity;
import cn.fenbetra.cdss.activity.SendPatientActivity;
import cn.fenbetra.cdss.bean.UserBean;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;

public class ChatFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    public void initBeforeDatas() {

    }

    @Override
    public void initViews(View view) {
        // mContext is used as the Intent's context for both screens.
        view.findViewById(R.id.frag_chats_TV_SendPatient).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SendPatientActivity.class));
            }
        });
        view.findViewById(R.id.frag_chats_TV_AddDoctors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddDoctorsActivity.class));
            }
        });
    }

    @Override
    public void setListeners() {
        // The user object saved under "user_object_key" supplies the mobile number that is passed
        // as the account ID to getIMKitInstance.
        UserBean mUser = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
        YWIMKit mIMKit = YWAPI.getIMKitInstance(mUser.getMobile(), "YOUR_APP_KEY");
        Fragment conversationFragment = mIMKit.getConversationFragment();
        // The child fragment manager ties the conversation fragment's lifecycle to this fragment
        // rather than to the host activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace, rather than add, leaves a single conversation fragment in the frame if this
        // method runs again.
        transaction.replace(R.id.frag_chats_Frame, conversationFragment);
        // commit is asynchronous, so the conversation fragment is attached on a later main-thread
        // pass, not before this method returns.
        transaction.commit();
    }
}
