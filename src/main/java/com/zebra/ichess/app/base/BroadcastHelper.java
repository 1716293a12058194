/*
 * Wraps one process-local LocalBroadcastManager so pages can exchange messages by action name
 * without system-wide broadcasts. Every action constant is the app's package name plus a suffix,
 * so the strings are unique to this app and identical wherever they are read. Pages subscribe a
 * receiver to one action per registerReceiver call. Senders post with sendIntent, sendAction or
 * sendToast, and a single unregisterReceiver call drops all of a receiver's actions. The manager
 * and the package name both come from the application instance when the class is first loaded, so
 * that instance must already exist at that point.
 */
package com.zebra.ichess.app.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.zebra.ichess.app.MyApplication;

/**
 * 转发消息帮助类，简化不同页面(Activity,Fragment)转发消息的处理
 * 
 */
public class BroadcastHelper {
	/**
	 * Package-private so IntentHandler can post through the same manager. getInstance returns one
	 * manager per process, so every page that touches this class shares it. It is assigned in the
	 * static block below, which runs before the packageName initializer because static
	 * initializers execute in source order.
	 */
	static LocalBroadcastManager localManager;
	static {
		/** 生成本地消息转发服务 */
		localManager = LocalBroadcastManager.getInstance(MyApplication.getInstance());
	}
	
	/** 包名 */
	public static final String packageName = MyApplication.getInstance().getPackageName();
	
	/* ----------------------------- 主页面转发的消息类型 --------------------------- */
	
	/** 暂无动作的消息 */
	public static final String nullAction = packageName + ".null";
	/** 登录消息 */
	public static final String loginAction = packageName + ".login";
	/** WiFi消息 */
	public static final String wifiAction = packageName + ".wifi";
	/** 商店消息 */
	public static final String shopAction = packageName + ".shop";
	/** 金币消息 */
	public static final String goldAction = packageName + ".gold";
	/* ----------------------------- 通用类消息类型 --------------------------- */
	
	/** 显示提示消息,extra("content")指定内容 */
	public static final String toastAction = packageName + ".toast";
	/** 申请订单号 */
	public static final String getOrderIdAction = packageName + ".getOrderId";
	/* ----------------------------- 博客类消息类型 --------------------------- */
	
	/** 创建博客 */
	public static final String createBlogAction = packageName + ".createBlog";
	/** 删除博客 */
	public static final String deleteBlogAction = packageName + ".deleteBlog";
	/** 赞博客 */
	public static final String upBlogAction = packageName + ".upBlog";
	/** 获取博客列表 */
	public static final String getBlogListAction = packageName + ".getBlogList";
	/** 创建回复 */
	public static final String createReplyAction = packageName + ".createReply";
	/** 删除回复 */
	public static final String deleteReplyAction = packageName + ".deleteReply";
	/** 获取回复列表 */
	public static final String getReplyListAction = packageName + ".getReplyList";
	/* ----------------------------- 搜索 --------------------------- */
	
	/** 搜索好友 */
	public static final String searchFriendAction = packageName + ".searchFriend";
	/** 搜索俱乐部 */
	public static final String searchClubAction = packageName + ".searchClub";
	/** 搜索书籍 */
	public static final String searchBookAction = packageName + ".searchBook";
	/** 搜索皮肤 */
	public static final String searchSkinAction = packageName + ".searchSkin";
	/** 搜索棋盘 */
	public static final String searchBoardAction = packageName + ".searchBoard";
	/** 搜索排行 */
	public static final String searchRankAction = packageName + ".searchRank";
	/** 搜索我的排行 */
	public static final String searchMyRankAction = packageName + ".searchMyRank";
	/* ----------------------------- 俱乐部 --------------------------- */
	
	/** 编辑俱乐部 */
	public static final String clubEditAction = packageName + ".clubEdit";
	/** 俱乐部认证 */
	public static final String clubAuthAction = packageName + ".clubAuth";
	/** 离开俱乐部 */
	public static final String clubLeaveAction = packageName + ".clubLeave";
	/* ----------------------------- 商城 --------------------------- */
	
	/** 下单 */
	public static final String orderAction = packageName + ".order";
	/** 订单列表 */
	public static final String orderListAction = packageName + ".orderList";
	/** 查询快递 */
	public static final String queryExpressAction = packageName + ".queryExpress";
	/* ----------------------------- 俱乐部赛事 --------------------------- */
	
	/** 俱乐部赛事列表 */
	public static final String clubEventListAction = packageName + ".clubEventList";
	/** 俱乐部创建赛事 */
	public static final String clubEventCreateAction = packageName + ".clubEventCreate";
	/** 俱乐部编辑赛事 */
	public static final String clubEventEditAction = packageName + ".clubEventEdit";
	/* ----------------------------- 赛事 --------------------------- */
	
	/** 赛事列表 */
	public static final String eventListAction = packageName + ".eventList";
	/** 赛事信息 */
	public static final String eventInfoAction = packageName + ".eventInfo";
	/** 赛事报名查询 */
	public static final String eventQueryJoinAction = packageName + ".eventQueryJoin";
	/** 赛事报名 */
	public static final String eventJoinAction = packageName + ".eventJoin";
	/** 赛事轮次 */
	public static final String eventRoundAction = packageName + ".eventRound";
	/** 赛事比赛列表 */
	public static final String eventMatchListAction = packageName + ".eventMatchList";
	/** 赛事排行 */
	public static final String eventRankAction = packageName + ".eventRank";
	/** 赛事我的排行 */
	public static final String eventMyRankAction = packageName + ".eventMyRank";
	/** 赛事成绩 */
	public static final String eventScoresAction = packageName + ".eventScores";
	/** 赛事申请 */
	public static final String eventApplyAction = packageName + ".eventApply";
	/** 赛事领取金币 */
	public static final String eventGetGoldAction = packageName + ".eventGetGold";
	/** 赛事作弊 */
	public static final String eventCheatAction = packageName + ".eventCheat";
	/** 赛事排行记录 */
	public static final String eventRankRecordAction = packageName + ".eventRankRecord";
	/** Chessivy排行 */
	public static final String eventChessivyRankAction = packageName + ".eventChessivyRank";
	/** Chessivy我的排行 */
	public static final String eventChessivyMyRankAction = packageName + ".eventChessivyMyRank";
	/** 世界赛报名 */
	public static final String eventWorldJoinAction = packageName + ".eventWorldJoin";
	/** 世界赛次数 */
	public static final String eventWorldTimesAction = packageName + ".eventWorldTimes";
	/** 世界赛排行列表 */
	public static final String eventWorldRankListAction = packageName + ".eventWorldRankList";
	/** 世界赛排行 */
	public static final String eventWorldRankAction = packageName + ".eventWorldRank";
	/** 世界赛奖励 */
	public static final String eventWorldAwardAction = packageName + ".eventWorldAward";
	/** 世界赛状态 */
	public static final String eventWorldStateAction = packageName + ".eventWorldState";
	/** 世界赛缴费 */
	public static final String eventWorldPayAction = packageName + ".eventWorldPay";
	/** 960赛排行列表 */
	public static final String eventChess960RankListAction = packageName + ".eventChess960RankList";
	/** 960赛排行 */
	public static final String eventChess960RankAction = packageName + ".eventChess960Rank";
	/** 960赛奖励 */
	public static final String eventChess960AwardAction = packageName + ".eventChess960Award";
	/* ----------------------------- 邀请码 --------------------------- */
	
	/** 搜索邀请码 */
	public static final String searchInviteAction = packageName + ".searchInvite";
	/** 输入邀请码 */
	public static final String inputInviteAction = packageName + ".inputInvite";
	
	/* ----------------------------- 残局 --------------------------- */
	
	/** 获取残局 */
	public static final String getPuzzleAction = packageName + ".getPuzzle";
	/** 残局结果 */
	public static final String resultPuzzleAction = packageName + ".resultPuzzle";
	/* ----------------------------- 礼物 --------------------------- */
	
	/** 礼物列表 */
	public static final String giftListAction = packageName + ".giftList";
	/** 礼物领取 */
	public static final String giftGetAction = packageName + ".giftGet";
	/* ----------------------------- 收藏 --------------------------- */
	
	/** 收藏添加 */
	public static final String starAddAction = packageName + ".starAdd";
	/** 收藏删除 */
	public static final String starDeleteAction = packageName + ".starDelete";
	/** 收藏列表 */
	public static final String starListAction = packageName + ".starList";
	/** 收藏最大数量 */
	public static final String starMaxAction = packageName + ".starMax";
	/* ----------------------------- 充值卡 --------------------------- */
	
	/** 充值卡上报 */
	public static final String cardReportAction = packageName + ".cardReport";
	/** 充值卡信息 */
	public static final String cardInfoAction = packageName + ".cardInfo";
	/* ----------------------------- 杯赛 --------------------------- */

	/** 杯赛查询 */
	public static final String cupQueryAction = packageName + ".cupQuery";
	/** 杯赛加入 */
	public static final String cupJoinAction = packageName + ".cupJoin";
	/** 杯赛领取奖金 */
	public static final String cupGetMoneyAction = packageName + ".cupGetMoney";
	/** 杯赛排行 */
	public static final String cupQueryRankAction = packageName + ".cupQueryRank";
	/* ----------------------------- 对局类消息类型 --------------------------- */
	
	/** 打开对局页 */
	public static final String openAction = packageName + ".open";
	/** 对局 */
	public static final String gameAction = packageName + ".game";
	/** 匹配 */
	public static final String matchAction = packageName + ".match";
	/** 单机 */
	public static final String soloAction = packageName + ".solo";
	/** 离开对局 */
	public static final String gameLeaveAction = packageName + ".gameLeave";
	/** 对局作弊 */
	public static final String gameCheatAction = packageName + ".gameCheat";
	/** 观战列表 */
	public static final String watchListAction = packageName + ".watchList";
	/** 重新保存 */
	public static final String resaveAction = packageName + ".resave";
	/** 比赛通知 */
	public static final String matchNoticeAction = packageName + ".matchNotice";
	/** 每周PGN下载 */
	public static final String weekPgnDownloadAction = packageName + ".weekPgnDownload";
	/* ----------------------------- 聊天类消息类型 ---------------------------- */
	
	/** 聊天室 */
	public static final String chatRoomAction = packageName + ".chatRoom";
	/* ----------------------------- 其他类消息类型 ---------------------------- */
	
	/** 修改昵称 */
	public static final String changeNameAction = packageName + ".changeName";
	/** 昵称 */
	public static final String nameAction = packageName + ".Name";
	/**
	 * Like its neighbours, the value is the package name plus a suffix, so for a package a.b it is
	 * a.b.change1000. Receivers match the whole string exactly, so sender and receiver must both
	 * use this constant.
	 */
	public static final String change1000Action = packageName + ".change1000";
	/* ----------------------------- 大数据消息类型 ---------------------------- */
	
	/** 事件报警通知 */
	public static final String noticeEventAlarmAction = packageName + ".noticeEventAlarm";
	/** 对局实体变化 */
	public static final String gameEntityChangeAction = packageName + ".gameEntityChange";
	/** 分析实体变化 */
	public static final String analysisEntityChangeAction = packageName + ".analysisEntityChange";
	/** 分析信息变化 */
	public static final String analysisInfoChangeAction = packageName + ".analysisInfoChange";
	/** 大数据日期变化 */
	public static final String bigDataDayChangeAction = packageName + ".bigDataDayChange";
	/** 对局列表加载 */
	public static final String gameListLoadAction = packageName + ".gameListLoad";
	/** 大数据价格 */
	public static final String bigDataPriceAction = packageName + ".bigDataPrice";
	/** 协助分析数据 */
	public static final String helpAnalysisDataAction = packageName + ".helpAnalysisData";
	
	/*----------------------------------------------------------*/
	/** 处理intent转发 */
	private static Handler handler = new IntentHandler();
	
	/** 注销receiver */
	public static void unregisterReceiver(BroadcastReceiver receiver) {
		// LocalBroadcastManager removes every filter recorded for this receiver in one call. A
		// page that called registerAction several times therefore needs only this single call. The
		// base pages make it from onDestroy or onDestroyView.
		localManager.unregisterReceiver(receiver);
	}
	
	/** 注册receiver */
	public static void registerReceiver(BroadcastReceiver receiver, String action) {
		// Each call builds a filter that holds just this one action. Calling again with another
		// action adds a second filter for the same receiver, so one receiver can listen to several
		// actions, for example loginAction and goldAction.
		IntentFilter filter = new IntentFilter(action);
		// The manager keeps the receiver and its filter until unregisterReceiver is called, and
		// until then the page stays reachable and keeps receiving. That is why every base page
		// unregisters during teardown.
		localManager.registerReceiver(receiver, filter);
	}
	
	/**
	 * 转发intent
	 * 
	 * @param intent
	 */
	public static void sendIntent(Intent intent) {
		// Delivery is not immediate. The manager queues the intent and later dispatches it to
		// matching receivers on the main thread, so the caller returns before any receiver runs.
		// An intent sent from a background thread is still handled on the main thread. The
		// returned boolean, which tells whether any receiver matched, is ignored here.
		localManager.sendBroadcast(intent);
	}
	
	/**
	 * 转发指定动作类型消息
	 * 
	 * @param action, 动作类型
	 */
	public static void sendAction(String action) {
		// Builds an intent that carries only the action, with no extras or data. It suits
		// notifications where the action name alone says what happened. Because the action is the
		// only match criterion, a receiver registered for loginAction gets
		// sendAction(loginAction), while one registered only for shopAction does not.
		Intent intent = new Intent(action);
		// Goes through sendIntent so that every send path shares the same local delivery.
		sendIntent(intent);
	}
	
	/**
	 * 显示提示,extra("content")指定内容
	 * 
	 * @param content
	 */
	public static void sendToast(String content) {
		// Toast requests are just another local broadcast. Whichever page registered toastAction
		// reads the text back from the content extra.
		Intent intent = new Intent(toastAction);
		// The key content must match what the receiving side reads, as the toastAction comment
		// states.
		intent.putExtra("content", content);
		// With no page registered for toastAction, the manager finds no match and the message is
		// dropped without any error.
		sendIntent(intent);
	}
}
