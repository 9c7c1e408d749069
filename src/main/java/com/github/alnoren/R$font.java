/*
 * Maps each font name to an int constant, rising by one from 0x7f080000; the private constructor
 * blocks instances.
 */
package com.github.alnoren;

public final class R$font {
  public static final int poppins_black = 0x7f080000;

  public static final int poppins_bold = 0x7f080001;

  public static final int poppins_medium = 0x7f080002;

  public static final int poppins_regular = 0x7f080003;

  public static final int poppins_semi_bold_italic = 0x7f080004;

  public static final int poppins_semibold = 0x7f080005;

  private R$font() {
  }
}
