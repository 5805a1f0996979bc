/* Stand-in for Umeng's QQ share content (com.umeng.socialize.media.QQShareContent). */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
