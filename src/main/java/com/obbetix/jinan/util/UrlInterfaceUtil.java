/*
 * Builds request URLs for the backend's channel, program, message, comment, history and user
 * endpoints by appending query pairs to a fixed base from ConstantUtil, and sends multipart POSTs
 * for profile data. Most builders only return a string for the caller to fetch. register fetches
 * through JsonUtil itself, while modifyUserInfo and getUserInfo go through doPost, which sends
 * fields as UTF-8 parts plus an optional file and parses the reply into a JSONObject. Free-text
 * values pass through escape, while tokens, dates and numbers are appended as given. No state is
 * kept between calls.
 */
package com.obbetix.jinan.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UrlInterfaceUtil {
	/**
	 * 获取token、设备信息接口
	 * 
	 * @param Version
	 * @param IP
	 */
	public static String InitToken(String token, int AppID, String AppKey,
			String DeviceType, String DeviceName, String Platform, int Mode,
			String Version, String IP) {
		// Nothing is inserted between ConstantUtil.Url_InitToken and "Token=", so that constant
		// has to carry its own query separator for the result to form a valid URL. The same holds
		// for every builder below.
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_InitToken);
		buf.append("Token=").append(token);
		buf.append("&AppID=").append(AppID);
		buf.append("&AppKey=").append(AppKey);
		buf.append("&DeviceType=").append(DeviceType);
		buf.append("&DeviceName=").append(DeviceName);
		buf.append("&Platform=").append(Platform);
		buf.append("&Mode=").append(Mode);
		buf.append("&Version=").append(Version);
		// Version, IP, DeviceName and the other strings here are appended raw, without escape.
		buf.append("&IP=").append(IP);
		return buf.toString();
	}

	/**
	 * 获取频道当前播出的节目以及当天节目
	 * 
	 * @param String
	 *            token
	 * @param int channelId
	 * @return String
	 */
	public static String ProgramCurrent(String token, int channelId) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_ProgramCurrent);
		buf.append("Token=").append(token);
		// For token "t1" and channel 5, the result is the base followed by Token=t1&ChannelID=5.
		buf.append("&ChannelID=").append(channelId);
		return buf.toString();
	}

	/**
	 * 拼接Detector接口地址
	 * 
	 * @param String
	 *            token
	 * @param int channelId
	 * @param int SegmentID
	 * @param int ProgramID
	 * @return String
	 */
	public static String getDetector(String token, int channelId,
			int SegmentID, int ProgramID) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_Detector);
		buf.append("Token=").append(token);
		buf.append("&ChannelID=").append(channelId);
		buf.append("&SegmentID=").append(SegmentID);
		// SegmentID and ProgramID are plain ints appended in this order after ChannelID, with no
		// range check.
		buf.append("&ProgramID=").append(ProgramID);
		return buf.toString();
	}

	/**
	 * 以MinProgramID为起始向前取参数Length条节目信息
	 * 
	 * @param String
	 *            token
	 * @param int channelId
	 * @param int MinProgramID
	 * @param int Length
	 * @return String
	 */
	public static String getProgramMore(String token, int channelId,
			int MinProgramID, int Length) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_ProgramMore);
		buf.append("Token=").append(token);
		buf.append("&ChannelID=").append(channelId);
		buf.append("&MinProgramID=").append(MinProgramID);
		// MinProgramID and Length go out unchanged, so zero or negative values reach the server as
		// they are.
		buf.append("&Length=").append(Length);
		return buf.toString();
	}

	/**
	 * 获取消息列表接口
	 * 
	 * @param Token
	 * @param PageID
	 * @param PageSize
	 */
	public static String MessageList(String Token, int PageID, int PageSize) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_Message);
		buf.append("Token=").append(Token);
		buf.append("&PageID=").append(PageID);
		// With PageID 2 and PageSize 20, the query ends in &PageID=2&PageSize=20.
		buf.append("&PageSize=").append(PageSize);
		return buf.toString();
	}

	/**
	 * 获取私信列表接口
	 * 
	 * @param Token
	 * @param PageID
	 * @param PageSize
	 */
	public static String PrivateMessageList(String Token, int PageID,
			int PageSize) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_PrivateMessage);
		buf.append("Token=").append(Token);
		buf.append("&PageID=").append(PageID);
		// Same three pairs as MessageList. Only the base constant differs.
		buf.append("&PageSize=").append(PageSize);
		return buf.toString();
	}

	/**
	 * 发送私信接口
	 * 
	 * @param Token
	 * @param ToUserId
	 * @param Content
	 */
	public static String Url_SendPriMsg(String Token, int ToUserId,
			String Content) {
		StringBuffer buf = new StringBuffer();

		buf.append(ConstantUtil.Url_SendPriMsg);
		buf.append("Token=").append(Token);
		buf.append("&ToUserId=").append(ToUserId);
		// Content is the only free-text field here and goes through escape, so "hi there" is sent
		// as hi+there.
		buf.append("&Content=").append(escape(Content));
		return buf.toString();
	}

	/**
	 * 获取某个人的所有私信列表
	 * 
	 * @param Token
	 * @param ToUserId
	 * @param LastMessageId
	 * @param Type
	 * @param Length
	 */
	public static String Url_getPriMsgList(String Token, int ToUserId,
			int LastMessageId, int Type, int Length) {
		StringBuffer buf = new StringBuffer();

		buf.append(ConstantUtil.Url_PriMsgList);
		buf.append("Token=").append(Token);
		buf.append("&ToUserId=").append(ToUserId);
		buf.append("&LastMessageId=").append(LastMessageId);
		buf.append("&Type=").append(Type);
		// The three paging values are plain ints appended in this fixed order after ToUserId.
		buf.append("&Length=").append(Length);
		return buf.toString();
	}

	/**
	 * 删除私信
	 * 
	 * @param Token
	 * @param ToUserId
	 * @return
	 */
	public static String Url_DeletePriMsg(String Token, int ToUserId) {
		StringBuffer buf = new StringBuffer();

		buf.append(ConstantUtil.Url_DeletePriMsg);
		buf.append("Token=").append(Token);
		// The key is spelled ToUserId here, while UserDetail sends ToUserID. Each endpoint keeps
		// its own spelling.
		buf.append("&ToUserId=").append(ToUserId);
		return buf.toString();
	}

	/**
	 * 获取消息详情列表接口
	 * 
	 * @param Token
	 * @param RelateUserID
	 * @param RootID
	 * @param PageID
	 * @param PageSize
	 */
	public static String MessageDetailList(String Token, int RelateUserID,
			int RootID, int PageID, int PageSize) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_MessageDetail);
		buf.append("Token=").append(Token);
		buf.append("&RelateUserID=").append(RelateUserID);
		buf.append("&RootID=").append(RootID);
		buf.append("&PageID=").append(PageID);
		// The two IDs come before the paging pair, which is always appended last.
		buf.append("&PageSize=").append(PageSize);
		return buf.toString();
	}

	/**
	 * 获取频道列表接口
	 * 
	 * @param Token
	 * @param Keyword
	 * @param Type
	 * @param Area
	 * @param Language
	 * @param PageID
	 * @param PageSize
	 */
	public static String ChannelList(String Token, String Keyword, String Type,
			String Area, String Language, int PageID, int PageSize) {
		StringBuffer buf = new StringBuffer();

		buf.append(ConstantUtil.Url_ChannelList);
		buf.append("Token=").append(Token);
		// Each of the four text filters is escaped separately, so a Keyword of "news 24" is sent
		// as &Keyword=news+24.
		buf.append("&Keyword=").append(escape(Keyword));
		buf.append("&Type=").append(escape(Type));
		buf.append("&Area=").append(escape(Area));
		buf.append("&Language=").append(escape(Language));
		buf.append("&PageID=").append(PageID);
		buf.append("&PageSize=").append(PageSize);
		return buf.toString();
	}

	/**
	 * 获取热门频道
	 * 
	 * @param token
	 * @param PageShow
	 */
	public static String HotChannelList(String token, int PageShow) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_HotChannelList);
		buf.append("Token=").append(token);
		// The PageShow argument is sent under the key Length.
		buf.append("&Length=").append(PageShow);
		return buf.toString();
	}

	/**
	 * Same pairs as HotChannelList against Url_RecommendChannelList, plus a Code parameter whose
	 * value callers cannot change.
	 */
	public static String RecommendChannelList(String token, int PageShow) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_RecommendChannelList);
		buf.append("Token=").append(token);
		buf.append("&Length=").append(PageShow);
		buf.append("&Code=").append("JN");
		return buf.toString();
	}

	/**
	 * 获取频道详情信息
	 * 
	 * @param token
	 * @param ChannelID
	 */
	public static String ChannelDetail(String token, int ChannelID) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_ChannelDetail);
		buf.append("Token=").append(token);
		// One ChannelID pair after the token. The int is printed in decimal.
		buf.append("&ChannelID=").append(ChannelID);
		return buf.toString();
	}

	/**
	 * 获取频道栏目的详情
	 * 
	 * @param token
	 * @param SegmentID
	 * @return
	 */
	public static String SegmentDetail(String token, int SegmentID) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_SegmentDetail);
		buf.append("Token=").append(token);
		// Same shape as ChannelDetail, keyed by SegmentID instead.
		buf.append("&SegmentID=").append(SegmentID);
		return buf.toString();
	}

	/**
	 * 获取频道子栏目列表
	 * 
	 * @param token
	 * @param SegmentID
	 * @param Length
	 * @return
	 */
	public static String SegmentSubList(String token, int SegmentID, int Length) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_SegmentSubList);
		buf.append("Token=").append(token);
		buf.append("&SegmentID=").append(SegmentID);
		// Length caps nothing locally. It is passed as given.
		buf.append("&Length=").append(Length);
		return buf.toString();
	}

	/**
	 * 获取节目问答列表接口
	 * 
	 * @param Token
	 * @param ChannelID
	 * @param SegmentID
	 * @param PageID
	 * @param PageSize
	 */
	public static String getTopicLIst(String Token, int ChannelID,
			int SegmentID, int PageID, int PageSize) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_TopicLIst);
		buf.append("Token=").append(Token);
		buf.append("&ChannelID=").append(ChannelID);
		buf.append("&SegmentID=").append(SegmentID);
		buf.append("&PageID=").append(PageID);
		// ChannelID and SegmentID precede the paging pair, as in getCommentList.
		buf.append("&PageSize=").append(PageSize);
		return buf.toString();
	}

	/**
	 * 获取评论列表接口
	 * 
	 * @param Token
	 * @param ChannelID
	 * @param SegmentID
	 * @param TopicID
	 * @param PageID
	 * @param PageSize
	 */
	public static String getCommentList(String Token, int ChannelID,
			int SegmentID, int TopicID, int PageID, int PageSize) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_CommentList);
		buf.append("Token=").append(Token);
		buf.append("&ChannelID=").append(ChannelID);
		buf.append("&SegmentID=").append(SegmentID);
		buf.append("&TopicID=").append(TopicID);
		buf.append("&PageID=").append(PageID);
		// TopicID sits between SegmentID and the paging pair.
		buf.append("&PageSize=").append(PageSize);
		return buf.toString();
	}

	/**
	 * 
	 * 获得点播栏目头部信息
	 * 
	 * @param token
	 * @param ChannelID
	 * @param Date
	 * @return
	 */
	public static String getHistorySegment(String token, int ChannelID,
			String Date) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_HistorySegmentList);
		buf.append("Token=").append(token);
		buf.append("&ChannelID=").append(ChannelID);
		// Date is appended as given, without escape.
		buf.append("&Date=").append(Date);
		return buf.toString();
	}

	/**
	 * 获得点播栏目下的节目列表
	 * 
	 * @param token
	 * @param SegmentID
	 * @param Date
	 * @return
	 */
	public static String getHistoryProgramList(String token, int SegmentID,
			String Date) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_HistoryProgramList);
		buf.append("Token=").append(token);
		buf.append("&SegmentID=").append(SegmentID);
		// Same Date handling as getHistorySegment, keyed by SegmentID instead of ChannelID.
		buf.append("&Date=").append(Date);
		return buf.toString();
	}

	/**
	 * 评论提交接口
	 * 
	 * @param Token
	 * @param TopicID
	 * @param ChannelID
	 * @param SourceCommentID
	 * @param SegmentID
	 * @param Content
	 * @return
	 */
	public static String CommentItemAdd(String Token, int TopicID,
			int ChannelID, int SourceCommentID, int SegmentID, String Content) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_CommentItemAdd);
		buf.append("Token=").append(Token);
		buf.append("&TopicID=").append(TopicID);
		buf.append("&ChannelID=").append(ChannelID);
		buf.append("&SourceCommentID=").append(SourceCommentID);
		buf.append("&SegmentID=").append(SegmentID);
		// Every int is appended whatever its value. Only Content is escaped.
		buf.append("&Content=").append(escape(Content));
		return buf.toString();
	}

	/**
	 * 删除评论接口
	 * 
	 * @param Token
	 * @param CommentID
	 * @return
	 */
	public static String CommentItemDelete(String Token, int CommentID) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_CommentItemDelete);
		buf.append("Token=").append(Token);
		buf.append("&CommentID=").append(CommentID);
		return buf.toString();
	}

	/**
	 * 获取相关关键词
	 * 
	 * @param token
	 * @param keyword
	 * @param PageShow
	 */
	public static String AutoComplete(String token, String keyword, int PageShow) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_AutoComplete);
		buf.append("Token=").append(token);
		// The keyword is escaped, and PageShow is sent under the key Length, as in HotChannelList.
		buf.append("&Keyword=").append(escape(keyword));
		buf.append("&Length=").append(PageShow);
		return buf.toString();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param token
	 * @param toUserID
	 * @return
	 */
	public static String UserDetail(String token, int toUserID) {
		StringBuffer buf = new StringBuffer();// 创建StringBuffer对象用来操作字符串
		buf.append(ConstantUtil.Url_UserDetail);// 向StringBuffer追加接口地址
		buf.append("Token=").append(token);// 向StringBuffer追加Token
		// The key uses a capital D in ToUserID.
		buf.append("&ToUserID=").append(toUserID);
		return buf.toString();
	}

	/**
	 * 获取收听历史列表
	 * 
	 * @param Token
	 * @param PageID
	 * @param PageSize
	 * @return
	 */
	public static String getListenHistory(String Token, int PageID, int PageSize) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_ListenHistoryList);
		buf.append("Token=").append(Token);
		buf.append("&PageID=").append(PageID);
		buf.append("&PageSize=").append(PageSize);
		return buf.toString();
	}

	/**
	 * 单个收听历史列表
	 * 
	 * @param Token
	 * @param PageID
	 * @param PageSize
	 * @return
	 */
	public static String getListenHistory2(String Token, int PageID,
			int PageSize) {
		StringBuffer buf = new StringBuffer();
		// Same query as getListenHistory. Only the base constant differs.
		buf.append(ConstantUtil.Url_ListenHistoryList2);
		buf.append("Token=").append(Token);
		buf.append("&PageID=").append(PageID);
		buf.append("&PageSize=").append(PageSize);
		return buf.toString();
	}

	/**
	 * 点播收藏
	 * 
	 * @param token
	 * @param ProgramID
	 * @return
	 */
	public static String ChanFavorite(String token, int ProgramID) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_Favorite);
		buf.append("Token=").append(token);
		// Only ProgramID identifies the item. There is no channel or segment pair.
		buf.append("&ProgramID=").append(ProgramID);
		return buf.toString();
	}

	/**
	 * 点播取消收藏
	 * 
	 * @param token
	 * @param ProgramID
	 * @return
	 */
	public static String ChanUnFavorite(String token, int ProgramID) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.Url_UnFavorite);
		buf.append("Token=").append(token);
		// Same pairs as ChanFavorite. The base constant alone selects removing rather than adding.
		buf.append("&ProgramID=").append(ProgramID);
		return buf.toString();
	}

	/**
	 * Sends params as UTF-8 text parts and, when the file exists on disk, a part named HeaderFile.
	 * It then reads a 200 reply line by line and parses it as one JSON object. A null or empty map
	 * sends no text parts, a missing file is skipped silently, and map iteration order decides the
	 * order of the parts.
	 */
	public static JSONObject doPost(String path, Map<String, String> params,
			File file) throws Exception {
		HttpPost request = new HttpPost(path);
		// A new client is made per call, and its connection manager is shut down in the finally
		// block, so nothing is reused across calls.
		HttpClient httpClient = new DefaultHttpClient();
		MultipartEntity mEntity = new MultipartEntity();
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				mEntity.addPart(entry.getKey(),
						new StringBody(entry.getValue(), Charset.forName("UTF-8")));
			}
		}
		if (file != null && file.exists()) {
			mEntity.addPart("HeaderFile", new FileBody(file));
		}
		request.setEntity(mEntity);
		StringBuffer sb = new StringBuffer();
		try {
			HttpResponse response = httpClient.execute(request);
			int stateCode = response.getStatusLine().getStatusCode();
			// A non-200 status, or a reply with no entity, leaves sb empty. The JSONObject
			// constructor at the end then throws a JSONException instead of returning.
			if (stateCode == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					InputStream is = httpEntity.getContent();
					// Decodes with the platform default charset. readLine drops line breaks, which
					// the JSON parse does not need.
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String tempLine;
					while ((tempLine = br.readLine()) != null) {
						sb.append(tempLine);
					}
				}
			}
			// Reached only when execute returns. An exception from execute skips it but still
			// reaches the shutdown in finally.
			request.abort();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return new JSONObject(sb.toString());
	}

	/**
	 * 用户登录
	 * 
	 * @param name
	 * @param pass
	 * @param token
	 * @return
	 */
	public static String LoginIn(String token, String name, String pass) {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.User_Login);
		buf.append("Token=").append(token);
		// Both credentials are escaped, so a password "p&w=1" travels as p%26w%3D1 and cannot
		// split the query.
		buf.append("&Account=").append(escape(name));
		buf.append("&Password=").append(escape(pass));

		return buf.toString();
	}

	/**
	 * 用户注册
	 * 
	 * @param email
	 * @param nick
	 * @param password
	 * @param returnresult
	 * @return
	 * @throws Exception
	 */
	public static JSONObject register(String token, String email, String nick,
			String password, int returnresult) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(ConstantUtil.User_Registe);
		buf.append("Token=").append(token);
		buf.append("&Email=").append(escape(email));
		buf.append("&Nick=").append(escape(nick));
		buf.append("&Password=").append(escape(password));
		buf.append("&ReturnResult=").append(returnresult);
		String register_url = buf.toString();
		// Unlike the plain builders, this method fetches its own URL. It passes the string to
		// JsonUtil.getJSONArray and hands that result to the JSONObject constructor, so exceptions
		// from either step propagate to the caller.
		JSONObject registerInfo = new JSONObject(
				JsonUtil.getJSONArray(register_url));
		return registerInfo;
	}

	/**
	 * 修改用户信息
	 * 
	 * @param token
	 * @param nick
	 * @param sex
	 * @param birthdate
	 * @param file
	 * @param returnresult
	 * @param club
	 * @return
	 * @throws Exception
	 */
	public static JSONObject modifyUserInfo(String token, String nick, int sex,
			String birthdate, File file, int returnresult, String club)
			throws Exception {
		String path = ConstantUtil.User_Modify;
		Map<String, String> params = new HashMap<String, String>();
		// Only Token gets a null guard. Nick, birthdate and club go into the map as given.
		params.put("Token", token == null ? "" : token);
		params.put("Nick", nick);
		params.put("Sex", String.valueOf(sex));
		params.put("Birthdate", birthdate);
		params.put("returnresult", String.valueOf(returnresult));
		// Keys are sent exactly as written, including the lowercase returnresult and 887club, so
		// renaming one changes the field the server receives.
		params.put("887club", club);
		// file may be null or absent, in which case doPost sends the fields without a HeaderFile
		// part.
		return doPost(path, params, file);
	}

	/**
	 * 第三方绑定账号登录接口
	 * 
	 * @param token
	 * @param Nick
	 * @param HeaderUrl
	 * @param Sex
	 * @param Birthday
	 * @param Provider
	 * @param AccessID
	 * @param AccessToken
	 * @param AccessOpenUID
	 * @param AccessExpire
	 * @param imageFile
	 * @return
	 * @throws Exception
	 */
	public static String getUserInfo(String token, String Nick,
			String HeaderUrl, int Sex, String Birthday, String Provider,
			String AccessID, String AccessToken, String AccessOpenUID,
			String AccessExpire, File imageFile) throws Exception {

		String path = ConstantUtil.User_WeiBoBindShow;
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", token);
		params.put("Nick", Nick);
		params.put("HeaderUrl", HeaderUrl);
		params.put("Sex", String.valueOf(Sex));
		// The Birthday argument is sent under the key Birthdate, matching modifyUserInfo.
		params.put("Birthdate", Birthday);
		params.put("Provider", Provider);
		params.put("AccessID", AccessID);
		params.put("AccessToken", AccessToken);
		params.put("AccessOpenUID", AccessOpenUID);
		params.put("AccessExpire", AccessExpire);

		JSONObject object = doPost(path, params, imageFile);

		// Concatenating with an empty string yields the JSONObject's toString, a compact JSON text
		// of the parsed reply.
		return object + "";
	}

	/**
	 * Form-encodes with URLEncoder's single-argument overload, which uses the platform default
	 * charset. Spaces become + and reserved characters become %XX, so "a b&c" gives a+b%26c.
	 */
	public static String escape(String src) {
		return URLEncoder.encode(src);
	}
}
