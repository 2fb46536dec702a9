package com.tencent.connect.auth;

/** Stand-in for the QQ SDK's token (sign-in service, not served here): never signed in. */
public class QQToken {
}
