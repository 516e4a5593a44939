/*
 * Shows a tip strip above a pull-to-refresh list in one of three states: a loading spinner with
 * text, a no-data tip, or a network-disabled tip. An inflated container holds the progress bar and
 * the tip text. The text for each state comes from string resources at construction, and setters
 * can replace it. A touch on the container reaches the nested listener, whose onClick calls
 * onTipClicked. onTipClicked picks the network-disabled or the no-data listener from the
 * networkDisabled flag, which the most recently shown tip sets.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.OnTouchConvertClickListener;

public class HeaderTipLayout extends FrameLayout {

    private LinearLayout container;
    private ProgressBar progressBar;
    private TextView tipView;

    Context context;

    private String loadingText;
    private String noDataText;
    private OnClickListener noDataClickListener;

    private OnClickListener mNetworkDisabledClickListener;
    private String networkDisabledText;
    private String networkDisabledPressToSettingText;
    /**
     * Set true only by showNetworkDisabledTip when that tip is enabled, and cleared only by
     * showNoDataTip; showLoadingProgress leaves it as it was, so clicks keep going where the last
     * tip sent them.
     */
    private boolean networkDisabled;
    private boolean showNetworkDisabledTipEnabled;
    private boolean networkDisabledClickable;

    /**
     * Opens the system wireless settings screen; it is the network-disabled listener from
     * construction on, so that tip shows the press-to-setting text until a caller passes null.
     */
    private OnClickListener defaultClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    };

    /**
     * Built during field initialisation, before the constructor body runs; it keeps this layout
     * and turns container clicks into onTipClicked calls.
     */
    private OnTouchListener touchListener = new OnTouchClickListener(this);

    public HeaderTipLayout(Context context) {
        super(context);
        this.context = context;

        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated without a parent, so the container only gets layout params once addView below
        // attaches it; setHeight still creates params if none are present.
        container = (LinearLayout) View.inflate(context, R.layout.lib_prl_header_tip, null);
        container.setOnTouchListener(touchListener);
        progressBar = (ProgressBar) container.findViewById(R.id.progress_bar);
        tipView = (TextView) container.findViewById(R.id.tip);
        addView(container);

        loadingText = TextUtil.getString(context, R.string.lib_prl_loading_label);
        noDataText = TextUtil.getString(context, R.string.lib_prl_no_data_label_default);
        networkDisabledText = TextUtil.getString(context, R.string.msg_network_disabled);
        networkDisabledPressToSettingText = TextUtil.getString(context, R.string.msg_network_disabled_press_to_setting);

        noDataClickListener = null;
        mNetworkDisabledClickListener = defaultClickListener;
        networkDisabled = false;
        showNetworkDisabledTipEnabled = true;
        networkDisabledClickable = true;
    }

    /**
     * Hiding the progress bar also makes isShowingLoadingProgress return false; clearing the flag
     * sends later clicks to the no-data listener.
     */
    public void showNoDataTip(){
        container.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tipView.setText(noDataText);
        networkDisabled = false;
    }

    /**
     * With a listener set (the default opens settings) the press-to-setting text is shown, with
     * null the plain text; if the tip was turned off, the no-data tip is shown instead and the
     * flag is cleared.
     */
    public void showNetworkDisabledTip(){
        if(showNetworkDisabledTipEnabled) {
            container.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            if(mNetworkDisabledClickListener != null)
                tipView.setText(networkDisabledPressToSettingText);
            else
                tipView.setText(networkDisabledText);
            networkDisabled = true;
        } else {
            showNoDataTip();
        }
    }


    /**
     * Passing null makes the next network-disabled tip show the plain text and makes clicks on it
     * do nothing.
     */
    public void setOnClickNetworkDisabledTip(OnClickListener listener) {
        this.mNetworkDisabledClickListener = listener;
    }

    /**
     * Height in pixels, written into the container's own layout params.
     */
    public void setHeight(int height){
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        if(null == layoutParams){
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = height;

        container.setLayoutParams(layoutParams);
    }

    /**
     * Hides the container only while the spinner is visible, so a no-data or network tip on screen
     * stays.
     */
    public void hideLoadingProgress(){
        if(isShowingLoadingProgress())
            container.setVisibility(GONE);
    }

    public void hide(){
        container.setVisibility(GONE);
    }

    public void hideTip(){
        hide();
    }

    public void setTipTextColor(int color){
        tipView.setTextColor(color);
    }

    public void showLoadingProgress(){
        container.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        tipView.setText(loadingText);
    }

    /**
     * Judged by spinner visibility alone; hide() leaves the spinner's own visibility untouched, so
     * this can still be true while the container is gone.
     */
    public boolean isShowingLoadingProgress(){
        return progressBar.getVisibility() == VISIBLE;
    }

    public void setNoDataTip(int resId){
        setNoDataTip(TextUtil.getString(context,resId));
    }

    /**
     * Stored for the next showNoDataTip; it replaces the shown text at once only when no spinner
     * is visible.
     */
    public void setNoDataTip(String text){
        this.noDataText = text;
        if(!isShowingLoadingProgress())
            tipView.setText(text);
    }

    /**
     * Replaces the shown text at once, whatever state the strip is in.
     */
    public void setLoadingText(String text){
        this.loadingText = text;
        tipView.setText(text);
    }

    public void setNoDataTipOnClickListener(OnClickListener listener){
        this.noDataClickListener = listener;
    }

    public void setTextColor(int color){
        tipView.setTextColor(color);
    }

    public void setTextSize(int unit, float textSize){
        tipView.setTextSize(unit, textSize);
    }

    public void setShowNetworkDisabledTipEnable(boolean enable){
        this.showNetworkDisabledTipEnabled = enable;
    }

    /**
     * The stored text appears on later network-disabled tips only while no click listener is set;
     * it also replaces the shown text at once.
     */
    public void setNetworkDisabledTip(String text) {
        this.networkDisabledText = text;
        tipView.setText(text);
    }

    /**
     * False makes clicks on the network-disabled tip do nothing; the listener and the text shown
     * are left unchanged.
     */
    public void setNetworkDisabledTipClickable(boolean clickable) {
        this.networkDisabledClickable = clickable;
    }

    /**
     * Both listeners receive the container as the clicked view.
     */
    final void onTipClicked(){
        if(networkDisabled)
            performNetworkDisabledClick();
        else
            performNoDataClick();
    }

    private void performNoDataClick(){
        if(noDataClickListener != null)
            noDataClickListener.onClick(container);
    }

    private void performNetworkDisabledClick(){
        if(networkDisabledClickable && mNetworkDisabledClickListener != null)
            mNetworkDisabledClickListener.onClick(container);
    }

    /**
     * Static, holding the layout through a field; long clicks are ignored.
     */
    static class OnTouchClickListener extends OnTouchConvertClickListener
    {

        OnTouchClickListener(HeaderTipLayout layout)
        {
            tipLayout = layout;
        }

        @Override
        protected void onClick(View v)
        {
            tipLayout.onTipClicked();
        }

        @Override
        protected void onLongClick(View v)
        {
        }

        final HeaderTipLayout tipLayout;
    }
}
