/*
 * Measures app startup and content-refresh times and sends them as analytics events. init records
 * the app create time and CPU time and reads the process start time from /proc. It then registers
 * lifecycle callbacks that record create, start and resume times for each activity until the
 * cold-start activity resumes; a second init only marks the app as restarted. logColdStartDisplay
 * sums those gaps on a background thread and logs the total with a JSON breakdown, at most once.
 * markContentRefreshStart and logContentRefreshEnd time a content refresh the same way.
 * activityTimes and customParams are read and written under a lock on this object.
 */
package e.a.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import app.tracking.AnalyticsTracker
import app.tracking.EventCategory
import com.google.gson.Gson
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * Event names and parameter keys used by logEvent and logContentRefreshEnd; every event is sent
 * under the action value.
 */
const val EVENT_NAME_COLD_START_DISPLAY = "cold_start_display"
const val EVENT_NAME_CONTENT_REFRESH = "content_refresh"
const val EVENT_KEY_NAME = "T_name"
const val EVENT_KEY_C_DATA = "T_c_data"
const val EVENT_KEY_DURATION_SINCE_SYSTEM_BOOT = "T_dur"
const val EVENT_KEY_APP_VERSION = "T_version"
const val EVENT_KEY_FLURRY_ID = "flurry"
const val EVENT_KEY_ACTION = "action"
const val ACTION_VALUE = "tel"

object AppStartupTracker {
    /**
     * Stays -1 until logColdStartDisplay computes it.
     */
    private var coldStartDuration: Long = -1L
    var activityName: String = ""
    var isWarmStart: Boolean = false
    lateinit var appVersion: String

    /**
     * Set by any init after the first, which makes isColdStart false.
     */
    private var appRestarted = false
    private var cpuStartTime: Long = -1L
    private var processStartTime: Long = -1L

    /**
     * -1 means init has not run; only the first init's time is kept.
     */
    private var appCreateTime: Long = -1
    /**
     * Read by logColdStartDisplay and isColdStart but not set in this object; while it is -1, no
     * cold-start event is logged.
     */
    @JvmField
    var activityCreateTime: Long = -1
    /**
     * Set by logColdStartDisplay; once it is not -1, isColdStart is false, so the event is sent
     * only once.
     */
    var resumeTime: Long = -1
    /**
     * When left at -1, actResumeLayoutDelta is reported as -1.
     */
    var layoutTime: Long = -1

    private lateinit var flurryId: String
    /**
     * -1 means no refresh is being timed.
     */
    private var contentRefreshStart = -1L

    /**
     * Copied as strings into the cold-start breakdown before the computed keys, which overwrite
     * any entry with the same name.
     */
    private var customParams: MutableMap<String, Any> = LinkedHashMap<String, Any>()

    /**
     * Keyed by activity class name. A class resumed again replaces its values but keeps its
     * original position in iteration order.
     */
    private var activityTimes: MutableMap<String, ActivityLifeCycleTimes> = LinkedHashMap()
    private lateinit var coldStartActivityClass: Class<out Activity>

    @JvmStatic
    @JvmOverloads
    fun init(
        app: Application,
        appVersion: String,
        flurryId: String,
        activityCls: Class<out Activity>,
        createTime: Long = SystemClock.elapsedRealtime(),
        cpuStart: Long = android.os.Process.getElapsedCpuTime()
    ) {
        AppStartupTracker.appVersion = appVersion
        AppStartupTracker.flurryId = flurryId
        coldStartActivityClass = activityCls

        // Only the first init records times and registers callbacks, so repeated calls add no more
        // callbacks.
        if (AppStartupTracker.appCreateTime == -1L) {
            cpuStartTime = cpuStart
            try {
                // A failed /proc read leaves processStartTime at -1.
                processStartTime = readProcessStartTime()
            } catch (e: Exception) {

            }
            AppStartupTracker.appCreateTime = createTime

            // Shared by the callbacks; -1 means no create is waiting for its resume.
            val createTime = Ref.LongRef().apply { element = -1L }
            val startTime = Ref.LongRef().apply { element = -1L }
            app.registerActivityLifecycleCallbacks(ActivityCallbacks(createTime, startTime));
        } else {
            appRestarted = true
        }
    }

    @JvmStatic
    fun logColdStartDisplay(logger: AnalyticsTracker, resumedAt: Long, triggers: String) {
        if (!isColdStart()) {
            return
        }
        resumeTime = resumedAt

        // The sums and logging run off the calling thread. resumeTime is set before this, so a
        // second call returns early.
        thread {
            try {
                var lastResumeTime: Long = -1L
                var appCreateDelta = activityCreateTime - appCreateTime
                var appCreateActCreateDelta: Long = 0L
                var actCreateStartDelta: Long = 0L
                var actStartResumeDelta: Long = 0L
                var actLastResumeNextCreateDelta: Long = 0L

                val customParamsMap = mutableMapOf<String, String>()

                synchronized(this) {
                    customParams.entries.forEach {
                        customParamsMap[it.key] = it.value.toString()
                    }

                    // activityTimes is a LinkedHashMap, so activities are visited in insertion
                    // order. lastResumeTime carries the previous entry's resumeTime, so each
                    // resume-to-next-create gap is summed. For example, a resume at 100 followed
                    // by a create at 130 adds 30.
                    activityTimes.values.forEachIndexed { idx, times ->
                        actCreateStartDelta += times.createDelta
                        actStartResumeDelta += times.startDelta
                        if (lastResumeTime != -1L) {
                            actLastResumeNextCreateDelta += times.createTime - lastResumeTime
                        }
                        lastResumeTime = times.resumeTime
                        if (appCreateActCreateDelta == 0L) {
                            // Keeps the first recorded activity's absolute create time for the
                            // non-warm adjustment below.
                            appCreateActCreateDelta = times.createTime
                        }
                    }
                }

                // Here lastResumeTime is the last entry's resumeTime, or -1 when no activity was
                // recorded.
                var actResumeDisplayDelta = resumeTime - lastResumeTime
                var actResumeLayoutDelta: Long = -1L;

                if (layoutTime != -1L) {
                    actResumeLayoutDelta = layoutTime - lastResumeTime
                }

                // Example: A is created at 100, started at 110 and resumed at 120; B is created at
                // 150, started at 160 and resumed at 180; resumedAt is 200. Create-to-start sums
                // to 20, start-to-resume to 30, resume-to-next-create to 30 and resume-to-display
                // to 20, which totals 100.
                coldStartDuration = (actCreateStartDelta + actStartResumeDelta + actResumeDisplayDelta
                        + actLastResumeNextCreateDelta)
                if (!isWarmStart) {
                    // Only for non-warm starts: the gap from activityCreateTime to the first
                    // recorded create, app create to activity create, and the CPU time at init are
                    // added on top.
                    appCreateActCreateDelta = (appCreateActCreateDelta - activityCreateTime)
                    coldStartDuration = (appCreateDelta + cpuStartTime + appCreateActCreateDelta + coldStartDuration)
                } else {
                    appCreateActCreateDelta = 0L
                }

                customParamsMap.apply {
                    put("activity", activityName)
                    put("triggers", triggers)
                    put("isWarmStart", isWarmStart.toString())
                    put("cpuElapsedTime", cpuStartTime.toString())
                    put("processStartTime", processStartTime.toString())
                    put("appCreateDelta", appCreateDelta.toString())
                    put("appCreateActCreateDelta", appCreateActCreateDelta.toString())
                    put("actCreateStartDelta", actCreateStartDelta.toString())
                    put("actStartResumeDelta", actStartResumeDelta.toString())
                    put("actLastResumeNextCreateDelta", actLastResumeNextCreateDelta.toString())
                    put("actResumeDisplayDelta", actResumeDisplayDelta.toString())
                    put("actResumeLayoutDelta", actResumeLayoutDelta.toString())
                }

                logEvent(logger, EVENT_NAME_COLD_START_DISPLAY, coldStartDuration, customParamsMap)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun logContentRefreshEnd(logger: AnalyticsTracker, endTime: Long = SystemClock.elapsedRealtime()) {
        // Logs only after markContentRefreshStart; the reset to -1 makes a second end call do
        // nothing.
        if (contentRefreshStart != -1L) {
            val eventParams = LinkedHashMap<String, Any>()
            eventParams[EVENT_KEY_NAME] = EVENT_NAME_CONTENT_REFRESH
            // The content-refresh event carries the JSON text for null instead of a breakdown.
            eventParams[EVENT_KEY_C_DATA] = Gson().toJson(null as Any?)
            // For example, a start at 1000 and an end at 1450 gives 450.
            eventParams[EVENT_KEY_DURATION_SINCE_SYSTEM_BOOT] = endTime - contentRefreshStart
            eventParams[EVENT_KEY_APP_VERSION] = appVersion
            eventParams[EVENT_KEY_FLURRY_ID] = flurryId
            eventParams[EVENT_KEY_ACTION] = ACTION_VALUE

            logger.trackEvent(ACTION_VALUE, EventCategory.UNCATEGORIZED, eventParams)

            contentRefreshStart = -1
        }
    }

    @JvmStatic
    @JvmOverloads
    fun markContentRefreshStart(time: Long = SystemClock.elapsedRealtime()) {
        contentRefreshStart = time
    }

    @Throws(IOException::class)
    private fun readProcessStartTime(): Long {
        // Only the first line of the process's own stat file is needed.
        val reader = BufferedReader(FileReader("/proc/self/stat"))
        var line: String
        try {
            line = reader.readLine()
        } finally {
            reader.close()
        }

        try {
            // The text is cut at ") " to skip the command name, which may contain spaces. After
            // the split, parts[0] is ")" and parts[20] is the start time in clock ticks since
            // boot.
            line = line.substring(line.indexOf(") "))
            val parts = line.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var startTime = java.lang.Long.parseLong(parts[20])

            // The clock-tick constant is read by reflection, trying one class and then the other.
            val clockTick: Int = try {
                Class.forName("android.system.OsConstants").getField("_SC_CLK_TCK").getInt(null)
            } catch (e: ClassNotFoundException) {
                Class.forName("libcore.io.OsConstants").getField("_SC_CLK_TCK").getInt(null)
            }

            val os = Class.forName("libcore.io.Libcore").getField("os").get(null)
            val sysconfMethod = os.javaClass.getMethod("sysconf", Int::class.javaPrimitiveType)
            val clkTck = (sysconfMethod.invoke(os, clockTick) as Long)

            // Ticks are turned into milliseconds. For example, 500 ticks at 100 ticks per second
            // gives 5000 ms. Subtracting this from the time since boot gives the milliseconds
            // since the process started.
            startTime = startTime * 1000
            startTime /= clkTck
            return SystemClock.elapsedRealtime() - startTime
        } catch (e: Exception) {
            throw IOException(e)
        }
    }

    /**
     * True only before the cold-start event has been logged, after the first init, and once
     * activityCreateTime has been set.
     */
    private fun isColdStart(): Boolean {
        return resumeTime == -1L
                && !appRestarted
                && activityCreateTime != -1L
                && appCreateTime != -1L
    }

    /**
     * The breakdown travels as one JSON string next to the duration, version and id.
     */
    private fun logEvent(logger: AnalyticsTracker, name: String, duration: Long, params: Map<String, Any> ) {
        val eventParams = LinkedHashMap<String, Any>().apply {
            put(EVENT_KEY_NAME, name)
            put(EVENT_KEY_C_DATA, Gson().toJson(params))
            put(EVENT_KEY_DURATION_SINCE_SYSTEM_BOOT, duration)
            put(EVENT_KEY_APP_VERSION, appVersion)
            put(EVENT_KEY_FLURRY_ID, flurryId)
            put(EVENT_KEY_ACTION, ACTION_VALUE)
        }

        logger.trackEvent(ACTION_VALUE, EventCategory.UNCATEGORIZED, eventParams)
    }

    /**
     * createDelta is start minus create and startDelta is resume minus start; createTime and
     * resumeTime are absolute times since boot.
     */
    data class ActivityLifeCycleTimes(
            var createDelta: Long = 0,
            var startDelta: Long = 0,
            var createTime: Long = 0,
            var resumeTime: Long = 0)

    /**
     * Times each activity from create to start to resume, until the cold-start activity has
     * resumed. createTime and startTime hold the times of the activity being started now.
     */
    private class ActivityCallbacks(val createTime: Ref.LongRef, val startTime: Ref.LongRef) : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Overwritten on each create, so only the latest created activity's time is paired
            // with the next resume.
            createTime.element = SystemClock.elapsedRealtime()
            // The first activity coming back from saved state makes this a warm start.
            if (activityTimes.isEmpty()) {
                isWarmStart = savedInstanceState != null
            }
        }

        override fun onActivityStarted(activity: Activity) {
            startTime.element = SystemClock.elapsedRealtime()
        }

        override fun onActivityResumed(activity: Activity) {
            // Taken before the lock so waiting on it does not add to startDelta.
            val now = SystemClock.elapsedRealtime()
            synchronized(AppStartupTracker) {
                // A resume without a new create, or after the cold-start activity, is not timed.
                if (createTime.element == -1L || activityTimes.containsKey(coldStartActivityClass.name)) {
                    return
                }
                // For example, create at 100, start at 110 and resume at 125 store createDelta 10
                // and startDelta 15.
                activityTimes[activity.javaClass.name] = ActivityLifeCycleTimes(startTime.element - createTime.element,
                        now - startTime.element, createTime.element, now)
                activityName = activity.javaClass.simpleName
            }
            // Cleared so a later resume with no new create is not timed.
            createTime.element = -1L
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
