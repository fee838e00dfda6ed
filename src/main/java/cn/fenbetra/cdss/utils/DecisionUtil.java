/*
 * Filters and regroups a flat list of DecisionBean nodes linked into a tree by decision code and
 * parent code, where item type marks title (group), result and suggestion nodes. Each method
 * rescans the whole list, often in nested loops, matching one bean's parent code to another's
 * decision code to find its group and siblings. Several methods set count or checked flags on the
 * caller's beans in place. Others return copies from copyBean, or a new empty bean or null when
 * nothing matches.
 */
package cn.fenbetra.cdss.utils;

import android.text.TextUtils;

import cn.fenbetra.cdss.bean.DecisionBean;

import java.util.ArrayList;
import java.util.List;

public class DecisionUtil {

    /**
     * Checked beans come first, then every result or suggestion bean, each part in list order, so
     * a checked result or suggestion appears twice.
     */
    public static List<DecisionBean> getCheckedAndSuggest(List<DecisionBean> datas) {

        List<DecisionBean> beans = new ArrayList<>();

        List<DecisionBean> checked = getChecked(datas);
        List<DecisionBean> suggetAndResult = getSuggetAndResult(datas);

        beans.addAll(checked);
        beans.addAll(suggetAndResult);

        return beans;
    }

    public static List<DecisionBean> getChecked(List<DecisionBean> datas) {
        List<DecisionBean> beans = new ArrayList<>();

        for (DecisionBean bean : datas) {
            if (bean.isChecked()) {
                beans.add(bean);
            }
        }

        return beans;
    }

    public static List<DecisionBean> getSuggetAndResult(List<DecisionBean> datas) {
        List<DecisionBean> beans = new ArrayList<>();
        for (DecisionBean bean : datas) {
            if (bean.getItemType().equals(DecisionBean.RESULT_TYPE) || bean.getItemType().equals(DecisionBean.SUGGEST_TYPE)) {
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * 根据勾选的选项显示相对应的子选项或者
     * 选项组，包含结论和建议
     *
     * @param code
     * @param datas
     * @return
     */
    public static List<DecisionBean> getDecisionGroupCheckedByCode(String code, List<DecisionBean> datas) {
        // Finds the bean with code and returns it alone if it is a result or suggestion. Otherwise
        // it adds the bean's parent, and if that parent is a title, all of the title's children
        // follow, with only the bean matching code checked. Example: code B under title G with
        // children A and B gives [G, A unchecked, B checked].
        List<DecisionBean> beans = new ArrayList<>();
        for (DecisionBean data : datas) {
            if (data.getDecisionCode().equals(code)) {
                // Mutates the matched bean in the caller's list, resetting its count to 0.
                data.setCount(0);
                if (data.getItemType().equals(DecisionBean.RESULT_TYPE) || data.getItemType().equals(DecisionBean.SUGGEST_TYPE)) {
                    //如果选中的是结论或者建议，直接显示一个，不能添加子选项
                    beans.add(data);
                } else {
                    for (DecisionBean item : datas) {
                        // The test is on data, not item, so a bean with no parent code yields
                        // nothing here.
                        if (!TextUtils.isEmpty(data.getParentCode())){
                            if (data.getParentCode().equals(item.getDecisionCode())) {
                                if (!beans.contains(item)){
                                    beans.add(item);
                                }
                                //选中item之后，如果该item下的某一子选项是1级，则显示出来
                                if (item.getItemType().equals(DecisionBean.TITLE_TYPE)) {
                                    for (DecisionBean b : datas) {
                                        if (!TextUtils.isEmpty(b.getParentCode())) {
                                            if (b.getParentCode().equals(item.getDecisionCode())) {
                                                // Sets checked on the list's own beans, so the
                                                // chosen bean's siblings are unchecked as a side
                                                // effect.
                                                b.setChecked(b.getDecisionCode().equals(code));//判断是否是被选中的code
                                                if (!beans.contains(b)) {
                                                    beans.add(b);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }


        return beans;
    }

    /**
     * 根据勾选的选项显示相对应的子选项或者
     * 选项组，包含结论和建议
     *
     * @param count
     * @param code
     * @param datas
     * @return
     */
    public static List<DecisionBean> getDecisionGroupCheckedByCodeItem1(String code, List<DecisionBean> datas, int count) {
        // Stamps count on the matched bean, its title parent and all of the title's children, and
        // adds them with no duplicate check; a parent that is not a title adds nothing. Example:
        // code B, count 2, under title G with children A and B gives [G, A, B], all with count 2.
        List<DecisionBean> beans = new ArrayList<>();

        for (DecisionBean data : datas) {
            if (data.getDecisionCode().equals(code)) {
                data.setCount(count);
                if (data.getItemType().equals(DecisionBean.RESULT_TYPE) || data.getItemType().equals(DecisionBean.SUGGEST_TYPE)) {
                    beans.add(data);
                } else {
                    for (DecisionBean item : datas) {
                        if (item.getDecisionCode().equals(data.getParentCode())) {
                            if (item.getItemType().equals(DecisionBean.TITLE_TYPE)) {
                                item.setCount(count);
                                beans.add(item);
                                for (DecisionBean bean : datas) {
                                    // Each bean's parent code is compared here with no empty
                                    // check, so every bean in the list needs a non-null parent
                                    // code.
                                    if (bean.getParentCode().equals(item.getDecisionCode())) {
                                        bean.setCount(count);
                                        beans.add(bean);
                                    }
                                }

                            }
                        }
                    }
                }

            }

        }
        // Checking runs after collection, so the other beans keep their previous checked state.
        for (DecisionBean bean : beans) {
            if ((bean.getDecisionCode().equals(code))) {
                bean.setChecked(true);
            }
        }

        return beans;
    }

    /**
     * 如果同一组内是多选的,保存方式为切换该项的勾选状态
     * <p>
     * 否则取消同组其他项的勾选，并切换该项的勾选状态
     *
     * @param datas
     */
    public static void setCheckedInGroup(DecisionBean item, List<DecisionBean> datas) {
        // Finds item's group through item's parent code and picks the mode from the group's UI
        // type string.
        for (DecisionBean bean : datas) {
            if (item.getParentCode().equals(bean.getDecisionCode())) {
                if (!TextUtils.isEmpty(bean.getUIType())&&bean.getUIType().equals("10000003")) {
                    // Only the passed item flips here, not a matching entry in datas, so pass the
                    // list's own bean for the list to change.
                    item.setChecked(!item.isChecked());
                } else {
                    // The reset and the flip happen in the same pass, so a group entry with item's
                    // code is first set false and then flipped to true, ending checked whatever
                    // its prior state.
                    for (DecisionBean b : datas) {
                        if (!TextUtils.isEmpty(b.getParentCode())) {
                            if (b.getParentCode().equals(bean.getDecisionCode())) {
                                b.setChecked(false);
                            }
                        }
                        if (b.getDecisionCode().equals(item.getDecisionCode())) {
                            b.setChecked(!b.isChecked());
                        }
                    }
                }

            }
        }


    }

    /**
     * 用户点击某个项目，根据这个项目返回以这个项目为父项的列表
     *
     * @param all
     * @param item
     * @return
     */
    public static List<DecisionBean> addNextGroupByItem(DecisionBean item, List<DecisionBean> all) {
        // Collects the level below item: each title child of item followed by copies of that
        // title's children, plus result and suggestion children, all with count item.count + 1.
        // Example: item count 1 with title T holding c1 and c2, plus result R, gives [T, c1', c2',
        // R], each with count 2.
        List<DecisionBean> nexts = new ArrayList<>();
        for (DecisionBean bean : all) {
            if (bean.getItemType().equals(DecisionBean.TITLE_TYPE)) {
                if (!TextUtils.isEmpty(bean.getParentCode())){
                    if (bean.getParentCode().equals(item.getDecisionCode())) {
                        bean.setCount(item.getCount()+1);
                        nexts.add(bean);
                        for (DecisionBean decisionBean : all) {
                            if (!TextUtils.isEmpty(decisionBean.getParentCode())){
                                if (decisionBean.getParentCode().equals(bean.getDecisionCode())) {
                                    // Copying leaves the list's child beans untouched, and a copy
                                    // carries no count from its source, so the count is set on the
                                    // copy.
                                    DecisionBean copyBean = copyBean(decisionBean);
                                    copyBean.setCount(item.getCount()+1);
                                    nexts.add(copyBean);
                                }
                            }
                        }
                    }
                }
            } else if (bean.getItemType().equals(DecisionBean.RESULT_TYPE) || bean.getItemType().equals(DecisionBean.SUGGEST_TYPE)) {
                if (!TextUtils.isEmpty(bean.getParentCode())){
                    if (bean.getParentCode().equals(item.getDecisionCode())) {
                        if (nexts.contains(bean)) {
                            continue;
                        } else {
                            bean.setCount(item.getCount()+1);
                            nexts.add(bean);
                        }
                    }
                }
            }
        }
        return nexts;

    }

    /**
     * Builds a new bean from the listed getters only, so checked state and count are not carried
     * over.
     */
    private static DecisionBean copyBean(DecisionBean decisionBean) {
        DecisionBean beanCopy = new DecisionBean();
        beanCopy.setDecisionCode(decisionBean.getDecisionCode());
        beanCopy.setDecisionID(decisionBean.getDecisionID());
        beanCopy.setDecisionImages(decisionBean.getDecisionImages());
        beanCopy.setDecisionName(decisionBean.getDecisionName());
        beanCopy.setItemType(decisionBean.getItemType());
        beanCopy.setItemTypeName(decisionBean.getItemTypeName());
        beanCopy.setNameVisible(decisionBean.isNameVisible());
        beanCopy.setParentCode(decisionBean.getParentCode());
        beanCopy.setParentName(decisionBean.getParentName());
        beanCopy.setSortNo(decisionBean.getSortNo());
        beanCopy.setUIType(decisionBean.getUIType());
        beanCopy.setUITypeName(decisionBean.getUITypeName());
        return beanCopy;
    }


    /**
     * Returns the matching bean with its title parent in front and no siblings; result and
     * suggestion beans come back alone. Example: code B under title G gives [G, B].
     */
    public static List<DecisionBean> getGroupExceptNoChecked(String code, List<DecisionBean> datas) {
        List<DecisionBean> beanList = new ArrayList<>();
        for (DecisionBean data : datas) {
            if (data.getDecisionCode().equals(code)) {
                for (DecisionBean bean : datas) {
                    // This test depends only on data, so it repeats for every bean, and the
                    // contains check keeps data from being added more than once.
                    if (data.getItemType().equals(DecisionBean.RESULT_TYPE) || data.getItemType().equals(DecisionBean.SUGGEST_TYPE)) {
                        if (!beanList.contains(data)) {
                            beanList.add(data);
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.getParentCode())) {
                            if (data.getParentCode().equals(bean.getDecisionCode())) {
                                if (bean.getItemType().equals(DecisionBean.TITLE_TYPE)) {
                                    beanList.add(bean);

                                    if (!beanList.contains(data)) {
                                        beanList.add(data);
                                    }

                                }

                            }
                        }
                    }

                }

            }
        }
        return beanList;
    }

    public static DecisionBean getGroupItem(String childCode, List<DecisionBean> datas) {
        DecisionBean bean = new DecisionBean();
        for (DecisionBean item : datas) {
            if (item.getDecisionCode().equals(childCode)) {
                for (DecisionBean data : datas) {
                    if (item.getParentCode().equals(data.getDecisionCode())) {
                        if (data.getItemType().equals(DecisionBean.TITLE_TYPE)) {
                            bean = copyBean(data);
                            // break leaves only the inner loop and the outer scan goes on, so if
                            // the code repeats, the group of the last match wins.
                            break;
                        }
                    }
                }
            }
        }
        return bean;
    }
    /**
     * 添加子项时处理点击时的确定按钮使用，这个时候的parentItem已经是Group
     *
     * @param parentCode 组编码
     * @param datas
     * @return
     */
    public static DecisionBean getGroupItemByParent(String childCode,String parentCode, List<DecisionBean> datas) {
        // Copies the first title bean with parentCode. If none is found, or the copy has an empty
        // code, it falls back to a copy of the bean with childCode, which may itself be empty.
        DecisionBean bean = new DecisionBean();

        for (DecisionBean item : datas) {
            if (item.getDecisionCode().equals(parentCode)) {
                if (item.getItemType().equals(DecisionBean.TITLE_TYPE)) {
                    bean = copyBean(item);
                    break;

                }
            }
        }
        if (TextUtils.isEmpty(bean.getDecisionCode())){
            bean = getBeanByCode(childCode,datas);
        }
        return bean;
    }

    public static DecisionBean getBeanByCode(String code,List<DecisionBean> datas){
        // There is no break, so the last bean with code wins and is copied; a new empty bean comes
        // back when none matches.
        DecisionBean bean = new DecisionBean();
        for (DecisionBean data : datas) {
            if (data.getDecisionCode().equals(code)){
                bean = copyBean(data);
            }
        }
        return bean;
    }
    /**
     * 找到子项
     * @param parentCode
     * @param datas
     * @return
     */
    public static List<DecisionBean> getChildByParentCode(String parentCode, List<DecisionBean> datas) {
        // Returns direct children only, as the list's own objects in list order, and skips beans
        // with empty parent codes.
        List<DecisionBean> childs = new ArrayList<>();
        for (DecisionBean bean : datas) {
           if (!TextUtils.isEmpty(bean.getParentCode())){
               if (bean.getParentCode().equals(parentCode)) {
                   childs.add(bean);
               }
           }
        }
        return childs;
    }

    /**
     * 获取所有结论和建议
     * @param datas
     * @return
     */
    public static List<DecisionBean> getResults(List<DecisionBean> datas){
        // Uses the same filter as getSuggetAndResult, so both return the same beans.
        List<DecisionBean> childs = new ArrayList<>();
        for (DecisionBean bean : datas) {
            if (bean.getItemType().equals(DecisionBean.RESULT_TYPE) || bean.getItemType().equals(DecisionBean.SUGGEST_TYPE)) {
                childs.add(bean);
            }
        }
        return childs;
    }

    public static DecisionBean getParentByChild(String parentCode, List<DecisionBean> mDatas) {
        // Returns the list's own bean, not a copy, and null when no code matches, unlike the
        // lookups that return an empty bean.
        DecisionBean bean = null;
        for (DecisionBean item : mDatas) {
            if (!TextUtils.isEmpty(item.getDecisionCode())) {
                if (parentCode.equals(item.getDecisionCode())) {
                    bean = item;
                    break;
                }
            }
        }
        return bean;
    }
}
