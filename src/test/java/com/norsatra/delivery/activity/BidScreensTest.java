/*
 * Robolectric tests that drive the bid detail, award notice and route screens against the test
 * server held by AppTestBase. Each test logs in with its own phone number and seeds a bid built
 * from the BID fragment. It then opens a screen with either a "BidId" extra or a serialized
 * "Bidsinfo" extra. Finally it checks views, toasts and result intents, plus the bid's state on
 * the server and in the local BidsInfoDaoImpl store.
 */
package com.norsatra.delivery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.AppTestBase;
import com.norsatra.delivery.db.BidsInfoDaoImpl;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.response.entitys.Bidsinfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BidScreensTest extends AppTestBase {

	/**
	 * The fragment has no closing brace, so callers can append fields before closing it. It has
	 * one waypoint between from and to, and the tests reuse its title, cities and manager phone.
	 */
	private static final String BID = "{'member':'华南电器','type':'厢式车','manager':'陈业务','manager_tel':'13900139010',"
			+ "'from':{'title':'黄埔仓','city':'广州市','lat':23.17,'lng':113.48},"
			+ "'points':[{'title':'塘厦','lat':22.81,'lng':114.07}],'to':{'title':'龙岗','city':'深圳市','lat':22.72,'lng':114.3}";

	/**
	 * The appended text must start with a comma when it is not empty, because it follows the last
	 * field of BID. Returns the id that the server assigned to the seeded bid.
	 */
	private String addBid(String more) {
		return server.addBid(BID + more + "}");
	}

	/**
	 * Builds a Bidsinfo with status 10 locally, without any server call. It is used to pre-fill
	 * the DAO or is passed as an extra, and it lacks any fields that a test added only on the
	 * server.
	 */
	private Bidsinfo bid(String id) {
		return JSONUtil.fromJson(BID + ",'bidding_id':'" + id + "','status':10}", Bidsinfo.class);
	}

	private BidsInfoActivity openBid(String id) {
		return open(new Intent(app(), BidsInfoActivity.class).putExtra("BidId", id));
	}

	/**
	 * Opens the price entry through the order button and types the price into whatever input that
	 * click shows.
	 */
	private void placeBid(Activity a, String price) {
		click(a, R.id.btn_order);
		input(price);
	}

	@Test
	public void loadsTheBidByIdAndCallsTheManager() {
		login("13900020001");
		// A bidder list with one entry is what makes the menu read that one person has bid.
		String id = addBid(",'bidder':[{'name':'粤A·1*','price':1000,'create_time':'1795829400'}]");
		BidsInfoActivity a = openBid(id);
		waitFor(() -> text(a, R.id.actionbar_menu).equals("有1人已投标"));
		assertEquals("标书：" + id, text(a, R.id.actionbar_title));
		assertEquals("华南电器", text(a, R.id.tv_biders));
		assertEquals("广州市-深圳市", text(a, R.id.tv_city));
		assertTrue(a.findViewById(R.id.btn_order).isEnabled());
		// The texts helper joins each waypoint title with " |", so one waypoint gives "塘厦 |".
		assertEquals("塘厦 |", texts(a.findViewById(R.id.ly_way_points)));

		click(a, R.id.txt_bid_phone);
		Intent call = nextScreen();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:13900139010", call.getDataString());
		click(a, R.id.sincerity);
		SystemActivity page = open(nextScreen());
		assertEquals("诚信公约", text(page, R.id.actionbar_title));

		// Opening the same bid a second time is expected to finish the first instance rather than
		// stack a duplicate.
		BidsInfoActivity again = openBid(id);
		assertTrue(a.isFinishing());
		assertFalse(again.isFinishing());
	}

	@Test
	public void aGoneBidIsRemovedLocallyAndClosesWithFlag2() {
		login("13900020002");
		String id = addBid("");
		// Saving a local copy first lets the test prove that a bid gone from the server is also
		// deleted locally.
		new BidsInfoDaoImpl(app()).save(bid(id));
		server.removeBid(id);
		BidsInfoActivity a = openBid(id);
		// The title comes from the id alone and is shown before the load fails; the screen
		// finishes only after the server reports the bid gone.
		assertEquals("标书：" + id, text(a, R.id.actionbar_title));
		waitFor(a::isFinishing);
		assertEquals("该标书已撤销", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("flag", 0));
		assertNull(new BidsInfoDaoImpl(app()).findById(id));
	}

	@Test
	public void placesOneBidPerDriverAndReturnsFlag1() {
		login("13900020003");
		String id = addBid("");
		BidsInfoActivity a = open(new Intent(app(), BidsInfoActivity.class).putExtra("Bidsinfo", bid(id)));
		waitFor(() -> text(a, R.id.actionbar_menu).equals("有0人已投标"));
		// A price of 0 is refused with a toast before anything reaches the server, so the later
		// server check sees only the 800 bid.
		placeBid(a, "0");
		assertEquals("请输入正确的报价", ShadowToast.getTextOfLatestToast());
		placeBid(a, "800");
		waitFor(() -> "恭喜您投标成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("有1人已投标", text(a, R.id.actionbar_menu));
		assertEquals("800", text(a, R.id.tv_price));
		assertEquals("已投标", text(a, R.id.btn_order));
		assertFalse(a.findViewById(R.id.btn_order).isEnabled());
		assertEquals(800, server.getBidPrice(id, "13900020003"));
		assertEquals(800, new BidsInfoDaoImpl(app()).findById(id).getPrice());
		a.onBackPressed();
		// Back after a successful bid returns flag 1, while a removed bid returned flag 2 in the
		// previous test.
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("flag", 0));

		BidsInfoActivity b = openBid(id);
		// This is checked before waiting, so 800 must come from the local row saved by the first
		// bid and not from the reload.
		assertEquals("800", text(b, R.id.tv_price));
		waitFor(() -> text(b, R.id.actionbar_menu).equals("有1人已投标"));
		assertFalse(b.findViewById(R.id.btn_order).isEnabled());
		placeBid(b, "700");
		// The button is disabled, but placeBid still submits. The server refuses a second bid from
		// the same driver and the stored price stays 800.
		waitFor(() -> "您已投过此标".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(800, server.getBidPrice(id, "13900020003"));
	}

	@Test
	public void awardNoticeListsTheBiddersOnceAwarded() {
		login("13900020004");
		// The replace inserts linkman and mobile into the "to" object right after its title, so
		// only the server copy carries a destination contact.
		String id = server.addBid(BID.replace("'龙岗'", "'龙岗','linkman':'王经理','mobile':'13900139012'")
				+ ",'bidder':[{'name':'粤A·1*','price':1000,'create_time':'1795829400'}]}");
		BidsInfoActivity a = openBid(id);
		waitFor(() -> a.findViewById(R.id.btn_order).isEnabled());
		placeBid(a, "900");
		waitFor(() -> "恭喜您投标成功!".equals(ShadowToast.getTextOfLatestToast()));
		Intent notice = new Intent(app(), BidPublicInfoActivity.class).putExtra("BidId", id);
		open(notice);
		// Before the award, the notice screen only shows a toast that the bid is not yet public.
		waitFor(() -> "该标书尚未公示".equals(ShadowToast.getTextOfLatestToast()));

		server.awardBid(id, "13900020004");
		BidPublicInfoActivity p = open(notice);
		waitFor(() -> ((ViewGroup) p.findViewById(R.id.bider_layout)).getChildCount() == 2);
		assertEquals("标书：" + id + "中标公示", text(p, R.id.actionbar_title));
		// Rows follow bid order: the seeded bidder is marked not awarded, and this driver appears
		// with a masked phone and is marked awarded.
		assertEquals("粤A·1* | 未中标 | 139****0004 | 中标 |", texts(p.findViewById(R.id.bider_layout)));
		BidPublicInfoActivity copy = open(new Intent(app(), BidPublicInfoActivity.class).putExtra("Bidsinfo", bid(id)));
		waitFor(() -> ((ViewGroup) copy.findViewById(R.id.bider_layout)).getChildCount() == 2);
		// The extra comes from bid(), which has no contact, so the name and phone shown here must
		// come from the server record.
		assertEquals("王经理 | 13900139012 |", texts(copy.findViewById(R.id.rl_to_call)));

		BidsInfoActivity b = openBid(id);
		// After the award, the detail screen shows the awarded state on its button and type label
		// and keeps the button disabled.
		waitFor(() -> text(b, R.id.btn_order).equals("已中标"));
		assertEquals("中标", text(b, R.id.tv_bidingtype));
		assertFalse(b.findViewById(R.id.btn_order).isEnabled());
	}

	@Test
	public void routeOfABidIsDrawnThroughItsPoints() {
		login("13900020005");
		String id = addBid("");
		BidsInfoActivity a = open(new Intent(app(), BidsInfoActivity.class).putExtra("Bidsinfo", bid(id)));
		click(a, R.id.lv_direction);
		Intent route = nextScreen();
		// The route screen receives the whole Bidsinfo rather than just its id.
		assertEquals(id, ((Bidsinfo) route.getSerializableExtra("Bidsinfo")).getBidding_id());
		MapRouteActivity m = open(route);
		List<LatLng> line = new ArrayList<LatLng>();
		// Each poll rescans every overlay and appends the points of any polyline. The loop stops
		// at the first non-empty result, so points are collected from a single scan.
		waitFor(() -> {
			for (Overlay o : ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map_fragment))
					.getBaiduMap().getOverlays()) {
				if (o.getOptions() instanceof PolylineOptions) {
					line.addAll(((PolylineOptions) o.getOptions()).getPoints());
				}
			}
			return !line.isEmpty();
		});
		// The line must hold four points: the first at the origin's latitude, the second at the
		// waypoint's longitude and the last at the destination's latitude.
		assertEquals(4, line.size());
		assertEquals(23.17, line.get(0).latitude, 1e-9);
		assertEquals(114.07, line.get(1).longitude, 1e-9);
		assertEquals(22.72, line.get(3).latitude, 1e-9);
	}
}
