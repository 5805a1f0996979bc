/* Stand-in for Umeng's QZone share content (com.umeng.socialize.media.QZoneShareContent). */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
