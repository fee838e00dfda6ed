/*
 * Holds the server endpoints as string constants, each built once when the class loads from the
 * configured base address. Constants containing %s are String.format templates, which callers fill
 * in the order the placeholders appear. Constants ending in a slash have a path segment appended
 * directly by the caller.
 */
package cn.fenbetra.cdss.http;

/**
 * 数据请求 URL
 */
public class ConfigUrl {

    /**
     * The server's address is a setting: the system property "cdss.server" (e.g.
     * http://127.0.0.1:18080), with https://service.example as its default. Paths below end in
     * "/rest"; ADD_PATIENT_OF_MEDIA_URL builds the same prefix from BASE_URL_BASE.
     */
    public static final String BASE_URL_BASE = System.getProperty("cdss.server", "https://service.example");
    /**
     * Fixed when the class initializes, so the cdss.server property must be set before anything
     * first touches ConfigUrl; a later change is not seen.
     */
    private static final String BASE_URL = BASE_URL_BASE + "/rest";
    public static final String SEND_SNS_URL = BASE_URL + "/Account/SendSMS/";//获取验证码
    public static final String LOGIN_URL = BASE_URL + "/Account/Login";//登录
    public static final String UPDATE_USER_INFO = BASE_URL + "/doctor/save";//更新用户数据
    public static final String UPDATE_PASSWORD_URL = BASE_URL + "/Account/ModifyPassWordByValidCode";//重置密码
    public static final String GET_UPDATE_COEFFICIENT_URL = BASE_URL + "/systemcode";
    public static final String SELECT_PATIENT_MEDIA_URL = BASE_URL + "/GetPatientMediaInfo/%s";//获取患者相关的多媒体信息
    public static final String DELETE_MEDIA_URL = BASE_URL + "/PatientMediaInfo/";
    public static final String ADD_PATIENT_OF_MEDIA_URL = BASE_URL_BASE + "/rest/UploadPatientMedia/";//提交/修改患者的多媒体信息
    public static final String ADD_NEW_PATIENT_URL = BASE_URL + "/patient/save";
    public static final String SELECT_HOSPITALS_URL = BASE_URL + "/chat/";
    /**
     * Two placeholders, for example String.format(GET_DOCTORS_URL, "7", 2) yields the base plus
     * "/rest/chat/7/doctorlist?page=2".
     */
    public static final String GET_DOCTORS_URL = BASE_URL + "/chat/%s/doctorlist?page=%s";
    public static final String SELECT_ITEM_PATIENT_INFO_URL = BASE_URL + "/patient/%s";
    public static final String GET_DECISIONS_URL = BASE_URL + "/patient/decisionItems";
    public static final String GET_CHECK_ITEMS_URL = BASE_URL + "/patient/checkItems";
    public static final String GET_WAIT_RECEIVERED_PATIENT_URL = BASE_URL + "/platform";
    /**
     * Four placeholders in order: the path segment, then the lat, lng and page query values.
     */
    public static final String GET_CHOOSE_HOSPITAL_URL = BASE_URL + "/patient/recevieveorg/%s/?lat=%s&lng=%s&page=%s";
    /**
     * Three path placeholders; CHOOSE_HOSPITAL_REFUSE_URL uses the same layout with "refuse" in
     * place of "assign".
     */
    public static final String CHOOSE_HOSPITAL_SURE_URL = BASE_URL + "/patient/%s/assign/%s/to/%s";
    public static final String CHOOSE_HOSPITAL_REFUSE_URL = BASE_URL + "/patient/%s/refuse/%s/to/%s";
    public static final String RECEIVE_PATIENT = BASE_URL + "/patient/%s/receive/%s/v2";
    public static final String TRANSFER_PATIENT_URL = BASE_URL + "/patient/%s/out/%s";
    public static final String RECALL_PATIENT_URL = BASE_URL + "/patient/%s/back/%s";
    public static final String SELECT_LOCAL_PATIENT_URL = BASE_URL + "/patient/";
    public static final String POST_UPLOAD_HEAD_IMAGE_URL = BASE_URL + "/doctor/%s/saveheadimg";//上传头像

}
