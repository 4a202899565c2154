/*
 * Exercises the coupon, redeem code, address, wallet and promotion screens for one signed-in
 * account under Robolectric. setUp signs in and clicks tab index 4 of the main page's
 * ControlGroup, so each test starts from the same tab; tests then tap visible texts through
 * AppDriver and check the screens, activity results and values in the shared data store Pdu.dp.
 * Pickers are started through their Companion.choose entry points with a RouteHelper around the
 * main page, and the choice is read back from the shadowed result intent. The helpers at the end
 * find the first RecyclerView under a view, gather every row's text by scrolling to each one in
 * turn, and click entries in the area picker's ListViews.
 */
package com.eldatia.shgzz.app;

import static com.eldatia.shgzz.app.AppDriver.assertTitle;
import static com.eldatia.shgzz.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.model.AddressBean;
import com.eldatia.shgzz.app.model.CouponBean;
import com.eldatia.shgzz.app.units.address.page.AddAddressActivity;
import com.eldatia.shgzz.app.units.address.page.AddressListActivity;
import com.eldatia.shgzz.app.units.code.page.CodeActivity;
import com.eldatia.shgzz.app.units.coupon.page.CouponActivity;
import com.eldatia.shgzz.app.units.coupon.page.CouponAddActivity;
import com.eldatia.shgzz.app.units.coupon.page.CouponDetailActivity;
import com.eldatia.shgzz.app.units.coupon.page.CouponUseActivity;
import com.eldatia.shgzz.app.units.coupon.viewmodel.CouponViewModel;
import com.eldatia.shgzz.app.units.factor.page.FactorActivity;
import com.eldatia.shgzz.app.units.factor.page.FactorAddPromoteActivity;
import com.eldatia.shgzz.app.units.factor.page.FactorPromoteActivity;
import com.eldatia.shgzz.app.units.factor.model.FactorPromoterBean;
import com.eldatia.shgzz.app.units.user_transaction.page.RechargeActivity;
import com.eldatia.shgzz.app.units.user_wallet.page.WalletActivity;
import com.eldatia.shgzz.app.units.user_wallet.page.WalletDetailFragment;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.RouteHelper;
import com.eldatia.shgzz.app.widget.ControlGroup;
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * The user's coupons, redeem codes, addresses, wallet and promotion, reached from the user centre
 * tab of a signed-in start (the address list through the profile's cmd, the pickers the way the
 * order confirmation starts them).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /** A user with coupons, an address, wallet records and a team of promoters (users.json). */
    private static final String USER = "13800001212";
    private AppDriver app;
    /**
     * Kept because the pickers and the address command need the main page to start from.
     */
    private MainPage main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        main = app.signedIn(USER);
        ((ControlGroup) main.findViewById(R.id.controlGroup)).getTab(4).performClick();
        // Lets the click's tab switch finish before the test taps texts on that tab.
        app.step();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    // Coupons

    @Test
    public void couponsShowValidAndExpired() {
        app.tap("优惠券");
        CouponActivity coupons = app.await(CouponActivity.class);
        assertTitle(coupons, "我的优惠券");
        // normalFragment holds the valid coupons; the expired discount coupon must not be among
        // them.
        String valid = rows(list(coupons.normalFragment.requireView()));
        assertTrue(valid, valid.contains("[20] [元] [满100可用] [课程代金券]") && valid.contains("[精讲班体验券]") && !valid.contains("教辅九折券"));
        app.tap("已失效");
        // usedFragment is the "已失效" tab, which lists expired and used coupons.
        String expired = rows(list(coupons.usedFragment.requireView()));
        assertTrue(expired, expired.contains("[9] [折] [教辅九折券] [2025-10-09 至 2025-10-24] [折扣券]"));
        assertFalse(expired, expired.contains("课程代金券"));
    }

    @Test
    public void exchangingACouponCodeAddsTheCoupon() {
        app.tap("优惠券");
        CouponActivity coupons = app.await(CouponActivity.class);
        app.tap("去兑换");
        CouponAddActivity add = app.await(CouponAddActivity.class);
        assertEquals("请输入8位优惠券兑换码\n兑换成功的优惠券可在“可用券”中查看\n", text(add, R.id.tv_rule));
        app.type(add, R.id.edt_code, "QUAN2026");
        // Each typed character fills its own box: in "QUAN2026" the 4th is "N" and the 8th is "6".
        assertEquals("N", text(add, R.id.tv_code4));
        assertEquals("6", text(add, R.id.tv_code8));
        app.tap("立即兑换");
        app.await("the screen to close", add::isFinishing);
        app.step();
        // The list had two valid coupons, and the exchange adds a third.
        assertEquals(3, list(coupons.normalFragment.requireView()).getAdapter().getItemCount());
        assertEquals("课程代金券", JsonUtil.toJSONArray(Pdu.dp.get("p.user.coupon"), CouponBean.class).get(0).name);
        // The profile's coupon count is kept as a string and follows the list.
        assertEquals("3", Pdu.dp.get("p.user.profile.coupon"));
    }

    @Test
    public void aCouponCodeThatIsShortWrongOrUsedIsRefused() {
        app.tap("优惠券");
        app.await(CouponActivity.class);
        app.tap("去兑换");
        CouponAddActivity add = app.await(CouponAddActivity.class);
        app.type(add, R.id.edt_code, "QUAN20");
        // Six characters are too short: the button is disabled, and tapping it starts no request.
        assertFalse(add.findViewById(R.id.btn_sure).isEnabled());
        assertNoCall("立即兑换");

        app.type(add, R.id.edt_code, "QUAN2027");
        app.tap("立即兑换");
        // An unknown code is refused inline, in the error tip, instead of with a toast.
        app.await("the refusal", () -> add.findViewById(R.id.tv_error_tip).getVisibility() == View.VISIBLE);
        assertEquals("兑换码不存在，请检查后重新输入", text(add, R.id.tv_error_tip));

        app.type(add, R.id.edt_code, "ZHE90OFF");
        app.tap("立即兑换");
        app.await("the exchange", add::isFinishing);
        app.tap("去兑换");
        CouponAddActivity again = app.await(CouponAddActivity.class);
        app.type(again, R.id.edt_code, "ZHE90OFF");
        app.tap("立即兑换");
        // The code exchanged a moment ago is refused the second time with its own message.
        app.await("the refusal", () -> "该兑换码已被使用".equals(text(again, R.id.tv_error_tip)));
        // The stored list holds expired coupons too; only the single successful exchange added to
        // it.
        assertEquals(4, JsonUtil.toJSONArray(Pdu.dp.get("p.user.coupon"), CouponBean.class).size());
    }

    @Test
    public void anExperienceCouponIsUsedFromItsDetail() {
        app.tap("优惠券");
        CouponActivity coupons = app.await(CouponActivity.class);
        app.tap("课程代金券");
        CouponDetailActivity cash = app.await(CouponDetailActivity.class);
        assertEquals("购买课程、题库满100元可用", text(cash, R.id.tv_rule));
        // A cash coupon has no use button; only the experience coupon is used from its detail.
        assertEquals(View.GONE, cash.findViewById(R.id.btn_use).getVisibility());
        cash.finish();
        app.await("the screen to close", cash::isFinishing);
        // Finishing and stepping brings the coupon list back on top before the next tap.
        app.step();

        app.tap("精讲班体验券");
        CouponDetailActivity exp = app.await(CouponDetailActivity.class);
        assertTitle(exp, "优惠券详情");
        assertEquals("使用后可免费体验综合素质精讲班7天", text(exp, R.id.tv_rule));
        assertEquals("优惠券不能兑换现金\n过期未使用的优惠券自动失效\n", text(exp, R.id.tv_attention));
        app.tap("立即使用");
        app.await("the screen to close", exp::isFinishing);
        app.step();
        // A used coupon moves from the valid tab to the expired tab, and the profile count drops
        // from 2 to 1.
        assertFalse(rows(list(coupons.normalFragment.requireView())).contains("精讲班体验券"));
        assertTrue(rows(list(coupons.usedFragment.requireView())).contains("[精讲班体验券]"));
        assertEquals("1", Pdu.dp.get("p.user.profile.coupon"));
    }

    @Test
    public void couponsAreChosenForAnOrder() {
        CouponViewModel coupons = new CouponViewModel();
        coupons.load();
        // The loaded valid list feeds the picker directly, with nothing chosen in advance.
        CouponUseActivity.Companion.choose(new RouteHelper(main), 1, coupons.nomoralList, new ArrayList<>());
        CouponUseActivity use = app.await(CouponUseActivity.class);
        // The picker splits coupons into those that can be combined and those that cannot, one of
        // each here.
        assertEquals("可叠加优惠券(1)", text(use, R.id.tv_multi_label));
        assertEquals("不可叠加优惠券(1)", text(use, R.id.tv_radio_label));
        app.tap("课程代金券");
        assertEquals("已选择1张优惠券", text(use, R.id.tv_choose_number));
        // A coupon that cannot be combined replaces the chosen ones.
        app.tap("精讲班体验券");
        // Choosing the coupon that cannot be combined clears every chosen combinable coupon.
        assertTrue(use.multiAdapter.getCheck().isEmpty());
        app.tap("确定");
        assertTrue(use.isFinishing());
        // Confirming finishes the picker with RESULT_OK and the chosen coupons as a serializable
        // list.
        assertEquals(Activity.RESULT_OK, shadowOf(use).getResultCode());
        @SuppressWarnings("unchecked")
        List<CouponBean> chosen = (List<CouponBean>) shadowOf(use).getResultIntent().getSerializableExtra("coupon");
        assertEquals(1, chosen.size());
        assertEquals("精讲班体验券", chosen.get(0).name);
    }

    @Test
    public void choosingCouponsKeepsTheChosenAndRefusesNone() {
        CouponViewModel coupons = new CouponViewModel();
        coupons.load();
        // A coupon passed as already chosen starts out checked in its own adapter and checks
        // nothing in the other.
        CouponUseActivity.Companion.choose(new RouteHelper(main), 1, coupons.nomoralList, new ArrayList<>(coupons.nomoralList.subList(0, 1)));
        CouponUseActivity use = app.await(CouponUseActivity.class);
        assertEquals("课程代金券", use.multiAdapter.getCheck().get(0).name);
        assertTrue(use.radioAdapter.getCheck().isEmpty());
        use.finish();

        CouponUseActivity.Companion.choose(new RouteHelper(main), 1, new ArrayList<>(), new ArrayList<>());
        app.step();
        // With no coupons, the picker opens and closes at once, so it is found in the driver's
        // list of opened activities instead of being awaited.
        Activity none = app.opened.get(app.opened.size() - 1);
        assertTrue(none instanceof CouponUseActivity && none != use);
        assertTrue(none.isFinishing());
        assertToast("暂无可用优惠券");
    }

    // Redeem codes

    @Test
    public void aRedeemCodeShowsItsGiftsAndPutsThemIntoTheUsersData() {
        app.tap("兑换码");
        CodeActivity code = app.await(CodeActivity.class);
        assertTitle(code, "兑换码");
        app.type(code, R.id.edt_code, "LIBAO888");
        app.tap("立即兑换");
        app.await("the gift dialog", () -> app.find("兑换成功") != null);
        String dialog = AppDriver.describe(code);
        assertTrue(dialog, dialog.contains("[以下礼品已放入你的账户]") && dialog.contains("精讲班体验券") && dialog.contains("[7天体验]")
                && dialog.contains("账户余额") && dialog.contains("[20.00元]"));
        // A successful exchange empties the input.
        assertEquals("", text(code, R.id.edt_code));
        // The balance rises from 130.70 to 150.70 by the 20.00 gift, and is kept in the store as a
        // string.
        assertEquals("150.70", Pdu.dp.get("p.user.profile.balance"));
        // The gift coupon goes first in the stored list, marked with the source "code".
        assertEquals("code", JsonUtil.toJSONArray(Pdu.dp.get("p.user.coupon"), CouponBean.class).get(0).source_type);

        // The wallet shows the new balance and its record.
        code.finish();
        app.tap("我的钱包");
        WalletActivity wallet = app.await(WalletActivity.class);
        assertEquals("150.70", text(wallet, R.id.tv_balance));
        RecyclerView records = list(page(wallet, 0).requireView());
        // The wallet's records come from a later request, so the row is awaited.
        app.await("the record", () -> AppDriver.describe(records).contains("[兑换码LIBAO888]"));
    }

    @Test
    public void aRedeemCodeThatIsShortOrWrongIsRefused() {
        app.tap("兑换码");
        CodeActivity code = app.await(CodeActivity.class);
        app.type(code, R.id.edt_code, "LIBAO");
        assertNoCall("立即兑换");
        // A short code starts no request and keeps what was typed, unlike a wrong code, which
        // clears it.
        assertEquals("LIBAO", text(code, R.id.edt_code));

        app.type(code, R.id.edt_code, "LIBAO999");
        app.tap("立即兑换");
        app.await("the refusal", () -> code.findViewById(R.id.tv_error_tip).getVisibility() == View.VISIBLE);
        assertEquals("兑换码不存在，请检查后重新输入", text(code, R.id.tv_error_tip));
        assertEquals("", text(code, R.id.edt_code));
        // The refused code leaves the balance at its starting 130.70.
        assertEquals("130.70", Pdu.dp.get("p.user.profile.balance"));
    }

    // Addresses

    private AddressListActivity addresses() {
        // The address list is opened through its command, not by a tap, so it opens in managing
        // mode and not as a picker.
        Pdu.cmd.run(main, "openUnit://address");
        return app.await(AddressListActivity.class);
    }

    @Test
    public void anAddressIsAddedWithTheAreaPicker() {
        AddressListActivity list = addresses();
        assertTitle(list, "收货地址");
        // The list masks the mobile number, keeping its first three and last four digits.
        assertTrue(rows(list(list.getWindow().getDecorView())).contains("[张老师] [138****1212] [默认] [重庆市重庆市渝中区解放碑路8号]"));
        app.tap("新增地址");
        AddAddressActivity add = app.await(AddAddressActivity.class);
        assertTitle(add, "新增地址");
        app.type(add, R.id.et_name, "李四");
        app.type(add, R.id.et_mobile, "13912345678");
        add.findViewById(R.id.tv_area).performClick();
        // Each pick fills the next column: province, then city, then district; "确定" joins the
        // three names into the area text.
        pick("广东省");
        pick("深圳市");
        pick("南山区");
        app.tap("确定");
        assertEquals("广东省深圳市南山区", text(add, R.id.tv_area));
        app.type(add, R.id.et_address, "科技园1栋");
        // Making the new address the default takes the default tag off the old one, as the rows
        // below show.
        add.findViewById(R.id.switch_default).performClick();
        app.tap("保存");
        app.await("the screen to close", add::isFinishing);
        app.step();
        String rows = rows(list(list.getWindow().getDecorView()));
        assertTrue(rows, rows.contains("[张老师] [138****1212] [重庆市重庆市渝中区解放碑路8号]"));
        assertTrue(rows, rows.contains("[李四] [139****5678] [默认] [广东省深圳市南山区科技园1栋]"));
    }

    @Test
    public void anAddressIsEditedAndDeleted() {
        AddressListActivity list = addresses();
        app.tap("编辑");
        AddAddressActivity edit = app.await(AddAddressActivity.class);
        assertTitle(edit, "编辑地址");
        assertEquals("解放碑路8号", text(edit, R.id.et_address));
        app.type(edit, R.id.et_address, "解放碑路10号");
        app.tap("保存");
        app.await("the screen to close", edit::isFinishing);
        app.step();
        assertTrue(rows(list(list.getWindow().getDecorView())).contains("[重庆市重庆市渝中区解放碑路10号]"));

        app.tap("编辑");
        AddAddressActivity delete = app.await(AddAddressActivity.class);
        app.tap("删除");
        // Deleting asks for confirmation first; once it is confirmed, the screen closes.
        app.tap("确定");
        app.await("the screen to close", delete::isFinishing);
        app.step();
        app.await("the empty list", () -> app.find("暂无收货地址") != null);
        // The store keeps the addresses as a JSON array, empty once the only one is gone.
        assertEquals("[]", Pdu.dp.get("p.user.address"));
    }

    @Test
    public void anAddressFormIsCheckedFieldByField() {
        addresses();
        app.tap("新增地址");
        AddAddressActivity add = app.await(AddAddressActivity.class);
        app.tap("保存");
        // The form checks its fields in order and names the first one that fails.
        assertToast("请输入收货人姓名");
        app.type(add, R.id.et_name, "李四");
        app.type(add, R.id.et_mobile, "1391234");
        app.tap("保存");
        // A seven-digit number is refused as a mobile number.
        assertToast("请输入正确的手机号码");
        app.type(add, R.id.et_mobile, "13912345678");
        app.tap("保存");
        assertToast("请选择所在地区");
        add.findViewById(R.id.tv_area).performClick();
        // Confirming the picker without picking anything still fills the area, because the next
        // refusal is about the detailed address.
        app.tap("确定");
        app.tap("保存");
        assertToast("请输入详细地址");
        assertFalse(add.isFinishing());
    }

    @Test
    public void anAddressIsPickedForAnOrder() {
        AddressListActivity.Companion.choose(new RouteHelper(main), 0);
        AddressListActivity list = app.await(AddressListActivity.class);
        app.tap("张老师");
        // Started as a picker, a tap on a row finishes the list with RESULT_OK and the chosen
        // address.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        AddressBean picked = (AddressBean) shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertEquals("解放碑路8号", picked.address);
        assertTrue(picked.isDefault);

        // Opened as the address list (not to pick), a row is no choice.
        AddressListActivity manage = addresses();
        app.tap("张老师");
        assertFalse(manage.isFinishing());
    }

    // Wallet

    @Test
    public void theWalletShowsBalancePointsCouponsAndPagedRecords() {
        app.tap("我的钱包");
        WalletActivity wallet = app.await(WalletActivity.class);
        assertTitle(wallet, "我的钱包");
        assertEquals("账户余额(元)", text(wallet, R.id.tv_balance_label));
        assertEquals("130.70", text(wallet, R.id.tv_balance));
        // The label puts the coupon count and the points on one line with fixed spacing.
        assertEquals("代金券:2        积分:360", text(wallet, R.id.tv_integral_label));

        WalletDetailFragment balance = (WalletDetailFragment) page(wallet, 0);
        // Records load ten to a page.
        app.await("the first page", () -> balance.adapter.getCount() == 10);
        RecyclerView records = list(balance.requireView());
        // Rows must be laid out before scrollBy can move the list to the end that loads the next
        // page.
        app.await("the rows", () -> records.getChildCount() > 0);
        records.scrollBy(0, 100000);
        app.await("the second page", () -> balance.adapter.getCount() == 11);
        // The second page holds a single record, which becomes index 10.
        assertEquals("2026-11-01 10:00", balance.adapter.getItem(10).created);
        app.tap("积分明细");
        RecyclerView points = list(page(wallet, 1).requireView());
        // The points tab loads its own list, so its rows are awaited.
        app.await("the points", () -> rows(points).contains("[每日打卡] [2026-12-02 08:00] [+60]") && rows(points).contains("[注册奖励]"));

        app.tap("充值");
        RechargeActivity recharge = app.await(RechargeActivity.class);
        // The recharge screen is given a unit whose param holds the action "recharge".
        assertEquals("recharge", JSON.parseObject(recharge.baseUnit.param).getString("action"));
    }

    // Promotion

    @Test
    public void thePromotionDashboardAndATeamWhosePromoterIsCancelled() {
        app.tap("推广中心");
        FactorActivity factor = app.await(FactorActivity.class);
        assertTitle(factor, "推广中心");
        // The figures arrive with the dashboard's request, so the first one is awaited before the
        // others are read.
        app.await("the figures", () -> "3".equals(text(factor, R.id.tv_share_total)));
        assertEquals("17.97", text(factor, R.id.tv_total_amount));
        assertEquals("一级推广员", text(factor, R.id.tv_user_tag));
        View mine = page(factor, 0).requireView();
        app.await("my promoters", () -> list(mine).getAdapter().getItemCount() == 2);
        // Each promoter row shows the mobile number in full, the commission rate and the size of
        // the promoter's team.
        assertTrue(rows(list(mine)).contains("[李同学] [13900000001] [提成比 20%    团队 1人]"));
        app.tap("收益记录");
        RecyclerView income = list(page(factor, 1).requireView());
        app.await("the income", () -> rows(income).contains("[李同学购买综合素质精讲班] [2026-12-03 15:20] [+12.00]"));

        app.tap("我的推广人");
        app.tap("李同学");
        FactorPromoteActivity team = app.await(FactorPromoteActivity.class);
        assertTitle(team, "李同学的团队");
        app.await("the team", () -> list(team.getWindow().getDecorView()).getAdapter().getItemCount() == 1);
        assertTrue(rows(list(team.getWindow().getDecorView())).contains("[赵同学]"));
        app.tap("取消推广资格");
        // Cancelling asks for confirmation, naming the promoter in the question.
        assertTrue(app.find("是否确认取消李同学的推广资格") != null);
        app.tap("确定");
        app.await("the screen to close", team::isFinishing);
        app.step();
        // The cancelled promoter was the first row, so the wait ends when the reloaded list's
        // first item is someone else.
        app.await("the promoters without him", () -> !((FactorPromoterBean) ((RecyclerArrayAdapter<?>) list(mine).getAdapter()).getItem(0)).name.equals("李同学"));
        String promoters = rows(list(mine));
        assertTrue(promoters, !promoters.contains("李同学") && promoters.contains("[赵同学] [13900000003] [提成比 10%    团队 0人]"));
    }

    @Test
    public void aPromoterIsAddedWithinTheUsersScale() {
        app.tap("推广中心");
        FactorActivity factor = app.await(FactorActivity.class);
        app.tap("添加推广人");
        FactorAddPromoteActivity add = app.await(FactorAddPromoteActivity.class);
        assertTitle(add, "添加推广人");
        app.tap("确定添加");
        // The name is checked before anything else.
        assertToast("请填写姓名");
        app.type(add, R.id.et_nickname, "陈同学");
        app.type(add, R.id.et_mobile, "13900000004");
        app.type(add, R.id.et_income_rate, "50");
        app.tap("确定添加");
        // The commission rate must be an integer from 0 to 30, so 50 is refused.
        app.await("the refusal", () -> "提成比应为0到30之间的整数".equals(ShadowToast.getTextOfLatestToast()));
        app.type(add, R.id.et_mobile, "13900000002");
        app.type(add, R.id.et_income_rate, "25");
        app.tap("确定添加");
        // A mobile number that already belongs to a promoter is refused.
        app.await("the refusal", () -> "该手机号已是推广人".equals(ShadowToast.getTextOfLatestToast()));
        app.type(add, R.id.et_mobile, "13900000004");
        app.tap("确定添加");
        app.await("the screen to close", add::isFinishing);
        app.step();
        View mine = page(factor, 0).requireView();
        app.await("the new promoter", () -> list(mine).getAdapter().getItemCount() == 3);
        // The new promoter joins with the 25% rate typed before and an empty team.
        assertTrue(rows(list(mine)).contains("[陈同学] [13900000004] [提成比 25%    团队 0人]"));
    }

    // Helpers

    private void assertToast(String text) {
        // The step lets a posted toast appear before the latest one is read.
        app.step();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Tapping the text starts no server call: no loading dialog shows. */
    private void assertNoCall(String text) {
        // Comparing counts makes dialogs shown earlier in the test irrelevant.
        int shown = ShadowDialog.getShownDialogs().size();
        app.tap(text);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** The page of the screen's tabs. */
    private static Fragment page(Activity a, int index) {
        // Returns the fragment itself; callers call requireView only once the pager has created
        // its view.
        return ((FragmentTitlePagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(index);
    }

    /** The first list under the view. */
    private static RecyclerView list(View v) {
        // Searches depth first in child order and returns null when there is no RecyclerView under
        // the view.
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every row of the list, scrolling to each in turn. */
    private String rows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            app.await("row " + i, () -> list.findViewHolderForAdapterPosition(position) != null);
            // Each row's text is prefixed with " |", so two rows give " |[…] |[…]".
            sb.append(" |").append(AppDriver.describe(list.findViewHolderForAdapterPosition(position).itemView));
        }
        // Scrolling back to the top lets later taps find the first rows again.
        list.scrollToPosition(0);
        app.step();
        return sb.toString();
    }

    /** Picks the entry of the area picker's lists. */
    private void pick(String name) {
        View[] found = {null};
        // The array holds the found view, so the lambda can set it while the wait goes on until
        // the entry exists.
        app.await(name, () -> (found[0] = app.find(name)) != null);
        View item = found[0];
        // Climbs from the text to the row view that sits directly in a ListView, because
        // performItemClick needs that row and its position.
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView column = (ListView) item.getParent();
        column.performItemClick(item, column.getPositionForView(item), 0);
        // The step lets the click fill the next column before the next pick.
        app.step();
    }
}
