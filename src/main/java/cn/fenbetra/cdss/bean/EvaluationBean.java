/*
 * Models one evaluation item: its item and section numbers, name, UI type code, unit, entered
 * value, per-item rates and display flags, plus lists of option details and attached images. Beans
 * sort by section number and then item number through compareTo, while equals looks at ItemNo
 * alone. Each option detail carries a concept code, three integer weights and its own checked,
 * value and edit state, and it matches another detail by concept code. Image records match on Code
 * and ItemNo, and the nested IsComfirm class only holds string constants.
 */
package cn.fenbetra.cdss.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class EvaluationBean implements Serializable, Comparable<EvaluationBean> {

    /**
     * These codes are compared as strings, so callers must use equals. A code read from JSON may
     * be a different String object from these literals.
     */
    public final static String EDITTEXT_ITEM = "10000001";
    public final static String RADIOBUTTON_ITEM = "10000002";
    public final static String CHECKED_ITEM = "10000003";

    private int ItemNo;// 条目号

    private String ItemName;// 条目名

    private int SectionNo;// 分组号

    private String SectionName;// 分组名

    private String UIType;// 界面类型

    private String ValueUnit;

    private List<ItemDetailsBean> ItemDetails;

    /**
     * Starts collapsed. showBtn, showRect and the three rates start at false and 0.0, the Java
     * field defaults.
     */
    private boolean expand = false;// 是否展开

    private String value;

    private boolean showBtn;// 展开按钮

    private List<ItemImgBean> ItemImg;
    /**
     * Three independent doubles, set only through their setters. Nothing in this class computes
     * them from the item weights.
     */
    private double aasRate;//用于计算病人评分
    private double acsRate;
    private double peRate;
    private boolean showRect;

    /**
     * Orders by subtraction: when SectionNo is equal, the sign of the ItemNo difference decides;
     * otherwise the sign of the SectionNo difference decides. Example: section 2 item 5 against
     * section 2 item 3 gives 5 - 3 = 2, so it sorts after. Section 1 item 9 against section 2 item
     * 1 gives 1 - 2 = -1, so it sorts first despite its larger item number. The argument must be
     * non-null, as the annotation states.
     */
    @Override
    public int compareTo(@NonNull EvaluationBean evaluationBean) {
        return evaluationBean.getSectionNo() == getSectionNo()
                ? ItemNo - evaluationBean.getItemNo()
                : SectionNo - evaluationBean.getSectionNo();//先按分组，同组再按条目号比较

    }

    /**
     * Equality checks only ItemNo, so two beans with the same item number in different sections
     * are equal here even though compareTo orders them apart. List.contains, indexOf and remove
     * therefore match by item number.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof EvaluationBean ? (ItemNo == (((EvaluationBean) obj).getItemNo()))
                : super.equals(obj);
    }

    public double getAasRate() {
        return aasRate;
    }

    public void setAasRate(double aasRate) {
        this.aasRate = aasRate;
    }

    public double getAcsRate() {
        return acsRate;
    }

    public void setAcsRate(double acsRate) {
        this.acsRate = acsRate;
    }

    public double getPeRate() {
        return peRate;
    }

    public void setPeRate(double peRate) {
        this.peRate = peRate;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getItemNo() {
        return ItemNo;
    }

    public void setItemNo(int ItemNo) {
        this.ItemNo = ItemNo;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public int getSectionNo() {
        return SectionNo;
    }

    public void setSectionNo(int SectionNo) {
        this.SectionNo = SectionNo;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String SectionName) {
        this.SectionName = SectionName;
    }

    public String getUIType() {
        return UIType;
    }

    public void setUIType(String UIType) {
        this.UIType = UIType;
    }

    public String getValueUnit() {
        return ValueUnit;
    }

    public void setValueUnit(String ValueUnit) {
        this.ValueUnit = ValueUnit;
    }

    public List<ItemDetailsBean> getItemDetails() {
        return ItemDetails;
    }

    public void setItemDetails(List<ItemDetailsBean> ItemDetails) {
        this.ItemDetails = ItemDetails;
    }

    public boolean isShowBtn() {
        return showBtn;
    }

    public void setShowBtn(boolean showBtn) {
        this.showBtn = showBtn;
    }

    /**
     * These accessors are named ItemImgBean but wrap the field ItemImg. A field-based mapper such
     * as Gson keys this list as ItemImg regardless of the method names.
     */
    public List<ItemImgBean> getItemImgBean() {
        return ItemImg;
    }

    public void setItemImgBean(List<ItemImgBean> itemImg) {
        ItemImg = itemImg;
    }

    public boolean isShowRect() {
        return showRect;
    }

    public void setShowRect(boolean showRect) {
        this.showRect = showRect;
    }

    /**
     * Code : 1
     * PatientID : 10
     * ItemNo : 16
     * Url : /Files/Images/eb29e07a-5abd-4231-a3aa-9727b5db6cf3.jpg
     */

    public static class ItemImgBean implements Serializable {
        private int Code;
        private int DataItemImgID;
        private int PatientID;
        private int ItemNo;
        private String Url;

        /**
         * The no-argument constructor leaves every field at 0 or null. The three-argument one sets
         * Code, ItemNo and Url and leaves DataItemImgID and PatientID at 0.
         */
        public ItemImgBean() {
        }

        public ItemImgBean(int code, int itemNo, String url) {
            Code = code;
            ItemNo = itemNo;
            Url = url;
        }

        public int getCode() {
            return Code;
        }

        public void setCode(int code) {
            Code = code;
        }

        public int getDataItemImgID() {
            return DataItemImgID;
        }

        public void setDataItemImgID(int dataItemImgID) {
            DataItemImgID = dataItemImgID;
        }

        public int getPatientID() {
            return PatientID;
        }

        public void setPatientID(int patientID) {
            PatientID = patientID;
        }

        public int getItemNo() {
            return ItemNo;
        }

        public void setItemNo(int itemNo) {
            ItemNo = itemNo;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        /**
         * Matches when Code and ItemNo are both equal; DataItemImgID, PatientID and Url are
         * ignored. So an image with code 1 and item 16 at one URL equals another image with code 1
         * and item 16 at a different URL.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof ItemImgBean ? (Code == ((ItemImgBean) obj).Code && (ItemNo == ((ItemImgBean) obj).getItemNo())) : super.equals(obj);
        }
    }

    public static class ItemDetailsBean implements Serializable {
        private String ConceptCode;// 条目号
        private String ItemDetailName;// 条目名
        private int AASWeight;// AAS权重
        private int ACSWeight;// ACS权重
        private int PEWeight;// PE权重
        private String IsConfirm;
        private String IsExclude;
        private String ValueUnit;
        private String value;
        private boolean isChecked;
        private String ItemValue;
        /**
         * isCanEdit starts true while isChecked starts false, so a fresh detail is editable and
         * unchecked until a setter changes it.
         */
        private boolean isCanEdit = true;
        private String parentId;

        public boolean isCanEdit() {
            return isCanEdit;
        }

        public void setCanEdit(boolean canEdit) {
            isCanEdit = canEdit;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getConceptCode() {
            return ConceptCode;
        }

        public void setConceptCode(String ConceptCode) {
            this.ConceptCode = ConceptCode;
        }

        public String getItemDetailName() {
            return ItemDetailName;
        }

        public void setItemDetailName(String ItemDetailName) {
            this.ItemDetailName = ItemDetailName;
        }

        public int getAASWeight() {
            return AASWeight;
        }

        public void setAASWeight(int AASWeight) {
            this.AASWeight = AASWeight;
        }

        public int getACSWeight() {
            return ACSWeight;
        }

        public void setACSWeight(int ACSWeight) {
            this.ACSWeight = ACSWeight;
        }

        public int getPEWeight() {
            return PEWeight;
        }

        public void setPEWeight(int PEWeight) {
            this.PEWeight = PEWeight;
        }

        public String getIsConfirm() {
            return IsConfirm;
        }

        public void setIsConfirm(String IsConfirm) {
            this.IsConfirm = IsConfirm;
        }

        public String getIsExclude() {
            return IsExclude;
        }

        public void setIsExclude(String IsExclude) {
            this.IsExclude = IsExclude;
        }

        public String getValueUnit() {
            return ValueUnit;
        }

        public void setValueUnit(String ValueUnit) {
            this.ValueUnit = ValueUnit;
        }

        public String getItemValue() {
            return ItemValue;
        }

        public void setItemValue(String ItemValue) {
            this.ItemValue = ItemValue;
        }

        /**
         * Compares by ConceptCode. This bean's code is the one dereferenced and must be non-null,
         * while a null code on the argument just yields false through String.equals. Name,
         * weights, value and check state are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof ItemDetailsBean ?
                    (ConceptCode.equals(((ItemDetailsBean) obj).getConceptCode())) :
                    super.equals(obj);
        }
    }

    /**
     * A plain holder of six string constants, needing no instance. The values are compared as
     * strings, so use equals.
     */
    public static class IsComfirm {
        public final static String ACS = "ACS";
        public final static String AAS = "AAS";
        public final static String D2 = "D2";
        public final static String PE = "PE";
        public final static String PAU_aas = "PAU";
        public final static String IMH_aas = "IMH";
    }


}
