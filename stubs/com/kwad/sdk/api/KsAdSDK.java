// Stand-in for the KS ad SDK class com.kwad.sdk.api.KsAdSDK (with its load manager).
package com.kwad.sdk.api;

public final class KsAdSDK {
    private static final LoadManager LOAD_MANAGER = new LoadManager();

    private KsAdSDK() {
    }

    public static LoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static final class LoadManager {
        private LoadManager() {
        }

        /** The app never shows the content page, so the stand-in builds none. */
        public void loadContentPage(KsScene scene) {
        }
    }
}
