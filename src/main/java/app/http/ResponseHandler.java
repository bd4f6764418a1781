/*
 * Runs on the looper it is given and turns each RequestTask message into a call on that task's
 * callback: what 0 calls failed and what 1 calls success.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 请求结果回调处理
 */

public class ResponseHandler extends Handler {
    public ResponseHandler(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with no object or no callback are dropped, as are any what values other than 0
        // and 1.
        if (msg.obj == null) {
            return;
        }
        RequestTask task = (RequestTask) msg.obj;
        if (task.callback != null) {
            switch (msg.what) {
                case 0: // 请求失败
                    task.callback.failed(task.payload);
                    break;
                case 1: // 请求成功
                    task.callback.success(task.payload);
                    break;

            }
        }
    }
}
