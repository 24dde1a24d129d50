/*
 * Stores one account's profile in a local SQLite table keyed by member ID and reads it back.
 * Construction makes sure the table exists. After that, each database step opens the database from
 * the shared helper, works while holding the helper's monitor, and closes it again, so the db
 * field is only valid inside those blocks. Saving is an upsert: it checks for a row with the
 * member ID and updates it, otherwise inserts one. Reading maps the first matching row onto an
 * Account.
 */
package com.calvario.calvario.db.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvario.calvario.bean.Account;
import com.calvario.publiclib.utils.QLog;

/**
 * [UserDB] 维护对个人信息的数据库操作<BR>
 * 
 */
public class UserDB {
	public static final String TAG = "UserTable";

	public static final String TABLE_NAME = "user";
	public static final String MEMBER_ID = "MemberID";
	public static final String MEMBER_BIRTHDAY = "BirthDay";
	public static final String NICK_NAME="NickName";
	public static final String MEMBER_NAME= "MemberName";
	public static final String MEMBER_SEX= "MemberSex";
	public static final String MEMBER_HEADURL= "headurl";
	public static final String MEMBER_INTEGRAL= "MemberIntegral";
	
	/**
	 * Selection clause used by the existence check; the bound argument is the member ID as decimal
	 * text.
	 */
	public static final String WHERE_ROW = MEMBER_ID + " = ? ";

	private SQLiteDatabase db;
	private UserDBHelper m_dbHelper;

	public static String getCreateUserTableString() {

		// The autoincrement id is only a row key; lookups and upserts match on MemberID, which has
		// no unique constraint of its own.
		String strCreateTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (" + "id" + " integer primary key autoincrement, "
				+ MEMBER_ID + " INTEGER, "
				+ MEMBER_BIRTHDAY + " TEXT,"
				+ NICK_NAME+ " TEXT,"
				+ MEMBER_HEADURL+ " TEXT,"
				+ MEMBER_SEX+ " INTEGER,"
				+ MEMBER_INTEGRAL+ " INTEGER,"
				+ MEMBER_NAME+ " TEXT"
				+")";

		return strCreateTable;
	}

	/**
	 * 通过上下文初始化create表，和db对象
	 * 
	 * @param context
	 */
	public UserDB(Context context) {
		this.m_dbHelper = UserDBHelper.getInstance(context);
		// Runs before any read or write so queries never hit a missing table; IF NOT EXISTS makes
		// repeated construction harmless.
		createTable();
	}

	private void createTable() {
		synchronized (this.m_dbHelper) {
			this.db = this.m_dbHelper.getWritableDatabase();

			this.db.execSQL(getCreateUserTableString());

			this.db.close();
		}

	}

	/**
	 * 通过登陆用户的uin查询用户的其他信息
	 * 
	 * @param strUin
	 * @return
	 */
	public Account getUserInfoByUin(String strUin) {
		Account userInfo = null;
		
		// An empty or null uin returns null; any other uin returns a new Account, which keeps its
		// default fields when no row matches.
		if (!TextUtils.isEmpty(strUin)) {
			synchronized (this.m_dbHelper) {
				this.db = this.m_dbHelper.getReadableDatabase();
				userInfo=new Account();
				Cursor cursor = this.db.query(TABLE_NAME, null, MEMBER_ID + "=?",
						new String[] { strUin }, null, null, null);

				// Only the first matching row is used.
				if (cursor.moveToNext()) {
					
					QLog.i(TAG, "有查询到该数据");
					
					userInfo.setUin(strUin);
					userInfo.setBirthday(cursor.getString(cursor
							.getColumnIndex(MEMBER_BIRTHDAY)));
					userInfo.setName(cursor.getString(cursor
							.getColumnIndex(NICK_NAME)));
					userInfo.setMemberName(cursor.getString(cursor.getColumnIndex(MEMBER_NAME)));
					// MemberSex is stored as an integer but read back as text, so setSex receives
					// a string such as "1".
					userInfo.setSex(cursor.getString(cursor.getColumnIndex(MEMBER_SEX)));
					userInfo.setHeadImgUrl(cursor.getString(cursor.getColumnIndex(MEMBER_HEADURL)));
					userInfo.setIntegral(cursor.getInt(cursor.getColumnIndex(MEMBER_INTEGRAL)));
					
				}

				cursor.close();
				this.db.close();
			}
		}

		return userInfo;
	}


	/**
	 * 判断Account是否已经有了一条Uin记录
	 * 
	 * @param uin
	 * @return
	 */
	private boolean isExist(long uin) {
		// Precondition: db must already be open; saveUserInfo opens it, under the helper lock,
		// before calling this.
		boolean ret = false;

		synchronized (this.db) {
			Cursor c = this.db
					.query(TABLE_NAME, null, WHERE_ROW,
							new String[] { String.valueOf(uin) }, null, null,
							null);

			ret = c.moveToFirst();
			c.close();
		}

		return ret;
	}

	/**
	 * 保存用户的信息 主要用于个人中心页的个人信息接口和记录一些本地数据进行显示
	 * 
	 * @param userInfo 登录用户信息
	 */

	public void saveUserInfo(Account userInfo){
		if (userInfo == null
				|| TextUtils.isEmpty(userInfo.getUin())) {
			return;
		}
		
		ContentValues values = new ContentValues();
		// The uin must be decimal digits, or Long.parseLong throws NumberFormatException before
		// any database work.
		values.put(MEMBER_ID, Long.parseLong(userInfo.getUin()));
		values.put(MEMBER_NAME, userInfo.getMemberName());
		// Birthday and nickname are only written when non-empty, so an update keeps the stored
		// values and an insert leaves those columns null.
		if (!TextUtils.isEmpty(userInfo.getBirthday())){
			values.put(MEMBER_BIRTHDAY, userInfo.getBirthday());
		}
		if (!TextUtils.isEmpty(userInfo.getName())){
			values.put(NICK_NAME, userInfo.getName());
		}
		values.put(MEMBER_SEX, userInfo.getSex());
		values.put(MEMBER_HEADURL, userInfo.getHeadImgUrl());
		values.put(MEMBER_INTEGRAL, userInfo.getIntegral());
		
		synchronized (this.m_dbHelper) {
			this.db = this.m_dbHelper.getWritableDatabase();
			// The check and the write both run inside the helper lock, so saves made through this
			// class are serialized between the existence check and the update or insert.
			if (this.isExist(Long.valueOf(userInfo.getUin()))) {
				this.db.update(TABLE_NAME, values,
						MEMBER_ID + "=?", new String[] {userInfo.getUin() });
			} else {
				db.insert(TABLE_NAME, null, values);
			}

			this.db.close();
		}
	}

}
