/*
 * Builds the version-keyed migration map that the database helper walks in onUpgrade and
 * onDowngrade; create hands back the map of a fresh registry.
 */
package ir.ralvetec.gnote.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class MigrationRegistry {

  private Map<Integer, Migration> migrations;

  private MigrationRegistry() {
    this.migrations = new LinkedHashMap<>();
  }

  public Map<Integer, Migration> getMigrations() {
    return migrations;
  }

  public static Map<Integer, Migration> create() {
    MigrationRegistry registry = new MigrationRegistry();
        
    return registry.getMigrations();
  }
}
