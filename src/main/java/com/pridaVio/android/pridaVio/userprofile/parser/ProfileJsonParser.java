/*
 * Converts JSON array text into lists of AttendanceItem, CourseBatch, FeeItem and LeaveRecord
 * objects, one per array element, copying named keys into setters. All four methods follow the
 * same pattern: the list is created before parsing, a JSONException from the array, an element or
 * a missing key is logged through CommonUtils.log and stops the loop, and the list built so far is
 * returned rather than null.
 */
package com.pridaVio.android.pridaVio.userprofile.parser;

import com.pridaVio.android.pridaVio.userprofile.model.AttendanceItem;
import com.pridaVio.android.pridaVio.userprofile.model.CourseBatch;
import com.pridaVio.android.pridaVio.userprofile.model.FeeItem;
import com.pridaVio.android.pridaVio.userprofile.model.LeaveRecord;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileJsonParser {

    /**
     * Each element needs batch_id, batch_name and percentage; the percentage is kept as text, so
     * any numeric use happens in the caller.
     */
    public static List<AttendanceItem> parseBatchPercentages(String content) {

        JSONArray jsonArray;
        List<AttendanceItem> attendanceItemList=new ArrayList<>();

        try {
            jsonArray = new JSONArray(content);
            for (int i=0; jsonArray.length() > i; i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                AttendanceItem attendanceItem = new AttendanceItem();
                attendanceItem.setBatchId(jsonObject.getString("batch_id"));
                attendanceItem.setBatchName(jsonObject.getString("batch_name"));
                attendanceItem.setPercentage(jsonObject.getString("percentage"));

                attendanceItemList.add(attendanceItem);
            }
        } catch (JSONException e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "Exception", "" + e.toString());
            // For input of one complete element followed by one missing percentage, this returns a
            // one-item list, since the first item was added before the second threw.
            return attendanceItemList;
        }

        return attendanceItemList;
    }

    public static List<CourseBatch> parseCourseBatches(String content) {

        JSONArray jsonArray;
        List<CourseBatch> courseBatchList=new ArrayList<>();

        try {
            jsonArray = new JSONArray(content);
            for (int i=0; jsonArray.length() > i; i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CourseBatch courseBatch = new CourseBatch();
                courseBatch.setCourseName(jsonObject.getString("course_name"));
                courseBatch.setBatchName(jsonObject.getString("batch_name"));
                // end_date is stored as the raw string; no date parsing happens here, so a badly
                // formatted date only shows up where the field is read.
                courseBatch.setEndDate(jsonObject.getString("end_date"));

                courseBatchList.add(courseBatch);

            }
        } catch (JSONException e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "Exception", "" + e.toString());
            return courseBatchList;
        }

        return courseBatchList;
    }

    /**
     * Amounts, dates and statuses all stay strings; a numeric JSON amount is still accepted
     * because getString turns it into text.
     */
    public static List<FeeItem> parsePayments(String content) {
        JSONArray jsonArray;
        List<FeeItem> feeItemList=new ArrayList<>();
        FeeItem feeItem;

        try {
            jsonArray = new JSONArray(content);
            for (int i=0; jsonArray.length() > i; i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                feeItem=new FeeItem();
                feeItem.setAmount(jsonObject.getString("amount"));
                feeItem.setDate(jsonObject.getString("date"));
                feeItem.setStatus(jsonObject.getString("status"));

                feeItemList.add(feeItem);
            }
        } catch (JSONException e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "Exception", "" + e.toString());
            return feeItemList;
        }
        return feeItemList;
    }

    public static List<LeaveRecord> parseLeaves(String content) {
        JSONArray jsonArray;
        List<LeaveRecord> leaves=new ArrayList<>();
        LeaveRecord leave;

        try {
            jsonArray = new JSONArray(content);
            for (int i=0; jsonArray.length() > i; i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                leave=new LeaveRecord();
                leave.setBatchName(jsonObject.getString("batch_name"));
                // The source keys fromdate and todate have no underscore, unlike batch_name and
                // status_val.
                leave.setFromDate(jsonObject.getString("fromdate"));
                leave.setToDate(jsonObject.getString("todate"));
                leave.setStatus(jsonObject.getString("status"));
                leave.setReason(jsonObject.getString("reason"));
                // Unlike the string fields, status_val goes through getInt, so a non-numeric value
                // throws here and ends parsing at this leave.
                leave.setStatusVal(jsonObject.getInt("status_val"));
                leave.setMonth(jsonObject.getString("month"));

                leaves.add(leave);
            }
        } catch (JSONException e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "Exception", "" + e.toString());
            return leaves;
        }
        return leaves;
    }
}
