/*
 * Uploads one or more files to Qiniu in sequence through a lazily created singleton. start clears
 * the cancel flag, then withToken supplies a token from the disk cache or fetches and caches one.
 * next uploads a single item, and its completion handler calls next with the following index, so
 * the chain advances one file at a time. Results are posted back to the main thread through
 * onMain. The volatile cancelled flag is shared by the caller, the completion handler and the
 * SDK's cancellation signal.
 */
package cn.galvavel.ufo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.galvavel.ufo.bean.DataResultBean;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.bean.UploadDetail;
import cn.galvavel.ufo.listener.UploadImgListener;
import cn.galvavel.ufo.okhttp.CallServer;
import cn.galvavel.ufo.okhttp.HttpListener;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 七牛上传: the upload token comes from basic/upload_token and is cached on disk under
 * "qiniu_pic_token" (domain under "qiniu_pic_domain"); files go up as form uploads through the
 * qiniu sdk to GlobalConstance.UPLOAD_HOST. setCancelled(true) stops transfers in flight; the
 * next upload that starts clears it. Every UploadImgListener callback runs on the main thread.
 */
public class QiNiuUtils {

    /**
     * Disk-cache key for the upload token; it expires with the lifetime the server reports.
     */
    private static final String TOKEN_KEY = "qiniu_pic_token";
    private static final String DOMAIN_KEY = "qiniu_pic_domain";
    /**
     * The type sent to basic/upload_token when this class fetches a token itself.
     */
    private static final String TYPE_PICS = "pics";

    private static QiNiuUtils instance;

    /**
     * Volatile because setCancelled is called from callers while the completion handlers and the
     * SDK's cancellation check read the flag on upload threads.
     */
    private volatile boolean cancelled;
    /**
     * Built on first use by manager() and then reused for every upload.
     */
    private UploadManager uploadManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private QiNiuUtils() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized QiNiuUtils get() {
        if (instance == null) {
            instance = new QiNiuUtils();
        }
        return instance;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * 获取上传信息: the raw envelope (result.domain, result.qiniu_token, result.expires in ms)
     * goes to the listener.
     */
    public void getQiNiuInfo(Context context, String type, HttpListener<String> listener) {
        Request<String> request = NoHttp.createStringRequest(GlobalConstance.getBaseUrl("basic/upload_token"),
                RequestMethod.GET);
        request.add("type", type);
        // Request id 0; the outcome goes straight to the given listener, and withToken parses it
        // from there.
        CallServer.getRequestInstance().add(context, 0, request, listener, true, false);
    }

    /**
     * 上传单个: onSuccess(key) or onError().
     */
    public void upload(Context context, UploadDetail detail, UploadImgListener listener) {
        // Wrapping the single item lets it share the list path; reportProgress false suppresses
        // onNext.
        List<UploadDetail> one = new ArrayList<>();
        one.add(detail);
        start(context, one, listener, false);
    }

    /**
     * 上传多个, one after another: onSuccess(key) and onNext(done, total) per file; the first
     * failure or a cancellation ends the run with onError().
     */
    public void upload(Context context, List<UploadDetail> details, UploadImgListener listener) {
        start(context, details, listener, true);
    }

    private void start(final Context context, final List<UploadDetail> details, final UploadImgListener listener,
                       final boolean reportProgress) {
        // Reset before the empty check, so even an empty call cancels a previous
        // setCancelled(true).
        cancelled = false;
        // A null or empty list returns with no callback at all.
        if (details == null || details.isEmpty()) {
            return;
        }
        withToken(context, new TokenCallback() {
            @Override
            public void onToken(String token) {
                next(token, details, 0, listener, reportProgress);
            }

            @Override
            public void onNoToken() {
                // Without a token no upload starts, and the listener gets a single onError.
                onMain(listener, null, -1, 0);
            }
        });
    }

    private void next(final String token, final List<UploadDetail> details, final int index,
                      final UploadImgListener listener, final boolean reportProgress) {
        // Past the last item the chain just stops; the final onSuccess and onNext have already
        // been posted.
        if (index >= details.size()) {
            return;
        }
        final UploadDetail detail = details.get(index);
        // A null item or a cancellation stops the run here with onError; files already uploaded
        // stay uploaded.
        if (detail == null || cancelled) {
            onMain(listener, null, -1, 0);
            return;
        }
        UpCompletionHandler completion = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Cancellation is checked again here, so an upload that finished after
                // setCancelled(true) is reported as an error and not continued.
                if (info != null && info.isOK() && !cancelled) {
                    // Example with three files: the second completes, giving onSuccess(key) then
                    // onNext(2, 3); a single upload passes -1, so onNext is skipped.
                    onMain(listener, key, reportProgress ? index + 1 : -1, details.size());
                    // The next file starts from inside this completion callback, on whatever
                    // thread the SDK uses for it.
                    next(token, details, index + 1, listener, reportProgress);
                } else {
                    onMain(listener, null, -1, 0);
                }
            }
        };
        // The last argument hands the shared flag to the SDK, which polls it during a transfer so
        // setCancelled(true) can stop a file mid-upload.
        UploadOptions options = new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        });
        // In-memory bytes take priority; the file path is used only when no bytes are set.
        if (detail.getBytes() != null) {
            manager().put(detail.getBytes(), detail.getKey(), token, completion, options);
        } else {
            manager().put(detail.getPath(), detail.getKey(), token, completion, options);
        }
    }

    /**
     * key null means failure. done > 0 also reports onNext(done, total) after onSuccess.
     */
    private void onMain(final UploadImgListener listener, final String key, final int done, final int total) {
        // With no listener nothing is posted, but the upload chain still runs.
        if (listener == null) {
            return;
        }
        // Posting keeps every listener call on the main thread, whichever SDK or network thread
        // reached here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (key == null) {
                    listener.onError();
                } else {
                    listener.onSuccess(key);
                    if (done > 0) {
                        listener.onNext(done, total);
                    }
                }
            }
        });
    }

    /**
     * Uses the cached token while it is valid; otherwise fetches and caches a new one the same way
     * the screens do (token lifetime = expires / 1000 seconds).
     */
    private void withToken(Context context, final TokenCallback callback) {
        // Any non-empty cached token is used as is; the cache drops it once its saved lifetime has
        // passed.
        String token = CacheDiskUtils.getInstance().getString(TOKEN_KEY);
        if (!TextUtils.isEmpty(token)) {
            callback.onToken(token);
            return;
        }
        getQiNiuInfo(context, TYPE_PICS, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Parses the raw string response; a body that does not parse gives null data and
                // ends in onNoToken.
                DataResultBean data = GsonUtils.fromJson(String.valueOf(response.get()), DataResultBean.class);
                ResultInfo result = data == null ? null : data.result;
                if (result == null || TextUtils.isEmpty(result.qiniu_token)) {
                    callback.onNoToken();
                    return;
                }
                CacheDiskUtils.getInstance().put(DOMAIN_KEY, result.domain);
                // CacheDiskUtils takes its lifetime in seconds, so expires 7200000 ms caches the
                // token for 7200 s.
                CacheDiskUtils.getInstance().put(TOKEN_KEY, result.qiniu_token, result.expires / 1000);
                callback.onToken(result.qiniu_token);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                callback.onNoToken();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Synchronized so uploads starting on different threads cannot build two managers.
     */
    private synchronized UploadManager manager() {
        if (uploadManager == null) {
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{GlobalConstance.UPLOAD_HOST}))
                    .useHttps(false)
                    // above every file size, so each upload is a single form upload
                    .putThreshhold(Integer.MAX_VALUE)
                    .build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    /**
     * Lets withToken report either a token or its absence to start.
     */
    private interface TokenCallback {
        void onToken(String token);

        void onNoToken();
    }
}
