/*
 * Checks user text with a remote content-moderation service and shows a toast naming the rejected
 * category. The singleton's constructor fetches an access token from AuthService on a worker
 * thread and blocks until it returns. check repeats that fetch if the token is still empty, then
 * posts the text as a form with the token appended as a query parameter, again blocking on a
 * worker thread. It reads result.spam and result.labels from the JSON reply. The token and context
 * are static, so they are shared across the class.
 */
package vellanix.ezcx.net.apublic.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CheckTextUtil {
    private static CheckTextUtil instance;
    private static Context mContext;

    /**
     * Double-checked lazy singleton; the context from the first call is kept and later contexts
     * are ignored.
     */
    public static CheckTextUtil getInstance(Context context){

        if(instance==null){
            synchronized (CheckTextUtil.class){
                if(instance==null){
                    instance=new CheckTextUtil(context);
                }
            }
        }
        return instance;
    }

    private static String auth = "";
    /**
     * Blocks the calling thread until the token fetch finishes; if it throws, auth stays empty and
     * check retries the fetch.
     */
    private CheckTextUtil(Context context){
        this.mContext=context;
        FutureTask<String> tokenTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return AuthService.getAuth();
            }
        });
        new Thread(tokenTask).start();

        try {
            auth = tokenTask.get();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 文本审核
     * @param content
     * @return
     */
    public boolean check(String content){
        // Returns true only when the reply has a non-empty result whose spam is 0. A missing
        // result or spam, or a network failure that leaves an empty reply, returns false. The
        // request runs on a new thread, but get() blocks the caller until it ends, bounded by the
        // 60-second connect, read and write timeouts.
        FutureTask<String> checkTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                OkHttpClient httpClient = new OkHttpClient();
                if(TextUtils.isEmpty(auth)){
                    auth = AuthService.getAuth();
                }

                // The interceptor adds access_token to the URL of each request this client sends,
                // reading auth at the moment the request runs.
                httpClient = httpClient.newBuilder().addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // 对原始请求进行改造，增加accessToken到请求的URL参数中
                        HttpUrl originalHttpUrl = original.url();
                        HttpUrl url = originalHttpUrl.newBuilder()
                                .addQueryParameter("access_token", auth)
                                .build();
                        Request.Builder requestBuilder = original.newBuilder()
                                .url(url);
                        // 使用改造后的request生成最终的请求
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                        .connectTimeout(60000, TimeUnit.MILLISECONDS)
                        .readTimeout(60000, TimeUnit.MILLISECONDS)
                        .writeTimeout(60000, TimeUnit.MILLISECONDS)
                        .build();

                FormBody.Builder builder = new FormBody.Builder();
                builder.add("command_no", "500071");
                builder.add("content", content);
                RequestBody requestBody = builder.build();//文本待审核
                // A system property can override the endpoint; otherwise the built-in default
                // endpoint is used.
                String url = System.getProperty("bgcx.textcheck.url", "https://aip.baidubce.com/rest/2.0/antispam/v1/spam");
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .post(requestBody)
                        .build();

                String result = "";
                try {
                    Response response = httpClient.newCall(request).execute();
                    // An IOException leaves result empty, which check later treats as a failed
                    // check.
                    result = response.body().string();
                }catch (IOException e){
                    e.printStackTrace();
                }

                return result;
            }
        });

        new Thread(checkTask).start();

        String result = "";
        try {
            result = checkTask.get();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Example: a reply with result.spam 1 and labels containing 3 shows the political-content
        // toast and returns false.
        String res=JsonUtils.getFieldValue(result,"result");
        boolean passed=false;
        if(!TextUtils.isEmpty(res)){
            String spam=JsonUtils.getFieldValue(res,"spam");
            if(!TextUtils.isEmpty(spam)){
                if(spam.equals("0")){
                    passed=true;
                }else{
                    // Labels are tested by substring in order 1 to 5, so only the first matching
                    // category gets a toast; a nonzero spam with none of them returns false
                    // silently.
                    String labels=JsonUtils.getFieldValue(res,"labels");
                    if(labels.contains("1")){
                        passed=false;
                        Toast.makeText(mContext,"提交失败,文本包含暴恐违禁内容",Toast.LENGTH_SHORT).show();
                    }else if(labels.contains("2")){
                        passed=false;
                        Toast.makeText(mContext,"提交失败,文本包含色情内容",Toast.LENGTH_SHORT).show();
                    }else if(labels.contains("3")){
                        passed=false;
                        Toast.makeText(mContext,"提交失败,文本包含政治敏感内容",Toast.LENGTH_SHORT).show();
                    }else if(labels.contains("4")){
                        passed=false;
                        Toast.makeText(mContext,"提交失败,文本包含恶意推广内容",Toast.LENGTH_SHORT).show();
                    }else if(labels.contains("5")){
                        passed=false;
                        Toast.makeText(mContext,"提交失败,文本包含低俗辱骂内容",Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                passed=false;
                Log.e("checkcontenterror","spam为空");
            }
        }else{
            passed=false;
            Log.e("checkcontenterror","result为空,请检查tooken或app key");
        }
        return passed;
    }
}
