/*
 * Runs a fragment's setup hooks once its view exists and sends server calls through
 * BaseUnitActivity.call with a loading dialog of its own. The route helper and the loading dialog
 * are built before initData, so every hook can use them.
 */
package com.eldatia.shgzz.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eldatia.shgzz.app.pdu.base.ApiErrorResult;
import com.eldatia.shgzz.app.pdu.base.ApiResult;
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity;
import com.eldatia.shgzz.app.utils.RouteHelper;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

/**
 * A page part: inflates getLayout(), then runs initData, wraps loadingTarget() in a load service,
 * and runs initView and initListener.
 */
public abstract class BaseFragment extends Fragment {
    public RouteHelper routeHelper;
    public LoadService loadService;
    public BaseFragment instance = this;
    private BaseUnitActivity.Loading loading;

    public abstract int getLayout();

    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();

    /**
     * Returning null, the default, means no load service is made and loadService stays null.
     */
    public View loadingTarget() {
        return null;
    }

    public void reload() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        routeHelper = new RouteHelper(requireActivity());
        loading = new BaseUnitActivity.Loading(requireContext());
        initData();
        View target = loadingTarget();
        if (target != null) {
            // The retry of the load service calls reload, which does nothing unless a subclass
            // overrides it.
            loadService = LoadSir.getDefault().register(target, v -> reload());
        }
        initView();
        initListener();
    }

    public void doApi(String action, String data, ApiResult apiResult) {
        doApi(true, action, data, apiResult);
    }

    /**
     * As the page's doApi: flag false is a quiet call. A reply that arrives once this part's view
     * is gone is not handed on.
     */
    public void doApi(boolean flag, String action, String data, ApiResult apiResult) {
        // The wrapper keeps the ApiErrorResult type, because call passes failures only to that
        // type; a plain result becomes a lambda, so its failures show an alert on a loud call and
        // are dropped on a quiet one.
        ApiResult shown = apiResult instanceof ApiErrorResult ? new ApiErrorResult() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) apiResult.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                if (getView() != null) ((ApiErrorResult) apiResult).onError(error);
            }
        } : result -> {
            if (getView() != null) apiResult.onSuccess(result);
        };
        // requireContext throws when the fragment is not attached at the moment of the call.
        BaseUnitActivity.call(requireContext(), flag ? loading : null, action, data, shown);
    }
}
