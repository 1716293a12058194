// Stand-in for MobTech SMSSDK's cn.smssdk.EventHandler.
package cn.smssdk;

public class EventHandler {
	/** result is SMSSDK.RESULT_COMPLETE (-1) or SMSSDK.RESULT_ERROR (0, data is a Throwable). */
	public void afterEvent(int event, int result, Object data) {
	}
}
