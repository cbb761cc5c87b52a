/*
 * Groups three single-method click listener types, one for each ConfirmDialog button slot, so each
 * slot takes its own listener type.
 */
package cn.pelsarix.chinaradio.dialog;

import android.view.View;

public class DialogCallbacks {

    public static interface OnPositiveClickListener {
        public void onClick( View v );
    }

    public static interface OnNegativeClickListener {
        public void onClick( View v );
    }

    public static interface OnNeutralClickListener{
        public void onClick( View v );
    }
}
