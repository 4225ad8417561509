package com.evmeria.royalGames;

/**
 * One market row of the older home: its name, open and close times (HH:mm:ss), today's result
 * ("***-**-***" where not declared) and the force_close flag.
 */
public class GameResultItem {
    private final String id;
    private final String name;
    private final String date;
    private final String openTime;
    private final String closeTime;
    private final String result;
    private final String forceClose;

    public GameResultItem(String id, String name, String date, String openTime, String closeTime, String result, String forceClose) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.result = result;
        this.forceClose = forceClose;
    }

    public String getName() {
        return name;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getResult() {
        return result;
    }

    public String getForceClose() {
        return forceClose;
    }
}
