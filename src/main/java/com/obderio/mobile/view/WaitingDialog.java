/*
 * Shows a reusable loading dialog with a status message and keeps it on screen for at least
 * waitTime milliseconds. showProgress builds the inner Dialog once, sets its text from a type code
 * and records when it appeared. hideProgress dismisses at once if that minimum has passed;
 * otherwise it posts a delayed message to waitHander, whose handler does the dismissal. Dialog
 * work is posted to the activity's UI thread, and a new showProgress cancels any pending delayed
 * dismissal.
 */
package com.obderio.mobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obderio.mobile.R;

/**
 * 加载动画
 */
public class WaitingDialog extends Dialog {
    /**
     * Created on the first showProgress and reused afterwards, so its message view keeps the last
     * text set.
     */
    private Dialog mDialog;
    private LayoutInflater mInflater;
    private TextView mDialog_Meg;
    private long showProgressTime;// 开始显示的时间点
    private long waitTime = 400;// 最短显示时长

    public WaitingDialog(Activity activity) {
        super(activity, true, (DialogInterface.OnCancelListener) null);
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * 显示动画
     */
    public void showProgress(final int type) {
        // Exceptions from posting are ignored here, while hideProgress and the handler print them.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == mDialog) {
                        View v = mInflater.inflate(R.layout.loading_dialog, null);// 得到加载view
                        mDialog = new Dialog(activity, R.style.dialog);
                        mDialog.setCanceledOnTouchOutside(false);// 点击外部不关闭
                        // 全屏
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        mDialog.setContentView(v);
                        // 透明窗口
                        Window window = mDialog.getWindow();
                        android.view.WindowManager.LayoutParams lp = window.getAttributes();
                        lp.alpha = 0.85f;//设置透明度
                        window.setAttributes(lp);
                    }
                    // Set again on every show, so the back key always cancels the loading dialog,
                    // though touches outside do not.
                    mDialog.setCancelable(true);//用户可以按返回的按钮关闭加载框
                    mDialog_Meg = (TextView) mDialog.findViewById(R.id.txt);

                    // Only types 1 to 8 set the text; any other value keeps the layout's text or
                    // the text from the previous call.
                    if (type == 1) {
                        mDialog_Meg.setText("全力加载中");
                    } else if (type == 2) {
                        mDialog_Meg.setText("正在提交到达时间");
                    } else if (type == 3) {
                        mDialog_Meg.setText("正在提交出发时间");
                    } else if (type == 4) {
                        mDialog_Meg.setText("正在矫正中");
                    } else if (type == 5) {
                        mDialog_Meg.setText("正在结算中");
                    } else if (type == 6) {
                        mDialog_Meg.setText("支付方式修改中");
                    } else if (type == 7) {
                        mDialog_Meg.setText("正在创建订单");
                    } else if (type == 8) {
                        mDialog_Meg.setText("正在上传");
                    }
                    // A dismiss still pending from the last hide would close this show.
                    waitHander.removeMessages(0);
                    mDialog.show();
                    // Recorded on the UI thread after show. Until the first show it is 0, so
                    // hideProgress takes the immediate path.
                    showProgressTime = System.currentTimeMillis();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏动画
     */
    public void hideProgress() {
        // Example: shown at 1000 ms and hidden at 1150 ms gives 150, not over 400, so the else
        // branch posts a dismissal 250 ms later.
        if (System.currentTimeMillis() - showProgressTime > waitTime) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mDialog && mDialog.isShowing()) {
                            mDialog.dismiss();// 隐藏
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            long sleepTime = waitTime - (System.currentTimeMillis() - showProgressTime);
            waitHander.sendEmptyMessageDelayed(0, sleepTime);
        }
    }

    /**
     * 延迟隐藏
     */
    public Handler waitHander = new Handler() {
        // Any message dismisses, whatever its what value. The no-argument Handler constructor
        // binds to the Looper of the thread that creates this WaitingDialog, and the dismissal
        // still goes through runOnUiThread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mDialog && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set in the constructor; its UI thread runs every show and dismiss.
     */
    Activity activity;
}
