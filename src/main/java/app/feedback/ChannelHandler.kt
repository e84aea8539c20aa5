/*
 * Dispatches every channel call on the kind fixed at construction and answers through result with
 * success, error or notImplemented on its own paths. The update branch first reads the installed
 * package's build, installer and signers, then checks the staged archive against all of them
 * before starting any intent. The poster branch validates the bytes and name up front and then
 * either parks the request on the activity while a permission is asked for, or hands it to
 * savePoster on a new thread; in both cases result travels inside the SaveRequest instead of being
 * answered here.
 */
package app.feedback

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import androidx.core.content.FileProvider

import app.bridge.MethodResult

import calls.IncomingCall
import i4.p_2

import java.io.File
import java.util.regex.Pattern

import online.getfate.app.MainActivity

// method-channel handlers of the main activity: kind 0 reports the power-saver state, kind 1
// reports and installs standalone updates, any other kind saves a poster PNG.
    internal class UpdaterChannelHandler(val activity: MainActivity, val kind: Int) : p_2 {
        override fun m(call: IncomingCall, result: MethodResult) {
            when (kind) {
                0 -> {
                    // Any other call.method value goes to result.notImplemented.
                    if (call.method == "lowPowerMode") {
                        val power = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                        result.success(power.isPowerSaveMode)
                    } else {
                        result.notImplemented()
                    }
                }
                1 -> {
                    try {
                        // Signing data is requested so that MainActivity.signerSet can compare the
                        // installed package's signers with the archive's below; API 28 and up use
                        // the signing-certificate flag, older levels the deprecated one.
                        val packageInfo =
                            activity.packageManager.getPackageInfo(
                                activity.packageName,
                                if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES
                                else @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES,
                            )
                        val currentBuild =
                            if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode
                            else @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
                        val installer =
                            if (Build.VERSION.SDK_INT >= 30) {
                                activity.packageManager
                                    .getInstallSourceInfo(activity.packageName)
                                    .installingPackageName
                            } else {
                                @Suppress("DEPRECATION")
                                activity.packageManager.getInstallerPackageName(activity.packageName)
                            }
                        // A null installer name also compares unequal here, so it counts as
                        // standalone.
                        val standalone = installer != "com.android.vending"
                        // info needs no arguments and returns before any install check, replying
                        // with a map such as standalone=true, build=41.
                        if (call.method == "info") {
                            result.success(mapOf("standalone" to standalone, "build" to currentBuild))
                            return
                        }
                        if (call.method != "install") {
                            result.notImplemented()
                            return
                        }
                        // Every throw from here on lands in the catch below, so the caller only
                        // ever sees the single update_rejected error and never these messages.
                        if (!standalone) throw IllegalArgumentException("Store build")
                        val path = call.argument<String>("path") ?: throw IllegalArgumentException("Missing path")
                        val expectedBuild =
                            call.argument<Number>("build")?.toLong()
                                ?: throw IllegalArgumentException("Missing build")
                        // canonicalFile resolves symlinks and .. segments on both sides, so only a
                        // path that ends at the one staging file under cacheDir/updates passes;
                        // the size cap is 150 * 1024 * 1024 = 157,286,400 bytes.
                        val apk = File(path).canonicalFile
                        val staging =
                            File(activity.cacheDir, "updates/GetFate-update.apk").canonicalFile
                        if (apk != staging || !apk.isFile || apk.length() > 150L * 1024 * 1024) {
                            throw IllegalArgumentException("Invalid path")
                        }
                        // getPackageArchiveInfo parses the file itself; a null result means it is
                        // not a readable package and is rejected.
                        val archive =
                            activity.packageManager.getPackageArchiveInfo(
                                apk.path,
                                if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES
                                else @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES,
                            ) ?: throw IllegalArgumentException("Invalid APK")
                        val archiveBuild =
                            if (Build.VERSION.SDK_INT >= 28) archive.longVersionCode
                            else @Suppress("DEPRECATION") archive.versionCode.toLong()
                        // The archive passes only with the same package name, exactly the
                        // announced build, a build above the installed one (installed 41,
                        // announced and archived 42 passes; archived 41 fails), a minSdkVersion
                        // this device meets (a missing applicationInfo counts as 1), and a signer
                        // set equal to the installed, non-empty one.
                        if (
                            archive.packageName != activity.packageName ||
                                archiveBuild != expectedBuild ||
                                archiveBuild <= currentBuild ||
                                (archive.applicationInfo?.minSdkVersion ?: 1) > Build.VERSION.SDK_INT ||
                                MainActivity.signerSet(archive) != MainActivity.signerSet(packageInfo) ||
                                MainActivity.signerSet(packageInfo).isEmpty()
                        ) {
                            throw IllegalArgumentException("Invalid update signature")
                        }
                        // Without the install-unknown-apps grant, the settings screen for this
                        // package opens and the call ends with permission, installing nothing;
                        // install has to be called again once the grant is given.
                        if (!activity.packageManager.canRequestPackageInstalls()) {
                            activity.startActivity(
                                Intent(
                                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:${activity.packageName}"),
                                )
                            )
                            result.success("permission")
                            return
                        }
                        // The authority must match a FileProvider for this package whose paths
                        // cover the staging file; otherwise getUriForFile throws and the call ends
                        // as update_rejected.
                        val uri = FileProvider.getUriForFile(
                            activity,
                            "${activity.packageName}.updates",
                            apk,
                        )
                        // The read-grant flag lets the installer open the content URI; the
                        // installer reply means only that the installer was started, not that the
                        // update finished.
                        activity.startActivity(
                            Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uri, "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        )
                        result.success("installer")
                    } catch (error: Exception) {
                        result.error(
                            "update_rejected",
                            "Update could not be verified or installed",
                            null,
                        )
                    }
                }
                else -> {
                    if (call.method != "savePng") {
                        result.notImplemented()
                        return
                    }
                    val png: ByteArray? = call.argument<ByteArray>("png")
                    val name: String? = call.argument<String>("name")
                    // PNG file signature
                    val signature = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)
                    // The image must be 24 to 32 * 1024 * 1024 = 33,554,432 bytes long and start
                    // with the eight signature bytes. The whole name must match: the fixed prefix,
                    // 1 to 80 letters, digits, underscores or hyphens, then .png, so a slash or a
                    // second dot fails.
                    if (
                        png != null &&
                            png.size >= 24 &&
                            png.size <= 32 * 1024 * 1024 &&
                            png.copyOfRange(0, 8).contentEquals(signature) &&
                            name != null &&
                            Pattern.compile("GetFate-[A-Za-z0-9_-]{1,80}\\.png").matcher(name).matches()
                    ) {
                        val request = SaveRequest(png, name, result)
                        // Below API 29, writing needs WRITE_EXTERNAL_STORAGE; if it is missing,
                        // the request is parked in activity.pendingSave and result stays
                        // unanswered here while the permission dialog is shown.
                        if (
                            Build.VERSION.SDK_INT < 29 &&
                                activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                    PackageManager.PERMISSION_GRANTED
                        ) {
                            // Only one parked request is allowed at a time; a second one is
                            // refused with busy and the first is kept.
                            if (activity.pendingSave != null) {
                                result.error("busy", "A save request is pending", null)
                                return
                            }
                            activity.pendingSave = request
                            activity.requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                activity.saveRequestCode,
                            )
                            return
                        }
                        // When the permission is granted or not needed, savePoster runs off the
                        // calling thread and receives result inside the request.
                        Thread { activity.savePoster(request) }.start()
                        return
                    }
                    // A null, short, oversized or unsigned image, or a missing or mismatching
                    // name, all end with this same error.
                    result.error("invalid_image", "Invalid poster image", null)
                }
            }
        }
    }
