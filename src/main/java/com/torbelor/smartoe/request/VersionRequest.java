/*
 * getNewVersion asks the server for the latest bundle version and, only when it differs, downloads
 * and unpacks the archive on a fresh thread. Results reach the page only as Rxbus posts. The
 * hot_version preference records the bundle last unpacked in full and is what the next check
 * compares against.
 */
package com.torbelor.smartoe.request;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torbelor.smartoe.model.VersionModel;
import com.torbelor.smartoe.util.CommonUtil;
import com.torbelor.smartoe.util.GlobalSetting;
import com.torbelor.smartoe.util.GsonUtil;
import com.torbelor.smartoe.util.HttpRequest;
import com.torbelor.smartoe.util.Rxbus;
import com.torbelor.smartoe.util.SpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Checks the server for a new page bundle; a new one is downloaded and unpacked into
 * CommonUtil.getFilePath, then the page is reloaded from it (Rxbus 4736 while updating, then 4633,
 * or 4745 when the download fails and no bundle was unpacked before).
 */
public class VersionRequest {
    private Context context;

    public VersionRequest(Context context) {
        // Only the application context is kept, since the unpack thread can outlive the caller.
        this.context = context.getApplicationContext();
    }

    public void getNewVersion() {
        HttpRequest.get(GlobalSetting.SERVER + "/hdoffice/MobileApi/Version/index/getnew", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final VersionModel model = GsonUtil.fromJson(responseInfo.result, VersionModel.class);
                // A failed check returns silently with no post: unparseable JSON, an empty
                // Version, the version already unpacked, or a FilePath not ending in .zip in any
                // case, so bundle.ZIP passes but bundle.rar does not. An empty stored version
                // never equals a non-empty one, so the first update always goes ahead.
                if (model == null || TextUtils.isEmpty(model.Version) || model.Version.equals(CommonUtil.getHotVersion())
                        || model.FilePath == null || !model.FilePath.toLowerCase().endsWith(".zip")) {
                    return;
                }
                Rxbus.getInstance().post(4736, true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String dir = CommonUtil.getFilePath(context);
                        try {
                            unzip(HttpRequest.url(model.FilePath), dir);
                            // Recorded only after every entry is written, so a failed unpack keeps
                            // the old version and the next check tries again.
                            SpUtil.setString("hot_version", model.Version);
                            Rxbus.getInstance().post(4633, true);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Falls back to whatever bundle is already on disk before giving up on
                            // the hot page.
                            Rxbus.getInstance().post(new File(dir + "dist/index.html").exists() ? 4633 : 4745, true);
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }
        });
    }

    private static void unzip(String url, String dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
            byte[] buffer = new byte[8192];
            boolean any = false;
            // The update part runs after each entry, directories included; a response that is not
            // a zip yields no entry, so any stays false.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; any = true) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            if (!any) {
                throw new IOException("not a zip: " + url);
            }
        }
    }
}
