/*
 * Drives the patient report screen under Robolectric against a local test REST server. Each test
 * opens the report the way the patient list does, acts through the real views, popups and dialogs,
 * then checks both the screen and the record the server holds. The screen helpers main, addNew,
 * open and report build MainActivity once per test and start each report from the intent
 * MainActivity issued for result. The tap, more, sure and cancel helpers press a view and then
 * call TestServer.settle. The http helpers use OkHttp and Gson to seed a case before a screen
 * opens or to check what a save wrote, while the fields main and shown carry the current list
 * screen and report between helpers within one test.
 */
package cn.fenbetra.cdss.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.evaluations.EvaluationToolActivity;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.ui.RecProgressView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patient report (PatientDetailShowAcivity) as the my-patients list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PatientDetailShowAcivityTest {
    /**
     * Built by the first addNew or open of a test and reused by later calls. JUnit makes a fresh
     * instance for each test, so every test starts with this null and logs in with the account it
     * names first.
     */
    private MainActivity main;
    /**
     * Controller of the report now on screen; report() tears it down before it builds the next
     * one, so at most one report is alive at a time.
     */
    private ActivityController<PatientDetailShowAcivity> shown;
    /**
     * Gives each test its own empty directory; only the recycled-rows test uses it, passing it to
     * TestServer.restartWithSeed.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before every test method, restarting the test server before any screen is built.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.restart();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void newPatientIsAdmittedAndListed() throws Exception {
        // addNew taps the add button on the list screen and builds the report from the intent that
        // button started, so the report gets exactly the extras a new patient gets.
        PatientDetailShowAcivity report = addNew("zhangwei");
        fill(report, "孙小梅", "45");
        ((RadioButton) report.findViewById(R.id.patient_infos_layout_RB_female)).setChecked(true);
        type(report, R.id.patient_infos_layout_IETATVLayout_Phone, "13911112222");
        type(report, R.id.patient_infos_layout_IETATVLayout_PatientDesc, "胸痛 1 小时");
        tap(report, R.id.act_patient_detail_show_Btn_Save);
        // Save asks for confirmation first; nothing is sent until sure() presses the dialog's
        // confirm button.
        assertEquals("确定收入本院？", dialogText());
        sure();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit finishes the report with RESULT_OK, and that result is handed to the
        // list screen further down.
        assertTrue(report.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());

        // The record is read back from the server, not the screen, so these checks cover what the
        // request carried: Save gives Status 1, and the checked radio button becomes the gender
        // string.
        JsonObject saved = serverPatient("zhangwei", "孙小梅");
        assertEquals(1, saved.get("Status").getAsInt());
        assertEquals("女", saved.get("Gender").getAsString());
        assertEquals(45, saved.get("Age").getAsInt());
        assertEquals("13911112222", saved.get("ContactNumber").getAsString());
        assertEquals("胸痛 1 小时", saved.get("PatientDesc").getAsString());

        // Robolectric matches this intent to the one MainActivity started for result, looks up its
        // request code and delivers RESULT_OK; settle lets the reload finish before the list text
        // is read.
        shadowOf(main).receiveResult(new Intent(main, PatientDetailShowAcivity.class), Activity.RESULT_OK, null);
        TestServer.settle();
        assertTrue(listNames().contains("孙小梅"));
    }

    @Test
    public void emptyNameOrAgeIsRefusedAndNothingSent() throws Exception {
        PatientDetailShowAcivity report = addNew("zhangwei");
        fill(report, "孙小梅", "");
        tap(report, R.id.act_patient_detail_show_Btn_Save);
        // The refusal is a dialog; pressing its confirm button leaves the form open for another
        // try.
        assertEquals("请输入患者姓名和年龄", dialogText());
        sure();
        // A name of two spaces counts as empty, as the same refusal on Save Only shows.
        fill(report, "  ", "45");
        tap(report, R.id.act_patient_detail_show_Btn_SaveOnly);
        assertEquals("请输入患者姓名和年龄", dialogText());
        assertFalse(report.isFinishing());
        // The account's server list still holds the six entries the test expects, so neither
        // refused press reached the server.
        assertEquals(6, serverList("zhangwei").size());
    }

    @Test
    public void saveStatusRule() throws Exception {
        // The Status depends on which action confirms the save: Save Only gives 4, More → 收入本院
        // gives 1, and More → 保存患者 gives 4.
        PatientDetailShowAcivity report = addNew("zhangwei");
        fill(report, "保存甲", "30");
        tap(report, R.id.act_patient_detail_show_Btn_SaveOnly);
        assertEquals("确定保存该患者？", dialogText());
        sure();
        assertEquals(4, serverPatient("zhangwei", "保存甲").get("Status").getAsInt());

        report = addNew("zhangwei");
        fill(report, "入院乙", "31");
        // more() opens the More popup and clicks the row whose text contains the label.
        more(report, "收入本院");
        assertEquals("确定收入本院？", dialogText());
        sure();
        assertEquals(1, serverPatient("zhangwei", "入院乙").get("Status").getAsInt());

        report = addNew("zhangwei");
        fill(report, "保存丙", "32");
        more(report, "保存患者");
        sure();
        assertEquals(4, serverPatient("zhangwei", "保存丙").get("Status").getAsInt());

        // a cancelled More → 保存患者 leaves no "save only" behind for the next Save
        report = addNew("zhangwei");
        // Cancelling must drop the pending save-only choice; otherwise this Save would store 4
        // instead of the 1 asserted.
        fill(report, "入院丁", "33");
        more(report, "保存患者");
        cancel();
        tap(report, R.id.act_patient_detail_show_Btn_Save);
        assertEquals("确定收入本院？", dialogText());
        sure();
        assertEquals(1, serverPatient("zhangwei", "入院丁").get("Status").getAsInt());

        // a patient already on the server keeps its status when saved from More
        report = open("zhangwei", "王建国");
        // For a record already on the server, More → 保存患者 keeps its Status at 1 instead of the 4 a
        // new patient gets.
        more(report, "保存患者");
        assertEquals("确定保存该患者？", dialogText());
        sure();
        assertEquals(1, serverPatient("zhangwei", "王建国").get("Status").getAsInt());
    }

    @Test
    public void closedMoreMenuLeavesANewPatientToTheForm() throws Exception {
        // Dismissing the More popup without picking a row must not change how the next button
        // treats the unsaved patient.
        PatientDetailShowAcivity report = addNew("zhangwei");
        fill(report, "冯敏", "39");
        tap(report, R.id.act_patient_detail_show_Btn_More);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        tap(report, R.id.act_patient_detail_show_Btn_Evaluation);
        // The evaluation tool is started for result with FROM_WHERE_TO_PATIENT_DETAIL set to 1,
        // and building the tool from that same intent shows the typed name and age, so the form
        // data travels in the intent.
        Intent evaluate = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(1, evaluate.getIntExtra("FROM_WHERE_TO_PATIENT_DETAIL", -1));
        EvaluationToolActivity tool = Robolectric.buildActivity(EvaluationToolActivity.class, evaluate).setup().get();
        assertEquals("冯敏", content(tool, R.id.patient_infos_layout_IETATVLayout_Name));
        assertEquals("39", content(tool, R.id.patient_infos_layout_IETATVLayout_Age));

        // A fresh report repeats the steps for the media entry, whose intent carries the form as a
        // serialized PatientBean under patient_bean.
        report = addNew("zhangwei");
        fill(report, "冯敏", "39");
        tap(report, R.id.act_patient_detail_show_Btn_More);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        tap(report, R.id.act_patient_detail_show_IEDTLayout_Medias);
        PatientBean sent = (PatientBean) shadowOf(report).getNextStartedActivityForResult().intent.getSerializableExtra("patient_bean");
        assertEquals("冯敏", sent.getName());
    }

    @Test
    public void existingReportShowsServerDataAndSavesEdits() throws Exception {
        // Seeds the case through the REST API before the screen opens: the record gains two AAS
        // decision codes and is saved back with UpdateBy 1, then a three-byte image is uploaded as
        // multipart form data.
        JsonObject wang = serverPatient("zhangwei", "王建国");
        wang.getAsJsonObject("CDSS_Data").add("AASDecisionDataCode", new JsonParser().parse("[\"20001102\",\"20001115\"]"));
        wang.addProperty("UpdateBy", 1);
        http("/rest/patient/save", RequestBody.create(MediaType.parse("application/json"), wang.toString()));
        http("/rest/UploadPatientMedia/1/" + wang.get("PatientID").getAsInt(), new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("files", "ct.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3})).build());

        // open() filters the list by name and taps the matching row, so the report loads this
        // record the way a user reaches it.
        PatientDetailShowAcivity report = open("zhangwei", "王建国");
        assertEquals("王建国", content(report, R.id.patient_infos_layout_IETATVLayout_Name));
        assertEquals("58", content(report, R.id.patient_infos_layout_IETATVLayout_Age));
        assertTrue(((RadioButton) report.findViewById(R.id.patient_infos_layout_RB_male)).isChecked());
        assertEquals("13900000001", content(report, R.id.patient_infos_layout_IETATVLayout_Phone));
        // The rate bars come from the stored decision codes: the two AAS codes give 90 and ACS
        // stays 0, each checked within 0.01.
        assertEquals(90f, ((RecProgressView) report.findViewById(R.id.act_evaluation_tool_RectView_AAS)).getRate(), 0.01);
        assertEquals(0f, ((RecProgressView) report.findViewById(R.id.act_evaluation_tool_RectView_ACS)).getRate(), 0.01);
        // allText lays each list out before reading it, so these checks see every bound row.
        String items = allText(report.findViewById(R.id.layout_patinet_detail_show_inspection_RV));
        assertTrue(items, items.contains("胸痛性质") && items.contains("撕裂样疼痛"));
        String decisions = allText(report.findViewById(R.id.layout_patinet_detail_show_inspection_RV_Decision));
        assertTrue(decisions, decisions.contains("Stanford A 型") && decisions.contains("急性 A 型主动脉夹层"));
        String history = allText(report.findViewById(R.id.layout_patinet_detail_show_transfer_RV));
        assertTrue(history, history.contains("张伟") && history.contains("示例市第一人民医院"));
        assertEquals(1, ((RecyclerView) report.findViewById(R.id.layout_patinet_detail_show_media_RV)).getAdapter().getItemCount());

        // Only the description is edited, and the save must carry the rest unchanged, including
        // the rate and the media.
        type(report, R.id.patient_infos_layout_IETATVLayout_PatientDesc, "疼痛缓解");
        tap(report, R.id.act_patient_detail_show_Btn_Save);
        sure();
        assertTrue(report.isFinishing());
        JsonObject saved = serverPatient("zhangwei", "王建国");
        assertEquals("疼痛缓解", saved.get("PatientDesc").getAsString());
        // The rate shown on screen goes back to the server inside DataResult as the string 90.0.
        assertEquals("90.0", saved.getAsJsonObject("DataResult").get("AASRate").getAsString());
        assertEquals(1, serverMedia(saved.get("PatientID").getAsInt()).size());
    }

    /** Rows bound again on a holder that showed another row, as the list does when it recycles. */
    @Test
    public void recycledRowsShowTheirOwnTitleHeadingAndDate() throws Exception {
        // 陈美兰's receiving record carries its date alone
        TestServer.restartWithSeed(tmp.getRoot().toPath(), "\"At\": \"2024-05-07 15:10:00\"", "\"At\": \"2024-05-08\"");
        // After the reseed, this patient's decision data is replaced by four AAS codes and saved
        // back with UpdateBy 3 before the report opens.
        JsonObject chen = serverPatient("sunli", "陈美兰");
        chen.add("CDSS_Data", new JsonParser().parse("{\"AASDecisionDataCode\": [\"20001102\", \"20001111\", \"20001112\", \"20001115\"]}"));
        chen.addProperty("UpdateBy", 3);
        http("/rest/patient/save", RequestBody.create(MediaType.parse("application/json"), chen.toString()));
        PatientDetailShowAcivity report = open("sunli", "陈美兰");

        // Stanford 分型, A 型, 并发症, 心包填塞, 并发症 (drawn once), 主动脉瓣重度反流, 急性 A 型 under 诊疗建议
        RecyclerView rv = report.findViewById(R.id.layout_patinet_detail_show_inspection_RV_Decision);
        // Holders are created and bound by hand outside layout, so one holder can be bound to a
        // second position just as recycling would do.
        RecyclerView.Adapter decisions = rv.getAdapter();
        RecyclerView.ViewHolder title = decisions.createViewHolder(rv, decisions.getItemViewType(0));
        // Position 4 is the repeated 并发症 header that is drawn once, so binding it hides the header
        // root.
        decisions.bindViewHolder(title, 4);
        View root = title.itemView.findViewById(R.id.item_detail_evaluation_header_layout_Root);
        assertEquals(View.GONE, root.getVisibility());
        // Rebinding the same holder to position 0 must show the root again; an adapter that only
        // ever set GONE would leave this title hidden.
        decisions.bindViewHolder(title, 0);
        assertEquals(View.VISIBLE, root.getVisibility());
        RecyclerView.ViewHolder item = decisions.createViewHolder(rv, decisions.getItemViewType(1));
        // The item holder shows row 1 and then row 6, whose heading must be visible with its own
        // text instead of what row 1 left.
        decisions.bindViewHolder(item, 1);
        decisions.bindViewHolder(item, 6);
        TextView heading = item.itemView.findViewById(R.id.item_detail_decision_header_layout_TV_name);
        assertEquals(View.VISIBLE, heading.getVisibility());
        assertEquals("诊疗建议", heading.getText().toString());

        rv = report.findViewById(R.id.layout_patinet_detail_show_transfer_RV);
        // The transfer-history holder is bound to row 0 and then row 1; its date field must show
        // row 1's date-only value, not the longer value row 0 left behind.
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(row, 0);
        rv.getAdapter().bindViewHolder(row, 1);
        assertEquals("2024-05-08", ((TextView) row.itemView.findViewById(R.id.item_operate_layout_IETATVLayout_Date)
                .findViewById(R.id.et_and_tv_item_layout_ET_content)).getText().toString());
    }

    @Test
    public void transferOutThenRecall() throws Exception {
        // Before any transfer the button reads 患者转诊; a confirmed transfer toasts, closes the
        // report and leaves Status 2 on the server.
        PatientDetailShowAcivity report = open("zhangwei", "黄强");
        assertEquals("患者转诊", ((TextView) report.findViewById(R.id.act_patient_detail_show_Btn_Transfer)).getText().toString());
        tap(report, R.id.act_patient_detail_show_Btn_Transfer);
        assertEquals("确定转诊该患者？", dialogText());
        sure();
        assertEquals("转诊成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        assertEquals(2, serverPatient("zhangwei", "黄强").get("Status").getAsInt());

        // On reopening, the same button offers 取消转诊请求. That path ends in a second dialog, and only
        // confirming it finishes the report with RESULT_OK and sets Status back to 1.
        report = open("zhangwei", "黄强");
        assertEquals("取消转诊请求", ((TextView) report.findViewById(R.id.act_patient_detail_show_Btn_Transfer)).getText().toString());
        tap(report, R.id.act_patient_detail_show_Btn_Transfer);
        assertEquals("确定取消转诊请求？", dialogText());
        sure();
        assertEquals("取消成功", dialogText());
        sure();
        assertTrue(report.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        assertEquals(1, serverPatient("zhangwei", "黄强").get("Status").getAsInt());
    }

    @Test
    public void transferRefusedByTheServerShowsItsToast() throws Exception {
        // The report is built first, so its button still offers a transfer after another request
        // has changed the record.
        PatientDetailShowAcivity report = open("zhangwei", "黄强");
        // meanwhile a colleague sends the patient out
        http("/rest/patient/2/out/" + serverPatient("zhangwei", "黄强").get("PatientID").getAsInt(), RequestBody.create(null, new byte[0]));
        // The server refuses, so the report shows the server's message as a toast and stays open.
        tap(report, R.id.act_patient_detail_show_Btn_Transfer);
        sure();
        assertEquals("医院已收到对该患者的转诊申请或患者已被医院接收", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
    }

    @Test
    public void chooseTheReceivingHospital() throws Exception {
        PatientDetailShowAcivity report = open("zhangwei", "赵志强");
        int id = serverPatient("zhangwei", "赵志强").get("PatientID").getAsInt();
        // The popup row starts ChooseHospitalActivity for result with request code 3 and the
        // patient's id as patient_id; unlike the report's code, this code is compared unmasked.
        more(report, "选定转诊医院");
        ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(ChooseHospitalActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode);
        assertEquals(id, started.intent.getIntExtra("patient_id", 0));

        // The chooser is built from the captured intent so it gets the same patient id, and settle
        // waits for its list to load.
        ChooseHospitalActivity choose = Robolectric.buildActivity(ChooseHospitalActivity.class, started.intent).setup().get();
        TestServer.settle();
        RecyclerView rv = choose.findViewById(R.id.act_choose_hospital_RV);
        assertEquals(2, rv.getAdapter().getItemCount());
        String rows = allText(rv);
        // Exactly two hospitals are offered, and a third hospital name is absent from the rows.
        assertTrue(rows, rows.contains("示例市中心医院") && rows.contains("示例县人民医院") && !rows.contains("示例市第一人民医院"));

        // refusing one takes it off the list of hospitals to choose from
        row(rv, "示例县人民医院").performClick();
        // Tapping a row opens a dialog whose cancel button reads 拒绝. Pressing it refuses that
        // hospital, shows a toast, keeps the chooser open and drops the hospital from both the
        // server's receiving list and the adapter.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("拒绝", ((TextView) dialog.findViewById(R.id.tips_dialog_layout_TV_cancle)).getText().toString());
        dialog.findViewById(R.id.tips_dialog_layout_TV_cancle).performClick();
        TestServer.settle();
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        assertEquals(1, receivingOrgs(id).size());
        assertEquals(1, rv.getAdapter().getItemCount());

        // Runs the work the refusal posted to the main thread, so the list is settled before the
        // next row is looked up.
        ShadowLooper.idleMainLooper();
        row(rv, "示例市中心医院").performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("选定", ((TextView) dialog.findViewById(R.id.tips_dialog_layout_TV_sure)).getText().toString());
        // Confirming 选定 closes the chooser with RESULT_OK and sets ReferralStatus to 2 on the
        // server.
        dialog.findViewById(R.id.tips_dialog_layout_TV_sure).performClick();
        TestServer.settle();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("2", serverPatient("zhangwei", "赵志强").get("ReferralStatus").getAsString());

        // Delivering that result back to the report makes the report finish with RESULT_OK too.
        shadowOf(report).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(report.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
    }

    // ------------------------------------------------------------------ screens

    private MainActivity main(String account) {
        // Logs in by building MainActivity from the intent TestServer.login returns; settle lets
        // the first list load finish.
        main = Robolectric.buildActivity(MainActivity.class, TestServer.login(account, "123456")).setup().get();
        TestServer.settle();
        return main;
    }

    private PatientDetailShowAcivity addNew(String account) {
        // Only the first call in a test logs in, so the account argument is ignored once main
        // exists.
        if (main == null) main(account);
        tap(main, R.id.frag_patient_mine_IV_add_new);
        return report(shadowOf(main).getNextStartedActivityForResult());
    }

    /** Taps the named patient's row in the my-patients list; returns the report it opens. */
    private PatientDetailShowAcivity open(String account, String name) {
        // As in addNew, a later account argument is ignored while main exists.
        if (main == null) main(account);
        ((TextView) main.findViewById(R.id.frag_patient_mine_ET_Search)).setText(name);
        tap(main, R.id.frag_patient_TV_Search);
        RecyclerView rv = main.findViewById(R.id.frag_patient_mine_RV);
        // row() returns the first child whose text contains the name, so a name contained in
        // another patient's name could match that row instead.
        row(rv, name).findViewById(R.id.item_patient_mine_layout_LLayout_root).performClick();
        return report(shadowOf(main).getNextStartedActivityForResult());
    }

    private PatientDetailShowAcivity report(ShadowActivity.IntentForResult started) {
        // Fails the test unless the captured intent targets the report screen.
        assertEquals(PatientDetailShowAcivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(4660, started.requestCode & 0xffff); // a fragment's request, tagged by FragmentActivity
        // a report closed before is gone, as on a device, before the next one opens
        if (shown != null) shown.pause().stop().destroy();
        // setup creates, starts and resumes the report and makes it visible; settle then lets its
        // first requests be answered.
        shown = Robolectric.buildActivity(PatientDetailShowAcivity.class, started.intent).setup();
        TestServer.settle();
        return shown.get();
    }

    /**
     * Clears the search text so the names come from the whole list, then reads every row.
     */
    private String listNames() {
        ((TextView) main.findViewById(R.id.frag_patient_mine_ET_Search)).setText("");
        return allText(main.findViewById(R.id.frag_patient_mine_RV));
    }

    private static void tap(Activity activity, int id) {
        // Idles the main looper first so posted work such as adapter updates has run before the
        // click, then settles so the requests the click made are answered.
        ShadowLooper.idleMainLooper();
        activity.findViewById(id).performClick();
        TestServer.settle();
    }

    private static void more(PatientDetailShowAcivity report, String label) {
        tap(report, R.id.act_patient_detail_show_Btn_More);
        // The popup is not in the activity's view tree, so it is fetched from the application
        // shadow as the latest popup shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = popup.getContentView().findViewById(R.id.more_rv_RecyclerView);
        row(rv, label).findViewById(R.id.item_more_tv_title).performClick();
        TestServer.settle();
    }

    private static View row(RecyclerView rv, String text) {
        // Measures 1080 wide with unbounded height and lays out 20000 tall, so the RecyclerView
        // binds and attaches every row. The first child whose text contains the string is
        // returned; otherwise the test fails and prints the list text.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (allText(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + allText(rv));
    }

    private static void fill(Activity activity, String name, String age) {
        type(activity, R.id.patient_infos_layout_IETATVLayout_Name, name);
        type(activity, R.id.patient_infos_layout_IETATVLayout_Age, age);
    }

    /**
     * Each form row is a compound layout whose inner EditText has the shared id
     * et_and_tv_item_layout_ET_content, so the row is found first and then the edit text inside
     * it.
     */
    private static void type(Activity activity, int layout, String text) {
        ((EditText) activity.findViewById(layout).findViewById(R.id.et_and_tv_item_layout_ET_content)).setText(text);
    }

    private static String content(Activity activity, int layout) {
        // Reads back through the same inner EditText on any screen built from these rows.
        return ((EditText) activity.findViewById(layout).findViewById(R.id.et_and_tv_item_layout_ET_content)).getText().toString();
    }

    private static String dialogText() {
        // Reads the message view of the most recent dialog only; older dialogs are ignored even if
        // they are still showing.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString();
    }

    private static void sure() {
        // Settles after the press, because confirming may send a request whose answer the next
        // assertion reads.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_sure).performClick();
        TestServer.settle();
    }

    private static void cancel() {
        // Presses the dialog's cancel button and settles, as sure() does for confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_cancle).performClick();
        TestServer.settle();
    }

    private static String allText(View v) {
        if (v instanceof RecyclerView) {
            // Lays a RecyclerView out as row() does, then walks the tree depth first, appending
            // each TextView's text, EditTexts included. Each text is followed by a bar so
            // neighbouring texts don't run together.
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, 1080, 20000);
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ the server, as the REST API answers

    private static JsonObject http(String path, RequestBody post) throws IOException {
        // Uses the app's own base URL, so it reaches the same server as the screens; a null body
        // makes a GET, anything else a POST.
        Request.Builder b = new Request.Builder().url(ConfigUrl.BASE_URL_BASE + path);
        if (post != null) b.post(post);
        // execute blocks until the answer arrives and throws IOException on a network failure; the
        // body must parse as a JSON object or Gson throws.
        String body = new OkHttpClient().newCall(b.build()).execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    private static JsonArray serverList(String account) throws IOException {
        // Maps the account compared here to provider 1 and every other account to 3, then requests
        // the list with an empty name filter.
        int provider = account.equals("zhangwei") ? 1 : 3;
        return http("/rest/patient/" + provider + "/list/v2?type=all&page=1_100&name=", null).getAsJsonArray("data");
    }

    private static JsonObject serverPatient(String account, String name) throws IOException {
        // Scans the list for an exact name match and fetches the first match's full record by
        // PatientID; a missing name fails the test with AssertionError.
        for (int i = 0; i < serverList(account).size(); i++) {
            JsonObject p = serverList(account).get(i).getAsJsonObject();
            if (p.get("Name").getAsString().equals(name)) {
                return http("/rest/patient/" + p.get("PatientID").getAsInt(), null).getAsJsonObject("data");
            }
        }
        throw new AssertionError("no patient " + name + " on the server");
    }

    private static JsonArray serverMedia(int patientId) throws IOException {
        // Returns the data array of the media info call for one patient.
        return http("/rest/GetPatientMediaInfo/" + patientId, null).getAsJsonArray("data");
    }

    private static JsonArray receivingOrgs(int patientId) throws IOException {
        // Returns the data array of the receiving-organisation call for one patient, first page
        // only.
        return http("/rest/patient/recevieveorg/" + patientId + "/?page=1_10", null).getAsJsonArray("data");
    }
}
