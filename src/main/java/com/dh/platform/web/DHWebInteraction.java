package com.dh.platform.web;

import com.dh.platform.h5.PlatformH5Interaction;

/**
 * PlatformH5Interaction under the name its callers use.
 */
public interface DHWebInteraction extends PlatformH5Interaction {
}
