/*
 * Robolectric tests of the shop flows, from product pages through cart, search, order confirmation
 * and payment to recharge and order history. Each test starts a fresh AppDriver, signs in a user
 * from the server's data and switches the bottom tab with start(). Payments stay refused until
 * paidOnline() sets both the client PayTask flag and the server's paid notice; tearDown clears the
 * client flag. Results are checked on screen and in Pdu.dp, where the balance, coupon count, cart
 * and search history are stored. Money is worked through the asserts: a balance of 130.70 is
 * lowered by each balance payment and raised by a recharge.
 */
package com.eldatia.shgzz.app;

import static com.eldatia.shgzz.app.AppDriver.assertTitle;
import static com.eldatia.shgzz.app.AppDriver.mainTab;
import static com.eldatia.shgzz.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.model.CouponBean;
import com.eldatia.shgzz.app.units.address.page.AddressListActivity;
import com.eldatia.shgzz.app.units.coupon.page.CouponUseActivity;
import com.eldatia.shgzz.app.units.stores_product.page.ProductActivity;
import com.eldatia.shgzz.app.units.stores_product.page.StoresCartActivity;
import com.eldatia.shgzz.app.units.stores_product.page.StoresSearchActivity;
import com.eldatia.shgzz.app.units.user_order.page.OrderDetailsActivity;
import com.eldatia.shgzz.app.units.user_order.page.OrderListActivity;
import com.eldatia.shgzz.app.units.user_transaction.page.ProductMixedSuccessActivity;
import com.eldatia.shgzz.app.units.user_transaction.page.RechargeActivity;
import com.eldatia.shgzz.app.units.user_transaction.page.TransactionActivity;
import com.eldatia.shgzz.app.units.user_transaction.page.TransationSuccessActivity;
import com.eldatia.shgzz.app.units.user_wallet.page.WalletActivity;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.widget.ControlGroup;
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.net.liantigou.pdu.Pdu;

/**
 * The shop: a product's page from the shop tab, the cart, search, confirming and paying an order
 * (from the balance or online), recharging the balance from the wallet and the user's orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /** A user with 130.70 of balance, coupons, an address and eleven orders (users.json). */
    private static final String USER = "13800001212";
    /** A user with no balance, address or orders. */
    private static final String NEW_USER = "13800000001";
    /**
     * Built anew in setUp for every test and stopped in tearDown.
     */
    private AppDriver app;
    /**
     * Set by start(); tests that pass it to Pdu.cmd.run or mainTab need start() to run first.
     */
    private MainPage main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // The paid flag is set through a static call, so it is cleared here before the next test
        // runs.
        PayTask.setTestPaid(false);
        app.stop();
    }

    /** A signed-in start, on the bottom tab (2 the shop, 4 the user centre). */
    private void start(String mobile, int tab) {
        // controlGroup tab indexes count from 0; step lets the tab switch happen before the test
        // looks for anything on the new tab.
        main = app.signedIn(mobile);
        ((ControlGroup) main.findViewById(R.id.controlGroup)).getTab(tab).performClick();
        app.step();
    }

    private ProductActivity product(String name) {
        app.tap(name);
        return app.await(ProductActivity.class);
    }

    /** The payment service (the Alipay stand-in and its notice to the server) says paid from now on. */
    private void paidOnline() {
        // Both sides must agree: the client task reports the payment done and the server accepts
        // its notice, or the order stays unpaid.
        PayTask.setTestPaid(true);
        app.server.setPaidOnline(true);
    }

    // The product page

    @Test
    public void aProductShowsItsPackageGroupPriceAndCountdownAndItsCategory() {
        start(USER, 2);
        ProductActivity set = product("教资笔试冲刺套装");
        assertTitle(set, "商品详情");
        // A group-buy set shows its group price of 69.00 against the original 83.80.
        assertEquals("¥69.00", text(set, R.id.tv_amount));
        assertEquals("¥83.80", text(set, R.id.tv_amount_original));
        // The countdown reads hours, then two-digit minutes and seconds; the hours can take more
        // than one digit.
        assertTrue(text(set, R.id.timeRunTextView), text(set, R.id.timeRunTextView).matches("\\d+:\\d\\d:\\d\\d"));
        String shown = AppDriver.describe(set);
        assertTrue(shown, shown.contains("[拼团] [教资笔试冲刺套装]") && shown.contains("[46人已购买]")
                && shown.contains("[套装包含] [中学教师资格考试教材（全2册）] [教资面试备考笔记本] [同类推荐] [中学教师资格考试教材（全2册）]"));
        // The group-buy set shows its package list instead of intro tabs.
        assertEquals(View.GONE, set.findViewById(R.id.tabLayout).getVisibility());

        // The other product of the category opens its own page, with its intro tabs and no countdown.
        RecyclerView recommended = page(set, 0).findViewById(R.id.recyclerView);
        // The first row of the same-category list on page 0 is the set's recommended product, the
        // book.
        recommended.getChildAt(0).performClick();
        // The new page is waited on by identity, since the set's own page is also a
        // ProductActivity.
        app.await("the book's page", () -> app.top() != set && app.top() instanceof ProductActivity);
        ProductActivity book = (ProductActivity) app.top();
        app.await("the book", () -> "¥68.00".equals(text(book, R.id.tv_amount)));
        assertEquals(View.VISIBLE, book.findViewById(R.id.tabLayout).getVisibility());
        assertTrue(AppDriver.describe(book).contains("[商品详情] [购买须知]"));
        assertEquals(View.GONE, book.findViewById(R.id.timeRunTextView).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.linear_package).getVisibility());

        // Contact service dials the service number of the config.
        book.findViewById(R.id.btn_service).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the service number from the config as a tel: URI; it is only
        // started, not placed.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void aCouponOfTheProductIsClaimedOnce() {
        start(USER, 2);
        product("中学教师资格考试教材（全2册）");
        app.tap("领券");
        app.await("the coupon dialog", () -> app.find("教辅九折券") != null);
        app.tap("领取");
        app.await("the claimed coupon", () -> app.find("已领取") != null);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // A claimed coupon's button turns to 已领取 and is disabled, so it cannot be claimed twice.
        assertFalse(app.find("已领取").isEnabled());
        CouponBean claimed = JsonUtil.toJSONArray(Pdu.dp.get("p.user.coupon"), CouponBean.class).get(0);
        assertEquals("K02", claimed.no);
        assertEquals("G3001", claimed.source_reference_no);
        // The stored coupon list starts with the claimed coupon K02 for product G3001, and the
        // profile's coupon count rises to 3.
        assertEquals("3", Pdu.dp.get("p.user.profile.coupon"));
    }

    // The cart

    @Test
    public void theCartChecksCountsAndDeletes() {
        start(USER, 2);
        ProductActivity set = product("教资笔试冲刺套装");
        app.tap("加入购物车");
        assertEquals("已加入到购物车", ShadowToast.getTextOfLatestToast());
        app.tap("加入购物车");
        // Adding the same product twice yields one cart row, so the badge counts rows (1) while
        // the row's count is 2.
        assertEquals("1", text(set, R.id.tv_cart_number));
        app.tap("购物车");
        StoresCartActivity cart = app.await(StoresCartActivity.class);
        assertTitle(cart, "购物车");
        RecyclerView rows = cart.findViewById(R.id.recyclerView);
        app.await("the row", () -> rows.getChildCount() == 1);
        assertTrue(AppDriver.describe(rows).contains("[教资笔试冲刺套装] [删除] [¥69.00] [-] [2] [+]"));
        app.tap("结算");
        // Checking out with no row ticked is refused with a toast, and the total stays at 0.00.
        assertEquals("请选择需要结算的商品", ShadowToast.getTextOfLatestToast());
        assertEquals("¥0.00", text(cart, R.id.tv_total));

        rows.getChildAt(0).findViewById(R.id.iv_check).performClick();
        app.step();
        // Ticking the row prices both items: 2 × 69.00 = 138.00.
        assertEquals("¥138.00", text(cart, R.id.tv_total));
        app.tap("+");
        assertEquals("¥207.00", text(cart, R.id.tv_total));
        // The change of count to 3 (3 × 69.00 = 207.00) is written to the stored cart at once, not
        // only shown.
        assertEquals(3, JSON.parseArray(Pdu.dp.get("l.stores_product.cart")).getJSONObject(0).getIntValue("count"));
        app.tap("-");
        assertEquals("¥138.00", text(cart, R.id.tv_total));

        app.tap("删除");
        app.await("the empty cart", () -> app.find("把你喜爱的商品加入到购物车吧") != null);
        assertEquals("[]", Pdu.dp.get("l.stores_product.cart"));
        // Deleting the only row empties the stored cart, and the product page's cart badge hides
        // as well.
        assertEquals(View.GONE, set.findViewById(R.id.tv_cart_number).getVisibility());
    }

    @Test
    public void theCartIsPaidOnlineWhenTheBalanceIsShortAndEmptiedAfterwards() {
        start(USER, 2);
        ProductActivity book = product("中学教师资格考试教材（全2册）");
        app.tap("加入购物车");
        // The first product page is finished so that the next tap finds the set on the shop tab,
        // not on that page.
        book.finish();
        ProductActivity set = product("教资笔试冲刺套装");
        app.tap("加入购物车");
        app.tap("购物车");
        StoresCartActivity cart = app.await(StoresCartActivity.class);
        cart.findViewById(R.id.iv_check_all).performClick();
        // Select-all ticks both rows: 68.00 + 69.00 = 137.00, more than the 130.70 balance.
        assertEquals("¥137.00", text(cart, R.id.tv_total));
        app.tap("结算");
        TransactionActivity order = awaitOrder();
        String shown = AppDriver.describe(order);
        assertTrue(shown, shown.contains("[中学教师资格考试教材（全2册）] [¥68.00] [x1] [教资笔试冲刺套装] [¥69.00] [x1] [商品金额] [¥137.00]"));
        // With the balance short, the order offers 支付宝 as its payment.
        assertTrue(shown, shown.contains("[共2件] [合计：] [¥137.00]") && shown.contains("[支付宝]"));

        // The payment service answers unpaid: the order stays to be paid.
        app.tap("立即支付");
        // Before paidOnline(), the payment service reports the order unpaid; the refusal toast
        // shows and the order screen stays open.
        app.await("the refusal", () -> "支付失败，请重试或联系我们".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());

        paidOnline();
        app.tap("立即支付");
        app.await(TransationSuccessActivity.class);
        assertTrue(order.isFinishing());
        assertEquals("[]", Pdu.dp.get("l.stores_product.cart"));
        // Paid online, the order leaves the balance at 130.70 and clears the cart of what was
        // bought.
        assertEquals("130.70", Pdu.dp.get("p.user.profile.balance"));
        assertEquals(View.GONE, set.findViewById(R.id.tv_cart_number).getVisibility());
    }

    // Search

    @Test
    public void searchByHotWordAndKeywordKeepsTheHistoryAndOpensAResult() {
        start(USER, 2);
        // The search button is on the shop tab's own page, the third main tab.
        mainTab(main, 2).requireView().findViewById(R.id.btn_search).performClick();
        StoresSearchActivity search = app.await(StoresSearchActivity.class);
        assertEquals("热门搜索", text(search, R.id.tv_label_hot));
        assertEquals(View.GONE, search.findViewById(R.id.linear_history).getVisibility());
        // Tapping a hot word puts it in the box and runs the search; its results show in a dialog,
        // which is dismissed before the next search.
        app.tap("笔记本");
        app.await("the results", () -> app.find("教资面试备考笔记本") != null);
        assertEquals("笔记本", text(search, R.id.edit_search));
        ShadowDialog.getLatestDialog().dismiss();

        EditText box = search.findViewById(R.id.edit_search);
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.step();
        // An empty query opens no results dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        box.setText("钢笔");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.await("no results", () -> app.find("没有搜索到相关内容") != null);
        ShadowDialog.getLatestDialog().dismiss();
        // The history lists the newest search first.
        assertTrue(AppDriver.describe(search.findViewById(R.id.labels_history)).contains("[钢笔] [笔记本]"));

        box.setText("教材");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.tap("中学教师资格考试教材（全2册）");
        ProductActivity book = app.await(ProductActivity.class);
        assertEquals("¥68.00", text(book, R.id.tv_amount));
        // A third search adds to the front of the stored history, so it holds three entries,
        // newest first.
        assertEquals("[\"教材\",\"钢笔\",\"笔记本\"]", Pdu.dp.get("l.stores_product.search_history"));

        book.finish();
        ShadowDialog.getLatestDialog().dismiss();
        // Clearing the history hides its whole section.
        search.findViewById(R.id.btn_clear).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.linear_history).getVisibility());
    }

    // Confirming and paying an order

    private TransactionActivity awaitOrder() {
        TransactionActivity order = app.await(TransactionActivity.class);
        // Finding the activity is not enough: the check waits until the title bar reads 确认订单
        // before the order is read.
        app.await("the order", () -> "确认订单".contentEquals(((CommonTitleBar) order.findViewById(R.id.titleBar)).getCenterTextView().getText()));
        return order;
    }

    @Test
    public void anOrderWithAClaimedCouponIsPaidFromTheBalance() {
        start(USER, 2);
        product("中学教师资格考试教材（全2册）");
        app.tap("领券");
        app.tap("领取");
        app.await("the claimed coupon", () -> app.find("已领取") != null);
        ShadowDialog.getLatestDialog().dismiss();
        app.tap("立即购买");
        TransactionActivity order = awaitOrder();
        String shown = AppDriver.describe(order);
        assertTrue(shown, shown.contains("[张老师] [138****1212] [重庆市重庆市渝中区解放碑路8号]"));
        // The claimed coupon is counted as one usable coupon for this 68.00 order.
        assertTrue(shown, shown.contains("[商品金额] [¥68.00] [运费] [¥0.00] [优惠券] [1张可用]"));
        // linear_payment is hidden here, where the balance covers the amount; the user pays with
        // 余额支付.
        assertEquals(View.GONE, order.findViewById(R.id.linear_payment).getVisibility());
        app.tap("张老师");
        AddressListActivity addresses = app.await(AddressListActivity.class);
        app.tap("张老师");
        // Picking an address closes the picker, and step lets the order screen take the result
        // before its address is read.
        app.await("the screen to close", addresses::isFinishing);
        app.step();
        assertEquals("重庆市重庆市渝中区解放碑路8号", text(order, R.id.tv_address_area));

        app.tap("1张可用");
        CouponUseActivity use = app.await(CouponUseActivity.class);
        app.tap("教辅九折券");
        app.tap("确定");
        app.await("the screen to close", use::isFinishing);
        app.step();
        app.await("the discount", () -> AppDriver.describe(order).contains("[优惠券] [-¥6.80]"));
        // The coupon takes 10% off 68.00, a discount of 6.80, leaving 61.20 to pay.
        assertEquals("¥61.20", text(order, R.id.tv_pay_amount));

        app.tap("余额支付");
        TransationSuccessActivity done = app.await(TransationSuccessActivity.class);
        assertTrue(AppDriver.describe(done).contains("[支付成功] [立即查看] [返回]"));
        // The balance falls from 130.70 by 61.20 to 69.50, and the used coupon lowers the coupon
        // count to 2.
        assertEquals("69.50", Pdu.dp.get("p.user.profile.balance"));
        assertEquals("2", Pdu.dp.get("p.user.profile.coupon"));

        app.tap("立即查看");
        OrderListActivity orders = app.await(OrderListActivity.class);
        RecyclerView rows = orders.findViewById(R.id.recyclerView);
        app.await("the new order", () -> rows.getChildCount() > 0);
        String first = AppDriver.describe(rows.getChildAt(0));
        // The new order leads the order list, waiting to be sent, at the discounted amount.
        assertTrue(first, first.contains("[待发货] [中学教师资格考试教材（全2册）]") && first.contains("[¥61.20]"));
    }

    @Test
    public void aGroupBuyEndsOnTheGroupPage() {
        start(USER, 2);
        product("教资笔试冲刺套装");
        app.tap("立即购买");
        awaitOrder();
        app.tap("余额支付");
        // A group-buy set paid from the balance ends on the group page instead of the plain
        // success screen.
        ProductMixedSuccessActivity group = app.await(ProductMixedSuccessActivity.class);
        assertTitle(group, "我的拼团");
        assertTrue(text(group, R.id.tv_end_time).startsWith("拼团截止：2033-05-1"));
        // 130.70 − 69.00 = 61.70.
        assertEquals("61.70", Pdu.dp.get("p.user.profile.balance"));
    }

    @Test
    public void anOrderToSendNeedsAnAddress() {
        start(NEW_USER, 2);
        product("教资面试备考笔记本");
        app.tap("立即购买");
        TransactionActivity order = awaitOrder();
        String shown = AppDriver.describe(order);
        // A user with no address, coupon or balance sees the address prompt, 暂无可用 for coupons, and
        // 支付宝 as the payment.
        assertTrue(shown, shown.contains("[请选择收货地址]") && shown.contains("[优惠券] [暂无可用]") && shown.contains("[支付宝]"));
        assertEquals(View.GONE, order.findViewById(R.id.tv_address_area).getVisibility());
        int dialogs = ShadowDialog.getShownDialogs().size();
        app.tap("立即支付");
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // Without an address, paying only shows a toast and opens no dialog, so the dialog count
        // is unchanged.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        app.tap("请选择收货地址");
        app.await("the address picker", () -> app.top() instanceof AddressListActivity);
    }

    @Test
    public void theServerRefusesWhatTheBalanceNoLongerPaysAndProductsItDoesNotSell() {
        start(USER, 2);
        // Products go in the command as a JSON list of product number, case and count.
        String set = "openUnit://user_transaction?action=transaction&products=[{\"no\":\"G3003\",\"case\":\"506\",\"count\":1}]";
        Pdu.cmd.run(main, set);
        TransactionActivity first = awaitOrder();
        // The same order is opened again on top of the first, giving two confirmations of one
        // purchase.
        Pdu.cmd.run(first, set);
        app.await("the second order", () -> app.top() != first);
        TransactionActivity second = awaitOrder();
        app.tap("余额支付");
        TransationSuccessActivity done = app.await(TransationSuccessActivity.class);
        // The first payment takes 130.70 down to 51.70, so this purchase costs 79.00.
        assertEquals("51.70", Pdu.dp.get("p.user.profile.balance"));
        done.finish();
        // Finishing the success screen brings back the first confirmation, since the paid one has
        // closed.
        app.await(TransactionActivity.class);
        assertTrue(second.isFinishing());
        app.tap("余额支付");
        // 51.70 no longer covers 79.00, so the server refuses and the balance stays as it was.
        app.await("the refusal", () -> "余额不足，请充值后再购买".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(first.isFinishing());
        assertEquals("51.70", Pdu.dp.get("p.user.profile.balance"));

        // G3009 is not sold, so opening an order for it ends in the server's refusal toast.
        Pdu.cmd.run(first, "openUnit://user_transaction?action=transaction&products=[{\"no\":\"G3009\",\"case\":\"506\",\"count\":1}]");
        app.await("the refusal", () -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
    }

    // Recharge

    @Test
    public void theBalanceIsRechargedOnlineFromTheWallet() {
        start(USER, 4);
        app.tap("我的钱包");
        WalletActivity wallet = app.await(WalletActivity.class);
        app.tap("充值");
        RechargeActivity recharge = app.await(RechargeActivity.class);
        app.await("the recharge page", () -> "当前余额：130.70".equals(text(recharge, R.id.tv_balance)));
        assertTitle(recharge, "余额充值");
        assertTrue(AppDriver.describe(recharge).contains("[支付宝]"));
        View pay = recharge.findViewById(R.id.btn_submit);
        // The pay button stays disabled while the amount field is empty, and turns on and off as
        // text is typed and cleared.
        assertFalse(pay.isEnabled());
        app.type(recharge, R.id.et_recharge_amount, "50");
        assertTrue(pay.isEnabled());
        app.type(recharge, R.id.et_recharge_amount, "");
        assertFalse(pay.isEnabled());
        app.type(recharge, R.id.et_recharge_amount, "50");

        app.tap("立即充值");
        // Before paidOnline(), the recharge is refused and the balance is unchanged.
        app.await("the refusal", () -> "充值失败，请重试或联系我们".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("130.70", Pdu.dp.get("p.user.profile.balance"));

        paidOnline();
        app.tap("立即充值");
        app.await("the recharge to close", recharge::isFinishing);
        // 130.70 + 50 = 180.70; the recharge screen closes and the wallet refreshes with the new
        // balance.
        assertEquals("180.70", Pdu.dp.get("p.user.profile.balance"));
        app.await("the wallet's new balance", () -> "180.70".equals(text(wallet, R.id.tv_balance)));
        // The wallet's newest record is the recharge, dated today in yyyy-MM-dd form.
        app.await("the record", () -> AppDriver.describe(wallet).contains("[余额充值] [" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    // Orders

    @Test
    public void ordersArePagedAndOneShowsItsDeliveryWithTheTrackingNumberToCopy() {
        start(USER, 4);
        app.tap("我的订单");
        OrderListActivity orders = app.await(OrderListActivity.class);
        assertTitle(orders, "我的订单");
        RecyclerView rows = orders.findViewById(R.id.recyclerView);
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) rows.getAdapter();
        // The list loads 10 orders first; rows are waited on as well, so the first row exists to
        // be read.
        app.await("the first page", () -> adapter.getCount() == 10 && rows.getChildCount() > 0);
        String first = AppDriver.describe(rows.getChildAt(0));
        assertTrue(first, first.contains("[D202612110011] [已发货] [中学教师资格考试教材（全2册）]") && first.contains("[2026-12-11 09:30] [¥68.00]"));
        rows.scrollBy(0, 100000);
        // Scrolling past the end loads the second page, which holds the eleventh order.
        app.await("the second page", () -> adapter.getCount() == 11);

        // The list is scrolled back to the top so that the first order's row is on screen to be
        // tapped.
        rows.scrollToPosition(0);
        app.tap("D202612110011");
        OrderDetailsActivity shipped = app.await(OrderDetailsActivity.class);
        app.await("the order", () -> "已发货".equals(text(shipped, R.id.tv_order_status)));
        String shown = AppDriver.describe(shipped);
        assertTrue(shown, shown.contains("[张老师] [13800001212] [重庆市重庆市渝中区解放碑路8号]") && shown.contains("[顺丰速运] [SF1234567890] [复制]")
                && shown.contains("[中学教师资格考试教材（全2册）] [¥68.00] [x1]") && shown.contains("[订单编号] [D202612110011]")
                && shown.contains("[¥68.00] [订单说明] [实物商品付款后48小时内发货\n如有疑问请联系客服]"));
        app.tap("复制");
        assertEquals("订单号已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the tracking number, the value shown beside the copy button.
        assertEquals("SF1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An order not sent yet shows its address without a delivery.
        shipped.finish();
        app.tap("D202612010010");
        OrderDetailsActivity waiting = app.await(OrderDetailsActivity.class);
        app.await("the order", () -> "待发货".equals(text(waiting, R.id.tv_order_status)));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.linear_address).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.linear_log).getVisibility());
        // The waiting order shows its address, no delivery section and its own amount of 31.60.
        assertEquals("¥31.60", text(waiting, R.id.tv_order_amount));
    }

    @Test
    public void aUserWithoutOrdersSeesNoneAndAnUnknownOrderIsNotShown() {
        start(NEW_USER, 4);
        app.tap("我的订单");
        OrderListActivity orders = app.await(OrderListActivity.class);
        app.await("the empty list", () -> app.find("暂无订单") != null);
        Pdu.cmd.run(orders, "openUnit://user_order?id=99");
        OrderDetailsActivity none = app.await(OrderDetailsActivity.class);
        // The details of order 99 must leave the loading state first; the state that follows is
        // then checked.
        app.await("the failed load", () -> !none.loadService.getCurrentCallback().getSimpleName().equals("LoadingCallback"));
        // For an unknown order, the load ends in the timeout state instead of showing details.
        assertEquals("TimeoutCallback", none.loadService.getCurrentCallback().getSimpleName());
    }

    // Helpers

    /** The view of the page of the screen's tabs. */
    private static View page(Activity a, int index) {
        // Same lookup as in the records tests: getItem gives the tab's fragment, and requireView
        // needs that fragment's view already created.
        return ((FragmentTitlePagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(index).requireView();
    }
}
