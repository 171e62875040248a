package com.welretix.texttospeech.bl.bizinterface.model;

/**
 * A user who can be bound as the inviter: user id (the invitation code), name and photo url.
 */
public class InviteInfo {
    public String userid;
    public String authName;
    public String photo;
}
