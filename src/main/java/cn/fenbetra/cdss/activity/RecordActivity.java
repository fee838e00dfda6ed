/*
 * Lets the user either record a new audio clip or play back an existing one, chosen by whether a
 * MediaFile arrived under MEDIA_RECORD_FILE. In record mode it asks for storage and microphone
 * permission, and only then wires the big button. That button starts a take, then asks whether to
 * save; the cancel label discards the take, and a confirmed save returns the MediaFile through
 * setResult. In playback mode it starts MusicService with the file's location, toggles pause and
 * start by broadcast, and listens for a completion broadcast to show the paused state.
 * setListeners depends on mediaFile from initBeforeDatas and on the views found in initView.
 */
package cn.fenbetra.cdss.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.MediaFile;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.services.MusicService;
import cn.fenbetra.cdss.ui.TipsDialog;
import cn.fenbetra.cdss.utils.audio.AudioRecoderUtils;
import cn.fenbetra.cdss.utils.audio.TimeUtils;

import com.jaeger.library.StatusBarUtil;

import java.io.File;

public class RecordActivity extends BaseActivity {


    /**
     * Action of the broadcast that MusicBroadCastReceiver listens for in playback mode; when it
     * arrives, the button switches to the paused state.
     */
    public static final String COMPLETION_MUSIC_RECEIVER = "com.fenbetra.aas_cdss.recordactivity";
    /**
     * Intent extra key used both ways: a MediaFile passed in selects playback mode, and the
     * recorded MediaFile goes back under the same key in the result.
     */
    public static final String MEDIA_RECORD_FILE = "media_record";
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult.
     */
    private static final int VOICE_REQUEST_CODE = 0x876;
    private TipsDialog mTipsDialog;
    private TextView mTVCancle;
    private ImageView mIVStart;
    private TextView mTVTime;
    private TextView mTVComplete;
    private AudioRecoderUtils mAudioRecoderUtils;
    /**
     * Null selects record mode. In record mode it is filled by the recorder's onStop callback and
     * later handed back as the result.
     */
    private MediaFile mediaFile;
    private boolean isPlaying;//是否正在播放
    /**
     * Registered only in playback mode, so it stays null while recording; onDestroy checks for
     * that.
     */
    private MusicBroadCastReceiver musicReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public void initBeforeDatas() {
        //设置状态栏颜色
        StatusBarUtil.setColor(this, Color.BLACK);
        // setListeners branches on whether this extra was present, so it has to be read first.
        mediaFile = (MediaFile) getIntent().getSerializableExtra(MEDIA_RECORD_FILE);
    }


    @Override
    public void initView() {
        mTVCancle = findViewById(R.id.act_recond_TV_cancle);
        mTVComplete = findViewById(R.id.act_recond_TV_complete);
        mTVTime = findViewById(R.id.act_recond_TV_time);
        mIVStart = findViewById(R.id.act_recond_IV_start);
    }

    @Override
    public void setListeners() {
        mTipsDialog = new TipsDialog(mContext);
        // Record mode: no file was passed in. The recorder callbacks are set here, but the button
        // gets its click handler only in StartListener, once both permissions are granted.
        if (mediaFile == null) {
            //录音监听
            mAudioRecoderUtils = new AudioRecoderUtils();
            mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
                //录音中....db为声音分贝，time为录音时长....
                @Override
                public void onUpdate(double db, long time) {
                    Log.e("BaseAppCompatActivity", "onUpdate: db=" + db);
                    // The time label stays hidden until recording produces its first update, and
                    // is then shown with the elapsed time formatted by TimeUtils.long2String.
                    if (mTVTime.getVisibility() != View.VISIBLE) {
                        mTVTime.setVisibility(View.VISIBLE);
                    }
                    mTVTime.setText(TimeUtils.long2String(time));
                }

                //录音结束，filePath为保存路径
                @Override
                public void onStop(String filePath) {
                    // onSureClick returns mediaFile right after calling stopRecord, so the result
                    // carries whatever this callback has set by then.
                    mediaFile = new MediaFile();
                    mediaFile.setFile(new File(filePath));
                    mediaFile.setType(MediaFile.AUDIO_TYPE);
                }
            });
            requestPermissions();
        } else {
            //播放录音
            isPlaying = true;
            mTVTime.setVisibility(View.GONE);
            mTVCancle.setVisibility(View.GONE);
            mTVComplete.setVisibility(View.GONE);
            mIVStart.setImageResource(R.mipmap.record_playing_icon);

            Intent intent = new Intent(mContext, MusicService.class);
            // A local file is played from its absolute path. Otherwise the server's relative url
            // is appended to ConfigUrl.BASE_URL_BASE, so a url of "rec/1.amr" gives BASE_URL_BASE
            // + "rec/1.amr".
            intent.putExtra("music_intent_path", mediaFile.getFile() != null ? mediaFile.getFile().getAbsolutePath() : ConfigUrl.BASE_URL_BASE + mediaFile.getUrl());
            startService(intent);
            musicReceiver = new MusicBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(COMPLETION_MUSIC_RECEIVER);
            registerReceiver(musicReceiver, filter);
            mIVStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isPlaying is flipped first, so the broadcast follows the new state: a tap
                    // while playing sends pause, and a tap while paused sends start. Both go to
                    // the same action and differ only in the MUISC_CONTROL extra.
                    isPlaying = !isPlaying;
                    mIVStart.setImageResource(isPlaying ? R.mipmap.record_playing_icon : R.mipmap.record_paused_icon);
                    if (!isPlaying) {
                        Intent intent = new Intent();
                        intent.putExtra(MusicService.MUISC_CONTROL, MusicService.pause);
                        intent.setAction("com.fenbetra.aas_cdss.MusicControlReceiver");
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(MusicService.MUISC_CONTROL, MusicService.start);
                        intent.setAction("com.fenbetra.aas_cdss.MusicControlReceiver");
                        sendBroadcast(intent);
                    }
                }
            });
        }
        mTipsDialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
            @Override
            public void onSureClick() {
                // Confirming the save dialog stops the take and resets the controls. It then
                // returns the launching intent with RESULT_OK, now carrying mediaFile under
                // MEDIA_RECORD_FILE, and closes the screen.
                mAudioRecoderUtils.stopRecord();
                mTVTime.setText("");
                mTVTime.setVisibility(View.INVISIBLE);
                mIVStart.setImageResource(R.mipmap.record_stoped_icon);
                mTVComplete.setVisibility(View.GONE);
                mTVCancle.setVisibility(View.GONE);
                Intent intent = getIntent();
                intent.putExtra(MEDIA_RECORD_FILE, mediaFile);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onCancleClick() {
                super.onCancleClick();
            }
        });
    }

    /**
     * 获取权限
     */
    private void requestPermissions() {
        // If storage and microphone are both already granted, recording is enabled at once.
        // Otherwise both are requested together, and the answer comes back in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
         && ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            StartListener();
        } else {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            }, VOICE_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // grantResults follows the order of the request: index 0 is storage and index 1 is the
            // microphone. Both must be granted; a refusal leaves the button without a click
            // handler.
            case VOICE_REQUEST_CODE:
                // An interrupted request delivers an empty result array
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    StartListener();
                } else {
                    Toast.makeText(mContext, "已拒绝权限！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A take still running when the screen goes (back without saving) is stopped and thrown away.
        if (mAudioRecoderUtils != null && mAudioRecoderUtils.isRecord())
            mAudioRecoderUtils.cancelRecord();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so this runs only in playback mode, where registration happened.
        if (musicReceiver != null)
            unregisterReceiver(musicReceiver);
    }

    /**
     * Installs the record-mode click handlers; it is called only once both permissions are
     * confirmed.
     */
    private void StartListener() {
        Toast.makeText(mContext, "哈哈哈", Toast.LENGTH_SHORT).show();
        mIVStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button starts a take when idle. While recording, it asks whether to
                // save instead of stopping directly.
                if (!mAudioRecoderUtils.isRecord()) {
                    mAudioRecoderUtils.startRecord();
                    mTVCancle.setVisibility(View.VISIBLE);
                    mTVComplete.setVisibility(View.VISIBLE);
                    mIVStart.setImageResource(R.mipmap.record_started_icon);
                } else {
                    mTipsDialog.show("是否保存录音？");
                }
            }
        });
        mTVCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards the take and returns the screen to its idle look; mediaFile is not
                // touched here.
                mAudioRecoderUtils.cancelRecord();
                mTVTime.setText("");
                mTVTime.setVisibility(View.INVISIBLE);
                mIVStart.setImageResource(R.mipmap.record_stoped_icon);
                mTVComplete.setVisibility(View.GONE);
                mTVCancle.setVisibility(View.GONE);

            }
        });
        mTVComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leads to the same save dialog as tapping the button while recording.
                mTipsDialog.show("是否保存录音？");
            }
        });
    }

    /**
     * A non-static inner class, so it can update the activity's button and isPlaying. After
     * completion, the next tap flips isPlaying to true and sends start.
     */
    public class MusicBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIVStart.setImageResource(R.mipmap.record_paused_icon);
            isPlaying = false;
        }
    }
}
