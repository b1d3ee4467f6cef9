/*
 * Holds one process-wide voice mode in an eagerly created singleton, defaulting to 1. Mode 1
 * counts as chat and mode 2 as real-time; setVoiceMode accepts any int, and other values satisfy
 * neither check.
 */
package com.melletor.util;

public class VoiceManager {
    private static VoiceManager ourInstance = new VoiceManager();

    private int voiceMode = 1;

    public static VoiceManager getInstance() {
        return ourInstance;
    }

    private VoiceManager() {
    }

    public int getVoiceMode() {
        return voiceMode;
    }

    public void setVoiceMode(int voiceMode) {
        this.voiceMode = voiceMode;
    }

    public boolean isChatMode()
    {
        return voiceMode == 1;
    }

    public boolean isRealTimeMode()
    {
        return voiceMode == 2;
    }
}
