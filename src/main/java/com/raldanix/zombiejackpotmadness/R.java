package com.raldanix.zombiejackpotmadness;

public final class R {

    public static final class attr {
        public static final int adEventListenerClass = 2130771978;
        public static final int adInterval = 2130771971;
        public static final int animation = 2130771972;
        public static final int backgroundColor = 2130771981;
        public static final int defaultAdClickThru = 2130771976;
        public static final int defaultAdImage = 2130771975;
        public static final int displayMode = 2130771970;
        public static final int isGoneWithoutAd = 2130771985;
        public static final int keywords = 2130771983;
        public static final int mediaType = 2130771969;
        public static final int placement = 2130771968;
        public static final int publisherId = 2130771974;
        public static final int refreshInterval = 2130771984;
        public static final int renderAdOnCreate = 2130771980;
        public static final int section = 2130771977;
        public static final int siteId = 2130771973;
        public static final int testMode = 2130771979;
        public static final int textColor = 2130771982;
    }

    public static final class drawable {
        public static final int arm_anim1 = 2130837504;
        public static final int arm_anim2 = 2130837505;
        public static final int arm_anim3 = 2130837506;
        public static final int arm_anim4 = 2130837507;
        public static final int arm_anim5 = 2130837508;
        public static final int arm_anim6 = 2130837509;
        public static final int arm_anim7 = 2130837510;
        public static final int arm_anim8 = 2130837511;
        public static final int arm_anim9 = 2130837512;
        public static final int bet_max_button_spec = 2130837513;
        public static final int bet_max_down = 2130837514;
        public static final int bet_max_non_lit = 2130837515;
        public static final int bet_more_down = 2130837516;
        public static final int bet_more_up = 2130837517;
        public static final int bet_one_button_spec = 2130837518;
        public static final int bet_one_down = 2130837519;
        public static final int bet_one_less = 2130837520;
        public static final int bet_one_more_button_spec = 2130837521;
        public static final int bet_one_non_lit = 2130837522;
        public static final int bottom_to_top_blue_line = 2130837523;
        public static final int horizontal_green_line = 2130837524;
        public static final int icon = 2130837525;
        public static final int play_game_but = 2130837526;
        public static final int reel_1 = 2130837527;
        public static final int reel_1_2 = 2130837528;
        public static final int reel_2 = 2130837529;
        public static final int reel_3 = 2130837530;
        public static final int reel_cover = 2130837531;
        public static final int reel_covers = 2130837532;
        public static final int slot_bg_base_01 = 2130837533;
        public static final int spin_button_spec = 2130837534;
        public static final int spin_down = 2130837535;
        public static final int spin_non_lit = 2130837536;
        public static final int title_bg = 2130837537;
        public static final int top_to_bottom_blue_line = 2130837538;
        public static final int website_but = 2130837539;
    }

    public static final class id {
        public static final int bet = 2131099657;
        public static final int bet_max = 2131099653;
        public static final int bet_more = 2131099654;
        public static final int bet_one = 2131099652;
        public static final int credit = 2131099656;
        public static final int dialog_text = 2131099648;
        public static final int loading = 2131099661;
        public static final int myad = 2131099659;
        public static final int slots = 2131099650;
        public static final int slots_abs_layout = 2131099651;
        public static final int slots_frame = 2131099649;
        public static final int spin = 2131099655;
        public static final int title_background = 2131099660;
        public static final int title_get_more_games_button = 2131099663;
        public static final int title_play_button = 2131099662;
        public static final int winner_paid = 2131099658;
    }

    public static final class layout {
        public static final int eula_dialog_layout = 2130903040;
        public static final int slots_layout = 2130903041;
        public static final int title_layout = 2130903042;
    }

    public static final class raw {
        public static final int pay_any_bars = 2130968576;
        public static final int pay_any_sevens = 2130968577;
        public static final int pay_blank = 2130968578;
        public static final int pay_double_bars = 2130968579;
        public static final int pay_none = 2130968580;
        public static final int pay_regular_sevens = 2130968581;
        public static final int pay_single_bars = 2130968582;
        public static final int pay_triple_bars = 2130968583;
        public static final int pay_uber_sevens = 2130968584;
        public static final int pull_arm_soundsnap = 2130968585;
        public static final int screaming1 = 2130968586;
        public static final int screaming10 = 2130968587;
        public static final int screaming2 = 2130968588;
        public static final int screaming3 = 2130968589;
        public static final int screaming4 = 2130968590;
        public static final int screaming5 = 2130968591;
        public static final int screaming6 = 2130968592;
        public static final int screaming7 = 2130968593;
        public static final int screaming8 = 2130968594;
        public static final int screaming9 = 2130968595;
        public static final int spin1 = 2130968596;
        public static final int spin2 = 2130968597;
        public static final int spin3 = 2130968598;
        public static final int spin4 = 2130968599;
        public static final int spin5 = 2130968600;
        public static final int spin_button_soundsnap = 2130968601;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int loading = 2131034114;
        public static final int menu_attrib = 2131034118;
        public static final int menu_howtoplay = 2131034117;
        public static final int menu_restart = 2131034113;
        public static final int sound_off = 2131034116;
        public static final int sound_on = 2131034115;
    }

    public static final class styleable {
        public static final int[] QWAdView = new int[]{R.attr.placement, R.attr.mediaType, R.attr.displayMode, R.attr.adInterval, R.attr.animation, R.attr.siteId, R.attr.publisherId, R.attr.defaultAdImage, R.attr.defaultAdClickThru, R.attr.section, R.attr.adEventListenerClass, R.attr.testMode, R.attr.renderAdOnCreate};
        public static final int QWAdView_adEventListenerClass = 10;
        public static final int QWAdView_adInterval = 3;
        public static final int QWAdView_animation = 4;
        public static final int QWAdView_defaultAdClickThru = 8;
        public static final int QWAdView_defaultAdImage = 7;
        public static final int QWAdView_displayMode = 2;
        public static final int QWAdView_mediaType = 1;
        public static final int QWAdView_placement = 0;
        public static final int QWAdView_publisherId = 6;
        public static final int QWAdView_renderAdOnCreate = 12;
        public static final int QWAdView_section = 9;
        public static final int QWAdView_siteId = 5;
        public static final int QWAdView_testMode = 11;
        public static final int[] com_admob_android_ads_AdView = new int[]{R.attr.backgroundColor, R.attr.textColor, R.attr.keywords, R.attr.refreshInterval, R.attr.isGoneWithoutAd};
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 4;
        public static final int com_admob_android_ads_AdView_keywords = 2;
        public static final int com_admob_android_ads_AdView_refreshInterval = 3;
        public static final int com_admob_android_ads_AdView_textColor = 1;
    }
}
