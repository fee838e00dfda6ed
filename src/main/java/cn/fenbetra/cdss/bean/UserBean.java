/*
 * Holds one user's profile as a plain mutable record: login and identity fields, contact details,
 * hospital and organisation data, a role number, an avatar string and device identifiers. Each
 * field is private and has a getter and setter that store or return the value as given. There is
 * no validation, copying or derived state.
 */
package cn.fenbetra.cdss.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances travel as Serializable extras or be written by Java
 * serialization. The two Object-typed fields must then hold serializable values, or writing fails.
 */
public class UserBean implements Serializable{
    /**
     * ClientID and DeviceToken are typed Object, so their setters accept any value and callers
     * must cast what the getters return.
     */
    private Object ClientID;
    private String CreateName;
    private Object DeviceToken;
    private String Email;
    private String HeadImg;
    private String HospitalName;
    private String LoginName;
    private String Mobile;
    private String Name;
    /**
     * OrgID, ProviderID and UserRoleType are primitive ints, so a field that was never set reads 0
     * rather than null.
     */
    private int OrgID;
    private String PassWord;
    private int ProviderID;
    private int UserRoleType;
    private String WeChat;

    public int getProviderID() {
        return ProviderID;
    }

    public void setProviderID(int ProviderID) {
        this.ProviderID = ProviderID;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String PassWord) {
        this.PassWord = PassWord;
    }

    public String getWeChat() {
        return WeChat;
    }

    public void setWeChat(String WeChat) {
        this.WeChat = WeChat;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public Object getClientID() {
        return ClientID;
    }

    public void setClientID(Object ClientID) {
        this.ClientID = ClientID;
    }


    public Object getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(Object DeviceToken) {
        this.DeviceToken = DeviceToken;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String HospitalName) {
        this.HospitalName = HospitalName;
    }

    public String getCreateName() {
        return CreateName;
    }

    public void setCreateName(String CreateName) {
        this.CreateName = CreateName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int OrgID) {
        this.OrgID = OrgID;
    }

    public int getUserRoleType() {
        return UserRoleType;
    }

    public void setUserRoleType(int UserRoleType) {
        this.UserRoleType = UserRoleType;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }
}
