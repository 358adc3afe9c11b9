// Stand-in for Aria 3.8 (com.arialyy.aria): turns an #EXT-X-KEY URI into the key's URL.
package com.arialyy.aria.core.processor;

public interface IKeyUrlConverter {
    String convert(String m3u8Url, String tsListUrl, String keyUrl);
}
