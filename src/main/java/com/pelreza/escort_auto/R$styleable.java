/*
 * Groups attribute ids into one int array per custom view, and pairs each array with index
 * constants that give an attribute's position in it. A view reads its XML attributes by passing
 * the array to Context.obtainStyledAttributes, then reads each value from the returned TypedArray
 * using the matching index. An array's entry order and its index constants must therefore change
 * together. The class holds only static constants and cannot be instantiated.
 */
package com.pelreza.escort_auto;

public final class R$styleable {
  /**
   * Has a single entry, so its only index constant is 0.
   */
  public static final int[] AuthorInfoView = new int[] {
    2130968652
  };

  /**
   * Passing this to a TypedArray getter reads the value at position 0 of the array obtained with
   * AuthorInfoView.
   */
  public static final int AuthorInfoView_av_viewType = 0;

  /**
   * Has four entries, indexed 0 to 3 by the CheckInView_ constants below in the same order.
   */
  public static final int[] CheckInView = new int[] {
    2130968851, 2130968852, 2130968853, 2130968854
  };

  public static final int CheckInView_civ_checked_drawable = 0;

  public static final int CheckInView_civ_is_checked = 1;

  public static final int CheckInView_civ_normal_drawable = 2;

  /**
   * For example, index 3 picks the fourth entry of CheckInView, 2130968854.
   */
  public static final int CheckInView_civ_text = 3;

  /**
   * Has five entries, and the hpv_ indices 0 to 4 follow them in listed order, so inserting an
   * entry shifts every later index.
   */
  public static final int[] HorizontalProgressView = new int[] {
    2130969122, 2130969123, 2130969124, 2130969125, 2130969126
  };

  public static final int HorizontalProgressView_hpv_backgroundColor = 0;

  public static final int HorizontalProgressView_hpv_max = 1;

  public static final int HorizontalProgressView_hpv_progress = 2;

  public static final int HorizontalProgressView_hpv_progressColor = 3;

  public static final int HorizontalProgressView_hpv_textSize = 4;

  public static final int[] NotificationRadioItemView = new int[] {
    2130969452, 2130969453, 2130969454, 2130969455
  };

  public static final int NotificationRadioItemView_nriv_desc = 0;

  public static final int NotificationRadioItemView_nriv_icon = 1;

  public static final int NotificationRadioItemView_nriv_title = 2;

  public static final int NotificationRadioItemView_nriv_unread_count = 3;

  public static final int[] NotificationTitleView = new int[] {
    2130969456, 2130969457, 2130969458, 2130969459
  };

  public static final int NotificationTitleView_nt_icon = 0;

  public static final int NotificationTitleView_nt_subtitle = 1;

  public static final int NotificationTitleView_nt_title = 2;

  public static final int NotificationTitleView_nt_unread_count = 3;

  /**
   * Has three entries, indexed 0 to 2 by the PermissionRequestView_ constants.
   */
  public static final int[] PermissionRequestView = new int[] {
    2130969528, 2130969529, 2130969530
  };

  public static final int PermissionRequestView_prv_desc = 0;

  public static final int PermissionRequestView_prv_icon = 1;

  public static final int PermissionRequestView_prv_title = 2;

  public static final int[] PostsListOperationCountView = new int[] {
    2130969463
  };

  public static final int PostsListOperationCountView_oc_drawable = 0;

  public static final int[] ReceiverInputView = new int[] {
    2130969575, 2130969576, 2130969577, 2130969578, 2130969579
  };

  public static final int ReceiverInputView_riv_enable_input = 0;

  public static final int ReceiverInputView_riv_hint = 1;

  public static final int ReceiverInputView_riv_input_type = 2;

  public static final int ReceiverInputView_riv_text = 3;

  public static final int ReceiverInputView_riv_title = 4;

  /**
   * Has seven entries, indexed 0 to 6 by the RecordButton_ constants.
   */
  public static final int[] RecordButton = new int[] {
    2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552
  };

  public static final int RecordButton_rb_activeColor = 0;

  public static final int RecordButton_rb_background = 1;

  public static final int RecordButton_rb_inactiveColor = 2;

  public static final int RecordButton_rb_innerRectRoundRadius = 3;

  public static final int RecordButton_rb_innerRectWidth = 4;

  public static final int RecordButton_rb_needOuterCircle = 5;

  public static final int RecordButton_rb_outerStrokeWidth = 6;

  public static final int[] RecordConfigCheckView = new int[] {
    2130969559, 2130969560
  };

  public static final int RecordConfigCheckView_rccv_desc = 0;

  public static final int RecordConfigCheckView_rccv_title = 1;

  /**
   * Has six entries, and the rc_ indices 0 to 5 follow the same order.
   */
  public static final int[] RecordConfigSelectView = new int[] {
    2130969553, 2130969554, 2130969555, 2130969556, 2130969557, 2130969558
  };

  public static final int RecordConfigSelectView_rc_checked_idx = 0;

  public static final int RecordConfigSelectView_rc_desc = 1;

  public static final int RecordConfigSelectView_rc_desc_text_color = 2;

  public static final int RecordConfigSelectView_rc_desc_text_size = 3;

  public static final int RecordConfigSelectView_rc_single_line = 4;

  public static final int RecordConfigSelectView_rc_title = 5;

  /**
   * Its indices carry a tv_ prefix rather than one matching the view name, but they still refer to
   * positions in this array.
   */
  public static final int[] RecordConfigTitleView = new int[] {
    2130969911, 2130969912
  };

  public static final int RecordConfigTitleView_tv_drawable = 0;

  public static final int RecordConfigTitleView_tv_title = 1;

  /**
   * Has eleven entries spread over two lines, and the scv_ indices run 0 to 10, the largest index
   * set here.
   */
  public static final int[] SingleCheckedView = new int[] {
    2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602,
    2130969603, 2130969604, 2130969605
  };

  public static final int SingleCheckedView_scv_background_color = 0;

  public static final int SingleCheckedView_scv_checked_background_color = 1;

  public static final int SingleCheckedView_scv_checked_text_color = 2;

  public static final int SingleCheckedView_scv_corner_radius = 3;

  public static final int SingleCheckedView_scv_data_list = 4;

  public static final int SingleCheckedView_scv_text_bold = 5;

  public static final int SingleCheckedView_scv_text_padding_horizontal = 6;

  public static final int SingleCheckedView_scv_text_padding_vertical = 7;

  public static final int SingleCheckedView_scv_text_size = 8;

  public static final int SingleCheckedView_scv_unchecked_background_color = 9;

  /**
   * Index 10 selects the final entry of SingleCheckedView.
   */
  public static final int SingleCheckedView_scv_unchecked_text_color = 10;

  public static final int[] SwitchView = new int[] {
    2130969757, 2130969758, 2130969759, 2130969760
  };

  public static final int SwitchView_sv_checked = 0;

  public static final int SwitchView_sv_desc = 1;

  public static final int SwitchView_sv_tips = 2;

  public static final int SwitchView_sv_title = 3;

  public static final int[] TipButton = new int[] {
    2130969796, 2130969797, 2130969798
  };

  /**
   * The three TipButton indices run 0 to 2 in array order.
   */
  public static final int TipButton_tb_isArrow = 0;

  public static final int TipButton_tb_tips = 1;

  public static final int TipButton_tb_title = 2;

  /**
   * Its first entry is far smaller in value than the rest and is paired with index 0,
   * VoiceWaveView_android_gravity.
   */
  public static final int[] VoiceWaveView = new int[] {
    16842927, 2130969003, 2130969267, 2130969269, 2130969271, 2130969272, 2130969931
  };

  public static final int VoiceWaveView_android_gravity = 0;

  /**
   * Indices 1 to 6 cover the remaining VoiceWaveView entries in the listed order.
   */
  public static final int VoiceWaveView_duration = 1;

  public static final int VoiceWaveView_lineColor = 2;

  public static final int VoiceWaveView_lineSpace = 3;

  public static final int VoiceWaveView_lineType = 4;

  public static final int VoiceWaveView_lineWidth = 5;

  public static final int VoiceWaveView_waveMode = 6;

  /**
   * The private constructor blocks instantiation, so callers use the static members directly.
   */
  private R$styleable() {
  }
}
