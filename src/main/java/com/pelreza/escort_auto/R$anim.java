/*
 * Int IDs for four slide animations, entering and leaving from the left or right; never
 * instantiated.
 */
package com.pelreza.escort_auto;

public final class R$anim {
  public static final int slide_in_left = 0x7f010039;

  public static final int slide_in_right = 0x7f01003a;

  public static final int slide_out_left = 0x7f01003b;

  public static final int slide_out_right = 0x7f01003c;

  private R$anim() {}
}
