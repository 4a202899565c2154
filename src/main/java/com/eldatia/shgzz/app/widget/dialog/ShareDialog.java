/*
 * Builds one ShareBean in the main constructor, then shares its url, title, content and picture.
 * The bean starts from the JSON config under c.other.share.share_config.<key>, then falls back to
 * the share entry, then to an empty bean. Non-empty title and content replace the config's, and
 * the user's unique code is appended to the url. The other constructors pass their values through
 * it and may then change the url or picture. A platform button hands the bean to UmengHelper and
 * closes the sheet, and the clipboard button copies the url.
 */
package com.eldatia.shgzz.app.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.model.ShareBean;
import com.eldatia.shgzz.app.pdu.widget.Alert;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.KeyboardUtil;
import com.eldatia.shgzz.app.utils.UmengHelper;
import com.lxj.xpopup.core.BottomPopupView;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Bottom sheet to share the app's share page (c.other.share.share_config.<key>, with the user's
 * code) to WeChat, WeChat moments, QQ, Qzone or the clipboard. A product gives its own title and
 * picture, a news page its own address.
 */
public class ShareDialog extends BottomPopupView {
    private final Activity activity;
    private final ShareBean bean;
    private OnShareSuccessListener listener;

    public ShareDialog(Activity activity, String key, String title, String content) {
        super(activity);
        this.activity = activity;
        ShareBean config = JsonUtil.toJSONObject(Pdu.dp.get("c.other.share.share_config." + key), ShareBean.class);
        if (config == null) {
            config = JsonUtil.toJSONObject(Pdu.dp.get("c.other.share.share_config.share"), ShareBean.class);
        }
        // Any text given here overrides the config, while an empty or null argument keeps the
        // config's value.
        bean = config == null ? new ShareBean() : config;
        if (!TextUtils.isEmpty(title)) bean.title = title;
        if (!TextUtils.isEmpty(content)) bean.content = content;
        // A config url of base becomes base?code= followed by the value of
        // p.user.profile.uniquecode.
        bean.url = bean.url + "?code=" + Pdu.dp.get("p.user.profile.uniquecode");
    }

    public ShareDialog(Activity activity) {
        this(activity, "share", "", "");
    }

    /** Shares the news page wbNo under its title. */
    public ShareDialog(Activity activity, String wbNo, String title) {
        this(activity, "share", title, "");
        // Replaces the whole url: a base url containing /api/ has that part swapped for
        // /wv/news/init, with code and wb_no added as query parameters.
        bean.url = Pdu.dp.get("c.api.baseurl").replace("/api/", "/wv/news/init") + "?code="
                + Pdu.dp.get("p.user.profile.uniquecode") + "&wb_no=" + wbNo;
    }

    public ShareDialog(Fragment fragment, String key, String title, String content) {
        this(fragment.requireActivity(), key, title, content);
    }

    public ShareDialog(Activity activity, ProductBean product) {
        // The product name becomes the share title and product.title the description; the
        // product's picture replaces the config's only when non-empty.
        this(activity, "share", product.name, product.title);
        if (!TextUtils.isEmpty(product.img)) bean.img = product.img;
    }

    public ShareDialog(Activity activity, TQuestion question) {
        this(activity, "share", "", "");
    }

    public ShareDialog setShareSuccessListener(OnShareSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected int getPopupWidth() {
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_wechat).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.btn_wechat_circle).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        findViewById(R.id.btn_qq).setOnClickListener(v -> share(SHARE_MEDIA.QQ));
        findViewById(R.id.btn_qzone).setOnClickListener(v -> share(SHARE_MEDIA.QZONE));
        findViewById(R.id.btn_clipboard).setOnClickListener(v -> {
            // Copies the url with the user's code already in it.
            KeyboardUtil.clip(activity, bean.url);
            Alert.open("已复制到粘贴板");
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    private void share(SHARE_MEDIA platform) {
        UmengHelper helper = UmengHelper.getInstance(activity).setWeb(bean.url).setTitle(bean.title).setDescription(bean.content);
        // The thumbnail is set only when a picture is known.
        if (!TextUtils.isEmpty(bean.img)) helper.setThumb(bean.img);
        // The listener runs from UmengHelper's success callback. The sheet closes right after the
        // share starts, without waiting for that callback.
        helper.share(platform, () -> {
            if (listener != null) listener.onShareSuccess();
        });
        dismiss();
    }

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }
}
