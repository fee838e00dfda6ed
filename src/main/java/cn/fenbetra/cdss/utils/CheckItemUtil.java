/*
 * Builds, filters, copies and scores lists of EvaluationBean items and their ItemDetailsBean
 * options for a screening form. getGroup and getEvaluationItems copy template items by section and
 * sum each option's weights into the item's AAS, ACS and PE rates. setChecked, setCheckedByItems
 * and setSelecteds set checked flags on options, and getSelecteds, getSelectedItem and
 * setDatasByItems then extract the checked or filled-in options into new beans. getAAS, getACS and
 * getPE turn weights into scores, where an exclusion marker forces -1, while checkedAAS,
 * checkedACS and checkedPE map concept codes and typed values to the grade constants. The template
 * list is read through ObjectStoreUtil under "check_items_key", and isAIDInput reads thresholds
 * from two asset properties files.
 */
package cn.fenbetra.cdss.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.App;
import cn.fenbetra.cdss.bean.EvaluationBean;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Holds only constants and static methods, so calls share no state beyond the objects passed in,
 * the stored template list and the asset files.
 */
public class CheckItemUtil {

    /**
     * Grades ordered from 0 to 4; checkedACS returns SMALL or SURE, checkedPE returns NO, SMALL or
     * SURE, and checkedAAS returns SMALL, DOUBT or SURE.
     */
    public static final int NULL = 0;
    public static final int NO = 1;
    public static final int SMALL = 2;
    public static final int DOUBT = 3;
    public static final int SURE = 4;

    public static final int I = 9;
    public static final int II = 30;
    public static final int III = 85;
    public static final int IV = 90;

    /**
     * Text compared against an option's isConfirm value in getAASType and against the type name in
     * getItemsByItemName; AASStr and AAS hold the same text.
     */
    public static final String IMHStr = "IMH";
    public static final String AASStr = "AAS";
    public static final String PAUStr = "PAU";
    public static final String AAS = "AAS";
    public static final String ACS = "ACS";
    public static final String PE = "PE";

    /**
     * 筛查项目选择
     *
     * @param initDatas
     * @param checks
     */
    public static void setDatas(List<EvaluationBean> initDatas, List<EvaluationBean> checks) {
        // Merges checks into initDatas in place: each entry of checks either replaces the entries
        // with its item number or is appended when none has it.
        for (int i = 0; i < checks.size(); i++) {
            EvaluationBean checkItemBeanA = checks.get(i);
            // Counts up for each entry with a different item number and down for each match, so
            // when nothing matched, count ends equal to the list size.
            int count = 0;
            for (int j = 0; j < initDatas.size(); j++) {
                EvaluationBean checkItemBeanB = initDatas.get(j);
                if (checkItemBeanA.getItemNo() == checkItemBeanB.getItemNo()) {
                    if (checkItemBeanA.getUIType().equals(EvaluationBean.RADIOBUTTON_ITEM)){
                        if (checkItemBeanB.getItemDetails().size() > 0){ //UIType="10000002"时，仅在Bean B已有选项时移除
                            initDatas.remove(checkItemBeanB);
                        }
                    }else{
                        initDatas.remove(checkItemBeanB);
                    }

                    // contains goes by EvaluationBean.equals, so checkItemBeanA is added at most
                    // once even if several entries share its item number.
                    if (!initDatas.contains(checkItemBeanA)) {
                        initDatas.add(checkItemBeanA);
                    }
                    count -= 1;
                } else {
                    count += 1;
                }
            }

            // Example: initDatas holds three items, none with A's item number; count reaches 3,
            // equal to the size, and A is appended.
            if (count == initDatas.size()) {
                initDatas.add(checkItemBeanA);
            }
        }
    }

    /**
     * 筛查项目选中ITEM
     *
     * @param initDatas 所有的列表数据
     * @param selected 从所有列表数据中选中的ITEM
     */
    public static List<EvaluationBean> setDatasByItems(List<EvaluationBean> initDatas, List<EvaluationBean.ItemDetailsBean> selected) {
        // Returns one new bean per entry of initDatas, in the same order, even when none of its
        // options are in selected.
        List<EvaluationBean> beanList = new ArrayList<>();
        for (int i = 0; i < initDatas.size(); i++) {
            EvaluationBean data = initDatas.get(i);
            EvaluationBean bean = new EvaluationBean();
            bean.setItemName(data.getItemName());
            bean.setItemNo(data.getItemNo());
            bean.setSectionNo(data.getSectionNo());
            bean.setSectionName(data.getSectionName());
            bean.setUIType(data.getUIType());
            bean.setValue(data.getValue());
            bean.setAasRate(data.getAasRate());
            bean.setAcsRate(data.getAcsRate());
            bean.setPeRate(data.getPeRate());

            // The fresh bean gets its image list from initImageList, which puts in a single
            // placeholder when the list is null or empty.
            initImageList(bean);

            List<EvaluationBean.ItemDetailsBean> detailsBean = new ArrayList<>();
            for (int j = 0; j < initDatas.get(i).getItemDetails().size(); j++) {
                // Matching goes by ItemDetailsBean.equals, and the matched option object itself is
                // kept, not a copy made by copyItem.
                if (selected.contains(initDatas.get(i).getItemDetails().get(j))) {
                    EvaluationBean.ItemDetailsBean itemBean = initDatas.get(i).getItemDetails().get(j);
                    detailsBean.add(itemBean);
                    // Removes the match from the caller's selected list, so an equal option listed
                    // under a later item is not picked up a second time.
                    selected.remove(initDatas.get(i).getItemDetails().get(j));
                }
            }
            bean.setItemDetails(detailsBean);
            beanList.add(bean);
        }
        return beanList;
    }


    /**
     * Rebuilds the image lists of the beans from setDatasByItems out of mImages; an image whose
     * item number has no bean pulls the template item from storage and appends it.
     */
    public static List<EvaluationBean> setDatasByImage(Context context,List<EvaluationBean> initDatas, List<EvaluationBean.ItemDetailsBean> selected, List<EvaluationBean.ItemImgBean> mImages) {

        List<EvaluationBean> beanList = setDatasByItems(initDatas, selected);
        for (int i = 0; i < beanList.size(); i++) {
            EvaluationBean allBean = beanList.get(i);
            // The lists are non-null here because setDatasByItems ran initImageList on every bean;
            // clearing drops the placeholder before real images go in.
            allBean.getItemImgBean().clear();
        }
        for (int i = 0; i < mImages.size(); i++) {
            EvaluationBean.ItemImgBean img = mImages.get(i);
            int cout = 0;
            // beanList grows inside the outer loop, so a second image for an item appended from
            // the template matches that appended bean instead of fetching it again.
            for (int j = 0; j < beanList.size(); j++) {
                EvaluationBean bean = beanList.get(j);
                if (img.getItemNo() == bean.getItemNo()) {
                    bean.getItemImgBean().add(img);
                } else {
                    cout += 1;
                }
            }
            if (cout == beanList.size()) { //如果不一样，则找到模板中对应的条目，添加其中
                // The bean returned is an element of the list ObjectStoreUtil gives back, and
                // getEvaluationByItemNo has already emptied its options, so it carries images
                // only.
                EvaluationBean evaluationByItemNo = getEvaluationByItemNo((List<EvaluationBean>) ObjectStoreUtil.getObject(context,"check_items_key"), img.getItemNo());
                evaluationByItemNo.getItemImgBean().clear();

                if (img.getCode() >= 1){//code>=1时先添加空的一条

                    // Putting the placeholder first leaves the real image at index 1.
                    evaluationByItemNo.getItemImgBean().add(new EvaluationBean.ItemImgBean(0,img.getItemNo(),""));
                }
                evaluationByItemNo.getItemImgBean().add(img);
                beanList.add(evaluationByItemNo);
            }
        }

        // Beans that received no image get a single placeholder back, so every returned bean has
        // at least one image entry.
        for (int i = 0; i < beanList.size(); i++) {
            EvaluationBean allBean = beanList.get(i);
            initImageList(allBean);
        }
        return beanList;
    }

    /**
     * Returns the last item in all whose item number equals itemNo, with its options cleared; with
     * no match it returns a fresh bean with an empty option list and its image list untouched.
     */
    public static EvaluationBean getEvaluationByItemNo(List<EvaluationBean> all, int itemNo){
        EvaluationBean bean = new EvaluationBean();
        for (int i = 0; i < all.size(); i++) {
            EvaluationBean beanItem = all.get(i);
            // Runs on every element before the comparison, so every template item passed in gains
            // a placeholder image when it had none.
            initImageList(beanItem);
            if (beanItem.getItemNo() == itemNo){
                bean = beanItem;
            }
            if (bean.getItemDetails() == null){
                bean.setItemDetails(new ArrayList<EvaluationBean.ItemDetailsBean>());
            }
            // Runs once per element; before a match it clears the fresh bean, and after one it
            // clears the matched item, so the result always has an empty option list.
            bean.getItemDetails().clear();
        }
        return bean;
    }

    /**
     * Leaves a non-empty image list as it is and replaces a null or empty one with a new list
     * holding one placeholder with code 0 and an empty URL.
     */
    private static void initImageList(EvaluationBean beanItem) {
        List<EvaluationBean.ItemImgBean> itemImgBean = beanItem.getItemImgBean();
        if (itemImgBean == null || itemImgBean.size() == 0){
            itemImgBean = new ArrayList<>();
            itemImgBean.add(new EvaluationBean.ItemImgBean(0,beanItem.getItemNo(), ""));
        }
        beanItem.setItemImgBean(itemImgBean);
    }

    /**
     * Like initImageList, but a list of exactly one entry that has a URL gains a second
     * placeholder with code 1; lists of two or more entries, or one entry without a URL, are left
     * alone.
     */
    private static void initImageListCheck(EvaluationBean beanItem) {
        List<EvaluationBean.ItemImgBean> itemImgBean = beanItem.getItemImgBean();
        if (itemImgBean == null || itemImgBean.size() == 0){
            itemImgBean = new ArrayList<>();
            itemImgBean.add(new EvaluationBean.ItemImgBean(0,beanItem.getItemNo(), ""));
            beanItem.setItemImgBean(itemImgBean);
        }else if (itemImgBean.size() == 1 ){
            if (!TextUtils.isEmpty(itemImgBean.get(0).getUrl())){
                beanItem.setItemImgBean(itemImgBean);
                // Example: a list holding one uploaded image becomes [that image, placeholder(1,
                // itemNo, "")]; the setter above received the same list object, so the add still
                // lands in it.
                itemImgBean.add(new EvaluationBean.ItemImgBean(1,beanItem.getItemNo(), ""));
            }
        }
    }

    /**
     * 已选项目初始化
     *
     * @param mGroups
     * @param checked
     */
    public static void setChecked(List<EvaluationBean> mGroups, List<EvaluationBean> checked) {
        // For each group item with a matching item number in checked, normalises and takes over
        // the checked item's image list and ticks the options whose concept codes appear there;
        // options are never unticked here.
        for (int i = 0; i < mGroups.size(); i++) {
            EvaluationBean checkItemBean = mGroups.get(i);
            for (int j = 0; j < checked.size(); j++) {
                EvaluationBean checkedBean = checked.get(j);
                if (checkItemBean.getItemNo() == checkedBean.getItemNo()) {
                    List<EvaluationBean.ItemDetailsBean> itemDetails = checkItemBean.getItemDetails();
                    // Normalising first means the group item receives a list with at least one
                    // entry and, after a single uploaded image, a trailing placeholder.
                    initImageListCheck(checkedBean);
                    checkItemBean.setItemImgBean(checkedBean.getItemImgBean());
                    for (int k = 0; k < itemDetails.size(); k++) {
                        EvaluationBean.ItemDetailsBean itemDetailsBean = itemDetails.get(k);
                        for (int l = 0; l < checkedBean.getItemDetails().size(); l++) {
                            EvaluationBean.ItemDetailsBean check = checkedBean.getItemDetails().get(l);
                            // Matching is by concept code, not object equality, so options from a
                            // separately loaded or copied list still match.
                            if (itemDetailsBean.getConceptCode().equals(check.getConceptCode())) {
                                itemDetailsBean.setChecked(true);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Ticks every option in mGroups that equals an entry of beans; options not found keep whatever
     * flag they had.
     */
    public static void setCheckedByItems(List<EvaluationBean> mGroups, List<EvaluationBean.ItemDetailsBean> beans){
        for (int i = 0; i <mGroups.size() ; i++) {
            for (int j = 0; j < mGroups.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean itemDetailsBean = mGroups.get(i).getItemDetails().get(j);

                if (beans.contains(itemDetailsBean)){
                    itemDetailsBean.setChecked(true);
                }

            }
        }
    }

    /**
     * Returns copies of the items whose section number lies in [startSectionNo, endSectionNo),
     * with -1 as the end meaning no upper bound; for example 1 and 4 take sections 1, 2 and 3.
     */
    public static List<EvaluationBean> getGroup(List<EvaluationBean> allItems, int startSectionNo, int endSectionNo) {
        List<EvaluationBean> mGroups = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            // The copy has new option objects, so ticking options in the result leaves allItems
            // unchanged.
            EvaluationBean checkItemBean = getCopyBeanAllItems(allItems.get(i));

            // getCopyBean does not carry rates over, so these start from whatever a fresh
            // EvaluationBean holds, not from the source item's rates.
            double aasRate = checkItemBean.getAasRate();
            double acsRate = checkItemBean.getAcsRate();
            double peRate = checkItemBean.getPeRate();

            if (checkItemBean.getSectionNo() >= startSectionNo) {
                if (endSectionNo == -1 || checkItemBean.getSectionNo() < endSectionNo) {
                    // The copy has no images of its own, so this always gives it a single
                    // placeholder unless the EvaluationBean constructor fills the list.
                    initImageList(checkItemBean);
                    for (int j = 0; j < checkItemBean.getItemDetails().size(); j++) {
                        EvaluationBean.ItemDetailsBean itemDetailsBean = checkItemBean.getItemDetails().get(j);
                        int aasWeight = itemDetailsBean.getAASWeight();
                        // Example: options with AAS weights 2, 0 and 5 add 7 to the starting AAS
                        // rate; ACS and PE are summed the same way.
                        aasRate += aasWeight;
                        int acsWeight = itemDetailsBean.getACSWeight();
                        acsRate += acsWeight;
                        int peWeight = itemDetailsBean.getPEWeight();
                        peRate += peWeight;
                    }
                    checkItemBean.setAasRate(aasRate);
                    checkItemBean.setAcsRate(acsRate);
                    checkItemBean.setPeRate(peRate);

                    mGroups.add(checkItemBean);
                }
            }

        }
        return mGroups;
    }

    /**
     * Returns one copy per group item carrying its header fields and rates, keeping options that
     * are ticked or have a typed value; null input gives an empty list.
     */
    public static List<EvaluationBean> getSelectedItem(List<EvaluationBean> mGroups){
        List<EvaluationBean> selecteds = new ArrayList<>();
        if (mGroups != null){
            for (int i = 0; i < mGroups.size(); i++) {
                EvaluationBean data = mGroups.get(i);
                EvaluationBean bean = new EvaluationBean();
                bean.setItemName(data.getItemName());
                bean.setItemNo(data.getItemNo());
                bean.setSectionNo(data.getSectionNo());
                bean.setSectionName(data.getSectionName());
                bean.setUIType(data.getUIType());
                bean.setValue(data.getValue());
                bean.setAasRate(data.getAasRate());
                bean.setAcsRate(data.getAcsRate());
                bean.setPeRate(data.getPeRate());
                List<EvaluationBean.ItemDetailsBean> lists = new ArrayList<>();
                for (int j = 0; j < data.getItemDetails().size(); j++) {
                    EvaluationBean.ItemDetailsBean itemData = data.getItemDetails().get(j);
                    // Options are kept as the same objects, and an item with nothing ticked or
                    // typed is still returned with an empty option list.
                    if (itemData.isChecked()){
                        lists.add(itemData);
                    }else if (!TextUtils.isEmpty(itemData.getItemValue())){
                        lists.add(itemData);
                    }
                }
                bean.setItemDetails(lists);
                selecteds.add(bean);
            }
        }
        return selecteds;
    }

    /**
     * Returns one copy per item with only the options whose weight for the named score (AAS, ACS
     * or PE) is above zero; any other name, or null, leaves every option list empty.
     */
    public static List<EvaluationBean> getItemsByItemName(List<EvaluationBean> allItems, String name){

        List<EvaluationBean> items = new ArrayList<>();
        for (EvaluationBean bean:allItems) {
            EvaluationBean b = new EvaluationBean();
            b.setItemName(bean.getItemName());
            b.setItemNo(bean.getItemNo());
            b.setSectionNo(bean.getSectionNo());
            b.setSectionName(bean.getSectionName());
            b.setUIType(bean.getUIType());
            b.setValue(bean.getValue());
            b.setAasRate(bean.getAasRate());
            b.setAcsRate(bean.getAcsRate());
            b.setPeRate(bean.getPeRate());
            List<EvaluationBean.ItemDetailsBean> itemDetails = bean.getItemDetails();
            List<EvaluationBean.ItemDetailsBean> itemb = new ArrayList<>();
            for (EvaluationBean.ItemDetailsBean itemBean:itemDetails) {
                if (name != null){
                    // name can equal only one of the three constants, so at most one of these
                    // branches adds a given option and no option is listed twice.
                    if(itemBean.getAASWeight() > 0 && name.equals(AAS)){
                        itemb.add(itemBean);
                    }if(itemBean.getACSWeight() > 0 && name.equals(ACS)){
                        itemb.add(itemBean);
                    }if(itemBean.getPEWeight() > 0 && name.equals(PE)){
                        itemb.add(itemBean);
                    }
                }
            }
            b.setItemDetails(itemb);
            items.add(b);
        }
        return items;
    }


    /**
     * Grades ACS from the concept codes of all options across the items plus the typed value of
     * option 10000120; items with a null option list are skipped.
     */
    public static int checkedACS(List<EvaluationBean> Checks){
        List<EvaluationBean.ItemDetailsBean> itemDetailsBeanList = new ArrayList<>();
        for (int i = 0; i < Checks.size(); i++) {
            if(Checks.get(i).getItemDetails() != null){
                itemDetailsBeanList.addAll(Checks.get(i).getItemDetails());
            }
        }

        List<String> concepyCodes = new ArrayList<>();
        // Stays empty unless an option 10000120 is present; with several, the last one's value
        // wins.
        String value = "";
        for (int i = 0; i < itemDetailsBeanList.size(); i++) {
            concepyCodes.add(itemDetailsBeanList.get(i).getConceptCode());
            EvaluationBean.ItemDetailsBean bean = itemDetailsBeanList.get(i);
            if (bean.getConceptCode().equals("10000120")){
                value = bean.getItemValue();
            }
        }
        // 选中10000122、10000017、10000018之一为SURE，否则按10000120的填写值判定
        if(concepyCodes.contains("10000122") || concepyCodes.contains("10000017") || concepyCodes.contains("10000018")){
            return SURE;
        }else if (concepyCodes.contains("10000120")){
            if (TextUtils.isEmpty(value)) {
                return SMALL;
            }else{
                // Example: "0.6" gives SURE and "0.5" gives SMALL; a value that is not a number
                // throws NumberFormatException, which nothing here catches.
                return Double.parseDouble(value) > 0.5? SURE:SMALL;
            }
        }else{
            return SMALL;
        }
    }

    /**
     * Grades PE from the concept codes of all options across the items plus the typed value of
     * option 10000119.
     */
    public static int checkedPE(List<EvaluationBean> Checks){
        List<EvaluationBean.ItemDetailsBean> itemDetailsBeanList = new ArrayList<>();
        for (int i = 0; i < Checks.size(); i++) {
            if(Checks.get(i).getItemDetails() != null){
                itemDetailsBeanList.addAll(Checks.get(i).getItemDetails());
            }
        }

        List<String> concepyCodes = new ArrayList<>();
        String value = "";
        for (int i = 0; i < itemDetailsBeanList.size(); i++) {
            concepyCodes.add(itemDetailsBeanList.get(i).getConceptCode());
            EvaluationBean.ItemDetailsBean bean = itemDetailsBeanList.get(i);
            if (bean.getConceptCode().equals("10000119")){
                value = bean.getItemValue();
            }
        }
        // 10000119有填写值时按阈值500判定，否则看是否选中10000160或10000161
        if(concepyCodes.contains("10000119")){
            // Only when 10000119 is present but its value is empty do options 10000160 and
            // 10000161 decide the grade.
            if (TextUtils.isEmpty(value)) {
                if(concepyCodes.contains("10000160") || concepyCodes.contains("10000161")){
                    return SURE;
                }else {
                    return SMALL;
                }
            }else{
                // A typed value overrides 10000160 and 10000161: "499" gives NO and "500" gives
                // SMALL, even if 10000160 is ticked.
                return Double.parseDouble(value) < 500? NO:SMALL;
            }
        }else{
            if(concepyCodes.contains("10000160") || concepyCodes.contains("10000161")){
                return SURE;
            }else {
                return SMALL;
            }
        }
    }

    /**
     * Grades AAS from the concept codes of all options across the items plus the typed value of
     * option 10000119, checking the codes in a fixed order of precedence.
     */
    public static int checkedAAS(List<EvaluationBean> Checks) {
        List<EvaluationBean.ItemDetailsBean> itemDetailsBeanList = new ArrayList<>();
        for (int i = 0; i < Checks.size(); i++) {
            if (Checks.get(i).getItemDetails() != null) {
                itemDetailsBeanList.addAll(Checks.get(i).getItemDetails());
            }
        }

        List<String> concepyCodes = new ArrayList<>();
        String value = "";
        for (int i = 0; i < itemDetailsBeanList.size(); i++) {
            concepyCodes.add(itemDetailsBeanList.get(i).getConceptCode());
            EvaluationBean.ItemDetailsBean bean = itemDetailsBeanList.get(i);
            if (bean.getConceptCode().equals("10000119")) {
                value = bean.getItemValue();
            }
        }

        // Precedence runs 10000124, then 10000034 to 10000037 (both SURE), then 10000125 (DOUBT),
        // and only then the typed value of 10000119.
        if (concepyCodes.contains("10000124")) {
            return SURE;

        } else if (concepyCodes.contains("10000034") || concepyCodes.contains("10000035")
                || concepyCodes.contains("10000036") || concepyCodes.contains("10000037")
                ) {
            return SURE;
        } else if (concepyCodes.contains("10000125")) {
            return DOUBT;
        } else if (concepyCodes.contains("10000119")) {
            if (!TextUtils.isEmpty(value)) {
                // Example: "600" gives DOUBT and "500" gives SMALL; this compares with > 500,
                // while checkedPE reads the same code with < 500.
                return Double.parseDouble(value) > 500 ? DOUBT : SMALL;
            } else {
                return SMALL;
            }
        } else {
            return SMALL;
        }

    }

    /**
     * Builds one copy per stored template item, without rates or images, keeping the options whose
     * name contains name as a case-sensitive substring.
     */
    public static List<EvaluationBean> getItemsByStr(Context context, String name){
        List<EvaluationBean> itemBeanList = new ArrayList<>();
        List<EvaluationBean> all = (List<EvaluationBean>) ObjectStoreUtil.getObject(context,"check_items_key");
        for (EvaluationBean item:all) {
            EvaluationBean bean = new EvaluationBean();
            bean.setItemNo(item.getItemNo());
            bean.setItemName(item.getItemName());
            bean.setSectionNo(item.getSectionNo());
            bean.setSectionName(item.getSectionName());
            bean.setValue(item.getValue());
            bean.setValueUnit(item.getValueUnit());
            bean.setUIType(item.getUIType());
            List<EvaluationBean.ItemDetailsBean> detailList = new ArrayList<>();
            for (EvaluationBean.ItemDetailsBean detail:item.getItemDetails()) {
                // String.contains("") is true, so an empty name keeps every option.
                if (detail.getItemDetailName().contains(name)){
                    detailList.add(detail);
                }
            }
            bean.setItemDetails(detailList);
            itemBeanList.add(bean);
        }
        return  itemBeanList;
    }

    /**
     * Returns the AAS weight of every option across the items, zeros included, or the single value
     * -1 when any option is marked to exclude AAS.
     */
    public static List<Integer> getAAS(List<EvaluationBean> items){
        List<Integer> aasAll = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean bean = items.get(i).getItemDetails().get(j);
                aasAll.add(bean.getAASWeight());
            }
        }

        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean bean = items.get(i).getItemDetails().get(j);
                if (!TextUtils.isEmpty(bean.getIsExclude()) && bean.getIsExclude().equals("AAS")){
                    // Clearing and adding again on each excluding option still leaves exactly
                    // [-1]; example: weights 3, 0, 5 give [3, 0, 5], or [-1] if one option
                    // excludes AAS.
                    aasAll.clear();
                    aasAll.add(-1);
                }
            }
        }
        return aasAll;
    }

    /**
     * True as soon as any option's isExclude equals "AAS"; false for empty input or when none
     * does.
     */
    private static boolean isExclueAAS(List<EvaluationBean> items){
        boolean isExclue = false;
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean bean = items.get(i).getItemDetails().get(j);
                if (!TextUtils.isEmpty(bean.getIsExclude()) && bean.getIsExclude().equals("AAS")){
                    if (!TextUtils.isEmpty(bean.getIsExclude()) && bean.getIsExclude().equals("AAS")){
                        isExclue = true;
                    }else{
                        isExclue = false;
                    }
                    if (isExclue){
                        return isExclue;
                    }
                }
            }
        }
        return isExclue;
    }

    /**
     * Returns AAS, IMH or PAU from the isConfirm values of the options; when several match, the
     * last one in item and option order wins, and none gives an empty string.
     */
    public static String getAASType(List<EvaluationBean> datas){
        String type = "";
        for (EvaluationBean data:datas) {
            for (EvaluationBean.ItemDetailsBean item:data.getItemDetails()) {
                if (!TextUtils.isEmpty(item.getIsConfirm())){
                   if (item.getIsConfirm().equals(AAS)) {
                       type = AAS;
                   }else if (item.getIsConfirm().equals(IMHStr)) {
                       type = IMHStr;
                   }else if (item.getIsConfirm().equals(PAUStr)) {
                       type = PAUStr;
                   }
                }
            }

        }
        return type;
    }

    /**
     * Same as getAAS(List), but for ACS weights and the "ACS" exclusion marker.
     */
    public static List<Integer> getACS(List<EvaluationBean> items){
        List<Integer> acsAll = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean bean = items.get(i).getItemDetails().get(j);
                acsAll.add(bean.getACSWeight());
            }
        }

        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean bean = items.get(i).getItemDetails().get(j);
                if (!TextUtils.isEmpty(bean.getIsExclude()) && bean.getIsExclude().equals("ACS")){
                    acsAll.clear();
                    acsAll.add(-1);
                }
            }
        }
        return acsAll;
    }

    /**
     * True as soon as any option's isExclude equals "ACS".
     */
    private static boolean isExclueACS(List<EvaluationBean> items){
        boolean isExclue = false;
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean bean = items.get(i).getItemDetails().get(j);
                if (!TextUtils.isEmpty(bean.getIsExclude()) && bean.getIsExclude().equals("ACS")){
                    if (!TextUtils.isEmpty(bean.getIsExclude()) && bean.getIsExclude().equals("ACS")){
                        isExclue = true;
                    }else{
                        isExclue = false;
                    }
                    if (isExclue){
                        return isExclue;
                    }
                }
            }
        }
        return isExclue;
    }

    /**
     * Same as getAAS(List), but for PE weights and the "PE" exclusion marker.
     */
    public static List<Integer> getPE(List<EvaluationBean> items){
        List<Integer> peAll = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean bean = items.get(i).getItemDetails().get(j);
                peAll.add(bean.getPEWeight());
            }
        }

        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean bean = items.get(i).getItemDetails().get(j);
                if (!TextUtils.isEmpty(bean.getIsExclude()) && bean.getIsExclude().equals("PE")){
                    peAll.clear();
                    peAll.add(-1);
                }
            }
        }
        return peAll;
    }

    /**
     * True as soon as any option's isConfirm equals "PE".
     */
    private static boolean isConfirmPE(List<EvaluationBean> items){
        boolean isConfirm = false;
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean bean = items.get(i).getItemDetails().get(j);
                if (!TextUtils.isEmpty(bean.getIsConfirm()) && bean.getIsConfirm().equals("PE")){
                    if (!TextUtils.isEmpty(bean.getIsConfirm()) && bean.getIsConfirm().equals("PE")){
                        isConfirm = true;
                    }else{
                        isConfirm = false;
                    }
                    if (isConfirm){
                        return isConfirm;
                    }
                }
            }
        }
        return isConfirm;
    }

    /**
     * True as soon as any option's isExclude equals "PE".
     */
    private static boolean isExcluePE(List<EvaluationBean> items){
        boolean isExclue = false;
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean bean = items.get(i).getItemDetails().get(j);
                if (!TextUtils.isEmpty(bean.getIsExclude()) && bean.getIsExclude().equals("PE")){
                    if (!TextUtils.isEmpty(bean.getIsExclude()) && bean.getIsExclude().equals("PE")){
                        isExclue = true;
                    }else{
                        isExclue = false;
                    }
                    if (isExclue){
                        return isExclue;
                    }
                }
            }
        }
        return isExclue;
    }

    /**
     * Plain sum of the list; example: weights 3, 0, 5 give 8, and an AAS exclusion gives -1.
     */
    public static int getAASInt(List<EvaluationBean> items){
        int a = 0;
        for (Integer i:getAAS(items)) {
            a+=i;
        }
        return a;
    }

    public static int getACSInt(List<EvaluationBean> items){
        int a = 0;
        for (Integer i:getACS(items)) {
            a+=i;
        }
        return a;
    }

    public static int getPEInt(List<EvaluationBean> items){
        int a = 0;
        for (Integer i:getPE(items)) {
            a+=i;
        }
        return a;
    }

    /**
     * Scores AAS from the three largest weights: the i-th largest is scaled by xishu/10^i, the sum
     * is multiplied by 100 and rounded to two decimals, and an exclusion yields -1.
     */
    public static float getAAS(List<EvaluationBean> items, double xishu){
        double aasDouble = 0;
        List<Integer> aaslist = getAAS(items);
        Collections.sort(aaslist, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2.compareTo(o1);
            }
        });
        boolean isFu = false;
        // Example with xishu 1 and weights 5, 3, 2, 0: 5 + 0.3 + 0.02 = 5.32, times 100 gives
        // 532.0, and the fourth weight is ignored; an empty list gives 0.
        for (int i = 0; i <(aaslist.size() > 3 ?3:aaslist.size()) ; i++) {
            double v = 0;
            if (aaslist.get(i) >= 0){
                v = aaslist.get(i) * (xishu/Math.pow(10,i));
            }else{
                // An exclusion leaves only [-1], so the first pass always sees it and the score
                // becomes -1 regardless of xishu.
                isFu = true;
            }
            aasDouble += v;
        }
        float aas;
        if (isFu){
            aas = -1;
        }else{
            aas = point2((float) (aasDouble * 100));
        }
        return aas;
    }

    /**
     * Same scheme as the AAS score: top three ACS weights scaled by xishu/10^i, times 100, rounded
     * to two decimals, or -1 on exclusion.
     */
    public static float getACS(List<EvaluationBean> items, double xishu){
        double acsDouble = 0;
        List<Integer> acslist = getACS(items);
        Collections.sort(acslist, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2.compareTo(o1);
            }
        });
        boolean isFu = false;

        for (int i = 0; i <(acslist.size() > 3 ?3:acslist.size()) ; i++) {
            double v = 0;
            if (acslist.get(i) >= 0){
                v = acslist.get(i) * (xishu/Math.pow(10,i));
            }else{
                isFu = true;
            }
            acsDouble += v;
        }
        float acs;
        if (isFu){
            acs = -1;
        }else{
            acs = point2((float) (acsDouble * 100));
        }
        return acs;
    }

    /**
     * Unlike the AAS and ACS scores, this loop uses every PE weight, not just the top three.
     */
    public static float getPE(List<EvaluationBean> items, double xishu){
        double peDouble = 0;
        List<Integer> pelist = getPE(items);
        Collections.sort(pelist, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2.compareTo(o1);
            }
        });
        boolean isFu = false;
        // Example with xishu 1 and weights 4, 2, 1, 1: 4 + 0.2 + 0.01 + 0.001 = 4.211, which gives
        // about 421.1 after scaling and rounding.
        for (int i = 0; i < pelist.size(); i++) {
            double v = 0;
            if (pelist.get(i) >= 0){
                v = pelist.get(i) * (xishu/Math.pow(10,i));
            }else{
                isFu = true;
            }
            peDouble += v;
        }
        float pe;
        if (isFu){
            pe = -1;
        }else{
            pe = point2((float) (peDouble * 100));
        }
        return pe;
    }

    /**
     * 创建分组列表
     */
    public static List<EvaluationBean> getEvaluationItems(List<EvaluationBean> allItems, String type) {
        List<EvaluationBean> checkItemBeanList = new ArrayList<>();
        // Items in sections 1 to 3 pass through getGroup unfiltered, with their summed rates.
        List<EvaluationBean> group1 = getGroup(allItems, 1, 4); //前三节
        checkItemBeanList.addAll(group1);

        List<EvaluationBean> group = getGroup(allItems, 4, -1); //第四节及以后
        List<EvaluationBean> selected = new ArrayList<>();
        for (int i = 0; i < group.size(); i++) {
            EvaluationBean beanGroup = group.get(i);
            EvaluationBean bean = new EvaluationBean();
            bean.setUIType(beanGroup.getUIType());
            bean.setItemNo(beanGroup.getItemNo());
            bean.setItemName(beanGroup.getItemName());
            bean.setSectionNo(beanGroup.getSectionNo());
            bean.setSectionName(beanGroup.getSectionName());
            // The new bean takes the image list but not the rates getGroup computed, so later
            // items carry only header fields, images and filtered options.
            bean.setItemImgBean(beanGroup.getItemImgBean());

            List<EvaluationBean.ItemDetailsBean> beanList = new ArrayList<>();

            for (int j = 0; j < group.get(i).getItemDetails().size(); j++) {
                EvaluationBean.ItemDetailsBean itemBean = group.get(i).getItemDetails().get(j);
                // The test is for a nonzero weight, so negative weights count too; type must not
                // be null here, or equals throws.
                if (itemBean.getAASWeight() != 0 && type.equals("AAS")) {
                    beanList.add(itemBean);
                }
                if (itemBean.getACSWeight() != 0 && type.equals("ACS")) {
                    beanList.add(itemBean);
                }
                if (itemBean.getPEWeight() != 0 && type.equals("PE")) {
                    beanList.add(itemBean);
                }
            }

            bean.setItemDetails(beanList);

            // Items from section 4 on that have no option weighted for type are left out of the
            // result.
            if (bean.getItemDetails().size() > 0) {
                selected.add(bean);
            }

        }
        checkItemBeanList.addAll(selected);

        return checkItemBeanList;
    }

    /**
     * True for the first item with an AID-confirmed option or a typed value that passes its asset
     * threshold; an empty list gives false.
     */
    public static boolean isAID(List<EvaluationBean> beans){
        boolean isAID = false;
        for (EvaluationBean bean:beans) {
            if (CheckItemUtil.isAIDChecked(bean) || CheckItemUtil.isAIDInput(bean)){
                isAID = true;
                break;
            }
        }
        return isAID;
    }

     /**
      * Sorts the caller's list in place into descending order and returns that same list, logging
      * its size at error level before and after.
      */
     public static List<Integer> sort(List<Integer> list){
         Log.e("TAG", "Start" + "sort: " + list.size());
        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2.compareTo(o1);
            }
        });
         Log.e("TAG", "End" + "sort: " + list.size());
        return list;
    }

    /**
     * True when at least one option's isConfirm equals "AID"; options with empty isConfirm are
     * skipped.
     */
    public static boolean isAIDChecked(EvaluationBean bean) {
        boolean isAID = true;
        int count = 0;
        for (EvaluationBean.ItemDetailsBean item : bean.getItemDetails()) {
            if (!TextUtils.isEmpty(item.getIsConfirm())) {
                if (item.getIsConfirm().equals("AID")) {
                    count += 1;
                }
            }
        }

        if (count < 1) {
            isAID = false;
        }
        return isAID;

    }

    /**
     * Returns true when any option's typed value passes the threshold configured for its concept
     * code.
     */
    public static boolean isAIDInput(EvaluationBean bean) {
        // 按assets中的阈值和比较方式校验各条目的填写值，有一条符合即返回true
        int count = 0;
        for (EvaluationBean.ItemDetailsBean item : bean.getItemDetails()) {
            Properties pro = new Properties();
            Properties proCalculate = new Properties();
            // Both asset files are opened and parsed again for every option, and
            // try-with-resources closes them after each one.
            try (InputStream is = App.getContext().getAssets().open("date.properties");
                 InputStream isCalculate = App.getContext().getAssets().open("calculate.properties")) {
                pro.load(is);
                String property = pro.getProperty(item.getConceptCode(), "");
                if (!TextUtils.isEmpty(property)) {
                    // The comparison file is parsed only for options that have a threshold;
                    // options without one count nothing.
                    proCalculate.load(isCalculate);
                    String propertyCalculate = proCalculate.getProperty(item.getConceptCode(), "");
                    float propertyDate = Float.parseFloat(property);
                    // A threshold with no comparison entry, or a typed value that is no number,
                    // throws NumberFormatException; the detail then counts nothing.
                    switch (Integer.parseInt(propertyCalculate)) {
                        // Example: a threshold of 7.0 with comparison 1 and a typed "8" adds one,
                        // so the method returns true; an empty typed value adds zero in every
                        // case.
                        case -1: //小于号
                            count += TextUtils.isEmpty(item.getItemValue()) ? 0 : (Float.parseFloat(item.getItemValue()) < propertyDate ? 1 : 0);
                            break;
                        case 0: //等于号
                            count += TextUtils.isEmpty(item.getItemValue()) ? 0 : (Float.parseFloat(item.getItemValue()) == propertyDate ? 1 : 0);
                            break;
                        case 1: //大于号
                            if (!TextUtils.isEmpty(item.getItemValue())) {
                                Log.e("TAG", "isAIDInput: " + Float.parseFloat(item.getItemValue()) + "-" + propertyDate);
                            }
                            count += TextUtils.isEmpty(item.getItemValue()) ? 0 : (Float.parseFloat(item.getItemValue()) > propertyDate ? 1 : 0);
                            break;
                        // Comparison values other than -1, 0 and 1 leave the option uncounted.
                        default:
                            break;
                    }
                }
            } catch (IOException | NumberFormatException e) {
                // A missing asset file only prints the trace; the loop continues with the next
                // option.
                e.printStackTrace();
            }
        }
        return count >= 1;
    }

    /**
     * Flattens the option lists of all beans into one new list, skipping beans whose list is null;
     * the options are the same objects.
     */
    public static List<EvaluationBean.ItemDetailsBean> getAllItems(List<EvaluationBean> beans){
        List<EvaluationBean.ItemDetailsBean> items = new ArrayList<>();
        for (EvaluationBean bean:beans) {
            if (bean.getItemDetails() != null){
                items.addAll(bean.getItemDetails());
            }
        }
        return items;
    }

    /**
     * Copies the header fields and the expanded flag only; rates, value, images and options are
     * not carried over, and the option list starts empty.
     */
    public static EvaluationBean getCopyBean(EvaluationBean bean) {
        EvaluationBean copy = new EvaluationBean();
        copy.setItemNo(bean.getItemNo());
        copy.setItemName(bean.getItemName());
        copy.setSectionNo(bean.getSectionNo());
        copy.setSectionName(bean.getSectionName());
        copy.setUIType(bean.getUIType());
        copy.setExpand(bean.isExpand());
        copy.setItemDetails(new ArrayList<EvaluationBean.ItemDetailsBean>());

        return copy;
    }

    /**
     * Like getCopyBean, but fills the option list with new objects made by copyItem, so ticking
     * options in the copy leaves the source alone.
     */
    public static EvaluationBean getCopyBeanAllItems(EvaluationBean bean){
        EvaluationBean copyBean = getCopyBean(bean);
        List<EvaluationBean.ItemDetailsBean> items = new ArrayList<>();
        for (EvaluationBean.ItemDetailsBean item:bean.getItemDetails()) {
            items.add(copyItem(item));
        }
        copyBean.setItemDetails(items);
        return copyBean;
    }

    /**
     * Copies every option field except the checked flag, so a copy starts with the default flag of
     * a new ItemDetailsBean.
     */
    public static EvaluationBean.ItemDetailsBean copyItem(EvaluationBean.ItemDetailsBean bean){
        EvaluationBean.ItemDetailsBean copy = new EvaluationBean.ItemDetailsBean();
        copy.setConceptCode(bean.getConceptCode());
        copy.setAASWeight(bean.getAASWeight());
        copy.setACSWeight(bean.getACSWeight());
        copy.setPEWeight(bean.getPEWeight());
        copy.setIsConfirm(bean.getIsConfirm());
        copy.setIsExclude(bean.getIsExclude());
        copy.setItemDetailName(bean.getItemDetailName());
        copy.setItemValue(bean.getItemValue());
        copy.setParentId(bean.getParentId());
        copy.setValue(bean.getValue());
        copy.setValueUnit(bean.getValueUnit());

        return copy;
    }

    /**
     * True as soon as one option of the item is ticked; an item with no options gives false.
     */
    public static boolean isCheckedInGroup(EvaluationBean bean){
        boolean isChecked = false;
        for (EvaluationBean.ItemDetailsBean item:bean.getItemDetails()) {
            if (item.isChecked()){
                isChecked = true;
                break;
            }
        }
        return  isChecked;
    }

    /**
     * True as soon as any item in the list has a ticked option; an empty list gives false.
     */
    public static boolean isCheckedInGroups(List<EvaluationBean> beans){
        boolean isChekced = false;
        for (EvaluationBean bean:beans) {
            if (isCheckedInGroup(bean)){
                isChekced = true;
                break;
            }
        }
        return isChekced;
    }

    /**
     * BigDecimal(float) takes the exact binary value, so half-up rounding works on that: 1.005f is
     * stored just below 1.005 and rounds to 1.0, not 1.01.
     */
    public static float point2(float f){
        BigDecimal b = new BigDecimal(f);
        return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static boolean haveChecked(EvaluationBean bean){
        boolean haveChecked = false;
        for (EvaluationBean.ItemDetailsBean item:bean.getItemDetails()) {
            if (item.isChecked()){
                haveChecked = true;
                break;
            }
        }
        return haveChecked;
    }

    /**
     * Keeps only items whose UIType equals EDITTEXT_ITEM, in their original order.
     */
    public static List<EvaluationBean> getInputBeans(List<EvaluationBean> beans){
        List<EvaluationBean> inputs = new ArrayList<>();
        for (EvaluationBean bean:beans) {
            if (bean.getUIType().equals(EvaluationBean.EDITTEXT_ITEM)){
                inputs.add(bean);
            }
        }
        return inputs;
    }

    /**
     * Input items whose section number equals sectionNo.
     */
    public static List<EvaluationBean> getInputBeansBySection(List<EvaluationBean> beans, int sectionNo){
        List<EvaluationBean> inputs = new ArrayList<>();
        List<EvaluationBean> inputBeans = getInputBeans(beans);
        for (EvaluationBean item:inputBeans) {
            if(item.getSectionNo() == sectionNo){
               inputs.add(item);
            }
        }
        return inputs;
    }

    /**
     * Input items from every other section; removeAll goes by equals, so every entry equal to a
     * removed item is dropped as well.
     */
    public static List<EvaluationBean> getInputBeansWithoutSectionNo(List<EvaluationBean> beans, int sectionNo){
        List<EvaluationBean> inputs = new ArrayList<>();
        List<EvaluationBean> inputBeans = getInputBeans(beans);
        List<EvaluationBean> removes = new ArrayList<>();
        for (EvaluationBean item:inputBeans) {
            if(item.getSectionNo() == sectionNo){
                removes.add(item);
            }
        }
        inputs.addAll(inputBeans);
        inputs.removeAll(removes);
        return inputs;
    }

    /**
     * Flips the tapped option, then clears options that may not be ticked together with it; groups
     * and datas are not read here.
     */
    public static void setSelecteds(EvaluationBean beanChecked, EvaluationBean.ItemDetailsBean itemChecked, List<EvaluationBean> groups, List<EvaluationBean> datas){
        // 切换选中状态，并按UIType和isConfirm清除互斥选项
        itemChecked.setChecked(!itemChecked.isChecked());

        // For a radio item every other option is unticked, so tapping the ticked option leaves
        // none ticked at all.
        if (beanChecked.getUIType().equals(EvaluationBean.RADIOBUTTON_ITEM)) {
            for (EvaluationBean.ItemDetailsBean other : beanChecked.getItemDetails()) {
                if (!other.equals(itemChecked)) {
                    other.setChecked(false);
                }
            }
        } else if (beanChecked.getUIType().equals(EvaluationBean.CHECKED_ITEM)) {
            // For a checkbox item only options with a matching isConfirm group are cleared, and
            // this runs whether the tap ticked the option or unticked it.
            if (!TextUtils.isEmpty(itemChecked.getIsConfirm())) {
                if (itemChecked.getIsConfirm().equals("D2")) { //D2，选中清理其他的D2
                    for (EvaluationBean.ItemDetailsBean other : beanChecked.getItemDetails()) {
                        if (!other.equals(itemChecked)) {
                            if (!TextUtils.isEmpty(other.getIsConfirm())) {
                                if (other.getIsConfirm().equals("D2")) {
                                    other.setChecked(false);
                                }
                            }
                        }
                    }
                }

                if (itemChecked.getIsConfirm().equals("AAS")) { //AAS，选中清理IMH和PAU
                    for (EvaluationBean.ItemDetailsBean other : beanChecked.getItemDetails()) {
                        if (!other.equals(itemChecked)) {
                            if (!TextUtils.isEmpty(other.getIsConfirm())) {
                                if (other.getIsConfirm().equals("IMH") || other.getIsConfirm().equals("PAU")) {
                                    other.setChecked(false);
                                }
                            }
                        }
                    }
                }
                if (itemChecked.getIsConfirm().equals("IMH")) { //IMH，选中清理AAS和PAU
                    for (EvaluationBean.ItemDetailsBean other : beanChecked.getItemDetails()) {
                        if (!other.equals(itemChecked)) {
                            if (!TextUtils.isEmpty(other.getIsConfirm())) {
                                if (other.getIsConfirm().equals("AAS") || other.getIsConfirm().equals("PAU")) {
                                    other.setChecked(false);
                                }
                            }
                        }
                    }
                }

                if (itemChecked.getIsConfirm().equals("PAU")) { //PAU，选中清理AAS和IMH
                    for (EvaluationBean.ItemDetailsBean other : beanChecked.getItemDetails()) {
                        if (!other.equals(itemChecked)) {
                            if (!TextUtils.isEmpty(other.getIsConfirm())) {
                                if (other.getIsConfirm().equals("AAS") || other.getIsConfirm().equals("IMH")) {
                                    other.setChecked(false);
                                }
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Returns copies of the items with at least one ticked option, each holding only its ticked
     * options as the same objects, and logs every result.
     */
    public static List<EvaluationBean> getSelecteds(List<EvaluationBean> all){
        List<EvaluationBean> selecteds = new ArrayList<>();
        for (EvaluationBean item:all) {
            if (CheckItemUtil.haveChecked(item)){
                EvaluationBean copyBean = getCopyBean(item);
                List<EvaluationBean.ItemDetailsBean> items = new ArrayList<>();
                for (EvaluationBean.ItemDetailsBean itemBean:item.getItemDetails()){
                    if (itemBean.isChecked()){
                        items.add(itemBean);
                    }
                }
                copyBean.setItemDetails(items);
                selecteds.add(copyBean);
            }
        }

        for (EvaluationBean item:selecteds) {
            Log.e(TAG, "getSelecteds: " + item.getItemName() + CheckItemUtil.getMsg(item));
        }
        return selecteds;
    }

    /**
     * One line per option in the form conceptCode=name---->checked, for the log in getSelecteds.
     */
    private static String getMsg(EvaluationBean bean){
        StringBuffer buffer = new StringBuffer();
        for (EvaluationBean.ItemDetailsBean item:bean.getItemDetails()) {
            buffer.append(item.getConceptCode() + "=" + item.getItemDetailName() + "---->" + item.isChecked() + "\n");
        }
        return buffer.toString();
    }

    /**
     * Goes by EvaluationBean.equals, not object identity.
     */
    public static boolean isContainsEvaluation(List<EvaluationBean> datas,EvaluationBean bean){
        return datas.contains(bean);
    }

    /**
     * Tag for the log in getSelecteds; sort and isAIDInput log under the literal "TAG" instead.
     */
    private static final String TAG = "CheckItemUtil";
}
