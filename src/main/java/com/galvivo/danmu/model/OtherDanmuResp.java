/*
 * Holds a Gson-mapped danmaku response and turns its raw "danmuku" rows into DanmuData objects,
 * reading each row's time, content and color fields at the positions a DanmuNetConfig gives.
 */
package com.galvivo.danmu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import danmu.DanmuColorParser;
import danmu.DanmuData;

public class OtherDanmuResp implements Serializable {
    // Each entry of "danmuku" is a list of string fields; their positions come from DanmuNetConfig.
    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("danum")
    private int danum;
    @Expose
    @SerializedName("danmuku")
    private ArrayList<ArrayList<String>> danmuList;

    /**
     * Returns an empty list, never null, when there are no rows or no config.
     */
    public ArrayList<DanmuData> formatData(DanmuNetConfig netConfig) {
        ArrayList<DanmuData> arrayList = new ArrayList<>();
        if (danmuList == null || danmuList.isEmpty() || netConfig == null) {
            return arrayList;
        }
        // Ids are the current epoch second plus the count of rows accepted so far, so if the time
        // is 1000, the third accepted row gets 1002.
        int time = (int) (System.currentTimeMillis() / 1000);
        int i = 0;
        for (ArrayList<String> danmu : danmuList) {
            // Rows with fewer than five fields are skipped and do not advance the id counter.
            if (danmu != null && danmu.size() >= 5) {
                DanmuData danmuData = new DanmuData();
                danmuData.setId(time+i);
                try {
                    // The time field is parsed as a float and rounded, so "12.6" becomes 13; if
                    // parsing fails, setTime is skipped and the row is still added.
                    danmuData.setTime(Math.round(Float.parseFloat(danmu.get(netConfig.getDanmuTimeIndex()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                danmuData.setContent(danmu.get(netConfig.getDanmuContentIndex()));
                DanmuColorParser colorParser = new DanmuColorParser(danmu.get(netConfig.getDanmuColorIndex()));
                danmuData.setColor(colorParser.getColor());
                arrayList.add(danmuData);
                i++;
            }
        }
        return arrayList;
    }


    public ArrayList<ArrayList<String>> getDanmuList() {
        return danmuList;
    }
}
