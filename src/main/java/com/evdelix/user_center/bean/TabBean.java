package com.evdelix.user_center.bean;

/**
 * A tab of the user centre, as the host lists them.
 */
public class TabBean {
}
