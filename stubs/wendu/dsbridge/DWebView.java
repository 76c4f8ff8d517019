// Stand-in for DSBridge's DWebView: a WebView whose page calls registered Java objects through the
// "_dsbridge" JavaScript interface, and whose native code calls handlers registered by the page.
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callID = 0;

    @SuppressLint("SetJavaScriptEnabled")
    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /** Calls the page's handler registered with dsBridge.register(method, fn). */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = ++callID;
        handlerMap.put(id, handler);
        JSONObject message = new JSONObject();
        try {
            message.put("method", method).put("callbackId", id).put("data", new JSONArray(args).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Evaluates the call at once, unlike DSBridge, whose DWebView queues calls made before the
        // page's bridge has signalled it is ready and sends them afterwards.
        evaluate("window._handleMessageFromNative(" + message + ")");
    }

    private void evaluate(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    private static String result(int code, Object data) {
        try {
            return new JSONObject().put("code", code).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** What the page's script sees as window._dsbridge. */
    public class Bridge {
        /** argStr is {"data": argument, "_dscbstub": callback name}; answers {"code", "data"}. */
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            int dot = methodName.lastIndexOf('.');
            Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            try {
                JSONObject args = new JSONObject(argStr);
                Object arg = args.opt("data");
                String callback = args.optString("_dscbstub", null);
                if (target == null) {
                    return result(-1, "Js bridge called, but can't find a namespace for " + methodName);
                }
                if (callback != null) {
                    Method method = target.getClass().getMethod(name, Object.class, CompletionHandler.class);
                    if (method.isAnnotationPresent(JavascriptInterface.class)) {
                        method.invoke(target, arg, new Completion(callback));
                        return result(0, null);
                    }
                } else {
                    Method method = target.getClass().getMethod(name, Object.class);
                    if (method.isAnnotationPresent(JavascriptInterface.class)) {
                        return result(0, method.invoke(target, arg));
                    }
                }
                return result(-1, "Method " + name + " is not invoked, since it has no @JavascriptInterface");
            } catch (NoSuchMethodException e) {
                return result(-1, "Js bridge called, but can't find a method " + methodName);
            } catch (Exception e) {
                return result(-1, "Call failed: " + e);
            }
        }

        /** The page answers a callHandler call. */
        @JavascriptInterface
        public void returnValue(String argStr) throws JSONException {
            JSONObject args = new JSONObject(argStr);
            // Drops the handler on the first answer, whereas DSBridge keeps it until the page
            // marks its answer complete, so that one call can receive several values.
            OnReturnValue handler = handlerMap.remove(args.getInt("id"));
            if (handler != null) {
                String data = args.isNull("data") ? null : args.optString("data");
                mainHandler.post(() -> handler.onValue(data));
            }
        }
    }

    private class Completion implements CompletionHandler<Object> {
        private final String callback;

        Completion(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            evaluate("try{window." + callback + "(" + JSONObject.quote(result(0, retValue))
                    + ");delete window." + callback + "}catch(e){}");
        }

        @Override
        public void complete() {
            complete(null);
        }
    }
}
