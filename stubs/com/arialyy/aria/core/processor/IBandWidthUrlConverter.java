// Stand-in for Aria 3.8 (com.arialyy.aria): turns a master playlist's variant entry into the media playlist URL.
package com.arialyy.aria.core.processor;

public interface IBandWidthUrlConverter {
    String convert(String m3u8Url, String bandWidthUrl);
}
