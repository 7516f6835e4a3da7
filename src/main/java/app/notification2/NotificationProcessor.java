/*
 * Turns a Firebase RemoteMessage into a NotificationPayload for the background path, and logs
 * incoming messages field by field. buildPayload reads the numeric "type" from the data map. It
 * takes title and body from the message's own notification block when they are present, and
 * otherwise generates them with getTitle and getBody. Both generators pick text first by type
 * range (1001–1015, 2000–2007) and then by single type. They share one AppLanguageHelper instance built per
 * call, and getBody also reads data fields such as "context" and "sub_type". The payload also
 * carries a PayloadBuilder content string for chat and call types, a copy of the data map and a
 * timestamp taken when it is built.
 */
package app.notification2;

import android.util.Log;

import androidx.appcompat.widget.AppLanguageHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.syvilix.quanorix.quanorix_main.QuanorixFirebaseMessagingService;
import com.syvilix.quanorix.quanorix_main.notification.SecretNotifyType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the log tag, and every method is static, so callers never create an
 * instance and no call order is needed between the methods.
 */
public class NotificationProcessor {
    private static final String TAG = "NotificationProcessor";
    
    /**
     * Writes one fixed-format block of debug lines per message. Absent fields are replaced by "No
     * ID", "No title" or "No body", so those lines never print null. The source line is hard-coded
     * to "background" whatever the caller is.
     */
    public static void logBackgroundMessage(RemoteMessage message) {
        Log.d(TAG, "=== " + "background".toUpperCase() + " Message Received ===");
        Log.d(TAG, "Message ID: " + (message.getMessageId() != null ? message.getMessageId() : "No ID"));
        // The notification block is null-checked before its title is read, because data-only
        // messages have no notification and calling getTitle on null would throw.
        Log.d(TAG,
                "Title: " + (message.getNotification() != null && message.getNotification().getTitle() != null
                        ? message.getNotification().getTitle() : "No title"));
        Log.d(TAG,
                "Body: " + (message.getNotification() != null && message.getNotification().getBody() != null
                        ? message.getNotification().getBody() : "No body"));
        Log.d(TAG, "Data: " + message.getData().toString());
        // A sent time of 0 is treated as not set; any other value is read as epoch milliseconds
        // and printed through Date.toString.
        Log.d(TAG, "Sent Time: " + (message.getSentTime() != 0 ? new java.util.Date(message.getSentTime()).toString() : "Unknown"));
        Log.d(TAG, "Source: " + "background");
        Log.d(TAG, "===============================================");
    }
    
    /**
     * Works in three steps: parse the type, resolve title and body, then build the content string
     * for chat and call types. Generated text is only computed when the matching notification
     * field is null, because the conditional operator evaluates just the chosen branch.
     */
    public static NotificationPayload buildPayload(QuanorixFirebaseMessagingService context, RemoteMessage message) {
        Map<String, String> messageData = message.getData();

        Log.d(TAG, "Parsing message data: " + messageData.toString());

        // A missing or non-numeric "type" ends up as -1. For example, "abc" and an absent key both
        // give -1, while "41" gives 41. The value -1 matches no case in getTitle or getBody, so it
        // reaches their defaults.
        Integer type;
        String typeStr = messageData.get("type");
        if (typeStr != null) {
            try {
                type = Integer.parseInt(typeStr);
            } catch (NumberFormatException e) {
                type = null;
            }
        } else {
            type = null;
        }
        
        if (type == null) type = -1;
        // After the -1 fallback above type always holds a value. That matters because getTitle and
        // getBody unbox it in numeric comparisons, and a null would throw there.

        // One AppLanguageHelper built from the service is shared by the title and body lookups for this
        // message.
        AppLanguageHelper translator = new AppLanguageHelper(context);
        // A title from the notification block wins even when it is an empty string, since only
        // null triggers the generated fallback; the body below follows the same rule.
        String title = (message.getNotification() != null && message.getNotification().getTitle() != null) ? 
            message.getNotification().getTitle() : getTitle(type, translator);
        String body = (message.getNotification() != null && message.getNotification().getBody() != null) ? 
            message.getNotification().getBody() : getBody(type, messageData, translator);
        
        // Stays an empty string for every type not listed in the switch. For example, 48, 41, 40
        // and 2000 all leave content empty.
        String content = "";
        if (type != null) {
            // Types 1, 3 and 30, the call types 50, 17, 18, 20 and 21, and types 22 to 24 all take
            // the same step. Each passes the type and the raw "message" value to PayloadBuilder,
            // with a missing value replaced by an empty string.
            switch (type) {
                case 1:
                case 3:
                case 30:
                    String msg = messageData.get("message");
                    content = PayloadBuilder.buildPayload(type, msg != null ? msg : "");
                    break;
                case 50:
                case 17:
                case 18:
                case 20:
                case 21:
                    String callMsg = messageData.get("message");
                    content = PayloadBuilder.buildPayload(type, callMsg != null ? callMsg : "");
                    break;
                case 22:
                case 23:
                case 24:
                    String callEndMsg = messageData.get("message");
                    content = PayloadBuilder.buildPayload(type, callEndMsg != null ? callEndMsg : "");
                    break;
            }
        }
        
        // The payload is created first and then filled field by field; every field below is
        // assigned, so none keeps a constructor default set by this method.
        NotificationPayload payload = new NotificationPayload(0);

        // A message without an ID gets an empty string rather than null.
        payload.messageId = message.getMessageId() != null ? message.getMessageId() : "";
        payload.type = type != null ? type : -1;
        // The raw "message" value is stored here as well, independent of whatever PayloadBuilder
        // made of it above.
        payload.message = messageData.get("message") != null ? messageData.get("message") : "";
        // sound and vibrate stay strings taken as sent; a missing key becomes the text "false",
        // not a boolean.
        payload.sound = messageData.get("sound") != null ? messageData.get("sound") : "false";
        payload.vibrate = messageData.get("vibrate") != null ? messageData.get("vibrate") : "false";
        payload.title = title;
        payload.body = body;
        // Records when the payload was built, not the message's sent time, in UTC as its 'Z' says.
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        payload.timestamp = utc.format(new Date());
        payload.source = "background";
        // Holds the PayloadBuilder result, or an empty string for types the switch above skips.
        payload.content = content;
        // A shallow copy, so later puts or removes on payload.data don't change the map returned
        // by the message.
        payload.data = new HashMap<>(messageData);
        
        return payload;
    }
    
    /**
     * Chooses a title by checking 1015 first, then the 1001–1015 range, then 2000–2007, then
     * single types, with a generic default. The order matters because 1015 lies inside the range.
     * If the range check came first, 1015 would get the range's text instead of "QuanoRix". The
     * caller must pass a non-null type because each comparison unboxes it.
     */
    private static String getTitle(Integer type, AppLanguageHelper translator) {
        if (type == 1015) {
            return "QuanoRix";
        }
        
        // Only 1001 to 1014 reach this branch, since 1015 already returned above. All of them
        // share one title, so 1007 and 1012 get the same text.
        if (type >= 1001 && type <= 1015) {
            return translator.pick("通知","通知","SocialFi","SocialFi","SocialFi","SocialFi","SocialFi",
                    "SocialFi","SocialFi","SocialFi");
        }

        if (type >= 2000 && type <= 2007) {
            // Map type to subtitle key
            String subtitleKey = type.toString();
            
            switch (subtitleKey) {
                case "2000":
                    return translator.pick(
                            "套餐已激活", "方案已啟用", "Plan activated", "プランが有効になりました", "플랜이 활성화되었습니다",
                            "Тариф активирован", "Paket diaktifkan", "ເປີດໃຊ້ແພັກເກັດແລ້ວ", "प्लान सक्रिय हो गया",
                            "پلان فعال ہو گیا"
                    );
                case "2001":
                    return translator.pick(
                            "套餐已续订", "方案已續訂", "Plan renewed", "プランが更新されました", "플랜이 갱신되었습니다",
                            "Тариф продлён", "Paket diperpanjang", "ຕໍ່ອາຍຸແພັກເກັດແລ້ວ", "प्लान रिन्यू हो गया",
                            "پلان کی تجدید ہو گئی"
                    );
                case "2002":
                    return translator.pick(
                            "套餐已升级", "方案已升級", "Plan upgraded", "プランがアップグレードされました", "플랜이 업그레이드되었습니다",
                            "Тариф повышен", "Paket ditingkatkan", "ອັບເກຣດແພັກເກັດແລ້ວ", "प्लान अपग्रेड हो गया",
                            "پلان اپ گریڈ ہو گیا"
                    );
                case "2003":
                    return translator.pick(
                            "套餐即将到期", "方案即將到期", "Plan expiring soon", "プランの有効期限が近づいています", "플랜 만료 임박",
                            "Тариф скоро истекает", "Paket segera berakhir", "ແພັກເກັດໃກ້ໝົດອາຍຸ", "प्लान जल्द समाप्त होगा",
                            "پلان جلد ختم ہو رہا ہے"
                    );
                case "2004":
                    return translator.pick(
                            "套餐已下架", "方案已下架", "Plan archived", "プランがアーカイブされました", "플랜이 보관되었습니다",
                            "Тариф архивирован", "Paket diarsipkan", "ແພັກເກັດຖືກເກັບມ້ຽນແລ້ວ", "प्लान आर्काइव हो गया",
                            "پلان آرکائیو ہو گیا"
                    );
                case "2005":
                    return translator.pick(
                            "套餐价格已更新", "方案價格已更新", "Plan price updated", "プラン料金が更新されました", "플랜 가격이 변경되었습니다",
                            "Цена тарифа изменилась", "Harga paket diperbarui", "ລາຄາແພັກເກັດມີການປ່ຽນແປງ", "प्लान की कीमत अपडेट हुई",
                            "پلان کی قیمت اپ ڈیٹ ہو گئی"
                    );
                case "2006":
                    return translator.pick(
                            "存储空间已满", "儲存空間已滿", "Storage is full", "ストレージがいっぱいです", "스토리지가 가득 찼습니다",
                            "Хранилище заполнено", "Penyimpanan penuh", "ບ່ອນເກັບຂໍ້ມູນເຕັມແລ້ວ", "स्टोरेज भर गया है",
                            "اسٹوریج بھر گیا ہے"
                    );
                case "2007":
                    return translator.pick(
                            "存储空间已设为只读", "儲存空間已設為唯讀", "Storage is read-only", "ストレージは読み取り専用", "스토리지 읽기 전용",
                            "Хранилище: только чтение", "Penyimpanan hanya-baca", "ບ່ອນເກັບຂໍ້ມູນເປັນແບບອ່ານຢ່າງດຽວ", "स्टोरेज केवल पढ़ने योग्य है",
                            "اسٹوریج صرف پڑھنے کیلئے"
                    );
                // Every value from 2000 to 2007 has its own case, so this branch is only the
                // switch's fallback.
                default:
                    return translator.newMessageText();
            }
        }

        // Outside both ranges, only 48, 41 and 42 have titles of their own. Every other type,
        // including -1 from an unparsable type and the chat and call types, gets the default
        // title.
        switch (type) {
            case 48:
                return translator.pick(
                        "兑换 - 到账通知", "兌換 - 到賬通知", "Swap - Tokens Received", "Swap - Tokens Received", "Swap - Tokens Received",
                        "Swap - Tokens Received", "Swap - Tokens Received", "Swap - Tokens Received", "Swap - Tokens Received",
                        "Swap - Tokens Received"
                );
            case 41: // received tokens
                return translator.pick(
                        "我的钱包 - 已收到金额", "我的錢包 - 已收到金額", "My Wallet - Received Tokens", "マイウォレット - 入金",
                        "내 지갑 - 입금", "Мой кошелёк - Получено", "Dompet Saya - Diterima",
                        "ກະເປົາເງິນຂອງຂ້ອຍ - ຮັບແລ້ວ", "मेरा वॉलेट - टोकन प्राप्त हुए", "میرا والٹ - ٹوکن موصول ہوئے"
                );
            case 42: // sent tokens
                return translator.pick(
                        "我的钱包 - 已转账金额", "我的錢包 - 已轉賬金額", "My Wallet - Sent Tokens", "マイウォレット - 送金",
                        "내 지갑 - 출금", "Мой кошелёк - Отправлено", "Dompet Saya - Terkirim",
                        "ກະເປົາເງິນຂອງຂ້ອຍ - ສົ່ງແລ້ວ", "मेरा वॉलेट - टोकन भेजे गए", "میرا والٹ - ٹوکن بھیجے گئے"
                );
            default:
                return translator.pick(
                        "TBChat消息", "TBChat消息", "QuanoRix Message", "TBChatメッセージ", "QuanoRix 메시지",
                        "Новости ТБчата", "Pesan QuanoRix", "ຂໍ້ຄວາມ QuanoRix", "QuanoRix संदेश", "QuanoRix پیغام"
                );
        }
    }
    
    /**
     * Builds body text when the message carries none. The 1001–1015 range may read an actor name
     * from the "context" JSON, and the 2000–2007 range uses fixed text per type. After that a
     * switch on single types handles 48, 40, 41 and 42 by reading extra fields from messageData.
     * Any type without a case, and any failed parse in the token branches, ends in translator.newMessageText().
     * As with getTitle, the type must not be null.
     */
    private static String getBody(Integer type, Map<String, String> messageData, AppLanguageHelper translator) {
        if (type >= 1001 && type <= 1015) {
            // Map type to subtitle key
            String subtitleKey = type.toString();
            
            // This is the default actor name. It is replaced only by a non-blank value found in
            // the context below; otherwise it is passed on unchanged.
            String nickname = translator.pick("有人","有人","Someone","誰か","누군가","Кто-то",
                    "Seseorang","ຜູ້ໃດຜູ້ໜຶ່ງ","कोई","کوئی");

            try {
                String contextStr = messageData.get("context");
                
                // An absent or empty context skips JSON parsing entirely and keeps the default
                // name.
                if (contextStr != null && !contextStr.isEmpty()) {
                    JSONObject result = new JSONObject(contextStr);
                    // optJSONObject returns null when "actor" is missing or is not a JSON object,
                    // so such contexts also keep the default name.
                    JSONObject user = result.optJSONObject("actor");
                    if (user != null) {
                        // Keys are tried in this order and the first non-blank value wins. For an
                        // actor of {"nickname":"  ","name":"n1"}, the blank nickname is skipped
                        // and "n1" is used. The chosen value is used as stored, without trimming.
                        String[] keys = {"nickname", "name", "user_name"};
                        for (String key : keys) {
                            String value = user.optString(key, "");
                            if (!value.trim().isEmpty()) {
                                nickname = value;
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed context JSON is only logged; the default name is kept and the body is
                // still built.
                io.flutter.Log.e("Translate", "Failed to parse SocialFi context JSON", e);
            }

            // Types 1001 to 1014 pass the resolved name plus ten strings to translator.pickWithName. Only
            // 1015 ignores the name and uses translator.pick.
            switch (subtitleKey) {
                case "1001":
                    return translator.pickWithName(
                        nickname,
                        "创建了新帖子。",
                        "建立了新貼文。",
                        "Create new post.",
                        "新しい投稿を作成しました。",
                        "새 게시글을 작성했습니다.",
                        "Новый пост создан.",
                        "membuat posting baru.",
                        "ສ້າງກະທູ້ໃໝ່.",
                        "नई पोस्ट बनाई गई.",
                        "نئی پوسٹ بنائی گئی"
                    );
                case "1002":
                    return translator.pickWithName(
                        nickname,
                        "引用了一篇帖子",
                        "引用了一篇貼文",
                        "Quoted a post",
                        "投稿を引用しました",
                        "게시글을 인용했습니다",
                        "процитировал сообщение",
                        "mengutip sebuah posting",
                        "ກ່າວອ້າງກະທູ້ໜຶ່ງ",
                        "एक पोस्ट उद्धृत किया",
                        "ایک پوسٹ کا حوالہ دیا"
                    );
                case "1003":
                    return translator.pickWithName(
                        nickname,
                        "转发了一篇帖子",
                        "轉發了一篇貼文",
                        "Reposted a post",
                        "投稿をリポストしました",
                        "게시글을 재게시했습니다",
                        "ретвитнул пост",
                        "merepost sebuah posting",
                        "ແຊຣ໌ກະທູ້ໜຶ່ງ",
                        "एक पोस्ट रीट्वीट किया",
                        "ایک پوسٹ کو ریٹویٹ کیا"
                    );
                case "1004":
                    return translator.pickWithName(
                        nickname,
                        "引用了你的帖子",
                        "引用了你的貼文",
                        "Quoted your post",
                        "あなたの投稿を引用しました",
                        "게시글을 인용했습니다",
                        "Цитировать ваше сообщение",
                        "mengutip posting Anda",
                        "ກ່າວອ້າງກະທູ້ຂອງທ່ານ",
                        "अपनी पोस्ट उद्धृत करें",
                        "اپنی پوسٹ کا حوالہ دیں"
                    );
                case "1005":
                    return translator.pickWithName(
                        nickname,
                        "转发了你的帖子",
                        "轉發了你的貼文",
                        "Reposted your post",
                        "あなたの投稿をリポストしました",
                        "게시글을 재게시했습니다",
                        "Ретвитнул ваш пост",
                        "merepost posting Anda",
                        "ແຊຣ໌ກະທູ້ຂອງທ່ານ",
                        "आपकी पोस्ट को रीट्वीट किया",
                        "آپ کی پوسٹ کو ریٹویٹ کیا"
                    );
                case "1006":
                    return translator.pickWithName(
                        nickname,
                        "赞了你的评论。",
                        "讚了你的評論。",
                        "Liked your comment.",
                        "あなたのコメントにいいねしました。",
                        "댓글에 좋아요를 눌렀습니다.",
                        "Понравился ваш комментарий.",
                        "menyukai komentar Anda.",
                        "ກົດຖືກໃຈຄຳເຫັນຂອງທ່ານ.",
                        "आपकी टिप्पणी पसंद आयी.",
                        "آپ کا تبصرہ پسند آیا"
                    );
                case "1007":
                    return translator.pickWithName(
                        nickname,
                        "赞了你的帖子。",
                        "讚了你的貼文。",
                        "Liked your post.",
                        "あなたの投稿にいいねしました。",
                        "게시글에 좋아요를 눌렀습니다.",
                        "Понравился ваш пост.",
                        "menyukai posting Anda.",
                        "ກົດຖືກໃຈກະທູ້ຂອງທ່ານ.",
                        "आपकी पोस्ट पसंद आयी.",
                        "آپ کی پوسٹ پسند آئی"
                    );
                case "1008":
                    return translator.pickWithName(
                        nickname,
                        "在帖子中提到了你",
                        "在貼文中提到了你",
                        "Mentioned you in a post",
                        "投稿であなたをメンションしました",
                        "게시글에서 멘션했습니다",
                        "Упомянул вас в сообщении",
                        "menyebut Anda dalam posting",
                        "ກ່າວເຖິງທ່ານໃນກະທູ້",
                        "एक पोस्ट में आपका जिक्र किया",
                        "ایک پوسٹ میں آپ کا ذکر کیا"
                    );
                case "1009":
                    return translator.pickWithName(
                        nickname,
                        "评论了你的评论",
                        "評論了你的評論",
                        "Commented on your comment",
                        "あなたのコメントにコメントしました",
                        "댓글에 댓글을 남겼습니다",
                        "прокомментировал ваш комментарий",
                        "berkomentar pada komentar Anda",
                        "ໃຫ້ຄຳເຫັນຄຳເຫັນຂອງທ່ານ",
                        "आपकी टिप्पणी पर टिप्पणी की",
                        "آپ کے تبصرے پر تبصرہ کیا"
                    );
                case "1010":
                    return translator.pickWithName(
                        nickname,
                        "评论了",
                        "評論了",
                        "Commented",
                        "コメントしました",
                        "댓글을 남겼습니다",
                        "прокомментировал",
                        "berkomentar",
                        "ໃຫ້ຄຳເຫັນ",
                        "टिप्पणी की",
                        "تبصرہ کیا"
                    );
                case "1011":
                    return translator.pickWithName(
                        nickname,
                        "引用了你的评论",
                        "引用了你的評論",
                        "Quoted your comment",
                        "あなたのコメントを引用しました",
                        "댓글을 인용했습니다",
                        "Процитировал ваш комментарий",
                        "mengutip komentar Anda",
                        "ກ່າວອ້າງຄຳເຫັນຂອງທ່ານ",
                        "आपकी टिप्पणी उद्धृत की",
                        "آپ کے تبصرے کا حوالہ دیا"
                    );
                case "1012":
                    return translator.pickWithName(
                        nickname,
                        "转发了你的评论",
                        "轉發了你的評論。",
                        "Reposted your comment",
                        "あなたのコメントをリポストしました",
                        "댓글을 재게시했습니다",
                        "Ретвитнул ваш комментарий",
                        "merepost komentar Anda",
                        "ແຊຣ໌ຄຳເຫັນຂອງທ່ານ",
                        "आपकी टिप्पणी को रीट्वीट किया",
                        "آپ کے تبصرے کو ریٹویٹ کیا"
                    );
                case "1013":
                    return translator.pickWithName(
                        nickname,
                        "在评论中提到了你",
                        "在評論中提到了你",
                        "Mentioned you in a comment",
                        "コメントであなたをメンションしました",
                        "댓글에서 멘션했습니다",
                        "Упомянул вас в комментарии",
                        "menyebut Anda dalam komentar",
                        "ກ່າວເຖິງທ່ານໃນຄຳເຫັນ",
                        "एक टिप्पणी में आपका उल्लेख किया",
                        "ایک تبصرہ میں آپ کا ذکر کیا"
                    );
                case "1014":
                    return translator.pickWithName(
                        nickname,
                        "开始关注了你。",
                        "開始關注了你。",
                        "Started following you.",
                        "あなたをフォローしました。",
                        "당신을 팔로우하기 시작했습니다.",
                        "Начал следить за вами.",
                        "mulai mengikuti Anda.",
                        "ເລີ່ມຕິດຕາມທ່ານແລ້ວ.",
                        "ने आपको फॉलो करना शुरू किया।",
                        "آپ کو فالو کرنا شروع کر دیا"
                    );
                // The name resolved above is not used for this type, and its title is the fixed
                // "QuanoRix" from getTitle.
                case "1015":
                    // 直接返回 新的发现 分享成功的结果
                    return translator.pick(
                        "发帖成功，已发布至「发现」，点击查看详情。",
                        "發貼成功，已發佈至「發現」，點擊查看詳情。",
                        "Post successful, it has been published to「Discover」. Click to view details.",
                        "投稿に成功しました。「発見」に公開されました。タップして詳細を確認。",
                        "게시 성공, 「발견」에 게시되었습니다. 상세 내용을 보려면 탭하세요.",
                        "Публикация успешна, сообщение опубликовано в «Discover». Нажмите, чтобы просмотреть подробности.",
                        "Berhasil memposting, telah dipublikasikan ke 'Temukan'. Klik untuk melihat detail.",
                        "ເຜີຍແຜ່ກະທູ້ສຳເລັດ, ຖືກເຜີຍແຜ່ໄປຫາ «ຄົ້ນພົບ» ແລ້ວ. ກົດເພື່ອເບິ່ງລາຍລະອຽດ.",
                        "पोस्ट सफल, इसे「डिस्कवर」पर प्रकाशित किया गया है। विवरण देखने के लिए क्लिक करें।",
                        "پوسٹ کامیاب، اسے「Discover」پر شائع کر دیا گیا ہے۔ تفصیلات دیکھنے کے لیے کلک کریں۔");
                default:
                    return translator.newMessageText();
            }
        }

        // Bodies for 2000–2007 depend only on the type; no data fields are read.
        if (type >= 2000 && type <= 2007) {
            // Map type to subtitle key
            String subtitleKey = type.toString();
            
            // As in getTitle, each value in 2000–2007 has its own case, so the default below only
            // closes the switch.
            switch (subtitleKey) {
                case "2000":
                    return translator.pick(
                            "您的套餐已激活。", "您的方案已啟用。", "Your plan has been activated.",
                            "プランが有効になりました。", "플랜이 활성화되었습니다.", "Ваш тариф активирован.",
                            "Paket Anda telah diaktifkan.", "ແພັກເກັດຂອງທ່ານຖືກເປີດໃຊ້ງານແລ້ວ.",
                            "आपका प्लान सक्रिय कर दिया गया है।", "آپ کا پلان فعال کر دیا گیا ہے۔"
                    );
                case "2001":
                    return translator.pick(
                            "续订成功。下一周期可继续不间断地使用存储空间。",
                            "續訂成功。下一週期可繼續不間斷地使用儲存空間。",
                            "Your renewal was successful. Enjoy uninterrupted storage for another cycle.",
                            "更新が完了しました。次のサイクルも引き続きストレージをご利用いただけます。",
                            "갱신이 완료되었습니다. 다음 주기에도 중단 없이 스토리지를 이용하세요.",
                            "Продление прошло успешно. Пользуйтесь хранилищем без перерывов ещё один период.",
                            "Perpanjangan Anda berhasil. Nikmati penyimpanan tanpa gangguan untuk siklus berikutnya.",
                            "ການຕໍ່ອາຍຸຂອງທ່ານສຳເລັດແລ້ວ. ໃຊ້ບ່ອນເກັບຂໍ້ມູນໄດ້ຢ່າງຕໍ່ເນື່ອງໃນຮອບຕໍ່ໄປ.",
                            "आपका रिन्यूअल सफल रहा। अगले चक्र के लिए बिना रुकावट स्टोरेज का आनंद लें।",
                            "آپ کی تجدید کامیاب رہی۔ اگلے دور کے لیے بلا تعطل اسٹوریج سے لطف اٹھائیں۔"
                    );
                case "2002":
                    return translator.pick(
                            "您的套餐已升级，请查看新的存储容量。", "您的方案已升級，請查看新的儲存容量。", "Your plan has been upgraded. Check your new storage quota.",
                            "プランがアップグレードされました。新しいストレージ容量をご確認ください。", "플랜이 업그레이드되었습니다. 새 저장 용량을 확인하세요.",
                            "Ваш тариф повышен. Проверьте новый объём хранилища.", "Paket Anda telah ditingkatkan. Lihat kuota penyimpanan baru Anda.",
                            "ແພັກເກັດຂອງທ່ານຖືກອັບເກຣດແລ້ວ. ກວດເບິ່ງພື້ນທີ່ເກັບຂໍ້ມູນໃໝ່ຂອງທ່ານ.", "आपका प्लान अपग्रेड हो गया है। अपना नया स्टोरेज कोटा देखें।",
                            "آپ کا پلان اپ گریڈ ہو گیا ہے۔ اپنا نیا اسٹوریج کوٹا دیکھیں۔"
                    );
                case "2003":
                    return translator.pick(
                            "您的套餐即将到期。立即续订，确保存储不中断。", "您的方案即將到期。立即續訂，確保儲存不中斷。", "Your plan is expiring soon. Renew now to keep your storage without interruption.",
                            "プランの有効期限が近づいています。ストレージを中断なく使い続けるには、今すぐ更新してください。", "플랜이 곧 만료됩니다. 중단 없이 스토리지를 이용하려면 지금 갱신하세요.",
                            "Ваш тариф скоро истекает. Продлите его сейчас, чтобы хранилище работало без перерывов.", "Paket Anda akan segera berakhir. Perpanjang sekarang agar penyimpanan Anda tetap berjalan tanpa gangguan.",
                            "ແພັກເກັດຂອງທ່ານໃກ້ໝົດອາຍຸແລ້ວ. ຕໍ່ອາຍຸດຽວນີ້ເພື່ອໃຊ້ບ່ອນເກັບຂໍ້ມູນຢ່າງຕໍ່ເນື່ອງ.", "आपका प्लान जल्द समाप्त होने वाला है। बिना रुकावट स्टोरेज के लिए अभी रिन्यू करें।",
                            "آپ کا پلان جلد ختم ہونے والا ہے۔ بلا تعطل اسٹوریج کے لیے ابھی تجدید کریں۔"
                    );
                case "2004":
                    return translator.pick(
                            "您的套餐到期后将无法续订，在此之前可继续使用。", "您的方案到期後將無法續訂，在此之前可繼續使用。", "Your plan won't be renewable after it expires. You can keep using it until then.",
                            "このプランは有効期限後に更新できなくなります。それまでは引き続きご利用いただけます。", "이 플랜은 만료 후 갱신할 수 없습니다. 그때까지는 계속 이용할 수 있습니다.",
                            "Ваш тариф нельзя будет продлить после окончания срока. До тех пор вы можете продолжать им пользоваться.", "Paket Anda tidak dapat diperpanjang setelah berakhir. Anda tetap dapat menggunakannya hingga saat itu.",
                            "ແພັກເກັດຂອງທ່ານຈະບໍ່ສາມາດຕໍ່ອາຍຸໄດ້ຫຼັງຈາກໝົດອາຍຸ. ທ່ານຍັງສາມາດໃຊ້ໄດ້ຈົນຮອດເວລານັ້ນ.", "समाप्त होने के बाद आपका प्लान रिन्यू नहीं किया जा सकेगा। तब तक आप इसका उपयोग जारी रख सकते हैं।",
                            "ختم ہونے کے بعد آپ کے پلان کی تجدید نہیں ہو سکے گی۔ تب تک آپ اسے استعمال کرتے رہ سکتے ہیں۔"
                    );
                case "2005":
                    return translator.pick(
                        "您当前套餐的价格已变更，当前周期不受影响。",
                        "您目前方案的價格已變更，目前週期不受影響。",
                        "The price of your current plan has changed. Your active cycle is not affected.",
                        "現在のプランの料金が変更されました。現在のサイクルには影響しません。",
                        "현재 플랜의 가격이 변경되었습니다. 현재 이용 중인 주기에는 영향이 없습니다.",
                        "Цена вашего текущего тарифа изменилась. Текущий период это не затрагивает.",
                        "Harga paket Anda saat ini telah berubah. Siklus aktif Anda tidak terpengaruh.",
                        "ລາຄາຂອງແພັກເກັດປັດຈຸບັນຂອງທ່ານມີການປ່ຽນແປງ. ຮອບທີ່ກຳລັງໃຊ້ຢູ່ບໍ່ໄດ້ຮັບຜົນກະທົບ.",
                        "आपके मौजूदा प्लान की कीमत बदल गई है। आपके चालू चक्र पर कोई असर नहीं पड़ेगा।",
                        "آپ کے موجودہ پلان کی قیمت تبدیل ہو گئی ہے۔ آپ کے جاری دور پر کوئی اثر نہیں پڑے گا۔"
                    );
                case "2006":
                    return translator.pick(
                            "您已使用 100% 的存储空间。请释放空间或升级套餐。", "您已使用 100% 的儲存空間。請釋放空間或升級方案。", "You've used 100% of your storage. Free up space or upgrade your plan.",
                            "ストレージを100%使用しています。空き容量を確保するか、プランをアップグレードしてください。", "스토리지를 100% 사용했습니다. 공간을 확보하거나 플랜을 업그레이드하세요.",
                            "Вы использовали 100% хранилища. Освободите место или повысьте тариф.", "Anda telah menggunakan 100% penyimpanan Anda. Kosongkan ruang atau tingkatkan paket Anda.",
                            "ທ່ານໄດ້ໃຊ້ບ່ອນເກັບຂໍ້ມູນຄົບ 100% ແລ້ວ. ລຶບໄຟລ໌ເພື່ອເພີ່ມພື້ນທີ່ ຫຼື ອັບເກຣດແພັກເກັດຂອງທ່ານ.", "आपने अपने स्टोरेज का 100% उपयोग कर लिया है। जगह खाली करें या अपना प्लान अपग्रेड करें।",
                            "آپ نے اپنے اسٹوریج کا 100% استعمال کر لیا ہے۔ جگہ خالی کریں یا اپنا پلان اپ گریڈ کریں۔"
                    );
                case "2007":
                    return translator.pick(
                            "您的存储空间已超出限额，上传、同步和新建文件夹功能已被禁用，直至您释放空间或升级套餐。", "您的儲存空間已超出上限，上傳、同步和新增資料夾功能已停用，直到您釋放空間或升級套餐。", "You're over your storage limit. Uploads, sync and new folders are disabled until you free up space or upgrade.",
                            "ストレージの上限を超えています。空き容量を確保するかアップグレードするまで、アップロード・同期・フォルダ作成は無効です。", "스토리지 한도를 초과했습니다. 공간을 확보하거나 업그레이드할 때까지 업로드, 동기화, 새 폴더 만들기가 비활성화됩니다.",
                            "Лимит хранилища превышен. Загрузка, синхронизация и новые папки отключены до освобождения места или повышения тарифа.", "Penyimpanan melebihi batas. Unggah, sinkronisasi, dan folder baru nonaktif hingga ruang dikosongkan atau paket ditingkatkan.",
                            "ທ່ານໃຊ້ບ່ອນເກັບຂໍ້ມູນເກີນຂີດຈຳກັດແລ້ວ. ການອັບໂຫຼດ, ການຊິງຄ໌ ແລະ ການສ້າງໂຟນເດີໃໝ່ຖືກປິດໄວ້ຈົນກວ່າທ່ານຈະເພີ່ມພື້ນທີ່ ຫຼື ອັບເກຣດ.", "आप अपनी स्टोरेज सीमा से अधिक हो गए हैं। जगह खाली करने या अपग्रेड करने तक अपलोड, सिंक और नए फ़ोल्डर बंद रहेंगे।",
                            "آپ اسٹوریج کی حد سے تجاوز کر چکے ہیں۔ جگہ خالی کرنے یا اپ گریڈ کرنے تک اپ لوڈ، مطابقت پذیری اور نئے فولڈرز غیر فعال رہیں گے۔"
                    );
                default:
                    return translator.newMessageText();
            }
        }

        // Types 200, 1, 3 and 30 have no body text of their own and return the same translator.newMessageText()
        // result as unknown types.
        switch (type) {
            case 50: // Phone hangup
                return translator.pick(
                    "[已挂断]", "[已掛斷]", "[Hanging up]", "[電話を切った]", "[전화 끊음]", "[вешать трубку]",
                    "[Ditutup]", "[ວາງສາຍ]", "[लटकाओ]", "[رک جاؤ]"
                );
            case 200:
                return translator.newMessageText();
            case 1:
            case 3:
            case 30:
                return translator.newMessageText();
            // The body is built from token fields in the context JSON.
            case 48: {
                // SWAP (Exchange)
                if (messageData.isEmpty()) {
                    return translator.newMessageText();
                }

                String contextStr = messageData.get("context");
                if (contextStr == null || contextStr.isEmpty()) {
                    return translator.newMessageText();
                }

                try {
                    JSONObject result = new JSONObject(contextStr);
                    // optString returns an empty string for missing keys, so a context without
                    // "amount" still yields a body such as "+ T on C" instead of failing.
                    String amount = result.optString("amount", "");
                    String symbol = result.optString("symbol", "");
                    // The symbol falls back to "token_name" when "symbol" is missing or empty.
                    if (symbol.isEmpty()) {
                        symbol = result.optString("token_name", "");
                    }
                    String chain = result.optString("chain", "");

                    // The format depends on the value returned by translator.getLanguage(). For context
                    // {"amount":"1.5","token_name":"T","chain":"C"}, a value of "cn" or "tw" gives
                    // "+1.5 T (C)", and any other value gives "+1.5 T on C".
                    String region = translator.getLanguage();

                    if ("cn".equals(region) || "tw".equals(region)) {
                        return "+" + amount + " " + symbol + " (" + chain + ")";
                    } else {
                        return "+" + amount + " " + symbol + " on " + chain;
                    }
                } catch (JSONException e) {
                    // Context that is not valid JSON is logged and replaced by the translator.newMessageText()
                    // result rather than a partial body.
                    io.flutter.Log.e("Translate", "Failed to parse context JSON", e);
                    return translator.newMessageText();
                }
            }
            // The call types 17, 18, 20 and 21 return fixed text and read nothing from
            // messageData.
            case 17: // voice
                return translator.pick(
                    "您有一个语音聊天邀请！", "您有一個語音聊天邀請！", "You have a voice chat invitation!",
                    "音声チャットの招待が届いています！", "음성 채팅 초대가 있습니다!", "У вас есть приглашение в голосовой чат!",
                    "Anda memiliki undangan panggilan suara!", "ທ່ານມີການເຊີນໂທສຽງ!", "आपके पास वॉइस कॉल आमंत्रण है!",
                    "آپ کے پاس صوتی کال کی دعوت ہے!"
                );
            case 18: // video
                return translator.pick(
                    "您有一个视频聊天邀请！", "您有一個視頻聊天邀請！", "You have a video chat invitation!",
                    "ビデオチャットの招待が届いています！", "영상 채팅 초대가 있습니다!", "У вас есть приглашение в видеочат!",
                    "Anda memiliki undangan panggilan video!", "ທ່ານມີການເຊີນໂທວິດີໂອ!", "आपके पास एक वीडियो कॉल आमंत्रण है!",
                    "آپ کے پاس ویڈیو کال کی دعوت ہے!"
                );
            case 20: // group voice
                return translator.pick(
                    "您有一个群聊语音聊天邀请！", "您有一個群聊語音聊天邀請！", "You have a group chat voice chat invitation!",
                    "グループ音声チャットの招待が届いています！", "그룹 음성 채팅 초대가 있습니다!",
                    "У вас есть приглашение в групповой голосовой чат!", "Anda memiliki undangan panggilan suara grup!",
                    "ທ່ານມີການເຊີນໂທສຽງກຸ່ມ!", "आपके पास एक समूह चैट वॉइस कॉल आमंत्रण है!",
                    "آپ کے پاس گروپ چیٹ صوتی کال کا دعوت نامہ ہے!"
                );
            case 21: // group video
                return translator.pick(
                        "您有一个群聊视频聊天邀请！", "您有一個群聊視頻聊天邀請！", "You have a group chat video chat invitation!",
                        "グループビデオチャットの招待が届いています！", "그룹 영상 채팅 초대가 있습니다!",
                        "У вас есть приглашение в групповой видеочат!", "Anda memiliki undangan panggilan video grup!",
                        "ທ່ານມີການເຊີນໂທວິດີໂອກຸ່ມ!", "आपके पास एक समूह चैट वीडियो कॉल आमंत्रण है!",
                        "آپ کے پاس گروپ چیٹ ویڈیو کال کا دعوت نامہ ہے!"
                );
            // Types 22 to 24 also return fixed text; 24 passes the same strings as type 50.
            case 22:
                return translator.pick(
                    "[已在其他设备处理]", "[已在其他設備處理]", "[Already processed on other devices]",
                    "[別のデバイスで処理済み]", "[다른 장치에서 처리됨]", "[Обработано на других устройствах]",
                    "[Telah diproses di perangkat lain]", "[ຈັດການໃນອຸປະກອນອື່ນ]", "[अन्य उपकरणों पर संसाधित]",
                    "[دوسرے آلات پر کارروائی کی گئی]"
                );
            case 23:
                return translator.pick(
                    "[超时未处理]", "[超時未處理]", "[Overdue not processed]", "[タイムアウトで未処理]", "[시간 초과로 처리되지 않음]",
                    "[Тайм-аут не обработан]", "[Waktu habis]", "[ໝົດເວລາ]", "[समयबाह्य संसाधित नहीं हुआ]",
                    "[ٹائم آؤٹ پر کارروائی نہیں ہوئی]"
                );
            case 24:
                return translator.pick(
                    "[已挂断]", "[已掛斷]", "[Hanging up]", "[電話を切った]", "[전화 끊음]", "[вешать трубку]",
                    "[Ditutup]", "[ວາງສາຍ]", "[लटकाओ]", "[رک جاؤ]"
                );
            case 40: { // SECRET
                // "sub_type" is parsed the same way as "type": a missing, empty or non-numeric
                // value gives -1. For example, "x" gives -1 and "3" gives 3, and the result is
                // then handed to SecretNotifyType.fromValue.
                String subTypeStr = messageData.get("sub_type");
                int subType = -1;
                if (subTypeStr != null && !subTypeStr.isEmpty()) {
                    try {
                        subType = Integer.parseInt(subTypeStr);
                    } catch (NumberFormatException e) {
                        subType = -1;
                    }
                }
                SecretNotifyType secretType = SecretNotifyType.fromValue(subType);

                // A sub-type that maps to UNKNOWN gets translator.newMessageText(). Any other constant supplies
                // its own text, chosen with the value from translator.getLanguage().
                if (secretType == SecretNotifyType.UNKNOWN) {
                    return translator.newMessageText();
                }

                return secretType.getLocalizedText(translator.getLanguage());
            }
            case 41: // RECEIVED
            case 42: { // SENT
                // Same guards as type 48: an empty map, or a missing or empty context, returns
                // translator.newMessageText() before any parsing.
                if (messageData.isEmpty()) {
                    return translator.newMessageText();
                }

                String contextStr = messageData.get("context");
                if (contextStr == null || contextStr.isEmpty()) {
                    return translator.newMessageText();
                }

                try {
                    JSONObject contextJson = new JSONObject(contextStr);
                    // Type 41 gets a "+" and 42 a "-". For context
                    // {"amount":"10","token_name":"T"}, 41 gives "+10 T" and 42 gives "-10 T".
                    // Unlike 48, there is no "symbol" lookup and no chain in the text.
                    String sign = type == 41 ? "+" : "-";
                    String amount = contextJson.optString("amount", "");
                    String tokenName = contextJson.optString("token_name", "");
                    return sign + amount + " " + tokenName;
                } catch (JSONException e) {
                    // A parse failure is logged and falls back to the same translator.newMessageText() result
                    // as a missing context.
                    io.flutter.Log.e("Translate", "Failed to parse context JSON", e);
                    return translator.newMessageText();
                }
            }
            // Any type without a case, including -1 from an unparsable "type", gets the
            // translator.newMessageText() result.
            default:
                return translator.newMessageText();
        }
    }
}
