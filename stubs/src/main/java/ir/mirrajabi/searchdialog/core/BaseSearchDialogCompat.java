// Stand-in for the unavailable ir.mirrajabi.searchdialog library: the dialog type handed to
// SearchResultListener, which closes it with dismiss().
package ir.mirrajabi.searchdialog.core;

import android.app.Dialog;
import android.content.Context;

public abstract class BaseSearchDialogCompat<T extends Searchable> extends Dialog {

    protected BaseSearchDialogCompat(Context context) {
        super(context);
    }
}
