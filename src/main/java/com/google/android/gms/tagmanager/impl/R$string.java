package com.google.android.gms.tagmanager.impl;

/**
 * Integer resource identifiers; the values must match the packaged resource table.
 */
public final class R$string {
  public static final int tagmanager_preview_dialog_button = 2131886884;
  
  public static final int tagmanager_preview_dialog_message = 2131886885;
  
  public static final int tagmanager_preview_dialog_title = 2131886886;
}
