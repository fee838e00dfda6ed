/*
 * Holds app-wide string keys and int codes as compile-time constants, grouped by kind. Top-level
 * keys sit directly in the class, extra and switch keys in KEY, a single value in VALUE,
 * patient-source codes in ENUM and request codes in REQUEST_CODE. Every field is static final, so
 * callers write ConfigString.KEY.DATA and the like without creating an instance.
 */
package cn.fenbetra.cdss.utils;

/**
 * 该类订制了APP全局使用的常量和属性等信息。如:{@link #USER_OBJECT_KEY}
 */
public class ConfigString {
    /**
     * Each value below is the literal key text, so changing it means anything written under the
     * old text no longer matches.
     */
    public static final String PREFERENCE_NAME = "aas-cdss";
    public static final String USER_NAME = "user_name";
    public static final String USER_PASSWORD = "user_ps";
    public static final String USER_OBJECT_KEY = "user_object_key";
    public static final String CLIENT_ID_KEY = "client_id_key";
    public static final String REMEMBER_PASSWORD_KEY = "remember_password";
    public static final String IS_OFFLINE_KEY = "is_Offline";
    public static final String CHECKITEMS_KEY = "check_items_key";
    public static final String COEFFICIENT = "coefficient_key";
    public static final String DECISION_ITEM_BEAN = "decision_bean";
    public static final String INTO_APP_COUNT = "into_app_count";

    /**
     * Static nested holder, so its keys are reached through the class alone.
     */
    public static class KEY {
        public static final String RESULT = "result";
        public static final String IS_TRANSFER = "is_transfer";
        public static final String RECALL = "recall";
        public static final String BIND_RECEIVER_BROCASTRECEIVER = "bind_receiver_brocastreceiver";
        public static final String GETUI_CLIENT_ID = "getui_client_id";
        public static final String DATA = "data";
        public static final String PATITENT_BEAN_KEY = "patient_bean";
        public static final String USER_HEAD_IMAGE = "user_head_image";
        /**
         * The key text contains a space, so match it only through this constant.
         */
        public static final String IS_NEW_PATIENT = "is_new _patient";
        public static final String DECISION_AAS_TYPE = "decision_aas_type";
        public static final String IS_RECEIVE = "is_receive";
        public static final String INTRODUCE_HTML_TITLE = "introduce_html_title";
        public static final String INTRODUCE_HTML_PATH = "introduce_html_path";
        public static final String IS_PLANTFORM_PATIENT = "is_plantform_patient";
        public static final String XISHU = "xishu";
        public static final String PATIENT_ID = "patient_id";
        public static final String GET_PATIENT_BY_ID = "get_patient_by_id";
        /**
         * Unlike the other keys, this one is a dotted class-style name, and the sender and any
         * matching filter must use identical text.
         */
        public static final String NOTIFICATION_ACTION = "cn.fenbetra.cdss.receivers.ReceiverBroadcastReceiver";
        public static final String VOICE_SWITCH = "voice_switch";
        public static final String SHACK_SWITCH = "shack_switch";
        public static final String RECEIVER_PATIENT_INTENT = "receiver_patient_intent";
        public static final String NO_ANY_OPERATE = "no_any_operate";
        public static final String EVALUATION_TYPE_KEY = "evaluation_type_key";
        public static final String VIDEO_PATH = "video_path";
        public static final String SHOW_EDIT_KEY = "show_edit_key";
        public static final String CAN_EDIT_KEY = "can_edit_type";
        public static final String FROM_WHERE_TO_PATIENT_DETAIL = "FROM_WHERE_TO_PATIENT_DETAIL";
    }
    /**
     * VALUE and ENUM are inner rather than static classes, yet their constant ints are reachable
     * without an instance; a non-constant static member here would not compile before Java 16.
     */
    public class VALUE {
        /**
         * Equals 1, the same number as START_EVALUATION_REQUEST_CODE, so code receiving both
         * cannot tell them apart by value alone.
         */
        public static final int RECEIVER_PATIENT_INTENT = 0x01;
    }
    /**
     * Codes 0 to 3 are distinct, so a single int selects one case, for example in a switch.
     */
    public class ENUM {
        //我的患者 新建患者 平台患者
        public static final int PATIENT_MINE = 0;
        public static final int PATIENT_ADD_NEW = 1;
        public static final int EVALUATION_TOOL = 2;
        public static final int PLANTFORM_PATIENT = 3;
    }
    /**
     * All codes are distinct and below 0x10000, which fits the lower-16-bit limit that
     * FragmentActivity puts on request codes; the 0x and 0X prefixes mean the same.
     */
    public static class REQUEST_CODE {
        //录音权限
        public static final int RECORD_AUDIO_REQUEST_CODE = 0x0234;

        //基本信息首次评估
        public static final int ADD_FIRST_EVALUATION_REQUEST_CODE = 0X0231;
        //基本信息评估调整
        public static final int ADD_SECOND_EVALUATION_REQUEST_CODE = 0X0672;
        //选择地址信息
        public static final int LOCATION_REQUEST_CODE = 0X0562;

        //添加图片
        public static final int ADD_MEDIA_FILES_REQUEST_CODE = 0X0321;
        //申请拍照权限
        public static final int CAMEAR_REQUEST_CODE = 0X0435;
        //相册
        public static final int GALLERY_REQUEST_CODE = 0X0367;
        //外部存储权限码
        public static final int GET_EXTERNAL_STORAGE_REQUEST_CODE = 0x0356;

        /**
         * Small codes 1, 2 and 3 sit among larger hex ones, so check any new code against every
         * entry, since a repeat makes two requests indistinguishable on return.
         */
        public static final int START_EVALUATION_REQUEST_CODE = 0x0001;

        public static final int DECISION_REQUEST_CODE = 0X0579;

        //拨打电话权限
        public static final int CALL_PHONE_REQUEST_CODE = 0X0742;

        //选择医院
        public static final int CHOOSE_HOSPITAL_REQUEST_CODE = 0x0003;

        public static final int MINE_FRAGMENT = 0x0002;
        public static final int CENTER_ACTIVITY_REQUEST_CODE = 0X5632;

        public static final int PATIENT_DETAIL_ACTIVITY_REQUEST_CODE = 0X1234;

        /**
         * 接收患者
         */
        public static final int RECEIVE_PATIENT_REQUEST_CODE = 0x6598;
    }

}
