/*
 * Hands RemoteMessages straight to the Firebase messaging service under Robolectric and checks
 * what it posts. That covers the four channels registered on create; the channel, texts, category
 * and icon chosen per message type; the tap intent's extras; and the localized titles and bodies
 * under locale qualifiers. Most tests store the login flag first, since a logged-out push posts
 * nothing. Each push builds a new service, and what it posted is read through the
 * NotificationManager shadow.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.notification2.NotificationDisplay
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)

    @Before
    fun reset() {
        // A static of the sandbox, kept from an earlier test.
        NotificationDisplay.initialized = false
    }

    private fun logIn() {
        // Stored under the flutter. prefix in FlutterSharedPreferences, where Dart's
        // shared_preferences plugin keeps its entries on Android.
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putBoolean("flutter.push_auth_is_logged_in", true).commit()
    }

    /** Delivers a push as Firebase does; title and body make the message's notification part. */
    private fun push(data: Map<String, String>, title: String? = null, body: String? = null) {
        val builder = RemoteMessage.Builder("quanorix@fcm.googleapis.com").setMessageId("m1").setData(data)
        if (title != null) {
            // gcm.n.e set to 1 gives the message a notification part, whose title and body come
            // from the other two keys.
            builder.addData("gcm.n.e", "1").addData("gcm.n.title", title).addData("gcm.n.body", body)
        }
        // Created through Robolectric, so onCreate runs before the message arrives.
        Robolectric.buildService(QuanorixFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(builder.build())
    }

    private fun posted(): List<Notification> = shadowOf(manager).allNotifications

    private fun single(): Notification = posted().single()

    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    /**
     * The Intent saved inside the content PendingIntent, which is what a tap would send.
     */
    private fun Notification.tapIntent(): Intent = shadowOf(contentIntent).savedIntent

    @Test
    fun createRegistersTheFourChannels() {
        Robolectric.buildService(QuanorixFirebaseMessagingService::class.java).create()

        // Sorted so the check does not depend on registration order.
        val ids = manager.notificationChannels.map { it.id }.sorted()
        assertEquals(
            listOf("quanorix_call_channel", "quanorix_call_channel_silent",
                "quanorix_notification_channel", "quanorix_notification_channel_silent"),
            ids,
        )
        assertEquals(Uri.parse("android.resource://${context.packageName}/${0x7F0F0000}"),
            manager.getNotificationChannel("quanorix_call_channel").sound)
        // The silent call channel has no sound, unlike its ringing pair.
        assertNull(manager.getNotificationChannel("quanorix_call_channel_silent").sound)
    }

    @Test
    fun chatPushPostsAMessageNotificationThatOpensMainActivity() {
        logIn()
        val zone = TimeZone.getDefault()
        // A zone 8 hours ahead of UTC: a timestamp written in local time would be 28,800,000 ms
        // off and miss the 60,000 ms window below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        try {
            // sound and vibrate true keep the message on the channel with sound.
            push(mapOf("type" to "1", "message" to "hi", "sound" to "true", "vibrate" to "true", "room" to "r7"))
        } finally {
            TimeZone.setDefault(zone)
        }

        val n = single()
        assertEquals("quanorix_notification_channel", n.channelId)
        assertEquals("QuanoRix Message", n.title())
        assertEquals("You have a new message", n.text())
        assertEquals(Notification.CATEGORY_MESSAGE, n.category)
        assertEquals(0x7F0E0001, n.smallIcon.resId)
        val tap = n.tapIntent()
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        // The string type "1" becomes the number 1 in the payload, with message carried as data.
        assertEquals("""{"type":1,"data":"hi"}""", tap.getStringExtra("notification_payload"))
        assertEquals("background", tap.getStringExtra("notification_source"))
        assertEquals("m1", tap.getStringExtra("message_id"))
        assertEquals("QuanoRix Message", tap.getStringExtra("title"))
        // Other data keys, such as room, are copied to the tap intent unchanged.
        assertEquals("r7", tap.getStringExtra("room"))
        // The timestamp is UTC, as its 'Z' says, whatever the phone's zone.
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        assertTrue(abs(System.currentTimeMillis() - utc.parse(tap.getStringExtra("timestamp")!!)!!.time) < 60_000)
    }

    @Test
    fun tappingThePostedNotificationSendsItsPayloadToDart() {
        logIn()
        push(mapOf("type" to "1", "message" to "hi"))
        val tapIntent = single().tapIntent()
        Start.startProcess()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()

        // The tap reaches an activity that is already running, so Dart sees source new_intent with
        // the payload built when the push was posted.
        controller.newIntent(tapIntent)
        val tap = controller.get().flutterEngine!!.dartExecutor.dartSide
            .invocations("notification_click", "notificationTap").single().value as Map<*, *>
        assertEquals("new_intent", tap["source"])
        assertEquals("""{"type":1,"data":"hi"}""", (tap["extras"] as Map<*, *>)["notification_payload"])
    }

    @Test
    fun callPushWithoutSoundTakesTheSilentCallChannel() {
        logIn()
        // No sound key here, so the call takes the silent call channel and its tap intent carries
        // sound false.
        push(mapOf("type" to "18", "message" to "call-1"))

        val n = single()
        assertEquals("quanorix_call_channel_silent", n.channelId)
        assertEquals("You have a video chat invitation!", n.text())
        assertEquals(Notification.CATEGORY_CALL, n.category)
        // A call is posted at maximum priority in the call category.
        assertEquals(Notification.PRIORITY_MAX, n.priority)
        assertEquals("""{"type":18,"data":"call-1"}""", n.tapIntent().getStringExtra("notification_payload"))
        assertEquals("false", n.tapIntent().getStringExtra("sound"))
    }

    @Test
    @Config(qualifiers = "ja")
    fun secretPushShowsItsSubTypeInTheAppLanguage() {
        logIn()
        push(mapOf("type" to "40", "sub_type" to "4"))

        val n = single()
        // Without a sound key this type also takes the silent variant of its channel.
        assertEquals("quanorix_notification_channel_silent", n.channelId)
        assertEquals("TBChatメッセージ", n.title())
        assertEquals("[チェックイン] 本日のチェックインがまだです。チェックインしましょう", n.text())
        assertEquals("", n.tapIntent().getStringExtra("notification_payload"))
        // sub_type is copied to the tap intent and chooses the text shown.
        assertEquals("4", n.tapIntent().getStringExtra("sub_type"))
    }

    @Test
    fun loggedOutPushPostsNothing() {
        // No login flag was stored, so the service drops the message.
        push(mapOf("type" to "1", "message" to "hi"))

        assertTrue(posted().isEmpty())
    }

    @Test
    fun hangUpPostsNothing() {
        logIn()
        // Type 50 posts nothing even for a logged-in user.
        push(mapOf("type" to "50", "message" to "call-1"))

        assertTrue(posted().isEmpty())
    }

    @Test
    fun theMessagesOwnTitleAndBodyWin() {
        logIn()
        // A notification part overrides the title and body the type would choose.
        push(mapOf("type" to "17"), "Ann", "calling")

        assertEquals("Ann", single().title())
        assertEquals("calling", single().text())
    }

    @Test
    fun socialFiBodyStartsWithTheActorsFirstNonBlankName() {
        logIn()
        // nickname is only a space, so the body falls back to name, giving n1.
        push(mapOf("type" to "1002", "context" to """{"actor":{"nickname":" ","name":"n1"}}"""))

        assertEquals("SocialFi", single().title())
        assertEquals("n1 Quoted a post", single().text())
    }

    @Test
    fun walletPushShowsTheAmountFromItsContext() {
        logIn()
        push(mapOf("type" to "42", "context" to """{"amount":"10","token_name":"T"}"""))

        assertEquals("My Wallet - Sent Tokens", single().title())
        // This sent-token type puts a minus sign before the amount and the token name after it.
        assertEquals("-10 T", single().text())
    }

    @Test
    fun walletPushWithBadContextGetsTheDefaultBody() {
        logIn()
        // Context that is not valid JSON gives the default body instead of stopping the push.
        push(mapOf("type" to "41", "context" to "{amount"))

        assertEquals("You have a new message", single().text())
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun swapPushInChineseNamesTheChainInBrackets() {
        logIn()
        push(mapOf("type" to "48", "context" to """{"amount":"1.5","token_name":"T","chain":"C"}"""))

        assertEquals("兑换 - 到账通知", single().title())
        // The amount takes a plus sign, and the chain follows in brackets.
        assertEquals("+1.5 T (C)", single().text())
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    fun planPushInTraditionalChinese() {
        logIn()
        push(mapOf("type" to "2006"))

        assertEquals("儲存空間已滿", single().title())
        assertEquals("您已使用 100% 的儲存空間。請釋放空間或升級方案。", single().text())
    }
}
