package com.dh.platform.h5;

/**
 * What a web screen does for its page's back and close buttons. DHWebInteraction and
 * JsInteraction are this interface under their names.
 */
public interface PlatformH5Interaction {
    void onBack();

    void webClose();
}
