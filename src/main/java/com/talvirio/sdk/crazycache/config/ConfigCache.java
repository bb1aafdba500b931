/*
 * Parses the bundled config JSON into PlacementEntity objects keyed by placement id, plus the
 * app's token, and serves them through one lazily made shared instance. load(Context) only reads
 * the asset's bytes and hands the text to load(String), which parses every placement before it
 * touches the cache. The mediation-name and policy lookups unwrap the placement and give null when
 * the id is unknown.
 */
package com.talvirio.sdk.crazycache.config;

import android.content.Context;

import com.talvirio.sdk.entity.PlacementEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The config cache: the placements of the app and the app's token, read from the config that
 * ships in the app's assets (the answer the SDK's config server gives).
 */
public class ConfigCache {
    public static final String CONFIG_ASSET = "telnono_config.json";

    private static ConfigCache instance;
    private final Map<String, PlacementEntity> placements = new HashMap<>();
    /**
     * Null until a load succeeds.
     */
    private String token;

    public static ConfigCache getInstance() {
        if (instance == null) {
            instance = new ConfigCache();
        }
        return instance;
    }

    /**
     * Reads the config asset in place of what was cached before.
     */
    public void load(Context context) throws IOException, JSONException {
        // Reads the whole asset into memory, 4096 bytes at a time, before parsing. A missing asset
        // throws IOException and leaves the cache as it was.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // The bytes are decoded as UTF-8 only once the whole file is in, so a multibyte character
        // split between two reads still decodes intact.
        load(bytes.toString("UTF-8"));
    }

    public void load(String json) throws JSONException {
        JSONObject config = new JSONObject(json);
        // Every placement gets this same session id, which is null when the key is absent.
        String sessionId = config.optString("configSessionId", null);
        // Throws if placements is missing or not an array, before any cached data changes.
        JSONArray list = config.getJSONArray("placements");
        Map<String, PlacementEntity> read = new HashMap<>();
        for (int i = 0; i < list.length(); i++) {
            PlacementEntity placement = new PlacementEntity(list.getJSONObject(i), sessionId);
            // When two placements share an id, the later one in the array wins.
            read.put(placement.getPlacementId(), placement);
        }
        // The old placements are swapped out only after every entry has parsed, so a parse error
        // partway through the list keeps the previous set.
        placements.clear();
        placements.putAll(read);
        // The token is read after the swap, so a config without one still replaces the placements,
        // then throws and keeps the old token.
        token = config.getString("token");
    }

    public String getToken() {
        return token;
    }

    /**
     * The placement of the id, or null when the config has none.
     */
    public PlacementEntity getPlacement(String placementId) {
        return placements.get(placementId);
    }

    /**
     * The placement's mediation name: "Telnono" where the SDK runs the waterfall itself.
     */
    public String getMediationName(String placementId) {
        PlacementEntity placement = getPlacement(placementId);
        return placement == null ? null : placement.getMediationName();
    }

    /**
     * The placement's policy code.
     */
    public String getPolicyCode(String placementId) {
        PlacementEntity placement = getPlacement(placementId);
        return placement == null ? null : placement.getPolicyCode();
    }
}
