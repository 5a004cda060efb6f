package app.checkout;

import app.core.Unit;
import app.coroutine.Continuation;
import app.coroutine2.CoroutineSingletons;
import app.coroutineimpl.SuspendLambda2;
import app.functions.Function2;
import app.http.RequestBuilder;
import app.net.MediaType;
import app.net.Response;
import app.orders.Closeables;
import app.orders.PromoScreens;
import app.orders.RequestBodies;
import app.orders.ResultKt;
import app.response.ResponseBody;
import app.scope.CoroutineScope;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Pattern;

/**
 * Suspend body that posts a JSON string to a path under the shop host with the stored bearer
 * token, returning the response text.
 */
public final class AuthorizedPostRequest extends SuspendLambda2 implements Function2 {
    public final String $body;
    public final boolean $clearTokenOnUnauthorized;
    public final String $path;

    public AuthorizedPostRequest(String str, String str2, boolean z, Continuation continuation) {
        super(2, continuation);
        this.$path = str;
        this.$body = str2;
        this.$clearTokenOnUnauthorized = z;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AuthorizedPostRequest(this.$path, this.$body, this.$clearTokenOnUnauthorized, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AuthorizedPostRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.checkResult(obj);
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url("https://shop.example".concat(this.$path));
            requestBuilder.header("accept", "application/json");
            Pattern pattern = MediaType.TYPE_PATTERN;
            requestBuilder.method("POST", RequestBodies.create(this.$body, PromoScreens.parseMimeType("application/json")));
            String str = AppUtils.getToken();
            if (str != null) {
                requestBuilder.header("authorization", "Bearer ".concat(str));
            }
            MarketApi marketApi = MarketApi.INSTANCE;
            Response responseExecute = AppHelper.syncInstance.getHttpClient(null).newCall(requestBuilder.build()).execute();
            String string;
            try {
                ResponseBody body = responseExecute.body;
                string = body != null ? body.string() : null;
                // An absent body is read as "", never null.
                if (string == null) {
                    string = "";
                }
                int code = responseExecute.code;
                // On 401 the stored token is dropped from memory and from the preferences
                if (code == 401 && this.$clearTokenOnUnauthorized) {
                    AppUtils.setToken(null);
                    Context context = AppUtils.appContext;
                    if (context != null) {
                        SharedPreferences sharedPreferencesOpenSecurePrefs = AppUtils.openSecurePrefs(context);
                        if (sharedPreferencesOpenSecurePrefs != null) {
                            SharedPreferences.Editor editorEdit = sharedPreferencesOpenSecurePrefs.edit();
                            if (editorEdit != null) {
                                SharedPreferences.Editor editorRemove = editorEdit.remove("token");
                                if (editorRemove != null) {
                                    // apply writes asynchronously; the in-memory token is already
                                    // null, so later requests in this process send no header.
                                    editorRemove.apply();
                                }
                            }
                        }
                    }
                }
                // Non-2xx responses, including a handled 401, throw HttpException with the code
                // and body.
                if (!responseExecute.isSuccessful()) {
                    throw new HttpException(code, string);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // Closes the response on every failure path while keeping the original
                    // throwable.
                    Closeables.closeFinally(responseExecute, th);
                }
            }
            responseExecute.close();
            return string;
        } catch (Throwable undeclared) {
            // Lets checked exceptions from the call escape unwrapped, since this method declares
            // none.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
