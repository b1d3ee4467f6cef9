package com.dh.platform.js;

import com.dh.platform.web.DHWebInteraction;

/**
 * PlatformH5Interaction under the name its callers use.
 */
public interface JsInteraction extends DHWebInteraction {
}
