/*
 * Holds an integer action result together with a notification type string and an object id string;
 * ObjectId is a string even though the other ids in these beans are ints.
 */
package com.ixmevia.patient.bean;

public class Nofication {

    int ActionResult;
    String NotificationType;
    String ObjectId;

    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public void setObjectId(String objectId) {
        ObjectId = objectId;
    }

    public int getActionResult() {
        return ActionResult;
    }

    public void setActionResult(int actionResult) {
        ActionResult = actionResult;
    }
}
