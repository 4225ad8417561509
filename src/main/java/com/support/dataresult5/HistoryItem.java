package com.support.dataresult5;

/**
 * One bid of the user, as a row of the standard, Starline and roulette bid histories
 * (HistoryAdapter, TransactionAdapter, ReportAdapter). The histories build it from the server's
 * bid fields; the rows show the game, its sub game and session, the digits, points, amount, date
 * and, once the result is declared (flag "1"), the amount won.
 */
public class HistoryItem {
    private String title, subtitle, session, digits, points, amount, winAmount, declared, dateTime;

    /**
     * The id, the slot times and the price per point are taken in the order the server sends
     * them, but no row shows them.
     */
    public HistoryItem(String id, String fromTime, String toTime, String gameName, String subGame, String session,
                       String digits, String points, String pointPrice, String totalAmount, String winAmount,
                       String declared, String dateTime) {
        this.title = gameName;
        this.subtitle = subGame;
        this.session = session;
        this.digits = digits;
        this.points = points;
        this.amount = totalAmount;
        this.winAmount = winAmount;
        this.declared = declared;
        this.dateTime = dateTime;
    }

    /** The game's name, which TransactionAdapter formats as a time (HH:mm:ss) for Starline bids. */
    public String getTitle() {
        return title;
    }

    /** The sub game (bet type). */
    public String getSubtitle() {
        return subtitle;
    }

    /** The session, "Open", "Close" or empty. */
    public String getSession() {
        return session;
    }

    /** The digits bid on. */
    public String getDigits() {
        return digits;
    }

    public String getPoints() {
        return points;
    }

    public String getAmount() {
        return amount;
    }

    /** The bid's time, yyyy-MM-dd HH:mm:ss. */
    public String getDateTime() {
        return dateTime;
    }

    /** "1" once the bid's result is declared, "0" before. */
    public String getDeclared() {
        return declared;
    }

    /** The amount won, "0" for a lost bid. */
    public String getWinAmount() {
        return winAmount;
    }
}
