/*
 * Keeps the app's local SQLite data: the signed-in user, service address configs, a province and
 * city tree, age groups with article categories for each, record tags, per-user key/value settings
 * and a notice flag. onCreate builds every table and seeds all but user and user_config from the
 * static arrays. Each public method opens the database, runs one query or write, and closes the
 * helper before returning, so callers can create a short-lived instance per call. saveUser calls
 * getUser, which closes the helper, and then reopens it for its own write.
 */
package com.lanrarel.qbaby.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrarel.qbaby.activity.model.ArticleSongsSort;
import com.lanrarel.qbaby.activity.model.Cities;
import com.lanrarel.qbaby.activity.model.City;
import com.lanrarel.qbaby.activity.model.Config;
import com.lanrarel.qbaby.activity.model.Tag;
import com.lanrarel.qbaby.activity.model.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库：登录用户、配置地址、城市、年龄段、文章分类、记录标签、用户配置、首次提示
 * （构造时不访问 Context；每次查询时打开数据库，用完即关闭）
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * onCreate runs only when the database file does not exist yet, and onUpgrade does nothing, so
	 * edits to the seed arrays reach only new installs.
	 */
	private static final String DB_NAME = "qbaby.db";
	private static final int DB_VERSION = 1;

	/**
	 * Row ids are these array indices starting at 0, and callers index the config list by them, so
	 * the order fixes each entry's meaning.
	 */
	private static final String[] CONFIGS = { "http://app-service.example/files/",
			"http://app-service.example/api/Upload", "http://app-service.example/",
			"http://app-service.example/page/", "http://app-service.example/share/" };
	private static final String[] AGES = { "0-1岁", "1-2岁", "2-3岁", "3-4岁", "4-6岁" };
	/**
	 * Exactly 8 entries, matching the stride of 8 used for article_sort ids in onCreate.
	 */
	private static final String[] SORTS = { "喂养", "护理", "早教", "健康", "营养", "游戏", "心理", "安全" };
	// id, fId, name
	private static final Object[][] TAGS = { { 1, 1, "生日" }, { 2, 2, "走路" }, { 3, 2, "说话" },
			{ 4, 1, "旅行" }, { 5, 2, "长牙" }, { 6, 1, "节日" } };
	// name, isCity, isMuni, parentName
	private static final Object[][] CITIES = { { "广东", 0, 0, "" }, { "广州", 1, 0, "广东" },
			{ "深圳", 1, 0, "广东" }, { "佛山", 1, 0, "广东" }, { "浙江", 0, 0, "" }, { "杭州", 1, 0, "浙江" },
			{ "宁波", 1, 0, "浙江" }, { "北京", 0, 1, "" }, { "上海", 0, 1, "" } };

	/**
	 * Column order here matches cursor indices 0 to 11 read in getUser.
	 */
	private static final String[] USER_COLUMNS = { "id", "nickname", "portraitUrl", "defaultBabyId",
			"weixinId", "weixinName", "qqId", "qqName", "sinaId", "sinaName", "account", "psd" };

	public DatabaseHelper(Context context) {
		// Only stores the name and version; the file is created and onCreate runs on the first
		// getReadableDatabase or getWritableDatabase call.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, nickname TEXT, portraitUrl TEXT, defaultBabyId INTEGER, "
				+ "weixinId TEXT, weixinName TEXT, qqId TEXT, qqName TEXT, sinaId TEXT, sinaName TEXT, account TEXT, psd TEXT)");
		db.execSQL("CREATE TABLE config (id INTEGER PRIMARY KEY, keyValue TEXT)");
		db.execSQL("CREATE TABLE city (id INTEGER PRIMARY KEY, name TEXT, isCity INTEGER, isMuni INTEGER, parentName TEXT)");
		db.execSQL("CREATE TABLE age (id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE article_sort (id INTEGER PRIMARY KEY, ageId INTEGER, name TEXT)");
		db.execSQL("CREATE TABLE tag (id INTEGER PRIMARY KEY, fId INTEGER, name TEXT)");
		db.execSQL("CREATE TABLE user_config (configKey TEXT PRIMARY KEY, configValue TEXT)");
		db.execSQL("CREATE TABLE noted (id INTEGER PRIMARY KEY, isNoted INTEGER)");

		// Config ids start at 0, unlike the other seeded tables, whose ids start at 1.
		for (int i = 0; i < CONFIGS.length; i++) {
			db.execSQL("INSERT INTO config (id, keyValue) VALUES (?, ?)", new Object[] { i, CONFIGS[i] });
		}
		// Age ids run 1 to 5, and each age receives all 8 categories.
		for (int a = 1; a <= AGES.length; a++) {
			db.execSQL("INSERT INTO age (id, name) VALUES (?, ?)", new Object[] { a, AGES[a - 1] });
			for (int s = 0; s < SORTS.length; s++) {
				// Category id is (ageId - 1) * 8 + index + 1, e.g. age 2, index 1 gives 8 + 1 + 1
				// = 10, so ids 1 to 40 never collide.
				db.execSQL("INSERT INTO article_sort (id, ageId, name) VALUES (?, ?, ?)",
						new Object[] { (a - 1) * 8 + s + 1, a, SORTS[s] });
			}
		}
		for (Object[] t : TAGS) {
			db.execSQL("INSERT INTO tag (id, fId, name) VALUES (?, ?, ?)", t);
		}
		// City ids follow array order from 1; provinces and municipalities have an empty
		// parentName, which getCities() uses to list the top level.
		for (int i = 0; i < CITIES.length; i++) {
			Object[] c = CITIES[i];
			db.execSQL("INSERT INTO city (id, name, isCity, isMuni, parentName) VALUES (?, ?, ?, ?, ?)",
					new Object[] { i + 1, c[0], c[1], c[2], c[3] });
		}
		// The single noted row starts at 0, meaning the notice has not been acknowledged.
		db.execSQL("INSERT INTO noted (id, isNoted) VALUES (?, ?)", new Object[] { 1, 0 });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 当前登录用户，未登录时返回 id 为 0 的空用户
	 */
	public User getUser() {
		User user = new User();
		// Limit 1: saveUser keeps at most one row by deleting before inserting.
		Cursor c = getReadableDatabase().query("user", USER_COLUMNS, null, null, null, null, null, "1");
		// With no row, the new User is returned untouched.
		if (c.moveToFirst()) {
			user.setId(c.getInt(0));
			user.setNickname(c.getString(1));
			user.setPortraitUrl(c.getString(2));
			user.setDefaultBabyId(c.getInt(3));
			user.setWeixinId(c.getString(4));
			user.setWeixinName(c.getString(5));
			user.setQqId(c.getString(6));
			user.setQqName(c.getString(7));
			user.setSinaId(c.getString(8));
			user.setSinaName(c.getString(9));
			user.setAccount(c.getString(10));
			user.setPsd(c.getString(11));
		}
		c.close();
		// Closing the helper here means the next call reopens the database.
		close();
		return user;
	}

	public boolean isLogin() {
		// Signed in means any row exists in user.
		Cursor c = getReadableDatabase().rawQuery("SELECT id FROM user", null);
		boolean login = c.moveToFirst();
		c.close();
		close();
		return login;
	}

	/**
	 * 保存登录用户（替换原来的记录；新用户没有密码时沿用原来的密码）
	 */
	public void saveUser(User user) {
		String psd = user.getPsd();
		// Falls back to the stored password so profile updates without one keep it; getUser closes
		// the helper, and getWritableDatabase below reopens it.
		if (psd == null) {
			psd = getUser().getPsd();
		}
		ContentValues v = new ContentValues();
		v.put("id", user.getId());
		v.put("nickname", user.getNickname());
		v.put("portraitUrl", user.getPortraitUrl());
		v.put("defaultBabyId", user.getDefaultBabyId());
		v.put("weixinId", user.getWeixinId());
		v.put("weixinName", user.getWeixinName());
		v.put("qqId", user.getQqId());
		v.put("qqName", user.getQqName());
		v.put("sinaId", user.getSinaId());
		v.put("sinaName", user.getSinaName());
		v.put("account", user.getAccount());
		v.put("psd", psd);
		SQLiteDatabase db = getWritableDatabase();
		// Delete then insert keeps a single user row.
		db.delete("user", null, null);
		db.insert("user", null, v);
		close();
	}

	public void clearUser() {
		getWritableDatabase().delete("user", null, null);
		close();
	}

	/**
	 * 配置地址：0 图片/文件前缀，1 上传地址，2 服务器，3 网页前缀，4 分享前缀
	 */
	public List<Config> getConfigs() {
		List<Config> list = new ArrayList<Config>();
		// Ordered by id, so list index equals config id, e.g. get(0) is the prefix used by
		// BaseActivity.
		Cursor c = getReadableDatabase().rawQuery("SELECT id, keyValue FROM config ORDER BY id", null);
		while (c.moveToNext()) {
			Config config = new Config();
			config.setId(c.getInt(0));
			config.setKeyValue(c.getString(1));
			list.add(config);
		}
		c.close();
		close();
		return list;
	}

	public String getUserConfig(String key) {
		// Returns null when the key was never set.
		return queryString("SELECT configValue FROM user_config WHERE configKey = ?", key);
	}

	public String getAge(String ageId) {
		// ageId is bound as text; the INTEGER primary key makes SQLite compare it numerically, so
		// "2" matches id 2.
		return queryString("SELECT name FROM age WHERE id = ?", ageId);
	}

	public List<ArticleSongsSort> getArticleSorts(int ageId) {
		List<ArticleSongsSort> list = new ArrayList<ArticleSongsSort>();
		// Returns the 8 categories for one age, or an empty list for an unknown age id.
		Cursor c = getReadableDatabase().rawQuery("SELECT id, name FROM article_sort WHERE ageId = ? ORDER BY id",
				new String[] { String.valueOf(ageId) });
		while (c.moveToNext()) {
			ArticleSongsSort sort = new ArticleSongsSort();
			sort.setId(c.getInt(0));
			sort.setName(c.getString(1));
			list.add(sort);
		}
		c.close();
		close();
		return list;
	}

	/**
	 * 某个省下的城市
	 */
	public Cities getCities(String parentName) {
		List<City> list = new ArrayList<City>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT id, name, isCity, isMuni, parentName FROM city WHERE parentName = ? ORDER BY id",
				new String[] { parentName });
		while (c.moveToNext()) {
			City city = new City();
			city.setId(c.getInt(0));
			city.setName(c.getString(1));
			city.setIsCity(c.getInt(2));
			city.setIsMuni(c.getInt(3));
			city.setParentName(c.getString(4));
			list.add(city);
		}
		c.close();
		close();
		Cities cities = new Cities();
		// totalCount is simply the number of rows returned.
		cities.setTotalCount(list.size());
		cities.setCities(list);
		return cities;
	}

	/**
	 * 第一级：省和直辖市
	 */
	public Cities getCities() {
		return getCities("");
	}

	public boolean isNoted() {
		// isNoted is read as text, so a stored 1 reads as "1"; a missing row gives null and counts
		// as not noted.
		return "1".equals(queryString("SELECT isNoted FROM noted WHERE id = ?", "1"));
	}

	public void updateNoted() {
		ContentValues v = new ContentValues();
		v.put("isNoted", 1);
		// Marks the single row; nothing in this class resets it back to 0.
		getWritableDatabase().update("noted", v, "id = ?", new String[] { "1" });
		close();
	}

	public Tag getTag(int id) {
		List<Tag> tags = getTags("SELECT id, fId, name FROM tag WHERE id = ?", new String[] { String.valueOf(id) });
		// Returns null when no tag has this id.
		return tags.isEmpty() ? null : tags.get(0);
	}

	/**
	 * 全部记录标签
	 */
	public List<Tag> getTags() {
		return getTags("SELECT id, fId, name FROM tag ORDER BY id", null);
	}

	/**
	 * Shared row mapper for both tag queries; args may be null when the SQL has no placeholders.
	 */
	private List<Tag> getTags(String sql, String[] args) {
		List<Tag> list = new ArrayList<Tag>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			Tag tag = new Tag();
			tag.setId(c.getInt(0));
			tag.setfId(c.getInt(1));
			tag.setName(c.getString(2));
			list.add(tag);
		}
		c.close();
		close();
		return list;
	}

	/**
	 * 年龄段：id -> 名称，按 id 排序
	 */
	public Map<String, String> getAges() {
		Map<String, String> ages = new LinkedHashMap<String, String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT id, name FROM age ORDER BY id", null);
		while (c.moveToNext()) {
			// Keys are ids as text, e.g. "1" -> "0-1岁", and the LinkedHashMap keeps ascending id
			// order.
			ages.put(c.getString(0), c.getString(1));
		}
		c.close();
		close();
		return ages;
	}

	public void setUserConfig(String key, String value) {
		// Insert or replace on the primary key makes this an upsert: setting an existing key
		// overwrites its value.
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO user_config (configKey, configValue) VALUES (?, ?)",
				new Object[] { key, value });
		close();
	}

	private String queryString(String sql, String arg) {
		Cursor c = getReadableDatabase().rawQuery(sql, new String[] { arg });
		// Returns the first column of the first row, or null when there is no row.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		close();
		return value;
	}
}
