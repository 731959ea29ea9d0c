package app.net

/** The active network's kind, sent as "NETWORK_STATE"; WifiFragment maps the ordinal. */
enum class NetworkState { NONE, WIFI, MOBILE }
