/*
 * Stand-in for SMSSDK (cn.smssdk, SMS verification codes), which no registry serves: only the members this app
 * calls. No SMS leaves the machine: the code "sent" is written to the log, and submitting it is checked locally.
 */
package cn.smssdk;

/** Told after each SMSSDK event, off the UI thread; result is SMSSDK.RESULT_COMPLETE or RESULT_ERROR. */
public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
