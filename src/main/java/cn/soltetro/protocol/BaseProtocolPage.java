/*
 * Carries out the request cycle shared by every protocol page. request builds the form parameters
 * on the caller's thread, fetch does the HTTP POST on a new worker thread, and deliver runs on the
 * main looper to parse and notify. The seq counter ties these steps together: each request stamps
 * its own number, and only the newest one may deliver. Subclasses supply a path and message codes,
 * and override parse to copy the answer into their public fields before handlers get the ok
 * message.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.pelsarix.chinaradio.BaseAppCmpatActivity;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.dialog.MsgDialog;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

/**
 * 内容服务器请求的基类。refresh 在工作线程上把请求数据以表单 POST 到 serverUrl + path，
 * 回答 {"code":0,"data":...,"moreData":...} 在主线程上由 parse 解析进子类的字段，再向每个 handler 发：
 * 成功 ok，失败 ok + 1（arg1 为错误码，连不上服务器为 -99999，obj 为服务器的说明），
 * 与上次相同请求的相同回答发“未改变”（ok + 2）。带着界面建的请求登记到该界面，界面销毁时随之取消。
 */
public abstract class BaseProtocolPage {
    /** 内容服务器地址（唯一的设置）：指向本机的桩服务器，测试改成所启动桩服务器的端口 */
    public static String serverUrl = "http://127.0.0.1:8360/";
    public static final int NO_NETWORK = -99999;
    private static final String SESSION = "protocol_sid";

    /**
     * Plain Gson without the adapter below. It is used for the base class itself so that the
     * adapter does not call back into itself endlessly.
     */
    private static final Gson PLAIN = new Gson();
    /** 声明为 GeneralBaseData 的条目按 type 解析成子类 */
    static final Gson GSON = new GsonBuilder().registerTypeAdapter(GeneralBaseData.class,
            (JsonDeserializer<GeneralBaseData>) (json, t, context) -> {
                JsonElement type = json.getAsJsonObject().get("type");
                // A missing type falls back to 0, which classOf maps to the base class; for
                // example {"type":4,...} becomes a DjData.
                Class<? extends GeneralBaseData> kind = GeneralBaseData.classOf(type == null ? 0 : type.getAsInt());
                // Subclasses go through the context, so their own fields declared as
                // GeneralBaseData are also resolved by type.
                return kind == GeneralBaseData.class ? PLAIN.fromJson(json, kind) : context.deserialize(json, kind);
            }).create();

    /**
     * Message what values. The short constructor derives them as ok, ok + 1 and ok + 2, so 250
     * gives 250, 251 and 252.
     */
    public final int okWhat, failWhat, notChangedWhat;
    private final String path;
    private final Object tag;
    private final ArrayList<Handler> handlers = new ArrayList<>();
    protected Activity activity;
    private boolean showWaitDialog;
    private MsgDialog waitDialog;
    /**
     * Number of the newest request. request and cancel raise it from any thread and deliver
     * compares it on the main thread, which is why it is volatile.
     */
    private volatile int seq;
    /**
     * Parameters plus answer text of the last successful delivery, used to detect an unchanged
     * reply; it is cleared on any failure.
     */
    private String lastAnswer;

    protected BaseProtocolPage(String path, int ok, Object tag, Handler handler, Activity activity, boolean showWaitDialog) {
        this(path, ok, ok + 1, ok + 2, tag, handler, activity, showWaitDialog);
    }

    protected BaseProtocolPage(String path, int ok, int fail, int notChanged, Object tag, Handler handler,
                               Activity activity, boolean showWaitDialog) {
        this.path = path;
        okWhat = ok;
        failWhat = fail;
        notChangedWhat = notChanged;
        this.tag = tag;
        this.activity = activity;
        this.showWaitDialog = showWaitDialog;
        // Only a BaseAppCmpatActivity is told about this page. Any other Activity, or null, is
        // kept only for the wait dialog.
        addHandler(handler);
        if (activity instanceof BaseAppCmpatActivity) {
            ((BaseAppCmpatActivity) activity).addProtocolPage(this);
        }
    }

    public void addHandler(Handler handler) {
        // Null and duplicate handlers are ignored, so each handler gets a message once.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void delAllHandler() {
        handlers.clear();
    }

    public void delAllActivity() {
        dismissWait();
        activity = null;
    }

    public void setShowWaitDialogState(boolean show) {
        showWaitDialog = show;
    }

    /** 丢弃进行中的请求的结果 */
    public void cancel() {
        // Raising seq makes the running fetch's number stale, so deliver drops its result; the
        // dialog is dismissed on the main thread.
        seq++;
        main().post(this::dismissWait);
    }

    /** 当前主线程的 Handler，不长期持有（GetConf 这样的单例也用当时的主 Looper） */
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** 在主线程上把回答解析进字段 */
    protected void parse(JsonObject answer) {
    }

    /** 发出请求：参数为 up 的字段加上成对的 kv，登录后带上会话 sid */
    protected void request(Object up, String... kv) {
        // Fields of up become parameters under their Gson names; kv then adds pairs or overrides
        // them.
        final JsonObject params = up == null ? new JsonObject() : GSON.toJsonTree(up).getAsJsonObject();
        // Pairs are read two at a time. A trailing key without a value is ignored, and a null
        // value leaves the key out, so ("id", null) sends no id.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                params.addProperty(kv[i], kv[i + 1]);
            }
        }
        String sid = getSession();
        if (!sid.isEmpty()) {
            params.addProperty("sid", sid);
        }
        // Captured before the thread starts, so this request can later tell whether a newer
        // request or a cancel came after it.
        final int my = ++seq;
        main().post(this::showWait);
        new Thread(() -> fetch(my, params), "protocol " + path).start();
    }

    private void fetch(final int my, final JsonObject params) {
        String answer = null;
        // Stays NO_NETWORK if anything fails before a response code arrives; otherwise it becomes
        // the HTTP status.
        int error = NO_NETWORK;
        try {
            StringBuilder body = new StringBuilder();
            // Builds an urlencoded form, where id=5 and sid=u1 give id=5&sid=u1; every value is
            // taken as a string.
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue().getAsString(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            error = conn.getResponseCode();
            // Only a 200 body is read. For any other status, answer stays null and the status code
            // becomes arg1 of the failure message.
            if (error == HttpURLConnection.HTTP_OK) {
                answer = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            }
            conn.disconnect();
        } catch (IOException e) {
            LogUtils.warn(this + " " + e);
        }
        final String result = answer;
        final int code = error;
        // The key is the parameters' JSON text followed by the answer, so a repeat counts as
        // unchanged only when both match.
        main().post(() -> deliver(my, params + result, result, code));
    }

    private void deliver(int my, String key, String answer, int error) {
        // Results of superseded or cancelled requests are dropped without touching the dialog or
        // the handlers.
        if (my != seq) {
            return;
        }
        dismissWait();
        int what = failWhat;
        int arg1 = error;
        Object obj = null;
        if (answer != null) {
            try {
                JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
                // A missing code counts as 0, which means success. A non-zero code becomes arg1 of
                // the failure message, with msg as obj.
                arg1 = json.has("code") ? json.get("code").getAsInt() : 0;
                obj = json.has("msg") ? json.get("msg").getAsString() : null;
                if (arg1 == 0) {
                    // The same request with the same answer skips parse, so the subclass keeps its
                    // earlier fields.
                    if (key.equals(lastAnswer)) {
                        what = notChangedWhat;
                    } else {
                        parse(json);
                        lastAnswer = key;
                        what = okWhat;
                    }
                }
            } catch (RuntimeException e) {
                LogUtils.exception(e);
                // Malformed JSON, or a parse override that throws, becomes a failure with arg1 -1.
                arg1 = -1;
            }
        }
        if (what == failWhat) {
            // Forgetting the last answer makes the next success parse and arrive as ok rather than
            // not-changed.
            lastAnswer = null;
        }
        // Each handler gets its own Message; the list is copied so the loop works on a fixed set.
        for (Handler h : new ArrayList<>(handlers)) {
            h.sendMessage(Message.obtain(h, what, arg1, 0, obj));
        }
    }

    private void showWait() {
        // Nothing is shown without an activity, for a finishing activity, or when the page was
        // built without the wait flag. The dialog is created once and then reused.
        if (showWaitDialog && activity != null && !activity.isFinishing()) {
            if (waitDialog == null) {
                waitDialog = new MsgDialog(activity);
            }
            waitDialog.showMessageResource(R.string.loading, true);
        }
    }

    private void dismissWait() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /** 回答的 data 数组，没有时为空列表 */
    protected static <T> ArrayList<T> list(JsonObject answer, Class<T> kind) {
        // A missing data key gives null from Gson, which is replaced by an empty list so parse
        // never stores null.
        ArrayList<T> list = GSON.fromJson(answer.get("data"), TypeToken.getParameterized(ArrayList.class, kind).getType());
        return list == null ? new ArrayList<T>() : list;
    }

    protected static <T> T get(JsonObject answer, String key, Class<T> kind) {
        return GSON.fromJson(answer.get(key), kind);
    }

    /** 登录得到的会话（用户 id），存在设置里，下次启动仍有效；退出登录时清空 */
    protected static String getSession() {
        Context context = SolteTroApplication.mContext;
        // With no application context the session reads as empty, so no sid is sent.
        return context == null ? "" : PreferenceUtils.getString(context, SESSION, "");
    }

    public static void setSession(String sid) {
        if (SolteTroApplication.mContext != null) {
            PreferenceUtils.putString(SolteTroApplication.mContext, SESSION, sid);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + path + ", " + tag + ")";
    }
}
