/*
 * Turns FCM pushes that reach the native service into system notifications. Each message passes a
 * login gate read from Flutter's shared preferences. It is then parsed into a NotificationPayload
 * by NotificationProcessor, filtered by business type and shown through NotificationDisplay.
 * onCreate prepares NotificationDisplay before any message arrives. Every failure is logged and
 * swallowed, so the service callback never throws.
 */
package com.syvilix.quanorix.quanorix_main;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.notification2.NotificationDisplay;
import app.notification2.NotificationPayload;
import app.notification2.NotificationProcessor;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * 自定义的 Firebase 消息服务
 *
 * 应用被杀死或在后台时，由这个服务处理推送消息并展示通知。
 *
 * 工作流程：
 * 1. 收到推送消息
 * 2. 检查用户登录状态
 * 3. 调用 NotificationProcessor.buildPayload() 解析消息
 * 4. 调用 NotificationDisplay.showNotification() 显示通知
 */
public class QuanorixFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "QuanorixFCMService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "QuanorixFirebaseMessagingService created");

        // 初始化 NotificationDisplay
        NotificationDisplay.initialize(this);
    }

    /**
     * 接收到推送消息时的回调
     *
     * @param message 包含推送消息数据的 RemoteMessage 对象
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "收到推送消息 (应用可能已被杀死)");
        Log.d(TAG, "From: " + message.getFrom());
        Log.d(TAG, "Message ID: " + message.getMessageId());

        try {
            Log.d(TAG, "Android后台消息处理 (原生服务处理)");

            // 检查用户登录状态（只有登录后才展示推送）
            boolean loggedIn = false;
            // Reads the file that Flutter's shared_preferences plugin writes, where keys carry the
            // flutter. prefix. An absent key and a false value both mean logged out, so nothing is
            // shown until the Flutter side has stored true.
            SharedPreferences prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            if (!prefs.contains("flutter.push_auth_is_logged_in")) {
                Log.d("PushAuthStateHelper", "push_auth_is_logged_in not set, treat as logged out");
            } else {
                loggedIn = prefs.getBoolean("flutter.push_auth_is_logged_in", false);
            }
            if (!loggedIn) {
                Log.d(TAG, "用户未登录，不展示推送");
                return;
            }

            // Only data messages are handled. A message with an empty data map is logged and
            // dropped.
            if (!message.getData().isEmpty()) {
                NotificationPayload messageEntity = null;

                // Parsing failures are caught here so they fall through to the null-payload
                // warning below instead of reaching the outer handler.
                try {
                    // 解析消息
                    NotificationProcessor.logBackgroundMessage(message);
                    messageEntity = NotificationProcessor.buildPayload(this, message);
                } catch (Exception e) {
                    Log.e("NotificationProcessor", "Failed to process message: " + e.getMessage());
                }

                if (messageEntity != null) {
                    // 业务类型 50 和 24 为挂断通知，不展示
                    if (messageEntity.type == 50 || messageEntity.type == 24) {
                        Log.d(TAG, "挂断通知，不展示 [已挂断] 推送");
                        return;
                    }

                    // 调用 NotificationDisplay 展示通知
                    NotificationDisplay.showNotification(this, messageEntity);

                    Log.d(TAG, "后台推送消息处理完成");
                } else {
                    Log.w(TAG, "消息处理失败，messageEntity为null");
                }
            } else {
                Log.d(TAG, "message without payload");
            }
        } catch (Exception e) {
            Log.e(TAG, "处理后台消息失败: " + e.getMessage(), e);
        }
    }

    /**
     * FCM 令牌更新时的回调
     *
     * @param token 新的 FCM 令牌
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "FCM Token已刷新");
    }

    /**
     * 服务销毁时的回调
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "QuanoRix Firebase消息服务已停止");
        super.onDestroy();
    }
}
