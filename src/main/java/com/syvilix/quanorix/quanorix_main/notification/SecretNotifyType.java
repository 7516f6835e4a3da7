/*
 * Maps numeric notification type codes to sets of per-language notification texts and formats one
 * of them as a display string. Each constant carries an int code and ten LocalizedText
 * entries, one per supported language code. fromValue turns a received code into a constant, and
 * getLocalizedText then picks an entry by language code and joins its title and body. UNKNOWN is
 * the fallback for codes that match nothing and carries no texts, so any lookup on it returns
 * before a field is read.
 */
package com.syvilix.quanorix.quanorix_main.notification;

import common.LocalizedText;

/**
 * 推送类型
 */

public enum SecretNotifyType {
    //@formatter:off
    UNKNOWN(     -1,   null,   null, null, null, null, null, null, null, null, null),
    /**
     * Argument order after the code is fixed by the constructor: cn, tw, en, ja, ko, ru, id, lo,
     * hi, ur. Swapping two entries here silently shows one language's text under another's code,
     * since nothing checks the content.
     */
    WEATHER(      1,   new LocalizedText("天气", "气象条件变化快，请及时关注天气信息"), new LocalizedText("天氣", "氣象條件變化快，請及時關注天氣資訊"), new LocalizedText("Weather", "Weather changes fast, stay tuned to the latest weather updates"), new LocalizedText("天気", "気象条件が急激に変化します。天気情報にご注意ください"), new LocalizedText("날씨", "기상 조건이 빠르게 변합니다. 날씨 정보를 확인해 주세요"), new LocalizedText("Погода", "Погода меняется, следите за прогнозом."), new LocalizedText("Cuaca", "Perubahan cuaca cepat, perhatikan info cuaca terbaru"), new LocalizedText("ສະພາບອາກາດ", "ສະພາບອາກາດປ່ຽນໄວ, ກະລຸນາຕິດຕາມຂໍ້ມູນ"), new LocalizedText("मौसम", "मौसम तेजी से बदलता है, कृपया समय रहते ध्यान दें"), new LocalizedText("موسم", "موسم تیزی سے بدلتا ہے، براہ کرم وقت پر توجہ دیں")),
    COIN_PRICE(   2,   new LocalizedText("币价", "查看最新行情，了解币价走势"), new LocalizedText("幣價", "查看最新行情，了解幣價走勢"), new LocalizedText("Coin Price", "Check the latest market and coin price trends"), new LocalizedText("コイン価格", "最新の相場を確認し、コイン価格の動向を把握"), new LocalizedText("코인 가격", "최신 시세를 확인하여 코인 가격 추이를 파악하세요"), new LocalizedText("Цена монеты", "Проверьте последние рыночные условия и поймите тенденции цен на валюту."), new LocalizedText("Harga koin", "Lihat pasar terbaru, pantau pergerakan harga"), new LocalizedText("ລາຄາເງິນ", "ເບິ່ງຕະຫຼາດຫຼ້າສຸດ, ຕິດຕາມແນວໂນ້ມ"), new LocalizedText("सिक्के की कीमत", "नवीनतम बाज़ार स्थितियों की जाँच करें और मुद्रा मूल्य रुझानों को समझें"), new LocalizedText("سکے کی قیمت", "مارکیٹ کے تازہ ترین حالات دیکھیں اور کرنسی کی قیمت کے رجحانات کو سمجھیں")),
    DISCOVER(     3,   new LocalizedText("发现", "发现页有新内容，快来看看吧"), new LocalizedText("發現", "發現頁有新內容，快來看看吧"), new LocalizedText("Discover", "New content on Discover, come take a look"), new LocalizedText("ディスカバー", "ディスカバーページに新しいコンテンツがあります。確認してください"), new LocalizedText("발견", "발견 페이지에 새로운 콘텐츠가 있습니다"), new LocalizedText("Обнаружить", "На странице открытия появился новый контент, зайдите и посмотрите"), new LocalizedText("Temukan", "Ada konten baru di Temukan, lihat yuk!"), new LocalizedText("ຄົ້ນພົບ", "ມີເນື້ອຫາໃໝ່ໃນຄົ້ນພົບ, ມາເບິ່ງ!"), new LocalizedText("खोज करना", "खोज पृष्ठ अद्यतन कर दिया गया है, आएं और देखें"), new LocalizedText("دریافت کریں", "دریافت کا صفحہ اپ ڈیٹ کر دیا گیا ہے، آئیں اور ایک نظر ڈالیں")),
    CHECK_IN(     4,   new LocalizedText("签到", "今日未签到，快来签到吧"), new LocalizedText("簽到", "今日未簽到，快來簽到吧"), new LocalizedText("Check-in", "You haven't checked in today, come check in"), new LocalizedText("チェックイン", "本日のチェックインがまだです。チェックインしましょう"), new LocalizedText("출석", "오늘 아직 출석하지 않았습니다. 출석하세요"), new LocalizedText("Войти", "Если вы еще не вошли в систему сегодня, пожалуйста, зайдите и войдите."), new LocalizedText("Check-in", "Belum check-in hari ini, segera check-in!"), new LocalizedText("ເຊັນ", "ຍັງບໍ່ໄດ້ເຊັນມື້ນີ້, ມາເຊັນ!"), new LocalizedText("दाखिल करना", "यदि आपने आज साइन इन नहीं किया है, तो कृपया आएं और साइन इन करें।"), new LocalizedText("سائن ان کریں", "اگر آپ نے آج سائن ان نہیں کیا ہے تو براہ کرم آئیں اور سائن ان کریں")),
    ANNOUNCEMENT( 5,   new LocalizedText("公告", "平台发布了新公告，快来看看吧"), new LocalizedText("公告", "平台發布了新公告，快來看看吧"), new LocalizedText("Announcement", "A new announcement has been released, come take a look"), new LocalizedText("お知らせ", "プラットフォームから新しいお知らせが発表されました。確認してください"), new LocalizedText("공지", "플랫폼에서 새 공지를 게시했습니다"), new LocalizedText("Объявление", "Платформа выпустила новый анонс, заходите и посмотрите"), new LocalizedText("Pengumuman", "Platform merilis pengumuman baru, lihat yuk!"), new LocalizedText("ປະກາດ", "ເວທີອອກປະກາດໃໝ່, ມາເບິ່ງ!"), new LocalizedText("घोषणा", "मंच ने एक नई घोषणा जारी की है, आएं और देखें"), new LocalizedText("اعلان", "پلیٹ فارم نے ایک نیا اعلان جاری کیا ہے، آئیں اور ایک نظر ڈالیں")),
    ACTIVITY(     6,   new LocalizedText("活动", "限时活动，完成任务抽大奖"), new LocalizedText("活動", "限時活動，完成任務抽大獎"), new LocalizedText("Activity", "Limited-time event, complete tasks to win big prizes"), new LocalizedText("イベント", "期間限定イベント。タスクを完了して景品を獲得"), new LocalizedText("이벤트", "시간 제한 이벤트. 미션을 완료하여 경품을 받으세요"), new LocalizedText("Активность", "Ограниченное по времени событие, выполняйте задания и разыгрывайте крупные призы"), new LocalizedText("Aktivitas", "Aktivitas terbatas, selesaikan tugas untuk hadiah"), new LocalizedText("ກິດຈະກຳ", "ກິດຈະກຳຈຳກັດ, ເຮັດວຽກງານເພື່ອລາງວັນ"), new LocalizedText("गतिविधि", "सीमित समय का आयोजन, कार्य पूरे करें और बड़े पुरस्कार प्राप्त करें"), new LocalizedText("سرگرمی", "محدود وقت کی تقریب، کام مکمل کریں اور بڑے انعامات حاصل کریں")),
    COMMUNITY(    7,   new LocalizedText("社区", "社区有新动态，快来互动"), new LocalizedText("社區", "社區有新動態，快來互動"), new LocalizedText("Community", "New updates in the community, come interact"), new LocalizedText("コミュニティ", "コミュニティに新しい動向があります。参加しましょう"), new LocalizedText("커뮤니티", "커뮤니티에 새로운 소식이 있습니다"), new LocalizedText("Сообщество", "В сообществе происходят новые события, заходите и общайтесь"), new LocalizedText("Komunitas", "Ada aktivitas baru di komunitas, ikut berinteraksi"), new LocalizedText("ຊຸມຊົນ", "ຊຸມຊົນມີການເຄື່ອນໄຫວໃໝ່, ມາໂຕ້ຕອບ"), new LocalizedText("समुदाय", "समुदाय में नए विकास हो रहे हैं, आएं और बातचीत करें"), new LocalizedText("برادری", "کمیونٹی میں نئی \u200b\u200bترقیاں ہیں، آئیں اور بات چیت کریں")),
    /**
     * All ten titles here are the same string, so the bracketed prefix is identical across
     * languages and only the body differs.
     */
    DAPP(         8,   new LocalizedText("DApp", "检测到新 DApp 推荐，快来探索吧"), new LocalizedText("DApp", "偵測到新 DApp 推薦，快來探索吧"), new LocalizedText("DApp", "New DApp recommendation detected, come explore"), new LocalizedText("DApp", "新しいDAppのおすすめを検出しました。探索しましょう"), new LocalizedText("DApp", "새 DApp 추천이 감지되었습니다"), new LocalizedText("DApp", "Обнаружены новые рекомендации DApp, заходите и изучайте"), new LocalizedText("DApp", "DApp baru terdeteksi, jelajahi sekarang!"), new LocalizedText("DApp", "ພົບ DApp ໃໝ່, ມາສຳຫຼວດ!"), new LocalizedText("DApp", "नई डीएपी अनुशंसाएँ खोजें, आएं और एक्सप्लोर करें"), new LocalizedText("DApp", "DApp کی نئی سفارشات دریافت کریں، آئیں اور دریافت کریں")),
    CLOUD_DISK(   9,   new LocalizedText("云盘", "云盘同步已完成"), new LocalizedText("雲盤", "雲盤同步已完成"), new LocalizedText("Cloud Drive", "Cloud sync completed"), new LocalizedText("クラウドドライブ", "クラウドドライブの同期が完了しました"), new LocalizedText("클라우드 디스크", "클라우드 디스크 동기화가 완료되었습니다"), new LocalizedText("Облачный диск", "Синхронизация облачного диска завершена"), new LocalizedText("Cloud", "Sinkronisasi cloud selesai"), new LocalizedText("Cloud Drive", "ຊິງຄ໌ Cloud Drive ສຳເລັດ"), new LocalizedText("क्लाउड डिस्क", "क्लाउड डिस्क सिंक्रनाइज़ेशन पूरा हुआ"), new LocalizedText("کلاؤڈ ڈسک", "کلاؤڈ ڈسک کی مطابقت پذیری مکمل ہو گئی")),
    /**
     * The codes 1 to 10 are unique across constants, which fromValue relies on. A duplicated code
     * would always resolve to whichever constant is declared first.
     */
    SCHEDULE(     10,  new LocalizedText("日程", "您有一项日程即将开始"), new LocalizedText("日程", "您有一項日程即將開始"), new LocalizedText("Schedule", "You have an event starting soon"), new LocalizedText("スケジュール", "スケジュールがまもなく開始します"), new LocalizedText("일정", "곧 시작되는 일정이 있습니다"), new LocalizedText("Расписание", "У вас предстоящее мероприятие"), new LocalizedText("Jadwal", "Anda memiliki jadwal yang akan segera dimulai"), new LocalizedText("ຕາຕະລາງ", "ທ່ານມີຕາຕະລາງທີ່ຈະເລີ່ມ"), new LocalizedText("अनुसूची", "आपके पास एक एजेंडा है जो शुरू होने वाला है"), new LocalizedText("شیڈول", "آپ کے پاس ایک ایجنڈا ہے جو شروع ہونے والا ہے"));
    // @formatter:on

    private final int value;
    /**
     * One entry per language code, all set once in the constructor. For UNKNOWN every one is null,
     * which is why getLocalizedText returns before reading them.
     */
    private final LocalizedText cn;
    private final LocalizedText tw;
    private final LocalizedText en;
    private final LocalizedText ja;
    private final LocalizedText ko;
    private final LocalizedText ru;
    private final LocalizedText id;
    private final LocalizedText lo;
    private final LocalizedText hi;
    private final LocalizedText ur;

    /**
     * Parameters bind positionally to the fields. A new language therefore needs a field, a
     * parameter here, a switch case, and one more argument on every constant, including a null on
     * UNKNOWN.
     */
    SecretNotifyType(int value, LocalizedText cn, LocalizedText tw, LocalizedText en,
                     LocalizedText ja, LocalizedText ko, LocalizedText ru,
                     LocalizedText id, LocalizedText lo, LocalizedText hi, LocalizedText ur) {
        // Each field is final and assigned exactly once here, so the texts cannot change after
        // class initialisation.
        this.value = value;
        this.cn = cn;
        this.tw = tw;
        this.en = en;
        this.ja = ja;
        this.ko = ko;
        this.ru = ru;
        this.id = id;
        this.lo = lo;
        this.hi = hi;
        this.ur = ur;
    }

    /**
     * 根据 value 获取枚举，找不到返回 UNKNOWN。
     */
    public static SecretNotifyType fromValue(int value) {
        // Linear scan in declaration order; values() hands back a fresh array on each call, which
        // is cheap for eleven constants. For example, fromValue(4) stops at CHECK_IN.
        for (SecretNotifyType type : values()) {
            // Compares the private code directly; nothing else in this enum reads value, so this
            // method is the only mapping from codes to constants.
            if (type.value == value) {
                return type;
            }
        }
        // Reached for any code with no match, such as 0 or 11. fromValue(-1) also yields UNKNOWN,
        // but through the loop, because UNKNOWN itself holds -1.
        return UNKNOWN;
    }

    /**
     * 根据语言 code 获取本地化通知文本。
     */
    public final String getLocalizedText(String languageCode) {
        // Must come before the switch: UNKNOWN's entries are null, so reading result.title would
        // throw. It also means a null languageCode is tolerated only here. For any other constant,
        // switching on a null String throws NullPointerException.
        if (this == UNKNOWN) {
            return "";
        }
        LocalizedText result;
        // Matching is exact and case-sensitive, so "CN", "zh" or "en-US" hit no case and fall to
        // the default.
        switch (languageCode) {
            case "cn":
                result = cn;
                break;
            case "tw":
                result = tw;
                break;
            case "ja":
                result = ja;
                break;
            case "ko":
                result = ko;
                break;
            case "ru":
                result = ru;
                break;
            case "id":
                result = id;
                break;
            case "lo":
                result = lo;
                break;
            case "hi":
                result = hi;
                break;
            case "ur":
                result = ur;
                break;
            // Covers "en" as well as every unrecognised code, so the en entry is the fallback for
            // all of them. For example, getLocalizedText("fr") on WEATHER uses WEATHER's en entry.
            default:
                result = en;
                break;
        }
        // The result is the title in square brackets, a space, then the body; a title T and body B
        // give "[T] B". A null title or body would be printed as the text null by string
        // concatenation rather than throwing.
        return "[" + result.title + "] " + result.body;
    }
}
