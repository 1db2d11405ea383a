package com.evdelix.core.common.bean;

import java.io.Serializable;

/**
 * The signed-in user, as the host hands it to the user centre.
 */
public class UnionUserInfo implements Serializable {

    private String accessToken;
    private String appId;
    private String userAccount;
    private String userId;
}
