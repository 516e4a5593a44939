/*
 * Builds a custom alert dialog from one inflated layout. The Builder setters only store the title,
 * icon, message, button texts and listeners. create then picks a theme by SDK level, inflates the
 * layout, hides every panel whose content is empty, and sizes the window to 85% of the screen
 * width. Each button click dismisses the dialog first and then calls its listener, if there is
 * one. Calling create again builds a fresh dialog and replaces the builder's dialog field.
 */
package com.brivezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

/**
 * 对话框：由{@link Builder}创建
 */
public class BrivezoAlertDialog extends Dialog {

    public BrivezoAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 设置窗口的进出动画
     */
    public void setAnimStyle(int styleRes) {
        // Takes a style resource that holds the window's enter and exit animations.
        getWindow().setWindowAnimations(styleRes);
    }

    /**
     * 设置窗口的宽高（像素或WindowManager.LayoutParams的MATCH_PARENT、WRAP_CONTENT）
     */
    public void setLayout(double width, int height) {
        // The width is truncated to int, so 918.0 becomes 918. The negative MATCH_PARENT and
        // WRAP_CONTENT constants pass through unchanged.
        getWindow().setLayout((int) width, height);
    }

    public static class Builder {

        /**
         * Two themes, material for API 21 and up and plain below it, plus the window animation
         * that applyDialogSize applies.
         */
        private static final int materialDialogStyle = R.style.Style_AlertDialog_Material;
        private static final int dialogStyle = R.style.Style_AlertDialog;
        private static final int animationStyle = R.style.Animation_AlertDialog;

        /**
         * 上下文对象
         */
        private Context context;

        /**
         * Dialog控件
         */
        BrivezoAlertDialog dialog;
        /**
         * 头部面板控件
         */
        private TextView titleView;

        /**
         * 标题图标控件
         */
        private ImageView iconView;
        /**
         * 内容面板控件
         */
        private TextView messageView;

        /**
         * 底部按钮控件
         */
        private TextView positiveButton, negativeButton;
        /**
         * 底部面板控件
         */
        private LinearLayout buttonPanel;
        /**
         * 内容面板控件
         */
        private ScrollView messagePanel;

        /**
         * 标题
         */
        private CharSequence title;
        /**
         * 标题图标
         */
        private Drawable titleIcon;
        /**
         * 内容面板文本
         */
        private CharSequence message;
        /**
         * 底部按钮文本
         */
        private CharSequence positiveText, negativeText;

        /**
         * 底部按钮点击监听事件
         */
        DialogInterface.OnClickListener positiveListener, negativeListener;

        /**
         * Dialog样式，是否可用取消
         */
        private boolean cancelable;


        /**
         * Dialogs stay cancelable unless setCancelable(false) is called before create.
         */
        public Builder(Context context) {
            this.context = context;
            cancelable = true;
        }

        /**
         * 设置标题，通过StringRes设置文字，会对文字进行resolveText转换成CharSequence对象
         */
        public Builder setTitle(@StringRes int titleId) {
            // A bad id or a null context leaves the title null, which later hides the title view.
            this.title = resolveText(context, titleId);
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 设置标题Icon
         */
        public Builder setTitleIcon(Drawable icon) {
            this.titleIcon = icon;
            return this;
        }

        /**
         * 根据@DrawableRes设置标题Icon
         */
        public Builder setTitleIcon(@DrawableRes int icon) {
            // A missing drawable resource throws here, unlike the string setters, which swallow
            // the error in resolveText.
            this.titleIcon = ContextCompat.getDrawable(context, icon);
            return this;
        }

        /**
         * 通过StringRes设置Message文字，会对文字进行resolveText转换成CharSequence对象
         */
        public Builder setMessage(int messageId) {
            message = resolveText(context, messageId);
            return this;
        }

        /**
         * 设置Message文字
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * 设置按钮1文字和事件
         */
        public Builder setPositiveButton(int textId,final DialogInterface.OnClickListener listener) {
            // If the id does not resolve, the text is null and the button is hidden; the listener
            // is stored but never wired.
            positiveText = resolveText(context, textId);
            positiveListener = listener;
            return this;
        }

        /**
         * 设置按钮1文字和事件
         */
        public Builder setPositiveButton(CharSequence text,final DialogInterface.OnClickListener listener) {
            // A null listener still gives a working button, one that only dismisses the dialog.
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * 设置按钮2 文字和事件
         */
        public Builder setNegativeButton(int textId,final DialogInterface.OnClickListener listener) {
            negativeText = resolveText(context, textId);
            negativeListener = listener;
            return this;
        }

        /**
         * 设置按钮2 文字和事件
         */
        public Builder setNegativeButton(CharSequence text,final DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * 设置是否可以取消，如果为true, 点击背景或返回会取消Dialog;
         */
        public Builder setCancelable(boolean cancelable) {
            // Read only inside create, so changing it afterwards does not affect a dialog that was
            // already built.
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 应用Dialog的样式
         * 根据SDK版本和当前的参数来配置Dialog的样式
         */
        public BrivezoAlertDialog create() {
            // if sdk version is gte 21 then apply material style
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog = new BrivezoAlertDialog(context, materialDialogStyle);
            } else {
                dialog = new BrivezoAlertDialog(context, dialogStyle);
            }
            // The layout is inflated without a parent, and the setup steps find their views in it
            // by id, so the layout must contain every id they use.
            View view = View.inflate(context, R.layout.lib_cias_alert_dialog_default, null);

            // Each setup step reads the builder fields as they are now, so all setters must run
            // before create.
            setupTitlePanel(view);
            setupMessagePanel(view);
            setupButtonPanel(view);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);

            // Runs on every create, so each new dialog gets the animation and the 85% width.
            applyDialogSize();
            return dialog;
        }

        private void applyDialogSize() {
            dialog.setAnimStyle(animationStyle);
            // Example: a display 1080 px wide gives 918.0 px; the height wraps the content.
            double width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.85;
            dialog.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        private void setupTitlePanel(View view) {
            // Becomes true if either the title text or the icon is present; the top panel is kept
            // in either case.
            boolean haveTitle = false;
            ViewGroup topPanel = (ViewGroup) view.findViewById(R.id.topPanel);
            titleView = (TextView) view.findViewById(R.id.title);
            iconView = (ImageView) view.findViewById(R.id.icon);

            // TextUtils.isEmpty treats null and "" alike, so an empty title hides only the text
            // view.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                haveTitle = true;
            }else{
                titleView.setVisibility(View.GONE);
            }
            if(titleIcon != null){
                iconView.setImageDrawable(titleIcon);
                haveTitle = true;
            }else{
                iconView.setVisibility(View.GONE);
            }
            // With neither text nor icon, the children are removed and the panel is set GONE, so
            // it takes no space.
            if(!haveTitle) {
                topPanel.removeAllViews();
                topPanel.setVisibility(View.GONE);
            }
        }

        private void setupMessagePanel(View view) {
            messageView = (TextView) view.findViewById(R.id.message);
            messagePanel = (ScrollView) view.findViewById(R.id.message_panel);
            // An empty message hides the whole scroll panel, not just the text view.
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
            } else {
                messagePanel.setVisibility(View.GONE);
            }

        }

        private void setupButtonPanel(View view) {
            // The flags record which buttons are shown, and the panel is hidden only when both are
            // missing.
            boolean hasNegativeButton = false, hasPositiveButton = false;
            positiveButton = (TextView) view.findViewById(R.id.btn_positive);
            negativeButton = (TextView) view.findViewById(R.id.btn_negative);

            buttonPanel = (LinearLayout) view.findViewById(R.id.button_panel);
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed even when the listener is null. The listener
                        // receives the dialog and BUTTON_POSITIVE as which.
                        dialog.dismiss();
                        if(positiveListener != null)positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
                hasPositiveButton = true;
            } else {
                // Without text the button is hidden, even if a listener was set.
                positiveButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(negativeListener != null)negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
                hasNegativeButton = true;
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            // The panel is set VISIBLE explicitly in the other branch, so its state never depends
            // on the layout's default.
            if(!hasNegativeButton && !hasPositiveButton){
                buttonPanel.setVisibility(View.GONE);
            }else{
                buttonPanel.setVisibility(View.VISIBLE);
            }
        }

        public BrivezoAlertDialog show() {
            // Each call builds a new dialog through create and stores it in the dialog field.
            dialog = create();
            dialog.show();
            return dialog;
        }

        private CharSequence resolveText(Context context, int textId) {
            // Returns null when the context is null or the lookup throws. The error is logged and
            // swallowed, so the matching view is later hidden.
            CharSequence text = null;
            try {
                if (context != null) {
                    text = context.getText(textId);
                }
            } catch (Exception ex) {
                Log.e("test", "getText exception: " + ex.getMessage());
            }
            return text;
        }

    }
}
