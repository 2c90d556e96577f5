/*
 * Uploads one file per instance as a multipart POST. The constructor builds an OkHttp client with
 * a custom TLS setup and 30-second connect and read timeouts, builds the form body from the file
 * plus any extra fields, adds headers and then fixes the Request, so it must finish before either
 * execute runs. Both execute variants send asynchronously and pass the failure or response to
 * JDHProgressCallBack. execute(msgId) also records the Call in a static map shared by all
 * instances, keyed by msgId and removed on completion, so JDHUploadUtil can cancel it by msgId. If
 * the file is missing, no body is attached and execute reports an error instead of sending.
 */
package com.jd.jdh_chat.load.upload;

import android.os.Build;
import android.text.TextUtils;

import com.jd.jdh_chat.util.JDHLogUtils;
import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传帮助类
 */
public class JDHFileUploadHelper {
    private String mUrl;
    private File mFile;
    private String mFileType;
    private Map<String, String> mParamsMap;
    private Map<String, String> mHeaderMap;
    private OkHttpClient mClient;
    private Request mRequest;
    private JDHProgressCallBack mCallBack;
    private Request.Builder mRequestBuilder;
    private String mfileKey;
    /**
     * Shared by every helper instance. A repeated msgId replaces the earlier Call, so only the
     * latest one stays reachable for cancellation.
     */
    private static ConcurrentHashMap<String, Call> calls = new ConcurrentHashMap<>();

    /**
     * Returns the live map itself; JDHUploadUtil removes and cancels entries through it.
     */
    public static ConcurrentHashMap<String, Call> getAllCalls() {
        return calls;
    }

    /**
     * The steps run in a fixed order: client, URL, body, headers, then build. The body and headers
     * must be on mRequestBuilder before build, because later builder changes do not reach
     * mRequest.
     */
    JDHFileUploadHelper(String url, File file, String fileType, String fileKey, Map<String, String> paramsMap, Map<String, String> headerMap, JDHProgressCallBack callBack) {
        mParamsMap = paramsMap;
        mUrl = url;
        mFile = file;
        mFileType = fileType;
        mfileKey = fileKey;
        mCallBack = callBack;
        mHeaderMap = headerMap;

        //创建OkHttpClient对象
        OkHttpClient.Builder builder = (OkHttpClient.Builder) ShooterOkhttp3Instrumentation.builderInit(new OkHttpClient.Builder());

        // From API 24 on, OkHttp receives MyX509 as the trust manager. Below that it gets only the
        // socket factory.
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            builder.sslSocketFactory(getSSLSocketFactory(), new MyX509());
        } else {
            builder.sslSocketFactory(getSSLSocketFactory());
        }

        mClient = builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        //创建Request.Builder
        mRequestBuilder = new Request.Builder();

        //设置url
        mRequestBuilder.url(mUrl);

        //设置文件，返回一个请求体
        setPostFile();

        //判断Header不为空的话添加header
        if (mHeaderMap != null) {
            setHeader();
        }

        //创建Request
        mRequest = mRequestBuilder.build();
    }

    /**
     * 创建SSLContext对象并返回其SSLSocketFactory
     */
    private static SSLSocketFactory getSSLSocketFactory() {
        // Stays null if any setup step throws, and that null is what the constructor passes to the
        // builder.
        SSLSocketFactory ssfFactory = null;

        try {
            // 系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first trust manager from the platform default factory, initialised with
            // the system key store, and casts it to X509.
            final X509TrustManager defaultTm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            // Screens the leaf certificate before handing the full chain to the default trust
            // manager, so both checks must pass.
            X509TrustManager tm = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // 校验证书数据
                    if (chain == null || chain.length == 0 || authType == null || authType.length() == 0) {
                        throw new IllegalArgumentException("null or zero-length parameter");
                    }

                    X509Certificate cert = chain[0];

                    // 校验证书签名算法
                    if (cert == null) {
                        throw new IllegalArgumentException("null or zero-length parameter");
                    }

                    // Only chain[0] is checked, case-insensitively. A leaf signed with any other
                    // algorithm is rejected before the default check runs.
                    if (!"SHA256withRSA".equalsIgnoreCase(cert.getSigAlgName())) {
                        throw new CertificateException("null or zero-length parameter");
                    }

                    defaultTm.checkServerTrusted(chain, authType);
                }
            };

            // The socket factory built from this context uses the screening trust manager above,
            // not the default one directly.
            SSLContext ctx = SSLContext.getInstance("SSL");
            ctx.init(null, new TrustManager[]{tm}, new SecureRandom());
            ssfFactory = ctx.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    /**
     * Inner class, used only on API 24 and later. Its three checkServerTrusted overloads share one
     * per-certificate loop; the client checks do nothing.
     */
    private class MyX509 extends X509ExtendedTrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1, Socket arg2) throws CertificateException {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1, SSLEngine arg2) throws CertificateException {
        }

        /**
         * Checks every certificate's validity dates, then verifies its signature with its own
         * public key. CertificateException from either call propagates. The other checked
         * exceptions from verify are rethrown unchecked.
         */
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            for (X509Certificate c : chain) {
                c.checkValidity();
                try {
                    c.verify(c.getPublicKey());
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                } catch (InvalidKeyException e) {
                    throw new RuntimeException(e);
                } catch (NoSuchProviderException e) {
                    throw new RuntimeException(e);
                } catch (SignatureException e) {
                    throw new RuntimeException(e);
                }
            }

        }

        /**
         * Same per-certificate loop as the two-argument overload; the Socket is not consulted.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1, Socket arg2) throws CertificateException {
            for (X509Certificate c : arg0) {
                c.checkValidity();
                try {
                    c.verify(c.getPublicKey());
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                } catch (InvalidKeyException e) {
                    throw new RuntimeException(e);
                } catch (NoSuchProviderException e) {
                    throw new RuntimeException(e);
                } catch (SignatureException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * Same per-certificate loop again; the SSLEngine is not consulted.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1, SSLEngine arg2) throws CertificateException {
            for (X509Certificate c : arg0) {
                c.checkValidity();
                try {
                    c.verify(c.getPublicKey());
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                } catch (InvalidKeyException e) {
                    throw new RuntimeException(e);
                } catch (NoSuchProviderException e) {
                    throw new RuntimeException(e);
                } catch (SignatureException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * 设置包含文件的请求体
     */
    private void setPostFile() {
        // With no file, post is never called, and reportMissingFile stops execute from sending the
        // request.
        if (mFile != null && mFile.exists()) {
            // mFileType is parsed as the media type for the file part only; the extra fields are
            // plain form data.
            RequestBody fileBody = RequestBody.create(MediaType.parse(mFileType), mFile);
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The file part goes first, followed by the extra fields in the map's iteration order.
            builder.addPart(createFormData(mfileKey, mFile.getName(), fileBody));//添加file
            //判断参数是否为空
            if (mParamsMap != null) {
                for (String key : mParamsMap.keySet()) {
                    builder.addFormDataPart(key, mParamsMap.get(key));
                }
            }
            MultipartBody multipartBody = builder.build();
            // The multipart body is wrapped together with the callback, so the callback instance
            // is shared by the body and the enqueue handlers.
            mRequestBuilder.post(new JDHProgressRequestBody(multipartBody, mCallBack));
        }
    }

    /**
     * 创建文件的表单数据部分
     */
    private MultipartBody.Part createFormData(String name, String filename, RequestBody body) {
        // An empty key makes the constructor throw before any request exists.
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("upLoad file name is null");
        }
        // The header is written by hand with neither value quoted. The filename is URL-encoded as
        // UTF-8, so "my video.mp4" becomes "my+video.mp4". If encoding fails, the raw name is
        // kept.
        StringBuilder disposition = new StringBuilder("form-data;name=");
        disposition.append(name);
        if (!TextUtils.isEmpty(filename)) {
            try {
                String s = URLEncoder.encode(filename, "utf-8");
                filename = s;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            disposition.append(";filename=");
            disposition.append(filename);
        }
        Headers headers = Headers.of("Content-Disposition", disposition.toString());
        return MultipartBody.Part.create(headers, body);
    }


    /**
     * 设置header
     */
    private void setHeader() {
        // addHeader keeps repeated names as separate header lines rather than replacing them.
        if (mHeaderMap != null) {
            for (String key : mHeaderMap.keySet()) {
                mRequestBuilder.addHeader(key, mHeaderMap.get(key));
            }
        }
    }

    /**
     * Reports a missing upload file as an error, so the request is not sent without its file.
     */
    private boolean reportMissingFile(Call call) {
        // Returns true only after reporting through onError. The Call passed there has not been
        // enqueued.
        if (mFile != null && mFile.exists()) {
            return false;
        }
        if (mCallBack != null) {
            mCallBack.onError(call, new IOException("upLoad file not found"));
        }
        return true;
    }

    /**
     * 执行请求，异步
     */
    void execute() {
        // The Call is created before the file check so that onError can receive a Call object.
        Call call = ShooterOkhttp3Instrumentation.newCall(mClient, mRequest);
        if (reportMissingFile(call)) {
            return;
        }
        // These callbacks run on OkHttp's background dispatcher thread, not on the Android main
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mCallBack != null) {
                    mCallBack.onError(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (mCallBack != null) {
                    // The response is passed on as received; nothing here reads or closes its
                    // body.
                    mCallBack.onSeccess(call, response);
                }

            }
        });
    }

    /**
     * 执行请求，异步
     */
    void execute(final String msgId) {
        Call call = ShooterOkhttp3Instrumentation.newCall(mClient, mRequest);
        if (reportMissingFile(call)) {
            return;
        }
        // The Call is registered before enqueue, so cancelUpload can reach it as soon as it is in
        // flight.
        calls.put(msgId, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null) {
                    JDHLogUtils.getInstance().e("JDHFileUploadHelper>> onFailure:" + e.getMessage());
                }
                try {
                    // The entry is removed before the callback runs, so cancelling this msgId
                    // during or after the callback finds nothing. A cancel that already removed
                    // the entry makes this a no-op.
                    calls.remove(msgId);
                } catch (Exception e1) {
                }
                if (mCallBack != null) {
                    mCallBack.onError(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JDHLogUtils.getInstance().e("JDHFileUploadHelper>> onResponse:");
                try {
                    // The entry is removed here just as on failure, so the msgId is free again
                    // once the response arrives.
                    calls.remove(msgId);
                } catch (Exception e1) {
                }
                if (mCallBack != null) {
                    mCallBack.onSeccess(call, response);
                }
            }
        });
    }
}
