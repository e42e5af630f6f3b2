/*
 * Holds one user's invitation id, their invite count (0 until set) and the device id;
 * InvitationSharer fills it from cached preferences or from a server reply.
 */
package com.android.musiconline.invitation;

public final class InvitationInfo {
    private String inviteId;
    private int inviteCount = 0;
    private String deviceId;

    public final void setDeviceId(String param) {
        deviceId = param;
    }

    public final String getInvitationId() {
        return inviteId;
    }

    public final void setInvitationId(String param) {
        inviteId = param;
    }

    public final int getInvitationCount() {
        return inviteCount;
    }

    public final void setInvitationCount(int param) {
        inviteCount = param;
    }
}
