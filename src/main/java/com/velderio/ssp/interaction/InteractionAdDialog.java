/*
 * Shows an interaction ad in a dialog fragment with no title and a transparent window background.
 * setData stores the ad data and listener, and showDialog attaches the fragment to an Activity's
 * fragment manager. onCreateView then builds an InteractionAdView from the stored data, keeps that
 * view's SSPAd, and dismisses the dialog when the view reports it has hidden. On dismissal the
 * listener receives a status call followed by onAdDismiss with that SSPAd. setData must run before
 * showDialog, because both showDialog's error path and onCreateView use the stored fields.
 */
package com.velderio.ssp.interaction;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.velderio.ssp.ad.bean.AdInfo2;
import com.velderio.ssp.ad.bean.SSPAd;
import com.velderio.ssp.ad.listener.OnAdLoadListener;
import com.velderio.ssp.base.bean.ErrorCodes;
import com.velderio.ssp.device.ErrorReporter;

public class InteractionAdDialog extends DialogFragment {

    private static final String TAG = "h";
    private AdInfo2 adInfo;
    private OnAdLoadListener listener;
    private SSPAd ad;

    public void closeDialog() {
        dismiss();
    }

    /**
     * Only an Activity can supply the fragment manager. Any other context gets an error callback
     * and a report instead, and this path requires the listener to be set already.
     */
    public void showDialog(Context context) {
        if(context instanceof  Activity) {
            show(((Activity)context).getFragmentManager(), TAG);
        } else {
            listener.onError(ErrorCodes.NOT_ACTIVITY, ErrorCodes.getMessage(ErrorCodes.NOT_ACTIVITY));
            ErrorReporter.report(ErrorCodes.NOT_ACTIVITY, new Exception("[InteractionAdDialog]"));
        }
    }

    public void setData(AdInfo2 adInfo, OnAdLoadListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }

    /**
     * Runs after showDialog adds the fragment. The title feature is removed and the window
     * background made transparent so that only the ad view is visible.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if(getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if(getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        InteractionAdView view = new InteractionAdView(getActivity());
        view.setData(adInfo, listener);
        // Stores the view's SSPAd for onDismiss; it stays null if the view was never created.
        ad = view.getAd();
        view.setOnInteractionAdHideListener(new InteractionAdView.InteractionAdHideListener() {
            @Override
            public void onHide() {
                closeDialog();
            }
        });
        return view;
    }

    /**
     * The first status argument is 3 when the ad info allows a close, else 4. adInfo must be
     * non-null whenever a listener is set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(listener != null) {
            listener.onStatus(adInfo.isShowClose() ? 3 : 4, 0, 5, "");
            listener.onAdDismiss(ad);
        }
    }
}
