/*
 * Compares the server's version record with the installed version code and, when the server's is
 * higher, shows UpdateAPKDialog with its buttons chosen by the forced-update rules and the user's
 * earlier skip choices. Choosing update calls startVerification, which checks the MD5 of any APK
 * already in the app's APK folder and either installs it or calls startDownload. A finished
 * download calls startVerification again with needDownload false, so a second mismatch asks the
 * user to retry or use a browser instead of downloading again on its own. Background work runs on
 * the io scheduler and UI steps run on the main thread, with a progress indicator shown around
 * each stage. "Later" is kept only in a static flag for the life of the process, while "skip this
 * version" is saved through AppConfig.
 */
package com.norvatec.college.widget.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.norvatec.college.App;
import com.norvatec.college.common.config.AppConfig;
import com.norvatec.college.data.bean.Version;
import com.norvatec.college.data.source.ConfigRepository;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.DownloadUtils;
import com.norvatec.college.utils.FileUtil;
import com.norvatec.college.utils.LangUtils;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.Md5Util;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.rx.RxUtils;
import com.norvatec.college.widget.TipDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * UpdateHelper
 */

public class UpdateHelper {

    /**
     * Once set, later checks in the same process stay silent whenever the dialog would offer the
     * "later" button.
     */
    private static boolean nextUpdate = false;//普通升级时选择下次再说
    public static void checkUpdate(final Activity context){

        ConfigRepository.getInstance().queryVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(version -> {
                    // Without a record or a version code there is nothing to compare, so no prompt
                    // appears.
                    if (version == null || version.getVersionCode() == null) {
                        return;
                    }

                    int currentVersionCode = DeviceUtils.getAppVersionCode(context);
                    //如果当前版本号低于线上版本号
                    if(currentVersionCode < version.getVersionCode()) {
                        // A missing flag counts as false, so the server must turn on each ignore
                        // button explicitly.
                        boolean showIgnoreThisVersion = Optional.fromNullable(version.getSkipThisVersion()).or(false);
                        boolean showTemporarilyIgnore = Optional.fromNullable(version.getNextUpdate()).or(false);

                        boolean mustUpdate = false;
                        String forceUpdateVersion = version.getForceUpdateVersions();
                        // Entries are version codes compared as exact strings: with "12,15" and
                        // current code 15, the update is forced.
                        if(forceUpdateVersion != null){
                            if(forceUpdateVersion.contains(",")){
                                //逗号分隔的强制更新版本列表
                                for (String forceVersion : forceUpdateVersion.split(",")) {
                                    if (forceVersion.equals(String.valueOf(currentVersionCode))) {
                                        mustUpdate = true;
                                    }
                                }
                            }else {
                                if(forceUpdateVersion.equals(String.valueOf(currentVersionCode))){
                                    mustUpdate = true;
                                }
                            }
                        }
                        //如果线上强制更新的最小版本号高于当前版本号
                        int minVersion = Optional.fromNullable(version.getMinVersion()).or(0);
                        // For example, current 10 with minVersion 12 forces the update; when
                        // minVersion is absent it counts as 0 and never forces.
                        if(currentVersionCode < minVersion || mustUpdate){
                            //显示强制更新
                            showIgnoreThisVersion = false;
                            showTemporarilyIgnore = false;
                        }else{
                            // The stored code must equal the online code, so a release newer than
                            // the skipped one prompts again.
                            if(showIgnoreThisVersion){//如果"不再提示此版本更新"选中了，当前版本号的更新不提示更新
                                Integer ignoreVersionCode = AppConfig.getIntExtra(AppConfig.AppKey.skipUpdate);
                                if(LangUtils.isEquals(ignoreVersionCode, version.getVersionCode())){
                                    return;
                                }
                            }
                            if(showTemporarilyIgnore && nextUpdate){//如果选择过"下次再说"，本次不提示更新
                                return;
                            }
                        }
                        // Cancelling is off, so in the forced case only the update button can
                        // close the dialog.
                        UpdateAPKDialog.Builder dialogBuilder = UpdateAPKDialog.Builder.newInstance(context)
                                .setCanceledOnTouchOutside(false)
                                .showIgnoreThisVersion(showIgnoreThisVersion)
                                .showTemporarilyIgnore(showTemporarilyIgnore)
                                .setUpdateVersionText(version.getVersionName())
                                .setUpdateContentText(version.getUpdateContent());
                        final UpdateAPKDialog dialog = dialogBuilder.create();

                        dialog.setIgnoreThisVersionListener(v -> {
                            dialog.dismiss();
                            // Saves the online version code that the check above compares against.
                            AppConfig.saveIntExtra(AppConfig.AppKey.skipUpdate, version.getVersionCode());
                        });
                        dialog.setTemporarilyIgnoreListener(v -> {
                            dialog.dismiss();
                            nextUpdate = true;
                        });
                        dialog.setUpdateListener(v -> {
                            dialog.dismiss();
                            // needDownload is true here, so a missing or mismatched local file
                            // leads to a download.
                            startVerification(context, version, true);
                        });

                        dialog.show();
                    }
                });
    }

    /**
     * Decides between install, download and failure prompt; with needDownload false a mismatch
     * never triggers another automatic download.
     */
    public static void startVerification(final Activity context, Version version, final boolean needDownload) {
        final String url = version.getApkUrl();
        // The path is derived from the URL the same way in startDownload, so this finds the file a
        // download wrote.
        final File file = new File(App.getAPKFolder() + File.separator + FileUtil.convertUrlToFileName(url));
        //开始显示对话框
        AppCompat.showRefreshingNotOutTouch(context, "正在校验...");
        RxUtils.<Boolean>create(emitter -> {
            boolean valid = false;
            // With an MD5, the file is valid only if it exists and its hash matches; without one,
            // the file is valid only after a download (needDownload false).
            if (!TextUtils.isEmpty(version.getMd5())) {
                if (file.exists() && file.isFile()) {
                    String localApkMD5 = Md5Util.getMD5(file);
                    LogUtils.d("md5 ---- "+localApkMD5);
                    valid = version.getMd5().equals(localApkMD5);
                }
            }else{//没有MD5时 如果是更新时则不校验 直接下载
                valid = !needDownload;
            }
            emitter.onNext(valid);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(valid -> {
                    if (valid) {
                        //直接安装
                        startInstall(context, file);
                    } else {
                        if (needDownload) {
                            //开始下载
                            startDownload(context, version);
                        } else {
                            // The indicator is hidden before the tip dialog; "retry" downloads
                            // again, which leads back here with needDownload false.
                            AppCompat.hideRefreshing(context);
                            TipDialog.Builder.newInstance(context)
                                    .setMessage("校验失败,重试或者通过浏览器下载?")
                                    .setCanceledOnTouchOutside(false)
                                    .setNegativeButton("重试", v -> startDownload(context, version))
                                    .setPositiveButton("浏览器", v -> {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        context.startActivity(intent);
                                    }).show();
                        }
                    }
                }, throwable -> {
                    // A failed check only removes the indicator, with no prompt shown.
                    AppCompat.hideRefreshing(context);
                });
    }

    /**
     * Emits integer percentages while downloading, then completes or fails through the callback.
     */
    public static void startDownload(final Activity context, Version version){
        String url = version.getApkUrl();
        final File file = new File(App.getAPKFolder() + File.separator + FileUtil.convertUrlToFileName(url));
        AppCompat.showRefreshingNotOutTouch(context, null);
        RxUtils.create(emitter -> {
            DownloadUtils.downLoadFile(url, file, new DownloadUtils.ReqCallBack() {
                @Override
                public void failedCallBack(String path, Throwable throwable) {
                    emitter.onError(RxException.create(throwable));
                }
                @Override
                public void successCallBack(String path) {
                    emitter.onComplete();
                }
                @Override
                public void progress(long current, long total) {
                    // For example, 512 of 2048 bytes gives 25; the cast truncates, so 99.9 shows
                    // as 99.
                    emitter.onNext((int) ((current * 100d) / total));
                }
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // Each progress value replaces the indicator text with the new percentage.
                    AppCompat.showRefreshingNotOutTouch(context, "正在下载" + value + "%");
                }, throwable -> {
                    AppCompat.hideRefreshing(context);
                    // The update dialog is gone by now; this one cannot be cancelled, so a forced
                    // update is not skipped.
                    TipDialog.Builder.newInstance(context)
                            .setMessage("下载失败,重试或者通过浏览器下载?")
                            .setCanceledOnTouchOutside(false)
                            .setNegativeButton("重试", v -> startDownload(context, version))
                            .setPositiveButton("浏览器", v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                            .show();
                }, () -> {
                    // After a finished download, the file is verified without starting another
                    // download.
                    AppCompat.hideRefreshing(context);
                    startVerification(context, version, false);
                });
    }

    /**
     * 开始安装apk
     */
    public static void startInstall(Context context, File apk) {
        Uri uri;
        Intent install = new Intent(Intent.ACTION_VIEW);
        // On Android 7.0 and above, file URIs cannot be passed to other apps, so a FileProvider
        // content URI with this authority is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            uri = FileProvider.getUriForFile(context, "com.norvatec.college.provider", apk);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        // NEW_TASK is needed because the caller may pass a non-Activity Context.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The APK MIME type sends the intent to the system package installer.
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }
}
