/*
 * Hosts the Flutter UI and answers a method channel through which Dart code can send the app to
 * the background or ask the user to exempt it from battery optimizations. Both activity creation
 * and the background request call ForegroundService.startService first.
 */
package com.alnerix.meditation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ForegroundService.startService(context)
        println("------------ onCreate ------------ ")
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        super.configureFlutterEngine(flutterEngine)

        println("------------ configureFlutterEngine ------------ ")
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        val channel = MethodChannel(messenger, "life.qdu/app_retain")
        // Every call gets a reply, null for the two known methods and notImplemented otherwise, so
        // the Dart side's call always completes.
        channel.setMethodCallHandler { methodCall, result ->
            if (methodCall.method == "sendToBackground") {
                println("------------ sendToBackground ------------ ")
                ForegroundService.startService(context)
                // Moves the whole task behind other apps without finishing the activity.
                this.moveTaskToBack(true)
                result.success(null)
            } else if (methodCall.method == "whitelist") {
                println("------------ whitelist 加入白名单 ------------ ")
                // Ask the user to exempt the app from battery optimizations
                if (!this.isIgnoringBatteryOptimizations()) {
                    // When the app is already exempt, no dialog is shown.
                    this.requestIgnoreBatteryOptimizations()
                }
                // Replies at once without waiting for the user's choice in the dialog.
                result.success(null)
            } else {
                result.notImplemented()
            }
        }
    }

    private fun isIgnoringBatteryOptimizations(): Boolean {
        // A null PowerManager counts as not exempt, which leads to a request.
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager?
        return powerManager?.isIgnoringBatteryOptimizations(packageName) ?: false
    }

    fun requestIgnoreBatteryOptimizations() {
        // Any exception from building or starting the intent is only logged, so the channel call
        // still reports success.
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
