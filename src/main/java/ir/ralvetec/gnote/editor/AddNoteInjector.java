/*
 * Static setters that assign AddNoteFragment's package-visible repository and helper fields
 * directly, for injection from code in this package.
 */
package ir.ralvetec.gnote.editor;

import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;

public final class AddNoteInjector {
  
  public static void setRepository(AddNoteFragment instance, 
      AppDatabaseHelper repository) {
    instance.repository=repository;
  }
  public static void setHelper(AddNoteFragment instance, 
      UiHelper helper) {
    instance.helper=helper;
  }
}
