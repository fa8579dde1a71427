/*
 * Looks up a content module's settings by model name. On first use it parses the whole bundled raw
 * JSON file into a static map, then reuses that map.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CmsModule;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 内容模块的设置，随应用发布在 res/raw/cms_modules.json
 */
public class ModuleManager {
    private static Map<String, CmsModule> modules;

    public static CmsModule getCmsModule(Context context, String model) {
        if (modules == null) {
            try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.cms_modules), StandardCharsets.UTF_8)) {
                modules = new Gson().fromJson(reader, new TypeToken<Map<String, CmsModule>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                // A read or parse failure returns null and leaves the map unset, so the next call
                // tries the load again.
                return null;
            }
        }
        // An unknown model name gives null.
        return modules.get(model);
    }
}
