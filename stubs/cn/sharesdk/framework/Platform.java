package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Stand-in for a ShareSDK platform (share and sign-in service, not served here). There is no
 * client app: it logs what it is asked to share, reports onError and is never signed in.
 */
public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    public abstract String getName();

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub share always ends in onError with ACTION_SHARE, unlike ShareSDK, which passes
     * the content to the platform.
     */
    public void share(ShareParams params) {
        Log.i("ShareSDK", getName() + " share " + params);
        fail(ACTION_SHARE);
    }

    /**
     * Always false in this stub, so a sign-in never counts as valid.
     */
    public boolean isAuthValid() {
        return false;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void showUser(String account) {
        Log.i("ShareSDK", getName() + " showUser");
        fail(ACTION_USER_INFOR);
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(getName() + " client is not installed"));
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title, text, url, titleUrl, imageUrl;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        @Override
        public String toString() {
            return "type=" + shareType + " title=" + title + " text=" + text + " url=" + url
                    + " titleUrl=" + titleUrl + " imageUrl=" + imageUrl + " imageData=" + (imageData != null);
        }
    }
}
