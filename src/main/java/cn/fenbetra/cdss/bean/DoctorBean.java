/*
 * Carries one hospital's name and organisation ID with a list of its doctors. Each doctor record
 * holds a provider ID, name, mobile number and title as plain fields behind getters and setters.
 */
package cn.fenbetra.cdss.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorBean implements Serializable {

    private String HospitalName;
    private int OrgID;
    /**
     * Null until setDoctorList runs. The getter returns this same list, so edits made through it
     * show up here.
     */
    private List<DoctorListBean> DoctorList;

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String HospitalName) {
        this.HospitalName = HospitalName;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int OrgID) {
        this.OrgID = OrgID;
    }

    public List<DoctorListBean> getDoctorList() {
        return DoctorList;
    }

    public void setDoctorList(List<DoctorListBean> DoctorList) {
        this.DoctorList = DoctorList;
    }

    /**
     * Static nested, so it needs no DoctorBean instance. Serializable, so the whole doctor list
     * survives Java serialization together with its parent.
     */
    public static class DoctorListBean implements Serializable {

        private int ProviderID;
        private String Name;
        private String Mobile;
        private String MedicalTitle;

        public int getProviderID() {
            return ProviderID;
        }

        public void setProviderID(int ProviderID) {
            this.ProviderID = ProviderID;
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

        public String getMedicalTitle() {
            return MedicalTitle;
        }

        public void setMedicalTitle(String MedicalTitle) {
            this.MedicalTitle = MedicalTitle;
        }
    }
}
