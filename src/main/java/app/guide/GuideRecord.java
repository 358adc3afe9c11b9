/*
 * Counts how often each guide key was visited and when it was last visited, keeping every record
 * in one JSON list under the preference key GuideConfigData. recordVisit loads the whole list,
 * finds or appends the entry for the key, bumps it and writes the full list back, so each visit
 * rewrites all records. findByType searches a list the caller passes, or reads the stored one
 * itself when given null.
 */
package app.guide;

import app.utils.CollectionUtils;
import app.utils.JsonParser;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.store.PreferenceManager2;

/**
 * 引导相应的数据内容。
 */
public class GuideRecord {

    // 引导的key
    @SerializedName(value = "type")
    public String type;
    // 和这个key有关的被访问次数
    @SerializedName(value = "count")
    public int count = 0;
    // 最后一次访问时间
    @SerializedName(value = "timestamp")
    public long timestamp;

    public GuideRecord() {}

    public static GuideRecord findByType(List<GuideRecord> list, String type) {
        if (list == null) {
            // Passing null makes the lookup read the stored list itself.
            list = loadRecords();
        }

        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        // The first record whose type matches is returned; any later duplicates are never reached.
        for (int i=0; i<list.size(); i++) {
            if (TextUtils.equals(list.get(i).type, type)) {
                return list.get(i);
            }
        }

        return null;
    }

    public static List<GuideRecord> loadRecords() {
        String json = PreferenceManager2.getInstance().getString("GuideConfigData", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }

        return JsonParser.getInstance().fromJsonList(json, GuideRecord.class);
    }

    public static GuideRecord recordVisit(String type) {
        List<GuideRecord> list = loadRecords();
        GuideRecord record = findByType(list, type);
        if (record == null) {
            record = new GuideRecord();
            record.type = type;
            // The new record joins the list before counting, so it is saved with count 1.
            list.add(record);
        }

        record.count += 1;
        record.timestamp = System.currentTimeMillis();
        PreferenceManager2.getInstance().putString("GuideConfigData", JsonParser.getInstance().toJson(list));
        return record;
    }
}
