/*
 * Client for one JSON-over-HTTP endpoint. Each send method builds a parameter object and calls
 * request, which queues the work on a shared worker thread that adds credentials and posts the
 * body. The reply then moves to the main thread, where deliver checks Status, parse stores the
 * decoded Data in the field for that action, and the listener is told by tag. Callers read results
 * through the getters inside onAPIDataSuccess.
 */
package com.lanrarel.qbaby.activity.service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.AddCollect;
import com.lanrarel.qbaby.activity.model.Article;
import com.lanrarel.qbaby.activity.model.Baby;
import com.lanrarel.qbaby.activity.model.BabyNews;
import com.lanrarel.qbaby.activity.model.BabyNewsArticel;
import com.lanrarel.qbaby.activity.model.DatedBabyNews;
import com.lanrarel.qbaby.activity.model.Jour;
import com.lanrarel.qbaby.activity.model.Page;
import com.lanrarel.qbaby.activity.model.PagedArticle;
import com.lanrarel.qbaby.activity.model.PagedObject;
import com.lanrarel.qbaby.activity.model.Photo;
import com.lanrarel.qbaby.activity.model.Relationship;
import com.lanrarel.qbaby.activity.model.ScoresResult;
import com.lanrarel.qbaby.activity.model.SearchArticleFactor;
import com.lanrarel.qbaby.activity.model.SearchNewsFactor;
import com.lanrarel.qbaby.activity.model.Tag;
import com.lanrarel.qbaby.activity.model.ThirdParty;
import com.lanrarel.qbaby.activity.model.User;
import com.lanrarel.qbaby.activity.utils.Const;
import com.lanrarel.qbaby.activity.utils.JsonUtil;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;
import com.lanrarel.qbaby.activity.utils.UploadUtil;
import com.lanrarel.qbaby.db.DatabaseHelper;

/**
 * 服务器接口：请求 {"Action": 名称, 凭据, 参数} 以 JSON POST 到 Const.BASE_URL（所有请求和上传共用一个后台线程，按发出的顺序），
 * 应答 {"Status":1,"Data":...} 或 {"Status":0,"Error":"代码"}；结果在主线程以 "Q" + 名称 + "Tag" 回调。
 */
public class MemberService {

	/**
	 * Used only to open the database when a bind or unbind reply is saved.
	 */
	private Context context;
	/**
	 * Receives every outcome of this instance's requests, on the main thread.
	 */
	private QActivityListener listener;
	/**
	 * Static, so the requests and uploads of every instance share one thread and run strictly one
	 * after another; a slow request delays everything queued behind it.
	 */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread created the
	 * service.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Result fields. Each is overwritten by the parse branch for its action and read by callers
	 * inside the success callback. None is cleared on failure, so after a failed request the
	 * previous value is still returned.
	 */
	private User user;
	private String code;
	private ArrayList<String> hotwords;
	private PagedArticle pagedArticle;
	private DatedBabyNews datedBabyNews;
	private PagedObject pagedObject;
	private ScoresResult scoresResult;
	private List<Relationship> relationships;
	private Relationship relationship;

	public MemberService(Context context, QActivityListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Clears the locally stored user and the JsonUtil copy; no server call is made.
	 */
	public static void logout(Context ctx) {
		new DatabaseHelper(ctx).clearUser();
		JsonUtil.setUser(null);
	}

	/**
	 * Like every request, this also carries the stored credentials: when no password is stored,
	 * those are the ThirdOrigin and ThirdId fields.
	 */
	public void sendLogin(String account, String psd) {
		request("Login", o("Account", account, "Psd", psd));
	}

	public void sendGetBabies() {
		request("GetBabies", o());
	}

	public void sendGetBaby(int babyId) {
		request("GetBaby", o("BabyId", babyId));
	}

	/** 当前（默认）宝宝的亲友 */
	public void sendGetBabyFriends() {
		request("GetBabyFriends", o());
	}

	/**
	 * The reply holds both the relationship, stored in ParameterConfig.relation, and a page of
	 * records for the given Page.
	 */
	public void sendDefaultBaby(int babyId, Page page) {
		request("DefaultBaby", o("BabyId", babyId, "Page", page(page)));
	}

	/**
	 * A null page leaves the Page key out of the request.
	 */
	public void sendGetJours(int babyId, Page page) {
		request("GetJours", o("BabyId", babyId, "Page", page(page)));
	}

	public void sendAddJour(Jour jour) {
		// Only the tag id is sent; without a tag the value is null, and o leaves the key out.
		JSONObject tag = jour.getTag() == null ? null : o("id", jour.getTag().getId());
		// Sends a fixed subset: type, text, date, duration, visibility, baby id and tag id;
		// mediaUrl, photos and counts are not sent. getBaby() must be non-null, or this throws on
		// the caller's thread.
		request("AddJour", o("Jour", o("type", jour.getType(), "textDesp", jour.getTextDesp(), "jourWhen", jour.getJourWhen(),
				"media_duration", jour.getMedia_duration(), "visibleRange", jour.getVisibleRange(), "baby",
				o("id", jour.getBaby().getId()), "tag", tag)));
	}

	public void sendModifyBNickname(Baby baby) {
		request("ModifyBNickname", o("Baby", o("id", baby.getId(), "nickname", baby.getNickname())));
	}

	/**
	 * Sends the baby id, both role fields and two flags; isCreater and the user are not sent.
	 * getBaby() must be non-null.
	 */
	public void sendModifyBRelation(Relationship r) {
		request("ModifyBRelation", o("Relationship", o("baby", o("id", r.getBaby().getId()), "roleType", r.getRoleType(),
				"roleName", r.getRoleName(), "isFamily", r.getIsFamily(), "isParent", r.getIsParent())));
	}

	public void sendModifyUCity(int cityId) {
		request("ModifyUCity", o("CityId", cityId));
	}

	/** 当前（默认）宝宝的邀请码，结果 getCode() */
	public void getInventCode() {
		request("GetInventCode", o());
	}

	public void sendGetBabyNews(SearchNewsFactor f) {
		request("GetBabyNews", o("SearchNewsFactor", o("fromDate", f.getFromDate(), "toDate", f.getToDate(), "sortId", f.getSortId())));
	}

	/**
	 * AgeId goes out as a number here, while SearchArticleFactor carries the age id as a string.
	 */
	public void sendGetWikiHotWords(int ageId) {
		request("GetWikiHotWords", o("AgeId", ageId));
	}

	public void sendGetArticles(SearchArticleFactor f) {
		request("GetArticles", o("SearchArticleFactor", o("sortId", f.getSortId(), "ageId", f.getAgeId(), "page", page(f.getPage()))));
	}

	public void sendAddCollect(AddCollect c) {
		request("AddCollect", o("AddCollect", o("contentId", c.getContentId(), "sortId", c.getSortId())));
	}

	/**
	 * The three bind calls differ only in the action name; each reply is parsed as a user and
	 * saved locally.
	 */
	public void sendBindQQRequest(ThirdParty t) {
		request("BindQQ", o("ThirdParty", o("id", t.getId(), "name", t.getName())));
	}

	public void sendBindWeiXinRequest(ThirdParty t) {
		request("BindWeiXin", o("ThirdParty", o("id", t.getId(), "name", t.getName())));
	}

	public void sendBindSinaRequest(ThirdParty t) {
		request("BindSina", o("ThirdParty", o("id", t.getId(), "name", t.getName())));
	}

	/**
	 * Unbind replies also carry the user and are saved the same way as bind replies.
	 */
	public void sendUnBindQQRequest() {
		request("UnBindQQ", o());
	}

	public void sendUnBindWeiXinRequest() {
		request("UnBindWeiXin", o());
	}

	public void sendUnBindSinaRequest() {
		request("UnBindSina", o());
	}

	/** 上传一张图片（multipart，与请求同一后台线程），进度与结果报给 l */
	public void sendImagesUpload(final String path, final String fileKey, final String requestURL,
			final Map<String, String> params, UploadUtil.OnUploadProcessListener l) {
		// The listener is set on the shared UploadUtil instance at call time, before the upload is
		// queued behind any pending work.
		UploadUtil.getInstance().setOnUploadProcessListener(l);
		WORKER.execute(new Runnable() {
			public void run() {
				UploadUtil.getInstance().uploadFile(path, fileKey, requestURL, params);
			}
		});
	}

	/** 上传一个文件（如录音），报给调用方先前设置的监听 */
	public void sendImageUpload(final File file, final String fileKey, final String requestURL, final Map<String, String> params) {
		// Queued on the same worker, so it starts only after earlier requests and uploads have
		// finished.
		WORKER.execute(new Runnable() {
			public void run() {
				UploadUtil.getInstance().uploadFile(file, fileKey, requestURL, params);
			}
		});
	}

	/**
	 * 通用请求：后台线程 POST，应答在主线程解析并回调
	 */
	private void request(final String action, final JSONObject params) {
		// The tag is built from the action name: Login gives QLoginTag, the tag LoginActivity
		// checks.
		final String tag = "Q" + action + "Tag";
		WORKER.execute(new Runnable() {
			public void run() {
				String answer = null;
				try {
					// Added on the worker when the job runs, so the credentials come from JsonUtil
					// as it is then, not as it was when the job was queued.
					params.put("Action", action);
					// A stored, non-empty password selects UserId and UserPsd; otherwise the
					// third-party origin and id are sent.
					if (JsonUtil.getUserPsd() != null && !JsonUtil.getUserPsd().equals("")) {
						params.put("UserId", JsonUtil.getUserId());
						params.put("UserPsd", JsonUtil.getUserPsd());
					} else {
						params.put("ThirdOrigin", JsonUtil.getThirdOrigin());
						params.put("ThirdId", JsonUtil.getThirdId());
					}
					// Any IO or JSON error leaves answer null, which deliver reports as NETWORK.
					answer = post(params.toString());
				} catch (IOException e) {
				} catch (JSONException e) {
				}
				// Copied to a final local so the main-thread Runnable can use it.
				final String text = answer;
				// Parsing and the callback both run on the main thread, so the result fields are
				// written and read on one thread.
				handler.post(new Runnable() {
					public void run() {
						deliver(action, tag, text);
					}
				});
			}
		});
	}

	private String post(String body) throws IOException {
		// Opens a new connection to the fixed endpoint for each call; disconnect in finally
		// releases it even when a read fails.
		HttpURLConnection conn = (HttpURLConnection) new URL(Const.BASE_URL).openConnection();
		try {
			// Allows 10 seconds to connect and 20 seconds per read; a timeout throws IOException
			// and ends as NETWORK.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// The body is encoded as UTF-8 to match the declared charset.
			out.write(body.getBytes("UTF-8"));
			out.close();
			// getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply also ends as
			// NETWORK.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Bytes are gathered first and decoded once at the end, so a UTF-8 character split
			// across two 4 KB chunks still decodes correctly.
			for (int n; (n = in.read(buf)) > 0;) {
				b.write(buf, 0, n);
			}
			in.close();
			return b.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Turns one raw reply into exactly one listener call, either failure or success.
	 */
	private void deliver(String action, String tag, String text) {
		if (text == null) {
			listener.onAPIDataFailure("NETWORK", tag);
			return;
		}
		try {
			JSONObject a = new JSONObject(text);
			// A missing or non-numeric Status counts as 0, so only an explicit 1 succeeds; the
			// Error text is passed on, or BAD_REQUEST when it is absent.
			if (a.optInt("Status") != 1) {
				listener.onAPIDataFailure(a.optString("Error", "BAD_REQUEST"), tag);
				return;
			}
			// Any parse failure, including a ClassCastException when Data has the wrong shape, is
			// reported as BAD_REQUEST; fields set before the failure keep their new values.
			parse(action, a.opt("Data"));
		} catch (Exception e) {
			listener.onAPIDataFailure("BAD_REQUEST", tag);
			return;
		}
		// Success is reported only after parse has stored the data, so the getters are ready
		// inside the callback.
		listener.onAPIDataSuccess(tag);
	}

	/**
	 * Dispatches on the action name. ModifyBNickname, ModifyBRelation, ModifyUCity and AddCollect
	 * have no branch here, so they succeed with nothing stored.
	 */
	private void parse(String action, Object d) throws JSONException {
		// startsWith matches all three bind actions and all three unbind ones; when Data is
		// missing, the user is null.
		if (action.equals("Login") || action.startsWith("Bind") || action.startsWith("UnBind")) {
			user = user((JSONObject) d);
			if (!action.equals("Login")) {
				// 绑定/解绑后保存服务器返回的用户（沿用已保存的密码）
				new DatabaseHelper(context).saveUser(user);
			}
		} else if (action.equals("GetBabies") || action.equals("GetBabyFriends")) {
			// Both actions fill the same relationships list, so a GetBabyFriends reply replaces an
			// earlier GetBabies result.
			JSONArray l = (JSONArray) d;
			relationships = new ArrayList<Relationship>();
			for (int i = 0; i < l.length(); i++) {
				relationships.add(relation(l.getJSONObject(i)));
			}
		} else if (action.equals("GetBaby")) {
			relationship = relation((JSONObject) d);
		} else if (action.equals("DefaultBaby")) {
			// The relation goes to the static ParameterConfig.relation rather than to a field
			// here, so it outlives this service instance.
			ParameterConfig.relation = relation(((JSONObject) d).getJSONObject("relation"));
			pagedObject = pagedObject(((JSONObject) d).getJSONObject("pagedObject"));
		} else if (action.equals("GetJours")) {
			pagedObject = pagedObject((JSONObject) d);
		} else if (action.equals("AddJour")) {
			JSONObject o = (JSONObject) d;
			scoresResult = new ScoresResult();
			scoresResult.setAddCoins(o.optInt("addCoins"));
			scoresResult.setAddLevelScores(o.optInt("addLevelScores"));
			scoresResult.setjId(o.optLong("jId"));
		} else if (action.equals("GetInventCode")) {
			// The cast fails, and the request is reported as BAD_REQUEST, when Data is not a
			// string.
			code = (String) d;
		} else if (action.equals("GetWikiHotWords")) {
			// The words are kept in server order.
			hotwords = new ArrayList<String>();
			for (int i = 0; i < ((JSONArray) d).length(); i++) {
				hotwords.add(((JSONArray) d).getString(i));
			}
		} else if (action.equals("GetArticles")) {
			// list is required, while page is optional and may leave the page null.
			JSONArray l = ((JSONObject) d).getJSONArray("list");
			List<Article> list = new ArrayList<Article>();
			for (int i = 0; i < l.length(); i++) {
				JSONObject o = l.getJSONObject(i);
				Article a = new Article();
				a.setId(o.optInt("id"));
				a.setTitle(s(o, "title"));
				a.setKeyWord(s(o, "keyWord"));
				a.setDetailUrl(s(o, "detailUrl"));
				list.add(a);
			}
			pagedArticle = new PagedArticle();
			pagedArticle.setList(list);
			pagedArticle.setPage(page(((JSONObject) d).optJSONObject("page")));
		} else if (action.equals("GetBabyNews")) {
			// Both the outer list and each day's inner list are required; one missing fails the
			// whole reply.
			JSONArray l = ((JSONObject) d).getJSONArray("list");
			List<BabyNews> list = new ArrayList<BabyNews>();
			for (int i = 0; i < l.length(); i++) {
				BabyNews n = new BabyNews();
				n.setDateStr(s(l.getJSONObject(i), "dateStr"));
				n.setList(new ArrayList<BabyNewsArticel>());
				JSONArray items = l.getJSONObject(i).getJSONArray("list");
				for (int k = 0; k < items.length(); k++) {
					JSONObject o = items.getJSONObject(k);
					BabyNewsArticel a = new BabyNewsArticel();
					a.setId(o.optInt("id"));
					a.setTitle(s(o, "title"));
					a.setPicUrl(s(o, "picUrl"));
					a.setDetailUrl(s(o, "detailUrl"));
					n.getList().add(a);
				}
				list.add(n);
			}
			datedBabyNews = new DatedBabyNews();
			datedBabyNews.setList(list);
		}
	}

	/**
	 * Gives null for JSON null and for missing keys, so callers can tell an absent value from an
	 * empty one.
	 */
	private static String s(JSONObject o, String key) {
		return o.isNull(key) ? null : o.optString(key);
	}

	/**
	 * Null in gives null out, so optional user objects stay null; missing numbers become 0, and
	 * psd is never read from the reply.
	 */
	private static User user(JSONObject o) {
		if (o == null) {
			return null;
		}
		User u = new User();
		u.setId(o.optInt("id"));
		u.setNickname(s(o, "nickname"));
		u.setPortraitUrl(s(o, "portraitUrl"));
		u.setDefaultBabyId(o.optInt("defaultBabyId"));
		u.setAccount(s(o, "account"));
		u.setWeixinId(s(o, "weixinId"));
		u.setWeixinName(s(o, "weixinName"));
		u.setQqId(s(o, "qqId"));
		u.setQqName(s(o, "qqName"));
		u.setSinaId(s(o, "sinaId"));
		u.setSinaName(s(o, "sinaName"));
		return u;
	}

	/**
	 * Follows the same pattern for babies: null stays null, missing numbers become 0 and missing
	 * text becomes null.
	 */
	private static Baby baby(JSONObject o) {
		if (o == null) {
			return null;
		}
		Baby b = new Baby();
		b.setId(o.optInt("id"));
		b.setNickname(s(o, "nickname"));
		b.setPortraitUrl(s(o, "portraitUrl"));
		b.setBirthday(s(o, "birthday"));
		b.setIsFemale(o.optInt("isFemale"));
		b.setRecordNum(o.optInt("recordNum"));
		b.setMaId(s(o, "maId"));
		b.setMaPortraitUrl(s(o, "maPortraitUrl"));
		b.setPaId(s(o, "paId"));
		b.setPaPortraitUrl(s(o, "paPortraitUrl"));
		return b;
	}

	/**
	 * Unlike user and baby, this needs a non-null object; the nested baby and user may still be
	 * null.
	 */
	private static Relationship relation(JSONObject o) {
		Relationship r = new Relationship();
		r.setBaby(baby(o.optJSONObject("baby")));
		r.setUser(user(o.optJSONObject("user")));
		r.setRoleType(s(o, "roleType"));
		r.setRoleName(s(o, "roleName"));
		r.setIsFamily(o.optInt("isFamily"));
		r.setIsParent(o.optInt("isParent"));
		r.setIsCreater(o.optInt("isCreater"));
		return r;
	}

	private static PagedObject pagedObject(JSONObject d) throws JSONException {
		JSONArray l = d.getJSONArray("list");
		List<Jour> list = new ArrayList<Jour>();
		for (int i = 0; i < l.length(); i++) {
			JSONObject o = l.getJSONObject(i);
			Jour j = new Jour();
			j.setId(o.optLong("id"));
			j.setType(o.optInt("type"));
			j.setTextDesp(s(o, "textDesp"));
			j.setJourWhen(s(o, "jourWhen"));
			j.setCreateTime(s(o, "createTime"));
			j.setMedia_duration(o.optInt("media_duration"));
			j.setMediaUrl(s(o, "mediaUrl"));
			j.setMedia_preview(s(o, "media_preview"));
			j.setCommentNum(o.optInt("commentNum"));
			j.setPraiseNum(o.optInt("praiseNum"));
			j.setVisibleRange(o.optInt("visibleRange"));
			j.setBaby(baby(o.optJSONObject("baby")));
			j.setUser(user(o.optJSONObject("user")));
			// A tag is optional for each record; photos are optional too, and an absent array
			// leaves the record's list empty.
			JSONObject t = o.optJSONObject("tag");
			if (t != null) {
				Tag tag = new Tag();
				tag.setId(t.optInt("id"));
				tag.setfId(t.optInt("fId"));
				tag.setName(s(t, "name"));
				j.setTag(tag);
			}
			JSONArray photos = o.optJSONArray("photo");
			for (int k = 0; photos != null && k < photos.length(); k++) {
				Photo p = new Photo();
				p.setsUrl(s(photos.getJSONObject(k), "sUrl"));
				p.setmUrl(s(photos.getJSONObject(k), "mUrl"));
				j.getPhoto().add(p);
			}
			list.add(j);
		}
		PagedObject p = new PagedObject();
		p.setList(list);
		p.setPage(page(d.optJSONObject("page")));
		return p;
	}

	/**
	 * Missing pageNum and pageSize fall back to 1 and 10, the same defaults as Page;
	 * {"totalCount":25} gives page 1, size 10, 0 total pages and 25 total items.
	 */
	private static Page page(JSONObject o) {
		if (o == null) {
			return null;
		}
		Page p = new Page();
		p.setPageNum(o.optInt("pageNum", 1));
		p.setPageSize(o.optInt("pageSize", 10));
		p.setTotalPageCount(o.optInt("totalPageCount"));
		p.setTotalCount(o.optInt("totalCount"));
		return p;
	}

	/**
	 * Sends only the request-side fields; the totals come from the server.
	 */
	private static JSONObject page(Page p) {
		return p == null ? null : o("pageNum", p.getPageNum(), "pageSize", p.getPageSize());
	}

	/** JSONObject of key, value pairs (null values left out) */
	private static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			// Walks the arguments in pairs with String keys: o("A", 1, "B", null) yields {"A":1}.
			for (int i = 0; i < kv.length; i += 2) {
				o.putOpt((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
		}
		return o;
	}

	/**
	 * Each getter returns the value from the latest successful reply for its action, or null
	 * before any.
	 */
	public User getUser() {
		return user;
	}

	public String getCode() {
		return code;
	}

	public ArrayList<String> getHotwords() {
		return hotwords;
	}

	public PagedArticle getPagedArticle() {
		return pagedArticle;
	}

	public DatedBabyNews getDatedBabyNews() {
		return datedBabyNews;
	}

	public PagedObject getPagedObject() {
		return pagedObject;
	}

	public ScoresResult getScoresResult() {
		return scoresResult;
	}

	public List<Relationship> getRelationships() {
		return relationships;
	}

	public Relationship getRelationship() {
		return relationship;
	}
}
