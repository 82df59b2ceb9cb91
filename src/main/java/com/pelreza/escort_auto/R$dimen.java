/*
 * Holds one dimension ID, androids_api27_config_minScalingSpan, in a non-instantiable class.
 */
package com.pelreza.escort_auto;

public final class R$dimen {
  public static final int androids_api27_config_minScalingSpan = 0x7f070056;

  private R$dimen() {}
}
