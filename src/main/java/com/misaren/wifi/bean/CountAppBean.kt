package com.misaren.wifi.bean

/** One app-count entry posted to the server as part of a JSON list. */
class CountAppBean(val id: Int, val count: Int, val type: Int)
