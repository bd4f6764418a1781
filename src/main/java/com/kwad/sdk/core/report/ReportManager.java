package com.kwad.sdk.core.report;

import com.velderio.ssp.base.listener.RequestCallback;
import com.velderio.ssp.device.ErrorReporter;

import org.json.JSONException;

import app.endpoints.ApiEndpoints;
import app.http.HttpClient;

/**
 * 事件上报：把 ReportTask 以 json 发到上报接口
 */
public class ReportManager {

    public static void report(final ReportTask task) {
        String body;
        try {
            // A task that cannot be turned into json is logged and dropped. Nothing is posted.
            body = task.toJson().toString();
        } catch (JSONException e) {
            ErrorReporter.logError("report build failed: " + e.getMessage());
            return;
        }
        // Fire and forget: success is ignored, and failure is only logged, with no retry.
        new HttpClient().postJson(ApiEndpoints.primaryReportUrl, body, new RequestCallback() {
            @Override
            public void success(String result) {
            }

            @Override
            public void failed(String error) {
                ErrorReporter.logError("report failed: " + error);
            }
        });
    }
}
