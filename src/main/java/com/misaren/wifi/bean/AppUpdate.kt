package com.misaren.wifi.bean

/** A newer app version from the server; hash is the APK's MD5. */
class AppUpdate(
    val version_code: Int,
    val version_name: String,
    val description: String,
    val must_update: Boolean,
    val apk_url: String,
    val hash: String
)
