package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The backend stand-in's answers, computed from its catalog and the state that requests create.
 * Server (protocol, tokens, AES) calls these; they know nothing of the transport.
 */
public class Handlers {

    /** Newer protocol: params is the decrypted {"data": params} object's "data"; memberId may be null. */
    public Reply newCall(String opType, JsonObject params) {
        return Reply.fail("unknown opType " + opType);
    }

    /** Older protocol: path such as "/theme.ashx", params from the query string and the form; returns plain JSON. */
    public String oldCall(String path, Map<String, String> params) {
        return "{\"status\":0,\"error\":\"unknown path " + path + "\"}";
    }

    /** Multipart image upload (url_upload_image): the stored image's public path. */
    public Reply upload(String fileName, byte[] image, Map<String, String> fields) {
        return Reply.fail("upload not supported");
    }
}
