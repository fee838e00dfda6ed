package cn.fenbetra.cdss.utils;

import cn.fenbetra.baselibrary.utils.AssetsUtil;
import cn.fenbetra.cdss.bean.DecisionBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The decision tree as the evaluation tool walks it, with the shipped decisions (assets/decision.json). */
@RunWith(RobolectricTestRunner.class)
public class DecisionUtilTest {
    private List<DecisionBean> all;
    private List<DecisionBean> shown;

    @Before
    public void setUp() {
        all = new Gson().fromJson(AssetsUtil.getJson(RuntimeEnvironment.getApplication(), "decision.json"),
                new TypeToken<List<DecisionBean>>() {
                }.getType());
        // the tool's first rows for an AAS: the titles under AAS, each followed by its options
        shown = new ArrayList<>();
        for (DecisionBean title : DecisionUtil.getChildByParentCode("AAS", all)) {
            shown.add(title);
            shown.addAll(DecisionUtil.getChildByParentCode(title.getDecisionCode(), all));
        }
        for (DecisionBean bean : shown) bean.setCount(1);
    }

    private DecisionBean row(String code) {
        for (DecisionBean bean : shown)
            if (bean.getDecisionCode().equals(code)) return bean;
        throw new AssertionError("not shown: " + code);
    }

    private static List<String> codes(List<DecisionBean> beans) {
        List<String> codes = new ArrayList<>();
        for (DecisionBean bean : beans) codes.add(bean.getDecisionCode());
        return codes;
    }

    /** What the tool does on a tap of an option row: drop the deeper rows, check, add the next level. */
    private void choose(String code) {
        DecisionBean bean = row(code);
        List<DecisionBean> deeper = new ArrayList<>();
        for (DecisionBean other : shown)
            if (other.getCount() > bean.getCount()) deeper.add(other);
        shown.removeAll(deeper);
        DecisionUtil.setCheckedInGroup(bean, shown);
        shown.addAll(DecisionUtil.addNextGroupByItem(bean, all));
    }

    @Test
    public void choosingARowChecksItAndAddsItsSubtitlesResultsAndSuggestions() {
        assertEquals(Arrays.asList("20001101", "20001102", "20001103", "20001104", "20001105", "20001106"), codes(shown));

        // 初始处理 is a multiple choice: picks add up and a second tap takes one back
        choose("20001105");
        choose("20001106");
        assertTrue(row("20001105").isChecked() && row("20001106").isChecked());
        choose("20001105");
        assertFalse(row("20001105").isChecked());
        assertTrue(row("20001106").isChecked());

        // Stanford 分型 is a single choice: the second pick replaces the first
        choose("20001103");
        choose("20001102");
        assertTrue(row("20001102").isChecked());
        assertFalse(row("20001103").isChecked());
        // A型 adds 并发症 with its options, the result and the suggestion
        assertEquals(Arrays.asList("20001110", "20001111", "20001112", "20001113", "20001114", "20001115", "20001116"),
                codes(shown.subList(6, shown.size())));
        assertEquals(DecisionBean.RESULT_TYPE, row("20001115").getItemType());

        List<String> saved = codes(DecisionUtil.getCheckedAndSuggest(shown));
        assertEquals(Arrays.asList("20001102", "20001106", "20001115", "20001116"), saved);

        // a saved code shows as its title and the row; a result or suggestion alone
        assertEquals(Arrays.asList("20001101", "20001102"), codes(DecisionUtil.getGroupExceptNoChecked("20001102", all)));
        assertEquals(Arrays.asList("20001116"), codes(DecisionUtil.getGroupExceptNoChecked("20001116", all)));
    }
}
