package com.eldatia.shgzz.app.pdu.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.net.liantigou.pdu.Pdu;

import com.lxj.xpopup.XPopup;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.eldatia.shgzz.app.model.GiftDialogBean;
import com.eldatia.shgzz.app.model.ShareBean;
import com.eldatia.shgzz.app.pdu.utils.AtyManager;
import com.eldatia.shgzz.app.pdu.widget.Alert;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.KeyboardUtil;
import com.eldatia.shgzz.app.utils.UmengHelper;
import com.eldatia.shgzz.app.widget.dialog.GiftDialog;
import com.eldatia.shgzz.app.widget.dialog.UpdateDialog;

import java.io.File;
import java.util.Map;

public abstract class BaseUnitUi extends AppCompatActivity {
    /**
     * Unit this screen shows; while it is null, onDestroy skips all AtyManager cleanup.
     */
    public BaseUnit baseUnit;

    /**
     * Invoked by backAction when a returning child reports "reload", with the child's options
     * string, which back() turns into an empty string rather than null.
     */
    abstract public void reload(String options);

    protected void postApi(Activity aty, String api) {
    }

    /**
     * cmd is a JSON string whose "method" field picks the target; an empty cmd or a missing method
     * returns before anything is built.
     */
    protected void cmd_share(Activity aty, String cmd) {
        Log.d("cmd_share", cmd);
        if (TextUtils.isEmpty(cmd))
            return;

        String method = JsonUtil.getJsonData(cmd, "method");//分享平台
        if (TextUtils.isEmpty(method))
            return;

        // The share template is parsed fresh from Pdu.dp on every call, so the code appended below
        // never piles up across shares; a missing or unparsable config ends the share silently.
        ShareBean bean = JsonUtil.toJSONObject(Pdu.dp.get("c.other.share.share_config.share"), ShareBean.class);
        if (bean == null)
            return;

        bean.url = bean.url + "?code=" + Pdu.dp.get("p.user.profile.uniquecode");

        // The helper is configured before the method is matched, so an unrecognised method still
        // builds it but shares nothing.
        UmengHelper umengHelper = UmengHelper.getInstance(aty)
                .setWeb(bean.url)
                .setThumb(bean.img)
                .setTitle(bean.title)
                .setDescription(bean.content)
                .ready();

        switch (method) {
            case "qq": {
                umengHelper.share(SHARE_MEDIA.QQ);
            }
            break;
            case "qzone": {
                umengHelper.share(SHARE_MEDIA.QZONE);
            }
            break;
            case "wechat": {

                umengHelper.share(SHARE_MEDIA.WEIXIN);
            }
            break;
            case "wechat_circle": {
                umengHelper.share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
            break;
            // The clipboard branch copies the link with the code already appended, then shows an
            // Alert instead of opening any platform.
            case "clipboard": {
                KeyboardUtil.clip(aty, bean.url);
                Alert.open("已复制到粘贴板");
            }
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is removed under its unitKey, and its container entry is removed only when
        // containerKey is non-empty, so a plain unit never clears a container registration.
        if (baseUnit != null) {
            AtyManager.getInstance().removeActivity(this, baseUnit.unitKey);
            if (!TextUtils.isEmpty(baseUnit.containerKey))
                AtyManager.getInstance().removeContainerActivity(baseUnit.containerKey);
        }
    }

    /**
     * Returns the text before the first "__": "abc__def" gives "abc", "__x" gives "", and a string
     * without "__" is returned unchanged; str must not be null.
     */
    private String get__before(String str) {
        if (str.contains("__")) {
            return str.substring(0, str.indexOf("__"));
        } else {
            return str;
        }
    }

    public void changeFragment(BaseUnit baseUnit) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one ContainerController.startAct uses, and result code 3 is the
        // one back() sets; any other pair is ignored here.
        if (requestCode == 1) {
            if (resultCode == 3 || resultCode == 4) {
                // data must be non-null for these result codes, because the extras are read
                // without a check.
                String action = data.getStringExtra("action");
                String options = data.getStringExtra("options");
                backAction(action, options);
            }
        }

    }


    /**
     * Reuses the activity's own launch intent as the result, replacing a null action or null
     * options with "" so the parent's switch on action gets a non-null value.
     */
    private void back(Activity aty, String action, String options) {
        Intent intent = aty.getIntent();
        intent.putExtra("action", action == null ? "" : action);
        intent.putExtra("options", options == null ? "" : options);
        aty.setResult(3, intent);
        aty.finish();
    }

    /**
     * aty must be a BaseContainerUnitActivity or the cast throws; instead of finishing directly,
     * it passes the intent and the unit key to AtyManager.removeUnitActivity.
     */
    private void closeUnit(Activity aty, String action, String options) {
        BaseContainerUnitActivity activity = (BaseContainerUnitActivity) aty;
        Intent intent = activity.getIntent();
        intent.putExtra("action", action == null ? "" : action);
        intent.putExtra("options", options == null ? "" : options);
        AtyManager.getInstance().removeUnitActivity(activity.baseUnit.unitKey, intent);
    }


    private void backAction(String action, String options) {
        // A switching on a null action throws, so callers must supply a non-null action; an empty
        // action or an unknown one matches no case and does nothing.
        switch (action) {
            case "reload":
                reload(options);
                break;
            case "cmd":
                // options must be a JSON object whose "cmd" value is a string; that string is run
                // by Pdu.cmd against this activity.
                Map maps = JsonUtil.toJSONObject(options, Map.class);
                String cmd = (String) maps.get("cmd");
                Pdu.cmd.run(this, cmd);
                break;
        }
    }


    /**
     * Only "buyGift" is handled: options is parsed into a GiftDialogBean and shown as a custom
     * XPopup; other names do nothing.
     */
    private void openWidget(Activity aty, String name, String options) {
        switch (name) {
            case "buyGift":
                GiftDialogBean giftDialogBean = JsonUtil.toJSONObject(options
                        , GiftDialogBean.class);
                new XPopup.Builder(aty).asCustom(new GiftDialog(aty, "", giftDialogBean)).show();
                break;
        }
    }

    private void openPop(Activity aty, String name, String options) {
        switch (name) {
            case "upgrade":
                // The upgrade dialog cannot be dismissed by touching outside it or by pressing
                // back, so the user has to act through its own buttons or its cancel command.
                new XPopup.Builder(aty).dismissOnTouchOutside(false).dismissOnBackPressed(false).
                        asCustom(new UpdateDialog(aty, options, new UpdateDialog.OnClickButtonListener() {
                            @Override
                            public void onCancel(String cmd) {
                                Pdu.cmd.run(aty, cmd);
                            }

                            @Override
                            public void onInstall(String path) {
                                installBySystem(aty, path);
                            }

                            @Override
                            public void onClick(String url, String appDown, UpdateDialog dialog) {
                                // With no direct download url, the app falls back to opening
                                // appDown in a browser chooser; with both empty, it only shows an
                                // Alert; with a url, the dialog downloads the file itself.
                                if (TextUtils.isEmpty(url)) {
                                    if (!TextUtils.isEmpty(appDown)) {
                                        Uri uri = Uri.parse(appDown);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        // 验证是否可以匹配
                                        if (intent.resolveActivity(aty.getPackageManager()) != null) {
                                            aty.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                                        }
                                    } else {
                                        Alert.open("无文件下载地址或更新链接,请联系客服");
                                    }
                                } else {
                                    dialog.startDownLoad(url);
                                }

                            }
                        })).show();


                break;
        }
    }

    private void installBySystem(Activity activity, String path) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(path);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d("ok", String.format(" installBySystem:", path));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            installApksN(activity, path);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installApksN(activity, path);
            } else {
                installCommon(activity, path);
            }
        }
    }

    private void installCommon(Activity activity, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + fileName), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    private void installApksN(Activity activity, String fileName) {
        // The authority string must match a FileProvider declared for this app, and the path must
        // lie under one of its configured roots, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(
                activity, "com.eldatia.shgzz.app.fileProvider", new File(fileName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the package installer open the content URI for this one intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);

    }
}
