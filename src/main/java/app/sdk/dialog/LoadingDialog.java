package app.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velderio.ssp.R;

/**
 * 等待弹框：转圈与提示信息
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // The layout must be set before findViewById, or the message view is null and setMessage
        // throws.
        setContentView(R.layout.ssp_dialog_loading);
        messageView = findViewById(R.id.ssp_loading_message);
    }

    /**
     * 设置提示信息
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }
}
