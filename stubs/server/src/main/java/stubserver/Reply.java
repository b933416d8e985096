package stubserver;

import com.google.gson.JsonElement;

/** Part of the backend stand-in: one answer of the newer protocol before the server wraps it: statusCode, message, data, dataType. */
public class Reply {
    public final int statusCode;
    public final String message;
    public final JsonElement data;
    public final String dataType;

    public Reply(int statusCode, String message, JsonElement data, String dataType) {
        this.statusCode = statusCode;
        this.message = message;
        this.data = data;
        this.dataType = dataType;
    }

    public static Reply ok(JsonElement data) {
        return new Reply(Server.STATUS_OK, "success", data, data != null && data.isJsonArray() ? "array" : "object");
    }

    public static Reply fail(String message) {
        return new Reply(Server.STATUS_FAIL, message, null, "object");
    }
}
