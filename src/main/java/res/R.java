package res;

/** The app's resources under the names its adapters and wallet screens use. */
public final class R {
    public static final class ColorRes {
        public static final int credit = com.evmeria.royalGames.R.color.credit;
        public static final int debit = com.evmeria.royalGames.R.color.debit;
        public static final int unsettled = com.evmeria.royalGames.R.color.unsettled;
    }
    public static final class IdRes {
        public static final int basic_title = com.evmeria.royalGames.R.id.basic_title;
        public static final int dialog_image = com.evmeria.royalGames.R.id.dialog_image;
        public static final int full_title = com.evmeria.royalGames.R.id.full_title;
        public static final int item_text = com.evmeria.royalGames.R.id.item_text;
        public static final int progress_bar = com.evmeria.royalGames.R.id.progress_bar;
        public static final int report_amount = com.evmeria.royalGames.R.id.report_amount;
        public static final int report_date = com.evmeria.royalGames.R.id.report_date;
        public static final int report_detail_layout = com.evmeria.royalGames.R.id.report_detail_layout;
        public static final int report_extra = com.evmeria.royalGames.R.id.report_extra;
        public static final int report_status = com.evmeria.royalGames.R.id.report_status;
        public static final int report_subtitle = com.evmeria.royalGames.R.id.report_subtitle;
        public static final int report_title = com.evmeria.royalGames.R.id.report_title;
        public static final int transaction_amount = com.evmeria.royalGames.R.id.transaction_amount;
        public static final int transaction_card = com.evmeria.royalGames.R.id.transaction_card;
        public static final int transaction_date = com.evmeria.royalGames.R.id.transaction_date;
        public static final int transaction_id = com.evmeria.royalGames.R.id.transaction_id;
        public static final int transaction_image = com.evmeria.royalGames.R.id.transaction_image;
        public static final int transaction_method = com.evmeria.royalGames.R.id.transaction_method;
        public static final int transaction_reference = com.evmeria.royalGames.R.id.transaction_reference;
        public static final int transaction_status = com.evmeria.royalGames.R.id.transaction_status;
        public static final int transaction_title = com.evmeria.royalGames.R.id.transaction_title;
        public static final int transaction_type = com.evmeria.royalGames.R.id.transaction_type;
    }
    public static final class LayoutRes {
        public static final int basic_list_item = com.evmeria.royalGames.R.layout.basic_list_item;
        public static final int full_list_item = com.evmeria.royalGames.R.layout.full_list_item;
        public static final int image_dialog = com.evmeria.royalGames.R.layout.image_dialog;
        public static final int progress_item = com.evmeria.royalGames.R.layout.progress_item;
        public static final int report_item = com.evmeria.royalGames.R.layout.report_item;
        public static final int transaction_item = com.evmeria.royalGames.R.layout.transaction_item;
    }
}
