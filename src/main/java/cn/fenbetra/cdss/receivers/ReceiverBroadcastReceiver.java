/*
 * Turns an incoming broadcast into a status-bar notification that opens MainActivity. onReceive
 * stores the context and the "info" extra in fields, then posts a message to a Handler. The
 * Handler builds and posts the notification and increments the counter kept in App. The fields are
 * the only link between the two steps, so a message uses whatever context and text the latest
 * onReceive stored.
 */
package cn.fenbetra.cdss.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import cn.fenbetra.cdss.App;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.activity.MainActivity;
import cn.fenbetra.cdss.utils.ConfigString;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 接收信息后动作执行器
 */
public class ReceiverBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "ReceiverBroadcastReceiv";
    private static final int SHOW_NOTIFICATION = 0x11;
    private App application;
    private Context context;
    private String info = "";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_NOTIFICATION:
                    // A fixed id means each new notification replaces the previous one instead of
                    // stacking; only the App counter records how many arrived.
                    final int notifyId = 1;
                    // Read-then-set of the shared counter, so a value of 3 becomes 4 after this
                    // message.
                    int infoNumber = App.getInfo_number() + 1;
                    Date nowTime = new Date(System.currentTimeMillis());
                    SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm");
                    String newTime = sdFormatter.format(nowTime);
                    App.setInfo_number(infoNumber);
                    Intent intent = new Intent(context, MainActivity.class);
                    // The extra carries a ConfigString value under this key, so MainActivity can
                    // tell it was launched from this notification.
                    intent.putExtra("receiver_patient_intent", ConfigString.VALUE.RECEIVER_PATIENT_INTENT);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.launcher_icon);
                    // Tapping the notification removes it after launching the content intent.
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentIntent(pendingIntent);
                    mBuilder.setContentText(info);
                    mBuilder.setContentTitle("CDSS");
                    // Uses the system's default sound, vibration and lights.
                    mBuilder.setDefaults(Notification.DEFAULT_ALL);
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(
                                    Context.NOTIFICATION_SERVICE);

                    mNotificationManager.notify(notifyId, mBuilder.build());
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Null when the sender added no "info" extra, in which case the notification has no body
        // text.
        info = intent.getStringExtra("info");
        Message message = handler.obtainMessage();
        message.what = SHOW_NOTIFICATION;
        // Building the notification is deferred to the Handler rather than done inline in
        // onReceive.
        handler.sendMessage(message);
    }
}
