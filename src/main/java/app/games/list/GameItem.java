/*
 * Holds one game's data as strings, filled by one of five constructors that each set a different
 * subset of fields. Fields a constructor does not set stay null, and there are no setters, so an
 * item keeps exactly what it was built with. The constructor used therefore decides which getters
 * return data. For example, only the first and last constructors set open and close times, so rows
 * that format those times need items built that way.
 */
package app.games.list;

public class GameItem {
    private String gameId, title, gameDate, openTime, closeTime, result, holiday, remark, gameCode, gameType, gameNote;

    /**
     * Time-slot form: sets open and close times, result and holiday, but no title.
     */
    public GameItem(String gameId, String openTime, String closeTime, String result, String holiday) {
        this.gameId = gameId;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.result = result;
        this.holiday = holiday;
    }

    /**
     * Minimal form: only id and title, as used by the chart list.
     */
    public GameItem(String gameId, String title) {
        this.gameId = gameId;
        this.title = title;
    }

    /**
     * The only constructor that sets gameType and gameCode.
     */
    public GameItem(String gameId, String title, String gameType, String gameCode) {
        this.gameId = gameId;
        this.title = title;
        this.gameType = gameType;
        this.gameCode = gameCode;
    }

    /**
     * The only constructor that sets gameNote; it leaves open and close times null.
     */
    public GameItem(String gameId, String title, String gameDate, String gameNote, String result, String holiday, String remark) {
        this.gameId = gameId;
        this.title = title;
        this.gameDate = gameDate;
        this.gameNote = gameNote;
        this.result = result;
        this.holiday = holiday;
        this.remark = remark;
    }

    /**
     * Sets everything except gameType, gameCode and gameNote.
     */
    public GameItem(String gameId, String title, String gameDate, String openTime, String closeTime, String result, String holiday, String remark) {
        this.gameId = gameId;
        this.title = title;
        this.gameDate = gameDate;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.result = result;
        this.holiday = holiday;
        this.remark = remark;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameDate() {
        return gameDate;
    }

    public String getGameType() {
        return gameType;
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getTitle() {
        return title;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getResult() {
        return result;
    }

    public String getHoliday() {
        return holiday;
    }

    public String getGameNote() {
        return gameNote;
    }
}
