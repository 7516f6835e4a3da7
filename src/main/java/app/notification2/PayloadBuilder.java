/*
 * Serializes a notification type and a data string into a two-key JSON string; for example, type 1
 * and data "abc" give {"type":1,"data":"abc"}.
 */
package app.notification2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 载荷构建工具类
 * 负责构建桌面通知载荷
 */
public class PayloadBuilder {
    
    /**
     * 创建桌面通知载荷（只包含type和data）
     *
     * @param type   通知类型
     * @param data   数据
     * @return       桌面通知载荷
     */
    public static String buildPayload(int type, String data) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("type", type);
            // data is stored as a string, so JSON text is escaped rather than nested, and a null
            // data drops the key.
            payload.put("data", data);

            return payload.toString();

        } catch (JSONException e) {
            Log.e("NotificationNavigator", "创建载荷失败: " + e.getMessage());
            return "";
        }
    }

}
