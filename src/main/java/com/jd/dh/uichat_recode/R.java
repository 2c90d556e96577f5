package com.jd.dh.uichat_recode;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int uichat_recode_indicator_bg_color = 2131100556;

    public static final int uichat_recode_translate_red_60 = 2131100557;
  }

  public static final class drawable {
    private drawable() {}

    public static final int uichat_recode_indicator_background = 2131232153;

    public static final int uichat_recode_indicator_ic_1 = 2131232154;

    public static final int uichat_recode_indicator_ic_2 = 2131232155;

    public static final int uichat_recode_indicator_ic_3 = 2131232156;

    public static final int uichat_recode_indicator_ic_4 = 2131232157;

    public static final int uichat_recode_audio_animation = 2131232144;

    public static final int uichat_recode_audio_volume_off = 2131232152;

    public static final int uichat_recode_audio_volume_00 = 2131232145;

    public static final int uichat_recode_audio_volume_01 = 2131232146;

    public static final int uichat_recode_audio_volume_02 = 2131232147;

    public static final int uichat_recode_audio_volume_03 = 2131232148;

    public static final int uichat_recode_audio_volume_04 = 2131232149;

    public static final int uichat_recode_audio_volume_05 = 2131232150;

    public static final int uichat_recode_audio_volume_06 = 2131232151;

    public static final int uichat_recodel_audio_ic_cancel = 2131232158;
  }

  public static final class id {
    private id() {}

    public static final int mutedIcon = 2131887462;

    public static final int uichat_recode_indicator_middle_iv = 2131888112;

    public static final int uichat_recode_indicator_time_tv = 2131888113;

    public static final int uichat_recode_indicator_tip_tv = 2131888114;
  }

  public static final class layout {
    private layout() {}

    public static final int uichat_recode_indicator_view = 2131493363;

    public static final int uichat_recode_audio_volume_too_down_view = 2131493362;
  }

  public static final class string {
    private string() {}

    public static final int uichat_recode_jdsdk_name = 2131689935;

    public static final int uichat_voice_move_up_cancel_record = 2131689936;

    public static final int uichat_voice_release_cancel_sent = 2131689937;

    public static final int uichat_voice_time_left = 2131689938;
  }
}
