/*
 * Wraps one SQLiteDatabase holding the app's test-taking data: stored test JSON, answers, attempt
 * flags, audio instructions, sectional timings, a keyed cache and notifications. getInstance
 * builds one shared instance, which creates a TestDatabaseHelper and opens the database. The
 * remaining methods read or write through the database field, so openDatabase must have run first.
 * Generic helpers for query, rawQuery, insert, update, delete and row counts back the specific
 * methods; setCacheData, for example, counts rows to choose between insert and update. Several
 * methods catch exceptions and return a default value instead of throwing.
 */
package com.pridaVio.android.pridaVio.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pridaVio.android.pridaVio.barCodeScanDetail.QuestionItem;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;

import java.util.ArrayList;
import java.util.List;

public class ClassroomDatabase {
	private final TestDatabaseHelper helper;
	/**
	 * Null until openDatabase runs, so calling other methods before then throws a
	 * NullPointerException, except isDatabaseOpen, which reports false.
	 */
	private SQLiteDatabase database;
	/**
	 * Shared by both getRowCount overloads across all instances; each call overwrites it with its
	 * count, and that value is what the call returns.
	 */
	public static int lastRowCount = 0;
	/**
	 * Set lazily by getInstance and reset to null only when creation throws IllegalStateException.
	 */
	public static ClassroomDatabase instance;
	private final Context context;

	public ClassroomDatabase(Context context) {
		this.context = context;
		// The name and version arguments are passed, but TestDatabaseHelper ignores them and uses
		// its own constants, which currently hold the same values.
		helper = new TestDatabaseHelper(context, "classroom_prog.db", null, 13);
	}

	/**
	 * Returns the shared instance, creating and opening it on first use; later calls ignore the
	 * context argument. Returns null when creation or opening throws IllegalStateException, so
	 * callers must check the result.
	 */
	public static ClassroomDatabase getInstance(Context context) {
		try {
			if (instance == null) {
				instance = new ClassroomDatabase(context);
				instance.openDatabase();
			}
		} catch (IllegalStateException e) {
			instance = null;
		}
		return instance;
	}

	public boolean isDatabaseOpen() {
		boolean isOpen = false;
		try {
			// database is null before openDatabase, so the resulting NullPointerException is
			// caught here and the method returns false.
			isOpen = database.isOpen();
		} catch (Exception e) {

		}
		return isOpen;
	}

	/** Delete all notifications * */
	public int deleteNotifications() {
		// Removes every row and returns the number deleted.
		return database.delete("Notifications", null, null);
	}

	/** Delete record corresponding to the test * */
	public void deleteAudioRecords(String testId, String user_id) {

		String where = "test_id = ? AND user_id = ?";
		String[] whereArgs = new String[] { testId, user_id };
		// These counts are only logged; they do not change what is deleted.
		int count_main = getRowCount("audio_section_table", where, whereArgs);
		int count_detail = getRowCount("audio_table", where, whereArgs);
		CommonUtils.log(LogLevel.DEBUG, "deleteAudioRecords", "count_main=" + count_main + " count_detail=" + count_detail);
		// delete record corresponding to a given test id
		delete("audio_table", where, whereArgs);
		// Detail rows in audio_table are removed before the per-section rows, and both deletes use
		// the same test and user filter.
		delete("audio_section_table", where, whereArgs);
		CommonUtils.log(LogLevel.DEBUG, "deleteAudioRecords", "deleted table entries");
	}

	/** Delete the sectional timing of one section of a test * */
	public void deleteSectionalTiming(String testId, String user_id, int sec_no) {
		// delete record corresponding to a given test id
		try {
			CommonUtils.log(LogLevel.DEBUG, "DB", "deleteFirstRow call sec_no=" + sec_no);
			String deleteQuery = "delete from sectional_timing" + " where test_id = ? AND user_id = ? AND section_no = ?";
			// Values are bound as strings, so sec_no 2 is matched as '2'; the INTEGER affinity of
			// section_no converts it back for the comparison. Errors are logged and not rethrown.
			database.execSQL(deleteQuery, new Object[] {
					String.valueOf(testId), String.valueOf(user_id), String.valueOf(sec_no)
			});
		} catch (Exception e) {
			CommonUtils.log(LogLevel.DEBUG, "DB", Log.getStackTraceString(e));
		}
	}

	public void deleteNotificationsByDate(String searchKey) {
		// searchKey is used as a LIKE pattern, so the caller supplies any wildcards; a key without
		// % or _ deletes only dates equal to it, ignoring ASCII case.
		database.delete("Notifications", "date" + " like ?", new String[] {String.valueOf(searchKey) });
	}

	/**
	 * Raw where clause whose ? placeholders are filled from whereArgs; a null where deletes every
	 * row of the table.
	 */
	public void delete(String table, String where, String[] whereArgs) {
		database.delete(table, where, whereArgs);
	}

	/** Instructions and audio table records for a specific test id, user id and section no are returned by this function **/
	public List<QuestionItem> getAudioRecords(int sec_no, String test_id, String user_id) {
		List<QuestionItem> itemlist = new ArrayList<QuestionItem>();
		try {
			// The leading space lets the clause be appended directly after the table name.
			String where = " WHERE section_no = ? AND test_id = ? AND user_id = ?";
			String sql = "select * from audio_table" + where + " order by id ASC";
			Cursor cur = rawQuery(sql, new String[] {
					String.valueOf(sec_no), String.valueOf(test_id), String.valueOf(user_id)
			});
			if (cur.moveToFirst()) {
				do {
					QuestionItem item = new QuestionItem();
					// Columns map to QuestionItem setters whose names differ from the columns:
					// instructions goes to setBarcode, audio_link to setTitle, part_no to
					// setAttempts and played to setState. Code reading these items must use the
					// same pairing.
					item.setIndex(cur.getInt(cur.getColumnIndex("id")));
					item.setKind(cur.getInt(cur.getColumnIndex("type")));
					item.setTag(cur.getString(cur.getColumnIndex("test_id")));
					item.setHint(cur.getString(cur.getColumnIndex("user_id")));
					item.setHits(cur.getInt(cur.getColumnIndex("section_no")));
					item.setBarcode(cur.getString(cur.getColumnIndex("instructions")));
					item.setAudio(cur.getString(cur.getColumnIndex("video_link")));
					item.setTitle(cur.getString(cur.getColumnIndex("audio_link")));
					item.setNote(cur.getString(cur.getColumnIndex("question_id")));
					item.setNumber(cur.getInt(cur.getColumnIndex("ques_no")));
					item.setAttempts(cur.getInt(cur.getColumnIndex("part_no")));
					item.setState(cur.getInt(cur.getColumnIndex("played")));
					itemlist.add(item);
				} while (cur.moveToNext());
			}
			cur.close();
		} catch (Exception e) {
			// On a failure the rows collected so far are still returned, so the result can be
			// partial or empty, but never null.
			CommonUtils.log(LogLevel.DEBUG, "Error", Log.getStackTraceString(e));
		}
		CommonUtils.log(LogLevel.DEBUG, "DB", itemlist.size() + " list size");
		return itemlist;
	}

	/** Get cache table data depending on the type passed as argument * */
	public String getCacheData(String cacheType) {
		CommonUtils.log(LogLevel.DEBUG, "getCacheData", "inside cache_type=" + cacheType);
		// Picks the newest row of this type whose cache_date is later than now; setCacheData
		// stores the expiry moment in cache_date, so only unexpired entries match.
		String sql = "select * from cache_table" + " where cache_type = ? AND cache_date > ? " + " order by " + "id" + " DESC";
		CommonUtils.log(LogLevel.DEBUG, "getCacheData", "sql=" + sql);
		Cursor cur = rawQuery(sql, new String[] {
				cacheType, CommonUtils.getCurrentDateTime()
		});
		if ((cur != null) && (cur.getCount() > 0)) {
			CommonUtils.log(LogLevel.DEBUG, "checkNotifications", "cursor=" + cur.getCount());
			cur.moveToFirst();
			CommonUtils.log(LogLevel.DEBUG, "getCacheData","cursor val=\n id=" + cur.getInt(cur.getColumnIndex("id")) + "\n date=" + cur.getString(cur.getColumnIndex("cache_date")) + "\n expiry=" + cur.getInt(cur.getColumnIndex("cache_expiry")) + "\n type=" + cur.getString(cur.getColumnIndex("cache_type")) + "\n data=" + cur.getString(cur.getColumnIndex("cache_data")) + "\n");
			String data = cur.getString(cur.getColumnIndex("cache_data"));
			cur.close();
			return data;
		} else {
			if (cur != null) {
				cur.close();
			}
			CommonUtils.log(LogLevel.DEBUG, "getCacheData", "else close");
		}
		// An empty string, not null, signals a missing or expired entry.
		return "";
	}

	/**
	 * The where clause takes no bound arguments, so values must be written into it; the caller
	 * owns the returned cursor and must close it.
	 */
	public Cursor queryTable(String table, String[] fields, String where, String orderby) {
		Cursor cur;
		cur = database.query(false, table, fields, where, null, null, null, orderby, null);
		return cur;
	}

	public int getRowCount(String tableName, String where) {
		CommonUtils.log(LogLevel.DEBUG, "getFullCount", "table=" + tableName + " where=" + where);
		// Counts by loading every matching row into a cursor; the where string has no arguments,
		// so values must be written inline.
		Cursor cur = database.query(false, tableName, null, where, null, null, null, null, null);
		if (cur != null) {
			try {
				cur.moveToFirst();
				lastRowCount = cur.getCount();
				CommonUtils.log(LogLevel.DEBUG, "getFullCount", "no=" + lastRowCount);
			} finally {
				cur.close();
			}
		}
		cur.close();
		return lastRowCount;
	}

	/**
	 * Same count as the public overload but with bound arguments; the insert-if-absent and
	 * insert-or-update methods below rely on it.
	 */
	private int getRowCount(String tableName, String where, String[] whereArgs) {
		CommonUtils.log(LogLevel.DEBUG, "getFullCount", "table=" + tableName + " where=" + where);
		Cursor cur = database.query(false, tableName, null, where, whereArgs, null, null, null, null);
		if (cur != null) {
			try {
				cur.moveToFirst();
				lastRowCount = cur.getCount();
				CommonUtils.log(LogLevel.DEBUG, "getFullCount", "no=" + lastRowCount);
			} finally {
				cur.close();
			}
		}
		return lastRowCount;
	}

	/** Get the last record id from test json table depending on user id **/
	@TargetApi(16)
	public int getLastTestJsonId(String user_id) {
		int result = 0;
		try {
			Cursor myCursor;
			// Takes only the newest row for this exact user_id. Returns 0 on no match or on error.
			myCursor = database.query(true, "test_json", new String[] {
				"id"
			}, "user_id = ?", new String[] {
				String.valueOf(user_id)
			}, null, null, "id DESC", "1", null);
			// The query overload ending in a CancellationSignal (null here) exists from API 16,
			// hence the annotation; with LIMIT 1 the loop runs at most once.
			try {
				if (myCursor.moveToFirst()) {
					do {
						result = myCursor.getInt(0);
					} while (myCursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the cursor open; callers such as getAudioRecords and getCacheData close it
	 * themselves.
	 */
	public Cursor rawQuery(String query, String[] args) {
		Cursor cur = null;
		cur = database.rawQuery(query, args);
		return cur;
	}

	/**
	 * Behaves exactly like queryTable.
	 */
	public Cursor queryTableAlt(String tablename, String[] fields, String where, String orderby) {
		Cursor cur;
		cur = database.query(false, tablename, fields, where, null, null, null, orderby, null);
		return cur;
	}

	/** Get attempt status here * */
	public String getTestAttempted(String test_id, String user_id) {
		String result = "";
		try {
			String sql1 = "SELECT test_attempted FROM test_info WHERE test_id = ? AND user_id = ?";
			Cursor cur = database.rawQuery(sql1, new String[] {
					String.valueOf(test_id), String.valueOf(user_id)
			});
			// With several rows for the pair, the first returned row decides. No row gives "N",
			// matching the column default, while an exception leaves the empty string.
			int count = cur.getCount();
			if (count > 0) {
				cur.moveToFirst();
				result = cur.getString(0);
			} else {
				result = "N";
			}
			cur.close();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns the column from the lowest-id row matching the raw where clause, or null when none
	 * match; the finally block closes the cursor even after a return.
	 */
	public String getFirstValue(String tableName, String columnName, String where) {
		Cursor cursor = database.query(false, tableName, new String[] {
			columnName
		}, where, null, null, null, "id", null);
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Returns null rather than an empty array when no row matches; when distinct is true,
	 * duplicate values are removed before they are collected.
	 */
	public String[] getColumnStrings(boolean distinct, String tableName, String columnName, String where, String orderby) {
		String rtn[] = null;
		int columnIndex = 0;
		Cursor cursor = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			cursor = database.query(distinct, tableName, new String[] {
				columnName
			}, where, null, null, null, orderby, null);
			if (cursor.moveToFirst()) {
				columnIndex = cursor.getColumnIndex(columnName);
				do {
					list.add(cursor.getString(columnIndex));
				} while (cursor.moveToNext());
				rtn = list.toArray(new String[cursor.getCount()]);
			}
		} finally {
			cursor.close();
		}
		return rtn;
	}

	/**
	 * Same as getColumnStrings but reads ints; returns null when nothing matches.
	 */
	public Integer[] getColumnIntegers(boolean distinct, String tableName, String columnName, String where, String orderby) {
		Integer rtn[] = null;
		int columnIndex = 0;
		Cursor cursor = null;
		ArrayList<Integer> list = new ArrayList<Integer>();
		try {
			cursor = database.query(distinct, tableName, new String[] {
				columnName
			}, where, null, null, null, orderby, null);
			if (cursor.moveToFirst()) {
				columnIndex = cursor.getColumnIndex(columnName);
				do {
					list.add(cursor.getInt(columnIndex));
				} while (cursor.moveToNext());
				rtn = list.toArray(new Integer[cursor.getCount()]);
			}
		} finally {
			cursor.close();
		}
		return rtn;
	}

	/**
	 * Returns the new row id. SQLiteDatabase.insert itself returns -1 when the row cannot be
	 * written; 0 comes back only if an exception escapes it.
	 */
	public long insert(String table, ContentValues values) {
		try {
			return database.insert(table, null, values);
		} catch (Exception e) {
			CommonUtils.log(LogLevel.DEBUG, "Error", Log.getStackTraceString(e));
			return 0l;
		}
	}

	/*** For Insert question details **/
	public void insertTestDetails(String user_id, String test_id, int section_no, String ques_type, String question_id, String answer_given, String correct, int result, int time) {
		// Appends a row on each call with no duplicate check, unlike insertTestJson and
		// insertTtaken.
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("test_id", test_id);
		values.put("section_no", section_no);
		values.put("ques_type", ques_type);
		values.put("question_id", question_id);
		values.put("answer_given", answer_given);
		values.put("correct", correct);
		values.put("result", result);
		values.put("time", time);
		database.insert("test_details", null, values);
	}

	/** This function is used inorder to store the test on the local database **/
	public void insertTestJson(String user_id, String main_cat_id, String test_id, String test_json, int isMock, int language, String test_name, int totalquestions, String time, long time_to_resume_test, int test_started, int entered_via_analysis) {
		// insert the test in the test_json table and also store the language
		// code at the time of its storage.
		try {
			// A test is stored once per test and user. An existing row is kept unchanged, so later
			// calls with new JSON, language or resume time are dropped, and any exception is
			// swallowed.
			int isRecord = getRowCount("test_json", "test_id = ? AND user_id = ?", new String[] { test_id, user_id });
			CommonUtils.log(LogLevel.DEBUG, "insertTestJson", "isRecord=" + isRecord);
			if (isRecord < 1) {
				ContentValues values = new ContentValues();
				values.put("test_id", test_id);
				values.put("user_id", user_id);
				values.put("main_cat_id", main_cat_id);
				values.put("Jsonstring", test_json);
				values.put("isMock", isMock);
				values.put("language", language);
				values.put("test_name", test_name);
				values.put("totalquestions", totalquestions);
				values.put("time", time);
				values.put("entered_via_analysis", entered_via_analysis);
				values.put("time_to_resume_test", time_to_resume_test);
				values.put("test_started", test_started);
				database.insert("test_json", null, values);
			}
		} catch (Exception e) {
		}
	}

	// Insert ttaken in the local database unless it is already stored
	public void insertTtaken(String user_id, String test_id, String ttakenId) {
		try {
			// All three values must match for a row to count as existing; the same test and user
			// with a new ttakenId adds a second row.
			int isRecord = getRowCount("ttaken_table", "test_id = ? AND user_id = ? AND ttakenId = ?", new String[] { test_id, user_id, ttakenId });
			CommonUtils.log(LogLevel.DEBUG, "insertTtaken", "isRecord1=" + isRecord);
			if (isRecord < 1) {
				ContentValues values = new ContentValues();
				values.put("test_id", test_id);
				values.put("user_id", user_id);
				values.put("ttakenId", ttakenId);
				database.insert("ttaken_table", null, values);
			}
		} catch (Exception e) {

		}
	}

	public void openDatabase() {
		try {
			// If the writable open throws, a readable handle is used instead, and inserts, updates
			// and deletes on it can fail.
			database = helper.getWritableDatabase();
		} catch (Exception e) {
			database = helper.getReadableDatabase();
		}
	}

	/** Set cache data in the local database **/
	public void setCacheData(int expiry_days, String cache_type, String cache_data) {
		// Check if record exists
		CommonUtils.log(LogLevel.DEBUG, "setCacheData", "inside cache_type=" + cache_type);
		String where = "cache_type = ?";
		String[] whereArgs = new String[] { cache_type };
		// count decides between insert and update, so this method creates at most one row per
		// cache_type; the update rewrites every row with that type.
		int count = getRowCount("cache_table", where, whereArgs);
		// Either create or update record
		ContentValues values = new ContentValues();
		// Set cache date
		values.put("cache_date", CommonUtils.getDateAfterDays(expiry_days));
		values.put("cache_expiry", expiry_days);
		values.put("cache_type", cache_type);
		values.put("cache_data", cache_data);
		CommonUtils.log(LogLevel.DEBUG, "setCacheData", "count=" + count);
		if (count <= 0) {
			insert("cache_table", values);
		} else {
			updateTable("cache_table", values, where, whereArgs);
		}
	}

	/**
	 * Returns the number of rows changed; updateTable below is identical.
	 */
	public int updateRows(String table, ContentValues values, String where, String[] whereArgs) {
		return database.update(table, values, where, whereArgs);
	}
	
	public int updateTable(String table, ContentValues values, String where, String[] whereArgs) {
		return database.update(table, values, where, whereArgs);
	}
}
