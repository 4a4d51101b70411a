// Stand-in for the RongCloud IM SDK: a push notification as handed to OnReceivePushMessageListener
// (there are no pushes without a network, so nothing creates one).
package io.rong.notification;

/**
 * The SDK's class holds the push's content and sender; this one has no fields.
 */
public class PushNotificationMessage {
}
