/*
 * Element names for notification polling, read and written through
 * DynAlertNotificationXMLAttribute's internal element accessors; the polling-state element takes
 * either the start or the stop value.
 */
package zalmeLin;

public interface IPhxFWConstants
{
	public static final String Attribute_NotificationPollingState = ":::NotificationPollingState";
	public static final String Attribute_NotificationStartPolling = ":::NotificationStartPolling";
	public static final String Attribute_NotificationStopPolling = ":::NotificationStopPolling";
	public static final String Attribute_NotificationPollRate = ":::NotificationPollRate";
	public static final String Attribute_NotificationPollRequest = ":::NotificationPollRequest";
	public static final String Attribute_NotificationPollMap = ":::NotificationPollMap";
}
