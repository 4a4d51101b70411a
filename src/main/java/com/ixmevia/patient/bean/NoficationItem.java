/*
 * Has the same three fields and accessors as Nofication but is a separate type with no link to it,
 * so one cannot be used where the other is expected.
 */
package com.ixmevia.patient.bean;

public class NoficationItem {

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
