// Stand-in for the KS ad SDK class com.kwad.sdk.api.KsScene (+ Builder).
package com.kwad.sdk.api;

/** Which content slot a load is for. The stand-in loads no content, so the slot id is not kept. */
public final class KsScene {
    private KsScene() {
    }

    public static final class Builder {
        public Builder(long posId) {
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
