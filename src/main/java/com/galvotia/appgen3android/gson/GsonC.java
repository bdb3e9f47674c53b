package com.galvotia.appgen3android.gson;

import com.galvotia.appgen3android.models.GMTModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson parsing of service answers.
 */
public class GsonC {

    /**
     * The time-zone catalog (CatalogTimeZone) is a JSON array of {GmtId, GmtPrefix, GmtValue,
     * GmtName}. Returns null when the text is not such an array.
     */
    public List<GMTModel> parseGTMCatalogJsonString(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<List<GMTModel>>() {}.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
