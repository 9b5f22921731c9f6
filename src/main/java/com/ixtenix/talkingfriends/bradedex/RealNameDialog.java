/*
 * Shows a dialog that cannot be cancelled and is built entirely in code. It tells the player about
 * a play-time, real-name or recharge limit and routes a button press to the matching action in
 * LimitUtils. Callers set the message with setContentText and pick one of two button rows with
 * setSingleButton. What a press does depends on the button's id and, for the confirm and single
 * buttons, on the exact text shown on it. Cancel, or a '确认' single button, applies a pending
 * recharge limit when rechargeAmount and rechargeLimit are both set. '知道了' ends the activity and
 * the process, and the real-name paths hand off to a channel callback or open the ID-card view
 * depending on a stored preference.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.talkingfriends.bradedex.config.ConfigHelper;

public final class RealNameDialog extends Dialog implements View.OnClickListener {
    /**
     * Tag for this dialog's log lines, also used by the static helpers at the bottom.
     */
    public static String logTag = "LIBADS_LimitUtils_Tips";
    /**
     * Static, so the last title set on any instance stays readable after that dialog is gone.
     */
    public static String title = "";
    private boolean pendingFlag = false;
    private String tipsMessage = "哎呀，妈妈和我说只能陪你玩一个小时，你去完成实名认证好不好，认证完了我就可以陪你玩了";
    private String confirmText = "确认";
    String cancelText = "取消";
    String realNameText = "前往实名";
    /**
     * -1 means no pending recharge limit; both this and rechargeLimit must differ from -1 for
     * cancel or '确认' to call setLimitMoney.
     */
    int rechargeAmount = -1;
    int rechargeLimit = -1;
    private Context context;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout buttonLayout;
    StyledButton cancelButton;
    StyledButton confirmButton;
    private StyledButton singleButton;

    /**
     * Builds the view tree: a full-screen RelativeLayout holding a 346x200 dp card, with the logo
     * on the left and a vertical column of message and buttons to its right. Theme id 0 makes
     * Dialog fall back to the context's default dialog theme.
     */
    private RealNameDialog(Context context,byte b) {
        super(context, 0);
        this.context = context;
        rootLayout = new RelativeLayout(this.context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout contentRoot = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams contentRootLP = new RelativeLayout.LayoutParams(dp(346), dp(200));
        contentRootLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentRoot.setPadding(dp(16), dp(16), dp(16), dp(30));
        contentRoot.setBackgroundResource(R.drawable.shape_dialogbg);
        contentRoot.setLayoutParams(contentRootLP);
        ImageView userIcon=new ImageView(this.context);
        // Config is loaded before the logo is placed; a 'hide_logo' value of "1" hides it, but
        // INVISIBLE still reserves its width, so the text column keeps its position.
        ConfigHelper.init();
        if ("1".equals(ConfigHelper.getString("hide_logo"))){
            userIcon.setVisibility(View.INVISIBLE);
        } else {
            userIcon.setVisibility(View.VISIBLE);
        }
        // Fixed ids 5 and 6 let the RIGHT_OF and BELOW rules below point at the logo and message
        // views; ids 1 to 3 on the buttons are what onClick switches on.
        userIcon.setId(5);
        // loadDrawable looks the image up by name at run time and may return null, which leaves
        // the view empty.
        userIcon.setImageDrawable(loadDrawable(this.context, "icon_logo1"));
        RelativeLayout.LayoutParams userIconRP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userIconRP.addRule(RelativeLayout.CENTER_VERTICAL);
        userIcon.setLayoutParams(userIconRP);
        contentRoot.addView(userIcon);
        LinearLayout contentRoot_Content = new LinearLayout(this.context);
        contentRoot_Content.setOrientation(LinearLayout.VERTICAL);
        contentRoot_Content.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams contentRoot_ContentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentRoot_ContentLP.addRule(RelativeLayout.RIGHT_OF,5);
        contentRoot_ContentLP.leftMargin=dp(10);
        contentRoot_Content.setLayoutParams(contentRoot_ContentLP);
        titleView = new TextView(this.context);
        titleView.setVisibility(View.GONE);
        // 标题控件
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextSize(18);
        titleView.setLayoutParams(titleLp);
        // 内容控件
        contentView = new TextView(this.context);
        contentView.setId(6);
        // A fixed 120 dp height keeps the message area the same size whatever the text length,
        // with the text centred vertically in it.
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dp(120));
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setTextSize(16);
        contentView.setLayoutParams(contentLp);
        contentRoot_Content.addView(contentView);
        RelativeLayout contentRoot_Content_ButonLayoutRoot = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams contentRoot_Content_ButonLayoutRootRP=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentRoot_Content_ButonLayoutRootRP.addRule(RelativeLayout.BELOW,6);
        contentRoot_Content_ButonLayoutRootRP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentRoot_Content_ButonLayoutRoot.setLayoutParams(contentRoot_Content_ButonLayoutRootRP);

        buttonLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayout.setLayoutParams(buttonLp);
        // Cancel and confirm share buttonLayout so they show or hide together; confirm is placed
        // RIGHT_OF id 1.
        cancelButton = new StyledButton(this.context);
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(dp(110), dp(40));
        cancelLp.rightMargin = dp(6);
        cancelButton.setLayoutParams(cancelLp);
        cancelButton.setId(1);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setText(this.cancelText);
        cancelButton.setOnClickListener(this);
        buttonLayout.addView(cancelButton);

        confirmButton = new StyledButton(this.context);
        RelativeLayout.LayoutParams confirmLp = new RelativeLayout.LayoutParams(dp(110), dp(40));
        confirmLp.leftMargin=dp(1);
        confirmLp.addRule(RelativeLayout.RIGHT_OF, 1);
        confirmButton.setLayoutParams(confirmLp);
        confirmButton.setId(2);
        confirmButton.setTextColor(Color.WHITE);
        // The confirm label starts as '前往实名'; onClick treats any label other than '前往绑定' as the
        // real-name action.
        confirmButton.setText(realNameText);
        confirmButton.setOnClickListener(this);
        buttonLayout.addView(confirmButton);
        // Both button rows start hidden, and one becomes visible only when setSingleButton is
        // called.
        buttonLayout.setVisibility(View.GONE);
        contentRoot_Content_ButonLayoutRoot.addView(buttonLayout);

        singleButton = new StyledButton(this.context);
        RelativeLayout.LayoutParams singleLp = new RelativeLayout.LayoutParams(DensityUtils.toPx(this.context, 200), DensityUtils.toPx(this.context, 40));
        singleLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        singleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        singleButton.setLayoutParams(singleLp);
        singleButton.setId(3);
        singleButton.setTextColor(Color.WHITE);
        singleButton.setOnClickListener(this);
        singleButton.setVisibility(View.GONE);
        contentRoot_Content_ButonLayoutRoot.addView(singleButton);
        contentRoot_Content.addView(contentRoot_Content_ButonLayoutRoot);
        contentRoot.addView(contentRoot_Content);
        rootLayout.addView(contentRoot);
        // Android requires window features to be requested before setContentView adds content, so
        // this call has to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key does not close the dialog; together with setCanceledOnTouchOutside(false),
        // this class dismisses it only from onClick.
        setCancelable(false);

        setContentView(rootLayout);
    }




    /**
     * Stores the text in the static title as well as on titleView.
     */
    public final RealNameDialog setTitleText(String text){
        title=text;
        titleView.setText(text);
        return this;
    }


    public final RealNameDialog setContentText(CharSequence text){
        contentView.setText(text);
        return this;
    }


    /**
     * show true gives the single button with the given text and hides the cancel/confirm pair;
     * show false shows the pair, hides the single button and ignores content. The single button's
     * text then decides what a press does in onClick.
     */
    public final RealNameDialog setSingleButton(String content,boolean show){
        if (show) {
            singleButton.setText(content);
            singleButton.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        }else {
            buttonLayout.setVisibility(View.VISIBLE);
            singleButton.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * 构造函数
     */
    public RealNameDialog(Context context) {
        this(context,(byte)0);
    }

    /**
     * 生命周期
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        this.getWindow().setAttributes(lp);
        // A transparent window background lets the shape_dialogbg card show on its own instead of
        // inside the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected final void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Reapplied on every start so the status and navigation bars stay hidden while the dialog
        // is showing.
        attributes.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(attributes);
    }
    /**
     * Converts dp to pixels for the current screen density and truncates the result; at density
     * 2.0, dp(16) gives 32 and dp(346) gives 692.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.context.getResources().getDisplayMetrics());
    }

    @Override
    public final void onClick(View view) {

        // Cancel (id 1) or id 4: applies a pending recharge limit if both values were set, then
        // closes.
        if (view.getId() == 1||view.getId()==4) {//caceslbtn
            if (rechargeAmount != -1 && rechargeLimit != -1){
                LimitUtils.getInstance().setLimitMoney(rechargeAmount,rechargeLimit);
            }
            dismiss();
            return;
        }
        else if (view.getId() == 2) {
            // The label text picks the action, so these strings must match exactly what callers
            // put on the button.
            if (confirmButton.getText().equals("前往绑定")) {
                LimitUtils.getInstance().startUserCenter();
            } else {
                // The stored 'isChannelVerfy' flag sends verification to the channel callback
                // instead of the ID-card view; either way the dialog closes.
                if (isChannelVerified()) {
                    LimitUtils.ChannelVerifyInterface channelVerifyInterface = LimitUtils.getInstance().getChannelVerifyInterface();
                    if (channelVerifyInterface != null) {
                        channelVerifyInterface.channelVerify();
                    } else {
                        Log.e(logTag, "请设置回调 setChannelVerifyInterface");
                    }
                    dismiss();
                    return;
                }
                LimitUtils.getInstance().showBradedexIDCardView();
            }
            dismiss();
        }
        else if (view.getId() == 3) {
            // Single-button actions are chosen by label; a label matching none of these three only
            // dismisses the dialog.
            if (singleButton.getText().equals("前往实名")) {
                if (isChannelVerified()) {
                    LimitUtils.ChannelVerifyInterface channelVerifyInterface = LimitUtils.getInstance().getChannelVerifyInterface();
                    if (channelVerifyInterface != null) {
                        channelVerifyInterface.channelVerify();
                    } else {
                        Log.e(logTag, "请设置回调 setChannelVerifyInterface");
                    }
                    dismiss();
                    return;
                }
                LimitUtils.getInstance().showBradedexIDCardView();
            }
            else if (singleButton.getText().equals("知道了")) {
                // Closes the dialog, finishes the activity held by LimitUtils, then kills this
                // process, so nothing after this runs.
                dismiss();
                LimitUtils.getInstance().getActivity().finish();
                Process.killProcess(Process.myPid());
                return;
            }else if (singleButton.getText().equals("确认")) {
                // '确认' on the single button acts like cancel: it applies the pending recharge
                // limit if one is set, then closes.
                Log.e(logTag, "请设置回调 充值的时候");
                if (rechargeAmount != -1 && rechargeLimit != -1){
                    LimitUtils.getInstance().setLimitMoney(rechargeAmount,rechargeLimit);
                }
                dismiss();
                return;
            }
            dismiss();
        }


    }


    /**
     * Reads the preference on every call and defaults to false when the key was never written.
     */
    private static boolean isChannelVerified() {
        boolean result = LimitUtils.getInstance().getSP().getBoolean("isChannelVerfy", false);
        Log.e(logTag, "是否走渠道实名 " + result);
        return result;
    }


    /**
     * getIdentifier returns 0 for an unknown name, getDrawable then throws, and the catch turns
     * that into a null result.
     */
    private static Drawable loadDrawable(Context context, String name) {
        String packName = context.getPackageName();
        Resources resources = context.getResources();
        Drawable drawable = null;

        try {
            drawable = resources.getDrawable(resources.getIdentifier(name, "drawable", packName));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "drawable:" + name + "not found");
        }

        return drawable;
    }
}
