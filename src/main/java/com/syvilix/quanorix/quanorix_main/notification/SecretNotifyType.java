/*
 * Maps numeric notification type codes to sets of per-language notification texts and formats one
 * of them as a display string. Each constant carries an int code and ten Media3FeedPoolState
 * entries, one per supported language code. fromValue turns a received code into a constant, and
 * getLocalizedText then picks an entry by language code and joins its title and body. UNKNOWN is
 * the fallback for codes that match nothing and carries no texts, so any lookup on it returns
 * before a field is read.
 */
package com.syvilix.quanorix.quanorix_main.notification;

import common.Media3FeedPoolState;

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
    WEATHER(      1,   new Media3FeedPoolState("天气", "气象条件变化快，请及时关注天气信息"), new Media3FeedPoolState("天氣", "氣象條件變化快，請及時關注天氣資訊"), new Media3FeedPoolState("Weather", "Weather changes fast, stay tuned to the latest weather updates"), new Media3FeedPoolState("天気", "気象条件が急激に変化します。天気情報にご注意ください"), new Media3FeedPoolState("날씨", "기상 조건이 빠르게 변합니다. 날씨 정보를 확인해 주세요"), new Media3FeedPoolState("Погода", "Погода меняется, следите за прогнозом."), new Media3FeedPoolState("Cuaca", "Perubahan cuaca cepat, perhatikan info cuaca terbaru"), new Media3FeedPoolState("ສະພາບອາກາດ", "ສະພາບອາກາດປ່ຽນໄວ, ກະລຸນາຕິດຕາມຂໍ້ມູນ"), new Media3FeedPoolState("मौसम", "मौसम तेजी से बदलता है, कृपया समय रहते ध्यान दें"), new Media3FeedPoolState("موسم", "موسم تیزی سے بدلتا ہے، براہ کرم وقت پر توجہ دیں")),
    COIN_PRICE(   2,   new Media3FeedPoolState("币价", "查看最新行情，了解币价走势"), new Media3FeedPoolState("幣價", "查看最新行情，了解幣價走勢"), new Media3FeedPoolState("Coin Price", "Check the latest market and coin price trends"), new Media3FeedPoolState("コイン価格", "最新の相場を確認し、コイン価格の動向を把握"), new Media3FeedPoolState("코인 가격", "최신 시세를 확인하여 코인 가격 추이를 파악하세요"), new Media3FeedPoolState("Цена монеты", "Проверьте последние рыночные условия и поймите тенденции цен на валюту."), new Media3FeedPoolState("Harga koin", "Lihat pasar terbaru, pantau pergerakan harga"), new Media3FeedPoolState("ລາຄາເງິນ", "ເບິ່ງຕະຫຼາດຫຼ້າສຸດ, ຕິດຕາມແນວໂນ້ມ"), new Media3FeedPoolState("सिक्के की कीमत", "नवीनतम बाज़ार स्थितियों की जाँच करें और मुद्रा मूल्य रुझानों को समझें"), new Media3FeedPoolState("سکے کی قیمت", "مارکیٹ کے تازہ ترین حالات دیکھیں اور کرنسی کی قیمت کے رجحانات کو سمجھیں")),
    DISCOVER(     3,   new Media3FeedPoolState("发现", "发现页有新内容，快来看看吧"), new Media3FeedPoolState("發現", "發現頁有新內容，快來看看吧"), new Media3FeedPoolState("Discover", "New content on Discover, come take a look"), new Media3FeedPoolState("ディスカバー", "ディスカバーページに新しいコンテンツがあります。確認してください"), new Media3FeedPoolState("발견", "발견 페이지에 새로운 콘텐츠가 있습니다"), new Media3FeedPoolState("Обнаружить", "На странице открытия появился новый контент, зайдите и посмотрите"), new Media3FeedPoolState("Temukan", "Ada konten baru di Temukan, lihat yuk!"), new Media3FeedPoolState("ຄົ້ນພົບ", "ມີເນື້ອຫາໃໝ່ໃນຄົ້ນພົບ, ມາເບິ່ງ!"), new Media3FeedPoolState("खोज करना", "खोज पृष्ठ अद्यतन कर दिया गया है, आएं और देखें"), new Media3FeedPoolState("دریافت کریں", "دریافت کا صفحہ اپ ڈیٹ کر دیا گیا ہے، آئیں اور ایک نظر ڈالیں")),
    CHECK_IN(     4,   new Media3FeedPoolState("签到", "今日未签到，快来签到吧"), new Media3FeedPoolState("簽到", "今日未簽到，快來簽到吧"), new Media3FeedPoolState("Check-in", "You haven't checked in today, come check in"), new Media3FeedPoolState("チェックイン", "本日のチェックインがまだです。チェックインしましょう"), new Media3FeedPoolState("출석", "오늘 아직 출석하지 않았습니다. 출석하세요"), new Media3FeedPoolState("Войти", "Если вы еще не вошли в систему сегодня, пожалуйста, зайдите и войдите."), new Media3FeedPoolState("Check-in", "Belum check-in hari ini, segera check-in!"), new Media3FeedPoolState("ເຊັນ", "ຍັງບໍ່ໄດ້ເຊັນມື້ນີ້, ມາເຊັນ!"), new Media3FeedPoolState("दाखिल करना", "यदि आपने आज साइन इन नहीं किया है, तो कृपया आएं और साइन इन करें।"), new Media3FeedPoolState("سائن ان کریں", "اگر آپ نے آج سائن ان نہیں کیا ہے تو براہ کرم آئیں اور سائن ان کریں")),
    ANNOUNCEMENT( 5,   new Media3FeedPoolState("公告", "平台发布了新公告，快来看看吧"), new Media3FeedPoolState("公告", "平台發布了新公告，快來看看吧"), new Media3FeedPoolState("Announcement", "A new announcement has been released, come take a look"), new Media3FeedPoolState("お知らせ", "プラットフォームから新しいお知らせが発表されました。確認してください"), new Media3FeedPoolState("공지", "플랫폼에서 새 공지를 게시했습니다"), new Media3FeedPoolState("Объявление", "Платформа выпустила новый анонс, заходите и посмотрите"), new Media3FeedPoolState("Pengumuman", "Platform merilis pengumuman baru, lihat yuk!"), new Media3FeedPoolState("ປະກາດ", "ເວທີອອກປະກາດໃໝ່, ມາເບິ່ງ!"), new Media3FeedPoolState("घोषणा", "मंच ने एक नई घोषणा जारी की है, आएं और देखें"), new Media3FeedPoolState("اعلان", "پلیٹ فارم نے ایک نیا اعلان جاری کیا ہے، آئیں اور ایک نظر ڈالیں")),
    ACTIVITY(     6,   new Media3FeedPoolState("活动", "限时活动，完成任务抽大奖"), new Media3FeedPoolState("活動", "限時活動，完成任務抽大獎"), new Media3FeedPoolState("Activity", "Limited-time event, complete tasks to win big prizes"), new Media3FeedPoolState("イベント", "期間限定イベント。タスクを完了して景品を獲得"), new Media3FeedPoolState("이벤트", "시간 제한 이벤트. 미션을 완료하여 경품을 받으세요"), new Media3FeedPoolState("Активность", "Ограниченное по времени событие, выполняйте задания и разыгрывайте крупные призы"), new Media3FeedPoolState("Aktivitas", "Aktivitas terbatas, selesaikan tugas untuk hadiah"), new Media3FeedPoolState("ກິດຈະກຳ", "ກິດຈະກຳຈຳກັດ, ເຮັດວຽກງານເພື່ອລາງວັນ"), new Media3FeedPoolState("गतिविधि", "सीमित समय का आयोजन, कार्य पूरे करें और बड़े पुरस्कार प्राप्त करें"), new Media3FeedPoolState("سرگرمی", "محدود وقت کی تقریب، کام مکمل کریں اور بڑے انعامات حاصل کریں")),
    COMMUNITY(    7,   new Media3FeedPoolState("社区", "社区有新动态，快来互动"), new Media3FeedPoolState("社區", "社區有新動態，快來互動"), new Media3FeedPoolState("Community", "New updates in the community, come interact"), new Media3FeedPoolState("コミュニティ", "コミュニティに新しい動向があります。参加しましょう"), new Media3FeedPoolState("커뮤니티", "커뮤니티에 새로운 소식이 있습니다"), new Media3FeedPoolState("Сообщество", "В сообществе происходят новые события, заходите и общайтесь"), new Media3FeedPoolState("Komunitas", "Ada aktivitas baru di komunitas, ikut berinteraksi"), new Media3FeedPoolState("ຊຸມຊົນ", "ຊຸມຊົນມີການເຄື່ອນໄຫວໃໝ່, ມາໂຕ້ຕອບ"), new Media3FeedPoolState("समुदाय", "समुदाय में नए विकास हो रहे हैं, आएं और बातचीत करें"), new Media3FeedPoolState("برادری", "کمیونٹی میں نئی \u200b\u200bترقیاں ہیں، آئیں اور بات چیت کریں")),
    /**
     * All ten titles here are the same string, so the bracketed prefix is identical across
     * languages and only the body differs.
     */
    DAPP(         8,   new Media3FeedPoolState("DApp", "检测到新 DApp 推荐，快来探索吧"), new Media3FeedPoolState("DApp", "偵測到新 DApp 推薦，快來探索吧"), new Media3FeedPoolState("DApp", "New DApp recommendation detected, come explore"), new Media3FeedPoolState("DApp", "新しいDAppのおすすめを検出しました。探索しましょう"), new Media3FeedPoolState("DApp", "새 DApp 추천이 감지되었습니다"), new Media3FeedPoolState("DApp", "Обнаружены новые рекомендации DApp, заходите и изучайте"), new Media3FeedPoolState("DApp", "DApp baru terdeteksi, jelajahi sekarang!"), new Media3FeedPoolState("DApp", "ພົບ DApp ໃໝ່, ມາສຳຫຼວດ!"), new Media3FeedPoolState("DApp", "नई डीएपी अनुशंसाएँ खोजें, आएं और एक्सप्लोर करें"), new Media3FeedPoolState("DApp", "DApp کی نئی سفارشات دریافت کریں، آئیں اور دریافت کریں")),
    CLOUD_DISK(   9,   new Media3FeedPoolState("云盘", "云盘同步已完成"), new Media3FeedPoolState("雲盤", "雲盤同步已完成"), new Media3FeedPoolState("Cloud Drive", "Cloud sync completed"), new Media3FeedPoolState("クラウドドライブ", "クラウドドライブの同期が完了しました"), new Media3FeedPoolState("클라우드 디스크", "클라우드 디스크 동기화가 완료되었습니다"), new Media3FeedPoolState("Облачный диск", "Синхронизация облачного диска завершена"), new Media3FeedPoolState("Cloud", "Sinkronisasi cloud selesai"), new Media3FeedPoolState("Cloud Drive", "ຊິງຄ໌ Cloud Drive ສຳເລັດ"), new Media3FeedPoolState("क्लाउड डिस्क", "क्लाउड डिस्क सिंक्रनाइज़ेशन पूरा हुआ"), new Media3FeedPoolState("کلاؤڈ ڈسک", "کلاؤڈ ڈسک کی مطابقت پذیری مکمل ہو گئی")),
    /**
     * The codes 1 to 10 are unique across constants, which fromValue relies on. A duplicated code
     * would always resolve to whichever constant is declared first.
     */
    SCHEDULE(     10,  new Media3FeedPoolState("日程", "您有一项日程即将开始"), new Media3FeedPoolState("日程", "您有一項日程即將開始"), new Media3FeedPoolState("Schedule", "You have an event starting soon"), new Media3FeedPoolState("スケジュール", "スケジュールがまもなく開始します"), new Media3FeedPoolState("일정", "곧 시작되는 일정이 있습니다"), new Media3FeedPoolState("Расписание", "У вас предстоящее мероприятие"), new Media3FeedPoolState("Jadwal", "Anda memiliki jadwal yang akan segera dimulai"), new Media3FeedPoolState("ຕາຕະລາງ", "ທ່ານມີຕາຕະລາງທີ່ຈະເລີ່ມ"), new Media3FeedPoolState("अनुसूची", "आपके पास एक एजेंडा है जो शुरू होने वाला है"), new Media3FeedPoolState("شیڈول", "آپ کے پاس ایک ایجنڈا ہے جو شروع ہونے والا ہے"));
    // @formatter:on

    private final int value;
    /**
     * One entry per language code, all set once in the constructor. For UNKNOWN every one is null,
     * which is why getLocalizedText returns before reading them.
     */
    private final Media3FeedPoolState cn;
    private final Media3FeedPoolState tw;
    private final Media3FeedPoolState en;
    private final Media3FeedPoolState ja;
    private final Media3FeedPoolState ko;
    private final Media3FeedPoolState ru;
    private final Media3FeedPoolState id;
    private final Media3FeedPoolState lo;
    private final Media3FeedPoolState hi;
    private final Media3FeedPoolState ur;

    /**
     * Parameters bind positionally to the fields. A new language therefore needs a field, a
     * parameter here, a switch case, and one more argument on every constant, including a null on
     * UNKNOWN.
     */
    SecretNotifyType(int value, Media3FeedPoolState cn, Media3FeedPoolState tw, Media3FeedPoolState en,
                     Media3FeedPoolState ja, Media3FeedPoolState ko, Media3FeedPoolState ru,
                     Media3FeedPoolState id, Media3FeedPoolState lo, Media3FeedPoolState hi, Media3FeedPoolState ur) {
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
        Media3FeedPoolState result;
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
