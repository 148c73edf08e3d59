/*
 * Lists file kinds as enum constants, with EMPTY first in declaration and ordinal order.
 */
package com.welvavan.controller.stream.order;

public enum FileType
{
  EMPTY, 
  APK_OR_RPK, 
  HPK, 
  ZIP, 
  RMVB, 
  GBA, 
  GBC, 
  NGP, 
  NES, 
  NDS, 
  SFC, 
  SMD, 
  N64, 
  MAME, 
  MAME4Droid, 
  ARCADE, 
  MP4, 
  MP3, 
  ISO, 
  CSO, 
  APKPATCH, 
  XAPK_OR_APKS;
}
