package com.pelreza.escort_auto;

/**
 * Maps custom view attribute names to int IDs, with prefixes such as civ_, hpv_, rb_, scv_ and sv_
 * sorting the names into sets. Each field is a static final int with a constant value, so Java
 * copies the number into every class that reads it, and a changed value only reaches those classes
 * once they are recompiled. Because they are constants, the fields can also serve as switch case
 * labels. The private constructor keeps the class a plain holder of constants.
 */
public final class R$attr {
  /**
   * Values ascend in declaration order and none repeats, so each attribute name resolves to a
   * distinct ID. Gaps between values, such as the one between lineSpace and lineType, are left as
   * they stand.
   */
  public static final int av_viewType = 0x7f04004c;

  public static final int civ_checked_drawable = 0x7f040113;

  public static final int civ_is_checked = 0x7f040114;

  public static final int civ_normal_drawable = 0x7f040115;

  public static final int civ_text = 0x7f040116;

  /**
   * Unprefixed names such as duration, lineColor and waveMode share this table with the prefixed
   * ones, so a new name must not clash with any of them.
   */
  public static final int duration = 0x7f0401ab;

  public static final int hpv_backgroundColor = 0x7f040222;

  public static final int hpv_max = 0x7f040223;

  public static final int hpv_progress = 0x7f040224;

  public static final int hpv_progressColor = 0x7f040225;

  public static final int hpv_textSize = 0x7f040226;

  public static final int lineColor = 0x7f0402b3;

  public static final int lineSpace = 0x7f0402b5;

  public static final int lineType = 0x7f0402b7;

  public static final int lineWidth = 0x7f0402b8;

  public static final int nriv_desc = 0x7f04036c;

  public static final int nriv_icon = 0x7f04036d;

  public static final int nriv_title = 0x7f04036e;

  public static final int nriv_unread_count = 0x7f04036f;

  public static final int nt_icon = 0x7f040370;

  public static final int nt_subtitle = 0x7f040371;

  public static final int nt_title = 0x7f040372;

  public static final int nt_unread_count = 0x7f040373;

  public static final int oc_drawable = 0x7f040377;

  public static final int prv_desc = 0x7f0403b8;

  public static final int prv_icon = 0x7f0403b9;

  public static final int prv_title = 0x7f0403ba;

  /**
   * The seven rb_ IDs run without a gap from rb_activeColor through rb_outerStrokeWidth, and the
   * rc_ IDs continue directly after them.
   */
  public static final int rb_activeColor = 0x7f0403ca;

  public static final int rb_background = 0x7f0403cb;

  public static final int rb_inactiveColor = 0x7f0403cc;

  public static final int rb_innerRectRoundRadius = 0x7f0403cd;

  public static final int rb_innerRectWidth = 0x7f0403ce;

  public static final int rb_needOuterCircle = 0x7f0403cf;

  public static final int rb_outerStrokeWidth = 0x7f0403d0;

  public static final int rc_checked_idx = 0x7f0403d1;

  public static final int rc_desc = 0x7f0403d2;

  public static final int rc_desc_text_color = 0x7f0403d3;

  public static final int rc_desc_text_size = 0x7f0403d4;

  public static final int rc_single_line = 0x7f0403d5;

  public static final int rc_title = 0x7f0403d6;

  public static final int rccv_desc = 0x7f0403d7;

  public static final int rccv_title = 0x7f0403d8;

  public static final int riv_enable_input = 0x7f0403e7;

  public static final int riv_hint = 0x7f0403e8;

  public static final int riv_input_type = 0x7f0403e9;

  public static final int riv_text = 0x7f0403ea;

  public static final int riv_title = 0x7f0403eb;

  /**
   * The eleven scv_ IDs are consecutive and one step apart, running from scv_background_color to
   * scv_unchecked_text_color.
   */
  public static final int scv_background_color = 0x7f0403fb;

  public static final int scv_checked_background_color = 0x7f0403fc;

  public static final int scv_checked_text_color = 0x7f0403fd;

  public static final int scv_corner_radius = 0x7f0403fe;

  public static final int scv_data_list = 0x7f0403ff;

  public static final int scv_text_bold = 0x7f040400;

  public static final int scv_text_padding_horizontal = 0x7f040401;

  public static final int scv_text_padding_vertical = 0x7f040402;

  public static final int scv_text_size = 0x7f040403;

  public static final int scv_unchecked_background_color = 0x7f040404;

  public static final int scv_unchecked_text_color = 0x7f040405;

  public static final int sv_checked = 0x7f04049d;

  public static final int sv_desc = 0x7f04049e;

  public static final int sv_tips = 0x7f04049f;

  public static final int sv_title = 0x7f0404a0;

  public static final int tb_isArrow = 0x7f0404c4;

  public static final int tb_tips = 0x7f0404c5;

  public static final int tb_title = 0x7f0404c6;

  public static final int tv_drawable = 0x7f040537;

  public static final int tv_title = 0x7f040538;

  public static final int waveMode = 0x7f04054b;

  /**
   * Private, so the class cannot be instantiated from outside; callers only read its static
   * fields.
   */
  private R$attr() {}
}
