// Stand-in for the unavailable ir.mirrajabi.searchdialog library: told of the row picked in a
// search dialog.
package ir.mirrajabi.searchdialog.core;

public interface SearchResultListener<T> {

    /** position is the index of item in the list the dialog was given, whatever the filter shows. */
    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
