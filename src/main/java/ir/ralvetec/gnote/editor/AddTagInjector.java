/*
 * Static setters that assign AddTagFragment's package-visible repository and helper fields
 * directly, for injection from code in this package.
 */
package ir.ralvetec.gnote.editor;

import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;

public final class AddTagInjector {
  
  public static void setRepository(AddTagFragment instance, 
      AppDatabaseHelper repository) {
    instance.repository=repository;
  }
  public static void setHelper(AddTagFragment instance, 
      UiHelper helper) {
    instance.helper=helper;
  }
}
