/*
 * Keeps per-day usage totals for one user in memory, so time and money limits can be checked by
 * reading maps instead of the database. loadGameTime and loadMoney find the longest window among
 * the given rules and query the summed column for each of those calendar days. A pool thread then
 * refills gameTimeMap or moneyMap, keyed by days-ago with 0 meaning today. sumGameTime and
 * sumMoney add up the first ago entries of a map, count any missing day as 0, and share a
 * class-wide lock with the refill. saveAsync writes a row on the same thread pool.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.ixtenix.talkingfriends.bradedex.model.LimitRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public final class LimitDbHelper {
    /**
     * A cached pool can run several tasks on different threads at once, so a save and a later load
     * are not ordered against each other.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Days-ago index (0 = today) to that day's summed game time; it is written only inside the
     * class-locked refill and read only by sumGameTime.
     */
    private static final Map<Integer, Integer> gameTimeMap = new HashMap<>();
    private static final Map<Integer, Integer> moneyMap = new HashMap<>();

    public static void loadGameTime(List<LimitRule> rules, String openId) {
        if (rules == null || TextUtils.isEmpty(openId)) {
            return;
        }
        loadUsage(rules, openId, "gametime", gameTimeMap);
    }

    public static void loadMoney(List<LimitRule> rules, String openId) {
        if (rules == null || TextUtils.isEmpty(openId)) {
            return;
        }
        loadUsage(rules, openId, "money", moneyMap);
    }

    private static void loadUsage(List<LimitRule> rules, String openId, String column, Map<Integer, Integer> map) {
        int maxAgoDays = Integer.MIN_VALUE;
        for (LimitRule rule : rules) {
            if (rule.days > maxAgoDays) {
                maxAgoDays = rule.days;
            }
        }
        Log.d("LIBADS_LimitUtils", "找出最长的时间段:  " + maxAgoDays);
        // An empty rule list leaves Integer.MIN_VALUE here, so nothing is queried and the map
        // keeps whatever it held before.
        if (maxAgoDays < 0) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        Date now = new Date();
        final String today = sdf.format(now);
        // 下标 0 是今天，之后每个下标往前推一天
        final List<String> agoDays = new ArrayList<>();
        agoDays.add(today);
        // Builds max(1, maxAgoDays) dates: for maxAgoDays 3 the list is today, yesterday and the
        // day before; 0 or 1 gives only today.
        for (int i = 1; i < maxAgoDays; i++) {
            // Steps back in whole 24-hour blocks from now; the 24L makes the millisecond product
            // long, since an int product would overflow from 25 days back.
            Date ago = new Date(now.getTime() - i * 24L * 1000 * 3600);
            String formatDay = sdf.format(ago);
            agoDays.add(formatDay);
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select ")
                .append("date")
                .append(", sum(")
                .append(column)
                .append(") as alltime")
                .append(" from limitbean where ").append("openid").append(" = ?").append(" and ").append("date").append(" in (");
        // The dates are written into the SQL as quoted literals and come only from the yyyyMMdd
        // formatter, while openId is bound through the ? parameter.
        for (int i = 0; i < agoDays.size(); i++) {
            final String day = agoDays.get(i);
            sql.append("'").append(day).append("'");
            if (i != agoDays.size() - 1) {
                sql.append(", ");
            }
        }
        sql.append(") group by ").append("date");
        Log.d("LIBADS_LimitUtils", "queryDBAgoDays: " +
                "sql:");
        final String sqlStr = sql.toString();
        // The map is refilled on the executor thread, after this method has returned, and the sums
        // wait while it is refilled.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Returns one row per listed date that has stored rows for this openId; days with
                // no rows are absent and are set to 0 below.
                Cursor cursor = LitePal.findBySQL(sqlStr, openId);
                synchronized (LimitDbHelper.class) {
                    map.clear();
                    if (cursor != null && cursor.moveToFirst()) {
                        int dateIndex = cursor.getColumnIndex("date");
                        int allTimeIndex = cursor.getColumnIndex("alltime");
                        do {
                            String date = cursor.getString(dateIndex);
                            int count = cursor.getInt(allTimeIndex);
                            // Maps the row's date back to its days-ago position, so key 0 holds
                            // today's total.
                            int index = agoDays.indexOf(date);
                            map.put(index, count);
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    for (int i = 0; i < agoDays.size(); i++) {
                        if (map.get(i) == null) {
                            map.put(i, 0);
                        }
                    }
                    Log.d("LIBADS_LimitUtils", "queryDBAgoDays: success:" + map);
                }
            }
        });
    }

    /**
     * Returns before the row is written; save runs later on a pool thread.
     */
    public static void saveAsync(final LitePalSupport entity) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                entity.save();
            }
        });
    }

    public static synchronized int sumGameTime(int ago) {
        int sum = 0;
        // Sums indices 0 to ago-1, so sumGameTime(1) is today's total alone; an ago beyond the
        // loaded window just adds zeros.
        for (int i = 0; i < ago; i++) {
            Integer currentSum = gameTimeMap.get(i);
            if (currentSum == null) {
                currentSum = 0;
            }
            sum += currentSum;
        }
        return sum;
    }

    /**
     * Same summing over moneyMap; for example, {0:30, 1:20} with ago 2 gives 50.
     */
    public static synchronized int sumMoney(int ago) {
        int sum = 0;
        for (int i = 0; i < ago; i++) {
            Integer currentSum = moneyMap.get(i);
            if (currentSum == null) {
                currentSum = 0;
            }
            sum += currentSum;
        }
        return sum;
    }
}
