package com.obbetix.jinan;

/**
 * 自动生成的信息的总和。
 * <p>
 * 它告诉您关于所有外部资源的那些包含在你的项目中。
 * 每一个资源是可以通过引用的整型子类。
 * 说出它的名字。
 * 这个类是由android插件中自动生成的工具，并应永远不被编辑。每当资源作出更改
 * (例如：,或编译项目)。
 */
public final class R {
    public static final class anim {
        /**
         * 动画 -- 淡入
         */
        public static final int fade_in=0x7f040000;
        /**
         * 动画 -- 淡出
         */
        public static final int fade_out=0x7f040001;
        /**
         * 动画 -- 向上滑出
         */
        public static final int push_up_in=0x7f040002;
        /**
         * 动画 -- 切入和滑出
         */
        public static final int roll=0x7f040003;
        /**
         * 滑出向下
         */
        public static final int roll_down=0x7f040004;
        /**
         * 动画 -- 滑出向左
         */
        public static final int roll_left=0x7f040005;
        /**
         * 动画 -- 滑出向
         */
        public static final int roll_right=0x7f040006;
        /**
         * 向上滑出
         */
        public static final int roll_up=0x7f040007;
    }
    public static final class array {
        public static final int default_smiley_texts=0x7f050003;
        /**
         * 一级目录标题
         */
        public static final int desktop_list_head_strings=0x7f050000;
        /**
         * 一级目录收藏
         */
        public static final int desktop_list_item_favorite_strings=0x7f050001;
        /**
         * 一级目录项事件
         */
        public static final int desktop_list_item_action_strings=0x7f050002;
        /**
         * 发送图片
         */
        public static final int send_img_item=0x7f050004;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int choice_textcolor_default=0x7f060001;
        /**
         * 注册箱背景
         */
        public static final int lay_background_default=0x7f060000;
        /**
         * 声音文字文本默认
         */
        public static final int radiohome_textcolor_default=0x7f060002;
        /**
         * 文本颜色布线器（文本电台  默认/选中状态）
         */
        public static final int radiohome_textcolor_selector=0x7f060003;
        /**
         * 颜色段时间选择器（频道段时间默认/选定的状态）
         */
        public static final int radiohome_segmenttime_selector=0x7f060004;
        /**
         * 颜色段名称的选择器（频道和节目名的默认/选定的状态）
         */
        public static final int radiohome_segmentname_selector=0x7f060005;
        /**
         * 声音太段默认颜色
         */
        public static final int radiohome_segmentcolor_default=0x7f060006;
        /**
         * 个人中心用户名默认
         */
        public static final int persionhome_username_default=0x7f060007;
        /**
         * 个人中心的标签默认
         */
        public static final int userinfo_tag_default=0x7f060008;
        /**
         * 颜色单表达默认
         */
        public static final int singleexpress=0x7f060009;
        public static final int transparent=0x7f06000a;
        /**
         * 电话超链接颜色
         */
        public static final int linkcolor=0x7f06000b;
        public static final int white=0x7f06000c;
        public static final int black=0x7f06000d;
        /**
         * 登录注册按钮颜色
         */
        public static final int mm_btn_text=0x7f06000e;
        /**
         * 弹窗单选框中标题颜色
         */
        public static final int mm_style_one_btn_text=0x7f06000f;
        /**
         * 弹窗双选框中文字颜色
         */
        public static final int mm_style_two_btn_text=0x7f060010;
        public static final int seekbar_style=0x7f060011;
        /**
         * 进度条滑块颜色
         */
        public static final int thumb=0x7f060012;
    }
    public static final class dimen {
        /**
         * 基本文字大小
         */
        public static final int BasicTextSize=0x7f070001;
        /**
         * 大基本文字大小
         */
        public static final int LargeTextSize=0x7f070000;
        /**
         * 标题文字大小
         */
        public static final int TitleTextSize=0x7f070002;
        /**
         * 小基本文字大小
         */
        public static final int SmallTextSize=0x7f070003;
        /**
         * 小的基本文字大小
         */
        public static final int SmallerTextSize=0x7f070004;
        public static final int LargestTextSize=0x7f070005;
        public static final int ChattingTextSize=0x7f070006;
        /**
         * 聊天内容区域的最小高度
         */
        public static final int ChattingContentMinHeight=0x7f070007;
        public static final int PreferenceItemHeight=0x7f070008;
        /**
         * 列表项高度
         */
        public static final int ConversationItemHeight=0x7f070009;
        /**
         * 大头像尺寸
         */
        public static final int LargeAvatarSize=0x7f07000a;
    }
    public static final class drawable {
        public static final int banner_default=0x7f020000;
        /**
         * banner图标
         */
        public static final int banner_tooltip_bg=0x7f020001;
        /**
         * 登录框背景
         */
        public static final int bg_edittext_focused=0x7f020002;
        public static final int bg_edittext_normal=0x7f020003;
        public static final int btn_style_alert_dialog_background=0x7f020004;
        /**
         * 弹窗按钮背景
         */
        public static final int btn_style_alert_dialog_button=0x7f020005;
        /**
         * 提醒对话框按钮正常
         */
        public static final int btn_style_alert_dialog_button_normal=0x7f020006;
        /**
         * 提示对话框按下的按钮
         */
        public static final int btn_style_alert_dialog_button_pressed=0x7f020007;
        /**
         * 取消按钮
         */
        public static final int btn_style_alert_dialog_cancel=0x7f020008;
        /**
         * 取消按钮定样式 正常
         */
        public static final int btn_style_alert_dialog_cancel_normal=0x7f020009;
        public static final int btn_style_alert_dialog_special=0x7f02000a;
        /**
         * 状态对话框框特殊正常
         */
        public static final int btn_style_alert_dialog_special_normal=0x7f02000b;
        /**
         * 提示对话框特殊样式点击后快照
         */
        public static final int btn_style_alert_dialog_special_pressed=0x7f02000c;
        /**
         * 弹窗单选框背景
         */
        public static final int btn_style_one=0x7f02000d;
        /**
         * 弹窗单选框背景
         */
        public static final int btn_style_one_disabled=0x7f02000e;
        /**
         * 提示对话框样式焦点
         */
        public static final int btn_style_one_focused=0x7f02000f;
        /**
         * 弹窗单选框背景
         */
        public static final int btn_style_one_normal=0x7f020010;
        /**
         * 提示对话框样式背景压
         */
        public static final int btn_style_one_pressed=0x7f020011;
        /**
         * 通道的按钮背景
         */
        public static final int button_bg=0x7f020012;
        /**
         * 通道分类按钮按下
         */
        public static final int button_hl_bg=0x7f020013;
        /**
         * 频道类目分类框的背景
         */
        public static final int channel_category_bg=0x7f020014;
        /**
         * 目前的类别图标
         */
        public static final int channel_category_current=0x7f020015;
        /**
         * 频道列表项图标背景
         */
        public static final int channel_list_item_logo_bg=0x7f020016;
        /**
         * 频道列表按钮按下遮罩
         */
        public static final int channel_list_item_logo_hl_mask=0x7f020017;
        /**
         * 为频道列表图标上面盖一张层遮罩
         */
        public static final int channel_list_item_logo_mask=0x7f020018;
        /**
         * 标志图标
         */
        public static final int channel_list_item_partner=0x7f020019;
        /**
         * 标列表图示
         */
        public static final int channel_list_listen_comment=0x7f02001a;
        /**
         * 标列表图示
         */
        public static final int channel_list_listen_icon=0x7f02001b;
        /**
         * 标列表图示
         */
        public static final int channel_list_listen_topic=0x7f02001c;
        /**
         * For　date　info
         */
        public static final int chat_datetime_bg=0x7f02001d;
        /**
         * For what i said
         */
        public static final int chat_fromme_bg=0x7f02001e;
        /**
         * 为他人说
         */
        public static final int chat_tome_bg=0x7f02001f;
        /**
         * 选框
         */
        public static final int checkbox_checked=0x7f020020;
        /**
         * 未选中的选择框
         */
        public static final int checkbox_uncheck=0x7f020021;
        public static final int choicelogin_btn_selector=0x7f020022;
        /**
         * 断开连接图标
         */
        public static final int common_disconnect_icon=0x7f020023;
        public static final int common_nocast_icon=0x7f020024;
        public static final int common_nocomment_icon=0x7f020025;
        public static final int common_notopic_icon=0x7f020026;
        /**
         * 弹出框背
         */
        public static final int common_popup_bg=0x7f020027;
        public static final int common_popup_sad_icon=0x7f020028;
        public static final int common_timeout_icon=0x7f020029;
        /**
         * 删除按钮
         */
        public static final int delete_bg=0x7f02002a;
        /**
         * 删除按钮按下
         */
        public static final int delete_hl_bg=0x7f02002b;
        public static final int dot_focused=0x7f02002c;
        public static final int dot_normal=0x7f02002d;
        public static final int f000=0x7f02002e;
        public static final int f001=0x7f02002f;
        public static final int f002=0x7f020030;
        public static final int f003=0x7f020031;
        public static final int f004=0x7f020032;
        public static final int f005=0x7f020033;
        public static final int f006=0x7f020034;
        public static final int f007=0x7f020035;
        public static final int f008=0x7f020036;
        public static final int f009=0x7f020037;
        public static final int f010=0x7f020038;
        public static final int f011=0x7f020039;
        public static final int f012=0x7f02003a;
        public static final int f013=0x7f02003b;
        public static final int f014=0x7f02003c;
        public static final int f015=0x7f02003d;
        public static final int f016=0x7f02003e;
        public static final int f017=0x7f02003f;
        public static final int f018=0x7f020040;
        public static final int f019=0x7f020041;
        public static final int f020=0x7f020042;
        public static final int f021=0x7f020043;
        public static final int f022=0x7f020044;
        public static final int f023=0x7f020045;
        public static final int f024=0x7f020046;
        public static final int f025=0x7f020047;
        public static final int f026=0x7f020048;
        public static final int f027=0x7f020049;
        public static final int f028=0x7f02004a;
        public static final int f029=0x7f02004b;
        public static final int f030=0x7f02004c;
        public static final int f031=0x7f02004d;
        public static final int f032=0x7f02004e;
        public static final int f033=0x7f02004f;
        public static final int f034=0x7f020050;
        public static final int f035=0x7f020051;
        public static final int f036=0x7f020052;
        public static final int f037=0x7f020053;
        public static final int f038=0x7f020054;
        public static final int f039=0x7f020055;
        public static final int f040=0x7f020056;
        public static final int f041=0x7f020057;
        public static final int f042=0x7f020058;
        public static final int f043=0x7f020059;
        public static final int f044=0x7f02005a;
        public static final int f045=0x7f02005b;
        public static final int f046=0x7f02005c;
        public static final int f047=0x7f02005d;
        public static final int f048=0x7f02005e;
        public static final int f049=0x7f02005f;
        public static final int f050=0x7f020060;
        public static final int f051=0x7f020061;
        public static final int f052=0x7f020062;
        public static final int f053=0x7f020063;
        public static final int f054=0x7f020064;
        public static final int f055=0x7f020065;
        public static final int f056=0x7f020066;
        public static final int f057=0x7f020067;
        public static final int f058=0x7f020068;
        public static final int f059=0x7f020069;
        public static final int f060=0x7f02006a;
        public static final int f061=0x7f02006b;
        public static final int f062=0x7f02006c;
        public static final int f063=0x7f02006d;
        public static final int f064=0x7f02006e;
        public static final int f065=0x7f02006f;
        public static final int f066=0x7f020070;
        public static final int f067=0x7f020071;
        public static final int f068=0x7f020072;
        public static final int f069=0x7f020073;
        public static final int f070=0x7f020074;
        public static final int f071=0x7f020075;
        /**
         * 表单背景
         */
        public static final int form_bg=0x7f020076;
        public static final int form_logo=0x7f020077;
        /**
         * 引导图
         */
        public static final int guide_bg=0x7f020078;
        /**
         * 多向引导按钮
         */
        public static final int guide_button_bg=0x7f020079;
        /**
         * 指南按钮焦点
         */
        public static final int guide_button_hl_bg=0x7f02007a;
        /**
         * 指南为首
         */
        public static final int guide_first=0x7f02007b;
        /**
         * 引导页背景
         */
        public static final int guide_page_bg=0x7f02007c;
        /**
         * 指导二
         */
        public static final int guide_second=0x7f02007d;
        /**
         * 指导第三
         */
        public static final int guide_third=0x7f02007e;
        /**
         * 箭头向下
         */
        public static final int head_arrow_down=0x7f02007f;
        /**
         * 标逸图标
         */
        public static final int home_female_icon=0x7f020080;
        /**
         * 家头背景
         */
        public static final int home_header_bg=0x7f020081;
        /**
         * 线路
         */
        public static final int home_line=0x7f020082;
        /**
         * 标逸图标
         */
        public static final int home_male_icon=0x7f020083;
        public static final int hotview_iconmask_bg=0x7f020084;
        public static final int hotview_menu_bg=0x7f020085;
        /**
         * 播放栏背景
         */
        public static final int hotview_player_bg=0x7f020086;
        /**
         * 电台列表项背景
         */
        public static final int hotview_radiolist_bg=0x7f020087;
        public static final int icon=0x7f020088;
        /**
         * 标逸图标
         */
        public static final int list_comment_icon=0x7f020089;
        /**
         * 栏背景
         */
        public static final int list_toolbar_bg=0x7f02008a;
        /**
         * 标逸图标
         */
        public static final int list_toolbar_delete_icon=0x7f02008b;
        /**
         * 详细信息图标
         */
        public static final int list_toolbar_detail_icon=0x7f02008c;
        /**
         * 标逸图标
         */
        public static final int list_toolbar_favorite_icon=0x7f02008d;
        /**
         * 标逸图标
         */
        public static final int list_toolbar_related_icon=0x7f02008e;
        /**
         * 标逸图标
         */
        public static final int list_toolbar_reply_icon=0x7f02008f;
        /**
         * 标逸图标
         */
        public static final int list_vote_icon=0x7f020090;
        /**
         * 列表项页
         */
        public static final int listview_item_active_bg=0x7f020091;
        /**
         * 箭头图标
         */
        public static final int listview_item_arrow=0x7f020092;
        /**
         * 列表项页
         */
        public static final int listview_item_bg=0x7f020093;
        /**
         * 列表项分隔符
         */
        public static final int listview_item_divider=0x7f020094;
        /**
         * 列表项页焦点
         */
        public static final int listview_item_hl_bg=0x7f020095;
        public static final int listview_message_quote_bg=0x7f020096;
        /**
         * 主视图甲背景
         */
        public static final int main_caption_bg=0x7f020097;
        /**
         * 主视图组标题背景
         */
        public static final int main_group_bg=0x7f020098;
        /**
         * 主视图组扩展图标
         */
        public static final int main_group_expand_icon=0x7f020099;
        /**
         * 主视图组张的图标
         */
        public static final int main_group_packup_icon=0x7f02009a;
        /**
         * 主视图组热门图标
         */
        public static final int main_hot_icon=0x7f02009b;
        public static final int main_tab_bg=0x7f02009c;
        /**
         * 主的选项卡背景选中
         */
        public static final int main_tab_selected_bg=0x7f02009d;
        /**
         * 为主要工具栏背
         */
        public static final int main_toolbar_bg=0x7f02009e;
        /**
         * 主技术按钮背景
         */
        public static final int main_toolbar_button_bg=0x7f02009f;
        /**
         * 主工具栏按钮栏背焦点
         */
        public static final int main_toolbar_button_hl_bg=0x7f0200a0;
        /**
         * 主工具栏的下一个接钮
         */
        public static final int main_toolbar_next_icon=0x7f0200a1;
        /**
         * 上按钮的主工具栏
         */
        public static final int main_toolbar_previous_icon=0x7f0200a2;
        public static final int main_toolbar_submit_bg=0x7f0200a3;
        public static final int main_toolbar_submit_hl_bg=0x7f0200a4;
        public static final int main_toolbar_text_bg=0x7f0200a5;
        public static final int menu_bg=0x7f0200a6;
        /**
         * 直播选单图标
         */
        public static final int menu_broadcast_icon=0x7f0200a7;
        public static final int menu_caption_bg=0x7f0200a8;
        public static final int menu_history_icon=0x7f0200a9;
        public static final int menu_icon_recommend=0x7f0200aa;
        public static final int menu_item_bg=0x7f0200ab;
        public static final int menu_item_hl_bg=0x7f0200ac;
        public static final int menu_item_popup_bg=0x7f0200ad;
        /**
         * 弹出式菜单线绘制
         */
        public static final int menu_line=0x7f0200ae;
        public static final int menu_message_icon=0x7f0200af;
        public static final int menu_play_img=0x7f0200b0;
        /**
         * 标逸图标
         */
        public static final int menu_search_icon=0x7f0200b1;
        /**
         * 设置菜单图标
         */
        public static final int menu_setup_icon=0x7f0200b2;
        /**
         * 画一个弹出式菜单标题栏背景
         */
        public static final int menu_title_bg=0x7f0200b3;
        /**
         * 标逸图标
         */
        public static final int menu_user_icon=0x7f0200b4;
        public static final int mm_trans=0x7f0200b5;
        /**
         * 播放重新导航箭头
         */
        public static final int navigate_arrow_down=0x7f0200b6;
        /**
         * 重现导航向上的箭头
         */
        public static final int navigate_arrow_up=0x7f0200b7;
        /**
         * 播放重新导航栏背景
         */
        public static final int navigate_bg=0x7f0200b8;
        /**
         * 播放时重新自动区域按钮背景
         */
        public static final int navigate_button_bg=0x7f0200b9;
        /**
         * 重现在自动区域焦点按钮背景
         */
        public static final int navigate_button_hl_bg=0x7f0200ba;
        /**
         * 拖放菜单背景项播放时重现
         */
        public static final int navigate_droplist_hl_bg=0x7f0200bb;
        /**
         * 重现的播放背景
         */
        public static final int navigate_player_bg=0x7f0200bc;
        /**
         * 焦点的背景接钮再一次播
         */
        public static final int navigate_player_hl_bg=0x7f0200bd;
        public static final int page=0x7f0200be;
        public static final int page_focused=0x7f0200bf;
        public static final int page_now=0x7f0200c0;
        public static final int page_unfocused=0x7f0200c1;
        /**
         * 播放页背景
         */
        public static final int player_bg=0x7f0200c2;
        public static final int player_button_bg=0x7f0200c3;
        /**
         * 视图突出的按钮选择器
         */
        public static final int player_button_bg_highlight=0x7f0200c4;
        public static final int player_button_bg_selector=0x7f0200c5;
        public static final int player_controls_bg=0x7f0200c6;
        public static final int player_controls_line=0x7f0200c7;
        public static final int player_controls_pause=0x7f0200c8;
        /**
         * 连接播放引擎暂停按钮
         */
        public static final int player_controls_pause_hl=0x7f0200c9;
        /**
         * 播放按钮
         */
        public static final int player_controls_play=0x7f0200ca;
        public static final int player_controls_play_hl=0x7f0200cb;
        /**
         * 持续时间箭头
         */
        public static final int player_duration_arrow=0x7f0200cc;
        /**
         * 选择的持续时间上方的箭头
         */
        public static final int player_duration_arrow_hl=0x7f0200cd;
        /**
         * 背景栏播放
         */
        public static final int player_navigate_bg=0x7f0200ce;
        /**
         * 播放进程关闭图标
         */
        public static final int player_navigate_close=0x7f0200cf;
        /**
         * 主页图标播放
         */
        public static final int player_navigate_home=0x7f0200d0;
        /**
         * 通知泡沫背景
         */
        public static final int player_notify_bg=0x7f0200d1;
        /**
         * 通知泡沫图标点评
         */
        public static final int player_notify_comment=0x7f0200d2;
        /**
         * 通知泡沫移动图标
         */
        public static final int player_notify_mobile=0x7f0200d3;
        /**
         * 禁用通知泡沫移动图标
         */
        public static final int player_notify_mobile_disabled=0x7f0200d4;
        /**
         * 通知出现图表
         */
        public static final int player_notify_share=0x7f0200d5;
        /**
         * 通知泡沫电话图标
         */
        public static final int player_notify_telphone=0x7f0200d6;
        /**
         * 禁用通知泡沫电话图标
         */
        public static final int player_notify_telphone_disabled=0x7f0200d7;
        /**
         * 通知出现图标
         */
        public static final int player_notify_topic=0x7f0200d8;
        /**
         * 背景面板播放
         */
        public static final int player_pad_bg=0x7f0200d9;
        public static final int player_pad_floor=0x7f0200da;
        /**
         * 图标播放重新
         */
        public static final int player_pad_floor_icon=0x7f0200db;
        /**
         * 图标播放重新
         */
        public static final int player_pad_history=0x7f0200dc;
        public static final int playview_btn_pauseselector=0x7f0200dd;
        public static final int playview_btn_selector=0x7f0200de;
        public static final int pro_item=0x7f0200df;
        /**
         * 标逸图标
         */
        public static final int qq_icon=0x7f0200e0;
        public static final int radiohome_clickbtn_bg=0x7f0200e1;
        /**
         * 搜索视图背景图片
         */
        public static final int searchview_search_bg=0x7f0200e2;
        /**
         * 段首页列表项背景
         */
        public static final int segment_home_logo_bg=0x7f0200e3;
        /**
         * 段首页面按钮按下遮罩
         */
        public static final int segment_home_logo_mask=0x7f0200e4;
        /**
         * 克点图标
         */
        public static final int segment_list_item_download_icon=0x7f0200e5;
        /**
         * 克点图标
         */
        public static final int segment_list_item_play_icon=0x7f0200e6;
        public static final int shape=0x7f0200e7;
        /**
         * 新浪微博图标
         */
        public static final int sina_icon=0x7f0200e8;
        /**
         * 闪屏背景
         */
        public static final int startup_bg=0x7f0200e9;
        public static final int submit_bg=0x7f0200ea;
        public static final int submit_hl_bg=0x7f0200eb;
        public static final int switch_off=0x7f0200ec;
        public static final int switch_on=0x7f0200ed;
        public static final int tab_bg=0x7f0200ee;
        /**
         * 的选项卡背景选中
         */
        public static final int tab_selected_bg=0x7f0200ef;
        public static final int talkbar_bg=0x7f0200f0;
        /**
         * 说出微笑图标
         */
        public static final int talkbar_smile_icon=0x7f0200f1;
        public static final int talkbar_text_bg=0x7f0200f2;
        /**
         * 我的电台删除背景；
         */
        public static final int userinfo_delete_selector=0x7f0200f3;
        public static final int view3_beginapp_bg=0x7f0200f4;
        /**
         * 箭头
         */
        public static final int z_arrow_down=0x7f0200f5;
        /**
         * 箭头
         */
        public static final int z_arrow_up=0x7f0200f6;
    }
    public static final class id {
        /**
         * 关于应用
         */
        public static final int aboutapp=0x7f0b0003;
        public static final int aboutlayout=0x7f0b00e0;
        public static final int autoname=0x7f0b0172;
        public static final int btn_allradio_menu=0x7f0b0006;
        /**
         * 所有电台播放按钮
         */
        public static final int btn_allradio_player=0x7f0b000b;
        public static final int btn_choicelogin_menu=0x7f0b001b;
        public static final int btn_choicelogin_player=0x7f0b001c;
        public static final int btn_choicelogin_regist=0x7f0b0020;
        public static final int btn_customadvice_back=0x7f0b002b;
        public static final int btn_customadvice_bottom=0x7f0b002f;
        public static final int btn_customadvice_face=0x7f0b0030;
        public static final int btn_customadvice_vote=0x7f0b002c;
        public static final int btn_customtalk_back=0x7f0b0037;
        public static final int btn_customtalk_bottom=0x7f0b003b;
        public static final int btn_customtalk_face=0x7f0b003c;
        public static final int btn_customtalk_talk=0x7f0b003d;
        public static final int btn_customtalk_talklist=0x7f0b003a;
        public static final int btn_customtalk_vote=0x7f0b003e;
        public static final int btn_customtopic_back=0x7f0b00ec;
        public static final int btn_customtopic_said=0x7f0b00ed;
        public static final int btn_djsaid_back=0x7f0b0022;
        public static final int btn_djsaid_talk=0x7f0b0024;
        public static final int btn_hotradio_menu=0x7f0b0064;
        public static final int btn_hotradio_player=0x7f0b0065;
        public static final int btn_login_back=0x7f0b006e;
        public static final int btn_login_config=0x7f0b0075;
        public static final int btn_message_menu=0x7f0b007a;
        public static final int btn_message_player=0x7f0b007b;
        public static final int btn_newpersionhome_back=0x7f0b008b;
        public static final int btn_play_audioplay=0x7f0b0165;
        public static final int btn_playerradio_back=0x7f0b00a9;
        public static final int btn_playerradio_home=0x7f0b00ab;
        public static final int btn_playview_radioplay=0x7f0b00bc;
        public static final int btn_radiohistory_timeafter=0x7f0b00c1;
        public static final int btn_radiohistory_timefront=0x7f0b00bf;
        public static final int btn_radiohome_back=0x7f0b004f;
        public static final int btn_radiohome_player=0x7f0b0029;
        public static final int btn_radioleft_maskicon=0x7f0b0051;
        public static final int btn_radioright_itemlist=0x7f0b0056;
        public static final int btn_searchradio_menu=0x7f0b00c4;
        public static final int btn_searchradio_player=0x7f0b00c5;
        public static final int btn_searchview_serch=0x7f0b00c8;
        public static final int btn_segmenthome_back=0x7f0b00cc;
        public static final int btn_segmenthome_player=0x7f0b00cd;
        public static final int btn_set_about=0x7f0b00e5;
        public static final int btn_set_advice=0x7f0b00e1;
        public static final int btn_set_cleanfile=0x7f0b00df;
        public static final int btn_set_message=0x7f0b00dd;
        public static final int btn_set_newversion=0x7f0b00e3;
        public static final int btn_topicdetail_back=0x7f0b0083;
        public static final int btn_topicdetail_said=0x7f0b0084;
        public static final int btn_userlistenhistory_menu=0x7f0b00f0;
        public static final int btn_userlistenhistory_player=0x7f0b00f1;
        public static final int btn_userset_menu=0x7f0b0001;
        public static final int btn_userset_player=0x7f0b0002;
        public static final int cc=0x7f0b0118;
        public static final int content=0x7f0b011a;
        public static final int contentTextView=0x7f0b0106;
        public static final int content_list=0x7f0b0103;
        public static final int customtopicview=0x7f0b00ea;
        public static final int desktop_list=0x7f0b018f;
        public static final int desktop_list_child_icon=0x7f0b0121;
        public static final int desktop_list_child_name=0x7f0b0122;
        public static final int desktop_list_group_name=0x7f0b0124;
        public static final int edit_customadvice_time=0x7f0b002d;
        public static final int edit_searchview_serch=0x7f0b00c7;
        public static final int emaillayout=0x7f0b00f8;
        public static final int emailtextview=0x7f0b00f9;
        public static final int exit_backcheck=0x7f0b018e;
        public static final int exit_layout=0x7f0b0107;
        public static final int exitlogin=0x7f0b018c;
        public static final int expandableListView1=0x7f0b00c2;
        public static final int fix_ok=0x7f0b0179;
        public static final int fixok=0x7f0b004d;
        public static final int fixoknew=0x7f0b004b;
        public static final int fixoknew_sec=0x7f0b004c;
        public static final int fixpassword=0x7f0b003f;
        public static final int fixpassword_new=0x7f0b0048;
        public static final int fixpassword_old=0x7f0b0044;
        public static final int fixweibolayout=0x7f0b0188;
        public static final int fixweiboname=0x7f0b018b;
        public static final int fixweibopic=0x7f0b018a;
        public static final int fixweibotextview=0x7f0b0189;
        public static final int flipper=0x7f0b00b5;
        public static final int freenamelayout=0x7f0b00ff;
        public static final int freenametextview=0x7f0b0100;
        public static final int freepassword=0x7f0b00fd;
        public static final int freepasswordlayout=0x7f0b00fb;
        public static final int freepasswordtextview=0x7f0b00fc;
        /**
         * 免费注册
         */
        public static final int freeregistlayout=0x7f0b00f7;
        public static final int horizontalScrollView=0x7f0b000e;
        public static final int horizontalScrollView2=0x7f0b0010;
        public static final int horizontalScrollView3=0x7f0b0012;
        public static final int image=0x7f0b0125;
        public static final int img_arror_down=0x7f0b0009;
        public static final int img_arror_up=0x7f0b000a;
        public static final int img_center=0x7f0b0112;
        public static final int img_commonno=0x7f0b0027;
        public static final int img_customtopic_peopleicon=0x7f0b0108;
        public static final int img_customtopic_picture=0x7f0b010f;
        public static final int img_djsaid_peopleicon=0x7f0b013f;
        public static final int img_djsaid_pic=0x7f0b0144;
        public static final int img_djsaid_readimg=0x7f0b0140;
        public static final int img_djsaidcomment_peopleicon=0x7f0b0129;
        public static final int img_djsaidcomment_pic=0x7f0b0131;
        public static final int img_djsaidcomment_readimg=0x7f0b012a;
        public static final int img_djsaidcomment_voteimg=0x7f0b0139;
        public static final int img_message_leftbutton=0x7f0b0156;
        public static final int img_message_peopleicon=0x7f0b0153;
        public static final int img_messagepri_leftbutton=0x7f0b015f;
        public static final int img_messagepri_peopleicon=0x7f0b015c;
        public static final int img_netno=0x7f0b006c;
        public static final int img_netslow=0x7f0b0015;
        public static final int img_newpersionhome_bind=0x7f0b0093;
        public static final int img_newpersionhome_itemname=0x7f0b0099;
        public static final int img_newpersionhome_peopleicon=0x7f0b008d;
        public static final int img_newpersionhome_sex=0x7f0b008f;
        public static final int img_play_image=0x7f0b0163;
        public static final int img_radiohome_itemlist=0x7f0b0052;
        public static final int img_radiohomeleft_icon=0x7f0b0050;
        public static final int img_radioleft_icon=0x7f0b0057;
        public static final int img_radioright_itemlist=0x7f0b014e;
        public static final int img_searchno=0x7f0b0018;
        public static final int img_segmenthome_itemlist=0x7f0b00ce;
        public static final int img_segmenthome_segmentplay=0x7f0b0177;
        public static final int img_segmenthome_segmentrss=0x7f0b0174;
        public static final int img_topicdetail_right=0x7f0b0086;
        public static final int img_topicno=0x7f0b00e8;
        public static final int info_birth=0x7f0b0180;
        public static final int info_club=0x7f0b0187;
        public static final int info_sex=0x7f0b017e;
        public static final int infobirth=0x7f0b004a;
        public static final int infobirthtextview=0x7f0b017f;
        public static final int infoclub=0x7f0b0186;
        public static final int infoheadpic=0x7f0b0184;
        public static final int infoheadpiclayout=0x7f0b0182;
        public static final int infoheadtextview=0x7f0b0183;
        public static final int infoline1=0x7f0b017c;
        public static final int infoline2=0x7f0b0049;
        public static final int infoline3=0x7f0b0181;
        public static final int infoline4=0x7f0b0185;
        public static final int infosexlayout=0x7f0b0046;
        public static final int infosextextview=0x7f0b017d;
        public static final int iv=0x7f0b0097;
        public static final int iv1=0x7f0b008c;
        public static final int lay_allradio_choice=0x7f0b000d;
        public static final int lay_commonno=0x7f0b0026;
        public static final int lay_customtalk_htytalk=0x7f0b0039;
        public static final int lay_djsaid_title=0x7f0b0021;
        public static final int lay_djsaidcomment_item=0x7f0b0128;
        public static final int lay_dots=0x7f0b0069;
        public static final int lay_historyview_serchfocus=0x7f0b00c6;
        public static final int lay_homeradio_comment=0x7f0b005c;
        public static final int lay_homeradio_history=0x7f0b005d;
        public static final int lay_homeradio_topic=0x7f0b005b;
        public static final int lay_listenhistory_radioinfo=0x7f0b00f4;
        public static final int lay_listenhistory_radiolist=0x7f0b00f2;
        public static final int lay_message_comment=0x7f0b007e;
        public static final int lay_message_item=0x7f0b0152;
        public static final int lay_message_peoplesaid=0x7f0b0154;
        public static final int lay_message_peoplesaidtime=0x7f0b0155;
        public static final int lay_message_primsg=0x7f0b007c;
        public static final int lay_messagedetail_checkmore=0x7f0b0087;
        public static final int lay_messagepri_item=0x7f0b015b;
        public static final int lay_messagepri_peoplesaid=0x7f0b015d;
        public static final int lay_messagepri_peoplesaidtime=0x7f0b015e;
        public static final int lay_netno=0x7f0b006b;
        public static final int lay_netslow=0x7f0b0014;
        public static final int lay_newpersionhome_bestchannelname=0x7f0b009c;
        public static final int lay_newpersionhome_bestsegmentname=0x7f0b00a0;
        public static final int lay_newpersionhome_bind=0x7f0b0092;
        public static final int lay_newpersionhome_commentcount=0x7f0b00a4;
        public static final int lay_newpersionhome_itemname=0x7f0b0098;
        public static final int lay_newpersionhome_primsg=0x7f0b0095;
        public static final int lay_newpersionhome_title=0x7f0b008a;
        public static final int lay_playview_backcon=0x7f0b00b9;
        public static final int lay_playview_livecon=0x7f0b00b4;
        public static final int lay_playview_notify=0x7f0b00ae;
        public static final int lay_playview_radioplay=0x7f0b00ad;
        public static final int lay_radio_aboutcomment=0x7f0b0138;
        public static final int lay_radio_answer=0x7f0b0137;
        public static final int lay_radio_choice=0x7f0b0135;
        public static final int lay_radio_delete=0x7f0b0136;
        public static final int lay_radio_name=0x7f0b0148;
        public static final int lay_radiohome_back=0x7f0b016e;
        public static final int lay_radiohome_name=0x7f0b0053;
        public static final int lay_radiohome_radioinfo=0x7f0b0061;
        public static final int lay_radiohome_radiolist=0x7f0b005f;
        public static final int lay_searchno=0x7f0b0017;
        public static final int lay_segmenthome_back=0x7f0b0173;
        public static final int lay_segmenthome_comment=0x7f0b00d6;
        public static final int lay_segmenthome_history=0x7f0b00d7;
        public static final int lay_segmenthome_name=0x7f0b00cf;
        public static final int lay_segmenthome_radioinfo=0x7f0b00da;
        public static final int lay_segmenthome_radiolist=0x7f0b00d8;
        public static final int lay_segmenthome_topic=0x7f0b00d5;
        public static final int lay_topicno=0x7f0b00e7;
        public static final int layout_allradio=0x7f0b0004;
        public static final int layout_choicelogin_login=0x7f0b001f;
        public static final int layout_choicelogin_qqlogin=0x7f0b001e;
        public static final int layout_choicelogin_sinalogin=0x7f0b001d;
        public static final int layout_choicelogin_title=0x7f0b001a;
        public static final int layout_customadvice_title=0x7f0b002a;
        public static final int layout_customtalk_title=0x7f0b0036;
        public static final int layout_customtopic_title=0x7f0b00eb;
        public static final int layout_freeregister_title=0x7f0b00f6;
        public static final int layout_hotradio=0x7f0b0066;
        public static final int layout_hotradio_alltitle=0x7f0b0007;
        public static final int layout_hotradio_title=0x7f0b0005;
        public static final int layout_message_title=0x7f0b0079;
        public static final int layout_playerradio_title=0x7f0b00a8;
        public static final int layout_radiohistory_choicetime=0x7f0b00be;
        public static final int layout_radiohome_title=0x7f0b004e;
        public static final int layout_searchradio_title=0x7f0b00c3;
        public static final int layout_segmenthome_title=0x7f0b00cb;
        public static final int layout_topicdetail_title=0x7f0b0082;
        public static final int layout_userinfo_title=0x7f0b0178;
        public static final int layout_userlistenhistory_title=0x7f0b00ef;
        public static final int layout_userset_title=0x7f0b0000;
        public static final int line1=0x7f0b0045;
        public static final int line2=0x7f0b00fe;
        public static final int linearLayout1=0x7f0b005e;
        public static final int list_customtopic_saids=0x7f0b00ee;
        public static final int list_messagedetail_commentlist=0x7f0b0088;
        public static final int ll=0x7f0b0089;
        public static final int ll_main=0x7f0b000f;
        public static final int ll_main2=0x7f0b0011;
        public static final int ll_main3=0x7f0b0013;
        public static final int login_back=0x7f0b0040;
        public static final int login_name=0x7f0b0101;
        public static final int login_password=0x7f0b0074;
        public static final int login_username=0x7f0b0071;
        public static final int loginlayout=0x7f0b006f;
        public static final int lv_allradio_channellist=0x7f0b000c;
        public static final int lv_djsaid_comment=0x7f0b0025;
        public static final int lv_djsaid_said=0x7f0b00e6;
        public static final int lv_hotradio_channellist=0x7f0b006a;
        public static final int lv_message_list=0x7f0b0081;
        public static final int lv_message_list1=0x7f0b0080;
        public static final int lv_play_commentlist=0x7f0b00ac;
        public static final int lv_radiohome_segmentlist=0x7f0b0114;
        public static final int lv_radiohome_segmentlist2=0x7f0b0117;
        public static final int lv_searchradio_autolist=0x7f0b00c9;
        public static final int lv_searchradio_search=0x7f0b00ca;
        public static final int msg_icon=0x7f0b0123;
        public static final int namelayout=0x7f0b0042;
        public static final int newtextview=0x7f0b0047;
        public static final int oldpassword_fix=0x7f0b0043;
        public static final int page0=0x7f0b0190;
        public static final int page0_select=0x7f0b0033;
        public static final int page1=0x7f0b0191;
        public static final int page1_select=0x7f0b0034;
        public static final int page2=0x7f0b0192;
        public static final int page2_select=0x7f0b0035;
        public static final int page_select=0x7f0b0032;
        public static final int passwordlayout=0x7f0b0072;
        public static final int passwordtextview=0x7f0b0073;
        public static final int pb_cvshow_count=0x7f0b013c;
        public static final int popup_layout=0x7f0b0104;
        public static final int popup_text=0x7f0b0105;
        public static final int pulldown_footer_loading=0x7f0b011c;
        public static final int pulldown_footer_text=0x7f0b011b;
        public static final int pulldown_header_arrow=0x7f0b011d;
        public static final int pulldown_header_date=0x7f0b011f;
        public static final int pulldown_header_loading=0x7f0b0120;
        public static final int pulldown_header_text=0x7f0b011e;
        public static final int qu1=0x7f0b013b;
        public static final int regist_email=0x7f0b00fa;
        public static final int registok=0x7f0b0102;
        public static final int rl_bottom=0x7f0b002e;
        public static final int seekbar_playview_settime=0x7f0b00ba;
        public static final int settinglayout=0x7f0b00dc;
        public static final int settingline1=0x7f0b00de;
        public static final int settingline3=0x7f0b00e2;
        public static final int settingline4=0x7f0b00e4;
        public static final int startBtn=0x7f0b018d;
        public static final int suggest=0x7f0b0127;
        public static final int tag_img=0x7f0b0151;
        public static final int tex_message_peoplesaidcontent=0x7f0b0159;
        public static final int tex_messagepri_peoplesaidcontent=0x7f0b0162;
        public static final int time=0x7f0b0119;
        public static final int title_view=0x7f0b016d;
        public static final int tv_allradio_search=0x7f0b0008;
        public static final int tv_commonno=0x7f0b0028;
        public static final int tv_customtopic_author=0x7f0b0109;
        public static final int tv_customtopic_come=0x7f0b010b;
        public static final int tv_customtopic_content=0x7f0b010e;
        public static final int tv_customtopic_line=0x7f0b010d;
        public static final int tv_customtopic_provide=0x7f0b010c;
        public static final int tv_customtopic_read=0x7f0b0110;
        public static final int tv_customtopic_readnum=0x7f0b0111;
        public static final int tv_customtopic_time=0x7f0b010a;
        public static final int tv_cvshow_name=0x7f0b013d;
        public static final int tv_cvshow_pro=0x7f0b013e;
        public static final int tv_djsaid_author=0x7f0b0141;
        public static final int tv_djsaid_come=0x7f0b0147;
        public static final int tv_djsaid_content=0x7f0b0143;
        public static final int tv_djsaid_provide=0x7f0b0146;
        public static final int tv_djsaid_readnum=0x7f0b0142;
        public static final int tv_djsaid_time=0x7f0b0145;
        public static final int tv_djsaidcomment_author=0x7f0b012b;
        public static final int tv_djsaidcomment_authorsay=0x7f0b012f;
        public static final int tv_djsaidcomment_authorsayto=0x7f0b012d;
        public static final int tv_djsaidcomment_authorto=0x7f0b012e;
        public static final int tv_djsaidcomment_come=0x7f0b0134;
        public static final int tv_djsaidcomment_content=0x7f0b0130;
        public static final int tv_djsaidcomment_provide=0x7f0b0133;
        public static final int tv_djsaidcomment_readnum=0x7f0b012c;
        public static final int tv_djsaidcomment_time=0x7f0b0132;
        public static final int tv_djsaidcomment_votenum=0x7f0b013a;
        public static final int tv_init_proinfo=0x7f0b0113;
        public static final int tv_listenhistory_radioinfo=0x7f0b00f5;
        public static final int tv_listenhistory_radiolist=0x7f0b00f3;
        public static final int tv_listenhistoty_segmentname=0x7f0b014f;
        public static final int tv_listenhistoty_time=0x7f0b0150;
        public static final int tv_logo_check=0x7f0b0076;
        public static final int tv_logo_pro=0x7f0b0077;
        public static final int tv_logo_progif=0x7f0b0078;
        public static final int tv_mainview__delete=0x7f0b0038;
        public static final int tv_mainview_titlename=0x7f0b0023;
        public static final int tv_message_author=0x7f0b0157;
        public static final int tv_message_comment=0x7f0b007f;
        public static final int tv_message_primsg=0x7f0b007d;
        public static final int tv_message_time=0x7f0b0158;
        public static final int tv_message_topic=0x7f0b015a;
        public static final int tv_messagepri_author=0x7f0b0160;
        public static final int tv_messagepri_time=0x7f0b0161;
        public static final int tv_netno=0x7f0b006d;
        public static final int tv_netslow=0x7f0b0016;
        public static final int tv_newpersionhome_age=0x7f0b0090;
        public static final int tv_newpersionhome_author=0x7f0b008e;
        public static final int tv_newpersionhome_best=0x7f0b009d;
        public static final int tv_newpersionhome_bestname=0x7f0b009e;
        public static final int tv_newpersionhome_bestnameicon=0x7f0b009f;
        public static final int tv_newpersionhome_bind=0x7f0b0094;
        public static final int tv_newpersionhome_commentcount=0x7f0b00a6;
        public static final int tv_newpersionhome_itemcommentcount=0x7f0b00a5;
        public static final int tv_newpersionhome_long=0x7f0b00a2;
        public static final int tv_newpersionhome_longicon=0x7f0b00a3;
        public static final int tv_newpersionhome_longname=0x7f0b00a1;
        public static final int tv_newpersionhome_nameicon=0x7f0b009b;
        public static final int tv_newpersionhome_nameing=0x7f0b009a;
        public static final int tv_newpersionhome_primsg=0x7f0b0096;
        public static final int tv_newpersionhome_star=0x7f0b0091;
        public static final int tv_newpersionhome_time=0x7f0b00a7;
        public static final int tv_play_content=0x7f0b0164;
        public static final int tv_play_net=0x7f0b0168;
        public static final int tv_play_rederect=0x7f0b0166;
        public static final int tv_play_time=0x7f0b0169;
        public static final int tv_play_video=0x7f0b0167;
        public static final int tv_playerradio_channelname=0x7f0b00aa;
        public static final int tv_playview_comment=0x7f0b00b0;
        public static final int tv_playview_mobilphone=0x7f0b00b3;
        public static final int tv_playview_share=0x7f0b00b1;
        public static final int tv_playview_telephone=0x7f0b00b2;
        public static final int tv_playview_topic=0x7f0b00af;
        public static final int tv_radio_listener=0x7f0b014b;
        public static final int tv_radio_name=0x7f0b0149;
        public static final int tv_radio_said=0x7f0b014d;
        public static final int tv_radio_talker=0x7f0b014c;
        public static final int tv_radio_type=0x7f0b014a;
        public static final int tv_radiohistory_currtime=0x7f0b00c0;
        public static final int tv_radiohistory_segmentname=0x7f0b016b;
        public static final int tv_radiohistory_segmentsubname=0x7f0b016c;
        public static final int tv_radiohistory_time=0x7f0b016a;
        public static final int tv_radiohome_intro=0x7f0b0116;
        public static final int tv_radiohome_listener=0x7f0b0058;
        public static final int tv_radiohome_name=0x7f0b0054;
        public static final int tv_radiohome_nosegment=0x7f0b0115;
        public static final int tv_radiohome_radioinfo=0x7f0b0062;
        public static final int tv_radiohome_radiolist=0x7f0b0060;
        public static final int tv_radiohome_said=0x7f0b005a;
        public static final int tv_radiohome_segmentname=0x7f0b0170;
        public static final int tv_radiohome_segmentsubname=0x7f0b0171;
        public static final int tv_radiohome_talker=0x7f0b0059;
        public static final int tv_radiohome_time=0x7f0b016f;
        public static final int tv_radiohome_type=0x7f0b0055;
        public static final int tv_searchno=0x7f0b0019;
        public static final int tv_segmenthome_listener=0x7f0b00d2;
        public static final int tv_segmenthome_name=0x7f0b00d0;
        public static final int tv_segmenthome_radioinfo=0x7f0b00db;
        public static final int tv_segmenthome_radiolist=0x7f0b00d9;
        public static final int tv_segmenthome_said=0x7f0b00d4;
        public static final int tv_segmenthome_segmentsubname=0x7f0b0176;
        public static final int tv_segmenthome_talker=0x7f0b00d3;
        public static final int tv_segmenthome_time=0x7f0b0175;
        public static final int tv_segmenthome_type=0x7f0b00d1;
        public static final int tv_title=0x7f0b0068;
        public static final int tv_topicno=0x7f0b00e9;
        public static final int txt_playview_nextradioname=0x7f0b00b7;
        public static final int txt_playview_radiocurrtime=0x7f0b00bb;
        public static final int txt_playview_radioname=0x7f0b00b6;
        public static final int txt_playview_radiopeople=0x7f0b00b8;
        public static final int txt_playview_radiotime=0x7f0b00bd;
        public static final int txt_topicdetail_comment=0x7f0b0085;
        public static final int up=0x7f0b0126;
        public static final int userinfo_username=0x7f0b017b;
        public static final int userinfolayout=0x7f0b0041;
        public static final int userinfonametextview=0x7f0b017a;
        public static final int usernametextview=0x7f0b0070;
        public static final int vPager=0x7f0b0063;
        public static final int viewpager=0x7f0b0031;
        public static final int vp=0x7f0b0067;
    }
    public static final class integer {
        /**
         * 版本号
         */
        public static final int versioncode=0x7f090000;
    }
    public static final class layout {
        /**
         * 关于应用
         */
        public static final int aboutapp=0x7f030000;
        /**
         * 所有频道列表
         */
        public static final int activity_allradio=0x7f030001;
        /**
         * 选择登录方式页面
         */
        public static final int activity_choicelogin=0x7f030002;
        public static final int activity_comment=0x7f030003;
        /**
         * 评论的详细页面
         */
        public static final int activity_commentaboutview=0x7f030004;
        public static final int activity_customadvice=0x7f030005;
        public static final int activity_customtalk=0x7f030006;
        /**
         * 修改密码
         */
        public static final int activity_fixpwd=0x7f030007;
        public static final int activity_homeradio=0x7f030008;
        /**
         * 电台列表
         */
        public static final int activity_hotradio=0x7f030009;
        /**
         * 登陆
         */
        public static final int activity_login=0x7f03000a;
        public static final int activity_logo=0x7f03000b;
        /**
         * 消息页面
         */
        public static final int activity_message=0x7f03000c;
        /**
         * 消息详细页面
         */
        public static final int activity_messagedetail=0x7f03000d;
        public static final int activity_newpersionhome=0x7f03000e;
        public static final int activity_playradio=0x7f03000f;
        public static final int activity_radiohistory=0x7f030010;
        public static final int activity_searchradio=0x7f030011;
        public static final int activity_segmentradio=0x7f030012;
        public static final int activity_set=0x7f030013;
        public static final int activity_topic=0x7f030014;
        public static final int activity_topiccontent=0x7f030015;
        public static final int activity_userlistenhistory=0x7f030016;
        public static final int activity_userregist=0x7f030017;
        public static final int alert_dialog_menu_layout=0x7f030018;
        public static final int alert_dialog_menu_list_layout=0x7f030019;
        public static final int alert_dialog_menu_list_layout_cancel=0x7f03001a;
        public static final int alert_dialog_menu_list_layout_special=0x7f03001b;
        public static final int alert_dialog_menu_list_layout_title=0x7f03001c;
        public static final int autodown=0x7f03001d;
        public static final int exit_dialog=0x7f03001e;
        public static final int grid1=0x7f03001f;
        public static final int grid2=0x7f030020;
        public static final int grid3=0x7f030021;
        public static final int header=0x7f030022;
        public static final int image_dialog=0x7f030023;
        public static final int init_dialog=0x7f030024;
        public static final int lay1=0x7f030025;
        public static final int lay2=0x7f030026;
        public static final int lay3=0x7f030027;
        public static final int lay4=0x7f030028;
        public static final int play_head=0x7f030029;
        public static final int primsg_item_from=0x7f03002a;
        public static final int primsg_item_to=0x7f03002b;
        public static final int pro_item=0x7f03002c;
        public static final int pulldown_footer=0x7f03002d;
        public static final int pulldown_header=0x7f03002e;
        public static final int sidebarmunu_list_child=0x7f03002f;
        public static final int sidebarmunu_list_group=0x7f030030;
        public static final int singleexpression=0x7f030031;
        public static final int suggest=0x7f030032;
        public static final int tab_choicecommentview=0x7f030033;
        public static final int tab_commentview=0x7f030034;
        public static final int tab_cvshowlv=0x7f030035;
        public static final int tab_djsaidview=0x7f030036;
        public static final int tab_history_radiolv=0x7f030037;
        public static final int tab_listenhistory_datil=0x7f030038;
        public static final int tab_message=0x7f030039;
        public static final int tab_messagepri=0x7f03003a;
        public static final int tab_play_programlv=0x7f03003b;
        public static final int tab_radiohistory_exlist=0x7f03003c;
        public static final int tab_radiohistory_gorup=0x7f03003d;
        public static final int tab_radiohome_channeldetail=0x7f03003e;
        public static final int tab_searchradio_autotext=0x7f03003f;
        public static final int tab_segmenthome_detail=0x7f030040;
        public static final int userinfo=0x7f030041;
        public static final int view1=0x7f030042;
        public static final int view2=0x7f030043;
        public static final int view3=0x7f030044;
        public static final int view_exitdialog=0x7f030045;
        public static final int view_sidebarmunu=0x7f030046;
        public static final int viewpager=0x7f030047;
    }
    public static final class string {
        public static final int advice_fail=0x7f08003c;
        public static final int advice_ok=0x7f08003b;
        public static final int allradio_errorinfo=0x7f08000d;
        public static final int allradio_new=0x7f08000a;
        /**
         * 列表项的空数据提示
         */
        public static final int allradio_no=0x7f08000b;
        public static final int app_cancel=0x7f080046;
        public static final int app_name=0x7f080001;
        public static final int cmadvice_errorinfo=0x7f080013;
        public static final int cmadvice_mast=0x7f08001c;
        public static final int cmadvice_null=0x7f08001b;
        public static final int cmadvice_ok=0x7f080012;
        public static final int cmdelete_ok=0x7f080018;
        public static final int comment_delete=0x7f080019;
        public static final int comment_errorinfo=0x7f080022;
        public static final int comment_no=0x7f080021;
        public static final int commentvote_hide=0x7f08001a;
        public static final int common_noprimise=0x7f080016;
        public static final int commonrepley_noprimise=0x7f080017;
        /**
         * 版权
         */
        public static final int copyright=0x7f080004;
        public static final int current_new=0x7f08001d;
        /**
         * 删除文件失败
         */
        public static final int delefile_fail=0x7f080038;
        /**
         * 暂无缓存文件
         */
        public static final int delefile_no=0x7f080039;
        /**
         * 文件删除成功
         */
        public static final int delefile_ok=0x7f080037;
        public static final int djsaid_errorinfo=0x7f08001f;
        public static final int djsaid_no=0x7f08001e;
        public static final int djsaidshow_errorinfo=0x7f080020;
        public static final int errcode_cancel=0x7f080043;
        public static final int errcode_deny=0x7f080044;
        public static final int errcode_success=0x7f080042;
        public static final int errcode_unknown=0x7f080045;
        public static final int errorinfo=0x7f080011;
        public static final int femail=0x7f08002c;
        public static final int hello=0x7f080000;
        public static final int hotradio_errorinfo=0x7f080007;
        public static final int item_noradio=0x7f080008;
        public static final int listenhistory_errorinfo=0x7f080036;
        public static final int listenhistory_no=0x7f080035;
        public static final int loginin_errorinfo=0x7f080028;
        public static final int loginin_no=0x7f080029;
        public static final int man=0x7f08002b;
        public static final int message_errorinfo=0x7f08003e;
        /**
         * 暂无消息
         */
        public static final int message_no=0x7f08003d;
        /**
         * 网络设置
         */
        public static final int netset=0x7f080041;
        /**
         * 网络较慢
         */
        public static final int netslow=0x7f080040;
        public static final int nonick=0x7f080027;
        public static final int nopassword=0x7f080026;
        public static final int nouername=0x7f080025;
        /**
         * 数据过期，需要重新启动
         */
        public static final int outoftime=0x7f080010;
        public static final int play_errorinfo=0x7f080009;
        public static final int primsgmore_errorinfo=0x7f080014;
        public static final int primsgmore_no=0x7f080015;
        public static final int radiohistory_errorinfo=0x7f080023;
        public static final int radiohistory_no=0x7f08003f;
        public static final int radiohome_errorinfo=0x7f08000e;
        public static final int radioon_errorinfo=0x7f080006;
        public static final int refresh_errorinfo=0x7f080034;
        public static final int registfail_errorinfo=0x7f08002a;
        public static final int searchradio_no=0x7f08000c;
        /**
         * 保密
         */
        public static final int secret=0x7f08002d;
        public static final int segmentradio_errorinfo=0x7f08000f;
        public static final int send_img=0x7f080047;
        public static final int token_errorinfo=0x7f080005;
        public static final int update_fail=0x7f08003a;
        public static final int updatefail=0x7f080033;
        public static final int updategetfail=0x7f080032;
        public static final int updateing=0x7f080031;
        public static final int updateno=0x7f08002f;
        public static final int updateok=0x7f08002e;
        public static final int updatepwdnot=0x7f080030;
        public static final int userdetail_errorinfo=0x7f080024;
        public static final int version=0x7f080002;
        public static final int versionshow=0x7f080003;
    }
    public static final class style {
        public static final int DataSheetAnimation=0x7f0a0000;
        public static final int InitDialogStyle=0x7f0a0011;
        public static final int MMButton=0x7f0a0003;
        public static final int MMLineActionButton=0x7f0a0001;
        public static final int MMLineButton=0x7f0a0002;
        public static final int MMTheme_DataSheet=0x7f0a0017;
        public static final int MyDialogStyle=0x7f0a0010;
        public static final int dot_style=0x7f0a0004;
        public static final int main_tab_but_linear=0x7f0a000c;
        public static final int main_tab_choiceinfo=0x7f0a000d;
        public static final int main_tab_choiceinfos=0x7f0a000e;
        public static final int main_tab_radiobottom=0x7f0a000f;
        public static final int main_tab_radiolink=0x7f0a000b;
        public static final int mainactivity_btn_mid=0x7f0a0007;
        public static final int mainactivity_btn_mids=0x7f0a0008;
        public static final int mainactivity_btn_top=0x7f0a0005;
        public static final int mainactivity_btn_tops=0x7f0a0006;
        public static final int play_btn_mid=0x7f0a0009;
        public static final int play_btn_mids=0x7f0a000a;
        public static final int textsize_big=0x7f0a0015;
        public static final int textsize_bigest=0x7f0a0016;
        public static final int textsize_middle=0x7f0a0014;
        public static final int textsize_small=0x7f0a0013;
        public static final int textsize_smaller=0x7f0a0012;
    }
}
