/*
 * Turns JSON array text into lists of BatchInfo or StatusDate objects, reading each element's keys
 * with getString. Both methods share one failure rule: a JSONException, whether the text is not an
 * array, an element is not an object or a key is missing, is logged and ends parsing, and the
 * items collected so far are returned.
 */
package com.pridaVio.android.pridaVio.userprofile.parser;

import com.pridaVio.android.pridaVio.userprofile.model.BatchInfo;
import com.pridaVio.android.pridaVio.userprofile.model.StatusDate;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchJsonParser {
    public static List<BatchInfo> parseBatchInfos(String content) {
        JSONArray jsonArray;
        List<BatchInfo> batchList=new ArrayList<>();
        BatchInfo batch;

        try {
            jsonArray = new JSONArray(content);
            for (int i=0; jsonArray.length() > i; i++) {
                batch =new BatchInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                batch.setBatchName(jsonObject.getString("batch_name"));
                batch.setBatchId(jsonObject.getString("batch_id"));
                batch.setData(jsonObject.getString("data"));

                batchList.add(batch);
            }
        } catch (JSONException e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "Exception", "" + e.toString());
            // Returning here keeps earlier elements: with three elements where the second lacks
            // data, the result holds only the first.
            return batchList;
        }
        return batchList;
    }

    public static List<StatusDate> parseStatusDates(String content) {
        JSONArray jsonArray;
        List<StatusDate> courseList=new ArrayList<>();
        StatusDate status;

        try {
            jsonArray = new JSONArray(content);

            // Header row
            status =new StatusDate();
            // The label row is added only after the array parses, so unparseable text yields an
            // empty list, while a valid array of n entries yields n + 1 items with the labels at
            // index 0.
            status.setStatus("Status");
            status.setDate("Date");

            courseList.add(status);

            for (int i=0; jsonArray.length() > i; i++) {
                status =new StatusDate();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                status.setStatus(jsonObject.getString("status"));
                status.setDate(jsonObject.getString("date"));

                courseList.add(status);
            }
        } catch (JSONException e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "Exception", "" + e.toString());
            return courseList;
        }

        return courseList;
    }
}
