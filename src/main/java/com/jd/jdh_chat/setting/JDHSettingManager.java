package com.jd.jdh_chat.setting;

/**
 * Chat settings: how voice messages play, 1 through the earpiece or 2 through the loudspeaker.
 */
public class JDHSettingManager {
    public static final int MODE_EARPIECE = 1, MODE_SPEAKER = 2;
    private static final JDHSettingManager INSTANCE = new JDHSettingManager();
    private int audioPlayMode = MODE_SPEAKER;

    public static JDHSettingManager getInstance() {
        return INSTANCE;
    }

    public int getAudioPlayMode() {
        return audioPlayMode;
    }

    public void setAudioPlayMode(int mode) {
        audioPlayMode = mode == MODE_EARPIECE ? MODE_EARPIECE : MODE_SPEAKER;
    }
}
