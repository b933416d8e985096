/*
 * Shows a small progress dialog built entirely in code, with no layout resource. show constructs
 * the view tree, attaches it, sets cancel rules and displays it in one call. It returns the dialog
 * so the caller can dismiss it later.
 */
package nyk.gf.com.nyklib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 小的进度对话框：深色圆角框中一个转圈进度条，下面是提示文字（没有文字时不显示）。
 * 返回键可关闭，点框外不关闭。
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    /**
     * 创建并显示
     */
    public static ProgressHUD show(Context context, CharSequence message) {
        ProgressHUD dialog = new ProgressHUD(context);
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(context, 8));
        box.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        box.addView(progressBar);

        TextView tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(0, dp(context, 8), 0, 0);
        // GONE rather than empty text, so the box shrinks to the spinner alone without the text's
        // top padding.
        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
        }
        box.addView(tvMessage);

        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded box visible, without the
            // dialog's default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels for the screen density and truncates; 16 dp at density 1.5 gives
        // 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
