/*
 * Asks YWAPI for the IM kit keyed by the user's mobile number and APP_KEY, so callers passing the
 * same user get the same account's kit.
 */
package cn.fenbetra.cdss.ui.chat;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;

import cn.fenbetra.cdss.bean.UserBean;

/**
 * IM 登录帮助：账号为用户手机号，与 ChatFragment、AddDoctorsActivity 取的是同一个 IMKit。
 */
public class Login {
    public static final String APP_KEY = "YOUR_APP_KEY";

    public static YWIMKit getIMKit(UserBean user) {
        return YWAPI.getIMKitInstance(user.getMobile(), APP_KEY);
    }
}
