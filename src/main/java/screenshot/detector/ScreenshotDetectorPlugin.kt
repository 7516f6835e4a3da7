/*
 * Connects the screenshot detector to a Flutter engine. On attach it builds the Flutter callback API
 * and a ScreenshotHostApi, then registers two message channels whose handlers route initialize and
 * dispose messages to that host API. onDetachedFromEngine and onMethodCall have empty bodies, so
 * all work runs through the channels set up on attach.
 */
package screenshot.detector

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import unnamed.HostApiMessageHandler
import unnamed.ScreenShotCallbackFlutterApi
import unnamed.ScreenShotCallbackHostApi

/** ScreenshotDetectorPlugin */
class ScreenshotDetectorPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {

  /**
   * Assigned only in onAttachedToEngine. Reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var hostApi: ScreenshotHostApi

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val flutterApi = ScreenShotCallbackFlutterApi(flutterPluginBinding.binaryMessenger)
      hostApi = ScreenshotHostApi(flutterPluginBinding, flutterApi)
      val binaryMessenger: BinaryMessenger = flutterPluginBinding.binaryMessenger
      // Messages arrive only on a channel whose name and codec match the sender on the Dart side.
      // Index 0 selects the initialize handler.
      BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.screenshot_detector_callback.ScreenShotCallbackHostApi.initialize",
          ScreenShotCallbackHostApi.codec
      ).setMessageHandler(HostApiMessageHandler(hostApi, 0))
      // Index 1 selects the dispose handler on the same host API instance.
      BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.screenshot_detector_callback.ScreenShotCallbackHostApi.dispose",
          ScreenShotCallbackHostApi.codec
      ).setMessageHandler(HostApiMessageHandler(hostApi, 1))
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {}
}
