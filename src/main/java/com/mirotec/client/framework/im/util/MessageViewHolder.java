package com.mirotec.client.framework.im.util;

import android.view.View;
import android.widget.ProgressBar;

public class MessageViewHolder {

    public ProgressBar progressBar;
    public View sendingView;
    public View failedView;
}
