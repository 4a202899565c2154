/*
 * Gives every unit page the same start: take the unit from the "unit" extra or from unitInstance,
 * register it, run the layout and view hooks, and build its data last. The baseUnit field set here
 * is what register, constructUnitData and subclasses read. Server calls go through the static
 * call, shared with BaseFragment, which wraps Api with the optional loading dialog. call turns
 * failures into alerts or ApiErrorResult calls, and message pulls the readable text out of a
 * failed reply.
 */
package com.eldatia.shgzz.app.pdu.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.eldatia.shgzz.app.pdu.utils.AtyManager;
import com.eldatia.shgzz.app.pdu.widget.Alert;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.RouteHelper;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

/**
 * A page of a unit. onCreate runs initData(extras), sets bindLayout(), wraps loadingTarget() in a
 * load service, then initView and doBusiness, which by default builds the unit data and hands it
 * to onConstructUnitData.
 */
public abstract class BaseUnitActivity extends BaseUnitUi {
    /**
     * Only SERVER is tested, so any other non-null construct, LOCAL included, reads from the data
     * pool.
     */
    public static final String LOCAL = "local";
    public static final String SERVER = "server";

    public Context context;
    public RouteHelper routeHelper;
    public LoadService loadService;
    public Loading loading;

    public abstract BaseUnit unitInstance();

    public abstract int bindLayout();

    public abstract void initData(Bundle bundle);

    public abstract void initView(Bundle savedInstanceState, View contentView);

    public abstract void onConstructUnitData(boolean isServer, String unitData);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        routeHelper = new RouteHelper(this);
        loading = new Loading(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The bundle needs the page's class loader to rebuild the parcelled unit, whose class
            // belongs to the app.
            bundle.setClassLoader(getClassLoader());
            baseUnit = bundle.getParcelable("unit");
        }
        if (baseUnit == null) {
            // Used only when no unit came with the intent; a null here leaves the page
            // unregistered and without unit data.
            baseUnit = unitInstance();
        }
        if (baseUnit != null) {
            register();
        }
        // Runs before setContentView, so no views can be looked up here; bundle is null when the
        // intent had no extras.
        initData(bundle);
        setContentView(bindLayout());
        View target = loadingTarget();
        if (target != null) {
            loadService = LoadSir.getDefault().register(target, v -> reload(""));
        }
        // The first child of the content frame is the root of the bindLayout layout.
        initView(savedInstanceState, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        // Runs last, so unit data reaches onConstructUnitData only after the views exist.
        doBusiness();
    }

    /**
     * Tracks this page under its unit, so that closeUnit and finishing all pages reach it.
     */
    protected void register() {
        AtyManager.getInstance().addActivity(this, baseUnit.unitKey);
    }

    public void doBusiness() {
        constructUnitData();
    }

    /**
     * Builds the unit data: LOCAL takes {@code u.<unitKey>} from the data pool, SERVER the reply of
     * {@code <unitKey>/init} sent with the unit's param; a failure goes to failInfo.
     */
    public void constructUnitData() {
        if (baseUnit == null || baseUnit.construct == null) {
            // A null construct means the page takes no unit data, and onConstructUnitData is not
            // called.
            return;
        }
        if (!SERVER.equals(baseUnit.construct)) {
            // For unit key exam this reads u.exam; a missing entry arrives as an empty string.
            onConstructUnitData(false, Pdu.dp.get("u." + baseUnit.unitKey));
            return;
        }
        // No loading dialog is shown on this path; the whole reply text arrives on the main
        // thread.
        new Api(this, baseUnit.unitKey + "/init", baseUnit.param, new ApiCallBack() {
            @Override
            public void onResponse(String result, boolean dpUpdated) {
                onConstructUnitData(true, result);
            }

            @Override
            public void onError(String msg) {
                failInfo(message(msg));
            }
        }).request();
    }

    public void failInfo(String failInfo) {
        Alert.open(failInfo);
    }

    public View loadingTarget() {
        return null;
    }

    public void loadTheme() {
    }

    public void setStatusBar() {
        getWindow().setStatusBarColor(Color.WHITE);
    }

    public void doApi(String action, ApiResult apiResult) {
        doApi(true, action, "", apiResult);
    }

    public void doApi(String action, String data, ApiResult apiResult) {
        doApi(true, action, data, apiResult);
    }

    public void doApi(boolean flag, String action, ApiResult apiResult) {
        doApi(flag, action, "", apiResult);
    }

    /**
     * Calls the server; flag false is a quiet call, without the loading dialog and without a
     * message on failure. An ApiErrorResult gets the failure itself.
     */
    public void doApi(boolean flag, String action, String data, ApiResult apiResult) {
        // flag false passes no loading, which call also treats as the quiet case.
        call(this, flag ? loading : null, action, data, apiResult);
    }

    public static void call(Context context, Loading loading, String action, String data, ApiResult apiResult) {
        if (loading != null) {
            // The dialog shows before the request and is finished on both outcomes before the
            // result is handed on.
            loading.start();
        }
        new Api(context, action, data, new ApiCallBack() {
            @Override
            public void onResponse(String result, boolean dpUpdated) {
                if (loading != null) {
                    loading.finish();
                }
                apiResult.onSuccess(result);
            }

            @Override
            public void onError(String msg) {
                if (loading != null) {
                    loading.finish();
                }
                // An ApiErrorResult gets the raw error, either a whole reply or the fixed network
                // text, and can pass it through message; a plain ApiResult on a quiet call hears
                // nothing.
                if (apiResult instanceof ApiErrorResult) {
                    ((ApiErrorResult) apiResult).onError(msg);
                } else if (loading != null) {
                    Alert.open(message(msg));
                }
            }
        }).request();
    }

    /**
     * The message of a failed call: rt.d.msg of a server reply, else the text itself.
     */
    public static String message(String error) {
        // Only text starting with { is read as a reply; when the rt.d.msg lookup yields null or
        // empty the whole text comes back, so the plain network message passes through unchanged.
        String msg = error != null && error.startsWith("{") ? JsonUtil.getJsonData(error, "rt.d.msg") : error;
        return msg == null || msg.isEmpty() ? error : msg;
    }

    /**
     * A modal spinner shown while a call runs.
     */
    public static class Loading {
        private final Dialog dialog;

        public Loading(Context context) {
            dialog = new Dialog(context);
            dialog.setContentView(new ProgressBar(context));
            // Not cancelable, so the back key does not hide it; only finish does.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        public void start() {
            // start while the dialog is showing, or finish while it is hidden, does nothing.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        public void finish() {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
