/*
 * Describes one section of a ring list: its title, its position, and a type that is TYPE_PRIMARY
 * or TYPE_SECONDARY.
 */
package com.welvavan.module.area.ring;

public class RingSection {
  public static final int TYPE_PRIMARY = 0;
  public static final int TYPE_SECONDARY = 1;

  public String title;
  public int position;
  public int type;

  public RingSection(int position, String title, int type) {
    this.position = position;
    this.title = title;
    this.type = type;
  }
}
