/*
 * Drives the baby screens through Robolectric against the row lists in the base class's server
 * (users, relations, babies, jours, codes). Tests edit those lists before a screen opens and read
 * them back after it saves. Helpers log in an account, open an activity with a setup intent, and
 * open the main screen so that ParameterConfig.relation is filled, which several screens then
 * read. Assertions cover views, toasts, started intents, result intents and the changed rows. The
 * share accounts set on UMServiceFactory are cleared after each test, so an account granted in one
 * test does not carry into the next.
 */
package com.lanrarel.qbaby;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.activity.*;
import com.lanrarel.qbaby.activity.model.Relationship;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Baby list, profile, family tree, nickname, relation picker and invite code against the server replacement. */
public class BabyJobsTest extends ServerTestCase {

	@After
	public void signOut() {
		UMServiceFactory.setAccount(SHARE_MEDIA.QQ, null);
		UMServiceFactory.setAccount(SHARE_MEDIA.WEIXIN, null);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, as the Robolectric shadow
	 * records it. The family-tree test reads -1 as a portrait that came from the server rather
	 * than from a drawable resource.
	 */
	static int res(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A null intent becomes an empty one. Either way its component is set to c, so callers pass
	 * only extras, and setup() takes the activity through create, start and resume before it is
	 * returned.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, (i == null ? new Intent() : i).setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/**
	 * Every account added in this class uses password 123456. The wait on the login activity
	 * finishing keeps later screens from opening before that account is signed in.
	 */
	void as(String account) {
		final Activity login = login(account, "123456");
		waitFor(() -> login.isFinishing());
	}

	/** The main screen as the launcher or the baby list opens it; its default-baby answer sets ParameterConfig.relation. */
	void main(int babyId) {
		// Cleared first, so the wait below passes only when this screen's own answer sets it, not
		// on a value left by an earlier call.
		ParameterConfig.relation = null;
		// A babyId of 0 or less opens the screen with no extra. A positive id is sent as
		// isSetDefault, as the baby list does when a baby is picked.
		open(MainFramentActvity.class, babyId > 0 ? new Intent().putExtra("isSetDefault", babyId) : null);
		waitFor(() -> ParameterConfig.relation != null);
	}

	/**
	 * Builds a row from alternating String keys and values, appends it to l and returns it. For
	 * example, put(l, "id", 70, "account", "nobaby") adds {id=70, account=nobaby}. A repeated key
	 * keeps its last value.
	 */
	Map<String, Object> put(java.util.List<Map<String, Object>> l, Object... kv) {
		Map<String, Object> m = new HashMap<>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		l.add(m);
		return m;
	}

	/**
	 * Adds user id as a friend of baby 1 who is not family, parent or creator, with roleType 其他
	 * and the given name as both nickname and roleName. The login account is "u" + id.
	 */
	void friend(int id, String name) {
		put(server.users, "id", id, "account", "u" + id, "psd", "123456", "nickname", name, "defaultBabyId", 1);
		put(server.relations, "babyId", 1, "userId", id, "roleType", "其他", "roleName", name, "isFamily", 0, "isParent", 0, "isCreater", 0);
	}

	/**
	 * Server row values are read through Number, so any numeric type compares as an int.
	 */
	static int n(Object o) {
		return ((Number) o).intValue();
	}

	/**
	 * Returns the first relation row linking userId to babyId, or null when none does.
	 */
	Map<String, Object> relationOf(int userId, int babyId) {
		for (Map<String, Object> r : server.relations) {
			if (n(r.get("userId")) == userId && n(r.get("babyId")) == babyId) return r;
		}
		return null;
	}

	// 1. baby list
	@Test
	public void babyListShowsBothGroupsAndPickOpensMainScreen() {
		loginDemo();
		BabyListActivity a = open(BabyListActivity.class, null);
		ListView l1 = (ListView) a.findViewById(R.id.listView1), l2 = (ListView) a.findViewById(R.id.listView2);
		// Waits on the second list's adapter. The asserts below expect exactly one baby in each
		// group for the demo account.
		waitFor(() -> l2.getAdapter() != null);
		assertEquals("宝宝列表", text(a, R.id.title_text));
		assertEquals(View.GONE, a.findViewById(R.id.title_left).getVisibility());
		assertEquals(1, l1.getAdapter().getCount());
		assertEquals(1, l2.getAdapter().getCount());
		// The expected count comes from the jours rows for baby 1, so the row text follows the
		// data: with 5 such rows it reads 共5条记录.
		long records = server.jours.stream().filter(j -> n(j.get("babyId")) == 1).count();
		View row = l1.getAdapter().getView(0, null, l1);
		assertEquals("小米", ((TextView) row.findViewById(R.item.text1)).getText().toString());
		assertEquals("共" + records + "条记录", ((TextView) row.findViewById(R.item.text3)).getText().toString());
		assertEquals(R.drawable.sex_female, shadowOf(((ImageView) row.findViewById(R.item.sex)).getDrawable()).getCreatedFromResId());
		row = l2.getAdapter().getView(0, null, l2);
		assertEquals("豆豆", ((TextView) row.findViewById(R.item.text1)).getText().toString());
		assertEquals(R.drawable.sex_male, shadowOf(((ImageView) row.findViewById(R.item.sex)).getDrawable()).getCreatedFromResId());
		// With both groups non-empty, neither empty-group hint is shown.
		assertEquals(View.GONE, a.findViewById(R.id.hint_o).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.hint_f).getVisibility());
		a.findViewById(R.id.addBaby).performClick();
		assertEquals(BabyAddActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		a.findViewById(R.id.invent).performClick();
		assertEquals(InventActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		// Picking the second group's baby sets ParameterConfig.relation to the user's relation for
		// it (干妈) before the main screen starts. The list then finishes itself.
		l2.performItemClick(row, 0, 0);
		assertEquals("干妈", ParameterConfig.relation.getRoleName());
		Intent next = nextStarted(a);
		assertEquals(MainFramentActvity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("isSetDefault", 0));
		assertTrue(a.isFinishing());
		// Robolectric records started intents without launching them, so the intent is built by
		// hand. The main screen must then show 豆豆 and make the server store baby 2 as the user's
		// default.
		Activity m = Robolectric.buildActivity(MainFramentActvity.class, next).setup().get();
		waitFor(() -> "豆豆".equals(text(m, R.id.title_text)) && n(server.users.get(0).get("defaultBabyId")) == 2);
		assertEquals(2, n(server.users.get(0).get("defaultBabyId")));

		a = open(BabyListActivity.class, null);
		ListView mine = (ListView) a.findViewById(R.id.listView1);
		waitFor(() -> mine.getAdapter() != null);
		// The click carries position 0 even with a null view, and picking from the first group
		// points the default back at baby 1.
		mine.performItemClick(null, 0, 0);
		assertEquals(1, ParameterConfig.relation.getBaby().getId());
		assertEquals(1, nextStarted(a).getIntExtra("isSetDefault", 0));
		a = open(BabyListActivity.class, null);
		((TextView) a.findViewById(R.id.title_right)).performClick();
		// title_right reads 返回, and clicking it closes the list screen.
		assertEquals("返回", text(a, R.id.title_right));
		assertTrue(a.isFinishing());
	}

	@Test
	public void creatorOrParentGoesToFirstGroupAndEmptyGroupsShowHints() {
		// Demo's relation to baby 1 loses its parent flag, yet the demo case below still expects
		// that baby in the first group.
		relationOf(1, 1).put("isParent", 0);
		// An added account that the cases expect to have no baby in either group.
		put(server.users, "id", 70, "account", "nobaby", "psd", "123456", "nickname", "无宝宝", "defaultBabyId", 0);
		// Each case gives the account, then whether the first and the second group hold one baby
		// (1) or none (0).
		String[][] cases = { { "demo", "1", "1" }, { "dad", "1", "0" }, { "yeye", "0", "1" }, { "nobaby", "0", "0" } };
		for (String[] c : cases) {
			as(c[0]);
			BabyListActivity a = open(BabyListActivity.class, null);
			// Waits for either the first list's adapter or its empty hint, because a case with no
			// baby in the first group is checked through its hint.
			waitFor(() -> ((ListView) a.findViewById(R.id.listView1)).getAdapter() != null || a.findViewById(R.id.hint_o).getVisibility() == View.VISIBLE);
			for (int k = 0; k < 2; k++) {
				ListView l = (ListView) a.findViewById(k == 0 ? R.id.listView1 : R.id.listView2);
				boolean has = c[k + 1].equals("1");
				// A group with no adapter counts as empty. The account name is the assert message,
				// so a failing case can be told apart.
				assertEquals(c[0], has ? 1 : 0, l.getAdapter() == null ? 0 : l.getAdapter().getCount());
				View hint = a.findViewById(k == 0 ? R.id.hint_o : R.id.hint_f);
				assertEquals(c[0], has ? View.GONE : View.VISIBLE, hint.getVisibility());
				// Each hint is clicked even when hidden, because performClick still fires its
				// listener. The first hint must open baby creation and the second the invite
				// screen.
				hint.performClick();
				assertEquals((k == 0 ? BabyAddActivity.class : InventActivity.class).getName(), nextStarted(a).getComponent().getClassName());
			}
		}
	}

	// 2. baby profile
	@Test
	public void babyInfoShowsWhatServerHoldsByRelationOrId() {
		loginDemo();
		main(0);
		// Renamed after the main screen loaded, so the profile must show the server's current name
		// and not the one carried in the Relationship extra.
		server.babies.get(0).put("nickname", "小米粒");
		BabyInfoActivity a = open(BabyInfoActivity.class, new Intent().putExtra("Relationship", ParameterConfig.relation));
		waitFor(() -> text(a, R.baby.name).length() > 0);
		assertEquals("小米粒", text(a, R.baby.name));
		assertEquals("2025-06-18", text(a, R.baby.birthday));
		assertEquals(R.drawable.sex_female, res(a, R.baby.sex));
		assertEquals("妈妈", text(a, R.baby.relation));
		// Opened with a bare babyId, the screen looks the baby up itself, and demo's relation to
		// baby 2 shows as 干妈.
		BabyInfoActivity b = open(BabyInfoActivity.class, new Intent().putExtra("babyId", 2));
		waitFor(() -> text(b, R.baby.name).length() > 0);
		assertEquals("豆豆", text(b, R.baby.name));
		assertEquals("2023-02-08", text(b, R.baby.birthday));
		assertEquals(R.drawable.sex_male, res(b, R.baby.sex));
		assertEquals("干妈", text(b, R.baby.relation));
		// With neither extra, the screen finishes at once.
		assertTrue(open(BabyInfoActivity.class, null).isFinishing());
		// An id the server does not hold yields the 宝宝不存在 toast and leaves the name empty.
		BabyInfoActivity c = open(BabyInfoActivity.class, new Intent().putExtra("babyId", 9));
		waitFor(() -> toast() != null);
		assertEquals("宝宝不存在", toast());
		assertEquals("", text(c, R.baby.name));
	}

	// 3. family tree
	@Test
	public void familyTreeFillsSlotsFriendsAndCreatorInvites() {
		// Drops the fourth user row's portrait URL. The test then expects one filled slot, f02, to
		// be drawn from the head_grandma resource instead of a download.
		server.users.get(3).remove("portraitUrl");
		friend(71, "李叔叔");
		friend(72, "张阿姨");
		loginDemo();
		main(0);
		BabyFriendsActivity a = open(BabyFriendsActivity.class, new Intent().putExtra("babyId", 1));
		LinearLayout left = (LinearLayout) a.findViewById(R.id.left_f_ll), right = (LinearLayout) a.findViewById(R.id.right_f_ll);
		int[] loaded = { R.id.b_pic, R.id.mo_pic, R.id.fa_pic, R.id.f01_pic, R.id.f03_pic };
		// Waits until the friend rows exist and each slot expected to hold a member has a drawable
		// not made from a resource, meaning the downloaded portrait has replaced the placeholder.
		waitFor(() -> left.getChildCount() > 0 && java.util.Arrays.stream(loaded).allMatch(id -> res(a, id) == -1));
		for (int id : loaded) assertEquals(-1, res(a, id)); // portraits from the server, not a layout or default head
		// Friends alternate between columns: 王阿姨 first left, 李叔叔 right, then 张阿姨 left again.
		assertEquals(2, left.getChildCount());
		assertEquals(1, right.getChildCount());
		assertEquals("王阿姨", ((TextView) left.getChildAt(0).findViewById(R.id.o_iv)).getText().toString());
		assertEquals("李叔叔", ((TextView) right.getChildAt(0).findViewById(R.id.o_iv)).getText().toString());
		assertEquals("张阿姨", ((TextView) left.getChildAt(1).findViewById(R.id.o_iv)).getText().toString());
		// Each branch line is shown when its column has a friend. With only one friend, the second
		// test below shows just the left one.
		assertEquals(View.VISIBLE, a.findViewById(R.id.f_tree_left).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.f_tree_right).getVisibility());
		assertEquals(R.drawable.head_grandma, res(a, R.id.f02_pic));
		assertEquals(R.drawable.head_default, res(a, R.id.f04_pic));
		assertEquals("爷爷", text(a, R.id.f01_tv));
		// title_right is visible for demo, while the yeye view below hides it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_right).getVisibility());
		// Filled slots have no click listener, so performClick returns false. The empty f04 slot
		// shows head_default, and clicking it starts the invite screen with info naming the
		// missing role 外婆, then closes the tree.
		for (int id : new int[] { R.id.mo_pic, R.id.fa_pic, R.id.f01_pic, R.id.f02_pic, R.id.f03_pic }) assertFalse(a.findViewById(id).performClick());
		a.findViewById(R.id.f04_pic).performClick();
		Intent next = nextStarted(a);
		assertEquals(InventCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("邀请外婆加入", next.getStringExtra("info"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void familyTreeMarksTheUserAndGivesOthersNoInvites() {
		as("yeye");
		main(0);
		BabyFriendsActivity a = open(BabyFriendsActivity.class, new Intent().putExtra("babyId", 1));
		LinearLayout left = (LinearLayout) a.findViewById(R.id.left_f_ll);
		waitFor(() -> left.getChildCount() > 0);
		// The signed-in user's own slot is labelled 我(role).
		assertEquals("我(爷爷)", text(a, R.id.f01_tv));
		assertEquals("奶奶", text(a, R.id.f02_tv));
		// For yeye, neither title_right, the empty slot nor the add button offers an invite.
		assertEquals(View.GONE, a.findViewById(R.id.title_right).getVisibility());
		assertFalse(a.findViewById(R.id.f04_pic).performClick());
		assertFalse(a.findViewById(R.id.f_add_btn).performClick());

		// wang is the friend shown as 王阿姨. main(1) makes baby 1 the default before the tree loads.
		as("wang");
		main(1);
		BabyFriendsActivity b = open(BabyFriendsActivity.class, new Intent().putExtra("babyId", 1));
		LinearLayout bl = (LinearLayout) b.findViewById(R.id.left_f_ll);
		waitFor(() -> bl.getChildCount() > 0);
		assertEquals("我(王阿姨)", ((TextView) bl.getChildAt(0).findViewById(R.id.o_iv)).getText().toString());
		assertEquals(View.VISIBLE, b.findViewById(R.id.f_tree_left).getVisibility());
		// With a single friend, only the left branch shows and the right column stays empty.
		assertEquals(View.GONE, b.findViewById(R.id.f_tree_right).getVisibility());
		assertEquals(0, ((LinearLayout) b.findViewById(R.id.right_f_ll)).getChildCount());

		// no family in the answer (the server is held so none has come yet): the screen closes
		BabyFriendsActivity c;
		synchronized (server) {
			c = open(BabyFriendsActivity.class, null);
			c.onAPIDataSuccess("QGetBabyFriendsTag");
		}
		assertEquals("数据未获取！", toast());
		assertTrue(c.isFinishing());
	}

	// 4. nickname
	@Test
	public void nicknameIsSavedOnServerAndHandedToEditScreen() {
		loginDemo();
		// Runs for both of demo's babies, ids 1 and 2, read from rows id - 1 of server.babies.
		for (int id = 1; id <= 2; id++) {
			String old = (String) server.babies.get(id - 1).get("nickname");
			BabyMNicknameActivity a = open(BabyMNicknameActivity.class, new Intent().putExtra("nickname", old).putExtra("babyId", id));
			TextView name = (TextView) a.findViewById(R.user.nickname);
			assertEquals(old, name.getText().toString());
			// An empty name is refused with a toast, and the screen stays open.
			name.setText("");
			a.findViewById(R.m.save_btn).performClick();
			assertEquals("昵称不能为空~", toast());
			assertFalse(a.isFinishing());
			name.setText(old + "宝");
			a.findViewById(R.m.save_btn).performClick();
			// A saved name closes the screen and starts the edit screen with the new nickname. The
			// profile reloaded from the server shows it: 小米 becomes 小米宝.
			waitFor(() -> a.isFinishing());
			assertEquals("修改成功", toast());
			Intent next = nextStarted(a);
			assertEquals(BabyEditActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(old + "宝", next.getStringExtra("nickname"));
			BabyInfoActivity info = open(BabyInfoActivity.class, new Intent().putExtra("babyId", id));
			waitFor(() -> text(info, R.baby.name).length() > 0);
			assertEquals(old + "宝", text(info, R.baby.name));
		}
		// Without a babyId, the save is refused with 请重新操作~ and the screen finishes. Baby 1 keeps
		// the name saved in the loop.
		BabyMNicknameActivity a = open(BabyMNicknameActivity.class, new Intent().putExtra("nickname", "小米宝"));
		((TextView) a.findViewById(R.user.nickname)).setText("别名");
		a.findViewById(R.m.save_btn).performClick();
		assertEquals("请重新操作~", toast());
		assertTrue(a.isFinishing());
		assertEquals("小米宝", server.babies.get(0).get("nickname"));
	}

	// 5. relation picker
	@Test
	public void relationBackToReturnsRelationshipFromPickerChoice() {
		// backTo 100 selects the result-returning flow, and the same value becomes the picker's
		// request code and its own backTo extra.
		BabyRelaitionActivity a = open(BabyRelaitionActivity.class, new Intent().putExtra("backTo", 100).putExtra("babyId", 1));
		// OK before any choice only shows a toast.
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择您和宝贝的关系~", toast());
		a.findViewById(R.id.r1).performClick();
		IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(BabyAllRelaitionActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(100, picker.requestCode);
		assertEquals(100, picker.intent.getIntExtra("backTo", 0));
		Activity p = tap(picker.intent, 6); // 自定义
		assertTrue(p.isFinishing());
		// Robolectric does not pass results between activities, so the picker's result code and
		// intent are delivered by hand.
		shadowOf(a).receiveResult(picker.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("自定义", text(a, R.id.r));
		// Choosing 自定义 leaves the name empty, so OK asks for a name and the screen stays open.
		assertEquals("", text(a, R.id.name));
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入你的称呼~", toast());
		assertFalse(a.isFinishing());
		p = tap(picker.intent, 2); // 爷爷
		shadowOf(a).receiveResult(picker.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("爷爷", text(a, R.id.name));
		a.findViewById(R.id.btn_ok).performClick();
		// OK now finishes with result code 100 and a Relationship for baby 1: role type and name
		// 爷爷, family but not parent.
		assertEquals(100, shadowOf(a).getResultCode());
		Relationship r = (Relationship) shadowOf(a).getResultIntent().getSerializableExtra("relation");
		assertEquals("爷爷", r.getRoleType());
		assertEquals("爷爷", r.getRoleName());
		assertEquals(1, r.getIsFamily());
		assertEquals(0, r.getIsParent());
		assertEquals(1, r.getBaby().getId());
		assertTrue(a.isFinishing());
	}

	@Test
	public void relationFromEditScreenIsSavedOnServer() {
		loginDemo();
		// goFrom 1 with an existing relation and type for baby 2 is the editing path, and the
		// current name is prefilled.
		Intent start = new Intent().putExtra("goFrom", 1).putExtra("relation", "干妈").putExtra("relationType", "其他").putExtra("babyId", 2);
		BabyRelaitionActivity a = open(BabyRelaitionActivity.class, start);
		assertEquals("干妈", text(a, R.id.name));
		a.findViewById(R.id.r1).performClick();
		// In this path the picker is started plainly, not for a result, and receives the babyId
		// and the current relationType.
		Intent picker = nextStarted(a);
		assertEquals(BabyAllRelaitionActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(2, picker.getIntExtra("babyId", 0));
		assertEquals("其他", picker.getStringExtra("relationType"));
		// the picker brings this screen back, in place of the old one, with what it was given and its choice
		Activity p = tap(picker, 6); // 自定义
		assertTrue(p.isFinishing());
		Intent back = nextStarted(p);
		// CLEAR_TOP is checked by masking, so other flags on the intent do not matter.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals("自定义", back.getStringExtra("otherrelation"));
		// The returned intent opens a new screen that shows the choice in r and keeps the name it
		// was given.
		BabyRelaitionActivity b = open(BabyRelaitionActivity.class, back);
		assertEquals("自定义", text(b, R.id.r));
		assertEquals("干妈", text(b, R.id.name));
		((TextView) b.findViewById(R.id.name)).setText("");
		b.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入你的称呼~", toast());
		((TextView) b.findViewById(R.id.name)).setText("干妈妈");
		b.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> b.isFinishing());
		// Saving writes the new roleName but leaves roleType 其他, then starts the edit screen with
		// the saved name.
		assertEquals("干妈妈", relationOf(1, 2).get("roleName"));
		assertEquals("其他", relationOf(1, 2).get("roleType"));
		Intent next = nextStarted(b);
		assertEquals(BabyEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("干妈妈", next.getStringExtra("relation"));
		// A copy of the start intent with otherrelation 外婆 and baby 1 saves 外婆 as the name without
		// any typing. Baby 1's relation must then be non-parent.
		BabyRelaitionActivity c = open(BabyRelaitionActivity.class, new Intent(start).putExtra("otherrelation", "外婆").putExtra("babyId", 1));
		c.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> c.isFinishing());
		assertEquals("外婆", relationOf(1, 1).get("roleName"));
		assertEquals(0, n(relationOf(1, 1).get("isParent")));
		assertEquals("外婆", nextStarted(c).getStringExtra("relation"));
	}

	@Test
	public void relationForNewBabyHandsDetailsToAddScreen() {
		// Neither babyId nor goFrom is given, which is the new-baby path: the photo path,
		// nickname, birthday and sex are carried so they can be handed on.
		Intent start = new Intent().putExtra("relation", "自定义").putExtra("path", "/sdcard/b.jpg").putExtra("nickname", "糖糖")
				.putExtra("birthday", "2024-01-02").putExtra("sex", "1");
		BabyRelaitionActivity a = open(BabyRelaitionActivity.class, start);
		// 自定义 as the given relation leaves the name empty, so OK asks for a relation first.
		assertEquals("", text(a, R.id.name));
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择您和宝贝的关系~", toast());
		a.findViewById(R.id.r1).performClick();
		Intent other = nextStarted(a);
		// On this path r1 opens the other picker, which receives the baby details so it can send
		// them back.
		assertEquals(BabyOtherRelaitionActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("糖糖", other.getStringExtra("nickname"));
		// The choice comes back as a new relation screen that keeps the nickname. Screen a stays
		// open and is edited below.
		Intent back = nextStarted(tap(other, 1)); // the same picker: 爸爸
		assertEquals(BabyRelaitionActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("爸爸", text(open(BabyRelaitionActivity.class, back), R.id.name));
		assertEquals("糖糖", back.getStringExtra("nickname"));
		((TextView) a.findViewById(R.id.name)).setText("小姨");
		a.findViewById(R.id.btn_ok).performClick();
		Intent next = nextStarted(a);
		assertEquals(BabyAddActivity.class.getName(), next.getComponent().getClassName());
		// Every detail from the start intent must reach the add screen unchanged, with the typed
		// name as the relation.
		String[][] extras = { { "relation", "小姨" }, { "path", "/sdcard/b.jpg" }, { "nickname", "糖糖" }, { "birthday", "2024-01-02" }, { "sex", "1" } };
		for (String[] e : extras) assertEquals(e[1], next.getStringExtra(e[0]));
		assertTrue(a.isFinishing());
	}

	// 6. invite code
	@Test
	public void inviteCodeFromServerSharedBySmsQqAndWeixin() {
		loginDemo();
		main(0);
		InventCodeActivity a = open(InventCodeActivity.class, new Intent().putExtra("info", "邀请外婆加入"));
		// The shown code must equal server.codes.get(1), the code for baby 1 (小米, as the sms text
		// below confirms) after main(0).
		waitFor(() -> text(a, R.ivt.code).length() > 0);
		String code = text(a, R.ivt.code);
		assertEquals(server.codes.get(1), code);
		assertEquals("邀请外婆加入", text(a, R.id.title_text));
		a.findViewById(R.ivt.msg).performClick();
		Intent sms = nextStarted(a);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// SMS goes out as ACTION_SENDTO to a bare smsto: URI, with text in sms_body that names the
		// baby, the invitee taken from info, and the code.
		assertEquals("smsto:", sms.getData().toString());
		assertTrue(sms.getStringExtra("sms_body").contains("记录小米成长；我想邀请外婆加入。安装应用输入邀请码：" + code));
		for (SHARE_MEDIA p : new SHARE_MEDIA[] { SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN }) {
			View btn = a.findViewById(p == SHARE_MEDIA.QQ ? R.ivt.qq : R.ivt.weixin);
			btn.performClick();
			// With no account set for the platform, the share fails with the 没有授权 toast. After
			// setAccount gives it a uid, the same click succeeds.
			assertEquals("分享失败[-101] 没有授权", toast());
			Map<String, Object> account = new HashMap<>();
			account.put("uid", "u1");
			UMServiceFactory.setAccount(p, account);
			btn.performClick();
			assertEquals("分享成功.", toast());
		}
		// Reopening with no info keeps the same code and falls back to the title 邀请好友加入.
		InventCodeActivity again = open(InventCodeActivity.class, null);
		waitFor(() -> text(again, R.ivt.code).length() > 0);
		assertEquals(code, text(again, R.ivt.code));
		assertEquals("邀请好友加入", text(again, R.id.title_text));

		// Making baby 2 the default gives a different code and sms text that names 豆豆.
		main(2);
		InventCodeActivity other = open(InventCodeActivity.class, null);
		waitFor(() -> text(other, R.ivt.code).length() > 0);
		assertEquals(server.codes.get(2), text(other, R.ivt.code));
		assertNotEquals(code, text(other, R.ivt.code));
		other.findViewById(R.ivt.msg).performClick();
		assertTrue(nextStarted(other).getStringExtra("sms_body").contains("记录豆豆成长"));

		// no code in the answer (the server is held so none has come yet): the screen closes
		InventCodeActivity empty;
		synchronized (server) {
			empty = open(InventCodeActivity.class, null);
			empty.onAPIDataSuccess("QGetInventCodeTag");
		}
		assertEquals("数据未获取！", toast());
		assertTrue(empty.isFinishing());
	}
}
