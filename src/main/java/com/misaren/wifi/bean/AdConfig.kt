package com.misaren.wifi.bean

/** One ad slot of the server's ad config: the ad code (e.g. TTKP, GDXXL) shown at position. */
class AdConfig(val position: Int, val code: String)
