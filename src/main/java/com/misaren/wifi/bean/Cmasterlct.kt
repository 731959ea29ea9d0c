package com.misaren.wifi.bean

/** The promoted cleaner app: its package, APK download URL and the APK's MD5. */
class Cmasterlct(val pkg: String, val durl: String, val hash: String)
