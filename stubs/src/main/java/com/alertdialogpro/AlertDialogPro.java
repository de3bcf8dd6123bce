// Stand-in for the unavailable com.alertdialogpro library: the app only builds its dialogs through
// AlertDialogPro.Builder, which here is the platform AlertDialog.Builder with the given theme.
package com.alertdialogpro;

import android.app.AlertDialog;
import android.content.Context;

public final class AlertDialogPro {

    private AlertDialogPro() {
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
