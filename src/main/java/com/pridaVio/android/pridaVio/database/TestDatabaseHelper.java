/*
 * Creates the SQLite schema behind ClassroomDatabase and resets it when the version rises.
 * SQLiteOpenHelper calls onCreate when the file has no schema yet and onUpgrade when the stored
 * version is below DB_VERSION. onUpgrade drops all fourteen tables by name and then reruns
 * onCreate, so when a table is added, both name lists must be kept in step.
 */
package com.pridaVio.android.pridaVio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;

public class TestDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * These constants, not the constructor's name and version arguments, set the file and schema
	 * version. Raising DB_VERSION makes the next open on an existing install run onUpgrade, which
	 * wipes the stored data.
	 */
	private static final String DB_NAME = "classroom_prog.db";
	private static final int DB_VERSION = 13;
	Context context;

	public TestDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {

			// IF NOT EXISTS lets these statements run again from onUpgrade and tolerates tables
			// left from an earlier partial run. Types such as LONG or TEXT(1) are accepted by
			// SQLite but only set type affinity, and lengths are not enforced.
			// ClassroomDatabase.insertTtaken writes to ttaken_table, not to the ttakenId table.
			String[] sql = {
					"CREATE TABLE IF NOT EXISTS test_info (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, testxmlid INTEGER, test_id INTEGER, test_name TEXT, totalsections INTEGER, totalquestions INTEGER, totalscore INTEGER, attempted INTEGER, correct INTEGER, score INTEGER, stamptime DATETIME, test_type INTEGER(5) DEFAULT 1, rating TEXT, comment TEXT, ttakenId TEXT, language TEXT, DTflag TEXT(1) DEFAULT 'N', test_attempted TEXT(1) DEFAULT 'N')",
					"CREATE TABLE IF NOT EXISTS test_details (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, test_id INTEGER, section_no INTEGER, ques_type TEXT, question_id TEXT, answer_given TEXT, correct TEXT, result INTEGER, time INTEGER, DTflag TEXT(1) DEFAULT 'N');",
					"CREATE TABLE IF NOT EXISTS test_json (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id TEXT, user_id TEXT, test_name TEXT, main_cat_id TEXT, time TEXT, totalquestions INTEGER, isMock INTEGER, language INTEGER, test_started INTEGER, time_to_resume_test LONG, entered_via_analysis INTEGER, Jsonstring TEXT) ",
					"CREATE TABLE IF NOT EXISTS ttakenId(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, test_id TEXT, ttakenId TEXT)",
					"CREATE TABLE IF NOT EXISTS resume_test(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, test_id TEXT, question_id TEXT, answer_given TEXT, language TEXT, time INTEGER, time_left INTEGER, section_no INTEGER, is_marked INTEGER)",
					"CREATE TABLE IF NOT EXISTS test_list (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id TEXT, test_name TEXT, category TEXT, cat_id TEXT, subcategory TEXT, subcat_id TEXT, test_type INTEGER, file_name TEXT, position INTEGER)",
					"CREATE TABLE IF NOT EXISTS resume_question (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id TEXT, ans_counter INTEGER, section_counter INTEGER, insection_counter INTEGER, user_id TEXT ) ",
					"CREATE TABLE IF NOT EXISTS ttaken_table (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, ttakenId TEXT, test_id TEXT) ",
					"CREATE TABLE IF NOT EXISTS question_not_visited (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id TEXT, question_id INTEGER, section_no INTEGER, ans_counter INTEGER, user_id TEXT,cat_id TEXT ) ",
					"CREATE TABLE IF NOT EXISTS sectional_timing (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id TEXT, user_id TEXT,section_no INTEGER, time_to_resume_test LONG ) ",
					"CREATE TABLE IF NOT EXISTS cache_table (id INTEGER PRIMARY KEY AUTOINCREMENT, cache_date DATETIME, cache_expiry INTEGER, cache_type TEXT, cache_data TEXT )",
					"CREATE TABLE IF NOT EXISTS audio_table (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, part_no INTEGER, test_id TEXT, user_id TEXT, section_no INTEGER, instructions TEXT, video_link TEXT, audio_link TEXT, question_id TEXT, ques_no INTEGER, played INTEGER )",
					"CREATE TABLE IF NOT EXISTS audio_section_table (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id TEXT, user_id TEXT, section_no INTEGER, video_link TEXT, audio_link TEXT, played INTEGER )"
			};

			// Execute 'create table' statements
			for (int i = 0; i < sql.length; ++i) {
				// Statements run in order. If one throws, the catch below logs it and the later
				// statements, including the Notifications table, do not run, while the helper
				// still records the version as created.
				db.execSQL(sql[i]);
			}

			// Kept in a separate array but run inside the same try, so this table is created only
			// if every statement above succeeded.
			String[] notificationSql = {
					"CREATE TABLE IF NOT EXISTS Notifications (id INTEGER PRIMARY KEY AUTOINCREMENT, notification_id INTEGER(11), title TEXT, message TEXT, url TEXT, date DATETIME, type INTEGER(3), status INTEGER(1) DEFAULT 1, user_id TEXT)"
			};

			// Execute the notification 'create table' statement
			for (int i = 0; i < notificationSql.length; ++i) {
				db.execSQL(notificationSql[i]);
			}

		} catch (Exception e) {
			CommonUtils.log(LogLevel.DEBUG, "Error", Log.getStackTraceString(e));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int olderVersion, int newerVersion) {
		// Any version change drops every table, so every stored test, resume state, cache
		// entry and notification is lost on upgrade, not migrated.
		String[] tables = { "test_info", "test_details", "test_json", "ttakenId", "resume_test",
				"test_list", "resume_question", "ttaken_table", "question_not_visited",
				"sectional_timing", "cache_table", "audio_table", "audio_section_table",
				"Notifications" };
		// Names must match the tables created in onCreate; a table missing from this list survives
		// the upgrade, and IF NOT EXISTS then keeps its old columns.
		for (String table : tables) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		// Recreates the schema at the new version with empty tables.
		onCreate(db);
	}
}
