package altarix.com.uilibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int DialogSpotColor = 2130772004;
        public static final int DialogSpotCount = 2130772005;
        public static final int DialogTitleAppearance = 2130772002;
        public static final int DialogTitleText = 2130772003;
        public static final int above_wave_color = 2130772118;
        public static final int blow_wave_color = 2130772119;
        public static final int blurRadius = 2130772037;
        public static final int borderRadius = 2130771968;
        public static final int click_remove_id = 2130772022;
        public static final int collapsed_height = 2130772006;
        public static final int dayLabelCircleBgColor = 2130772097;
        public static final int dayLabelCircleRadius = 2130772098;
        public static final int dayLabelTextColor = 2130772094;
        public static final int dayLabelTextSize = 2130772096;
        public static final int dayLabelTextTodayColor = 2130772095;
        public static final int dividerCalandarColor = 2130772083;
        public static final int downsampleFactor = 2130772038;
        public static final int drag_enabled = 2130772016;
        public static final int drag_handle_id = 2130772020;
        public static final int drag_scroll_start = 2130772007;
        public static final int drag_start_mode = 2130772019;
        public static final int drop_animation_duration = 2130772015;
        public static final int fling_handle_id = 2130772021;
        public static final int float_alpha = 2130772012;
        public static final int float_background_color = 2130772009;
        public static final int indicator_spacing = 2130771987;
        public static final int indicator_type = 2130771988;
        public static final int mask = 2130772026;
        public static final int maskHeight = 2130772025;
        public static final int maskWidth = 2130772024;
        public static final int max_drag_scroll_speed = 2130772008;
        public static final int minTextSize = 2130771975;
        public static final int monthDayRowHeight = 2130772099;
        public static final int monthLabelTextColor = 2130772091;
        public static final int monthLabelTextHeight = 2130772093;
        public static final int monthLabelTextSize = 2130772092;
        public static final int overlayColor = 2130772039;
        public static final int porterduffxfermode = 2130772027;
        public static final int precision = 2130771976;
        public static final int progress = 2130772120;
        public static final int remove_animation_duration = 2130772014;
        public static final int remove_enabled = 2130772018;
        public static final int remove_mode = 2130772010;
        public static final int riv_border_color = 2130772077;
        public static final int riv_border_width = 2130772076;
        public static final int riv_corner_radius = 2130772075;
        public static final int riv_mutate_background = 2130772078;
        public static final int riv_oval = 2130772079;
        public static final int riv_tile_mode = 2130772080;
        public static final int riv_tile_mode_x = 2130772081;
        public static final int riv_tile_mode_y = 2130772082;
        public static final int rv_alpha = 2130772040;
        public static final int rv_centered = 2130772045;
        public static final int rv_color = 2130772044;
        public static final int rv_framerate = 2130772041;
        public static final int rv_rippleDuration = 2130772042;
        public static final int rv_ripplePadding = 2130772047;
        public static final int rv_type = 2130772046;
        public static final int rv_zoom = 2130772048;
        public static final int rv_zoomDuration = 2130772043;
        public static final int rv_zoomScale = 2130772049;
        public static final int showYearLunarLabel = 2130772100;
        public static final int sizeToFit = 2130771977;
        public static final int slide_shuffle_speed = 2130772013;
        public static final int sort_enabled = 2130772017;
        public static final int src = 2130771973;
        public static final int sriv_border_color = 2130772106;
        public static final int sriv_border_width = 2130772105;
        public static final int sriv_left_bottom_corner_radius = 2130772103;
        public static final int sriv_left_top_corner_radius = 2130772101;
        public static final int sriv_oval = 2130772107;
        public static final int sriv_right_bottom_corner_radius = 2130772104;
        public static final int sriv_right_top_corner_radius = 2130772102;
        public static final int track_drag_sort = 2130772011;
        public static final int type = 2130771974;
        public static final int typer = 2130772050;
        public static final int use_default_controller = 2130772023;
        public static final int waveViewStyle = 2130772117;
        public static final int wave_height = 2130772122;
        public static final int wave_hz = 2130772123;
        public static final int wave_length = 2130772121;
        public static final int yearHeaderDashColor = 2130772090;
        public static final int yearHeaderLunarTextColor = 2130772087;
        public static final int yearHeaderLunarTextHeight = 2130772088;
        public static final int yearHeaderLunarTextSize = 2130772089;
        public static final int yearHeaderTextColor = 2130772084;
        public static final int yearHeaderTextHeight = 2130772085;
        public static final int yearHeaderTextSize = 2130772086;
    }

    public static final class color {
        public static final int day_label_circle_bg_color = 2131296272;
        public static final int day_label_text_color = 2131296273;
        public static final int day_label_text_today_color = 2131296274;
        public static final int default_overlay_color = 2131296275;
        public static final int divider_calendar_color = 2131296277;
        public static final int month_labe_text_color = 2131296280;
        public static final int rippelColor = 2131296283;
        public static final int wheel_timebtn_nor = 2131296314;
        public static final int wheel_timebtn_pre = 2131296315;
        public static final int year_header_dash_color = 2131296317;
        public static final int year_header_lunar_text_color = 2131296318;
        public static final int year_header_text_color = 2131296319;
    }

    public static final class dimen {
        public static final int day_label_circle_radius = 2131361800;
        public static final int day_label_text_size = 2131361801;
        public static final int dgv_overlap_if_switch_straight_line = 2131361802;
        public static final int month_day_row_height = 2131361811;
        public static final int month_label_text_height = 2131361812;
        public static final int month_label_text_size = 2131361813;
        public static final int padding_between_day_and_day = 2131361814;
        public static final int slipbutton_bg_height = 2131361817;
        public static final int slipbutton_bg_width = 2131361818;
        public static final int slipbutton_btn_height = 2131361819;
        public static final int slipbutton_btn_width = 2131361820;
        public static final int slipbutton_radis = 2131361821;
        public static final int year_header_lunar_text_size = 2131361833;
        public static final int year_header_text_height = 2131361834;
        public static final int year_header_text_size = 2131361835;
    }

    public static final class drawable {
        public static final int ad = 2130837512;
        public static final int anjie = 2130837514;
        public static final int baobao = 2130837519;
        public static final int baojian = 2130837525;
        public static final int baoxian = 2130837526;
        public static final int baoxiao = 2130837527;
        public static final int bg_above_timepicker = 2130837533;
        public static final int bg_line_timepicker = 2130837534;
        public static final int book_type_icon0 = 2130837545;
        public static final int book_type_icon1 = 2130837546;
        public static final int book_type_icon2 = 2130837547;
        public static final int chashuikafei = 2130837574;
        public static final int chuanpiao = 2130837577;
        public static final int daoyou = 2130837595;
        public static final int dapai = 2130837596;
        public static final int dianfei = 2130837599;
        public static final int dianying = 2130837600;
        public static final int fangdai = 2130837615;
        public static final int fangzu = 2130837616;
        public static final int fanka = 2130837620;
        public static final int feijipiao = 2130837621;
        public static final int fuwu = 2130837624;
        public static final int gesture_lock_pattern_node_normal = 2130837627;
        public static final int gesture_lock_pattern_node_pressed = 2130837628;
        public static final int gesture_node_normal = 2130837629;
        public static final int gesture_node_pressed = 2130837630;
        public static final int gesture_node_wrong = 2130837631;
        public static final int gonggongqiche = 2130837632;
        public static final int haiwaidaigou = 2130837640;
        public static final int huankuan = 2130837645;
        public static final int huazhuangpin = 2130837648;
        public static final int huochepiao = 2130837650;
        public static final int huwaishebei = 2130837651;
        public static final int icon_account_chuzhika = 2130837656;
        public static final int icon_account_chuzhika_gray = 2130837657;
        public static final int icon_account_chuzhika_grey = 2130837658;
        public static final int icon_account_gupiao = 2130837660;
        public static final int icon_account_gupiao_gray = 2130837661;
        public static final int icon_account_gupiao_grey = 2130837662;
        public static final int icon_account_xianjin = 2130837663;
        public static final int icon_account_xianjin_gray = 2130837664;
        public static final int icon_account_xianjin_grey = 2130837665;
        public static final int icon_account_xianjin_new = 2130837666;
        public static final int icon_account_xinyongka = 2130837667;
        public static final int icon_account_xinyongka_gray = 2130837668;
        public static final int icon_account_yinhangka = 2130837669;
        public static final int icon_account_yinhangka_gray = 2130837670;
        public static final int icon_account_yinhangka_grey = 2130837671;
        public static final int icon_account_zhifubao = 2130837672;
        public static final int icon_account_zhifubao_gray = 2130837673;
        public static final int icon_account_zhifubao_grey = 2130837674;
        public static final int icon_add_1 = 2130837675;
        public static final int icon_add_10 = 2130837676;
        public static final int icon_add_11 = 2130837677;
        public static final int icon_add_12 = 2130837678;
        public static final int icon_add_13 = 2130837679;
        public static final int icon_add_14 = 2130837680;
        public static final int icon_add_15 = 2130837681;
        public static final int icon_add_16 = 2130837682;
        public static final int icon_add_17 = 2130837683;
        public static final int icon_add_18 = 2130837684;
        public static final int icon_add_19 = 2130837685;
        public static final int icon_add_2 = 2130837686;
        public static final int icon_add_20 = 2130837687;
        public static final int icon_add_3 = 2130837688;
        public static final int icon_add_4 = 2130837689;
        public static final int icon_add_5 = 2130837690;
        public static final int icon_add_6 = 2130837691;
        public static final int icon_add_7 = 2130837692;
        public static final int icon_add_8 = 2130837693;
        public static final int icon_add_9 = 2130837694;
        public static final int icon_bangongyongpin = 2130837695;
        public static final int icon_daigou = 2130837700;
        public static final int icon_daikuan = 2130837701;
        public static final int icon_gouwu = 2130837703;
        public static final int icon_jaotongyunshu = 2130837705;
        public static final int icon_jiaotongchuxing = 2130837706;
        public static final int icon_jinianpin = 2130837707;
        public static final int icon_jiudianzhusu = 2130837708;
        public static final int icon_lingshixiaochi = 2130837709;
        public static final int icon_lingshou = 2130837710;
        public static final int icon_little_arrow_left = 2130837711;
        public static final int icon_login_qq = 2130837713;
        public static final int icon_login_wechat = 2130837714;
        public static final int icon_login_weibo = 2130837715;
        public static final int icon_lvxingtuanfei = 2130837717;
        public static final int icon_lvxingzhuangbei = 2130837718;
        public static final int icon_menmianzujin = 2130837719;
        public static final int icon_menpiao = 2130837720;
        public static final int icon_peishangfakuan = 2130837722;
        public static final int icon_shichanghuodong = 2130837730;
        public static final int icon_shouru_type_gongzi = 2130837731;
        public static final int icon_shouru_type_hongbao = 2130837732;
        public static final int icon_shouru_type_jiangjin = 2130837733;
        public static final int icon_shouru_type_jianzhiwaikuai = 2130837734;
        public static final int icon_shouru_type_jieru = 2130837735;
        public static final int icon_shouru_type_linghuaqian = 2130837736;
        public static final int icon_shouru_type_qita = 2130837737;
        public static final int icon_shouru_type_shenghuofei = 2130837738;
        public static final int icon_shouru_type_touzishouru = 2130837739;
        public static final int icon_shouru_zhu_normal = 2130837740;
        public static final int icon_weishang = 2130837742;
        public static final int icon_yingyeshouru = 2130837744;
        public static final int icon_youqingzanzhu = 2130837745;
        public static final int icon_yule = 2130837747;
        public static final int icon_zhichu_type_baoxiaozhang = 2130837748;
        public static final int icon_zhichu_type_canyin = 2130837749;
        public static final int icon_zhichu_type_chongwu = 2130837750;
        public static final int icon_zhichu_type_gouwu = 2130837751;
        public static final int icon_zhichu_type_jiaotong = 2130837752;
        public static final int icon_zhichu_type_jiechu = 2130837753;
        public static final int icon_zhichu_type_jujia = 2130837754;
        public static final int icon_zhichu_type_meirongjianshen = 2130837755;
        public static final int icon_zhichu_type_renqingsongli = 2130837756;
        public static final int icon_zhichu_type_shoujitongxun = 2130837757;
        public static final int icon_zhichu_type_shuiguolingshi = 2130837758;
        public static final int icon_zhichu_type_shuji = 2130837759;
        public static final int icon_zhichu_type_taobao = 2130837760;
        public static final int icon_zhichu_type_yanjiuyinliao = 2130837761;
        public static final int icon_zhichu_type_yiban = 2130837762;
        public static final int icon_zhichu_type_yiliaojiaoyu = 2130837763;
        public static final int icon_zhichu_type_yule = 2130837764;
        // 当前点的形状
        public static final int indicator_circle_solid = 2130837765;
        // 点的形状
        public static final int indicator_circle_stroke = 2130837766;
        public static final int jiushui = 2130837775;
        public static final int jizhangtixing = 2130837794;
        public static final int juechu = 2130837795;
        public static final int kuzi = 2130837797;
        public static final int lifa = 2130837801;
        public static final int lingqian = 2130837802;
        public static final int lingshi = 2130837803;
        public static final int lvyoudujia = 2130837814;
        public static final int maicai = 2130837815;
        public static final int majiang = 2130837816;
        public static final int mao = 2130837817;
        public static final int moren = 2130837820;
        public static final int morentixing = 2130837821;
        public static final int naifen = 2130837823;
        public static final int notice_add_icon = 2130837824;
        public static final int party = 2130837831;
        public static final int quxian = 2130837844;
        public static final int richangyongpin = 2130837863;
        public static final int sanjiaojiantou_shang = 2130837870;
        public static final int sanjiaojiantou_shang_bai = 2130837871;
        public static final int sanjiaojiantou_xia = 2130837872;
        public static final int sanjiaojiantou_xia_bai = 2130837873;
        public static final int shanchu_huise = 2130837877;
        public static final int shipin = 2130837893;
        public static final int shuifei = 2130837896;
        public static final int shumachanpin = 2130837897;
        public static final int sijiache = 2130837898;
        public static final int tianjia = 2130837916;
        public static final int tingchefei = 2130837917;
        public static final int touzilicai = 2130837922;
        public static final int tuikuan = 2130837923;
        public static final int wanfan = 2130838047;
        public static final int wangfei = 2130838048;
        public static final int wanggou = 2130838049;
        public static final int wangluozhanghu = 2130838050;
        public static final int wangluozhanghu_gray = 2130838051;
        public static final int wanju = 2130838052;
        public static final int weixiubaoyang = 2130838053;
        public static final int wheel_timebtn = 2130838054;
        public static final int wheel_val = 2130838055;
        public static final int wuye = 2130838059;
        public static final int xianjin = 2130838062;
        public static final int xiaochi = 2130838063;
        public static final int xiaojingjiazhang = 2130838064;
        public static final int xiezi = 2130838067;
        public static final int xinyongka = 2130838070;
        public static final int xinyongka_gray = 2130838071;
        public static final int xinyongkahuankuan = 2130838072;
        public static final int xizao = 2130838073;
        public static final int xuefei = 2130838074;
        public static final int yan = 2130838075;
        public static final int yaopinfei = 2130838076;
        public static final int yifu = 2130838078;
        public static final int yinhangshouxufei = 2130838081;
        public static final int yiwaiposun = 2130838082;
        public static final int yiwaisuode = 2130838083;
        public static final int youfei = 2130838084;
        public static final int youxi = 2130838087;
        public static final int yuebiangeng = 2130838088;
        public static final int yuegenghuan = 2130838089;
        public static final int yundongjianshen = 2130838091;
        public static final int zaocan = 2130838092;
        public static final int zawu = 2130838093;
        public static final int zhifubao = 2130838108;
        public static final int zhongfan = 2130838109;
        public static final int zhuanzhang = 2130838110;
        public static final int zhuanzhang1 = 2130838111;
        public static final int zhusu = 2130838113;
        public static final int zuojifei = 2130838116;
    }

    public static final class id {
        public static final int ADD = 2131427347;
        public static final int CLEAR = 2131427348;
        public static final int DARKEN = 2131427349;
        public static final int DST = 2131427350;
        public static final int DST_ATOP = 2131427351;
        public static final int DST_IN = 2131427352;
        public static final int DST_OUT = 2131427353;
        public static final int DST_OVER = 2131427354;
        public static final int LIGHTEN = 2131427355;
        public static final int MULTIPLY = 2131427356;
        public static final int OVERLAY = 2131427357;
        public static final int SCREEN = 2131427358;
        public static final int SRC = 2131427359;
        public static final int SRC_ATOP = 2131427360;
        public static final int SRC_IN = 2131427361;
        public static final int SRC_OUT = 2131427362;
        public static final int SRC_OVER = 2131427363;
        public static final int XOR = 2131427364;
        public static final int circle = 2131427338;
        public static final int clamp = 2131427369;
        public static final int clickRemove = 2131427342;
        public static final int dgv_wobble_tag = 2131427328;
        public static final int doubleRipple = 2131427365;
        public static final int fast = 2131427375;
        public static final int flingRemove = 2131427343;
        public static final int fraction = 2131427339;
        public static final int large = 2131427372;
        public static final int little = 2131427373;
        public static final int middle = 2131427374;
        public static final int mirror = 2131427370;
        public static final int normal = 2131427376;
        public static final int onDown = 2131427344;
        public static final int onLongPress = 2131427345;
        public static final int onMove = 2131427346;
        public static final int rectangle = 2131427366;
        public static final int repeat = 2131427371;
        public static final int round = 2131427334;
        public static final int simpleRipple = 2131427367;
        public static final int slow = 2131427377;
        public static final int sun = 2131427368;
    }

    public static final class integer {
        public static final int default_blur_radius = 2131492864;
        public static final int default_downsample_factor = 2131492865;
    }

    public static final class string {
        public static final int app_name = 2131165262;
        public static final int font_fzltxh = 2131165284;
        public static final int font_fzltzhjt = 2131165285;
    }

    public static final class xml {
        public static final int bg = 2131034112;
        public static final int company_book = 2131034113;
        public static final int default_book = 2131034114;
        public static final int travel_book = 2131034116;
    }

    public static final class styleable {
        public static final int[] AutofitTextView = {
            R.attr.minTextSize,
            R.attr.precision,
            R.attr.sizeToFit
        };
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;

        public static final int[] CirclePageIndicator = new int[] {
            R.attr.indicator_spacing,
            R.attr.indicator_type
        };
        // 圆圈点之间的距离
        public static final int CirclePageIndicator_indicator_spacing = 0;
        public static final int CirclePageIndicator_indicator_type = 1;

        public final static int[] Dialog = new int[]{
            R.attr.DialogTitleAppearance, R.attr.DialogTitleText, R.attr.DialogSpotColor, R.attr.DialogSpotCount
        };
        public static final int Dialog_DialogSpotColor = 2;
        public static final int Dialog_DialogSpotCount = 3;
        public static final int Dialog_DialogTitleAppearance = 0;
        public static final int Dialog_DialogTitleText = 1;

        public final static int[] DragSortListView = {
            R.attr.collapsed_height,
            R.attr.drag_scroll_start, R.attr.max_drag_scroll_speed,
            R.attr.float_background_color, R.attr.remove_mode,
            R.attr.track_drag_sort, R.attr.float_alpha,
            R.attr.slide_shuffle_speed, R.attr.remove_animation_duration,
            R.attr.drop_animation_duration, R.attr.drag_enabled,
            R.attr.sort_enabled, R.attr.remove_enabled, R.attr.drag_start_mode,
            R.attr.drag_handle_id, R.attr.fling_handle_id, R.attr.click_remove_id,
            R.attr.use_default_controller
        };
        public static final int DragSortListView_click_remove_id = 16;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_enabled = 10;
        public static final int DragSortListView_drag_handle_id = 14;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_drag_start_mode = 13;
        public static final int DragSortListView_drop_animation_duration = 9;
        public static final int DragSortListView_fling_handle_id = 15;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_remove_animation_duration = 8;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_sort_enabled = 11;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_use_default_controller = 17;

        public final static int[] MaskableLayout = new int[] {
            R.attr.maskWidth,
            R.attr.maskHeight,
            R.attr.mask,
            R.attr.porterduffxfermode
        };
        public static final int MaskableLayout_mask = 2;
        public static final int MaskableLayout_maskHeight = 1;
        public static final int MaskableLayout_maskWidth = 0;
        public static final int MaskableLayout_porterduffxfermode = 3;

        public static final int[] PxBlurringView = {
            R.attr.blurRadius,
            R.attr.downsampleFactor,
            R.attr.overlayColor
        };
        public static final int PxBlurringView_blurRadius = 0;
        public static final int PxBlurringView_downsampleFactor = 1;
        public static final int PxBlurringView_overlayColor = 2;

        public final static int[] QNRippleView = {
            R.attr.rv_alpha,// 透明度
            R.attr.rv_framerate,// 帧数
            R.attr.rv_rippleDuration,// 持续时间
            R.attr.rv_zoomDuration,// 拉长持续的时间
            R.attr.rv_color,//波纹颜色
            R.attr.rv_centered,//使波纹从中央扩散
            R.attr.rv_type,
            R.attr.rv_ripplePadding,
            R.attr.rv_zoom,
            R.attr.rv_zoomScale//放大的比例
        };
        public static final int QNRippleView_rv_alpha = 0;
        public static final int QNRippleView_rv_centered = 5;
        public static final int QNRippleView_rv_color = 4;
        public static final int QNRippleView_rv_framerate = 1;
        public static final int QNRippleView_rv_rippleDuration = 2;
        public static final int QNRippleView_rv_ripplePadding = 7;
        public static final int QNRippleView_rv_type = 6;
        public static final int QNRippleView_rv_zoom = 8;
        public static final int QNRippleView_rv_zoomDuration = 3;
        public static final int QNRippleView_rv_zoomScale = 9;

        public static final int[] RefreshView = new int[] {
            R.attr.typer
        };
        public static final int RefreshView_typer = 0;

        public static final int[] RoundedImageView = {
            android.R.attr.scaleType,
            R.attr.riv_corner_radius,
            R.attr.riv_border_width,
            R.attr.riv_border_color,
            R.attr.riv_mutate_background,
            R.attr.riv_oval,
            R.attr.riv_tile_mode,
            R.attr.riv_tile_mode_x,
            R.attr.riv_tile_mode_y
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 3;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_mutate_background = 4;
        public static final int RoundedImageView_riv_oval = 5;
        public static final int RoundedImageView_riv_tile_mode = 6;
        public static final int RoundedImageView_riv_tile_mode_x = 7;
        public static final int RoundedImageView_riv_tile_mode_y = 8;

        public final static int[] ScrollerCalendar = new int[] {
            R.attr.dividerCalandarColor,
            R.attr.yearHeaderTextColor,
            R.attr.yearHeaderTextHeight,
            R.attr.yearHeaderTextSize,
            R.attr.yearHeaderLunarTextColor,
            R.attr.yearHeaderLunarTextHeight,
            R.attr.yearHeaderLunarTextSize,
            R.attr.yearHeaderDashColor,
            R.attr.monthLabelTextColor,
            R.attr.monthLabelTextSize,
            R.attr.monthLabelTextHeight,
            R.attr.dayLabelTextColor,
            R.attr.dayLabelTextTodayColor,
            R.attr.dayLabelTextSize,
            R.attr.dayLabelCircleBgColor,
            R.attr.dayLabelCircleRadius,
            R.attr.monthDayRowHeight,
            R.attr.showYearLunarLabel
        };
        // 当天背景
        public static final int ScrollerCalendar_dayLabelCircleBgColor = 14;
        public static final int ScrollerCalendar_dayLabelCircleRadius = 15;
        public static final int ScrollerCalendar_dayLabelTextColor = 11;
        public static final int ScrollerCalendar_dayLabelTextSize = 13;
        public static final int ScrollerCalendar_dayLabelTextTodayColor = 12;
        public static final int ScrollerCalendar_dividerCalandarColor = 0;
        public static final int ScrollerCalendar_monthDayRowHeight = 16;
        public static final int ScrollerCalendar_monthLabelTextColor = 8;
        public static final int ScrollerCalendar_monthLabelTextHeight = 10;
        public static final int ScrollerCalendar_monthLabelTextSize = 9;
        public static final int ScrollerCalendar_showYearLunarLabel = 17;
        public static final int ScrollerCalendar_yearHeaderDashColor = 7;
        public static final int ScrollerCalendar_yearHeaderLunarTextColor = 4;
        public static final int ScrollerCalendar_yearHeaderLunarTextHeight = 5;
        public static final int ScrollerCalendar_yearHeaderLunarTextSize = 6;
        public static final int ScrollerCalendar_yearHeaderTextColor = 1;
        public static final int ScrollerCalendar_yearHeaderTextHeight = 2;
        public static final int ScrollerCalendar_yearHeaderTextSize = 3;

        // 圆角
        public final static int[] SelectableRoundedImageView = new int[] {
            android.R.attr.scaleType,
            R.attr.sriv_left_top_corner_radius,
            R.attr.sriv_right_top_corner_radius,
            R.attr.sriv_left_bottom_corner_radius,
            R.attr.sriv_right_bottom_corner_radius,
            R.attr.sriv_border_width,
            R.attr.sriv_border_color,
            R.attr.sriv_oval
        };
        public static final int SelectableRoundedImageView_android_scaleType = 0;
        public static final int SelectableRoundedImageView_sriv_border_color = 6;
        public static final int SelectableRoundedImageView_sriv_border_width = 5;
        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;
        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 1;
        public static final int SelectableRoundedImageView_sriv_oval = 7;
        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 4;
        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 2;

        public static final int[] Themes = new int[] {
            R.attr.waveViewStyle
        };
        public static final int Themes_waveViewStyle = 0;

        public static final int[] WaveView = new int[] { R.attr.above_wave_color,
            R.attr.blow_wave_color, R.attr.progress, R.attr.wave_length,
            R.attr.wave_height, R.attr.wave_hz };
        public static final int WaveView_above_wave_color = 0;
        public static final int WaveView_blow_wave_color = 1;
        public static final int WaveView_progress = 2;
        // 波的高度
        public static final int WaveView_wave_height = 4;
        // 波的频率
        public static final int WaveView_wave_hz = 5;
        // 波和波之间的长度
        public static final int WaveView_wave_length = 3;
    }
}
