package ads

/** Interstitial ad keys (switched in BaseConfig.configs). */
object InterstitialMap {
    const val PAISHEZHONG = "paishezhong_tab_inter"
}
