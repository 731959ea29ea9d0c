package app.ads

/** An ad event for AdReporter: the ad's id and what happened (0 request, 1 loaded, 2 shown, 3 clicked). */
class AdEvent(val id: Int, val type: Int)
