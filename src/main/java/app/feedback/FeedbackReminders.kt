/*
 * Ties every alarm, tap intent and tray entry to one stored item through reminderKey, so
 * cancelling works by rebuilding the same intents from the stored state. scheduleFromArgs
 * validates the channel arguments, cancels what the old state armed, writes the new state and only
 * then arms alarms from it. onAlarm later rereads the file, finds the item whose data URI matches
 * the firing intent and posts the notification, and takePending hands out a stored pending entry
 * once. The three synchronized methods share the object lock, so their read-modify-write cycles on
 * the file do not interleave.
 */
package app.feedback

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.AtomicFile

import androidx.core.app.NotificationCompat

import java.io.File
import java.security.MessageDigest
import java.time.LocalDate
import java.time.ZoneId
import java.util.regex.Pattern

import online.getfate.app.FeedbackReminderReceiver
import online.getfate.app.MainActivity
import online.getfate.app.R

import org.json.JSONArray
import org.json.JSONObject

// feedback reminder schedule, stored in the app's no-backup files dir. each item gets a one-shot
// alarm at 09:00 local time on its date; the notification is posted when that alarm fires.

internal object FeedbackReminders {
  private const val FILE_NAME = "feedback-reminders.json"
  private const val CHANNEL_ID = "feedback_reminders"
  private const val NOTIFICATION_TAG = "getfate.feedback"
  private const val PENDING = "pending"
  /**
   * Owner names and item ids must be 1 to 128 letters, digits, underscores or hyphens; the anchors
   * make the whole string match.
   */
  val validators = Regex("^[A-Za-z0-9_-]{1,128}$")

  /** trigger time of a feedback date: 09:00 local time. */
  fun reminderTimeMillis(date: String): Long {
    // parse expects the ISO yyyy-MM-dd form and throws on anything else, including well-shaped but
    // impossible values such as month 13; the 09:00 instant follows the device's current zone.
    val localDate = LocalDate.parse(date)
    return localDate
      .atTime(9, 0)
      .atZone(ZoneId.systemDefault())
      .toInstant()
      .toEpochMilli()
  }

  /** stable, distinct request + notification identity derived from owner, id and date. */
  fun reminderKey(owner: String, id: String, date: String): String {
    // The NUL separators keep owner ab with id c apart from owner a with id bc; the 32-byte hash
    // becomes 64 hex characters, of which the first 32 are kept.
    val digest = MessageDigest.getInstance("SHA-256")
    val bytes = digest.digest("$owner\u0000$id\u0000$date".toByteArray(Charsets.UTF_8))
    return bytes.joinToString("") { "%02x".format(it) }.take(32)
  }

  /** notification permission granted and notifications enabled for the app. */
  fun notificationsAllowed(context: Context): Boolean {
    // From API 33 the runtime permission is checked first; on older levels only the app-level
    // switch counts.
    if (
      Build.VERSION.SDK_INT >= 33 &&
        context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
          PackageManager.PERMISSION_GRANTED
    ) {
      return false
    }
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    return manager.areNotificationsEnabled()
  }

  /** the persisted schedule: {owner, title, body, items[{id,date}], pending?}. */
  fun readState(context: Context): JSONObject {
    // A missing file, an unreadable file or invalid JSON all yield an empty object, so callers see
    // an empty owner string and no items.
    return try {
      val file = AtomicFile(File(context.noBackupFilesDir, FILE_NAME))
      JSONObject(file.openRead().bufferedReader().use { it.readText() })
    } catch (_: Exception) {
      JSONObject()
    }
  }

  /**
   * The bytes go to a side file that replaces the old content only in finishWrite; on any failure,
   * failWrite discards it, the previous content stays and the error is rethrown.
   */
  fun writeState(context: Context, state: JSONObject) {
    val file = AtomicFile(File(context.noBackupFilesDir, FILE_NAME))
    val out = file.startWrite()
    try {
      out.write(state.toString().toByteArray(Charsets.UTF_8))
      file.finishWrite(out)
    } catch (error: Exception) {
      file.failWrite(out)
      throw error
    }
  }

  /**
   * Absent items give a fresh empty array, so loops over it simply do nothing.
   */
  fun itemsOf(state: JSONObject): JSONArray = state.optJSONArray("items") ?: JSONArray()

  fun cancelScheduled(context: Context, state: JSONObject) {
    val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val notifications =
      context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val owner = state.optString("owner")
    val items = itemsOf(state)
    for (i in 0 until items.length()) {
      try {
        // The intent is rebuilt with the same receiver, action, data URI and request code 0 used
        // when it was armed, which is what lets alarms.cancel find the alarm.
        val intent = reminderIntent(context, owner, items.getJSONObject(i))
        val operation =
          PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
          )
        alarms.cancel(operation)
      } catch (_: Exception) {
        // best effort on malformed stale state.
      }
    }
    // remove reminders that already fired and are still in the notification tray.
    for (active in notifications.activeNotifications.filter {
      // This clears every tray entry carrying the tag prefix and a dot, whichever owner or item it
      // came from.
      it.tag?.startsWith("$NOTIFICATION_TAG.") == true
    }) {
      notifications.cancel(active.tag, active.id)
    }
  }

  fun scheduleAlarms(context: Context, state: JSONObject) {
    // Nothing is armed while notifications are blocked; scheduleFromArgs empties the schedule in
    // that case.
    if (!notificationsAllowed(context)) return
    val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val owner = state.optString("owner")
    val items = itemsOf(state)
    for (i in 0 until items.length()) {
      val item = items.getJSONObject(i)
      try {
        // A malformed date throws and only that item is skipped; an item dated today whose 09:00
        // has already passed is skipped by the continue.
        val at = reminderTimeMillis(item.getString("date"))
        if (at <= System.currentTimeMillis()) continue // missed cycles never back-notify
        val intent = reminderIntent(context, owner, item)
        val operation =
          PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
          )
        // RTC_WAKEUP counts in wall-clock time, and setAndAllowWhileIdle may still fire in idle
        // mode, though the platform may deliver it later than requested.
        alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, operation)
      } catch (_: Exception) {
        // a schedule that cannot be armed on this device creates a lost reminder, never a crash.
      }
    }
  }

  /**
   * The key in the data URI is what keeps each item's PendingIntent distinct, since all of them
   * share request code 0 and the action; onAlarm compares this same URI.
   */
  fun reminderIntent(context: Context, owner: String, item: JSONObject): Intent =
    Intent(context, FeedbackReminderReceiver::class.java)
      .setAction("online.getfate.app.FEEDBACK_REMINDER")
      .setData(
        Uri.parse(
          "getfate-feedback://reminder/" +
            reminderKey(owner, item.getString("id"), item.getString("date"))
        )
      )

  @Synchronized
  fun onAlarm(context: Context, intent: Intent) {
    // notifications may have been turned off since the alarm was armed.
    if (!notificationsAllowed(context)) return
    val state = readState(context)
    val owner = state.optString("owner")
    val items = itemsOf(state)
    // the alarm must still match the schedule's own record of it, its date must be today and the
    // reminder time must have been reached.
    val item =
      (0 until items.length())
        .map { items.getJSONObject(it) }
        .firstOrNull {
          // No match means the alarm belongs to a schedule that has since been replaced or
          // emptied, and nothing is posted.
          val known = reminderIntent(context, owner, it)
          known.data == intent.data
        } ?: return
    // The check compares strings; stored dates and LocalDate.toString share the yyyy-MM-dd form
    // for four-digit years.
    if (item.getString("date") != LocalDate.now().toString()) return
    if (reminderTimeMillis(item.getString("date")) > System.currentTimeMillis()) return
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The same channel id is reused on every alarm; creating an existing channel again does not
    // reset the user's settings for it.
    manager.createNotificationChannel(
      NotificationChannel(
        CHANNEL_ID,
        "GetFate",
        NotificationManager.IMPORTANCE_DEFAULT,
          ),
    )
    // The tap reopens MainActivity with the reminder's data URI, and CLEAR_TOP with SINGLE_TOP
    // delivers it to a running instance instead of stacking a new one.
    val launch =
      Intent(context, MainActivity::class.java)
        .setAction("online.getfate.app.OPEN_FEEDBACK")
        .setData(intent.data)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    val tap =
      PendingIntent.getActivity(
        context,
        0,
        launch,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
      )
    // Title and body are present whenever items are, because scheduleFromArgs only writes items
    // together with them.
    val notification =
      NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_milky_way)
        .setContentTitle(state.getString("title"))
        .setContentText(state.getString("body"))
        .setContentIntent(tap)
        .setAutoCancel(true)
        .build()
    // The tag is the prefix, a dot and the item key, with id 0, so each item gets its own tray
    // entry and cancelScheduled's prefix filter finds it.
    manager.notify(NOTIFICATION_TAG + "." + reminderKey(owner, item.getString("id"), item.getString("date")), 0, notification)
  }

  @Synchronized
  fun scheduleFromArgs(context: Context, arguments: Map<String, Any?>): Boolean {
    // A missing or non-String owner, or a failed require, throws IllegalArgumentException to the
    // caller before anything is changed.
    val owner = arguments["owner"] as? String ?: throw IllegalArgumentException()
    require(validators.matches(owner))
    val current = readState(context)
    val state =
      if (current.optString("owner") == owner) {
        current
      } else {
        cancelScheduled(context, current)
        JSONObject().put("owner", owner).also { writeState(context, it) }
      }
    // the eligibility check and all alarm work happen together under this object lock.
    if (!notificationsAllowed(context)) {
      // With notifications blocked, the schedule is emptied rather than kept, and false tells the
      // caller that nothing is armed.
      cancelScheduled(context, state)
      writeState(context, JSONObject().put("owner", owner))
      return false
    }
    // Unless replace is true, the call only switches owner or confirms eligibility and leaves the
    // items untouched.
    if (arguments["replace"] != true) return true
    val input = arguments["items"] as? List<*> ?: throw IllegalArgumentException()
    val title = arguments["title"] as? String ?: throw IllegalArgumentException()
    val body = arguments["body"] as? String ?: throw IllegalArgumentException()
    // The limits are at most 64 items, a title of 1 to 160 characters and a body of 1 to 300
    // characters, counted in UTF-16 units.
    require(input.size <= 64 && title.length in 1..160 && body.length in 1..300)
    val items = JSONArray()
    for (value in input) {
      val item = value as? Map<*, *> ?: throw IllegalArgumentException()
      // The key set must be exactly id and date; an extra or a missing key fails.
      require(item.keys.toSet() == setOf("id", "date"))
      val id = item["id"] as? String ?: throw IllegalArgumentException()
      val date = item["date"] as? String ?: throw IllegalArgumentException()
      require(validators.matches(id))
      // The pattern checks only the shape; reminderTimeMillis below throws on impossible values,
      // which aborts the whole call before the new schedule is written.
      require(Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$").matcher(date).matches())
      // Dates whose 09:00 has already passed are dropped silently, so the stored list can be
      // shorter than the input.
      if (reminderTimeMillis(date) > System.currentTimeMillis()) {
        items.put(JSONObject().put("id", id).put("date", date))
      }
    }
    val new = JSONObject().put("owner", owner).put("items", items).put("title", title).put("body", body)
    // For the same owner, a pending entry survives a replace, copied from the state read at the
    // start.
    state.optJSONObject(PENDING)?.let { new.put(PENDING, it) }
    // Old alarms are cancelled from the old state before the new one overwrites it, since
    // cancelling needs the old items' keys.
    cancelScheduled(context, state)
    writeState(context, new)
    scheduleAlarms(context, new)
    return true
  }

  // the tapped reminder, handed out once and then removed from the stored state.
  @Synchronized
  fun takePending(context: Context): Map<String, Any?>? {
    val state = readState(context)
    val pending = state.optJSONObject(PENDING) ?: return null
    // The entry is removed and the file rewritten before the owner check, so even a dropped entry
    // is gone for good; a missing owner, id or date in it throws.
    state.remove(PENDING)
    writeState(context, state)
    // a pending reminder of another owner is dropped silently.
    if (pending.optString("owner") != state.optString("owner")) return null
    return mapOf(
      "owner" to pending.getString("owner"),
      "id" to pending.getString("id"),
      "date" to pending.getString("date"),
    )
  }
}
