/*
 * Holds static int resource ids for three XML resources, looked up by name, in a non-instantiable
 * class.
 */
package com.pelreza.escort_auto;

public final class R$xml {
  public static final int data_extraction_rules = 2132148224;

  public static final int escort_accessibility_service_config = 2132148225;

  public static final int file_provider_path = 2132148226;

  private R$xml() {
  }
}
