/*
 * Drives PatientDetailActivity as the main screen's centre button opens it for a new patient,
 * against the test server. Each test works through the same sequence of steps. edit() or a start
 * label starts a sub-screen, open() builds it after checking its class and request code and stores
 * its intent in started, and back() returns its result. So each open() must be followed by back()
 * before the next open(). The tests run a first evaluation and check the risk bars and their touch
 * handling. They then run a further evaluation with a gallery image that confirms the AAS, and
 * make a treatment decision. The last test saves one patient and transfers another, checking both
 * against the server's REST API.
 */
package cn.fenbetra.cdss.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.ui.RecProgressView;
import cn.fenbetra.cdss.utils.CheckItemUtil;
import cn.fenbetra.pickphotovideoview.PickPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.OutputStream;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static cn.fenbetra.cdss.TestServer.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen as the main screen's centre button opens it, for a new patient. */
@RunWith(RobolectricTestRunner.class)
public class PatientDetailActivityTest {
    /**
     * Built by openDetail after login, and the one that receives the detail screen's result in the
     * save test.
     */
    private MainActivity main;
    /**
     * The intent the centre button started the detail screen with, kept so the main screen can get
     * its result under that intent.
     */
    private Intent detailIntent;
    private PatientDetailActivity detail;
    /**
     * Set by open() and read by back(), so a result always goes back under the intent of the
     * screen most recently opened.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
    }

    private void openDetail(String name, String age) {
        main = Robolectric.buildActivity(MainActivity.class, TestServer.login("zhangwei", "123456")).setup().get();
        TestServer.settle();
        main.findViewById(R.id.center).performClick();
        detailIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        detail = Robolectric.buildActivity(PatientDetailActivity.class, detailIntent).setup().get();
        TestServer.settle();
        typeInto(R.id.patient_infos_layout_IETATVLayout_Name, name);
        typeInto(R.id.patient_infos_layout_IETATVLayout_Age, age);
    }

    private void typeInto(int layout, String text) {
        ((EditText) detail.findViewById(layout).findViewById(R.id.et_and_tv_item_layout_ET_content)).setText(text);
    }

    /** Scrolls a list until a row shows this text. */
    private static TextView inList(RecyclerView list, String text) {
        // Only laid-out rows can be found, so the list scrolls to each position in turn and looks
        // again. It returns null if no position ever shows the text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            TextView shown = find(list, text);
            if (shown != null) return shown;
        }
        return null;
    }

    /** Taps the row of a shown text on this screen (the nearest clickable parent). */
    private static void tap(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        assertNotNull("shown: " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first shown view with this id. */
    private static View shownById(View v, int id) {
        // A view that is not VISIBLE is skipped with its whole subtree, so a matching id inside a
        // hidden parent is never returned. Children are searched depth-first in order.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownById(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    /** Taps the edit label of a section header (ItemEvaluationDetailTopLayout). */
    private void edit(int header) {
        detail.findViewById(header).findViewById(R.id.layout_evaluation_detail_top_TV_Edit).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Builds the screen the detail screen started for a result. */
    private <T extends Activity> T open(Class<T> type, int requestCode) {
        // Fails at once if the detail screen started a different screen or used another request
        // code.
        ShadowActivity.IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        started = next.intent;
        T screen = Robolectric.buildActivity(type, started).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Hands the result of the screen last opened back to the detail screen. */
    private void back(Activity screen) {
        // Asserts the sub-screen finished before its result is handed back.
        assertTrue(screen.isFinishing());
        shadowOf(detail).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the risk percentage shown by a RecProgressView bar.
     */
    private float rate(int bar) {
        return ((RecProgressView) detail.findViewById(bar)).getRate();
    }

    private boolean shown(int id) {
        // isShown is true only when the view and every ancestor are visible, so a label in a
        // hidden section counts as not shown.
        return detail.findViewById(id).isShown();
    }

    /** First evaluation: a multiple choice, a single choice, and 撕裂样 found by the search. */
    private void firstEvaluation() {
        edit(R.id.act_patient_detail_IEDTLayout_FirstEvaluation);
        // The first evaluation screen is started with request code 561.
        EvaluationFirstActivity first = open(EvaluationFirstActivity.class, 561);
        // Each group heading is tapped to open it before its answer is tapped.
        tap(first, "疼痛部位及放射");
        tap(first, "疼痛向背部、腰腹部迁移");
        tap(first, "伴随症状");
        tap(first, "晕厥或意识障碍");
        // The history group is opened, then both answers are tapped in turn; as a single choice,
        // only the last tap stays chosen.
        tap(first, "高血压病史");
        tap(first, "无高血压病史");
        tap(first, "有高血压病史");
        ((EditText) first.findViewById(R.id.act_evaluation_first_ET_Search)).setText("撕裂");
        ShadowLooper.idleMainLooper();
        assertNull(find(first.getWindow().getDecorView(), "伴随症状"));
        tap(first, "撕裂样或刀割样剧痛");
        first.findViewById(R.id.act_evaluation_first_Btn_Save).performClick();
        back(first);
    }

    @Test
    public void firstEvaluationOfANewPatient() {
        openDetail("周九", "66");
        firstEvaluation();
        View rows = detail.findViewById(R.id.act_patient_detail_RV_FirstEvaluation);
        assertNotNull(find(rows, "撕裂样或刀割样剧痛"));
        // After this evaluation the detail screen marks the patient unstable.
        assertTrue(shown(R.id.act_patient_detail_TV_UnStable));
        // AAS from the top three of 10, 8, 5, 3; ACS from 2, 2; PE from 5
        assertEquals(97.65f, rate(R.id.act_patient_detail_RectView_AAS), 0.001);
        assertEquals(19.8f, rate(R.id.act_patient_detail_RectView_ACS), 0.001);
        assertEquals(45f, rate(R.id.act_patient_detail_RectView_PE), 0.001);
        // back from a further evaluation that adds nothing, the bars open it again: a press on the AAS bar
        // let go past its left edge is no tap; let go on the bar, it opens the AAS evaluation
        detail.findViewById(R.id.act_patient_detail_TV_SecondEvaluation_Start).performClick();
        // The further evaluation is saved without changes, so only the touch handling of the bars
        // is tested afterwards.
        EvaluationSecondActivity second = open(EvaluationSecondActivity.class, 1650);
        second.findViewById(R.id.act_evaluation_second_Btn_Save).performClick();
        back(second);
        View aas = detail.findViewById(R.id.act_patient_detail_RectView_AAS);
        // Earlier starts are cleared, so the null check below sees only what the touches started.
        shadowOf(detail).clearNextStartedActivities();
        aas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A press at (5, 5) let go at x = -20, past the bar's left edge, starts nothing. A release
        // at (5, 5) opens the evaluation for "AAS", checks the AAS radio button and leaves PE
        // clickable.
        aas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -20, 5, 0));
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        aas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("AAS", shadowOf(detail).getNextStartedActivityForResult().intent.getStringExtra("evaluation_type_key"));
        assertTrue(((RadioButton) detail.findViewById(R.id.act_patient_detail_RB_AAS)).isChecked());
        assertTrue(detail.findViewById(R.id.act_patient_detail_RB_PE).isClickable());
    }

    /** An image in the device's gallery, as the picker finds it through the media store. */
    private static void galleryImage() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "ct.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Inserted through the content resolver, the image can be found by the picker's media
        // store query.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the size the media scanner would record once the file is written
        values.clear();
        values.put(MediaStore.MediaColumns.SIZE, 1L);
        resolver.update(uri, values, null, null);
        // Storage and image-read permissions are granted, so the picker lists the gallery without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Further evaluation of the AAS: 双上肢收缩压差 with a CT image, and the CTA's 内膜片. */
    private void furtherEvaluation() {
        // The tips line names the AAS as the condition still to evaluate, through the
        // patient_detail_evaluation_tips format.
        assertEquals(String.format(detail.getString(R.string.patient_detail_evaluation_tips), "AAS"),
                ((TextView) detail.findViewById(R.id.act_patient_detail_TV_Tips)).getText().toString());
        detail.findViewById(R.id.act_patient_detail_TV_SecondEvaluation_Start).performClick();
        // The further evaluation screen is started with request code 1650, the same code its image
        // picker uses.
        EvaluationSecondActivity second = open(EvaluationSecondActivity.class, 1650);
        View list = second.findViewById(R.id.act_evaluation_second_RV);
        assertNull(find(list, "ST段抬高"));                 // an ACS-only detail is not listed for the AAS
        tap(second, "双上肢收缩压差 >20 mmHg");
        // The first shown image slot opens the picker; shownById skips hidden slots.
        shownById(list, R.id.item_image_init_background_root).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(1650, pick.requestCode);
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, pick.intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = picker.findViewById(R.id.pick_photo_RV);
        grid.getChildAt(1).performClick();                      // 0 is the camera
        picker.findViewById(R.id.pick_photo_TV_sure).performClick();
        shadowOf(second).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        // A shown image footer means the picked image was attached to the detail row.
        assertNotNull(shownById(list, R.id.item_footer_layout_RL_Iamge));
        RecyclerView groups = (RecyclerView) list;
        // Scrolling to the last group binds the CTA group's rows so they can be tapped.
        groups.scrollToPosition(groups.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        tap(second, "主动脉增强CT（CTA）");
        tap(second, "见内膜片及真假双腔（主动脉夹层）");
        tap(second, "D-二聚体");
        tap(second, "D-二聚体 ≥500 μg/L");
        tap(second, "D-二聚体 ≥500 μg/L");                 // a second tap clears the D2 item
        second.findViewById(R.id.act_evaluation_second_Btn_Save).performClick();
        PatientBean patient = (PatientBean) shadowOf(second).getResultIntent().getSerializableExtra("patient_bean");
        // The saved patient's item number 6 holds the picked image, and its URL is a path to a
        // file that exists.
        assertTrue(new File(CheckItemUtil.getEvaluationByItemNo(patient.getCDSS_Data().getCDSS_DataItem(), 6).getItemImgBean().get(0).getUrl()).exists());
        back(second);
    }

    @Test
    public void furtherEvaluationConfirmsTheAAS() throws Exception {
        galleryImage();
        openDetail("吴十", "58");
        firstEvaluation();
        // The confirmed-AAS suggestion stays hidden until the further evaluation adds its
        // findings.
        assertFalse(shown(R.id.act_patient_detail_LLayout_Suggest_SureAAS));
        furtherEvaluation();
        // With the further findings added, the AAS bar rises to 117.72 and the confirmed-AAS
        // suggestion appears. The CTA finding is listed and the D-dimer finding, cleared by its
        // second tap, is not.
        assertEquals(117.72f, rate(R.id.act_patient_detail_RectView_AAS), 0.001);
        assertTrue(shown(R.id.act_patient_detail_LLayout_Suggest_SureAAS));
        assertEquals("患主动脉夹层风险极高", ((TextView) detail.findViewById(R.id.act_patient_detail_TV_Sure)).getText().toString());
        assertNotNull(find(detail.findViewById(R.id.act_patient_detail_RV_SecondEvaluation), "见内膜片及真假双腔（主动脉夹层）"));
        assertNull(find(detail.findViewById(R.id.act_patient_detail_RV_SecondEvaluation), "D-二聚体 ≥500 μg/L"));
    }

    @Test
    public void decideForTheConfirmedAAS() throws Exception {
        galleryImage();
        openDetail("郑一", "61");
        firstEvaluation();
        furtherEvaluation();
        detail.findViewById(R.id.act_patient_detail_TV_Decision_Start).performClick();
        // The decision screen is started with request code 1401.
        DecisionActivity decision = open(DecisionActivity.class, 1401);
        RecyclerView tree = decision.findViewById(R.id.act_decision_RV);
        assertNotNull(inList(tree, "Stanford 分型"));
        assertNotNull(inList(tree, "初始处理"));
        assertNull(inList(tree, "血肿累及范围"));                 // the IMH tree is not shown
        // The searches above scrolled the tree; scrolling back to the top shows the Stanford
        // options so they can be tapped.
        tree.scrollToPosition(0);
        tap(decision, "Stanford A 型（累及升主动脉）");
        // Choosing Stanford A brings up the complications and acute type A branches; choosing the
        // tamponade option adds its own advice.
        assertNotNull(inList(tree, "并发症"));
        assertNotNull(inList(tree, "急性 A 型主动脉夹层"));
        tap(decision, "心包填塞");
        assertNotNull(inList(tree, "避免单纯心包穿刺引流，尽快送手术室"));
        decision.findViewById(R.id.act_decision_Btn_Save).performClick();
        back(decision);

        // After saving, the detail screen shows every chosen step and its advice, but not the type
        // B option that was not chosen.
        View chosen = detail.findViewById(R.id.act_patient_detail_RV_Suggest);
        assertTrue(chosen.isShown());
        assertNotNull(find(chosen, "Stanford 分型"));
        assertNotNull(find(chosen, "Stanford A 型（累及升主动脉）"));
        assertNotNull(find(chosen, "心包填塞"));
        assertNotNull(find(chosen, "急性 A 型主动脉夹层"));
        assertNotNull(find(chosen, "诊疗建议"));
        assertNull(find(chosen, "Stanford B 型（未累及升主动脉）"));
    }

    private static JsonElement serverData(String path) throws Exception {
        // The server base comes from the cdss.server system property; try-with-resources closes
        // the response after its body is read.
        Request get = new Request.Builder().url(System.getProperty("cdss.server") + "/rest/" + path).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(get).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject().get("data");
        }
    }

    /** The patient of this name in the logged-in doctor's list of this type, as the server keeps it. */
    private static JsonObject serverPatient(String type, String name) throws Exception {
        // The logged-in user is read from the object store under "user_object_key", giving the
        // provider ID the patient list is filed under.
        UserBean user = (UserBean) ObjectStoreUtil.getObject(RuntimeEnvironment.getApplication(), "user_object_key");
        JsonArray rows = serverData("patient/" + user.getProviderID() + "/list/v2?type=" + type
                + "&page=1_50&name=" + URLEncoder.encode(name, "UTF-8")).getAsJsonArray();
        // The name must match exactly one patient of that type, so a duplicate save fails here as
        // well.
        assertEquals(1, rows.size());
        // Looks up the full patient record by the ID found in the list.
        return serverData("patient/" + rows.get(0).getAsJsonObject().get("PatientID").getAsInt()).getAsJsonObject();
    }

    @Test
    public void saveAndTransferANewPatient() throws Exception {
        openDetail("", "40");
        // With an empty name the save stops at a tips dialog and the screen stays open.
        detail.findViewById(R.id.act_patient_detail_Save).performClick();
        assertEquals("需要填写患者姓名", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString());
        assertFalse(detail.isFinishing());

        typeInto(R.id.patient_infos_layout_IETATVLayout_Name, "冯二");
        // Female with pregnancy checked; the server record must then hold Gender "女" and
        // IsPregnant true.
        detail.findViewById(R.id.patient_infos_layout_RB_female).performClick();
        ((CheckBox) detail.findViewById(R.id.patient_infos_layout_CB_IsPregnant)).setChecked(true);
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.act_patient_detail_Save).performClick();
        TestServer.settle();
        assertTrue(detail.isFinishing());
        // The detail screen's result goes back to the main screen by hand, under the intent that
        // started it, so the new patient shows in its list.
        shadowOf(main).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        TestServer.settle();
        assertNotNull(find(main.findViewById(R.id.frag_patient_mine_RV), "冯二"));
        // A saved patient is listed under the "local" type.
        JsonObject saved = serverPatient("local", "冯二");
        assertEquals("女", saved.get("Gender").getAsString());
        assertTrue(saved.get("IsPregnant").getAsBoolean());

        main.findViewById(R.id.center).performClick();
        detailIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        detail = Robolectric.buildActivity(PatientDetailActivity.class, detailIntent).setup().get();
        typeInto(R.id.patient_infos_layout_IETATVLayout_Name, "陈三");
        // Transfer asks for confirmation; once confirmed, the screen finishes, a toast is shown,
        // and the server lists the patient under "ing" with Status 2.
        detail.findViewById(R.id.act_patient_detail_Transfer).performClick();
        assertEquals("确定转诊该患者？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_sure).performClick();
        TestServer.settle();
        assertTrue(detail.isFinishing());
        assertEquals("转诊成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, serverPatient("ing", "陈三").get("Status").getAsInt());
    }
}
