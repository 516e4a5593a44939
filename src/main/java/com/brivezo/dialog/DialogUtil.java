/*
 * Shortcuts that build a BrivezoAlertDialog with only a message and one or two buttons, and show
 * it at once. The dialog keeps the builder's default and stays cancelable.
 */
package com.brivezo.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：一段文字和一到两个按钮，按钮的监听为null时只关闭对话框
 */
public class DialogUtil {

    /**
     * 显示只有一个按钮的对话框
     */
    public static void showDialog(Context context, String message, String positiveText,
            DialogInterface.OnClickListener positiveListener) {
        // If positiveText is null or empty the dialog has no buttons at all and can only be closed
        // by cancelling.
        new BrivezoAlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .create().show();
    }

    /**
     * 显示有两个按钮的对话框
     */
    public static void showDialog(Context context, String message, String positiveText,
            DialogInterface.OnClickListener positiveListener, String negativeText,
            DialogInterface.OnClickListener negativeListener) {
        // Each button is hidden on its own when its text is empty.
        new BrivezoAlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create().show();
    }
}
