/*
 * Implementers write only the three logEvent overloads. Every other method is a default that
 * forwards to the overload taking the same arguments, so a click, a named event or a screen view
 * ends up in one place whichever name a screen calls.
 */
package app.tracking

/**
 * What the screens log events through. A click carries its link data and context data, a named
 * event its category, a screen view its type and trigger. An event time of 0 means now.
 */
interface AnalyticsTracker {
    /**
     * eventTime is in milliseconds; AnalyticsLogger splits it into whole seconds and the
     * millisecond remainder.
     */
    fun logEvent(eventTime: Long, data: Map<String, Any>?, contextData: Map<String, Any>?)

    fun logEvent(name: String, category: EventCategory, params: Map<String, Any>?)

    fun logEvent(name: String, type: ScreenViewCategory, trigger: EventCategory, params: Map<String, Any>?)

    // The other names the screens call these by.
    fun log(eventTime: Long, data: Map<String, Any>?, contextData: Map<String, Any>?) = logEvent(eventTime, data, contextData)
    fun logClick(eventTime: Long, data: Map<String, Any>?, contextData: Map<String, Any>?) = logEvent(eventTime, data, contextData)
    fun logTouch(eventTime: Long, data: Map<String, Any>?, contextData: Map<String, Any>?) = logEvent(eventTime, data, contextData)
    fun logTimedEvent(eventTime: Long, data: Map<String, Any>?, contextData: Map<String, Any>?) = logEvent(eventTime, data, contextData)
    fun log(name: String, category: EventCategory, params: Map<String, Any>?) = logEvent(name, category, params)
    fun track(name: String, category: EventCategory, params: Map<String, Any>?) = logEvent(name, category, params)
    fun trackEvent(name: String, category: EventCategory, params: Map<String, Any>?) = logEvent(name, category, params)
    /**
     * The track overloads differ by their arguments: with a ScreenViewCategory and a trigger it is
     * a screen view, with one EventCategory a named event.
     */
    fun track(name: String, type: ScreenViewCategory, trigger: EventCategory, params: Map<String, Any>?) = logEvent(name, type, trigger, params)
    fun logScreenView(name: String, type: ScreenViewCategory, trigger: EventCategory, params: Map<String, Any>?) = logEvent(name, type, trigger, params)
}
