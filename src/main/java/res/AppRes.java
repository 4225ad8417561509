package res;

/** The app's resources under the names its adapters and wallet screens use. */
public final class AppRes {
    public static final class AnimRes {
        public static final int backEnter = com.evmeria.royalGames.R.anim.back_enter;
        public static final int backExit = com.evmeria.royalGames.R.anim.back_exit;
        public static final int forwardTransition = com.evmeria.royalGames.R.anim.forward_transition;
    }
    public static final class IdRes {
        public static final int addMoneyCard = com.evmeria.royalGames.R.id.add_money_card;
        public static final int amountText = com.evmeria.royalGames.R.id.amount_text;
        public static final int avatarImage = com.evmeria.royalGames.R.id.avatar_image;
        public static final int balanceText = com.evmeria.royalGames.R.id.balance_text;
        public static final int bidHistoryCard = com.evmeria.royalGames.R.id.bid_history_card;
        public static final int cardView = com.evmeria.royalGames.R.id.card_view;
        public static final int dateText = com.evmeria.royalGames.R.id.date_text;
        public static final int detailLayout = com.evmeria.royalGames.R.id.detail_layout;
        public static final int detailText = com.evmeria.royalGames.R.id.detail_text;
        public static final int historyTitleText = com.evmeria.royalGames.R.id.history_title_text;
        public static final int itemContainer = com.evmeria.royalGames.R.id.item_container;
        public static final int moneyRequestCard = com.evmeria.royalGames.R.id.money_request_card;
        public static final int nameText = com.evmeria.royalGames.R.id.name_text;
        public static final int statusText = com.evmeria.royalGames.R.id.status_text;
        public static final int subtitleText = com.evmeria.royalGames.R.id.subtitle_text;
        public static final int timeText = com.evmeria.royalGames.R.id.time_text;
        public static final int titleText = com.evmeria.royalGames.R.id.title_text;
        public static final int transactionHistoryCard = com.evmeria.royalGames.R.id.transaction_history_card;
        public static final int walletAmountText = com.evmeria.royalGames.R.id.wallet_text;
        public static final int walletMenuItem = com.evmeria.royalGames.R.id.wallet_item;
        public static final int winHistoryCard = com.evmeria.royalGames.R.id.win_history_card;
        public static final int withdrawCard = com.evmeria.royalGames.R.id.withdraw_card;
    }
    public static final class LayoutRes {
        public static final int activityWallet = com.evmeria.royalGames.R.layout.activity_wallet;
        public static final int itemCard = com.evmeria.royalGames.R.layout.item_card;
        public static final int itemDetail = com.evmeria.royalGames.R.layout.item_detail;
        public static final int itemHistory = com.evmeria.royalGames.R.layout.item_history;
        public static final int itemSelectableCard = com.evmeria.royalGames.R.layout.item_selectable_card;
        public static final int itemSimpleText = com.evmeria.royalGames.R.layout.item_simple_text;
        public static final int itemTransaction = com.evmeria.royalGames.R.layout.item_transaction;
        public static final int itemTwoLine = com.evmeria.royalGames.R.layout.item_two_line;
    }
    public static final class MenuRes {
        public static final int walletMenu = com.evmeria.royalGames.R.menu.wallet_menu;
    }
}
