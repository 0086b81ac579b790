package com.norvatec.college.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Base for the app's plain dialogs; subclasses set their content in onCreate.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }
}
