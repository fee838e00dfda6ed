/*
 * Robolectric tests of the chest-pain evaluation tool, opened from a new patient's report through
 * its Evaluation button. Helpers find views by their shown text, tap the nearest clickable
 * ancestor, read input values and read each result bar's rate. Each test checks that choices open
 * further options and steps and that the scores and tips follow those choices. Saving or
 * transferring is then checked against the record the test server stores, fetched over REST.
 */
package cn.fenbetra.cdss.evaluations;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.activity.MainActivity;
import cn.fenbetra.cdss.activity.PatientDetailShowAcivity;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.ui.ImageDialog;
import cn.fenbetra.cdss.ui.RecProgressView;
import cn.fenbetra.cdss.ui.UpdateFilesDailog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static cn.fenbetra.cdss.TestServer.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvaluationToolActivityTest {
    /**
     * Set by openTool. The report later receives the tool's result.
     */
    private PatientDetailShowAcivity report;
    private EvaluationToolActivity tool;
    /**
     * Kept because the report must be handed the same intent it started when its result is
     * delivered.
     */
    private Intent toolIntent;

    @Before
    public void setUp() throws Exception {
        // Each test starts against a freshly restarted server.
        TestServer.restart();
    }

    /** Login, the my-patients add button, name and age on the new patient's report, then Evaluation. */
    private void openTool(String name, String age) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestServer.login("zhangwei", "123456")).setup().get();
        TestServer.settle();
        // The add button opens an empty report, whose name and age are then typed in.
        main.findViewById(R.id.frag_patient_mine_IV_add_new).performClick();
        report = Robolectric.buildActivity(PatientDetailShowAcivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestServer.settle();
        typeInto(report.findViewById(R.id.patient_infos_layout_IETATVLayout_Name), name);
        typeInto(report.findViewById(R.id.patient_infos_layout_IETATVLayout_Age), age);
        report.findViewById(R.id.act_patient_detail_show_Btn_Evaluation).performClick();
        ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
        // The report starts the tool for a result with request code 1.
        assertEquals(1, started.requestCode);
        toolIntent = started.intent;
        tool = Robolectric.buildActivity(EvaluationToolActivity.class, toolIntent).setup().get();
        // Lets the tool's first posted layout work run before any view is searched.
        ShadowLooper.idleMainLooper();
    }

    private static void typeInto(View layout, String text) {
        ((EditText) layout.findViewById(R.id.et_and_tv_item_layout_ET_content)).setText(text);
    }

    /**
     * The decor view, so text searches cover the whole window, including the patient header.
     */
    private View root() {
        return tool.getWindow().getDecorView();
    }

    /**
     * Counts visible TextViews whose text equals the given text, recursing through groups. A view
     * that is not VISIBLE stops the descent, so rows inside a hidden step count 0.
     */
    private static int count(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return 0;
        int n = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), text);
        return n;
    }

    /** Taps the row that shows this text (the nearest clickable parent). */
    private void tap(String text) {
        tap(root(), text);
    }

    /**
     * A title TextView often has no click listener of its own, so the search climbs parents until
     * one does and clicks that row.
     */
    private void tap(View in, String text) {
        View v = find(in, text);
        assertNotNull("shown: " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Idles so the adapter changes made by the click are applied before the next search.
        ShadowLooper.idleMainLooper();
    }

    /** The value shown beside an input row's title. */
    private TextView valueOf(String title) {
        // The title's parent row holds both an EditText and a TextView, and whichever is visible
        // carries the value.
        ViewGroup row = (ViewGroup) find(root(), title).getParent();
        return row.findViewById(row.findViewById(R.id.item_edittext_layout_ET_content).getVisibility() == View.VISIBLE
                ? R.id.item_edittext_layout_ET_content : R.id.item_edittext_layout_TV_content);
    }

    /**
     * Advances the main looper 1.5 s so anything the evaluation schedules within that time has run
     * before bars are read.
     */
    private void evaluate() {
        tool.findViewById(R.id.act_evaluation_tool_Btn_Bottom_Evaluation).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    }

    /**
     * The rate of one bar inside one result panel. The same bar id appears in each step's panel,
     * so the panel id is needed to tell them apart.
     */
    private float rate(int panel, int bar) {
        return ((RecProgressView) tool.findViewById(panel).findViewById(bar)).getRate();
    }

    /**
     * isShown is true only if the view and all its ancestors are visible, so a bar inside a
     * collapsed step reads false.
     */
    private boolean shown(int id) {
        return tool.findViewById(id).isShown();
    }

    /**
     * Confirms the latest tips dialog and settles the server work that confirmation starts.
     */
    private static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_sure).performClick();
        TestServer.settle();
    }

    /**
     * GETs a REST path and returns the response's "data" element. The try-with-resources closes
     * the response.
     */
    private static com.google.gson.JsonElement serverData(String path) throws Exception {
        Request get = new Request.Builder().url(System.getProperty("cdss.server") + "/rest/" + path).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(get).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject().get("data");
        }
    }

    private static JsonObject serverPatient(int id) throws Exception {
        return serverData("patient/" + id).getAsJsonObject();
    }

    /** The patient of this name in the logged-in doctor's list of this type, as the server keeps it. */
    private static JsonObject serverPatient(String type, String name) throws Exception {
        // The logged-in user is read from the object store under "user_object_key" to get the
        // provider id for the list URL.
        UserBean user = (UserBean) ObjectStoreUtil.getObject(RuntimeEnvironment.getApplication(), "user_object_key");
        // Asks for the first page of up to 50 rows of the given list type, filtered by the
        // URL-encoded name.
        com.google.gson.JsonArray rows = serverData("patient/" + user.getProviderID() + "/list/v2?type=" + type
                + "&page=1_50&name=" + java.net.URLEncoder.encode(name, "UTF-8")).getAsJsonArray();
        // Exactly one matching patient must exist, and its full record is then fetched by
        // PatientID.
        assertEquals(1, rows.size());
        return serverPatient(rows.get(0).getAsJsonObject().get("PatientID").getAsInt());
    }

    @Test
    public void evaluateDecideAndSaveANewPatient() throws Exception {
        openTool("王五", "60");
        // The name typed on the report is carried into the tool's patient header.
        assertEquals("王五", ((EditText) tool.findViewById(R.id.patient_infos_layout_IETATVLayout_Name)
                .findViewById(R.id.et_and_tv_item_layout_ET_content)).getText().toString());

        // onset time through the picker's date and time dialogs
        valueOf("胸痛发作时间").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the value reads 2020-05-06.
        date.updateDate(2020, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(0, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2020-05-06 00:00", valueOf("胸痛发作时间").getText().toString());

        // step 1: a multiple choice grows the cascade; one detail of AAS weight 10 alone gives 90
        assertNull(find(root(), "疼痛部位及放射"));
        tap("撕裂样或刀割样剧痛");
        assertNotNull(find(root(), "疼痛部位及放射"));
        evaluate();
        assertTrue(shown(R.id.act_evaluation_tool_ExpandView_Reslut1));
        assertEquals(90f, rate(R.id.act_evaluation_tool_ExpandView_Reslut1, R.id.act_evaluation_tool_RectView_AAS), 0.001);
        assertEquals(0f, rate(R.id.act_evaluation_tool_ExpandView_Reslut1, R.id.act_evaluation_tool_RectView_ACS), 0.001);
        assertFalse(shown(R.id.layout_rect_progress_bar_1_LLayout_AID));
        // a typed value that is no number marks nothing, and an input over its threshold marks the patient unstable
        valueOf("收缩压").setText("80/50");
        evaluate();
        assertFalse(shown(R.id.layout_rect_progress_bar_1_LLayout_AID));
        valueOf("收缩压").setText("80");
        evaluate();
        assertTrue(shown(R.id.layout_rect_progress_bar_1_LLayout_AID));

        // step 2 opened by the evaluation
        assertTrue(shown(R.id.act_evaluation_tool_CardView_Group2));
        // Tapping "D-二聚体" in step 2 shows its options, and "≥500" is then chosen from the whole
        // window.
        tap(tool.findViewById(R.id.act_evaluation_tool_RV2), "D-二聚体");
        tap("D-二聚体 ≥500 μg/L");
        evaluate();
        assertTrue(shown(R.id.act_evaluation_tool_ExpandView_Reslut2));
        assertEquals(95.4f, rate(R.id.act_evaluation_tool_ExpandView_Reslut2, R.id.act_evaluation_tool_RectView_AAS), 0.001);
        assertEquals(54f, rate(R.id.act_evaluation_tool_ExpandView_Reslut2, R.id.act_evaluation_tool_RectView_PE), 0.001);

        // step 3: the CTA confirms AAS, shows its tip and the AAS decision rows
        assertTrue(shown(R.id.act_evaluation_tool_CardView_Group3));
        tap("见内膜片及真假双腔（主动脉夹层）");
        evaluate();
        // The CTA finding lifts AAS to 117.54. The next test builds this value as 108 + 9 + 0.54.
        assertEquals(117.54f, rate(R.id.act_evaluation_tool_ExpandView_Reslut3, R.id.act_evaluation_tool_RectView_AAS), 0.001);
        assertTrue(shown(R.id.layout_patient_progress_bar_3_LLayout_Tips));
        assertEquals("患主动脉夹层风险极高", ((TextView) tool.findViewById(R.id.layout_patient_progress_bar_3_TV_Tips)).getText().toString());
        assertTrue(shown(R.id.act_evaluation_tool_CardView_Group4));
        assertNotNull(find(root(), "Stanford 分型"));
        assertNull(find(root(), "并发症"));
        // Stanford type A adds the complications rows and the acute type A decision row.
        tap("Stanford A 型（累及升主动脉）");
        assertNotNull(find(root(), "并发症"));
        assertNotNull(find(root(), "急性 A 型主动脉夹层"));
        // the row's image opens in the image dialog
        View look = ((View) find(root(), "Stanford A 型（累及升主动脉）").getParent()).findViewById(R.id.item_decision_child_single_layout_TV_Look);
        look.performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image instanceof ImageDialog && image.isShowing());
        image.dismiss();

        // Saving asks for confirmation, and confirming saves the patient to the server.
        tool.findViewById(R.id.act_evaluation_tool_Btn_Bottom_Save).performClick();
        sure();
        // no media: nothing is uploaded before the screen closes
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof UpdateFilesDailog);
        assertTrue(tool.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        // The saved patient's id comes back in the result intent, defaulting to 0 if it is
        // missing.
        int id = shadowOf(tool).getResultIntent().getIntExtra("patient_id", 0);
        // Delivering the tool's OK result to the report makes the report finish too.
        shadowOf(report).receiveResult(toolIntent, Activity.RESULT_OK, shadowOf(tool).getResultIntent());
        assertTrue(report.isFinishing());

        JsonObject saved = serverPatient(id);
        assertEquals("王五", saved.get("Name").getAsString());
        // The stored record keeps status 1, the final AAS rate and the chosen codes in CDSS_Data.
        assertEquals(1, saved.get("Status").getAsInt());
        assertEquals(117.54f, Float.parseFloat(saved.getAsJsonObject("DataResult").get("AASRate").getAsString()), 0.001);
        String data = saved.getAsJsonObject("CDSS_Data").toString();
        assertTrue(data.contains("10000124"));
        assertTrue(data.contains("10000591"));
        String codes = saved.getAsJsonObject("CDSS_Data").getAsJsonArray("AASDecisionDataCode").toString();
        // The code list is passed as the assertion message, so a failure prints what was saved.
        assertTrue(codes, codes.contains("20001102") && codes.contains("20001115") && codes.contains("20001116"));
    }

    @Test
    public void transferSavesThePatientAndSendsItOut() throws Exception {
        openTool("赵六", "52");
        // a pregnant woman: the box ticked in the tool is sent with her
        tool.findViewById(R.id.patient_infos_layout_RB_female).performClick();
        tool.findViewById(R.id.patient_infos_layout_CB_IsPregnant).performClick();
        tap("压榨样痛、闷痛或紧缩感");
        evaluate();
        tool.findViewById(R.id.act_evaluation_tool_Btn_Bottom_Transfer).performClick();
        // Transfer asks with the sure_transfer_patient text before doing anything.
        assertEquals(tool.getString(R.string.sure_transfer_patient),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString());
        sure();
        assertTrue(tool.isFinishing());
        // The result intent marks the patient as transferred.
        assertTrue(shadowOf(tool).getResultIntent().getBooleanExtra("is_transfer", false));
        // A transferred patient appears in the doctor's "ing" list, with an ACS rate of 63 from
        // the single pain choice.
        JsonObject sent = serverPatient("ing", "赵六");
        assertEquals(63f, Float.parseFloat(sent.getAsJsonObject("DataResult").get("ACSRate").getAsString()), 0.001);
        assertTrue(sent.get("IsPregnant").getAsBoolean());
    }

    @Test
    public void resetClearsTheChoicesAndSaveAsksForNameAndAge() {
        // Empty name and age let the save be refused later.
        openTool("", "");
        tap("撕裂样或刀割样剧痛");
        evaluate();
        // Reset hides the step 1 result and step 2, and removes the option the earlier choice had
        // opened.
        tool.findViewById(R.id.act_evaluation_tool_TV_Rest).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shown(R.id.act_evaluation_tool_ExpandView_Reslut1));
        assertFalse(shown(R.id.act_evaluation_tool_CardView_Group2));
        assertNull(find(root(), "疼痛部位及放射"));
        evaluate();
        // With nothing chosen after the reset, a new evaluation scores AAS at 0.
        assertEquals(0f, rate(R.id.act_evaluation_tool_ExpandView_Reslut1, R.id.act_evaluation_tool_RectView_AAS), 0.001);

        tool.findViewById(R.id.act_evaluation_tool_Btn_Bottom_More).performClick();
        // Save here is reached through the More popup rather than the bottom bar.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_Btn_save).performClick();
        assertEquals("请输入患者姓名和年龄",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString());
        // Without a name and age, confirming the prompt keeps the tool open.
        sure();
        assertFalse(tool.isFinishing());
    }

    @Test
    public void detailsThatExcludeEachOther() {
        openTool("孙八", "70");
        tap("撕裂样或刀割样剧痛");
        evaluate();
        View step2 = tool.findViewById(R.id.act_evaluation_tool_RV2);
        tap(step2, "D-二聚体");
        // the D-二聚体 pair: checking one unchecks the other
        tap("D-二聚体 <500 μg/L");
        tap("D-二聚体 ≥500 μg/L");
        evaluate();
        assertEquals(54f, rate(R.id.act_evaluation_tool_ExpandView_Reslut2, R.id.act_evaluation_tool_RectView_PE), 0.001);
        View step3 = tool.findViewById(R.id.act_evaluation_tool_RV3);
        // The CTPA item must appear once; repeated choices must not add it twice.
        assertEquals(1, count(step3, "CT肺动脉造影（CTPA）"));
        // D2 taps with step 3 open keep its PE items once, and the excluding one drops them
        tap(step2, "D-二聚体");
        tap(step2, "D-二聚体 ≥500 μg/L");
        tap(step2, "D-二聚体 ≥500 μg/L");
        assertEquals(1, count(step3, "CT肺动脉造影（CTPA）"));
        // "<500" removes step 3's PE items, and "≥500" brings back a single copy.
        tap(step2, "D-二聚体 <500 μg/L");
        assertEquals(0, count(step3, "CT肺动脉造影（CTPA）"));
        tap(step2, "D-二聚体 ≥500 μg/L");
        assertEquals(1, count(step3, "CT肺动脉造影（CTPA）"));
        // a PE exclusion chosen in step 3, evaluated from step 2, drops them as well
        tap(step3, "CT肺动脉造影（CTPA）");
        tap(step3, "未见肺动脉栓塞");
        tap(step2, "心电图");
        tap(step2, "无明显缺血性改变");
        evaluate();
        // A PE exclusion chosen in step 3 gives a PE rate of -1 in step 3's panel and removes the
        // CTPA item.
        assertEquals(-1f, rate(R.id.act_evaluation_tool_ExpandView_Reslut3, R.id.act_evaluation_tool_RectView_PE), 0.001);
        assertEquals(0, count(step3, "CT肺动脉造影（CTPA）"));

        // the CTA findings: each unchecks the others, and the last one sets the tip and the decisions
        tap(step3, "主动脉增强CT（CTA）");
        tap(step3, "主动脉壁新月形增厚、无内膜片（壁间血肿）");
        tap(step3, "见内膜片及真假双腔（主动脉夹层）");
        evaluate();
        // The CTA findings exclude each other, so only the last one chosen (dissection) counts.
        // 108 + 9 + 0.54 = 117.54, the same AAS rate as in the first test.
        assertEquals(108f + 9f + 0.54f, rate(R.id.act_evaluation_tool_ExpandView_Reslut3, R.id.act_evaluation_tool_RectView_AAS), 0.001);
        assertEquals("患主动脉夹层风险极高", ((TextView) tool.findViewById(R.id.layout_patient_progress_bar_3_TV_Tips)).getText().toString());
        tap(step3, "主动脉增强CT（CTA）");
        tap(step3, "主动脉壁溃疡样龛影（穿透性溃疡）");
        evaluate();
        // Choosing the ulcer finding instead changes the tip and the decision rows: clinical
        // findings appear, and Stanford typing does not.
        assertEquals("患主动脉穿透性溃疡风险极高", ((TextView) tool.findViewById(R.id.layout_patient_progress_bar_3_TV_Tips)).getText().toString());
        assertNotNull(find(root(), "临床表现"));
        assertNull(find(root(), "Stanford 分型"));
    }
}
