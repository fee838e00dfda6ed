/*
 * Plain data holder for one coded entry: a code and name, sort numbers, a parent code and name, UI
 * and item type codes with display names, a list of image records, and three mutable flags
 * (checked, hide, count). Getters and setters store values as given, with no checks and nulls
 * included. Identity rests on DecisionCode alone through equals and hashCode, so lists and hash
 * collections match entries by code. The nested image record pairs a name with a path.
 */
package cn.fenbetra.cdss.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 决策表项
 */
public class DecisionBean implements Serializable {

    /**
     * Four public code strings. Being Strings, they must be compared with equals, because an equal
     * code read from elsewhere may be a different object.
     */
    final public static String TITLE_TYPE = "10000206";
    final public static String ITEM_TYPE = "10000207";
    final public static String RESULT_TYPE = "10000208";
    final public static String SUGGEST_TYPE = "10000209";

    /**
     * Every field is 0, null or false until a setter runs, and only DecisionCode takes part in
     * equality.
     */
    private int DecisionID;
    private String DecisionCode;// 条目号
    private String DecisionName;// 条目名
    private int SortNo;
    private String ParentCode;
    private String ParentName;
    private String UIType;
    private String UITypeName;
    private String ItemType;
    private String ItemTypeName;
    private boolean NameVisible;
    private List<DecisionImagesBean> DecisionImages;
    /**
     * isChecked, count and hide start as false, 0 and false. Nothing here ties them to the other
     * fields or to each other.
     */
    private boolean isChecked;
    private int PatentSortNo;
    private int count;
    private boolean hide;

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Two beans are equal when their DecisionCode strings match; name, sort numbers, images and
     * check state are ignored, so List.contains and indexOf, and hash sets and maps through
     * hashCode, find an entry by code alone. The argument's DecisionCode is the one dereferenced,
     * so it must be non-null. Any other type falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DecisionBean ?
                (((DecisionBean) obj).DecisionCode.equals(DecisionCode)) :
                super.equals(obj);
    }

    /**
     * Hashes the one field that equals compares, so two beans with the same code land in the same
     * bucket. A null code hashes to 0 rather than throwing.
     */
    @Override
    public int hashCode() {
        return DecisionCode == null ? 0 : DecisionCode.hashCode();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getDecisionID() {
        return DecisionID;
    }

    public void setDecisionID(int DecisionID) {
        this.DecisionID = DecisionID;
    }

    public String getDecisionCode() {
        return DecisionCode;
    }

    public void setDecisionCode(String DecisionCode) {
        this.DecisionCode = DecisionCode;
    }

    public String getDecisionName() {
        return DecisionName;
    }

    public void setDecisionName(String DecisionName) {
        this.DecisionName = DecisionName;
    }

    public int getSortNo() {
        return SortNo;
    }

    public void setSortNo(int SortNo) {
        this.SortNo = SortNo;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public void setParentCode(String ParentCode) {
        this.ParentCode = ParentCode;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String ParentName) {
        this.ParentName = ParentName;
    }

    public String getUIType() {
        return UIType;
    }

    public void setUIType(String UIType) {
        this.UIType = UIType;
    }

    public String getUITypeName() {
        return UITypeName;
    }

    public void setUITypeName(String UITypeName) {
        this.UITypeName = UITypeName;
    }

    public boolean isNameVisible() {
        return NameVisible;
    }

    public void setNameVisible(boolean NameVisible) {
        this.NameVisible = NameVisible;
    }

    public String getItemType() {
        return ItemType;
    }

    public void setItemType(String ItemType) {
        this.ItemType = ItemType;
    }

    public String getItemTypeName() {
        return ItemTypeName;
    }

    public void setItemTypeName(String ItemTypeName) {
        this.ItemTypeName = ItemTypeName;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes images changes this bean's
     * list. It is null until set.
     */
    public List<DecisionImagesBean> getDecisionImages() {
        return DecisionImages;
    }

    public void setDecisionImages(List<DecisionImagesBean> DecisionImages) {
        this.DecisionImages = DecisionImages;
    }

    public int getPatentSortNo() {
        return PatentSortNo;
    }

    public void setPatentSortNo(int PatentSortNo) {
        this.PatentSortNo = PatentSortNo;
    }

    /**
     * Serializable so that a serialized DecisionBean can carry its image list; a non-serializable
     * element would make Java serialization throw NotSerializableException. Both fields are
     * free-form strings stored as given.
     */
    public static class DecisionImagesBean implements Serializable {
        private String ImageName;
        private String ImagePath;

        public String getImageName() {
            return ImageName;
        }

        public void setImageName(String ImageName) {
            this.ImageName = ImageName;
        }

        public String getImagePath() {
            return ImagePath;
        }

        public void setImagePath(String ImagePath) {
            this.ImagePath = ImagePath;
        }
    }
}
