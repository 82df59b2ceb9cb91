/*
 * Int IDs for two fonts, tf_credit and tf_speed, in a non-instantiable class.
 */
package com.pelreza.escort_auto;

public final class R$font {
  public static final int tf_credit = 0x7f090001;

  public static final int tf_speed = 0x7f090002;

  private R$font() {}
}
