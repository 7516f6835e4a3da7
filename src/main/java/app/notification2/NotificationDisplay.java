/*
 * Builds and posts local notifications from an incoming message. showNotification runs initialize
 * once, and on Android 8.0 and later that registers four channels: message and call, each with a
 * sounding and a silent variant. It then copies the message fields and extra data into an Intent
 * for MainActivity and picks a channel from the type and the sound flag. It fills the builder and
 * lets configureNotification set vibration and the per-type values last, before posting. The
 * static initialized flag is the only shared state.
 */
package app.notification2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.syvilix.quanorix.quanorix_main.MainActivity;
import com.syvilix.quanorix.quanorix_main.QuanorixFirebaseMessagingService;
import com.syvilix.quanorix.quanorix_main.R;

import java.util.Map;

/**
 * 通知显示工具类
 * 负责创建和显示本地通知
 */
public class NotificationDisplay {
    private static final String TAG = "NotificationDisplay";
    /**
     * Becomes true only after createChannels returns without throwing, so a failed setup is
     * retried on the next showNotification. Below Android 8.0 it still becomes true, because
     * createChannels does nothing there.
     */
    public static boolean initialized = false;

    
    /**
     * 初始化通知显示工具
     *
     * @param service FCM服务实例
     */
    public static void initialize(QuanorixFirebaseMessagingService service) {
        if (initialized) {
            return;
        }
        
        try {
            // 创建通知渠道
            NotificationDisplay.createChannels(service);
            
            initialized = true;
            Log.d(TAG, "✅ 通知显示工具已初始化");
        } catch (Exception e) {
            Log.e(TAG, "初始化通知显示工具失败: " + e.getMessage());
        }
    }
    
    /**
     * 创建通知渠道
     *
     * @param service FCM服务实例
     */
    public static void createChannels(QuanorixFirebaseMessagingService service) {
        // Android 8.0及以上版本需要创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = 
                    service.getSystemService(NotificationManager.class);

            // 定义不同情况下的震动模式
            long[] messageVibrationPattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}; // 消息通知震动模式
            // Channel patterns alternate wait and vibrate times in milliseconds, starting with a
            // wait. The message pattern waits 100 and then vibrates 200; the call pattern starts
            // at once with two 1000 ms pulses split by a 500 ms pause.
            long[] callVibrationPattern = new long[]{0, 1000, 500, 1000}; // 通话通知震动模式（长震动）

            // 创建消息通知渠道（有声音）
            NotificationChannel messageChannel = new NotificationChannel("quanorix_notification_channel",
                    "QuanoRix Notification Channel", NotificationManager.IMPORTANCE_HIGH);
            messageChannel.setDescription("Message notifications");
            messageChannel.enableLights(true);
            messageChannel.enableVibration(true);
            messageChannel.setVibrationPattern(messageVibrationPattern);
            messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // 使用系统默认消息通知音
            Uri messageSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            messageChannel.setSound(messageSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);

            // Registering an id that already exists on the device does not change its sound or
            // vibration, so edits to these settings take effect only where a channel is created
            // fresh.
            notificationManager.createNotificationChannel(messageChannel);
            Log.d(TAG, "📢 消息通知渠道（有声）已创建: QuanoRix Notification Channel");

            // 创建消息通知渠道（无声音）
            NotificationChannel messageSilentChannel = new NotificationChannel("quanorix_notification_channel_silent",
                    "QuanoRix Notification Channel (Silent)", NotificationManager.IMPORTANCE_HIGH);
            messageSilentChannel.setDescription("Message notifications without sound");
            messageSilentChannel.enableLights(true);
            messageSilentChannel.enableVibration(true);
            messageSilentChannel.setVibrationPattern(messageVibrationPattern);
            messageSilentChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            messageSilentChannel.setSound(null, null);
            // The silent variant gets its own channel because a channel's sound cannot be switched
            // per notification; showNotification switches channels instead.
            notificationManager.createNotificationChannel(messageSilentChannel);
            Log.d(TAG, "🔇 消息通知渠道（无声）已创建: QuanoRix Notification Channel (Silent)");

            // 创建通话通知渠道（有声，自定义铃声）
            NotificationChannel callChannel = new NotificationChannel("quanorix_call_channel",
                    "QuanoRix Call Channel", NotificationManager.IMPORTANCE_HIGH);
            callChannel.setDescription("Call notifications");
            callChannel.enableLights(true);
            callChannel.enableVibration(true);
            callChannel.setVibrationPattern(callVibrationPattern);
            callChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // 使用自定义通话通知音
            Uri callSoundUri = Uri.parse("android.resource://" + service.getPackageName() + "/" + R.raw.ringtone);
            // The call sound is an android.resource URI built from this package name and a
            // resource id, so it resolves inside the app's own resources.
            callChannel.setSound(callSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);

            notificationManager.createNotificationChannel(callChannel);
            Log.d(TAG, "📞 通话通知渠道（有声）已创建: QuanoRix Call Channel (自定义铃声)");

            // 创建通话通知渠道（无声）
            NotificationChannel callSilentChannel = new NotificationChannel("quanorix_call_channel_silent",
                    "QuanoRix Call Channel (Silent)", NotificationManager.IMPORTANCE_HIGH);
            callSilentChannel.setDescription("Call notifications without sound");
            callSilentChannel.enableLights(true);
            callSilentChannel.enableVibration(true);
            callSilentChannel.setVibrationPattern(callVibrationPattern);
            callSilentChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            callSilentChannel.setSound(null, null);
            notificationManager.createNotificationChannel(callSilentChannel);
            Log.d(TAG, "🔇 通话通知渠道（无声）已创建: QuanoRix Call Channel (Silent)");
        }
    }



    /**
     * 配置震动效果
     *
     * @param builder 通知构建器
     * @param notificationType 通知类型
     * @param vibrateEnabled 是否启用震动
     */
    public static void configureNotification(NotificationCompat.Builder builder, int notificationType, boolean vibrateEnabled) {
        // 设置震动 - 根据通知类型和震动配置决定震动模式
        if (vibrateEnabled) {
            // 自定义震动模式
            if (notificationType == 17 ||
                notificationType == 18 ||
                notificationType == 21 ||
                notificationType == 20) {
                // 通话通知：使用长震动模式
                builder.setVibrate(new long[]{0, 1000, 500, 1000}); // 立即开始，震动1秒，静音0.5秒，震动1秒
                // showNotification also sends type 50 to a call channel, while here 50 gets the
                // short pattern and the message branch below.
                Log.d(TAG, "📳 通话通知使用长震动模式");
            } else {
                // 消息通知：使用短震动模式
                builder.setVibrate(new long[]{0, 250, 250, 250}); // 立即开始，震动0.25秒，静音0.25秒，震动0.25秒
                Log.d(TAG, "📳 消息通知使用短震动模式");
            }
        } else {
            // 不震动：设置空的震动模式
            builder.setVibrate(null);
            Log.d(TAG, "🔕 通知震动已禁用");
        }

        // 根据通知类型设置不同的配置
        if (notificationType == 1 ||
            notificationType == 3 ||
            notificationType == 30 ||
            notificationType == 50 ||
            notificationType == 200) {
            // 新消息通知配置
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE); // 信息分类
            // For types outside both groups, the category keeps whatever the builder already held, since only
            // these two branches assign it.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else if (notificationType == 17 ||
                   notificationType == 18 ||
                   notificationType == 20 ||
                   notificationType == 21) {
            // 通话通知配置
            builder.setCategory(NotificationCompat.CATEGORY_CALL); // 来电分类
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            // 其他通知
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
    }

    /**
     * 显示通知
     *
     * @param service FCM服务实例
     * @param message 通知消息
     */
    public static void showNotification(QuanorixFirebaseMessagingService service, NotificationPayload message) {
        try {
            // Registering the channels before the first notify matters, because on Android 8.0 and
            // later a notification posted to an unregistered channel id is not shown.
            if (!initialized) {
                initialize(service);
            }
            NotificationManager notificationManager =
                    (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

            // 点击通知打开主界面
            Intent intent = new Intent(service, MainActivity.class);
            // Together these flags reuse a MainActivity already in the task: activities above it
            // are closed, and it gets these extras through onNewIntent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            String payload = message.content;
            Map<String, Object> data = message.data;
            String vibrate = message.vibrate;
            String sound = message.sound;
            String body = message.body;
            String title = message.title;
            int type = message.type;

            intent.putExtra("notification_payload", payload);
            intent.putExtra("notification_source", message.source);
            intent.putExtra("message_id", message.messageId);
            intent.putExtra("type", type);
            intent.putExtra("message", message.message);
            intent.putExtra("title", title);
            intent.putExtra("body", body);
            intent.putExtra("timestamp", message.timestamp);
            intent.putExtra("sound", sound);
            intent.putExtra("vibrate", vibrate);

            // 附加数据中支持的类型逐项放入 Intent
            for (String key : data.keySet()) {
                // Values of any other type, such as nested maps, lists or null, are skipped
                // without a log. If data itself is null, the loop throws and the catch below drops
                // the whole notification.
                Object value = data.get(key);
                if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (Float) value);
                }
            }

            // message.hashCode() is both this request code and the notify id, so a later message
            // with an equal hash replaces the earlier notification. FLAG_UPDATE_CURRENT also swaps
            // the new extras into the existing PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(service, message.hashCode(), intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // Only the exact string "true" turns sound or vibration on, so null, "TRUE" or "1" all
            // mean off. Calling equals on the literal avoids dereferencing a null field.
            boolean soundEnabled = "true".equals(sound);
            boolean vibrateEnabled = "true".equals(vibrate);
            Log.d(TAG, "通知配置 - 声音: " + soundEnabled + ", 震动: " + vibrateEnabled);

            // 根据通知类型和声音配置选择渠道
            String channelId = type != 17 && type != 18 && type != 21 && type != 20 && type != 50
                    ? soundEnabled ? "quanorix_notification_channel" : "quanorix_notification_channel_silent"
                    : soundEnabled ? "quanorix_call_channel" : "quanorix_call_channel_silent";

            // Types 17, 18, 20, 21 and 50 take the call pair and all others take the message pair.
            // For example, type 17 with sound "false" gives quanorix_call_channel_silent, and type 1
            // with sound "true" gives quanorix_notification_channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            // configureNotification sets the priority in every branch, so this value never reaches
            // the posted notification.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setShowWhen(true);
            builder.setContentIntent(pendingIntent);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            // Runs last so that its vibration and per-type values override the defaults set just
            // above.
            configureNotification(builder, type, vibrateEnabled);

            notificationManager.notify(message.hashCode(), builder.build());
            Log.d(TAG, "✅ 通知已显示: " + title + " - " + body);
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal and the message is not shown.
            Log.e(TAG, "显示通知失败: " + e.getMessage());
        }
    }
}
