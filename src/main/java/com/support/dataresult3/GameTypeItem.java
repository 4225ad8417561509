/*
 * Holds one bet-type tile's data: five game fields and three type fields, passed to the
 * constructor in that order and read back through getters.
 */
package com.support.dataresult3;

/**
 * One bet-type tile: the game it belongs to (id, title, market, open and close times) and the
 * type it opens (id, title and icon drawable).
 */
public class GameTypeItem {
    private String gameId;
    private String gameTitle;
    private String gameMarket;
    private String gameOpen;
    private String gameClose;
    private String typeId;
    private String typeTitle;
    private int typeIcon;

    /**
     * Every field is set only here and the class has no setters, so an item's values never change
     * once it is built; most arguments are Strings, so swapped arguments still compile and the
     * order must be kept by hand.
     */
    public GameTypeItem(String gameId, String gameTitle, String gameMarket, String gameOpen, String gameClose,
                        String typeId, String typeTitle, int typeIcon) {
        this.gameId = gameId;
        this.gameTitle = gameTitle;
        this.gameMarket = gameMarket;
        this.gameOpen = gameOpen;
        this.gameClose = gameClose;
        this.typeId = typeId;
        this.typeTitle = typeTitle;
        this.typeIcon = typeIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public String getGameMarket() {
        return gameMarket;
    }

    public String getGameOpen() {
        return gameOpen;
    }

    public String getGameClose() {
        return gameClose;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public int getTypeIcon() {
        return typeIcon;
    }
}
