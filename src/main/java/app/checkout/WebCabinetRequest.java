package app.checkout;

import app.collections.Maps;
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
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Suspend body that posts the given string fields as a flat JSON object to the web-cabinet
 * endpoint and returns the raw response text.
 */
public final class WebCabinetRequest extends SuspendLambda2 implements Function2 {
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
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.checkResult(obj);
		Map map = this.$fields;
		// Insertion order of the input map is kept, so JSON keys appear in the same order; values
		// must be strings or the cast fails.
		LinkedHashMap linkedHashMap = new LinkedHashMap(Maps.capacityFor(map.size()));
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			Object key = entry.getKey();
			Object jsonPrimitive = JsonElementKt.JsonPrimitive((String) entry.getValue());
			linkedHashMap.put(key, jsonPrimitive);
		}
		String string = new JsonObject(linkedHashMap).toString();
		RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.url("https://shop.example/api/web-cabinet");
		requestBuilder.header("accept", "application/json");
		Pattern pattern = MediaType.TYPE_PATTERN;
		requestBuilder.method("POST", RequestBodies.create(string, PromoScreens.parseMimeType("application/json")));
		String str = AppUtils.getToken();
		// Without a stored token the request goes out with no authorization header.
		if (str != null) {
			requestBuilder.header("authorization", "Bearer ".concat(str));
		}
		MarketApi marketApi = MarketApi.INSTANCE;
		Response responseExecute = AppHelper.syncInstance.getHttpClient(null).newCall(requestBuilder.build()).execute();
		String string2 = null;
		try {
			ResponseBody body = responseExecute.body;
			if (body != null) {
				string2 = body.string();
			}
			// A missing body is treated as an empty string so callers and the error always get
			// non-null text.
			if (string2 == null) {
				string2 = "";
			}
			// Any non-2xx status becomes an HttpException carrying the code and the body text read
			// above.
			if (!responseExecute.isSuccessful()) {
				throw new HttpException(responseExecute.code, string2);
			}
		} catch (Throwable th) {
			try {
				throw th;
			} finally {
				// The response is closed on every failure path, with a close error attached to the
				// original throwable.
				Closeables.closeFinally(responseExecute, th);
			}
		}
		responseExecute.close();
		return string2;
	}
}
