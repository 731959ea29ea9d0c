package com.misaren.wifi.bean

/** The update last offered to the user, saved as JSON; time is "yyyy-MM-dd HH:mm". */
class AppUpdateRecord(val version_code: Int, val time: String)
