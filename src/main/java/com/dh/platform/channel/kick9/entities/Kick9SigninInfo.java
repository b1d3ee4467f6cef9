package com.dh.platform.channel.kick9.entities;

import com.dh.platform.channel.esoul.entities.DHSigninInfo;

/**
 * DHSigninInfo under the name of the kick9 table.
 */
public class Kick9SigninInfo extends DHSigninInfo {
}
