/*
 * Custom title bar that inflates the title layout into itself and exposes its centre text and left
 * button as public fields. Both constructors run init first, so those fields are set before
 * setAttribute fills them in.
 */
package com.obderio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderio.mobile.R;

public class ActionBar extends RelativeLayout {

    public TextView tv_title;
    public Button iv_left;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionBar(Context context) {
        super(context);
        init(context);
    }


    public void init(Context context) {
        inflate(context, R.layout.title, this);
        tv_title = findViewById(R.id.title_text_center);
        iv_left = findViewById(R.id.title_iv_left);
    }

    public void setAttribute(String title, int leftIcon,
                             OnClickListener l_left, int rightIcon, OnClickListener l_right) {
        if (title != null)
            tv_title.setText(title);
        // A null title keeps the current text. A leftIcon of -1 hides the button but keeps its
        // space (INVISIBLE, not GONE); any other value shows it.
        if (leftIcon == -1)
            iv_left.setVisibility(INVISIBLE);
        else {
            iv_left.setVisibility(VISIBLE);
            if (l_left != null)
                iv_left.setOnClickListener(l_left);
        }
    }

}
