/*
 * Robolectric tests of the usage limits: rows are saved straight into the LimitBean table,
 * LimitDbHelper loads per-rule sums for one account off the main thread, and VerifyLimitHelper
 * checks play time and charges against LimitRule lists. Each load is followed by await on a sum,
 * because the sums are only ready once that background load ends. The two callbacks copy their
 * arguments into fields so each test can check them afterwards.
 */
package com.braletor;

import static com.braletor.GameTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtenix.talkingfriends.bradedex.LimitBean;
import com.ixtenix.talkingfriends.bradedex.LimitDbHelper;
import com.ixtenix.talkingfriends.bradedex.VerifyLimitHelper;
import com.ixtenix.talkingfriends.bradedex.listener.CanCahrgeMoneyCallback;
import com.ixtenix.talkingfriends.bradedex.listener.RemainingTimeCallback;
import com.ixtenix.talkingfriends.bradedex.model.LimitRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LimitRulesTest {
    /**
     * -2 marks that remainingTime was never called, since 0 and -1 are values it does receive.
     */
    private final int[] remaining = {-2};
    private final int[] charge = new int[5];
    private final RemainingTimeCallback remainingCallback = new RemainingTimeCallback() {
        @Override
        public void remainingTime(int time) {
            remaining[0] = time;
        }
    };
    private final CanCahrgeMoneyCallback chargeCallback = new CanCahrgeMoneyCallback() {
        @Override
        public void canCahrgeMoney(int code, int amount, int limitDays, int limitAmount, int totalUsed) {
            System.arraycopy(new int[]{code, amount, limitDays, limitAmount, totalUsed}, 0, charge, 0, 5);
        }
    };

    @Before
    public void setUp() throws Exception {
        GameTestSupport.reset();
    }

    private static void row(String openId, int daysAgo, int gameTime, int money) {
        LimitBean bean = new LimitBean();
        bean.setOpenId(openId);
        // Dates are yyyyMMdd strings; daysAgo whole days come off the current time, so 0 is today.
        bean.setDate(new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L)));
        bean.setGameTime(gameTime);
        bean.setMoney(money);
        assertTrue(bean.save());
    }

    @Test
    public void usageIsSummedOverEachRuleWindowOfTheAccount() throws Exception {
        row("u", 0, 10, 0);
        row("u", 2, 20, 0);
        row("u", 14, 30, 0);
        row("u", 15, 40, 0);
        row("other", 0, 99, 0);
        // With rows 0, 2, 14 and 15 days old, the 3-day window holds 10 + 20 = 30 and the 15-day
        // window 10 + 20 + 30 = 60; the 15-day-old row and the other account are left out.
        LimitDbHelper.loadGameTime(List.of(new LimitRule(3, 0), new LimitRule(15, 0)), "u");
        await(() -> LimitDbHelper.sumGameTime(15) == 60);
        assertEquals(10, LimitDbHelper.sumGameTime(1));
        assertEquals(30, LimitDbHelper.sumGameTime(3));
        assertEquals(0, LimitDbHelper.sumGameTime(0));
    }

    @Test
    public void holidayModeCountsTodayOnly() throws Exception {
        row("u", 0, 20, 0);
        row("u", 1, 100, 0);
        List<LimitRule> rules = List.of(new LimitRule(2, 60));
        LimitDbHelper.loadGameTime(rules, "u");
        // Before holiday mode the two-day window holds 20 + 100 = 120, twice the rule's 60.
        await(() -> LimitDbHelper.sumGameTime(2) == 120);
        VerifyLimitHelper.enableHoliday(30);
        // With holiday mode on the call returns false for 10 and true for 1, and never calls the
        // callback, so the -2 stays.
        assertFalse(VerifyLimitHelper.verifyGameTime("u", 10, rules, remainingCallback, 12, 0));
        assertTrue(VerifyLimitHelper.verifyGameTime("u", 1, rules, remainingCallback, 12, 0));
        assertEquals(-2, remaining[0]);
    }

    @Test
    public void remainingTimeIsFlooredForMinorsAndMinusOneForAdults() throws Exception {
        row("u", 0, 100, 0);
        List<LimitRule> rules = List.of(new LimitRule(1, 90));
        LimitDbHelper.loadGameTime(rules, "u");
        await(() -> LimitDbHelper.sumGameTime(1) == 100);
        // 100 used against a 90 limit returns true and reports 0 rather than -10; with 30 in place
        // of 12 the callback gets -1.
        assertTrue(VerifyLimitHelper.verifyGameTime("u", 1, rules, remainingCallback, 12, 0));
        assertEquals(0, remaining[0]);
        VerifyLimitHelper.verifyGameTime("u", 1, rules, remainingCallback, 30, 0);
        assertEquals(-1, remaining[0]);
        remaining[0] = -2;
        // With 1 as the last argument the callback is not called.
        VerifyLimitHelper.verifyGameTime("u", 1, rules, remainingCallback, 12, 1);
        assertEquals(-2, remaining[0]);
        assertFalse(VerifyLimitHelper.verifyGameTime("u", 1, null, remainingCallback, 12, 0));
    }

    @Test
    public void remainingTimeIsTheSmallestLeftUnderAnyRule() throws Exception {
        row("u", 0, 50, 0);
        List<LimitRule> rules = List.of(new LimitRule(1, 90), new LimitRule(7, 300));
        LimitDbHelper.loadGameTime(rules, "u");
        await(() -> LimitDbHelper.sumGameTime(7) == 50);
        // Left under each rule: 90 - 50 = 40 and 300 - 50 = 250; the callback gets the smaller,
        // 40.
        assertFalse(VerifyLimitHelper.verifyGameTime("u", 0, rules, remainingCallback, 12, 0));
        assertEquals(40, remaining[0]);
    }

    @Test
    public void chargeIsRefusedWithTheSmallestRemainder() throws Exception {
        row("u", 0, 0, 60);
        row("u", 10, 0, 90);
        List<LimitRule> rules = List.of(new LimitRule(1, 100), new LimitRule(30, 200));
        LimitDbHelper.loadMoney(rules, "u");
        await(() -> LimitDbHelper.sumMoney(30) == 150);
        assertEquals(-1, VerifyLimitHelper.canCharge(100, 30, rules, chargeCallback));
        assertEquals(-1, VerifyLimitHelper.canCharge(100, 30, null, chargeCallback));

        // Left under each rule: 100 - 60 = 40 and 200 - 150 = 50; the result is the smaller, 40,
        // while the callback gets the thirty-day rule's 30, 200 and 150.
        assertEquals(40, VerifyLimitHelper.canCharge(100, 80, rules, chargeCallback));
        assertArrayEquals(new int[]{0, 40, 30, 200, 150}, charge);
        // An amount of 20 fits under both remainders and returns Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, VerifyLimitHelper.canCharge(20, 30, rules, chargeCallback));
        assertEquals(20, charge[1]);

        // The recorded 40 is seen without an await: today's total becomes 100, leaving 0 under the
        // one-day rule, which the callback then reports.
        VerifyLimitHelper.recordMoney(40, "u");
        assertEquals(0, VerifyLimitHelper.canCharge(100, 10, rules, chargeCallback));
        assertArrayEquals(new int[]{0, 0, 1, 100, 100}, charge);
    }
}
