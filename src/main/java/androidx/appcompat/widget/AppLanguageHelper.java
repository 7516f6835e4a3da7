/*
 * Two helpers under one name. CallAudioChannel keeps audioManager, the AudioManager that the
 * app_call_audio channel turns the speaker on with. NotificationProcessor picks notification text
 * in the app's language: getLanguage gives the language code (cn, tw, en, ja, ko, ru, id, lo, hi,
 * ur), pick picks one of ten texts given in that order, pickWithName puts a name before the picked
 * text, and newMessageText is the default text.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.media.AudioManager;

import java.util.Locale;

public final class AppLanguageHelper {
    public final AudioManager audioManager;
    private final String language;

    public AppLanguageHelper(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The first locale of the context's configuration, which carries the per-app locale that
        // app_locale_channel sets.
        this.language = languageCode(context.getResources().getConfiguration().getLocales().get(0));
    }

    /** The app's language code; a language outside the ten gives "en". */
    public String getLanguage() {
        return language;
    }

    public String pick(String cn, String tw, String en, String ja, String ko, String ru, String id, String lo,
                       String hi, String ur) {
        switch (language) {
            case "cn":
                return cn;
            case "tw":
                return tw;
            case "ja":
                return ja;
            case "ko":
                return ko;
            case "ru":
                return ru;
            case "id":
                return id;
            case "lo":
                return lo;
            case "hi":
                return hi;
            case "ur":
                return ur;
            default:
                return en;
        }
    }

    /**
     * The name, then the picked text. Chinese and Japanese texts follow the name directly, the others
     * after a space: "Someone Quoted a post", "有人引用了一篇帖子".
     */
    public String pickWithName(String name, String cn, String tw, String en, String ja, String ko, String ru,
                               String id, String lo, String hi, String ur) {
        String text = pick(cn, tw, en, ja, ko, ru, id, lo, hi, ur);
        boolean joined = language.equals("cn") || language.equals("tw") || language.equals("ja");
        return joined ? name + text : name + " " + text;
    }

    /** The text for a message without text of its own. */
    public String newMessageText() {
        return pick("您有一条新消息", "您有一則新訊息", "You have a new message", "新しいメッセージがあります",
                "새 메시지가 있습니다", "У вас новое сообщение", "Anda memiliki pesan baru", "ທ່ານມີຂໍ້ຄວາມໃໝ່",
                "आपके पास एक नया संदेश है", "آپ کے پاس ایک نیا پیغام ہے");
    }

    /** Chinese in the Hant script or for TW, HK or MO gives "tw", other Chinese "cn". */
    private static String languageCode(Locale locale) {
        String language = locale.getLanguage();
        switch (language) {
            case "zh":
                String country = locale.getCountry();
                boolean traditional = locale.getScript().equals("Hant") || country.equals("TW")
                        || country.equals("HK") || country.equals("MO");
                return traditional ? "tw" : "cn";
            case "in": // the old code of Indonesian
                return "id";
            case "ja":
            case "ko":
            case "ru":
            case "id":
            case "lo":
            case "hi":
            case "ur":
                return language;
            default:
                return "en";
        }
    }
}
