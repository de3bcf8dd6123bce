// Stand-in for the unavailable ir.mirrajabi.searchdialog library: a row of a search dialog.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {

    /** The text the dialog lists and matches the search against. */
    String getTitle();
}
