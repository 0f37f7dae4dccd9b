/*
 * Declares an empty public class with no fields or methods.
 */
package ir.ralvetec.gnote.model;

public class ApiData {
}
