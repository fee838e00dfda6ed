/*
 * Checks CheckItemUtil's rules against the check items shipped in assets, parsed anew for each
 * test. Selections are built the way the tool builds them: copies of items holding only the picked
 * detail codes, or the vital-signs input item with one value filled in. The rates from getAAS,
 * getACS and getPE (all with factor 0.09), the -1 exclusion, and isAID are asserted on these
 * selections. A rate is also drawn through RecProgressView, to check the label its band gives.
 */
package cn.fenbetra.cdss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.fenbetra.baselibrary.utils.AssetsUtil;
import cn.fenbetra.cdss.bean.EvaluationBean;
import cn.fenbetra.cdss.ui.RecProgressView;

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

/** The rules the evaluation tool rests on, with the shipped check items (assets/checkitems.json). */
@RunWith(RobolectricTestRunner.class)
public class CheckItemUtilTest {
    private Context context;
    private List<EvaluationBean> shipped;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shipped = new Gson().fromJson(AssetsUtil.getJson(context, "checkitems.json"),
                new TypeToken<List<EvaluationBean>>() {
                }.getType());
    }

    /** A selection as the tool keeps it: a copy of each touched item holding only the chosen details. */
    private List<EvaluationBean> pick(String... codes) {
        // Only items that end up with at least one wanted detail are kept, so the selection holds
        // only the items that were touched.
        List<String> wanted = Arrays.asList(codes);
        List<EvaluationBean> selected = new ArrayList<>();
        for (EvaluationBean item : shipped) {
            EvaluationBean copy = CheckItemUtil.getCopyBean(item);
            for (EvaluationBean.ItemDetailsBean detail : item.getItemDetails())
                if (wanted.contains(detail.getConceptCode())) copy.getItemDetails().add(detail);
            if (copy.getItemDetails().size() > 0) selected.add(copy);
        }
        return selected;
    }

    /** The vital-signs input item with one value typed in. */
    private List<EvaluationBean> input(String code, String value) {
        // The first input item of section 14 is copied with all its details; only the detail with
        // the matching code gets a value, and the others keep their shipped values.
        EvaluationBean inputs = CheckItemUtil.getCopyBeanAllItems(CheckItemUtil.getInputBeansBySection(shipped, 14).get(0));
        for (EvaluationBean.ItemDetailsBean detail : inputs.getItemDetails())
            if (detail.getConceptCode().equals(code)) detail.setItemValue(value);
        return new ArrayList<>(Arrays.asList(inputs));
    }

    /** The label RecProgressView draws above a bar of this rate. */
    private String band(float rate) {
        final List<String> texts = new ArrayList<>();
        RecProgressView bar = new RecProgressView(context);
        bar.setRate(rate);
        // The view needs a measured and laid-out size before drawing; the 100 by 300 canvas
        // matches that layout.
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 100, 300);
        // The canvas records each text instead of painting it, and the first recorded text is
        // taken as the band label.
        bar.draw(new Canvas(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts.get(0);
    }

    @Test
    public void ratesWeighTheTopWeightsAndFallIntoBands() {
        // 撕裂样或刀割样剧痛 (AAS 10) alone
        List<EvaluationBean> tearing = pick("10000521");
        // The expected rates equal 9, 0.9 and 0.09 times the largest weights in turn: 10 alone
        // gives 90, 10 and 6 give 90 + 5.4, and 12, 10, 8 give 108 + 9 + 0.72 = 117.72 while 7 is
        // dropped.
        assertEquals(90f, CheckItemUtil.getAAS(tearing, 0.09), 0.001);
        assertEquals(0f, CheckItemUtil.getACS(tearing, 0.09), 0.001);
        assertEquals(0f, CheckItemUtil.getPE(tearing, 0.09), 0.001);
        // 10 and 6: 90 + 5.4
        assertEquals(95.4f, CheckItemUtil.getAAS(pick("10000521", "10000531"), 0.09), 0.001);
        // AAS takes only the three largest of 12, 10, 8, 7
        assertEquals(117.72f, CheckItemUtil.getAAS(pick("10000124", "10000521", "10000532", "10000551"), 0.09), 0.001);
        // PE takes every weight: 6, 5, 4, 4
        assertEquals(58.9f, CheckItemUtil.getPE(pick("10000591", "10000523", "10000535", "10000557"), 0.09), 0.001);
        // an excluding detail gives -1 whatever else is chosen
        assertEquals(-1f, CheckItemUtil.getAAS(pick("10000521", "10000124", "10000704"), 0.09), 0.001);
        // ACS and PE give -1 for an excluding detail in the same way as AAS.
        assertEquals(-1f, CheckItemUtil.getACS(pick("10000122", "10000602"), 0.09), 0.001);
        assertEquals(-1f, CheckItemUtil.getPE(pick("10000591", "10000160", "10000592"), 0.09), 0.001);
        // a full work-up, 32 weights and most of them 0: every step-1 symptom, D-二聚体 ≥500 and the vital signs
        List<String> workUp = new ArrayList<>(Arrays.asList("10000591", "10000303", "10000641", "10000642", "10000643", "10000644", "10000119", "10000120"));
        // Every detail of the step-1 items with UI type "10000003" is added, so most of the 32
        // weights are zero; only 10, 8, 8 count, giving 90 + 7.2 + 0.72 = 97.92.
        for (EvaluationBean item : shipped)
            if (item.getSectionNo() == 1 && item.getUIType().equals("10000003"))
                for (EvaluationBean.ItemDetailsBean detail : item.getItemDetails()) workUp.add(detail.getConceptCode());
        assertEquals(97.92f, CheckItemUtil.getAAS(pick(workUp.toArray(new String[0])), 0.09), 0.001);   // 10, 8, 8

        // Each label is checked on a rate from a real selection: 27 is low, 45 medium, 63 and 72
        // high, and 90 extreme.
        assertEquals("排除", band(-1));
        assertEquals("低度怀疑", band(CheckItemUtil.getACS(pick("10000554"), 0.09)));      // 27
        assertEquals("中度怀疑", band(CheckItemUtil.getAAS(pick("10000541"), 0.09)));      // 45
        assertEquals("高度怀疑", band(CheckItemUtil.getACS(pick("10000522"), 0.09)));      // 63
        assertEquals("高度怀疑", band(CheckItemUtil.getAAS(pick("10000545"), 0.09)));      // 72
        assertEquals("极度怀疑", band(CheckItemUtil.getAAS(tearing, 0.09)));               // 90
    }

    @Test
    public void aidByAConfirmedDetailOrAnInputPastItsThreshold() {
        assertTrue(CheckItemUtil.isAID(pick("10000541")));            // 晕厥或意识障碍
        // Other picked details do not set the flag, even the top-weighted one.
        assertFalse(CheckItemUtil.isAID(pick("10000521", "10000543")));
        assertTrue(CheckItemUtil.isAID(input("10000641", "80")));     // 收缩压 < 90
        assertFalse(CheckItemUtil.isAID(input("10000641", "120")));
        assertTrue(CheckItemUtil.isAID(input("10000642", "130")));    // 心率 > 120
        // 120 stays false, so the bound is strict, as it is for systolic pressure where 120 is
        // above 90.
        assertFalse(CheckItemUtil.isAID(input("10000642", "120")));
        assertTrue(CheckItemUtil.isAID(input("10000644", "4")));      // Killip == 4
        assertFalse(CheckItemUtil.isAID(input("10000644", "3")));
        assertFalse(CheckItemUtil.isAID(input("10000119", "9000")));  // no threshold for D-二聚体
    }
}
