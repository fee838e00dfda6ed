/*
 * Shows an update dialog that downloads an APK and hands it to the system installer. initViews
 * binds the views when the dialog is first shown. downLoadApp then arms the update button, and a
 * tap runs loadApp. loadApp streams the file through OkGo into a folder named after the package on
 * external storage, updating the progress bar and size label as it goes. On success the file is
 * wrapped in a view intent by getFileIntent and getUri and the dialog closes; on error the button
 * is re-enabled for another try.
 */
package cn.fenbetra.cdss.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenbetra.cdss.R;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.math.BigDecimal;

public class DownLoadDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "TipsDialog";

    private TextView mTVupdate;
    private TextView mTVsize;
    private TextView mTVinto;
    private ProgressBar mPB;
    private Context context;
    private OnTipsDialogClickListener onTipsDialogClickListener;

    private File loadApp;
    /**
     * Set, together with loadApp, only in onSuccess, once the downloaded file exists.
     */
    private boolean success = false;

    public DownLoadDialog(Context context) {
        super(context, R.style.NoDialogTitleView);
        this.context = context;
        // Only outside taps are ignored; the back key keeps Dialog's default behaviour, since
        // onKeyDown just delegates.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog_layout);
        initViews();
    }

    @Override
    public void show() {
        Log.e(TAG, "show: 出现了");
        super.show();
        // The width is applied after super.show() so the window's attributes are in place; with
        // 0.75 on a 1080 px wide screen the dialog is 810 px wide.
        setParams(0.75f);
    }


    private void setParams(double rote) {
        Window window = this.getWindow();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.widthPixels * rote); // 宽度设置为屏幕的0.75
        window.setAttributes(p); // 设置生效
    }


    /**
     * Runs from onCreate, on the first show(), so the view fields are null until then. The install
     * label starts hidden and the update label visible.
     */
    private void initViews() {
        mPB = findViewById(R.id.download_dialog_layout_progressbar);//进度条
        mTVsize = findViewById(R.id.download_dialog_layout_TV_size);//进度

        mTVupdate = findViewById(R.id.download_dialog_layout_TV_sure);//立即更新
        mTVinto = findViewById(R.id.download_dialog_layout_TV_into);//安装
        mTVinto.setVisibility(View.GONE);
        mTVupdate.setVisibility(View.VISIBLE);
    }

    /*
     *
     * 下载app
     * */
    public void downLoadApp(String loadUrl) {
        // Only arms the button; nothing downloads until it is tapped. mTVupdate is assigned in
        // onCreate, so this must be called after show().
        mTVupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始下载或安装
                loadApp(loadUrl);
            }
        });
    }

    /*
     *
     * 应用下载
     * */

    private void loadApp(String loadUrl) {

        // The label changes and the button stops taking taps, so a second request cannot start
        // while one is running; onError restores both.
        mTVupdate.setText("正在更新");
        mTVupdate.setClickable(false);
        // Writes to external storage under a folder named after the package, as CDSS.apk; the
        // callback methods below run as OkGo reports errors, progress and completion.
        OkGo.<File>get(loadUrl)
                .execute(new FileCallback(Environment.getExternalStorageDirectory() + "/" + context.getPackageName(), "CDSS.apk") {
                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        Toast.makeText(context, "当前网络不可用，无法从服务器获取版本信息，请确保网络连接正常，或未开通权限，请在手机设置中开启应用权限后重试。", Toast.LENGTH_LONG).show();
                        // Restores what was taken away when the download started, with the label
                        // back to download now, so the user can retry.
                        mTVupdate.setVisibility(View.VISIBLE);
                        mTVupdate.setClickable(true);
                        mTVupdate.setText("立即下载");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);

                        //这里回调下载进度(该回调在主线程,可以直接更新ui)
                        mPB.setProgress((int) (progress.fraction * 100));
                        // fraction runs from 0 to 1, so 0.42 sets the bar to 42; the label pairs
                        // current and total size, e.g. 1.50K/5.00M.
                        mTVsize.setText(getFormatSize(progress.currentSize) + "/" + getFormatSize(progress.totalSize));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        loadApp = response.body();
                        success = true;

                        //文件下载成功,弹出安装窗口
                        Intent intent = getFileIntent(response.body());
                        // The installer is started before dismiss(); FLAG_ACTIVITY_NEW_TASK on the
                        // intent lets this work from whatever Context the dialog holds.
                        context.startActivity(intent);
                        dismiss();
                    }
                });

    }




    /*
     * 打开安装界面
     *
     * */

    public Intent getFileIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity succeed when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri photoURI = getUri(intent, file);
        intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
        return intent;
    }

    private Uri getUri(Intent intent, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Divides by 1024 per step and uses the first unit whose value is below 1024, rounded half-up
     * to two places. For example, 1536 bytes is 1.5 KB, giving "1.50K", and 5,242,880 bytes gives
     * "5.00M". Anything under 1024 bytes, including 0, gives "0.0M".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        String readableByte;
        if (kiloByte < 1) {
            readableByte = "0.0M";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                // Going through Double.toString makes BigDecimal round the printed decimal rather
                // than the full binary expansion of the double.
                BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
                readableByte = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
                    readableByte = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
                } else {
                    double teraBytes = gigaByte / 1024;
                    if (teraBytes < 1) {
                        BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
                        readableByte = result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        BigDecimal result4 = new BigDecimal(teraBytes);
                        readableByte = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return readableByte;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    public void setOnTipsDialogClickListener(OnTipsDialogClickListener onTipsDialogClickListener) {
        this.onTipsDialogClickListener = onTipsDialogClickListener;
    }

    /**
     * Supplies onCancleClick as a no-op, so a listener only has to implement onSureClick.
     */
    public abstract static class OnTipsDialogClickListener implements OnTipsDialogInterfaceClickListener {

        /**
         * 非
         **/
        @Override
        public void onCancleClick() {

        }
    }

    public interface OnTipsDialogInterfaceClickListener {
        /**
         * 是
         **/
        void onSureClick();

        /**
         * 否
         **/
        void onCancleClick();
    }


}
