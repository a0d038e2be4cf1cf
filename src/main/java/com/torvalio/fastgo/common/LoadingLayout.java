/*
 * A LinearLayout that inflates loading_data_layout into itself and switches between a progress
 * spinner and a connection-lost panel. setLoading toggles which of the two is visible and records
 * the state. A tap on the tap view reaches the listener set by setOnclick only while the layout is
 * not loading.
 */
package com.torvalio.fastgo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filmindonesia.tvidngvra.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class LoadingLayout extends LinearLayout {
    private CircularProgressView progressView;
    private RelativeLayout connectionLostLayout;
    private TextView errorMessageView;
    private View.OnClickListener onClickListener;
    /**
     * Starts true, so taps are ignored until the first setLoading(false).
     */
    private boolean loading = true;
    public LoadingLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.loading_data_layout, this, true);
        onClickListener = null;
        initViews();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading_data_layout, this, true);
        onClickListener = null;
        initViews();
    }


    private void initViews() {
        progressView = findViewById(R.id.progress_view);
        connectionLostLayout = findViewById(R.id.ll_connection_lost);
        errorMessageView = findViewById(R.id.tv_error_message);
        // The listener is attached once and reads onClickListener and loading at tap time, so
        // setOnclick and setLoading may be called in either order.
        findViewById(R.id.myViewTap).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null && !loading) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Changes view visibility, so call it on the UI thread; passing false both hides the spinner
     * and shows the connection-lost panel.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            progressView.setVisibility(View.VISIBLE);
            connectionLostLayout.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            connectionLostLayout.setVisibility(View.VISIBLE);
        }
        this.loading = loading;

    }

    /**
     * Passing null turns tap handling off.
     */
    public void setOnclick(OnClickListener onclick) {
        onClickListener = onclick;
    }
}
