package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import stubserver.data.Catalog;
import stubserver.data.NewApi;
import stubserver.data.OldApi;
import stubserver.data.Params;
import stubserver.data.Shapes;
import stubserver.data.Store;

/**
 * Part of the backend stand-in: its answers, computed from its catalog and the state that requests create.
 * Server (protocol, tokens, AES) calls these; they know nothing of the transport.
 */
public class Handlers {

    /**
     * The address the app reaches this server at (e.g. "http://127.0.0.1:8080"). Server sets it
     * (before each call, to the address the request came to); picture paths in the answers
     * ("/img/p101.png") get it in front. Left empty, the answers hold the bare paths.
     */
    public volatile String baseUrl = "";

    private final Catalog catalog;
    private final Store store;
    private final NewApi newApi;
    private final OldApi oldApi;

    public Handlers() {
        this(Catalog.loadDefault());
    }

    public Handlers(Catalog catalog) {
        this.catalog = catalog;
        this.store = new Store(catalog);
        Shapes shapes = new Shapes(catalog, store, new Shapes.Base() {
            public String get() {
                return baseUrl;
            }
        });
        this.newApi = new NewApi(catalog, store, shapes);
        this.oldApi = new OldApi(catalog, store, shapes, newApi);
    }

    /**
     * Newer protocol: params is the decrypted {"data": params} object's "data". The member is
     * params "memberId", which Server adds for a token that login, register or third_login
     * signed in; without it the caller is a guest.
     */
    public Reply newCall(String opType, JsonObject params) {
        return newApi.call(opType, Params.of(params));
    }

    /** Older protocol: path such as "/theme.ashx", params from the query string and the form; returns plain JSON. */
    public String oldCall(String path, Map<String, String> params) {
        return oldApi.call(path, Params.of(params));
    }

    /** The page of the older school article whose id is given (served at /school/ID.html); null when there is none. */
    public String schoolPage(String id) {
        return oldApi.schoolPage(id);
    }

    /** Multipart image upload (url_upload_image): the stored image's public path. */
    public Reply upload(String fileName, byte[] image, Map<String, String> fields) {
        if (image == null || image.length == 0) {
            return Reply.fail("上传的图片为空");
        }
        return newApi.uploaded(store.addUpload(image));
    }

    /** Stores a picture an older-protocol form sent (e.g. member-initial.ashx "file"); its path. */
    public String storeImage(byte[] image) {
        return store.addUpload(image);
    }

    /**
     * The bytes of an uploaded picture by its path ("/img/up1.png"), for Server to serve in place
     * of a generated placeholder; null when no upload has that path.
     */
    public byte[] uploadedImage(String path) {
        return store.upload(path);
    }
}
