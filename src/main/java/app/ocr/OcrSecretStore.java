/*
 * Stores the OCR secret as JSON, serialized with the shared Gson, under "secret" in the private
 * "ocr" preferences.
 */
package app.ocr;

import android.content.Context;

import com.selveno.xsd.entity.OcrSecret;

import json.GsonProvider;

/**
 * OcrSecretStore - OCR 密钥保存在 SharedPreferences "ocr" 的 "secret" 中（JSON）
 */
public class OcrSecretStore {
    public static final String PREFS = "ocr";
    public static final String KEY_SECRET = "secret";

    public static void save(Context context, OcrSecret secret) {
        // apply writes asynchronously, so the call returns before the value reaches disk.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_SECRET, GsonProvider.getInstance().getGson().toJson(secret)).apply();
    }
}
