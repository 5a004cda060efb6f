/*
 * Posts a flat map of string fields as one JSON object to the web-cabinet endpoint and returns the
 * response text, run as a coroutine body. It converts the map, adds a bearer header when a token
 * is stored, runs the blocking OkHttp call, and throws HttpException on a non-success status.
 * Unlike AuthorizedPostRequest, it never clears the token on 401.
 */
package app.checkout;

import kotlin.collections.MapsKt;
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
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class WebCabinetRequest extends SuspendLambda implements Function2<Object, Object, Object> {
	/**
	 * Every value must be a String or null; any other type makes the cast in invokeSuspend throw
	 * ClassCastException.
	 */
	public final Map $fields;

	public WebCabinetRequest(Map map, Continuation continuation) {
		super(2, continuation);
		this.$fields = map;
	}

	public final Continuation create(Object obj, Continuation continuation) {
		return new WebCabinetRequest(this.$fields, continuation);
	}

	public final Object invoke(Object obj, Object obj2) {
		return ((WebCabinetRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	public final Object invokeSuspend(Object obj) {
		try {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(obj);
		Map map = this.$fields;
		// mapCapacity sizes the map so all entries fit without rehashing, and LinkedHashMap keeps
		// the input order, so {"phone"→"123"} is sent as {"phone":"123"} with fields in iteration
		// order.
		LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(map.size()));
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			Object key = entry.getKey();
			// A null value becomes JsonNull rather than a string primitive.
			Object jsonPrimitive = JsonElementKt.JsonPrimitive((String) entry.getValue());
			linkedHashMap.put(key, jsonPrimitive);
		}
		String string = new JsonObject(linkedHashMap).toString();
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url("https://shop.example/api/web-cabinet");
		requestBuilder.header("accept", "application/json");
		requestBuilder.method("POST", RequestBody.create(string, MediaType.get("application/json")));
		String str = AppUtils.getToken();
		if (str != null) {
			requestBuilder.header("authorization", "Bearer ".concat(str));
		}
		MarketApi marketApi = MarketApi.INSTANCE;
		Response responseExecute = AppHelper.syncInstance.getHttpClient(null).newCall(requestBuilder.build()).execute();
		// Starts as null so that a missing body falls through to the empty string below.
		String string2 = null;
		try {
			ResponseBody body = responseExecute.body();
			if (body != null) {
				string2 = body.string();
			}
			if (string2 == null) {
				string2 = "";
			}
			if (!responseExecute.isSuccessful()) {
				throw new HttpException(responseExecute.code(), string2);
			}
		} catch (Throwable th) {
			try {
				throw th;
			} finally {
				// Closes the response on any failure before th is rethrown.
				CloseableKt.closeFinally(responseExecute, th);
			}
		}
		responseExecute.close();
		return string2;
		} catch (Throwable undeclared) {
			// As in AuthorizedPostRequest: checked exceptions of the call escape unwrapped.
			throw AuthorizedPostRequest.rethrowUnchecked(undeclared);
		}
	}
}
