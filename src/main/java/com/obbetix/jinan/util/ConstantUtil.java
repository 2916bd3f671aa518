package com.obbetix.jinan.util;

/**
 * 接口地址、广播和其他常量
 */
public class ConstantUtil {

	// 服务器地址：本机的替代服务器 (stubs/api/ApiServer.java)
	public static final String Url_Host = "http://localhost:8765/";

	// 接口地址，GET 接口以 "?" 结尾
	public static final String Url_InitToken = Url_Host + "InitToken?";
	public static final String Url_ProgramCurrent = Url_Host + "ProgramCurrent?";
	public static final String Url_Detector = Url_Host + "Detector?";
	public static final String Url_ProgramMore = Url_Host + "ProgramMore?";
	public static final String Url_Message = Url_Host + "Message?";
	public static final String Url_PrivateMessage = Url_Host + "PrivateMessage?";
	public static final String Url_SendPriMsg = Url_Host + "SendPriMsg?";
	public static final String Url_PriMsgList = Url_Host + "PriMsgList?";
	public static final String Url_DeletePriMsg = Url_Host + "DeletePriMsg?";
	public static final String Url_MessageDetail = Url_Host + "MessageDetail?";
	public static final String Url_ChannelList = Url_Host + "ChannelList?";
	public static final String Url_HotChannelList = Url_Host + "HotChannelList?";
	public static final String Url_RecommendChannelList = Url_Host + "RecommendChannelList?";
	public static final String Url_ChannelDetail = Url_Host + "ChannelDetail?";
	public static final String Url_SegmentDetail = Url_Host + "SegmentDetail?";
	public static final String Url_SegmentSubList = Url_Host + "SegmentSubList?";
	public static final String Url_TopicLIst = Url_Host + "TopicList?";
	public static final String Url_CommentList = Url_Host + "CommentList?";
	public static final String Url_HistorySegmentList = Url_Host + "HistorySegmentList?";
	public static final String Url_HistoryProgramList = Url_Host + "HistoryProgramList?";
	public static final String Url_CommentItemAdd = Url_Host + "CommentItemAdd?";
	public static final String Url_CommentItemDelete = Url_Host + "CommentItemDelete?";
	public static final String Url_AutoComplete = Url_Host + "AutoComplete?";
	public static final String Url_UserDetail = Url_Host + "UserDetail?";
	public static final String Url_ListenHistoryList = Url_Host + "ListenHistoryList?";
	public static final String Url_ListenHistoryList2 = Url_Host + "ListenHistoryList2?";
	public static final String Url_Favorite = Url_Host + "Favorite?";
	public static final String Url_UnFavorite = Url_Host + "UnFavorite?";

	// 用户接口，User_Modify、User_WeiBoBindShow、User_Suggest、Fix_Password 为 POST 地址
	public static final String User_Login = Url_Host + "Login?";
	public static final String User_Registe = Url_Host + "Register?";
	public static final String User_Modify = Url_Host + "Modify";
	public static final String User_WeiBoBindShow = Url_Host + "WeiBoBindShow";
	public static final String User_Suggest = Url_Host + "Suggest";
	public static final String Fix_Password = Url_Host + "FixPassword";
	public static final String Exit_Login = Url_Host + "ExitLogin?";
	public static final String New_Version = Url_Host + "NewVersion?";

	// 广播
	public static final String ACT_RadioService_Error = "com.obbetix.jinan.RadioService_Error";
	public static final String ACT_RadioService_PLAY = "com.obbetix.jinan.RadioService_PLAY";
	public static final String ACT_RadioService_Stop = "com.obbetix.jinan.RadioService_Stop";
	public static final String ACT_RadioService_Prepare = "com.obbetix.jinan.RadioService_Prepare";
	public static final String ACT_RadioChange = "com.obbetix.jinan.RadioChange";
	public static final String ACT_NewProgram = "com.obbetix.jinan.NewProgram";
	public static final String ACT_UserState = "com.obbetix.jinan.UserState";
	public static final String ACT_UserStateChange = "com.obbetix.jinan.UserStateChange";
	public static final String ACT_UserStateExit = "com.obbetix.jinan.UserStateExit";

	// SD卡缓存目录
	public static final String SAVESdPath = "jinanradio";

	// 私信刷新间隔（毫秒）
	public static final int getPriMsgTime = 5000;
}
