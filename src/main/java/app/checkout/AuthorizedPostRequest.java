/*
 * Sends one authenticated JSON POST and returns the response body as a string, run as a coroutine
 * body. The URL is the fixed host plus the captured path, and a bearer header is added when a
 * token is stored. The blocking OkHttp call runs inside invokeSuspend without suspending. A 401
 * can wipe the stored token from memory and secure preferences before any non-success status
 * becomes an HttpException, and every other failure escapes unwrapped through rethrowUnchecked.
 */
package app.checkout;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import okhttp3.Request;
import okhttp3.MediaType;
import okhttp3.Response;
import kotlin.io.CloseableKt;
import okhttp3.RequestBody;
import kotlin.ResultKt;
import okhttp3.ResponseBody;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Pattern;

public final class AuthorizedPostRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $body;
    public final boolean $clearTokenOnUnauthorized;
    public final String $path;

    /**
     * Arguments arrive as path, body, then the 401 flag, and create passes them on in that same
     * order.
     */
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
            // Rethrows if the value passed in is a failure result, before any request is built.
            ResultKt.throwOnFailure(obj);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://shop.example".concat(this.$path));
            requestBuilder.header("accept", "application/json");
            requestBuilder.method("POST", RequestBody.create(this.$body, MediaType.get("application/json")));
            String str = AppUtils.getToken();
            if (str != null) {
                requestBuilder.header("authorization", "Bearer ".concat(str));
            }
            MarketApi marketApi = MarketApi.INSTANCE;
            // execute blocks the calling thread until the response arrives; with no suspension
            // point the coroutine never returns COROUTINE_SUSPENDED.
            Response responseExecute = AppHelper.syncInstance.getHttpClient(null).newCall(requestBuilder.build()).execute();
            String string;
            try {
                ResponseBody body = responseExecute.body();
                // A missing or null body becomes the empty string, so a successful call never
                // returns null.
                string = body != null ? body.string() : null;
                if (string == null) {
                    string = "";
                }
                int code = responseExecute.code();
                // On 401 the stored token is dropped from memory and from the preferences
                if (code == 401 && this.$clearTokenOnUnauthorized) {
                    // Memory is cleared first, so later calls send no header even when the
                    // preferences step is skipped because the context or prefs are null; apply
                    // writes asynchronously.
                    AppUtils.setToken(null);
                    Context context = AppUtils.appContext;
                    if (context != null) {
                        SharedPreferences sharedPreferencesOpenSecurePrefs = AppUtils.openSecurePrefs(context);
                        if (sharedPreferencesOpenSecurePrefs != null) {
                            SharedPreferences.Editor editorEdit = sharedPreferencesOpenSecurePrefs.edit();
                            if (editorEdit != null) {
                                SharedPreferences.Editor editorRemove = editorEdit.remove("token");
                                if (editorRemove != null) {
                                    editorRemove.apply();
                                }
                            }
                        }
                    }
                }
                // Runs after the 401 handling, so an unauthorized response both clears the token
                // and still throws, carrying the status and the body text.
                if (!responseExecute.isSuccessful()) {
                    throw new HttpException(code, string);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // Closes the response on any failure, adding a close error to th as
                    // suppressed.
                    CloseableKt.closeFinally(responseExecute, th);
                }
            }
            responseExecute.close();
            return string;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original object is thrown; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
