/*
 * Holds one patient record: identity and demographic fields, location and distance as strings,
 * creator and updater IDs with dates, a status code, transfer details, contact data, media
 * attachments, and two nested result objects. The CDSS data object bundles a list of
 * EvaluationBean items with decision codes and step info, while the result object keeps three
 * rates as strings. Transfer history is a list of from/to records. With Gson, which the file
 * imports, JSON keys follow field names exactly, such as PatientID, CDSS_Data and mediaFiles,
 * unless an annotation says otherwise. Every nested class is Serializable, so Java serialization
 * of a patient also reaches its evaluation items and media files.
 */
package cn.fenbetra.cdss.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PatientBean implements Serializable {
    /**
     * Status codes 1 to 4, held as static ints. Status starts at 0, which matches none of them, so
     * a fresh bean has no listed status until setStatus stores one.
     */
    public static int STATUS_SAVE = 4;
    public static int STATUS_LOCAL = 1;
    public static int STATUS_ING = 2;
    public static int STATUS_ED = 3;
    private int PatientID;
    private String MDRID;//号
    private String Name;//姓名
    private String Gender;//性别
    private String BirthDate;//出生日期
    private String Marriage;//婚姻
    /**
     * Latitude, longitude and distance are kept as strings. Any arithmetic on them needs parsing
     * first, and a null or non-numeric value would fail at that step.
     */
    private String Lat;
    private String Lng;
    private String Distance;
    private int CreateBy;//创建人
    private int OrgID;
    private String HospitalName;//医院
    private int Status = 0;//取值见 STATUS_* 常量
    private int UpdateBy;//更新人
    private String CreateDate;
    private String UpdateDate;
    /**
     * Age is a long, and nothing here derives it from BirthDate. The two are set independently and
     * can disagree.
     */
    private long Age;
    /**
     * Two accessor pairs reach this field: isTransfer/setTransfer and isIsTransfer/setIsTransfer
     * both read and write this one field.
     */
    private boolean IsTransfer;
    private CDSSDataBean CDSS_Data;
    private DataResultBean DataResult;
    private List<PatientTransferInfoBean> PatientTransferInfo;
    private String ReferralStatus;
    private String Address;
    private String ContactNumber;
    private String PatientDesc;
    private boolean IsPregnant;
    private String TransferDate;
    private String TransferHospitalName;
    private String TransferProviderName;
    /**
     * The only collection field here with a lowercase name, so with Gson its key is mediaFiles,
     * not MediaFiles. It is null until set.
     */
    private List<MediaFile> mediaFiles;

    public String getReferralStatus() {
        return ReferralStatus;
    }

    public void setReferralStatus(String referralStatus) {
        ReferralStatus = referralStatus;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public String getPatientDesc() {
        return PatientDesc;
    }

    public void setPatientDesc(String patientDesc) {
        PatientDesc = patientDesc;
    }

    public boolean isPregnant() {
        return IsPregnant;
    }

    public void setPregnant(boolean pregnant) {
        IsPregnant = pregnant;
    }

    public String getTransferDate() {
        return TransferDate;
    }

    public void setTransferDate(String transferDate) {
        TransferDate = transferDate;
    }

    public String getTransferHospitalName() {
        return TransferHospitalName;
    }

    public void setTransferHospitalName(String transferHospitalName) {
        TransferHospitalName = transferHospitalName;
    }

    public String getTransferProviderName() {
        return TransferProviderName;
    }

    public void setTransferProviderName(String transferProviderName) {
        TransferProviderName = transferProviderName;
    }

    public boolean isTransfer() {
        return IsTransfer;
    }

    public void setTransfer(boolean transfer) {
        IsTransfer = transfer;
    }

    /**
     * Returns the stored list itself, so adding or removing files through it changes this patient.
     */
    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public int getPatientID() {
        return PatientID;
    }

    public void setPatientID(int PatientID) {
        this.PatientID = PatientID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String BirthDate) {
        this.BirthDate = BirthDate;
    }

    public String getMarriage() {
        return Marriage;
    }

    public void setMarriage(String Marriage) {
        this.Marriage = Marriage;
    }

    public int getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(int CreateBy) {
        this.CreateBy = CreateBy;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int OrgID) {
        this.OrgID = OrgID;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String HospitalName) {
        this.HospitalName = HospitalName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getMDRID() {
        return MDRID;
    }

    public void setMDRID(String MDRID) {
        this.MDRID = MDRID;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String UpdateDate) {
        this.UpdateDate = UpdateDate;
    }

    public int getUpdateBy() {
        return UpdateBy;
    }

    public void setUpdateBy(int UpdateBy) {
        this.UpdateBy = UpdateBy;
    }

    public long getAge() {
        return Age;
    }

    public void setAge(long Age) {
        this.Age = Age;
    }

    public boolean isIsTransfer() {
        return IsTransfer;
    }

    public void setIsTransfer(boolean IsTransfer) {
        this.IsTransfer = IsTransfer;
    }

    public CDSSDataBean getCDSS_Data() {
        return CDSS_Data;
    }

    public void setCDSS_Data(CDSSDataBean CDSS_Data) {
        this.CDSS_Data = CDSS_Data;
    }

    /**
     * Null until set. With Gson, a missing DataResult object in the JSON leaves this field null,
     * so callers check it before reading rates.
     */
    public DataResultBean getDataResult() {
        return DataResult;
    }

    public void setDataResult(DataResultBean DataResult) {
        this.DataResult = DataResult;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String Lat) {
        this.Lat = Lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String Lng) {
        this.Lng = Lng;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String Distance) {
        this.Distance = Distance;
    }

    public List<PatientTransferInfoBean> getPatientTransferInfo() {
        return PatientTransferInfo;
    }

    public void setPatientTransferInfo(List<PatientTransferInfoBean> PatientTransferInfo) {
        this.PatientTransferInfo = PatientTransferInfo;
    }

    /**
     * Wraps only a list of decision code strings. CDSSDataBean carries the same field name, so one
     * JSON array shape fits both.
     */
    public static class AASDecisionDataCodeBean implements Serializable {
        /**
         * AASDecisionDataCode : ["1"]
         */

        private List<String> AASDecisionDataCode;

        public List<String> getAASDecisionDataCode() {
            return AASDecisionDataCode;
        }

        public void setAASDecisionDataCode(List<String> AASDecisionDataCode) {
            this.AASDecisionDataCode = AASDecisionDataCode;
        }
    }

    /**
     * Groups an integer ID, creator, date and step strings, a list of decision codes and a list of
     * EvaluationBean items.
     */
    public static class CDSSDataBean implements Serializable {

        private List<String> AASDecisionDataCode;
        private int DataID;
        private String CreateBy;
        private String CreateDate;
        private String Step;
        private List<EvaluationBean> CDSS_DataItem;

        public List<String> getAASDecisionDataCode() {
            return AASDecisionDataCode;
        }

        public void setAASDecisionDataCode(List<String> AASDecisionDataCode) {
            this.AASDecisionDataCode = AASDecisionDataCode;
        }

        public int getDataID() {
            return DataID;
        }

        public void setDataID(int DataID) {
            this.DataID = DataID;
        }

        /**
         * Declared to return Object though the field is a String, so callers need a cast or
         * toString to use it as text. The same holds for getCreateDate and getStep.
         */
        public Object getCreateBy() {
            return CreateBy;
        }

        public void setCreateBy(String CreateBy) {
            this.CreateBy = CreateBy;
        }

        public Object getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public Object getStep() {
            return Step;
        }

        public void setStep(String Step) {
            this.Step = Step;
        }

        /**
         * Items come back in whatever order the list holds. Collections.sort on this list uses
         * EvaluationBean.compareTo: section first, then item number.
         */
        public List<EvaluationBean> getCDSS_DataItem() {
            return CDSS_DataItem;
        }

        public void setCDSS_DataItem(List<EvaluationBean> CDSS_DataItem) {
            this.CDSS_DataItem = CDSS_DataItem;
        }
    }

    /**
     * The three rates are strings, unlike the double rates on EvaluationBean. Parse them before
     * comparing or summing; a null or non-numeric value fails at that step.
     */
    public static class DataResultBean implements Serializable {
        /**
         * ACSRate : 0
         * AASRate : 0.5
         * PERate : 0
         */

        private String ACSRate;
        private String AASRate;
        private String PERate;

        public String getACSRate() {
            return ACSRate;
        }

        public void setACSRate(String ACSRate) {
            this.ACSRate = ACSRate;
        }

        public String getAASRate() {
            return AASRate;
        }

        public void setAASRate(String AASRate) {
            this.AASRate = AASRate;
        }

        public String getPERate() {
            return PERate;
        }

        public void setPERate(String PERate) {
            this.PERate = PERate;
        }
    }

    /**
     * Each entry of PatientTransferInfo. Its accessors isIsTransferInfo and setIsTransferInfo
     * follow the field name literally.
     */
    public static class PatientTransferInfoBean implements Serializable {

        private String FromName;
        private String ToName;
        private boolean IsTransferInfo;
        /**
         * Names the same key Gson would derive from the field name anyway, so the JSON key stays
         * CreateDate. If the field is renamed, the key stays CreateDate as long as this annotation
         * remains.
         */
        @SerializedName("CreateDate")
        private String CreateDate;
        private String CreateName;

        public String getFromName() {
            return FromName;
        }

        public void setFromName(String FromName) {
            this.FromName = FromName;
        }

        public String getToName() {
            return ToName;
        }

        public void setToName(String ToName) {
            this.ToName = ToName;
        }

        public boolean isIsTransferInfo() {
            return IsTransferInfo;
        }

        public void setIsTransferInfo(boolean IsTransferInfo) {
            this.IsTransferInfo = IsTransferInfo;
        }

        public String getCreateName() {
            return CreateName;
        }

        public void setCreateName(String CreateName) {
            this.CreateName = CreateName;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        /**
         * The parameter is named CreateDateX, but it writes CreateDate, the field the annotation
         * maps.
         */
        public void setCreateDate(String CreateDateX) {
            this.CreateDate = CreateDateX;
        }
    }
}
