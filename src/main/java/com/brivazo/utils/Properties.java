package com.brivazo.utils;

/**
 * Server and share address constants. All service and most share links derive from URL, so
 * changing URL moves them together. The server address is read from the JVM system property
 * "brivazo.server" (e.g. http://127.0.0.1:8080 for the stand-in in stubs/server) when this class
 * loads; without it, the address named here.
 */
public class Properties {

	public static final String URL = System.getProperty("brivazo.server", "http://192.168.4.60:8080");

	public static final String DEBUG_URL = System.getProperty("brivazo.server", "http://192.168.4.60:8080");

	public static final String REALURL = "http://www.menswear.example";

	public static final String SERVUCE_URL = URL + "/interface";

	public static final String SHAREURL = "http://console.menswear.example/app/";

	public static final String COLLOCATION_SHARE_URL = SHAREURL + "shareMatch.do?match_id=";

	/**
	 * These two share links are built on URL, not on SHAREURL.
	 */
	public static final String RECOMMEND_SHARE_URL = URL + "/ArticleMgr/item.aspx?id=";

	public static final String HAOKANME_SHARE_URL = URL + "/ArticleMgr/sharehkm.aspx?hkm_id=";

	public static final String SINGLE_SHARE_URL = SHAREURL + "shareSingle.do?item_id=";

}
