package com.ixtenix.talkingfriends.bradedex;

import org.litepal.crud.LitePalSupport;

/**
 * One row of table limitbean: minutes played or money paid by openId on date (yyyyMMdd).
 */
public class LimitBean extends LitePalSupport {
    private String date;
    private int gameTime;
    private int money;
    private String openId;

    public void setDate(String date) {
        this.date = date;
    }

    public void setGameTime(int gameTime) {
        this.gameTime = gameTime;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
