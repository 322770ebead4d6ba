/*
 * Builds and shows prompt and confirmation dialogs from string fields and a DialogOnClick
 * callback. Every constructor except the context-only one stores its arguments and immediately
 * calls a show method, which creates a fresh Dialog in customDialog, sets one of three layouts,
 * fills the title, content and button texts, and registers this object as the listener on each
 * button. onClick passes the clicked button's id and customDialog to the callback, or dismisses
 * customDialog when there is none. This class never gives the superclass Dialog a layout;
 * everything visible lives in customDialog.
 */
package com.obderio.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.callback.DialogOnClick;
import com.obderio.mobile.util.ImageLoaderUtils;

public class GeneralDialog extends Dialog implements View.OnClickListener {

    /**
     * Stores only the context; nothing appears until show() is called, and that reads title,
     * content, leftText and rightText, which are all still null here.
     */
    public GeneralDialog(Context context) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.context = context;
    }

    /**
     * The window actually on screen; each show method replaces it, so onClick only reaches the
     * most recently built one.
     */
    private Dialog customDialog;
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private String centerText;
    private Context context;
    private DialogOnClick dialogOnClick;

    /**
     * 提示 一个按钮
     *
     * @param context
     * @param centerText
     */
    public GeneralDialog(Context context,
                         DialogOnClick dialogOnClick, String centerText) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.context = context;
        this.dialogOnClick = dialogOnClick;
        this.centerText = centerText;
        // centerText is passed as the content, and showPrompt(String) sets its own button text.
        showPrompt(centerText);
    }

    /**
     * 创建两个按钮的提示确认框 (显示标题和图片)
     *
     * @param context
     * @param title
     * @param rightText
     */
    public GeneralDialog(Context context, String title, String content,
                         DialogOnClick dialogOnClick, String leftText, String rightText,
                         String image_url) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.context = context;
        this.dialogOnClick = dialogOnClick;
        this.content = content;
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        showImageChoose(image_url);
    }

    /**
     * 创建两个按钮的提示确认框
     *
     * @param context
     * @param title
     * @param leftText
     * @param rightText
     */
    public GeneralDialog(Context context, String title, String content,
                         DialogOnClick dialogOnClick, String leftText, String rightText) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.context = context;
        this.dialogOnClick = dialogOnClick;
        this.content = content;
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        showChoose();
    }

    /**
     * 创建一个按钮的提示确认框
     *
     * @param context
     * @param title
     * @param centerText
     */
    public GeneralDialog(Context context, String title, String content,
                         DialogOnClick dialogOnClick, String centerText, Boolean boo) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.context = context;
        this.dialogOnClick = dialogOnClick;
        this.content = content;
        this.title = title;
        this.centerText = centerText;
        // boo decides whether the back key can cancel the dialog; the five-argument constructor
        // below always passes true.
        showPrompt(title, content, centerText, boo);
    }

    // 一个按钮的提示确认框（可取消）
    public GeneralDialog(Context context, String title, String content, DialogOnClick dialogOnClick, String centerText) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.context = context;
        this.dialogOnClick = dialogOnClick;
        this.content = content;
        this.title = title;
        this.centerText = centerText;
        showPrompt(title, content, centerText, true);
    }

    /**
     * 一个按钮的提示框
     *
     * @param title
     * @param content
     * @param centerText
     */
    public void showPrompt(String title, String content, String centerText, Boolean boo) {
        customDialog = new Dialog(context, R.style.dialog);
        customDialog.show();
        Window window = customDialog.getWindow();
        // boo is unboxed here, so it must not be null. Touch-outside cancelling is left unset,
        // unlike the two-button dialogs.
        customDialog.setCancelable(boo);
        window.setContentView(R.layout.dialog_error);
        // dialog_error is used by both showPrompt overloads and must contain tv_title, tv_content
        // and btn_ok, or findViewById returns null and setText throws.
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        tv_title.setText(title);
        tv_content.setText(content);
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        ok.setText(centerText);
        ok.setOnClickListener(this);
    }

    //默认标题（一个按钮）
    public void showPrompt(String content) {
        customDialog = new Dialog(context, R.style.dialog);
        customDialog.show();
        Window window = customDialog.getWindow();
        // Overwrites the title field, so a later show() on the same object also uses this default
        // heading.
        title = "温馨提示";
        window.setContentView(R.layout.dialog_error);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        tv_title.setText(title);
        tv_content.setText(content);
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        ok.setText("确定");
        ok.setOnClickListener(this);
    }

    //有图片
    public void showImageChoose(String image_url) {
        customDialog = new Dialog(context, R.style.dialog);
        customDialog.show();
        Window window = customDialog.getWindow();
        // Neither the back key nor a touch outside closes this dialog, so it ends only through
        // onClick; showChoose and show() do the same.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        window.setContentView(R.layout.dialog_image_content);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        ImageView logo_imageview = (ImageView) window.findViewById(R.id.logo_imageview);
        tv_title.setText(title);
        tv_content.setText(content);
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        ok.setText(rightText);
        ok.setOnClickListener(this);
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        cancel.setText(leftText);
        cancel.setOnClickListener(this);
        ImageLoaderUtils.getinstance(context).getImage(logo_imageview, image_url, null, 1);
    }

    // 确认/取消 对话框
    public void showChoose() {
        // Any exception while building is printed and swallowed, so the constructor still returns,
        // possibly with customDialog already showing but missing texts or listeners.
        try {
            customDialog = new Dialog(context, R.style.dialog);
            customDialog.show();
            Window window = customDialog.getWindow();
            window.setContentView(R.layout.dialog_content);
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) window
                    .findViewById(R.id.tv_content);
            tv_title.setText(title);
            tv_content.setText(content);
            Button ok = (Button) window.findViewById(R.id.btn_ok);
            ok.setText(rightText);
            ok.setOnClickListener(this);
            Button cancel = (Button) window.findViewById(R.id.btn_cancel);
            cancel.setText(leftText);
            cancel.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides Dialog.show without calling super, so showing this object builds a new two-button
     * customDialog from the current fields. Calling it after a constructor has already built one
     * replaces customDialog and leaves the earlier window showing.
     */
    @Override
    public void show() {
        customDialog = new Dialog(context, R.style.dialog);
        customDialog.show();
        Window window = customDialog.getWindow();
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        window.setContentView(R.layout.dialog_content);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        tv_title.setText(title);
        tv_content.setText(content);
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        ok.setText(rightText);
        ok.setOnClickListener(this);
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        cancel.setText(leftText);
        cancel.setOnClickListener(this);
    }

    /**
     * The callback gets customDialog and must dismiss it itself, telling the buttons apart by view
     * id, such as R.id.btn_ok versus R.id.btn_cancel; without a callback, any button dismisses.
     */
    @Override
    public void onClick(View v) {
        if (dialogOnClick != null) {
            dialogOnClick.onClickListener(v.getId(), customDialog);
        } else {
            customDialog.dismiss();
        }
    }
}
