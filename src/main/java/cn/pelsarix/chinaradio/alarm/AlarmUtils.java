/*
 * Stores program reminders as entries in the "program_alarms" preferences, keyed by radio, date
 * and start time, with one broadcast alarm per entry. toggleAlarm sets or cancels the entry and
 * the alarm together, and getAlarmStatus reads only the preferences. The receiver removes the
 * entry when the alarm fires, so the status falls back to "not scheduled" afterwards. The key
 * doubles as the alarm intent's data Uri, and that is what keeps the PendingIntents of different
 * programs apart.
 */
package cn.pelsarix.chinaradio.alarm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.pelsarix.chinaradio.MainActivity;
import cn.pelsarix.chinaradio.R;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioListData;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 节目预约: 每个电台、节目开始时间、日期一条, 存在SharedPreferences中, 由AlarmManager在开播时交给
 * AlarmReceiver; 它发出通知, 点开后MainActivity询问是否收听该电台.
 */
public class AlarmUtils {
    private static final String PREFS = "program_alarms";
    private static final String CHANNEL = "program_alarms";

    /**
     * @return -1 时间无法解析, 1 未预约, 2 已预约
     */
    public static int getAlarmStatus(Context context, String radioId, String startTime, String date) {
        // The time is checked first, so an unparseable time reports -1 even if an entry exists for
        // that key.
        if (triggerTime(startTime, date) < 0) {
            return -1;
        }
        // Only the stored entry counts; whether the system alarm is still pending is not checked.
        return prefs(context).contains(key(radioId, startTime, date)) ? 2 : 1;
    }

    /** 未预约则预约, 已预约则取消 */
    public static void toggleAlarm(Context context, String radioName, String programName, String startTime,
                                   String radioId, String radioUrl, String date) {
        long time = triggerTime(startTime, date);
        if (time < 0) {
            return;
        }
        String key = key(radioId, startTime, date);
        // Every reminder shares request code 0. PendingIntent matching ignores extras but compares
        // the data Uri, so the key in the Uri gives each program its own PendingIntent, and cancel
        // finds the one that was set.
        Intent intent = new Intent(context, AlarmReceiver.class).setData(Uri.fromParts("alarm", key, null))
                .putExtra("radioId", radioId).putExtra("radioName", radioName)
                .putExtra("programName", programName).putExtra("radioUrl", radioUrl);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences prefs = prefs(context);
        if (prefs.contains(key)) {
            // The alarm and the PendingIntent are cancelled and then the entry is removed, which
            // keeps the preferences and AlarmManager in step.
            am.cancel(pi);
            pi.cancel();
            prefs.edit().remove(key).apply();
        } else {
            // 一分钟的窗口, 不需要精确闹钟权限
            am.setWindow(AlarmManager.RTC_WAKEUP, time, 60000, pi);
            // The stored value is the trigger time in milliseconds. Only the key's presence is
            // read back in this class.
            prefs.edit().putLong(key, time).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String radioId, String startTime, String date) {
        // The key has the layout radioId|date|startTime. It also becomes the scheme-specific part
        // of the alarm Uri, which the receiver reads back.
        return radioId + "|" + date + "|" + startTime;
    }

    /** date为yyyy-MM-dd, startTime为HH:mm; 无法解析返回-1 */
    private static long triggerTime(String startTime, String date) {
        try {
            // The two strings are joined with a space and parsed in the device's time zone; for
            // example, startTime "08:30" joins as "<date> 08:30". A null part becomes the text
            // "null", which fails to parse, so the method returns -1.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date + " " + startTime).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /** 开播时发出通知, 点开即是MainActivity的预约收听 */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The key comes back from the Uri set in toggleAlarm. Removing it first makes
            // getAlarmStatus report 1 again once the reminder has fired.
            String key = intent.getData().getSchemeSpecificPart();
            prefs(context).edit().remove(key).apply();
            GeneralBaseData radio = new GeneralBaseData();
            radio.id = intent.getStringExtra("radioId");
            radio.name = intent.getStringExtra("radioName");
            radio.url = intent.getStringExtra("radioUrl");
            // A one-item list with index 0 lets MainActivity start this radio through its play
            // extras.
            RadioListData list = new RadioListData();
            list.mList.add(radio);
            Intent open = new Intent().setClassName(context, "cn.pelsarix.chinaradio.MainActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(MainActivity.EXTRA_START_PLAY_ACTIVITY, true).putExtra(MainActivity.EXTRA_IS_SUBSCRIBE, true)
                    .putExtra(MainActivity.EXTRA_START_PLAY_DATA, list).putExtra(MainActivity.EXTRA_START_PLAY_INDEX, 0);
            // key.hashCode() serves as both the request code and the notification id, so reminders
            // for different programs keep separate notifications and tap intents.
            PendingIntent content = PendingIntent.getActivity(context, key.hashCode(), open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and later a notification needs a channel. Creating a channel that
                // already exists has no effect.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                        context.getString(R.string.alarm_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
            nm.notify(key.hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                    .setContentTitle(radio.name)
                    .setContentText(context.getString(R.string.alarm_program_starts, intent.getStringExtra("programName")))
                    .setContentIntent(content).setAutoCancel(true).build());
        }
    }
}
